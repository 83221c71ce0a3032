package session;

import android.content.Context;

import com.hz.ack.entity.AppMember;
import com.hz.ack.util.SpUtil;
import com.hz.ack.util.StringUtil;

/**
 * Keeps the stored session whole: a member without a token, or a token without a member, is
 * cleared, as LoginChecker counts a session only when both are there.
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void refresh(Context context) {
        AppMember member = SpUtil.getObject(context, "KEY_MEMBER_INFO", AppMember.class);
        String token = SpUtil.getString(context, "KEY_MEMBER_TOKEN");
        // This is true when exactly one of member and token is present; an empty token counts as
        // missing. Both present or both absent are left alone.
        if ((member == null) != StringUtil.isEmpty(token)) {
            SpUtil.putString(context, "KEY_MEMBER_INFO", null);
            SpUtil.putString(context, "KEY_MEMBER_TOKEN", null);
        }
    }
}
