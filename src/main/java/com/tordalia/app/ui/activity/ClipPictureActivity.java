/*
 * Crops a picture file to a fixed aspect and returns the saved crop to the caller. onCreate
 * decodes the "path" extra and crops it once into mClip with the static clip. It then builds an
 * image preview plus a confirm button inside plain_root. The button's save writes mClip as a JPEG
 * and finishes with RESULT_CLIPPED, so save relies on onCreate having set mClip.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordalia.app.Constants;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture of extra "path" to the Constants.clipViewWeight x clipViewHeight aspect,
 * centred, and answers 10000 with the "path" (a file:// URI) of the cropped picture.
 */
public class ClipPictureActivity extends BaseActivtiy {
	/**
	 * Result code the caller checks; the cancelled or failed paths never set it.
	 */
	public static final int RESULT_CLIPPED = 10000;
	private Bitmap mClip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.personalized_banner));
		// decodeFile gives null for a missing path or an undecodable file; the screen then toasts
		// and closes before mClip is used.
		Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (source == null) {
			Toast.makeText(this, R.string.no_vehicle_data, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mClip = clip(source, Constants.clipViewWeight, Constants.clipViewHeight);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setAdjustViewBounds(true);
		image.setImageBitmap(mClip);
		box.addView(image);
		Button ok = new Button(this);
		ok.setText(R.string.clip_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		box.addView(ok);
		((ViewGroup) findViewById(R.id.plain_root)).addView(box);
	}

	/** The largest centred part of the picture with the aspect weight:height. */
	static Bitmap clip(Bitmap source, int weight, int height) {
		// A non-positive aspect side returns the source uncropped and avoids dividing by zero.
		if (weight <= 0 || height <= 0) {
			return source;
		}
		int w = source.getWidth();
		// Full width is tried first, then full height. Example, 16:9: a 1000x800 source gives
		// h=562, offset (0,119); a 1000x400 source gives h=562>400, so h=400, w=711, offset
		// (144,0). Integer division rounds down.
		int h = w * height / weight;
		if (h > source.getHeight()) {
			h = source.getHeight();
			w = h * weight / height;
		}
		return Bitmap.createBitmap(source, (source.getWidth() - w) / 2,
				(source.getHeight() - h) / 2, w, h);
	}

	private void save() {
		// Internal files dir with a millisecond name, so each save makes a new file.
		File file = new File(getFilesDir(), "banner_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			mClip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// On a write failure the screen stays open with no result set, so the user can retry.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("path", "file://" + file.getAbsolutePath());
		setResult(RESULT_CLIPPED, data);
		finish();
	}
}
