/*
 * Shows the chat screen with a text log. Its button opens CarHistoryListActivity for a result, and
 * a returned track segment is appended to the log as one line with its start and end time. When
 * the class is first loaded it also creates the photo folder on external storage.
 */
package com.tordalia.client.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.client.aidl.MessageWrapper;
import com.tordalia.fitcar.R;

import java.io.File;

/**
 * The chat with customer service. A track segment is picked in CarHistoryListActivity (opened
 * with extra "ChatActivity") and comes back as a MessageWrapper under "messageWrapper".
 */
public class ChatActivity extends BaseActivtiy {
    /** Folder of the photos taken or cropped for chat and the home banner. */
    public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "fitcar/photo");
    /**
     * Request code that onActivityResult matches to recognise the result of the track pick.
     */
    private static final int REQUEST_TRACK = 1;

    static {
        // Runs once, when the class is first loaded; the boolean result is ignored, and mkdirs
        // also returns false when the folder already exists.
        PHOTO_DIR.mkdirs();
    }

    private TextView tvMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitles(R.string.chat);
        tvMessages = (TextView) findViewById(R.id.tv_chat_messages);
        findViewById(R.id.btn_chat_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this, CarHistoryListActivity.class);
                intent.putExtra("ChatActivity", "ChatActivity");
                startActivityForResult(intent, REQUEST_TRACK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing result intent leaves the log
        // unchanged.
        if (requestCode == REQUEST_TRACK && resultCode == Activity.RESULT_OK && data != null) {
            MessageWrapper track = data.getParcelableExtra("messageWrapper");
            if (track != null) {
                // The chat_track_message format receives the start time as its first argument and
                // the end time as its second; the newline keeps each segment on its own line.
                tvMessages.append(getString(R.string.chat_track_message, track.getStartTime(), track.getEndTime()) + "\n");
            }
        }
    }
}
