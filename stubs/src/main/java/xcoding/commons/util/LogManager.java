// Stand-in for xcoding.commons (a UI helper library that is not served): error log by class.
package xcoding.commons.util;

import android.util.Log;

public class LogManager {

	public static void logE(Class<?> clazz, String msg) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(Class<?> clazz, String msg, Throwable tr) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg), tr);
	}
}
