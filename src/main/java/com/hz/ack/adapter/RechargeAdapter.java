/*
 * Binds RechargeSetting entries to member_recharge_item rows: the actual price, the struck-through
 * original price with the currency prefix from R.string.rmb, a per-day price, a name, a remark and
 * an optional tag label. A row's look follows setting.isSelected(), which switches the background,
 * the price colours and the check image. The adapter never changes that flag itself, so the caller
 * updates it and refreshes the list. Rows are recycled through the RechargeItemHolder kept in each
 * view's tag.
 */
package com.hz.ack.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.ack.R;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.util.StringUtil;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    Context context;
    List<RechargeSetting> settings;
    OnSettingSelectedListener listener;

    public RechargeAdapter(Context context, List<RechargeSetting> settings) {
        this.context = context;
        this.settings = settings;
    }

    public void setOnSelectedListener(OnSettingSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        RechargeSetting setting = settings.get(position);
        RechargeItemHolder holder = null;
        if (view == null) {
            holder = new RechargeItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.member_recharge_item, null);
            holder.actualPrice = view.findViewById(R.id.actual_price_tv);
            holder.originalPrice = view.findViewById(R.id.original_price_tv);
            holder.dayPrice = view.findViewById(R.id.day_price_tv);
            holder.settingCode = view.findViewById(R.id.setting_code_tv);
            holder.remark = view.findViewById(R.id.remark_tv);
            holder.tag = view.findViewById(R.id.tag_tv);
            holder.selectImage = view.findViewById(R.id.select_image);
            view.setTag(holder);
        } else {
            holder = (RechargeItemHolder) view.getTag();
        }

        String rmb = context.getString(R.string.rmb);
        // Each price getter result is turned into text with toString, so a null price throws
        // NullPointerException.
        holder.actualPrice.setText(rmb + setting.getActualPrice().toString());
        holder.originalPrice.setText(rmb + setting.getOriginalPrice().toString());
        // For example, a day price of 1.5 shows as "仅1.5元/天".
        holder.dayPrice.setText("仅" + setting.getDayPrice().toString() + "元/天");
        holder.settingCode.setText(setting.getNameApp());
        holder.remark.setText(setting.getTag1());
        holder.tag.setText(setting.getTag());
        // Visibility is set in both branches because a recycled row may still be hidden or shown
        // from its previous setting.
        if (StringUtil.isBlank(setting.getTag())) {
            holder.tag.setVisibility(View.GONE);
        } else {
            holder.tag.setVisibility(View.VISIBLE);
        }

        // setFlags replaces the paint's whole flag set with strike-through alone, so anti-aliasing
        // has to be switched back on afterwards.
        holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        holder.originalPrice.getPaint().setAntiAlias(true); //去锯齿

        // Each branch sets the background, both price colours and the image, so a recycled row
        // never keeps the previous item's selected look.
        if (setting.isSelected()) {
            view.setBackgroundResource(R.drawable.recharge_item_bg);
            holder.actualPrice.setTextColor(context.getResources().getColor(R.color.recharge_color_end));
            holder.originalPrice.setTextColor(context.getResources().getColor(R.color.recharge_color_end));
            holder.selectImage.setImageResource(R.drawable.ic_re_xuanzhong);
        } else {
            view.setBackgroundResource(R.color.transparent);
            holder.actualPrice.setTextColor(context.getResources().getColor(R.color.white));
            holder.originalPrice.setTextColor(context.getResources().getColor(R.color.white));
            holder.selectImage.setImageResource(R.drawable.ic_re_no_xuanzhong);
        }

        return view;
    }

    public interface OnSettingSelectedListener {
        void onSelected(int position, String settingCode);
    }

    class RechargeItemHolder {
        TextView actualPrice;
        TextView originalPrice;
        TextView dayPrice;
        TextView settingCode;
        TextView remark;
        TextView tag;
        ImageView selectImage;
    }

}
