/*
 * Builds a dialog without a window frame from the of_alert_dialog layout and looks up its views
 * once. Each button tap goes to the stored listener or to dismiss(). The text setters hide a title
 * or button whose text is empty, and every button change decides again whether the divider between
 * the buttons shows. onStart sets the window to four fifths of the screen width each time the
 * dialog starts.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tordalia.fitcar.R;

/**
 * The app's alert: a title, a message, and a negative (left) and positive (right) button. A
 * button without a listener closes the dialog; one with a listener leaves closing to it. A button
 * given the text "" is hidden.
 */
public class OFAlertDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final Button okButton;
	private final Button cancelButton;
	private final View divider;
	private View.OnClickListener positiveListener;
	private View.OnClickListener negativeListener;

	public OFAlertDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, which otherwise throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.of_alert_dialog);
		// A transparent window background lets the layout's own background give the dialog its
		// shape.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		titleView = (TextView) findViewById(R.id.of_alert_title);
		messageView = (TextView) findViewById(R.id.of_alert_message);
		okButton = (Button) findViewById(R.id.of_alert_ok);
		cancelButton = (Button) findViewById(R.id.of_alert_cancel);
		divider = findViewById(R.id.of_alert_divider);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time. A listener set after construction, or set back
				// to null, applies from the next tap.
				if (positiveListener != null) {
					positiveListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Example: a 1080 px wide display gives an 864 px wide dialog, and the height follows the
		// content.
		int width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setTitles(String title) {
		titleView.setText(title);
		// A null or empty title hides the view so it takes no space.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setTitles(int titleId) {
		setTitles(getContext().getString(titleId));
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
	}

	/**
	 * Changes only the text, and a listener set earlier stays.
	 */
	public void setPositiveButton(String text) {
		setText(okButton, text);
	}

	public void setNegativeButton(String text) {
		setText(cancelButton, text);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setText(okButton, getContext().getString(textId));
		positiveListener = listener;
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setText(cancelButton, getContext().getString(textId));
		negativeListener = listener;
	}

	public void setPositiveButtonListener(View.OnClickListener listener) {
		positiveListener = listener;
	}

	public Button getOkButton() {
		return okButton;
	}

	private void setText(Button button, String text) {
		button.setText(text);
		button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		// The divider shows only when both buttons are visible, so a single button has no
		// separator.
		boolean both = okButton.getVisibility() == View.VISIBLE && cancelButton.getVisibility() == View.VISIBLE;
		divider.setVisibility(both ? View.VISIBLE : View.GONE);
	}
}
