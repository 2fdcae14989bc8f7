package com.tordalia.stub.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.stub.StubCall;

/**
 * Stands in for the backend's service-market requests (ServiceMarketActivity, PointsRecordActivity,
 * MerchantDescribeFragment, StatisticsChartActivity). Seed: service.json; the user's vehicles are
 * the shared "cars". The vehicle service categories the market opens are more "home_serviceUrls"
 * (answered by HomeApi.getVehServiceUrlConfig).
 */
public class ServiceApi {

	public Object cmsInfoBannerList(StubCall c) {
		JsonObject d = new JsonObject();
		d.add("dataList", c.list("services_banners"));
		return d;
	}

	/** pass 1 when the logged user's phone is verified (mobileVerified "1"), else 0. */
	public Object checkeMobileValidatePass(StubCall c) {
		JsonObject d = new JsonObject();
		d.addProperty("pass", "1".equals(c.requireUser().get("mobileVerified").getAsString()) ? 1 : 0);
		return d;
	}

	/** The columns for everyone plus those of the given province (by id or name). */
	public Object displayColumnService(StubCall c) {
		JsonArray columns = new JsonArray();
		for (JsonElement e : c.list("services_columns")) {
			JsonArray provinces = e.getAsJsonObject().getAsJsonArray("provinces");
			if (provinces == null || provinces.size() == 0 || provinces.contains(c.params.get("provinceId"))
					|| provinces.contains(c.params.get("provinceName"))) {
				columns.add(e);
			}
		}
		JsonObject d = new JsonObject();
		d.add("dataList", columns);
		return d;
	}

	/** The logged user's vehicles with their binding state ("getGrantedVehicleList"). */
	public Object carBind(StubCall c) {
		String userId = c.requireUser().get("userId").getAsString();
		JsonArray list = new JsonArray();
		for (JsonElement e : c.list("cars")) {
			JsonObject car = e.getAsJsonObject();
			if (car.has("userId") && userId.equals(car.get("userId").getAsString())) {
				JsonObject v = new JsonObject();
				v.add("objId", car.get("objId"));
				v.add("lpno", car.get("lpno"));
				v.add("idName", car.get("idName"));
				v.addProperty("isbind", car.has("isBind") ? car.get("isBind").getAsString() : "0");
				list.add(v);
			}
		}
		JsonObject d = new JsonObject();
		d.add("vehicleList", list);
		return d;
	}

	public Object vehicleProperty(StubCall c) {
		JsonObject props = c.data().getAsJsonObject("services_vehicleProps");
		JsonElement p = props == null ? null : props.get(c.str("objId"));
		if (p == null) {
			throw c.error(1, "车辆不存在");
		}
		return p;
	}

	/** One page (from 0) of the logged user's points records; pageNo and pages go at the top. */
	public Object webPointsRecord(StubCall c) {
		String userId = c.requireUser().get("userId").getAsString();
		JsonObject all = c.data().getAsJsonObject("services_points");
		JsonArray records = all != null && all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
		int size = Math.max(1, c.integer("pageSize", 10));
		int page = Math.max(0, c.integer("pageNo", 0));
		JsonArray list = new JsonArray();
		for (int i = page * size; i < Math.min(records.size(), (page + 1) * size); i++) {
			list.add(records.get(i));
		}
		c.top.addProperty("pageNo", page);
		c.top.addProperty("pages", (records.size() + size - 1) / size);
		JsonObject d = new JsonObject();
		d.add("list", list);
		return d;
	}

	public Object serviceDeptDetail(StubCall c) {
		JsonObject dept = c.find("services_depts", "deptId", c.str("deptId"));
		if (dept == null || !c.str("source").equals(dept.get("source").getAsString())) {
			throw c.error(1, "商家不存在");
		}
		return dept;
	}

	/** A car's fuel cost of one month ("yyyy-MM"), day by day. */
	public Object monthStatistics(StubCall c) {
		c.requireUser();
		JsonArray days = new JsonArray();
		double total = 0;
		for (JsonElement e : c.list("services_fuelDays")) {
			JsonObject day = e.getAsJsonObject();
			if (c.str("objId").equals(day.get("objId").getAsString())
					&& day.get("day").getAsString().startsWith(c.str("month") + "-")) {
				JsonObject d = new JsonObject();
				d.add("day", day.get("day"));
				d.add("fuelCost", day.get("fuelCost"));
				days.add(d);
				total += day.get("fuelCost").getAsDouble();
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("fuelCost", String.valueOf(total));
		d.add("dayList", days);
		return d;
	}
}
