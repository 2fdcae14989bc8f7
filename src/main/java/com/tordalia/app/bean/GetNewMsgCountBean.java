package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Reply of "getNewMsgCount": unread counts, count[i] belonging to msgTypes[i].
 */
public class GetNewMsgCountBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<String> msgTypes;
		public List<String> count;
	}
}
