/*
 * Renders rows of the my_list_item layout from maps keyed "ItemImage", "ItemText", "ItemTextOther"
 * and "group". Each getView call inflates a fresh row, so nothing set for one row carries into
 * another.
 */
package com.hz.ack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.ack.R;

import java.util.List;
import java.util.Map;

public class MenuListAdapter extends BaseAdapter {
    Context context;
    List<Map<String,Object>> items;

    public MenuListAdapter(Context context,List<Map<String,Object>> items) {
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
        View v = LayoutInflater.from(context).inflate(R.layout.my_list_item,null);
        ImageView icon = v.findViewById(R.id.ItemImage);
        TextView text = v.findViewById(R.id.ItemText);
        TextView textOther = v.findViewById(R.id.ItemTextOther);
        Map<String,Object> map = items.get(position);
        // The image value may be an Integer or a numeric String, because it goes through toString
        // and is parsed back to an int resource id. A missing "ItemImage" or "ItemText" key throws
        // NullPointerException.
        icon.setImageResource(Integer.valueOf(map.get("ItemImage").toString()));
        text.setText(map.get("ItemText").toString());

        //显示插入的TextOther
        if (map.get("ItemTextOther") == null){
            textOther.setVisibility(View.GONE);
        }else {
            textOther.setText(map.get("ItemTextOther").toString());
            textOther.setVisibility(View.VISIBLE);         //设置可见
        }

        //添加分组
        if (map.get("group") != null){
            // Only the value "1" adds the 10 px bottom padding that separates groups; any other
            // value or a missing key leaves the layout's own padding.
            if (map.get("group").toString().equals("1")){
                View layout = v.findViewById(R.id.item_content_layout);
                layout.setPadding(0, 0, 0, 10);
            }
        }

        return v;
    }
}
