/*
 * Requests a live clip from a vehicle camera on a background thread keyed by a task id, and offers
 * small helpers to report a look, open the player screen and name a heading. myyVideo registers a
 * MyyTask in the shared tasks map and starts it. The task posts the camera command, then polls the
 * task status every two seconds for up to a minute. The stop methods remove tasks from the map and
 * interrupt them. A task reports to its listener only while it is still the map's entry for its
 * id, so each task makes at most one callback and none after it is stopped or replaced.
 */
package com.tordalia.myyAggregation.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.network.OFBaseBean;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.manager.NetManager;

import java.util.HashMap;
import java.util.Map;

/** Glance helpers: live clips from a vehicle camera, look consumption, the player screen. */
public class MyyHelper {
	/** Request names shared with RoadLensManager. */
	public static final String CAMERA_CMD = "roadlenDeviceCameraCmd";
	public static final String TASK_STATUS = "roadlenDeviceResourceRequestTaskStatus";
	public static final String GLANCE_CONSUME = "roadlenGlanceConsume";
	/**
	 * Pause between status polls, in milliseconds.
	 */
	static final long POLLING_TIME = 2000;
	/**
	 * Polling budget in milliseconds, measured from the start of polling; with instant replies it
	 * allows polls at 0, 2, …, 60 seconds, 31 in all.
	 */
	static final long TOTAL_TIME = 60000;

	/**
	 * Maps each task id to its running task; every access synchronizes on the map itself.
	 */
	private static final Map<String, MyyTask> tasks = new HashMap<String, MyyTask>();

	public interface MyyVideoListener {
		void onSuccess(String url, String resourceId, String vehicleAltitude, String speed, String fileTime, Extra extra);

		void onFail(String errorMsg);
	}

	/** Where and in what weather the clip was taken. */
	public static class Extra {
		public String lat;
		public String lng;
		public String outsideAirTemp;
		public String weather;
	}

	/**
	 * Parses the command reply: result and resultNote come from OFBaseBean, and the clip data
	 * comes from detail.
	 */
	private static class CmdReply extends OFBaseBean {
		CameraCmd detail;
	}

	/**
	 * Asks the vehicle's camera for a clip under taskId (a running task of that id is stopped
	 * first) and polls until it is ready. The listener is called on a worker thread.
	 */
	public static void myyVideo(String taskId, FragmentActivity act, String userId, String deviceId, MyyVideoListener l) {
		// Stopping first silences any older task with the same id before the new one takes its
		// place in the map.
		stopMyyBackTaskByTaskId(taskId);
		MyyTask task = new MyyTask(taskId, act.getString(R.string.toast_myy_failure2), userId, deviceId, l);
		synchronized (tasks) {
			tasks.put(taskId, task);
		}
		task.start();
	}

	public static void stopMyyBackTaskByTaskId(String taskId) {
		MyyTask task;
		synchronized (tasks) {
			// Removal under the lock is what silences the task, because finish compares the map
			// entry with itself before calling the listener.
			task = tasks.remove(taskId);
		}
		if (task != null) {
			task.stopped = true;
			// interrupt wakes the task from Thread.sleep; the InterruptedException lands in the
			// catch, whose finish call returns early because stopped is set.
			task.interrupt();
		}
	}

	public static void stopAllMyyBackTasks() {
		synchronized (tasks) {
			for (MyyTask task : tasks.values()) {
				task.stopped = true;
				task.interrupt();
			}
			tasks.clear();
		}
	}

	/** Reports that one look was spent on a clip; the reply is not used. */
	public static void getGlanceConsume(Activity ctx, String userId, String resourceId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("resourceFileId", resourceId);
		// Both callbacks are empty, so the outcome of the report is dropped.
		NetManager.post(GLANCE_CONSUME, params, Object.class, null, new RoadlensCmdCallBack() {
			@Override
			public void sendSuccess(Object object) {
			}

			@Override
			public void sendFailture(String alert) {
			}
		});
	}

	/** Opens the player screen for a clip or photo. */
	public static void inVideoShare(FragmentActivity ctx, String url, String deviceId, String resourceId, boolean isLive, boolean isPhoto,
			MyyActivity.ShareShowInfo info) {
		Intent intent = new Intent(ctx, MyyActivity.class);
		intent.putExtra("mPlayUrl", url);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("resourceFileId", resourceId);
		intent.putExtra("isMyy", isLive);
		intent.putExtra("isPic", isPhoto);
		intent.putExtra("shareShowInfo", info);
		ctx.startActivity(intent);
	}

