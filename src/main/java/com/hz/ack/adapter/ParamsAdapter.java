/*
 * Shows one TextView per row from the "title" entry of each map, inflating params_set_list_item
 * anew for every position.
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

public class ParamsAdapter extends BaseAdapter {

    Context context;
    List<Map<String, Object>> items;

    public ParamsAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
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

        View v = LayoutInflater.from(context).inflate(R.layout.params_set_list_item, null);
        TextView text = v.findViewById(R.id.ItemText);
        Map<String, Object> map = items.get(position);
        // A map without "title" makes toString throw NullPointerException.
        text.setText(map.get("title").toString());

        View layout = v.findViewById(R.id.item_content_layout);
        // Clears the padding on every side of the content layout, so these rows sit flush whatever
        // padding the layout file gives them.
        layout.setPadding(0, 0, 0, 0);

        return v;
    }
}
