/*
 * Home screen for click scripts: it lists saved EventsConfig entries, opens the accessibility and
 * overlay settings, starts the floating click panel service, and shows an ad banner plus a
 * countdown banner. The list comes from EventsConfigListViewModel, whose LiveData refills the
 * events list that the adapter reads. A broadcast receiver reloads that list whenever ClickStore
 * is rewritten, including after a delete made here. TimestampViewModel supplies a deadline that a
 * one-second Handler ticker turns into banner text until the deadline passes. Observers are
 * attached in onFragmentCreate, views and ads are built in onFragmentViewCreated, and onDestroy
 * undoes the receiver, the ad and any pending ticker posts.
 */
package com.hz.ack.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ads.BannerAdSize;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.activity.InstructionsActivity;
import com.hz.ack.activity.ParamsSetActivity;
import com.hz.ack.adapter.ClickListAdapter;
import com.hz.ack.base.App;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.csj_ad.AdController;
import com.hz.ack.csj_ad.BannerAd;
import com.hz.ack.csj_ad.CsjBannerAd;
import com.hz.ack.csj_ad.DefaultAdController;
import com.hz.ack.csj_ad.HuaweiAdController;
import com.hz.ack.csj_ad.HuaweiBannerAd;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.ui.ButtonMainView1;
import com.hz.ack.util.AccessibilityUtil;
import com.hz.ack.util.Constants;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.HuaweiChannelUtil;
import com.hz.ack.viewModel.EventsConfigListViewModel;
import com.hz.ack.viewModel.TimestampViewModel;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ClickFragment extends BaseFragment {

    private final static String TAG = "ClickFragment";

    /**
     * These custom buttons are looked up in onFragmentViewCreated. The accessibility and overlays
     * buttons get their background and description rewritten on each resume.
     */
    private ButtonMainView1 accessibilityButton;
    private ButtonMainView1 overlaysButton;
    private ButtonMainView1 startClickButton;
    private ButtonMainView1 scriptListButton;
    private ButtonMainView1 paramsButton;
    private ButtonMainView1 bannerButton;
    private ButtonMainView1 countdownButton;

    private ListView clickListView;
    private View emptyView;
    private TextView testClickText;
    /**
     * Counter for the hidden test-click text; startClicking resets it to zero before running its
     * checks.
     */
    private int clickCount;
    private ClickListAdapter clickAdapter;
    private EventsConfigListViewModel clickViewModel;
    private ClickChangeReceiver changeReceiver;

    /**
     * Shared backing list: the adapter gets this same instance, so onEventsChanged clears and
     * refills it in place instead of replacing it, and the delete path removes from it before
     * saving.
     */
    private List<EventsConfig> events = new ArrayList<>();
    /**
     * Deadline in seconds from TimestampViewModel, compared with DateUtil.currentTimeSeconds(); a
     * value of zero or less stops the ticker on its next run.
     */
    private long countdownDeadline = 0;

    private AdController adController;
    private BannerAd bannerAd;
    private TimestampViewModel memberViewModel;
    private LinearLayout bannerContainer;

    /**
     * Both strings are read from the App instance at field initialization, so they exist before
     * any view does.
     */
    String bannerDescDefault = App.getInstance().getString(R.string.home_banner_desc_1);
    String bannerDescFree = App.getInstance().getString(R.string.home_banner_desc_free);

    /**
     * The ticker re-posts itself every 1000 ms while the deadline is ahead. Example: with a
     * deadline of 1000 and a current time of 940 the difference is 60, so the free description and
     * a formatted remaining time are shown and the next tick is queued. Once the current time
     * reaches 1000, the default description is restored and no further tick is posted.
     */
    Runnable countdownTicker = new Runnable() {
        @Override
        public void run() {
            // The Handler can still run a queued tick after the fragment is detached, and the
            // countdown button must not be touched then.
            if (!isAdded()) {
                return;
            }
            if (countdownDeadline <= 0) {
                getHandler().removeCallbacks(this);
                return;
            }
            long currentTime = DateUtil.currentTimeSeconds();
            long diffSeconds = countdownDeadline - currentTime;
            // Only the description is reset at expiry; the sub text keeps its last formatted
            // value.
            if (diffSeconds <= 0) {
                countdownButton.setButtonDesText(bannerDescDefault);
                getHandler().removeCallbacks(this);
            } else {
                countdownButton.setButtonDesText(bannerDescFree);
                String pattern = "%d时%02d分%02d秒";
                countdownButton.setButtonSubText(DateUtil.formatDurationWithPattern(diffSeconds, pattern));
                // 每隔一秒再次检测
                getHandler().postDelayed(this, 1000);
            }
        }
    };

    private void observeViewModels() {
        // Both models are scoped to the fragment itself. Observing with the fragment as owner
        // means values arrive only once it is started, after onFragmentViewCreated has built the
        // adapter and list views these callbacks use.
        clickViewModel = new ViewModelProvider(this).get(EventsConfigListViewModel.class);
        clickViewModel.getConfigs().observe(this, this::onEventsChanged);
        memberViewModel = new ViewModelProvider(this).get(TimestampViewModel.class);
        memberViewModel.getTimestamp().observe(this, this::onCountdownChanged);
    }

private void onListItemMenu(View view, int position) {
        showItemMenu(view, position);
    }

    private void openInstructions(View view) {
        activity.startActivity(InstructionsActivity.class);
    }

    private void onBannerClick(View view) {
        adController.show();
    }

    /**
     * Clear-and-add keeps the adapter's list reference valid; assigning a new list to events would
     * leave the adapter showing the old one.
     */
    private void onEventsChanged(List<EventsConfig> list) {
        events.clear();
        events.addAll(list);
        clickAdapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Any earlier queued tick is removed first so only one ticker chain runs; without this, each
     * new timestamp would add another once-per-second chain. The first redraw happens a second
     * later, not immediately.
     */
    private void onCountdownChanged(Long countdown) {
        countdownDeadline = countdown;
        getHandler().removeCallbacks(countdownTicker);
        getHandler().postDelayed(countdownTicker, 1000);
    }

    View.OnClickListener clickListener = view -> onButtonClick(view);

    /**
     * One listener serves every main button, switched on view id; the open-script-list and params
     * buttons both open ParamsSetActivity.
     */
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.setting_accessibility:
                AccessibilityUtil.openAccessibilitySettings(activity);
                break;
            case R.id.setting_overlays:
                AccessibilityUtil.openOverlaySettings(activity);
                break;
            case R.id.start_clicking:
                // -1 is sent as the panel's action data instead of a list position; the row menu's
                // run item passes the tapped row's index.
                startClicking(-1);
                break;
            case R.id.open_script_list_bt:
                Intent intent2 = new Intent();
                intent2.setClass(activity, ParamsSetActivity.class);
                startActivity(intent2);
                break;
            case R.id.params_setting:
                Intent intent1 = new Intent();
                intent1.setClass(activity, ParamsSetActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_test_click:
                //测试打卡点击
                clickCount++;
                testClickText.setText(clickCount + "");
                break;
            default:
                break;

        }
    }

    /**
     * Callback handed to AccessibilityUtil.checkPermissions; it shows the ad controller.
     */
    private void onPermissionResult(View view) {
        adController.show();
    }

private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Removes by object and persists the whole list. The broadcast then makes every listening
     * receiver, including this fragment's own, reload configs from the store.
     */
    private void deleteItem(EventsConfig config, DialogInterface dialog, int which) {
        dialog.dismiss();
        // indexOf and remove both match by equals, so the first equal entry is removed, and the
        // log shows -1 if none matches.
        Logger.infoWithTag(TAG, "删除的元素索引：" + events.indexOf(config));
        events.remove(config);
        // The whole list is written back, not a single entry.
        ClickStore.saveEventsConfigList(events);
        Intent intent = new Intent("com.hz.ACTION_CLICK_CHANGE");
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * The config is captured now, so the dialog text names the item that was tapped and the
     * delete removes that item.
     */
    private void showItemMenu(View view, int position) {
        EventsConfig config = events.get(position);
        PopupMenu popupMenu = new PopupMenu(activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_click_list, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(position, config, item));
        popupMenu.setOnDismissListener(menu -> onPopupDismissed(menu));
        popupMenu.show();
    }

    private static void onPopupDismissed(PopupMenu menu) {
    }

    /**
     * Position and config were captured when the menu opened. Delete asks for confirmation first;
     * run starts the panel with that row's index.
     */
    private boolean onMenuItemSelected(int position, EventsConfig config,
                                       MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_menu:
                new AlertDialog.Builder(activity)
                        .setTitle("删除录制")
                        .setMessage("确定要删除录制【" + config.getName() + "】！")
                        .setNegativeButton("取消", (dialog, which) -> dismissDialog(dialog, which))
                        .setPositiveButton("删除", (dialog, which) -> deleteItem(config, dialog, which))
                        .show();
                break;
            case R.id.run_menu:
                startClicking(position);
                break;
        }
        // Returning false reports every item click to PopupMenu as not consumed.
        return false;
    }

    /**
     * When home ads are off, the container is hidden. Otherwise only a load is requested and
     * showing is left to the banner; for the Csj banner that happens through its onAdShow
     * callback.
     */
    private void refreshBannerVisibility() {
        if (!AppConfig.serverConfig.isShowAdHome()) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerAd.load();
        }
    }

    /**
     * The counter resets even if a check fails. The service starts only after both the permission
     * check and checkReady pass; if either fails, the method returns without starting anything.
     * The service is then started from the application context with the SHOW action type and the
     * position.
     */
    private void startClicking(int position) {
        clickCount = 0;
        testClickText.setText(clickCount + "");
        if (!AccessibilityUtil.checkPermissions(activity, null, view -> onPermissionResult(view))) {
            return;
        }
        if (!AccessibilityUtil.checkReady(activity)) {
            return;
        }
        Intent intent = new Intent(activity, OpenClickPanelService.class);
        intent.putExtra("action", Constants.FloatingActionType.SHOW);
        intent.putExtra("action_data", position);
        App.getInstance().startService(intent);
    }

    /**
     * Registers on the host activity; onDestroy unregisters it.
     */
    private void registerChangeReceiver() {
        // Member-info changes only refresh the banner; click changes reload the list from the
        // store.
        IntentFilter clickFilter = new IntentFilter();
        clickFilter.addAction("com.pst.ACTION_MEMBER_INFO_CHANGE");
        clickFilter.addAction("com.hz.ACTION_CLICK_CHANGE");
        changeReceiver = new ClickChangeReceiver();
        activity.registerReceiver(changeReceiver, clickFilter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_click;
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        // Observers are attached before the view exists; observeViewModels explains why the
        // callbacks still find the views built.
        observeViewModels();
    }

    @Override
    protected void onFragmentViewCreated(View view, Bundle savedInstanceState) {
        accessibilityButton = findView(R.id.setting_accessibility);
        overlaysButton = findView(R.id.setting_overlays);
        startClickButton = findView(R.id.start_clicking);
        scriptListButton = findView(R.id.open_script_list_bt);
        paramsButton = findView(R.id.params_setting);
        bannerButton = findView(R.id.home_banner);
        countdownButton = findView(R.id.home_banner_1);

        // The countdown banner is hidden only on a Huawei device when Huawei ads are turned off.
        if (!AppConfig.showAdHuawei && HuaweiChannelUtil.isHuawei()) {
            countdownButton.setVisibility(View.GONE);
        } else {
            countdownButton.setVisibility(View.VISIBLE);
        }

        testClickText = findView(R.id.tv_test_click);
        clickListView = findView(R.id.click_list);
        emptyView = findView(R.id.iv_list_empty);

        // The test text stays wired to the click listener but starts hidden.
        testClickText.setVisibility(View.GONE);

        testClickText.setOnClickListener(clickListener);
        accessibilityButton.setOnClickListener(clickListener);
        overlaysButton.setOnClickListener(clickListener);
        startClickButton.setOnClickListener(clickListener);
        scriptListButton.setOnClickListener(clickListener);
        paramsButton.setOnClickListener(clickListener);

        // The adapter keeps a reference to events, so later in-place changes show after
        // notifyDataSetChanged.
        clickAdapter = new ClickListAdapter(activity, events);
        clickAdapter.setOnMenuClickListener((view1, position) -> onListItemMenu(view1, position));
        clickListView.setAdapter(clickAdapter);

        bannerButton.setOnClickListener(view1 -> openInstructions(view1));
        countdownButton.setOnClickListener(view1 -> onBannerClick(view1));
        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.home_banner_desc_end));
        // An exclusive span cannot have zero length, so an empty string resource would throw here.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4d8ade")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//SPAN_EXCLUSIVE_EXCLUSIVE spans cannot have a zero length
        bannerButton.setButtonDesText(getString(R.string.home_banner_desc));
        bannerButton.setButtonSubText(ssb);

        registerChangeReceiver();

        bannerContainer = findView(R.id.banner_ll_2);
        // The Huawei channel gets the Huawei controller and a banner that is handed the container.
        // Other channels get the default controller and a Csj banner whose listener fills and
        // shows, or clears and hides, the container itself. Both controllers receive the same
        // TimestampViewModel that drives the countdown.
        if (HuaweiChannelUtil.isHuaweiChannel()) {
            adController = new HuaweiAdController(activity, memberViewModel);
            bannerAd = new HuaweiBannerAd(activity, bannerContainer, getString(R.string.hw_ad_id_banner_click), BannerAdSize.BANNER_SIZE_360_57);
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
        // This runs after bannerAd is assigned, since the branch that does not hide the container
        // loads it.
        refreshBannerVisibility();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        // Asks the view model to reload; the result returns through onEventsChanged.
        clickViewModel.loadConfigs();
    }

    /**
     * The list and the empty placeholder always have opposite visibility; an empty events list
     * shows only the placeholder.
     */
    private void updateEmptyState() {
        if (events.isEmpty()) {
            clickListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            clickListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver and the ad are released before super, and the handler is cleared
        // afterwards, so no broadcast or ticker callback survives the fragment.
        activity.unregisterReceiver(changeReceiver);
        bannerAd.onDestroy();
        super.onDestroy();
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both states are read on every resume because the user may come back from the settings
        // screens that the two buttons open.
        boolean isAccessibilityOpen = AccessibilityUtil.isAccessibilityEnabled(activity);
        boolean isOverlaysOpen = AccessibilityUtil.canDrawOverlays(activity);
        accessibilityButton.setSelectedBg(isAccessibilityOpen);
        overlaysButton.setSelectedBg(isOverlaysOpen);

        String accessText = getString(isAccessibilityOpen ? R.string.open_acc_per_btn_txt_des_1 : R.string.open_acc_per_btn_txt_des);
        String overlaysText = getString(isOverlaysOpen ? R.string.open_overlays_per_btn_txt_des_1 : R.string.open_overlays_per_btn_txt_des);

        accessibilityButton.setButtonDesText(accessText);
        overlaysButton.setButtonDesText(overlaysText);
    }

    @Override
    public void onStart() {
        // The timestamp is reloaded on both start and stop; on start the reload happens before
        // super.onStart.
        memberViewModel.loadTimestamp();
        super.onStart();
    }

    @Override
    public void onStop() {
        memberViewModel.loadTimestamp();
        super.onStop();
    }

    class ClickChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is tied to the activity, so a broadcast can arrive while the fragment is
            // not added. The isAdded check keeps it from touching views or the ad.
            if (!isAdded()) {
                return;
            }
            String action = intent.getAction();
            // The filter only admits these two actions, so getAction returns one of them.
            if (action.equals("com.pst.ACTION_MEMBER_INFO_CHANGE")) {
                refreshBannerVisibility();
            } else if (action.equals("com.hz.ACTION_CLICK_CHANGE")) {
                Logger.infoWithTag("KvRecordChangeBroadcastReceiver",
                        "录制信息kv中的值改变！");
                clickViewModel.loadConfigs();
            }
        }
    }
}
