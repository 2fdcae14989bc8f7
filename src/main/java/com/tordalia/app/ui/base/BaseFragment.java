/*
 * Mirrors BaseActivtiy for fragments. netPost wraps the fragment in a NetDispatcher that drops
 * replies once the fragment is no longer added. The HUD and the click counter go through the host
 * activity when it is a BaseActivtiy. mActionBar comes from the view in onViewCreated, and a
 * detached bar is created in onActivityCreated when the layout has none.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.fitcar.R;
import com.tordalia.network.NetWorkHelpInterf;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.widget.ToolActionBar;

/**
 * Base of the app's fragments: requests answered through uiSuccess / uiError / uiFailure /
 * uiFinish, the HUD and toasts of the host, and mActionBar: the ToolActionBar with id toolbar in
 * the fragment's layout (a detached one when the layout has none).
 */
public class BaseFragment extends Fragment implements NetWorkHelpInterf {
    public final String TAG = getClass().getSimpleName();
    public ToolActionBar mActionBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View bar = view.findViewById(R.id.toolbar);
        // Only a ToolActionBar counts; a view of another type with id toolbar is ignored.
        if (bar instanceof ToolActionBar) {
            mActionBar = (ToolActionBar) bar;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so a bar is made only when the layout had none. Before this
        // point mActionBar may be null, and getTitlesView or setTitles would throw.
        if (mActionBar == null) {
            mActionBar = new ToolActionBar(getActivity());
        }
    }

    public View findView(int id) {
        // Null before the fragment's view exists and after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public TextView getTitlesView() {
        return mActionBar.getTitlesView();
    }

    public void setTitles(String title) {
        mActionBar.setTitles(title);
    }

    public void netPost(String threadName, String params, Class<?> beanClass) {
        netPost(threadName, params, beanClass, null);
    }

    public void netPost(String threadName, String params, Class<?> beanClass, Object tag) {
        new NetDispatcher(this) {
            @Override
            boolean alive() {
                // isAdded turns false once the fragment leaves its activity, so late replies are
                // ignored, while the HUD is still closed.
                return isAdded();
            }

            @Override
            void hideHUD(String t) {
                // Outside a BaseActivtiy host there is no HUD to close, so nothing happens.
                if (getActivity() instanceof BaseActivtiy) {
                    ((BaseActivtiy) getActivity()).dismissProgressHUD(t);
                }
            }
        }.post(threadName, params, beanClass, tag);
    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
    }

    @Override
    public void uiError(OFNetMessage msg) {
        String note = NetDispatcher.errorNote(msg);
        if (!TextUtils.isEmpty(note)) {
            showToast(note);
        }
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        showToast(getString(R.string.net_failure));
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
    }

    @Override
    public void InterruptNet(String threadName) {
    }

    public void showProgressHUD(String text, String tag) {
        // The host's HUD is shared with the activity. The tag should be the request's thread name
        // so NetDispatcher can close it.
        if (getActivity() instanceof BaseActivtiy) {
            ((BaseActivtiy) getActivity()).showProgressHUD(text, tag);
        }
    }

    public void showToast(String text) {
        // When detached there is no context, so no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void addaddFunctionClicks(String type, String code, String name) {
        if (getActivity() != null) {
            BaseActivtiy.countFunctionClick(getActivity(), type, code, name);
        }
    }
}
