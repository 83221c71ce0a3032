package data;

import android.content.Context;

import com.hz.ack.entity.AppMember;
import com.hz.ack.network.ApiClient;
import com.hz.ack.network.BaseReponse;
import com.hz.ack.network.ResponseCallback;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;

import app.network.api.AuthApi;
import app.user.LoginChecker;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Refreshes the stored member from the server while logged in, the way the splash does: a new
 * member replaces the stored one, and a failed refresh or a null member clears the session.
 */
public class DataSync {

    public static void sync(Context context) {
        // Without a session no request is sent, and nothing is cleared.
        if (!LoginChecker.isLoggedIn(context)) {
            return;
        }
        ApiClient.getInstance().create(AuthApi.class).refreshUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<AppMember>(context) {
                    @Override
                    public void onFailure(BaseReponse reponse) {
                        // A server failure and a network error both clear the session, so a
                        // refresh made while offline also logs the user out.
                        clear(context);
                    }

                    @Override
                    public void onError(Throwable e, boolean isUnexpectedError) {
                        clear(context);
                    }

                    @Override
                    public void onSuccess(BaseReponse<AppMember> reponse) {
                        if (reponse.getData() == null) {
                            clear(context);
                        } else {
                            // Only the member is replaced, and the stored token is kept.
                            SpUtil.putString(context, "KEY_MEMBER_INFO", JsonUtil.toJson(reponse.getData()));
                        }
                    }
                });
    }

    private static void clear(Context context) {
        // Both keys are removed together, so no half session remains.
        SpUtil.putString(context, "KEY_MEMBER_INFO", null);
        SpUtil.putString(context, "KEY_MEMBER_TOKEN", null);
    }
}
