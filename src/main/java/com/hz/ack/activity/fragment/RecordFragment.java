/*
 * Screen for recorded event sequences: a pull-to-refresh scroll view holds the record list,
 * buttons for missing accessibility and overlay permissions, a start-recording button and an ad
 * banner. Records come from EventsListViewModel into a list the adapter shares. Each row's popup
 * menu can delete, run or edit a record; delete and edit write the whole list back to EventsStore
 * and then send a change broadcast. A receiver registered in onFragmentCreate reloads the view
 * model when ACTION_RECORD_CHANGE arrives, and the result flows back through onRecordsChanged.
 * onDestroy unregisters the receiver and releases the banner.
 */
package com.hz.ack.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ads.BannerAdSize;
import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.RecordManager;
import com.hz.ack.accessibility.record.dialog.RecordFinishAltDialog;
import com.hz.ack.adapter.RecordListAdapter;
import com.hz.ack.base.App;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.csj_ad.AdController;
import com.hz.ack.csj_ad.BannerAd;
import com.hz.ack.csj_ad.CsjBannerAd;
import com.hz.ack.csj_ad.DefaultAdController;
import com.hz.ack.csj_ad.HuaweiAdController;
import com.hz.ack.csj_ad.HuaweiBannerAd;
import com.hz.ack.mmkv.EventsStore;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.hz.ack.ui.pull_refresh.PullToRefreshBase;
import com.hz.ack.ui.pull_refresh.PullToRefreshScrollView;
import com.hz.ack.util.AccessibilityUtil;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.HuaweiChannelUtil;
import com.hz.ack.viewModel.EventsListViewModel;
import com.hz.ack.viewModel.TimestampViewModel;
import com.melvetix.util.Logger;