	/** The compass direction of a heading in degrees (0 = north, clockwise). */
	public static String directionStringWithDirection(Context context, double direction) {
		String[] names = context.getResources().getStringArray(R.array.myy_directions);
		// Brings any heading into the range 0 to under 360; for example -10 gives (-10 + 360) %
		// 360 = 350.
		double d = ((direction % 360) + 360) % 360;
		// Each of eight names covers 45 degrees centred on a multiple of 45, and the 22.5 offset
		// rounds to the nearest one. For 350, 372.5 / 45 truncates to 8, and 8 % 8 = 0; for 100,
		// 122.5 / 45 = 2.72 gives index 2. The array needs at least eight entries.
		return names[(int) ((d + 22.5) / 45) % 8];
	}

	private static class MyyTask extends Thread {
		final String taskId, failMsg, userId, deviceId;
		final MyyVideoListener listener;
		/**
		 * volatile so a stop flag set on another thread is seen by the polling loop.
		 */
		volatile boolean stopped;

		MyyTask(String taskId, String failMsg, String userId, String deviceId, MyyVideoListener listener) {
			this.taskId = taskId;
			this.failMsg = failMsg;
			this.userId = userId;
			this.deviceId = deviceId;
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("deviceId", deviceId);
				params.put("cameraType", "2");
				CmdReply reply = NetManager.doPost(CAMERA_CMD, params, CmdReply.class);
				// A nonzero result or a missing detail fails with the server's note, or with
				// failMsg when that note is empty.
				if (reply.result != 0 || reply.detail == null) {
					finish(null, reply.resultNote);
					return;
				}
				CameraCmd cmd = reply.detail;
				// Status "6" is treated as ready, so when the command reply already carries it the
				// clip is reported without polling.
				if ("6".equals(cmd.status)) {
					finish(toStatus(cmd), null);
					return;
				}
				long start = System.currentTimeMillis();
				Map<String, String> poll = new HashMap<String, String>();
				poll.put("requestId", cmd.requestId);
				// Polling ends when the task is stopped or when more than TOTAL_TIME has passed
				// since polling began; the elapsed time is checked before each request.
				while (!stopped && System.currentTimeMillis() - start <= TOTAL_TIME) {
					TaskStatus status = NetManager.doPost(TASK_STATUS, poll, TaskStatusEntity.class).detail;
					if (status != null && "6".equals(status.status)) {
						finish(status, null);
						return;
					}
					// A missing status, or status "2", "5", "7" or "8", ends polling at once and
					// falls through to the failure below; any other status keeps polling.
					if (status == null || "2".equals(status.status) || "5".equals(status.status) || "7".equals(status.status)
							|| "8".equals(status.status)) {
						break;
					}
					Thread.sleep(POLLING_TIME);
				}
				// Reached after a timeout, a stop or one of the ending statuses; with no note, the
				// listener gets failMsg.
				finish(null, null);
			} catch (Exception e) {
				// Any exception, including a failed request or an interrupt during sleep, is
				// reported as the same generic failure.
				finish(null, null);
			}
		}

		/**
		 * Copies the clip fields of an immediate command reply into a TaskStatus so that both
		 * paths can share finish.
		 */
		private static TaskStatus toStatus(CameraCmd cmd) {
			TaskStatus s = new TaskStatus();
			s.status = cmd.status;
			s.resourceFileId = cmd.resourceFileId;
			s.playUrl = cmd.playUrl;
			s.posLatitude = cmd.posLatitude;
			s.posLongitude = cmd.posLongitude;
			s.vehicleAltitude = cmd.vehicleAltitude;
			s.speed = cmd.speed;
			s.weather = cmd.weather;
			s.outsideAirTemp = cmd.outsideAirTemp;
			s.fileTime = cmd.fileTime;
			return s;
		}

		private void finish(TaskStatus s, String note) {
			synchronized (tasks) {
				// A stopped task, or one whose id now maps to a newer task, returns without
				// calling the listener.
				if (stopped || tasks.get(taskId) != this) {
					return;
				}
				// The task removes its own entry before the callback, so a later stop call for
				// this id does not touch this finished task.
				tasks.remove(taskId);
			}
			if (s == null) {
				listener.onFail(note == null || note.length() == 0 ? failMsg : note);
				return;
			}
			Extra extra = new Extra();
			extra.lat = s.posLatitude;
			extra.lng = s.posLongitude;
			extra.outsideAirTemp = s.outsideAirTemp;
			extra.weather = s.weather;
			listener.onSuccess(s.playUrl, s.resourceFileId, s.vehicleAltitude, s.speed, s.fileTime, extra);
		}
	}
}
