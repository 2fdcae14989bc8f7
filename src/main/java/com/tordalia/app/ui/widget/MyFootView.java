/*
 * A centred list footer with a progress bar and a text. showGetingProgress shows the bar with the
 * loading text, and showGetOverText hides the bar and shows the caller's text.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.fitcar.R;

/**
 * List footer that shows loading progress, or a closing text once loading is over.
 */
public class MyFootView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public MyFootView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // With attachToRoot set, the layout's views go inside this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_my_foot, this, true);
        progressBar = (ProgressBar) findViewById(R.id.foot_progress);
        textView = (TextView) findViewById(R.id.foot_text);
    }

    public void showGetingProgress() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(R.string.foot_loading);
    }

    public void showGetOverText(String text) {
        progressBar.setVisibility(View.GONE);
        textView.setText(text);
    }
}
