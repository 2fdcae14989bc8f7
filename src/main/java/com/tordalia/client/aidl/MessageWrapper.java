/*
 * Carries a track segment's start time, end time, record id and vehicle object id as strings,
 * writing them to a Parcel and reading them back so the object can pass through an Intent or a
 * binder.
 */
package com.tordalia.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track segment handed to the chat screen as a message: its time range, record id and
 * vehicle.
 */
public class MessageWrapper implements Parcelable {
    private String startTime;
    private String endTime;
    private String recUid;
    private String vechileObjId;

    public MessageWrapper() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; changing one order
     * without the other shifts values into the wrong fields.
     */
    protected MessageWrapper(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        recUid = in.readString();
        vechileObjId = in.readString();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRecUid() {
        return recUid;
    }

    public void setRecUid(String recUid) {
        this.recUid = recUid;
    }

    public String getVechileObjId() {
        return vechileObjId;
    }

    public void setVechileObjId(String vechileObjId) {
        this.vechileObjId = vechileObjId;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(recUid);
        dest.writeString(vechileObjId);
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances, for example in
     * getParcelableExtra; newArray supplies typed arrays when lists are parcelled.
     */
    public static final Creator<MessageWrapper> CREATOR = new Creator<MessageWrapper>() {
        @Override
        public MessageWrapper createFromParcel(Parcel in) {
            return new MessageWrapper(in);
        }

        @Override
        public MessageWrapper[] newArray(int size) {
            return new MessageWrapper[size];
        }
    };
}
