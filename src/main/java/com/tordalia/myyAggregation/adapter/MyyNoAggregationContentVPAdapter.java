/*
 * Shows one ViewPager page per MyMarker in datas, with the page's view used as its own key object.
 * Each page is inflated once per position, cached in mSparseArrayView and rebound on every
 * instantiateItem. A Resource page shows a stored picture, or a clip that plays in the VideoView
 * when the refresh button is tapped. A Vehicle page either shows a recharge panel or requests a
 * fresh capture through MyyHelper.myyVideo, then updates the host activity's remaining count and
 * plays the result. playPosition lets reStopVideo reset the last clip page, and destroyItem stops
 * a vehicle's background task. mContext must be a FragmentActivity, and a MyyMapActivity for the
 * vehicle success path.
 */
package com.tordalia.myyAggregation.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.services.core.LatLonPoint;
import com.tordalia.myyAggregation.R;
import com.tordalia.myyAggregation.activity.MyyActivity;
import com.tordalia.myyAggregation.activity.MyyMapActivity;
import com.tordalia.myyAggregation.app.ModuleManager;
import com.tordalia.myyAggregation.bean.MyMarker;
import com.tordalia.myyAggregation.bean.Resource;
import com.tordalia.myyAggregation.bean.Vehicle;
import com.tordalia.myyAggregation.business.MyyHelper;
import com.tordalia.myyAggregation.util.AddressUtils;
import com.tordalia.myyAggregation.util.DateUtil;
import com.tordalia.myyAggregation.util.ImageLoaderUtil;
import com.tordalia.myyAggregation.util.LocationConvert;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 非聚合视图中，车辆图片的ViewPager Adapter
 */
public class MyyNoAggregationContentVPAdapter extends PagerAdapter {

	/**
	 * Live backing list returned by getDatas; getCount reads its size, so callers that change it
	 * must call notifyDataSetChanged for the pager to pick up the change.
	 */
	private List<MyMarker> datas;
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	OnItemMyyListener onItemMyyListener;
	OnItemMediaListener onItemMediaListener;
	DisplayImageOptions options;
	private final RoadLensManager roadLensManager;
	ObjectAnimator animator;
	private View cecheView;
	/**
	 * Kept as a string and only compared to exactly "0"; it decides whether Vehicle pages show the
	 * recharge panel, so setMyyCount must run before pages are bound or rebound to take effect.
	 */
	private String myyCount = "0";
	/**
	 * Position of the page whose clip was last started; -1 means none, and reStopVideo then finds
	 * no cached view.
	 */
	private int playPosition = -1;

	public List<MyMarker> getDatas() {
		return datas;
	}

	public void setMyyCount(String myyCount) {
		this.myyCount = myyCount;
	}

	public MyyNoAggregationContentVPAdapter(Context context) {
		// Image options built around the zhanweitu drawable and shared by every image load on
		// every page.
		options = ImageLoaderUtil.getOptions(R.drawable.zhanweitu);
		mContext = context;
		this.datas = new ArrayList<MyMarker>();
		roadLensManager = RoadLensManager.getInstance(mContext);
		playPosition = -1;
	}
	
