/*
 * Holds the home column reply: each DataListBean names a columnType and lists ColumnDataBean
 * items, which the home adapters bind.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Reply of "appDynamicDisplayColumn": the home columns (recommendGood, market, colorBlock ...).
 */
public class DynamicDisplayColumnBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<DataListBean> dataList;

		public static class DataListBean {
			public String columnType;
			public List<ColumnDataBean> columnData;

			public static class ColumnDataBean {
				public String id;
				public String name;
				public String goodsId;
				public String linkUrl;
				public String note;
				public String pictureUrl;
				/**
				 * Local resource ids, with 0 meaning none; CommonToolListAdapter applies them only
				 * when they are non-zero.
				 */
				public int iconRes;
				public int bgRes;

				public ColumnDataBean() {
				}

				/**
				 * Sets every field at once, for items made in code that carry resource ids
				 * alongside the text fields.
				 */
				public ColumnDataBean(String id, String name, String goodsId, String linkUrl,
						String note, String pictureUrl, int iconRes, int bgRes) {
					this.id = id;
					this.name = name;
					this.goodsId = goodsId;
					this.linkUrl = linkUrl;
					this.note = note;
					this.pictureUrl = pictureUrl;
					this.iconRes = iconRes;
					this.bgRes = bgRes;
				}
			}
		}
	}
}
