package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;

/** Reply of "checkDrivingBehaviorCond": whether the driving behaviour page can open for a car. */
public class CheckDrivingBehaviorCondBean extends OFBaseBean {
	private static final long serialVersionUID = 1L;

	public Detail detail;

	public static class Detail implements Serializable {
		private static final long serialVersionUID = 1L;
		/** "1" when the page can open at url. */
		public String checkStatus;
		/** Otherwise "1" no car, "2" car not bound, anything else: only checkResult is shown. */
		public String checkFlag;
		public String checkResult;
		public String url;
	}
}
