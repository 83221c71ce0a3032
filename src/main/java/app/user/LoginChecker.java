/*
 * Decides whether a user is logged in from two stored preference values, a member object and a
 * token. From a fragment or an activity, it opens LoginWXActivity when the check fails.
 */
package app.user;

import android.content.Context;
import android.content.Intent;

import com.hz.ack.activity.LoginWXActivity;
import com.hz.ack.base.BaseFragment;
import com.hz.ack.entity.AppMember;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StringUtil;
import com.melvetix.activity.BaseActivity;

public class LoginChecker {

    public static boolean isLoggedIn(Context context) {
        // Any exception while reading preferences counts as logged out instead of propagating.
        try {
            AppMember member = SpUtil.getObject(context, "KEY_MEMBER_INFO", AppMember.class);
            String token = SpUtil.getString(context, "KEY_MEMBER_TOKEN");
            // Both must hold: a stored member without a token still counts as logged out.
            return member != null && StringUtil.isNotEmpty(token);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean requireLoginFrom(BaseFragment from) {
        boolean loggedIn = isLoggedIn(from.getActivity());
        if (!loggedIn) {
            // The login screen is started, yet false is still returned, so callers should stop
            // their own action.
            from.startActivity(new Intent(from.getActivity(), LoginWXActivity.class));
        }
        return loggedIn;
    }

    public static boolean requireLogin(BaseActivity from) {
        boolean loggedIn = isLoggedIn(from);
        if (!loggedIn) {
            from.startActivity(new Intent(from, LoginWXActivity.class));
        }
        return loggedIn;
    }
}
