package com.tordalia.roadlens.manager;

import com.google.gson.Gson;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.network.OkHttpNetWork;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Sends RoadLens requests to the server address setting, by request name and JSON params. */
public class NetManager {
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS).build();
	private static final Gson gson = new Gson();

	/** Blocking: posts and parses the whole reply into cls. Call it off the UI thread. */
	public static <T> T doPost(String name, Map<String, String> params, Class<T> cls) throws Exception {
		Request.Builder rb = new Request.Builder().url(Constants.SERVER_URL)
				.post(RequestBody.create(JSON, new JSONObject(params).toString())).header("X-Request-Name", name);
		UserPrefenrence pref = MyApplication.getPref();
		if (pref != null) {
			rb.header("token", pref.login_token == null ? "" : pref.login_token);
			rb.header("userId", pref.userId == null ? "" : pref.userId);
		}
		try (Response response = client.newCall(rb.build()).execute()) {
			if (!response.isSuccessful()) {
				throw new IllegalStateException("HTTP " + response.code());
			}
			return gson.fromJson(response.body().string(), cls);
		}
	}

	/**
	 * Posts on a worker and calls back on the UI thread: sendSuccess with the reply's "detail"
	 * (or its listKey member) parsed as detailType, sendFailture with the reason otherwise.
	 */
	public static void post(String name, Map<String, String> params, final Type detailType, final String listKey, final RoadlensCmdCallBack cb) {
		OFNetMessage msg = new OFNetMessage();
		OkHttpNetWork.getInstance().postResponse(name, Constants.SERVER_URL, new JSONObject(params).toString(), new NetWorkHelpInterf() {
			@Override
			public void uiSuccess(OFNetMessage m) {
				Object detail;
				try {
					Object json = listKey == null ? m.rjson.detail : m.rjson.detail.get(listKey);
					detail = gson.fromJson(json.toString(), detailType);
				} catch (Exception e) {
					cb.sendFailture(e.toString());
					return;
				}
				cb.sendSuccess(detail);
			}

			@Override
			public void uiFailure(OFNetMessage m) {
				cb.sendFailture(m.errors);
			}

			@Override
			public void uiError(OFNetMessage m) {
				cb.sendFailture(m.rjson.resultNote);
			}

			@Override
			public void uiFinish(OFNetMessage m) {
			}

			@Override
			public void InterruptNet(String threadName) {
				cb.sendFailture(threadName);
			}
		}, msg, null);
	}
}
