package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tordalia.fitcar.R;

/**
 * Dialogs built around a caller's content view.
 */
public class DialogUtils {

	/**
	 * Shows a dialog with the given content, a left and a right button and a close icon.
	 *
	 * @param mode            1 marks the right button as the main action, 0 gives both buttons the
	 *                        same look
	 * @param outsideCancel   whether a touch outside closes the dialog
	 * @param closeListener   the close icon's action; null hides the icon
	 */
	public static Dialog showCustomDialogContent(Context context, View content, String leftText,
			final DialogInterface.OnClickListener leftListener, String rightText,
			final DialogInterface.OnClickListener rightListener, int mode, boolean outsideCancel,
			View.OnClickListener closeListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom_content);
		if (content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		((FrameLayout) dialog.findViewById(R.id.fl_dialog_content)).addView(content);
		Button left = (Button) dialog.findViewById(R.id.btn_dialog_left);
		Button right = (Button) dialog.findViewById(R.id.btn_dialog_right);
		left.setText(leftText);
		right.setText(rightText);
		if (mode == 1) {
			right.setBackgroundResource(R.drawable.bg_common_select);
			right.setTextColor(0xFFFFFFFF);
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		View close = dialog.findViewById(R.id.iv_dialog_close);
		if (closeListener != null) {
			close.setOnClickListener(closeListener);
		} else {
			close.setVisibility(View.GONE);
		}
		dialog.setCanceledOnTouchOutside(outsideCancel);
		dialog.show();
		return dialog;
	}
}
