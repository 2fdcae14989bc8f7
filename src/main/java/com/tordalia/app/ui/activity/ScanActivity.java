/*
 * Returns the text typed into an EditText to the calling activity as the "SCAN_RESULT" extra with
 * RESULT_OK, then closes.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Reads a QR code; the content goes back as "SCAN_RESULT" with RESULT_OK.
 */
public class ScanActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		setTitles(getString(R.string.scan_title));
		final EditText etContent = (EditText) findViewById(R.id.et_scan_content);
		findViewById(R.id.btn_scan_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				// The text is trimmed first, so blank or whitespace-only input does nothing: the
				// screen stays open and no result is set.
				if (TextUtils.isEmpty(content)) {
					return;
				}
				Intent data = new Intent();
				data.putExtra("SCAN_RESULT", content);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
