/*
 * Keeps track records of a username and a recuid in the single table of the "trackdb" database.
 * The base AbstractDatabaseHelper takes the database name, version and create/drop SQL from the
 * overrides here. getAllTrack returns the logged-in user's rows, newest first, and insert adds one
 * row inside a transaction.
 */
package com.tordalia.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.tordalia.app.MyApplication;

import java.util.ArrayList;

public class TrackDBHelper extends AbstractDatabaseHelper
{

    public static final String TABNAME         = "tracktable";
    public static final String ROW_ID          = "_id";
    public static final String ROW_USERNAME    = "username";
    public static final String ROW_RECUID      = "recuid";

    @Override
    protected String getTag()
    {
        return "trackDbtag";
    }

    @Override
    protected String getDataBaseName()
    {
        return "trackdb";
    }

    @Override
    protected int getDatabaseVersion()
    {
        return 202;
    }

    @Override
    protected String[] createDBTables()
    {
        // Because the username column uses NOCASE, the username=? filter in getAllTrack matches
        // regardless of letter case.
        return new String[] { "create table if not exists " + TABNAME + " (" + ROW_ID + " Integer primary key AUTOINCREMENT, " + ROW_USERNAME + " varchar COLLATE NOCASE,"
                + ROW_RECUID + " varchar)" };
    }

    @Override
    protected String[] dropDBTables()
    {
        return new String[] { "Drop table if exists " + TABNAME };
    }
    
    public ArrayList<TrackInfo> getAllTrack()
    {
        ArrayList<TrackInfo> allData = new ArrayList<TrackInfo>();
        Cursor c = null;
        try
        {
            // Rows belong to the user stored in MyApplication's preferences. Sorting by the
            // autoincrement _id in descending order puts the latest insert first.
            c = mDb.query(TABNAME, null, " username=?", new String[]{MyApplication.getPref().username}, null, null, ROW_ID + " desc");
            startManagingCursor(c);
            while (c.moveToNext())
            {
                String username = c.getString(c.getColumnIndex(ROW_USERNAME));
                String recuid = c.getString(c.getColumnIndex(ROW_RECUID));
                
                TrackInfo info=new TrackInfo(username, recuid);
                allData.add(info);
            }
        }
        catch (Exception e)
        {
            // If reading fails, the list holds the rows read so far, possibly none; no error
            // reaches the caller.
            e.printStackTrace();
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
        return allData;
    }
    
    public void insert(TrackInfo info)
    {
        // A null record is ignored, and no transaction is opened.
        if (info!=null)
        {
            mDb.beginTransaction();
            try
            {
                ContentValues value = new ContentValues();
                value.put(ROW_USERNAME, info.username);
                value.put(ROW_RECUID, info.recuid);
                long id = mDb.insert(TABNAME, null, value);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed
                // insert still commits. A thrown exception skips this line, and endTransaction
                // then rolls back.
                mDb.setTransactionSuccessful();
                Log.e("Track", "dbhelp insert---" + id);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mDb.endTransaction();
        }
    }
    
}
