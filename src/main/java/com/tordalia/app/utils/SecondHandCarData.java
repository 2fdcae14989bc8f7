package com.tordalia.app.utils;

import com.tordalia.app.bean.SecondHandCarBean;

/**
 * Implemented by an activity that shows a second-hand car, for its fragments.
 */
public interface SecondHandCarData {
	SecondHandCarBean getSecondHandCarData();
}
