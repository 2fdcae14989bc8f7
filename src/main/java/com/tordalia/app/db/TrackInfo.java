/*
 * Holds one track row, a username and its recuid, as TrackDBHelper stores it.
 */
package com.tordalia.app.db;

public class TrackInfo
{
    public String username;
    public String recuid;

    public TrackInfo(String username, String recuid)
    {
        super();
        this.username = username;
        this.recuid = recuid;
    }

}
