/*
 * Base screen of the report module. Creation hands the application context to PackagePostData so
 * request bodies carry the stored userId. Resume and pause are reported to the Umeng analytics
 * agent.
 */
package com.tordalia.vhr.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Base of the report module's screens; each holds its own action bar in its layout.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any PackagePostData builder; without it the bodies lack userId.
        PackagePostData.intContext(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