import app.user.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    PullToRefreshScrollView refreshView;
    ScrollView scrollView;
    View contentView;
    ListView recordListView;
    View emptyView;

    /**
     * onResume hides each permission button once its permission is granted.
     */
    View accessibilityButton, overlaysButton, startRecordButton;

    RecordListAdapter recordAdapter;
    EventsListViewModel recordViewModel;

    /**
     * The same instance is given to RecordListAdapter; changes are made in place and followed by
     * notifyDataSetChanged.
     */
    List<EventsConfig> records = new ArrayList<>();
    RecordChangeReceiver changeReceiver;

    private BannerAd bannerAd;
    private LinearLayout bannerContainer;

    private TimestampViewModel memberViewModel;
    private AdController adController;

    /**
     * Timestamp updates are observed but ignored here; the model is still handed to the ad
     * controller.
     */
    private static void onMemberChanged(Long countdown) {
    }

    /**
     * Permission-check callback for startRecording; runRecord uses the identical onAdRefreshClick.
     */
    private void onAdRefresh(View view) {
        adController.show();
    }

    private void onAccessibilityClick(View view) {
        AccessibilityUtil.openAccessibilitySettings(activity);
    }

    private void onOverlaysClick(View view) {
        AccessibilityUtil.openOverlaySettings(activity);
    }

    private void onStartRecordClick(View view) {
        startRecording();
    }

    /**
     * Clear-and-add keeps the adapter's reference; the adapter would not see a reassigned list.
     */
    private void onRecordsChanged(List<EventsConfig> list) {
        records.clear();
        records.addAll(list);
        recordAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private static void onEditFinished() {
    }

    private void confirmDeleteRecord(EventsConfig config) {
        new AlertDialog.Builder(activity)
                .setTitle("删除录制")
                .setMessage("确定要删除录制【" + config.getName() + "】！")
                .setNegativeButton("取消", (dialog, which) -> dismissDialog(dialog, which))
                .setPositiveButton("删除", (dialog, which) -> deleteRecord(config, dialog, which))
                .show();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Removal matches by equals on the config captured when the menu opened. The full list is then
     * saved and ACTION_RECORD_CHANGE is sent, which this fragment's own receiver turns into a
     * reload.
     */
    private void deleteRecord(EventsConfig config, DialogInterface dialog, int which) {
        dialog.dismiss();
        //更新kv数据
        records.remove(config);
        EventsStore.saveRecordConfigList(records);
        Intent intent = new Intent("com.hz.ACTION_RECORD_CHANGE");
        App.getInstance().sendBroadcast(intent);
    }

private void showRecordItemMenu(View view, int position) {
        showRecordPopup(view, position);
    }

    /**
     * The dialog gets the config itself; confirming stores it back at the captured position, and
     * cancelling does nothing.
     */
    private void showEditDialog(EventsConfig config, int position) {
        RecordFinishAltDialog dialog = new RecordFinishAltDialog(activity, config);
        dialog.setConfirmListener(() -> updateRecord(position, config));
        dialog.setCancelListener(() -> onEditFinished());
        dialog.show();
    }

    private static void onPopupDismissed(PopupMenu menu) {
    }

    /**
     * Run skips confirmation, while delete and edit each go through a dialog first. Returning
     * false leaves every item click unconsumed.
     */
    private boolean onRecordMenuItemSelected(EventsConfig config, int position,
                                             MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_menu:
                confirmDeleteRecord(config);
                break;
            case R.id.run_menu:
                runRecord(config);
                break;
            case R.id.update_menu:
                showEditDialog(config, position);
                break;
        }
        return false;
    }

    /**
     * Both the permission check and checkReady must pass, or nothing starts. Recording is started
     * with the application context.
     */
    private void startRecording() {
        if (!AccessibilityUtil.checkPermissions(activity, null, view -> onAdRefresh(view))) {
            return;
        }
        if (!AccessibilityUtil.checkReady(activity)) {
            return;
        }
        AccessibilitySimulateManager.startRecord(App.getInstance());
    }

    /**
     * Same two checks as startRecording, then the shared RecordManager plays the config.
     */
    private void runRecord(EventsConfig config) {
        if (!AccessibilityUtil.checkPermissions(activity, null, view -> onAdRefreshClick(view))) {
            return;
        }
        if (!AccessibilityUtil.checkReady(activity)) {
            return;
        }
        RecordManager.getInstance().play(config);
    }

    private void onAdRefreshClick(View view) {
        adController.show();
    }

    /**
     * Replaces the entry at the index captured when the popup opened, saves the whole list and
     * sends a change broadcast through BroadcastHelper.
     */
    private void updateRecord(int position, EventsConfig config) {
        records.set(position, config);
        EventsStore.saveRecordConfigList(records);
        BroadcastHelper.sendRecordChangeBroadcast();
    }

    /**
     * Only the record-change action is registered.
     */
    private void registerChangeReceiver() {
        IntentFilter recordFilter = new IntentFilter();
        recordFilter.addAction("com.hz.ACTION_RECORD_CHANGE");
        changeReceiver = new RecordChangeReceiver();
        activity.registerReceiver(changeReceiver, recordFilter);
    }

    /**
     * The list and the empty placeholder always have opposite visibility.
     */
    private void updateEmptyState() {
        if (records.isEmpty()) {
            recordListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recordListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The config is read now so the menu actions act on the tapped row; a position past the end of
     * the list would throw from get.
     */
    private void showRecordPopup(View view, int position) {
        EventsConfig config = records.get(position);
        PopupMenu menu = new PopupMenu(activity, view);
        menu.getMenuInflater().inflate(R.menu.menu_optionmenu, menu.getMenu());
        menu.setOnMenuItemClickListener(item -> onRecordMenuItemSelected(config, position, item));
        menu.setOnDismissListener(menu1 -> onPopupDismissed(menu1));
        menu.show();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // Observers use the fragment as owner, so list updates arrive only after it starts, by
        // which point onFragmentViewCreated has created the adapter.
        recordViewModel = new ViewModelProvider(this).get(EventsListViewModel.class);
        recordViewModel.getEvents().observe(this, this::onRecordsChanged);
        memberViewModel = new ViewModelProvider(this).get(TimestampViewModel.class);
        memberViewModel.getTimestamp().observe(this, countdown -> onMemberChanged(countdown));
        // The receiver is registered before any view exists; any reload it triggers reaches the
        // list through the observer, not directly.
        registerChangeReceiver();
    }

    @Override
    protected void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        refreshView = findView(R.id.pullview_main);
        // The content is inflated without a parent and added to the pull-to-refresh ScrollView, so
        // its children are looked up on contentView.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_record_content, null);
        scrollView = refreshView.getRefreshableView();
        scrollView.addView(contentView);

        recordListView = contentView.findViewById(R.id.record_list);
        emptyView = contentView.findViewById(R.id.iv_list_empty);

        accessibilityButton = contentView.findViewById(R.id.setting_accessibility);
        overlaysButton = contentView.findViewById(R.id.setting_overlays);
        startRecordButton = contentView.findViewById(R.id.start_record);

        recordAdapter = new RecordListAdapter(activity, records);
        recordListView.setAdapter(recordAdapter);
        recordAdapter.setOnMenuClickListener((view1, position) -> showRecordItemMenu(view1, position));
        recordListView.setOnItemClickListener(this);

        bannerContainer = findView(R.id.banner_ll);
        // The container is made visible before loading; the Csj listener hides it again on close.
        bannerContainer.setVisibility(View.VISIBLE);
        if (HuaweiChannelUtil.isHuaweiChannel()) {
            adController = new HuaweiAdController(activity, memberViewModel);
            // The Huawei channel uses the 360x144 banner size here, with its own ad id.
            bannerAd = new HuaweiBannerAd(activity, bannerContainer, getString(R.string.hw_ad_id_banner_record), BannerAdSize.BANNER_SIZE_360_144);
        } else {
            adController = new DefaultAdController(activity, memberViewModel);
            bannerAd = new CsjBannerAd(activity, new CsjBannerAd.BannerAdListener() {
                @Override
                public void onAdShow(View view) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(view);
                }

                @Override
                public void onAdClose() {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                }
            });
        }
        bannerAd.load();
    }

    @Override
    public void onFragmentRefresh() {
        // Reloads through the view model; the result arrives in onRecordsChanged.
        recordViewModel.loadEvents();
    }

    @Override
    protected void onFragmentBindListeners() {
        super.onFragmentBindListeners();
        accessibilityButton.setOnClickListener(view -> onAccessibilityClick(view));
        overlaysButton.setOnClickListener(view -> onOverlaysClick(view));
        startRecordButton.setOnClickListener(view -> onStartRecordClick(view));
        // Pull-down just ends the gesture. Pull-up redraws from the current records without
        // reloading them, sets the updated label to the current time and ends the gesture.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> base) {
                RecordFragment.this.refreshView.finishPullDown();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> base) {
                recordAdapter.notifyDataSetChanged();
                updateEmptyState();
                refreshView.setLastUpdatedLabel(DateUtil.nowMonthMinute());
                refreshView.finishPullUp();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null check means destroy only unregisters a receiver that was actually created.
        if (changeReceiver != null) {
            activity.unregisterReceiver(changeReceiver);
        }
        bannerAd.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Looks up the tapped config from the adapter; a row tap does nothing else.
        EventsConfig config = (EventsConfig) parent.getAdapter().getItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isAccessibilityOpen = AccessibilityUtil.isAccessibilityEnabled(activity);
        boolean isOverlaysOpen = AccessibilityUtil.canDrawOverlays(activity);
        // Each button is hidden once its permission is granted and shown while the permission is
        // missing. The check runs on every resume because the settings screens are opened from
        // here.
        accessibilityButton.setVisibility(isAccessibilityOpen ? View.GONE : View.VISIBLE);
        overlaysButton.setVisibility(!isOverlaysOpen ? View.VISIBLE : View.GONE);
    }

    class RecordChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.infoWithTag("KvRecordChangeBroadcastReceiver",
                    "录制信息kv中的值改变！");
            // Every broadcast this receiver gets triggers a reload, with no other check.
            recordViewModel.loadEvents();
        }
    }
}
