package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * Service columns of a province ("displayColumnService"): each column holds a grid of services.
 */
public class DisplayColumnBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Column> dataList;
	}

	public static class Column {
		public String columnName;
		/** "0" opens the merchant list of a service; any other type routes by ColumnData.type. */
		public String columnType;
		public List<ColumnData> columnList;
	}

	public static class ColumnData {
		public String id;
		public String name;
		/** "1" native route (url is dina://...), "2" service list or vehicle service, "3" web page. */
		public String type;
		public String url;
		public String iconUrl;
	}
}
