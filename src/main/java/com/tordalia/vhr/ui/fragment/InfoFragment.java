package com.tordalia.vhr.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.CarInfoBean;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A report page of labelled values. It listens to its event while it exists and shows what the
 * last event brought as soon as its view is made.
 */
public abstract class InfoFragment extends Fragment {
    private TextView titleView;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vhr_fragment_info, container, false);
        titleView = (TextView) view.findViewById(R.id.vhr_info_title);
        contentView = (TextView) view.findViewById(R.id.vhr_info_content);
        titleView.setText(getTitle());
        showLast();
        return view;
    }

    protected abstract int getTitle();

    /** Shows the data of the last event, if any came. */
    protected abstract void showLast();

    /** Shows the rows under the page title, after a head line when it is not null. */
    protected void show(String head, List<CarInfoBean> rows) {
        if (contentView == null) {
            return;
        }
        contentView.setText(lines(head, rows));
    }

    static String lines(String head, List<CarInfoBean> rows) {
        StringBuilder sb = new StringBuilder();
        if (head != null) {
            sb.append(head).append('\n');
        }
        if (rows != null) {
            for (CarInfoBean row : rows) {
                sb.append(row.name).append(": ").append(row.value == null ? "" : row.value).append('\n');
            }
        }
        return sb.toString().trim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
