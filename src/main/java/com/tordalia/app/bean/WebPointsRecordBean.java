/*
 * One reply page of webPointsRecord: pageNo and pages place it among the pages, and detail.list
 * holds each record's name, points and creation time.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * One page of the user's points records ("webPointsRecord").
 */
public class WebPointsRecordBean extends OFBaseBean {
	public int pageNo;
	public int pages;
	public Detail detail;

	public static class Detail {
		public List<RecordList> list;
	}

	public static class RecordList {
		public String pointsName;
		public String points;
		public String createTime;
	}
}
