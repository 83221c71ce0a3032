/*
 * Binds EventsConfig records to rows of the fragment_record_item layout, with the same fields and
 * click flow as ClickListAdapter. Each row shows the name, formatted creation time, loop delay,
 * recycler count and event count. Icon taps pass through dispatchClick to the
 * OnRecordClickListener set by setOnMenuClickListener. Recycled rows reuse the RecordItemHolder
 * stored in their tag.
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

public class RecordListAdapter extends BaseAdapter {
    Context context;
    List<EventsConfig> events;

    public RecordListAdapter(Context context, List<EventsConfig> events) {
        this.context = context;
        this.events = events;
    }

    OnRecordClickListener itemClickListener;

    public interface OnRecordClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns early when AppUtils2.isRapidClick reports true for the tapped view; with no listener
     * set, the tap is ignored.
     */
    private void dispatchClick(int position, View view) {
        // 快速点击处理
        if (AppUtils2.isRapidClick(view)) return;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    public void setOnMenuClickListener(OnRecordClickListener itemClickListener) {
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EventsConfig e = events.get(position);
        RecordItemHolder holder = null;

        // Child views are looked up only when a new row is inflated; later binds read them back
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_record_item, null);
            holder = new RecordItemHolder();
            holder.icon = view.findViewById(R.id.manger_iv);
            holder.name = view.findViewById(R.id.tv_record_name);
            holder.time = view.findViewById(R.id.tv_time);
            holder.duration = view.findViewById(R.id.tv_duration);
            holder.recycler = view.findViewById(R.id.tv_recycler);
            holder.actionCount = view.findViewById(R.id.tv_action_count);

            view.setTag(holder);
        } else {
            holder = (RecordItemHolder) view.getTag();
        }

        holder.name.setText(e.getName());
        holder.time.setText(DateUtil.formatMillis(e.getCreateTime()));
        // The empty-string append yields text, so setText receives a CharSequence rather than a
        // number.
        holder.duration.setText(e.getLoopDelay() + "");
        holder.recycler.setText(e.getRecyclerCount() + "");
        // A null event list shows as 0, and both branches write so that a recycled row drops the
        // old count.
        if (e.getEvents() != null) {
            holder.actionCount.setText(e.getEvents().size() + "");
        } else {
            holder.actionCount.setText("0");
        }

        // Rebinding the listener here keeps the captured position current when the row is reused
        // for another item.
        holder.icon.setOnClickListener((View v) -> {
            dispatchClick(position, v);
        });

        return view;
    }

    class RecordItemHolder {
        TextView name;
        ImageView icon;
        TextView time;
        TextView duration;
        TextView recycler;
        TextView actionCount;
    }
}
