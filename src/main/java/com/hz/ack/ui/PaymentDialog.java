package com.hz.ack.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.entity.RechargeSetting;

/**
 * Bottom popup for paying the selected plan. It shows the plan's name and price and the pay rows
 * the server config allows; a tap passes "1" (Alipay) or "2" (WeChat) to the listener.
 */
public class PaymentDialog extends PopupWindow {

    public PaymentDialog(Activity activity, RechargeSetting setting, OnPayTypeSelectedListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.dialog_payment, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        TextView nameView = view.findViewById(R.id.payment_plan_name);
        TextView priceView = view.findViewById(R.id.payment_plan_price);
        View alipayRow = view.findViewById(R.id.payment_alipay);
        View wechatRow = view.findViewById(R.id.payment_wechat);

        nameView.setText(setting.getNameApp());
        priceView.setText(activity.getString(R.string.rmb) + setting.getActualPrice().toPlainString());
        alipayRow.setVisibility(AppConfig.serverConfig.isAliPayOpen() ? View.VISIBLE : View.GONE);
        wechatRow.setVisibility(AppConfig.serverConfig.isWxPayOpen() ? View.VISIBLE : View.GONE);
        alipayRow.setOnClickListener(v -> listener.onPayTypeSelected("1"));
        wechatRow.setOnClickListener(v -> listener.onPayTypeSelected("2"));

        // A background lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public interface OnPayTypeSelectedListener {
        void onPayTypeSelected(String payType);
    }
}
