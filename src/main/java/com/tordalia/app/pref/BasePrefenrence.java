package com.tordalia.app.pref;

import android.content.Context;
import android.content.SharedPreferences;

/** A prefs file read into public fields, which follow the file whenever it changes. */
public abstract class BasePrefenrence implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected final SharedPreferences sp;

    protected BasePrefenrence(Context ctx, String name) {
        sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(this);
    }

    /** Reads the fields from the file. */
    public abstract void loadPres();

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        loadPres();
    }
}