	/**
	 * Page views keyed by adapter position, created with an initial capacity of 50. destroyItem
	 * only detaches a view, so a later instantiateItem for the same position reattaches and
	 * rebinds the same view.
	 */
	private SparseArray<View> mSparseArrayView = new SparseArray<View>(50);

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on
		// notifyDataSetChanged, so each page is rebound from the current datas.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's own item is read from its view, as datas may have changed since the page was
		// bound; the catch keeps the view removal below running anyway.
		try {
			MyMarker marker = (MyMarker) ((View) object).getTag();
			if (marker instanceof Vehicle){
				String taskId = ((Vehicle)marker).vehicleId;
				// The vehicleId doubles as the background task id, so leaving a vehicle page stops
				// the capture task tied to it.
				MyyHelper.stopMyyBackTaskByTaskId(taskId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		((ViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Reuses the cached view for this position; every visibility and click listener below is
		// reset first, because a cached view may still hold state from an earlier item.
		View view = mSparseArrayView.get(position);
		if (view == null){
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.item_myy_no_aggregation_content, container, false);
			mSparseArrayView.put(position, view);
		}
		
		final ImageView iv_content = (ImageView) view.findViewById(R.id.iv_content);
		final VideoView vv_video = (VideoView) view.findViewById(R.id.vv_video);
		final ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		final TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
		final TextView tv_real_time = (TextView) view.findViewById(R.id.tv_real_time);
		final TextView tv_real_time2 = (TextView) view.findViewById(R.id.tv_real_time2);
		final TextView tv_weather = (TextView) view.findViewById(R.id.tv_weather);
		final TextView tv_temp = (TextView) view.findViewById(R.id.tv_temp);
		final TextView tv_speed = (TextView) view.findViewById(R.id.tv_speed);
		final TextView tv_location_desc = (TextView) view.findViewById(R.id.tv_location_desc);
		final TextView tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
		final View view_show_share = view.findViewById(R.id.view_show_share);
		final View rl_myy_recharge = view.findViewById(R.id.rl_myy_recharge);
		final ProgressBar pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
		// Makes the VideoView's surface draw above the window, so the clip is not hidden behind
		// the still image.
		vv_video.setZOrderOnTop(true);
		iv_refresh.setVisibility(View.GONE);
		rl_myy_recharge.setVisibility(View.GONE);
		view_show_share.setOnClickListener(null);
		
		pb_load.setVisibility(View.GONE);
		iv_content.setVisibility(View.VISIBLE);
		vv_video.setVisibility(View.GONE);
		
		MyMarker item = datas.get(position);
		view.setTag(item);
		if (item instanceof Resource) {
			final Resource resource = (Resource) item;
			tv_temp.setText(resource.outsideAirTemp + "℃");
			tv_weather.setText((resource.vehicleWeather));
			tv_speed.setText(resource.vehicleSpeed + "km/h");
			// Double.valueOf throws on a null or non-numeric posDirection, and that exception
			// escapes instantiateItem.
			tv_location_desc.setText(MyyHelper.directionStringWithDirection(mContext, Double.valueOf(resource.posDirection)));
			tv_location.setText(resource.location);
			

			// fileType "2" takes the clip branch: the thumbnail is shown and playback waits for a
			// tap on the refresh button.
			if ("2".equals(resource.fileType)) {
				ImageLoaderUtil.loadImageByOptions(options, iv_content, resource.thumbUrl);
				tv_real_time.setText(mContext.getString(R.string.myy_video));
				tv_real_time2.setText(DateUtil.setHisTime(mContext, resource.createTime));
				iv_refresh.setVisibility(View.VISIBLE);
				
				final View finalView = view;
				iv_refresh.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records this page so reStopVideo can later find and reset it.
						playPosition = position;
						Log.e("asd", "view != null" + finalView);
						// Sharing is only wired once playback has been requested, so until then
						// the share area does nothing on this page.
						view_show_share.setOnClickListener(new View.OnClickListener() {
						
							@Override
							public void onClick(View v) {
								MyyHelper.inVideoShare((FragmentActivity) mContext, resource.playUrl, resource.deviceId, resource.resourceId,false, false,new MyyActivity.ShareShowInfo(resource.posLatitude, resource.posLongitude, null, resource.vehicleSpeed, resource.vehicleWeather, resource.outsideAirTemp, resource.createTime,resource.location));
								
							}
						});
						iv_refresh.setVisibility(View.GONE);
						vv_video.setVisibility(View.VISIBLE);
						pb_load.setVisibility(View.VISIBLE);
						iv_content.setImageResource(R.drawable.zhanweitu_l);
						
						// Restarting on completion makes the clip loop until playback is stopped.
						vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								vv_video.start();
							}
						});

						// The still image and the spinner stay visible until the player is ready,
						// which avoids a blank frame while the clip buffers.
						vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								pb_load.setVisibility(View.GONE);
								iv_content.setVisibility(View.GONE);

							}
						});

						vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// Back to the refresh button, so the user can try again.
								pb_load.setVisibility(View.GONE);
								iv_refresh.setVisibility(View.VISIBLE);
								// Returning false lets VideoView run its own error handling as
								// well.
								return false;
							}
						});

						vv_video.setVideoURI(Uri.parse(resource.playUrl));
						vv_video.start();

					}
				});
			} else {

				// A playUrl ending in ".jpg" is itself the picture and is loaded directly;
				// otherwise the thumbnail is shown, and the share handler below makes the same
				// choice of URL.
				if (resource.playUrl.endsWith(".jpg")){
					ImageLoaderUtil.loadImageByOptions(options, iv_content, resource.playUrl);
				} else {
					ImageLoaderUtil.loadImageByOptions(options, iv_content, resource.thumbUrl);
				}
				
				view_show_share.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (resource.playUrl.endsWith(".jpg")){   
							MyyHelper.inVideoShare((FragmentActivity) mContext, resource.playUrl, resource.deviceId, resource.resourceId,false, true,new MyyActivity.ShareShowInfo(resource.posLatitude, resource.posLongitude, null, resource.vehicleSpeed, resource.vehicleWeather, resource.outsideAirTemp, resource.createTime,resource.location));
						} else{
							MyyHelper.inVideoShare((FragmentActivity) mContext, resource.thumbUrl, resource.deviceId, resource.resourceId,false, true,new MyyActivity.ShareShowInfo(resource.posLatitude, resource.posLongitude, null, resource.vehicleSpeed, resource.vehicleWeather, resource.outsideAirTemp, resource.createTime,resource.location));
						}
					}
				});
				tv_real_time.setText(mContext.getString(R.string.myy_picture));
				tv_real_time2.setText(DateUtil.setHisTime(mContext, resource.createTime));
				vv_video.setVisibility(View.GONE);
			}

		} else if (item instanceof Vehicle) {
			final Vehicle vehicle = (Vehicle) item;
			// Coordinates are parsed from strings and passed through wgs84ToGcj02 before
			// AddressUtils looks up an address and writes it into tv_location.
			double tempLat = Double.valueOf(vehicle.posLatitude);
			double tempLng = Double.valueOf(vehicle.posLongitude);

			LocationConvert.GeoPoint gp = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(tempLat,tempLng));
			AddressUtils.getSimpleAddressByLatLonPoint(mContext, new LatLonPoint(gp.lat, gp.lng), tv_location);
			tv_weather.setVisibility(View.VISIBLE);
			tv_temp.setVisibility(View.VISIBLE);
			tv_speed.setVisibility(View.VISIBLE);
			tv_real_time.setText(mContext.getString(R.string.myy_online));
			
			tv_real_time2.setText(mContext.getString(R.string.myy_myy));
			// Placeholders that stay until a capture succeeds and onSuccess fills in whichever of
			// weather, temperature and speed came back non-empty.
			tv_temp.setText("--");
			tv_weather.setText("--,");
			tv_speed.setText("0km/h");
			tv_location_desc.setText(MyyHelper.directionStringWithDirection(mContext, Double.valueOf(vehicle.posDirection)));
			// An exact "0" shows the recharge panel instead of the refresh button. Any other
			// value, including null, falls through to the capture flow.
			if("0".equals(myyCount)){
				rl_myy_recharge.setVisibility(View.VISIBLE);
				tv_recharge.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, GenericVerticalActivity.class);
						intent.putExtra("TITLE", mContext.getString(R.string.isbuymyy));
						intent.putExtra("TYPE", Constants.TYPE_FRAGMENT_GLANCE_PKG);
						if (ModuleManager.userId != null) {
							intent.putExtra("DATA",ModuleManager.userId);
						}
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is
						// not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						
					}
				});
			}else{
				// show refresh button
				iv_refresh.setVisibility(View.VISIBLE);
				// The thumbnail stays behind the capture controls until a captured clip is
				// prepared.
				ImageLoaderUtil.loadImageByOptions(options, iv_content, vehicle.thumbUrl);

				// refresh onClick
				iv_refresh.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// An offline device ("0") only gets a toast and no request is made; the
						// refresh button stays visible.
						if ("0".equals(vehicle.deviceOnline)) {
							Toast.makeText(mContext, mContext.getString(R.string.toast_myy_offline), Toast.LENGTH_SHORT).show();
						} else {
							iv_refresh.setVisibility(View.GONE);
							pb_load.setVisibility(View.VISIBLE);
							// The callbacks may arrive off the UI thread, so both of them check
							// isFinishing and then post their view changes with runOnUiThread.
							MyyHelper.myyVideo(vehicle.vehicleId, (FragmentActivity) mContext, ModuleManager.userId, vehicle.deviceId, new MyyHelper.MyyVideoListener() {
	
										@Override
										public void onSuccess(final String url, final String resourceFileId, final String vehicleAltitude,
												final String speed, final String fileTime, final MyyHelper.Extra extra) {
											if (!((FragmentActivity) mContext).isFinishing() ){
												((FragmentActivity) mContext).runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// extra is dereferenced without a null check, so
														// onSuccess relies on the helper always passing a
														// non-null Extra.
														if (extra.weather != null && extra.weather.length() > 0 ){
															tv_weather.setText(extra.weather);
														}
														
														if (extra.outsideAirTemp != null && extra.outsideAirTemp.length() > 0 ){
															tv_temp.setText(extra.outsideAirTemp + "℃");
														}
														
														if (speed != null && speed.length() > 0 ){
															tv_speed.setText(speed + "km/h");
														}
														
														// Sharing is bound to the URL and resource id just
														// returned, so it only becomes available after a
														// successful capture.
														view_show_share.setOnClickListener(new View.OnClickListener() {
	
															@Override
															public void onClick(View v) {
																MyyActivity.ShareShowInfo shareShowInfo = new MyyActivity.ShareShowInfo(vehicle.posLatitude, vehicle.posLongitude, vehicleAltitude, speed, null, null, fileTime, null);
																shareShowInfo.fileTime = fileTime;
																MyyHelper.inVideoShare((FragmentActivity) mContext, url, vehicle.deviceId, resourceFileId,true, false, shareShowInfo);
															}
														});
														
														
														// decrement the remaining glance count
														int curCount = Integer.valueOf(((MyyMapActivity)mContext).userResource.takealookCount);
														// The count is clamped at zero. For example, "3"
														// becomes 2 and "0" stays 0. Integer.valueOf throws
														// on a non-numeric takealookCount. This adapter's
														// own myyCount is not changed here.
														if (curCount > 0){
															curCount -- ;
														}
														((MyyMapActivity)mContext).userResource.takealookCount = "" + curCount; 
														((MyyMapActivity)mContext).myy_time_rela_count.setText(" X " + curCount);
														
														((MyyMapActivity)mContext).myy_info_rela_myy.setText(MessageFormat.format(mContext.getString(R.string.myy_count), curCount));
														
														
														// From now on the refresh button replays the
														// returned URL without a new request, and
														// performClick below starts the first playback at
														// once.
														iv_refresh.setOnClickListener(new View.OnClickListener() {
	
															@Override
															public void onClick(View v) {
																iv_refresh.setVisibility(View.GONE);
																iv_content.setVisibility(View.VISIBLE);
																vv_video.setVisibility(View.VISIBLE);
																pb_load.setVisibility(View.VISIBLE);
																vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
																	@Override
																	public void onCompletion(MediaPlayer mp) {
																		vv_video.start();
																	}
																});
																vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	
																	@Override
																	public void onPrepared(MediaPlayer mp) {
																		pb_load.setVisibility(View.GONE);
																		iv_content.setVisibility(View.GONE);
																		// Runs on every prepare, so each replay of this clip
																		// calls getGlanceConsume again.
																		MyyHelper.getGlanceConsume((FragmentActivity) mContext, ModuleManager.userId, resourceFileId);
																	}
																});
																vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
	
																	@Override
																	public boolean onError(MediaPlayer mp, int what, int extra) {
																		// Brings back the still image when the clip fails to
																		// play.
																		pb_load.setVisibility(View.GONE);
																		iv_content.setVisibility(View.VISIBLE);
																		return false;
																	}
																});
																
																vv_video.setVideoURI(Uri.parse(url));
																vv_video.start();
															}
														});
														iv_refresh.performClick();
														
													}
												});
											}
										}
	
										@Override
										public void onFail(final String errorMsg) {
											if (!((FragmentActivity) mContext).isFinishing() ){
												((FragmentActivity) mContext).runOnUiThread(new Runnable() {
													
													@Override
													public void run() {
														// Returns the page to its idle state, so the user
														// can tap refresh again.
														Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
														iv_refresh.setVisibility(View.VISIBLE);
														vv_video.setVisibility(View.GONE);
														iv_content.setVisibility(View.VISIBLE);
														pb_load.setVisibility(View.GONE);
														
													}
												});
											}
										}
									});
						}
	
					}
				});
			}
		}

		// The same view object is returned as the key that isViewFromObject and destroyItem
		// receive.
		container.addView(view);
		return view;
	}

	public void startAnimation(View v) {
		// Any running spin is ended first, so only one animator exists at a time.
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
		}
		// Spins the view a full turn every 500 ms, linearly and forever, until stopAnimation ends
		// it.
		animator = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setDuration(500);
		animator.setInterpolator(new LinearInterpolator());
		if (animator != null)
			animator.start();
	}

	public void stopAnimation() {
		if (animator != null) {
			animator.end();
			animator.cancel();
			animator = null;
			// cecheView is hidden only when a spin was actually running.
			if (cecheView != null)
				cecheView.setVisibility(View.GONE);
		}
	}

	public void reStopVideo() {
		// Resets only the page recorded in playPosition, which is set just by the Resource clip
		// tap. A position with no cached view does nothing.
		View view = mSparseArrayView.get(playPosition);
		if (view != null){
			final VideoView vv_video = (VideoView) view.findViewById(R.id.vv_video);
			final ImageView iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
			final TextView tv_location = (TextView) view.findViewById(R.id.tv_location);
			final ProgressBar pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
			// Playback is stopped only if running, but the refresh button, the image and the idle
			// progress bar are restored regardless.
			if (vv_video != null && vv_video.isPlaying()){
				vv_video.stopPlayback();
			}
			iv_refresh.setVisibility(View.VISIBLE);
			vv_video.setVisibility(View.GONE);
			pb_load.setVisibility(View.GONE);
			view.findViewById(R.id.iv_content).setVisibility(View.VISIBLE);
		}
	}
	
	
	public void reStartVideo(){
		
	}

	public static class ViewTag {
		public String mPlayUrl;

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * Callback contracts a host can register; each setter only stores the listener in its field.
	 */
	public interface OnItemClickListener {
		public void onClick(View view, int position);
	}

	public void setOnItemMyyListener(OnItemMyyListener listener) {
		this.onItemMyyListener = listener;
	}

	public interface OnItemMyyListener {
		public void onShareClick(View view, String taskId);
		public void onRestartClick(View view, String taskId);
	}

	public void setOnItemMediaListener(OnItemMediaListener listener) {
		this.onItemMediaListener = listener;
	}

	public interface OnItemMediaListener {
		public void onMediaShareClick(View view, int pos);
	}

}
