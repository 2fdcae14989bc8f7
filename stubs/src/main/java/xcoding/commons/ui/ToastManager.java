// Stand-in for xcoding.commons (a UI helper library that is not served): short toasts.
package xcoding.commons.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int textId) {
		Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
	}
}
