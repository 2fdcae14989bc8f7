// Stand-in for the iapppay billing SDK (not served): the answer to a purchase.
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {

	/** resultCode is IAppPay.PAY_SUCCESS when the purchase was paid. */
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
