/*
 * Binds EventsConfig records to rows of fragment_click_item, showing the name, the creation time
 * through DateUtil.formatMillis, the loop delay, the recycler count and the event count. getView
 * reuses recycled rows through the ClickItemHolder kept in each view's tag. Taps on a row's icon
 * go through dispatchClick to the listener stored by setOnMenuClickListener.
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
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.DateUtil;

import java.util.List;

public class ClickListAdapter extends BaseAdapter {
    Context context;
    List<EventsConfig> events;

    public ClickListAdapter(Context context, List<EventsConfig> events) {
        this.context = context;
        this.events = events;
    }

    OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }

    /**
     * A tap is dropped when AppUtils2.isRapidClick returns true for the view, and also when no
     * listener has been set.
     */
    private void dispatchClick(int position,View view){
        // 快速点击处理
        if (AppUtils2.isRapidClick(view)) return;
        if(itemClickListener != null){
            itemClickListener.onItemClick(view,position);
        }
    }


    public void setOnMenuClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it does not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EventsConfig e = events.get(position);
        ClickItemHolder holder = null;

        // New rows are inflated and their child views found once; recycled rows skip these lookups
        // by reading the holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_click_item, null);
            holder = new ClickItemHolder();
            holder.icon = view.findViewById(R.id.manger_iv);
            holder.name = view.findViewById(R.id.tv_record_name);
            holder.time = view.findViewById(R.id.tv_time);
            holder.duration = view.findViewById(R.id.tv_duration);
            holder.recycler = view.findViewById(R.id.tv_recycler);
            holder.actionCount = view.findViewById(R.id.tv_action_count);

            view.setTag(holder);
        } else {
            holder = (ClickItemHolder) view.getTag();
        }

        holder.name.setText(e.getName());
        holder.time.setText(DateUtil.formatMillis(e.getCreateTime()));
        // Appending "" turns the number into text, so setText gets a CharSequence rather than a
        // numeric value.
        holder.duration.setText(e.getLoopDelay()+"");
        holder.recycler.setText(e.getRecyclerCount()+"");
        // Both branches write the count because a recycled row would otherwise keep the last
        // record's value; a null event list shows 0.
        if(e.getEvents() != null){
            holder.actionCount.setText(e.getEvents().size()+"");
        }else{
            holder.actionCount.setText("0");
        }

        // Setting the listener on every bind makes the lambda capture this row's position, not the
        // position the recycled view had before.
        holder.icon.setOnClickListener((View v)->{
            dispatchClick(position,v);
        });

        return view;
    }

    class ClickItemHolder {
        TextView name;
        ImageView icon;
        TextView time;
        TextView duration;
        TextView recycler;
        TextView actionCount;
    }
}
