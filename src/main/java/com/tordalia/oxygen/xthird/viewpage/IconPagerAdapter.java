package com.tordalia.oxygen.xthird.viewpage;

/** A pager adapter whose pages have icons, shown by TabFixedPageIndicator. */
public interface IconPagerAdapter {

	int getIconResId(int index);

	int getCount();
}
