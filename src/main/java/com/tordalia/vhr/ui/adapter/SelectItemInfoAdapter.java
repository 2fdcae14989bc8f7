/*
 * Lists the drawer items from the caller's list, which it holds without copying. Each row is a
 * TextView whose selected state follows isSelect, so changing isSelect shows after the list is
 * redrawn.
 */
package com.tordalia.vhr.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.vhr.R;
import com.tordalia.vhr.bean.SelectItemBean;

import java.util.List;

/**
 * The drawer's items; the selected one is highlighted.
 */
public class SelectItemInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<SelectItemBean> datas;

    public SelectItemInfoAdapter(Context context, List<SelectItemBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public SelectItemBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vhr_item_select, parent, false);
        }
        // The item layout's root must be a TextView, or this cast throws.
        TextView title = (TextView) convertView;
        SelectItemBean item = datas.get(position);
        title.setText(item.title);
        // Only isSelect 1 selects; 0 or any other value clears a reused row.
        title.setSelected(item.isSelect == 1);
        return convertView;
    }
}
