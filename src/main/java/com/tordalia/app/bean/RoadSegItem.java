package com.tordalia.app.bean;

/**
 * One track segment of a day, with the park photo taken at its end. Times are
 * "yyyy-MM-dd HH:mm:ss"; fromDb "0" marks a live track; mark is "0" or "1".
 */
public class RoadSegItem {
    public String recUid;
    public String startTime;
    public String endTime;
    public String startLocation;
    public String endLocation;
    public String mileAge;
    public String fromDb;
    public String mark;
    public int used;

    public String resourceId;
    public String type;
    public String playUrl;
    public String thumbImageUrl;
    public String fileName;
    public String bussinessType;
    public String eventType;
    public String date;
    public String time;
    public String posLongitude;
    public String posLatitude;
}
