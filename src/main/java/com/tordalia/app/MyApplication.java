package com.tordalia.app;

import android.app.Application;

public class MyApplication extends Application {
}
