package com.tordalia.myyAggregation.base;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordalia.app.Constants;
import com.tordalia.myyAggregation.net.NetMessageInfo;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;

/**
 * Base of the glance screens: netPost sends a request and hands the parsed reply to uiSuccess on
 * the UI thread; a server error or a failed request is shown as a toast.
 */
public class BaseActivity extends FragmentActivity {

	public void netPost(String threadName, String params, Class<?> beanClass) {
		OFNetMessage msg = new OFNetMessage();
		msg.beanType = beanClass;
		OkHttpNetWork.getInstance().postResponse(threadName, Constants.SERVER_URL, params, new NetWorkHelpInterf() {
			@Override
			public void uiSuccess(OFNetMessage m) {
				if (isFinishing()) {
					return;
				}
				NetMessageInfo info = new NetMessageInfo();
				info.threadName = m.threadName;
				info.responsebean = m.responsebean;
				BaseActivity.this.uiSuccess(info);
			}

			@Override
			public void uiFailure(OFNetMessage m) {
				showNetError(m.errors);
			}

			@Override
			public void uiError(OFNetMessage m) {
				showNetError(m.rjson == null ? null : m.rjson.resultNote);
			}

			@Override
			public void uiFinish(OFNetMessage m) {
			}

			@Override
			public void InterruptNet(String name) {
			}
		}, msg, null);
	}

	private void showNetError(String note) {
		if (!isFinishing() && !TextUtils.isEmpty(note)) {
			Toast.makeText(this, note, Toast.LENGTH_SHORT).show();
		}
	}

	public void uiSuccess(NetMessageInfo msg) {
	}
}
