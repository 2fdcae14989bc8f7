/*
 * Builds the title bar in code as one horizontal row, and the order of the addView calls is the
 * order on screen: back button, title, car button, image button, message box, text button. All but
 * the back button and title start hidden, and each setter fills in an icon, text or listener and
 * makes that piece visible. The car button opens a picker over the logged-in user's private cars.
 * A pick becomes the default car in MyApplication and the shared preferences, goes to the car
 * listener and is posted on the EventBus.
 */
package com.tordalia.oxygen.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.bean.CarInfo;
import com.tordalia.oxygen.event.UpdateCarInfoFirstEvent;
import com.tordalia.oxygen.event.UpdateVche;
import com.tordalia.oxygen.interf.IActionBarCarItem;
import com.tordalia.oxygen.interf.IActionCarBtn;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The screens' title bar: a left (back) button, the title, a car picker button, an image button,
 * a message button with its unread badge, and a text button on the right. Built in code; a layout
 * may hold it as {@code <com.tordalia.oxygen.widget.ToolActionBar android:id="@+id/toolbar">}.
 */
public class ToolActionBar extends LinearLayout {
    private final ImageView leftBtn;
    private final TextView title;
    private final ImageView carBtn;
    private final ImageView rightImageBtn;
    private final FrameLayout refreshBox;
    private final ImageView refreshBtn;
    private final TextView messageCount;
    private final TextView rightBtn;
    /**
     * Gets the car picked in the dialog. While it is null, the car button opens no picker.
     */
    private IActionBarCarItem carItemListener;
    /**
     * Told of every car button tap, whether or not the picker then opens.
     */
    private IActionCarBtn carBtnListener;

    public ToolActionBar(Context context) {
        this(context, null);
    }

    public ToolActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.common_color));
        int pad = dp(8);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(48));
        leftBtn = new ImageView(context);
        leftBtn.setImageResource(R.drawable.toolbar_back);
        leftBtn.setContentDescription("back");
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default back action works only when the bar sits in an Activity. setLeftBtn
                // replaces it.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(leftBtn, new LayoutParams(dp(40), dp(40)));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        // Zero width with weight 1 gives the title all the width the buttons leave, which keeps
        // the buttons at the ends.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // image() adds the view as it creates it, so calling it here, after the title, fixes where
        // the car and image buttons stand.
        carBtn = image(context);
        carBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carBtnListener != null) {
                    carBtnListener.onClick();
                }
                pickCar();
            }
        });
        rightImageBtn = image(context);
        refreshBox = new FrameLayout(context);
        refreshBtn = new ImageView(context);
        refreshBox.addView(refreshBtn, new FrameLayout.LayoutParams(dp(40), dp(40)));
        messageCount = new TextView(context);
        messageCount.setTextColor(Color.WHITE);
        messageCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        messageCount.setBackgroundColor(Color.RED);
        messageCount.setVisibility(GONE);
        // The badge sits in the top right corner of the message button's box, over the icon.
        refreshBox.addView(messageCount, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // The whole box, icon and badge, stays hidden until setRefreshBtn.
        refreshBox.setVisibility(GONE);
        addView(refreshBox);
        rightBtn = new TextView(context);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightBtn.setPadding(pad, pad, pad, pad);
        rightBtn.setVisibility(GONE);
        addView(rightBtn);
    }

    private ImageView image(Context context) {
        ImageView v = new ImageView(context);
        v.setVisibility(GONE);
        addView(v, new LayoutParams(dp(40), dp(40)));
        return v;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel. At density 2.75, dp(8) is 22.0 + 0.5 = 22.5, cut to 22. At
        // density 1.5, dp(48) is 72.5, cut to 72.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the car list of the logged user; the pick becomes the default car. */
    private void pickCar() {
        final List<CarInfo> cars = MyApplication.getPref().privateCars;
        // With no item listener or no cars the tap ends here, after the button listener has
        // already run.
        if (carItemListener == null || cars == null || cars.isEmpty()) {
            return;
        }
        String[] names = new String[cars.size()];
        for (int i = 0; i < names.length; i++) {
            // The dialog lists cars by lpno in list order, so which is also the index into cars.
            names[i] = cars.get(i).lpno;
        }
        new AlertDialog.Builder(getContext()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CarInfo car = cars.get(which);
                CarInfo old = MyApplication.getDefaultCar();
                MyApplication.setDefaultCar(car);
                // commit writes the preferences synchronously, before the listener and the events
                // run.
                UserPrefenrence.getSharedPreferences(getContext()).edit()
                        .putString("defaultPrivObjId", car.objId).putInt("defaultPrivIndex", which).commit();
                // Checked again because showCar can replace the listener while the dialog is open.
                if (carItemListener != null) {
                    carItemListener.actionCarItem(car);
                }
                // True when there was no default car, the new car has no objId, or the ids differ.
                // Picking the current default car again posts false.
                boolean changed = old == null || car.objId == null || !car.objId.equals(old.objId);
                EventBus.getDefault().post(new UpdateCarInfoFirstEvent(changed));
                EventBus.getDefault().post(new UpdateVche());
            }
        }).show();
    }

    public void setTitles(String text) {
        // Setting a title also shows the bar if it was hidden.
        setVisibility(VISIBLE);
        title.setText(text);
    }

    public void setTitles(int resId) {
        setTitles(getContext().getString(resId));
    }

    public TextView getTitlesView() {
        return title;
    }

    public View getLeftView() {
        return leftBtn;
    }

    public void setLeftBtn(int drawable, OnClickListener l) {
        leftBtn.setImageResource(drawable);
        leftBtn.setOnClickListener(l);
        leftBtn.setVisibility(VISIBLE);
    }

    public void setLeftBtnBackground() {
        leftBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    /** Shows the car button; a picked car is reported to listener. */
    public void showCar(IActionBarCarItem listener) {
        carItemListener = listener;
        carBtn.setVisibility(VISIBLE);
    }

    public void setBarCar(IActionCarBtn listener) {
        carBtnListener = listener;
    }

    public void setCarBtnIcon() {
        carBtn.setImageResource(R.drawable.toolbar_car);
    }

    public void setCarImage(int drawable) {
        carBtn.setImageResource(drawable);
    }

    public void setmCarBtnBackground() {
        carBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setRightImageBtn(int drawable, OnClickListener l) {
        rightImageBtn.setImageResource(drawable);
        rightImageBtn.setOnClickListener(l);
        rightImageBtn.setVisibility(VISIBLE);
    }

    public void setRightImageBackground() {
        rightImageBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setRightImageBtnGone() {
        rightImageBtn.setVisibility(GONE);
    }

    /** The message button. */
    public void setRefreshBtn(int drawable) {
        refreshBtn.setImageResource(drawable);
        refreshBox.setVisibility(VISIBLE);
    }

    public void setRefreshBtn(int drawable, OnClickListener l) {
        setRefreshBtn(drawable);
        refreshBtn.setOnClickListener(l);
    }

    public void setMessageCount(int count) {
        // Example: 150 shows "99+" and 7 shows "7". Zero or less hides the badge.
        messageCount.setText(count > 99 ? "99+" : String.valueOf(count));
        messageCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setMessageGone() {
        messageCount.setVisibility(GONE);
    }

    public TextView getRightButton() {
        return rightBtn;
    }

    /**
     * Like setTitles, this also shows the bar itself.
     */
    public void setRightBtn(String text, OnClickListener l) {
        setVisibility(VISIBLE);
        rightBtn.setText(text);
        rightBtn.setOnClickListener(l);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setnoBackground() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setnoBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
