/*
 * Lists the saved click-event configurations and starts the floating click panel service, either
 * for one chosen entry or with index -1 from the main button. A ViewModel supplies the
 * configurations as observed data, and each update refills eventConfigs in place and then switches
 * between the list and the empty image. A broadcast receiver reloads the configurations whenever
 * the click-change action is sent. Deleting an entry saves the shortened list and sends that same
 * broadcast, so this page reloads as well. onResume re-checks the accessibility and overlay
 * permissions and shows only the setting rows still needed.
 */
package com.hz.ack.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.activity.ParamsSetActivity;
import com.hz.ack.adapter.ClickListAdapter;
import com.hz.ack.base.App;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.util.AccessibilityUtil;
import com.hz.ack.util.Constants;
import com.hz.ack.viewModel.EventsConfigListViewModel;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击功能页
 */
public class ClickFragment2 extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ClickFragment";

    private ListView clickList;

    private ClickListAdapter clickAdapter;

    private TextView testClickText;
    private TextView startClickingText;
    private View accessibilitySettingView;
    private View overlaysSettingView;
    private View startClickingView;
    private View paramsSettingView;
    private View emptyView;

    /**
     * refreshConfigs clears and refills this same list instead of assigning a new one, because
     * this is the list handed to clickAdapter in initView.
     */
    private List<EventsConfig> eventConfigs = new ArrayList<>();

    private ClickChangeReceiver clickReceiver;

    private EventsConfigListViewModel viewModel;

    /**
     * Counts taps on the test text so the user can see the clicker hitting it; startFloatingPanel
     * resets it to 0.
     */
    int clickCount;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_click;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(EventsConfigListViewModel.class);
        // refreshConfigs calls clickAdapter, so the adapter created in initView must exist before
        // the first value is delivered to this observer.
        viewModel.getConfigs().observe(this, this::refreshConfigs);
        // Registered once here and unregistered in onDestroy; while registered, any
        // "com.hz.ACTION_CLICK_CHANGE" broadcast reloads the list.
        registerClickReceiver();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initData; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        activity.unregisterReceiver(clickReceiver);
        super.onDestroy();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 启用无障碍服务设置
        accessibilitySettingView = findView(R.id.setting_accessibility);
        // 启用悬浮窗设置
        overlaysSettingView = findView(R.id.setting_overlays);
        // 开始点击
        startClickingView = findView(R.id.start_clicking);
        // 点击参数设置
        paramsSettingView = findView(R.id.params_setting);

        testClickText = findView(R.id.tv_test_click);
        startClickingText = findView(R.id.start_clicking_text);
        clickList = findView(R.id.click_list);
        emptyView = findView(R.id.iv_list_empty);

        testClickText.setOnClickListener(clickListener);
        accessibilitySettingView.setOnClickListener(clickListener);
        overlaysSettingView.setOnClickListener(clickListener);
        startClickingView.setOnClickListener(clickListener);
        paramsSettingView.setOnClickListener(clickListener);

        // 设置点击事件列表
        clickAdapter = new ClickListAdapter(activity, eventConfigs);
        // The adapter reports the tapped menu button and its row position, and showItemMenu opens
        // a popup for the entry at that position.
        clickAdapter.setOnMenuClickListener((view1, position) -> showItemMenu(view1, position));
        clickList.setAdapter(clickAdapter);
        clickList.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        // Only asks the ViewModel to reload; the result arrives later through the observer set in
        // initData.
        viewModel.loadConfigs();
    }

    /**
     * One listener serves all five clickable views, and onButtonClick picks the action by view id.
     */
    View.OnClickListener clickListener = v -> onButtonClick(v);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventsConfig config = (EventsConfig) parent.getAdapter().getItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();

        String startClickingTip = getResources().getString(R.string.fc_click_button_text);
        String errorTip = getResources().getString(R.string.fc_click_button_no_accessibility_text);
        boolean hasAccessibility = AccessibilityUtil.isAccessibilityEnabled(activity);
        boolean hasOverlays = AccessibilityUtil.canDrawOverlays(activity);
        // Either missing permission is enough for the warning. For example, with accessibility on
        // and overlays off, the text becomes tip plus error text in R.color.error.
        if (!hasAccessibility || !hasOverlays) {
            startClickingText.setText(startClickingTip + errorTip);
            startClickingText.setTextColor(getResources().getColor(R.color.error));
        } else {
            startClickingText.setText(startClickingTip);
            startClickingText.setTextColor(getResources().getColor(R.color.app_text_color));
        }

        // Each setting row is visible only while its own permission is missing, so with both
        // granted both rows are gone.
        accessibilitySettingView.setVisibility(hasAccessibility ? View.GONE : View.VISIBLE);
        overlaysSettingView.setVisibility(hasOverlays ? View.GONE : View.VISIBLE);
    }

    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_test_click:
                clickCount++;
                testClickText.setText(clickCount + "");
                break;
            case R.id.setting_accessibility:
                AccessibilityUtil.openAccessibilitySettings(activity);
                break;
            case R.id.setting_overlays:
                AccessibilityUtil.openOverlaySettings(activity);
                break;
            case R.id.start_clicking:
                // -1 goes into action_data when no list entry is chosen, while the run menu passes
                // the row position.
                startFloatingPanel(-1);
                break;
            case R.id.params_setting:
                Intent intent = new Intent();
                intent.setClass(activity, ParamsSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    class ClickChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.infoWithTag("KvRecordChangeBroadcastReceiver","录制信息kv中的值改变！");
            // The reload result reaches refreshConfigs through the ViewModel observer, not through
            // this receiver.
            viewModel.loadConfigs();
        }
    }

    private void startFloatingPanel(int clickEventIndex) {
        // 每次开始点击，都清空测试点击次数
        clickCount = 0;
        testClickText.setText(clickCount + "");

        // Because of &&, the overlay check runs only after the accessibility check returns true,
        // and the service starts only when both pass.
        if (AccessibilityUtil.ensureAccessibility(activity, null, null)
                && AccessibilityUtil.ensureOverlayPermission(activity, null, null)) {
            Intent intent = new Intent(activity, OpenClickPanelService.class);
            intent.putExtra("action", Constants.FloatingActionType.SHOW);
            // Carries the configuration index, or -1, alongside the SHOW action.
            intent.putExtra("action_data", clickEventIndex);
            App.getInstance().startService(intent);
        }

    }

    /**
     * 注册录制变化广播接收器
     */
    private void registerClickReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // This is the same action string the delete path broadcasts, so a deletion made on this
        // page also reloads this page.
        intentFilter.addAction("com.hz.ACTION_CLICK_CHANGE");
        clickReceiver = new ClickChangeReceiver();
        activity.registerReceiver(clickReceiver, intentFilter);
    }

    private void showItemMenu(View view, int position) {
        showPopupMenu(view, position);
    }

    private void refreshConfigs(List<EventsConfig> configs) {
        // Clearing first keeps entries from doubling when the same configs are delivered again; an
        // empty result leaves the list empty and shows the empty view.
        eventConfigs.clear();
        eventConfigs.addAll(configs);
        clickAdapter.notifyDataSetChanged();

        updateEmptyView();
    }

    private void updateEmptyView() {
        // 更新空view显示状态
        if (eventConfigs.isEmpty()) {
            clickList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            clickList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns false. run_menu starts the panel with the row position as its index, and
     * delete_menu deletes only after the dialog is confirmed.
     */
    private boolean onPopupItemSelected(int position, EventsConfig config, MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.run_menu) {
            startFloatingPanel(position);
        } else if (itemId == R.id.delete_menu) {
            new AlertDialog.Builder(activity)
                    .setTitle("删除录制")
                    .setMessage("确定要删除录制【" + config.getName() + "】！")
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .setPositiveButton("删除", (dialog, which) -> {
                        // Removes the config captured when the menu opened, not the item now
                        // at its position, which a reload may have changed.
                        dialog.dismiss();
                        Logger.infoWithTag(TAG, "删除的元素索引：" + eventConfigs.indexOf(config));
                        // remove(Object) drops the first element equal to config; if none matches,
                        // nothing is removed and the current list is still saved.
                        eventConfigs.remove(config);
                        // The save comes before the broadcast, so any listener that reloads from
                        // the store on that broadcast sees the shortened list.
                        ClickStore.saveEventsConfigList(eventConfigs);

                        Intent intent = new Intent("com.hz.ACTION_CLICK_CHANGE");
                        App.getInstance().sendBroadcast(intent);
                    }).show();
        }
        return false;
    }

    private static void onPopupDismissed(PopupMenu popupMenu) {

    }

    private void showPopupMenu(View view, int position) {
        // position must be a valid index into eventConfigs, or get throws
        // IndexOutOfBoundsException. The config read here is the one the menu actions later act
        // on.
        EventsConfig config = eventConfigs.get(position);

        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_click_list, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onPopupItemSelected(position, config, item));
        popupMenu.setOnDismissListener(t -> onPopupDismissed(t));
        popupMenu.show();
    }
}
