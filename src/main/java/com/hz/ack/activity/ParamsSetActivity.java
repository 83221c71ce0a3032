/*
 * Edits the auto-click parameters: delay, press duration, cycle count, offset and slide duration,
 * prefilled from AppConfig's current values. Tapping a preset row copies its delay ("v1") and
 * duration ("v2") into the fields without saving. Saving writes each field that parses as a number
 * to KvStore, reloads AppConfig from the store and then sends a back key to onKeyDown. A banner ad
 * is loaded below, Huawei's on the Huawei channel and a CSJ one otherwise, and destroyed with the
 * activity.
 */
package com.hz.ack.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.hms.ads.BannerAdSize;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.adapter.ParamsAdapter;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.csj_ad.BannerAd;
import com.hz.ack.csj_ad.CsjBannerAd;
import com.hz.ack.csj_ad.HuaweiBannerAd;
import com.hz.ack.util.HuaweiChannelUtil;
import com.hz.ack.util.KvStore;
import com.hz.ack.util.StringUtil;
import com.hz.ack.util.TitleBarHelper;
import com.melvetix.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParamsSetActivity extends MyBaseActivity implements AdapterView.OnItemClickListener {

    private EditText delayEdit;
    private EditText durationEdit;
    private EditText cyclesEdit;
    private EditText offsetEdit;
    private EditText slideDurationEdit;

    private ListView paramsListView;
    private LinearLayout bannerContainer;
    private BannerAd adBanner;


    private ParamsAdapter paramsAdapter;

    /**
     * Preset rows; each map holds "title", "v1" (delay in ms) and "v2" (press duration in ms), the
     * keys onItemClick reads back.
     */
    private ArrayList<Map<String, Object>> paramItems = new ArrayList<>();

    private void initParamItems() {
        // titles, delays and durations are parallel arrays of seven entries each, read at the same
        // index i.
        String[] titles = new String[]{"每秒点击1次", "每秒点击10次", "每秒点击20次", "每秒点击30次", "每秒点击50次",
                "2秒点击1次", "5秒点击1次"};
        // Delay is the gap per click in ms: 30 per second gives 1000/30 = 33 after truncation, 50
        // per second gives 20, and "2秒点击1次" gives 2000.
        Integer[] delays = new Integer[]{1000, 100, 50, 33, 20, 2000, 5000};
        // The arithmetic entries evaluate to 75, 70 and 75 ms, so durations here are 75, 50, 20,
        // 10, 10, 70, 75.
        Integer[] durations = new Integer[]{100 * 75 / 100, 50, 20, 10, 10, 100 * 70 / 100, 100 * 75 / 100};

        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", titles[i]);
            item.put("v1", delays[i]);
            item.put("v2", durations[i]);
            paramItems.add(item);
        }
    }

    private void onSaveClicked(View v) {
        saveParams();
    }

    private void saveParams() {
        // A field that is empty or not numeric is skipped, leaving its previously stored value
        // untouched; the other fields still save.
        if (delayEdit.getText() != null && StringUtil.isNumeric(delayEdit.getText().toString())) {
            int delay = Integer.valueOf(delayEdit.getText().toString()).intValue();
            KvStore.getInstance().put("params_delay", delay);
        }

        if (durationEdit.getText() != null && StringUtil.isNumeric(durationEdit.getText().toString())) {
            int duration = Integer.valueOf(durationEdit.getText().toString()).intValue();
            KvStore.getInstance().put("params_duration", duration);
        }

        if (cyclesEdit.getText() != null && StringUtil.isNumeric(cyclesEdit.getText().toString())) {
            int cycles = Integer.valueOf(cyclesEdit.getText().toString()).intValue();
            KvStore.getInstance().put("params_cycles", cycles);
        }

        if (offsetEdit.getText() != null && StringUtil.isNumeric(offsetEdit.getText().toString())) {
            int offset = Integer.valueOf(offsetEdit.getText().toString()).intValue();
            KvStore.getInstance().put("params_offset", offset);
        }

        if (slideDurationEdit.getText() != null && StringUtil.isNumeric(slideDurationEdit.getText().toString())) {
            int duration = Integer.valueOf(slideDurationEdit.getText().toString()).intValue();
            KvStore.getInstance().put("params_slide_duration", duration);
        }

        // 重新加载一遍
        AppConfig.loadParams();

        ToastUtil.showToast(this, "保存成功");
        // Only the keyCode argument names the back key; the KeyEvent itself carries
        // KEYCODE_UNKNOWN.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.params_set_layout);
        TitleBarHelper titleBarHelper = new TitleBarHelper();
        titleBarHelper.bindTitle(this, "设置连点参数");
        titleBarHelper.setEndButton(v -> onSaveClicked(v), "保存");

        initParamItems();

        paramsListView = findViewById(R.id.example_listview);
        paramsAdapter = new ParamsAdapter(this, paramItems);
        paramsListView.setAdapter(paramsAdapter);
        paramsListView.setOnItemClickListener(this);

        delayEdit = findViewById(R.id.et_delay);
        durationEdit = findViewById(R.id.et_duration);
        cyclesEdit = findViewById(R.id.et_cycles);
        offsetEdit = findViewById(R.id.et_offset);
        slideDurationEdit = findViewById(R.id.et_slide_duration);

        // Fields show the current configured values, so saving without edits writes the same
        // values back.
        delayEdit.setText("" + AppConfig.defaultDelay);
        durationEdit.setText("" + AppConfig.defaultDuration);
        cyclesEdit.setText("" + AppConfig.defaultCycleNum);
        offsetEdit.setText("" + AppConfig.defaultOffset);
        slideDurationEdit.setText("" + AppConfig.slideDuration);

        bannerContainer = findViewById(R.id.banner_ll);

        /**********************************************************************************/
        /********************************** 广告 ********************************************/
        /**********************************************************************************/
        if (HuaweiChannelUtil.isHuaweiChannel()) {
            adBanner = new HuaweiBannerAd(this, bannerContainer, getString(R.string.hw_ad_id_banner_params), BannerAdSize.BANNER_SIZE_360_144);
        } else {
            // The CSJ banner delivers its view through this listener, so the container is shown,
            // emptied and refilled on show and emptied and hidden on close.
            adBanner = new CsjBannerAd(this, new CsjBannerAd.BannerAdListener() {
                @Override
                public void onAdShow(View adView) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);
                }

                @Override
                public void onAdClose() {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                }

            });
        }
        // Both ad types share the BannerAd interface, so one load call starts whichever was
        // chosen.
        adBanner.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adBanner.onDestroy();

    }
    /**********************************************************************************/
    /********************************** list view事件处理 ********************************************/
    /**********************************************************************************/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Fills only delay and duration; cycles, offset and slide duration keep what the user
        // entered.
        Map item = paramItems.get(position);
        delayEdit.setText(item.get("v1").toString());
        durationEdit.setText(item.get("v2").toString());
    }
}
