/*
 * Copies the running shake-navigation task from the private prefs file "navigate_pref" into public
 * string fields: group and task ids, start time, start and end coordinates and a state word. The
 * constructor fills them, and the inherited listener refills them after any edit to the file.
 */
package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/** The running shake-navigation task; the fields follow the prefs file. */
public class NavigatePrefenrence extends BasePrefenrence {
    public static final String NAME = "navigate_pref";

    public String groupId;
    public String taskId;
    /** Start of the task, ms timestamp as text. */
    public String startTime;
    public String splatitude;
    public String splongitude;
    public String eplatitude;
    public String eplongitude;
    public String currentStateWord;

    /**
     * Edits made through this same file are picked up by loadPres automatically.
     */
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public NavigatePrefenrence(Context ctx) {
        super(ctx, NAME);
        loadPres();
    }

    @Override
    public void loadPres() {
        // Absent keys read as "", so an empty taskId means the key is missing or empty;
        // coordinates stay as text.
        groupId = sp.getString("groupId", "");
        taskId = sp.getString("taskId", "");
        startTime = sp.getString("startTime", "");
        splatitude = sp.getString("splatitude", "");
        splongitude = sp.getString("splongitude", "");
        eplatitude = sp.getString("eplatitude", "");
        eplongitude = sp.getString("eplongitude", "");
        currentStateWord = sp.getString("currentStateWord", "");
    }
}
