/*
 * Builds the user page: a fixed seven-row menu, a login area and a member card whose texts and
 * avatar come from the member object stored under KEY_MEMBER_INFO. menuItems is filled in initData
 * and handed to the adapter in initView. refreshMemberInfo re-reads the stored member when the
 * view is set up, on loadData, on onResume and whenever the member-info-change broadcast arrives.
 * The member card and a 200dp header appear only when the server config enables VIP; otherwise the
 * card is hidden and the header is 150dp. Menu taps are dispatched by position, so the order in
 * initData must match the switch in onItemClick.
 */
package com.hz.ack.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.activity.ContactUsActivity;
import com.hz.ack.activity.InstructionsActivity;
import com.hz.ack.activity.LoginWXActivity;
import com.hz.ack.activity.MyObjectionActivity;
import com.hz.ack.activity.PrivacyActivity;
import com.hz.ack.activity.UserAgreementActivity;
import com.hz.ack.activity.my.MemberRchargeActivity;
import com.hz.ack.activity.my.MySetActivity;
import com.hz.ack.adapter.MenuListAdapter;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.entity.AppMember;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.DensityUtil;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StringUtil;
import com.melvetix.net.ImageLoader;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户Fragment
 */
public class MyFragment extends BaseFragment implements
    AdapterView.OnItemClickListener, View.OnClickListener{
    private static String TAG = "MyFragment";
    TextView nicknameView;
    TextView memberTypeView;
    TextView expirationView;
    Button upgradeButton;
    ImageView avatarView;
    MenuListAdapter menuAdapter;
    ListView listView;
    /**
     * Holds one map per row with the keys ItemText and ItemImage, plus group on rows that start a
     * new group.
     */
    ArrayList<Map<String, Object>> menuItems = new ArrayList<>();
    LinearLayout loginLayout;
    ConstraintLayout memberCard;
    ConstraintLayout titleLayout;

    /**
     * Reloaded from storage on every refresh; null shows the default avatar and the login prompt.
     */
    AppMember member;

    private ImageLoader imageLoader;

    private MemberInfoReceiver memberReceiver;

    @Override
    protected int getLayoutResId() {
        return R.layout.my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String titles[] = new String[] {"分享好友", "使用教程",
                "用户协议", "隐私政策", "意见反馈", "联系我们", "设置"};

        // Must have the same length and order as titles, since the loop indexes both with i. A
        // shorter array would throw ArrayIndexOutOfBoundsException.
        Integer icons[] = new Integer[] {
            R.drawable.ic_my_0, R.drawable.ic_my_3,
            R.drawable.ic_my_5, R.drawable.ic_my_6,
            R.drawable.ic_my_7, R.drawable.ic_my_8,
                R.drawable.ic_my_set,
        };
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", titles[i]);
            map.put("ItemImage", icons[i]);
            // 标记新分组的起始项
            if(i == 1 || i == 3 || i == 5){
                // Only rows 1, 3 and 5 (tutorial, privacy policy, contact us) get group=1; the
                // other rows have no group key at all.
                map.put("group", 1);
            }
            menuItems.add(map);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        imageLoader = ImageLoader.getInstance(activity);
        listView = findView(R.id.my_listview);
        loginLayout = findView(R.id.login_layout);
        memberCard = findView(R.id.my_member_ctl);
        titleLayout = findView(R.id.title_cl);
        memberTypeView = findView(R.id.member_type_text);
        expirationView = findView(R.id.expiration_time_text);
        upgradeButton = findView(R.id.upgrade_to_member_button);
        nicknameView = findView(R.id.nickname);
        avatarView = findView(R.id.member_head_iv);

        menuAdapter = new MenuListAdapter(activity, menuItems);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);

        loginLayout.setOnClickListener(this);
        memberCard.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParam = titleLayout.getLayoutParams();
        // The header height follows the card's visibility, so the extra space exists only when the
        // card is shown.
        if(AppConfig.serverConfig.isEnabledVip()){
            memberCard.setVisibility(View.VISIBLE);
            layoutParam.height = DensityUtil.dp2px(activity, 200);
            titleLayout.setLayoutParams(layoutParam);
        }else{
            memberCard.setVisibility(View.GONE);
            layoutParam.height = DensityUtil.dp2px(activity, 150);
            titleLayout.setLayoutParams(layoutParam);
        }
        // Fills the card once now, then listens for member-info changes until onDestroy
        // unregisters the receiver.
        refreshMemberInfo();
        registerMemberReceiver();
    }

    @Override
    public void loadData() {
        super.loadData();
        refreshMemberInfo();
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppUtils2.isRapidClick flags the click, so neither case below runs
        // for it.
        if (AppUtils2.isRapidClick(v)) return;
        switch (v.getId()) {
            case R.id.login_layout:
                // Opens login only when not logged in; a tap while logged in does nothing. The
                // login screen is started with request code 100.
                if(!AppUtils2.isLoggedIn(activity)){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginWXActivity.class);
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.my_member_ctl:
                MemberRchargeActivity.start(activity);
                break;
        }
    }

    private void refreshMemberInfo(){
        // Skips the refresh while the fragment is not attached, since the broadcast or loadData
        // can arrive at any time.
        if(!isAdded()) return;
        member = SpUtil.getObject(activity, "KEY_MEMBER_INFO", AppMember.class);
        Logger.infoWithTag(TAG, "用户信息：" + member);
        // Resets all three card texts to their defaults first. That way a member who logs out or
        // no longer qualifies does not keep the old type, expiry and button text. Only the
        // verified-member branch overwrites them.
        memberTypeView.setText(R.string.my_member_type_text);
        expirationView.setText(R.string.my_member_expiration_time_text);
        upgradeButton.setText(R.string.my_member_button_text);
        if(member == null){
            avatarView.setImageResource(R.mipmap.my_default_nan);
            nicknameView.setText(R.string.my_login_text);
        }else {
            nicknameView.setText(member.getNickName());
            // An empty avatar gets a fixed image. Otherwise the avatar value is passed to
            // imageLoader along with my_default_nan.
            if(StringUtil.isEmpty(member.getAvatar())){
                avatarView.setImageResource(R.mipmap.tx_man_3);
            } else {
                imageLoader.display(member.getAvatar(), avatarView, R.mipmap.my_default_nan);
            }
            if(member.verifyIsMember()){
                memberTypeView.setText("" + member.getMemberTypeName());
                String expiration = "未获取到";
                // A verified member with no expiration time shows 未获取到 in place of a date.
                if(member.getExpirationTime() != null){
                    expiration = DateUtil.formatDate(member.getExpirationTime());
                }
                expirationView.setText("到期日期 " + expiration);
                upgradeButton.setText(R.string.my_member_button_text_1);
            }
        }
    }

    class MemberInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again, although the filter registered in initView admits only this
            // one.
            if(intent.getAction().equals("com.pst.ACTION_MEMBER_INFO_CHANGE")){
                refreshMemberInfo();
            }
        }
    }

    /**
     * 注册会员信息变化广播接收器
     */
    private void registerMemberReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pst.ACTION_MEMBER_INFO_CHANGE");
        memberReceiver = new MemberInfoReceiver();
        activity.registerReceiver(memberReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initView, after the superclass has run its own
        // onDestroy.
        activity.unregisterReceiver(memberReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the titles order in initData: 0 share, 1 tutorial, 2 user agreement, 3
        // privacy policy, 4 feedback, 5 contact us, 6 settings. Sharing formats my_shape_text with
        // the APK update URL and sends it as plain text through a chooser.
        switch (position){
            case 0:
                String shareText = getResources().getString(R.string.my_shape_text, AppConfig.apkUpdateUrl);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, "分享"));
                break;
            case 1:
                activity.startActivity(InstructionsActivity.class);
                break;
            case 2:
                activity.startActivity(UserAgreementActivity.class);
                break;
            case 3:
                activity.startActivity(PrivacyActivity.class);
                break;
            case 4:
                activity.startActivity(MyObjectionActivity.class);
                break;
            case 5:
                activity.startActivity(ContactUsActivity.class);
                break;
            case 6:
                activity.startActivity(MySetActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored member each time the page returns, for example when the user comes
        // back from the login screen opened with request code 100.
        refreshMemberInfo();
    }
}
