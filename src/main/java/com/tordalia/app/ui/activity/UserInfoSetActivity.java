/*
 * Shows the profile settings on the shared plain layout, with its title taken from a string
 * resource id.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/** The user's profile settings (plain screen). */
public class UserInfoSetActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        setTitles(R.string.user_info_set);
    }
}
