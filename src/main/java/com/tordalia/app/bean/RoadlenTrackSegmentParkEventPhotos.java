/*
 * Reply bean of getRoadlenTrackSegmentParkEventPhotos. detail.parkEventPhotos holds one photo
 * record for each asked time. Each record carries its resource id, URLs, file name, types, date,
 * time and position, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;
import java.util.List;

/** The park photo taken at each asked segment end time, in the order asked. */
public class RoadlenTrackSegmentParkEventPhotos extends OFBaseBean {
    public DetailBean detail;

    public static class DetailBean {
        /**
         * The field starts as an empty list rather than null.
         */
        public List<ParkEventPhotosBean> parkEventPhotos = new ArrayList<ParkEventPhotosBean>();

        public static class ParkEventPhotosBean {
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
    }
}
