// Stand-in for the iapppay billing SDK (not served). No payment can be made here, so every
// purchase answers unpaid; only test code may set the package-private flag {@code paid}.
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_ERROR = 4;

	static String appId;
	static boolean paid;

	/** screenType: 1 portrait. Must come before startPay. */
	public static void init(Activity activity, int screenType, String appId) {
		IAppPay.appId = appId;
	}

	/** Starts the purchase described by transData; the callback answers on the main thread. */
	public static void startPay(Activity activity, String transData, final IPayResultCallback callback) {
		final boolean ready = appId != null && transData != null && transData.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ready && paid) {
					callback.onPayResult(PAY_SUCCESS, "", "paid");
				} else {
					callback.onPayResult(PAY_ERROR, null, ready ? "unpaid" : "not initialised");
				}
			}
		});
	}
}
