/*
 * Shows, in one TextView, the default car's plate number (or a generic name when there is none)
 * above a playing or paused label. The playing flag lives in the fragment, so roadlensPlay and
 * roadlensPause calls made before the view exists are kept and shown once onCreateView runs.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;

/**
 * The "my car" tab: the default car and its road lens player state.
 */
public class MyCarMapFragment extends Fragment {
	private TextView tvState;
	private boolean playing;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		tvState = new TextView(getActivity());
		tvState.setGravity(Gravity.CENTER);
		showState();
		return tvState;
	}

	/** Reloads the shown car from the current default car. */
	public void startTask() {
		showState();
	}

	public void roadlensPlay() {
		playing = true;
		showState();
	}

	public void roadlensPause() {
		playing = false;
		showState();
	}

	private void showState() {
		// Before onCreateView there is no text view, and only the flag changes.
		if (tvState == null) {
			return;
		}
		CarInfo car = MyApplication.getDefaultCar();
		String name = car == null ? getString(R.string.roadlens_mycar) : car.lpno;
		tvState.setText(name + "\n" + getString(playing ? R.string.roadlens_playing : R.string.roadlens_paused));
	}
}
