// Stand-in for xcoding.commons (a UI helper library that is not served): alert dialogs.
package xcoding.commons.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {

	/**
	 * Shows an alert whose buttons are, in order, positive, negative and neutral; a click reports
	 * DialogInterface.BUTTON_POSITIVE (-1), BUTTON_NEGATIVE or BUTTON_NEUTRAL and closes the alert.
	 */
	public static AlertDialog showAlertDialog(Context context, int titleId, int messageId, int[] buttonIds,
			DialogInterface.OnClickListener listener, boolean cancelable, boolean canceledOnTouchOutside) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId);
		if (buttonIds != null) {
			if (buttonIds.length > 0) {
				builder.setPositiveButton(buttonIds[0], listener);
			}
			if (buttonIds.length > 1) {
				builder.setNegativeButton(buttonIds[1], listener);
			}
			if (buttonIds.length > 2) {
				builder.setNeutralButton(buttonIds[2], listener);
			}
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
		return dialog;
	}
}
