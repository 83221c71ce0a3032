/*
 * Renders text-only rows of my_set_list_item from string maps, inflating a fresh row for each
 * position so that the group padding set on one row never reaches another.
 */
package com.hz.ack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hz.ack.R;

import java.util.List;
import java.util.Map;

/**
 * Uses the same row keys as MenuListAdapter, but with string values, no image and 20 px group
 * padding.
 */
public class SettingAdapter extends BaseAdapter {

    Context context;
    List<Map<String, String>> items;

    public SettingAdapter(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, which is kept by reference, so changes appear
        // after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View v = LayoutInflater.from(context).inflate(R.layout.my_set_list_item, null);
        TextView text = v.findViewById(R.id.ItemText);
        TextView textOther = v.findViewById(R.id.ItemTextOther);
        Map<String, String> map = items.get(position);
        // A missing "ItemText" key passes null to setText, which leaves the label empty.
        text.setText(map.get("ItemText"));

        //显示插入的TextOther
        if (map.get("ItemTextOther") == null) {
            textOther.setVisibility(View.GONE);
        } else {
            textOther.setText(map.get("ItemTextOther").toString());
            textOther.setVisibility(View.VISIBLE);         //设置可见
        }

        //添加分组
        if (map.get("group") != null) {
            // Only "1" adds the bottom padding; "0", any other value or a missing key keeps the
            // layout's padding.
            if (map.get("group").toString().equals("1")) {
                View layout = v.findViewById(R.id.item_content_layout);
                layout.setPadding(0, 0, 0, 20);
            }
        }
        return v;
    }
}
