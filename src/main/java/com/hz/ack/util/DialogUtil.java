/*
 * Creates and shows dialogs: a non-cancelable loading dialog, and a plain alert with a title and a
 * message. The loading dialog is built from the dialog_loading layout with an animated image and a
 * message. showLoadingDialog creates and shows it in one step; the returned Dialog is what
 * dismissDialog should later receive. dismissDialog accepts null, so a caller can dismiss a dialog
 * that was never created.
 */
package com.hz.ack.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hz.ack.R;

public class DialogUtil {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout's own root parameters, which is why
        // setContentView below passes explicit fill-parent parameters.
        View v = inflater.inflate(R.layout.dialog_loading, null);
        LinearLayout layout = v.findViewById(R.id.dialog_view);
        ImageView loadingImage = v.findViewById(R.id.img);
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation);
        loadingImage.startAnimation(loadingAnimation);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loginingDlg);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }


    /**
     * 关闭动画
     */
    public static void dismissDialog(Dialog mDialog) {
        if (mDialog != null) mDialog.dismiss();
    }

    public static AlertDialog showAlert(Context context, String title , String desc){
        // show() builds and displays the alert at once, so the returned AlertDialog is already
        // visible. No buttons are set.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(desc)
                .show();
    }

    /**
     * 显示加载动画
     */
    public static Dialog showLoadingDialog(Context context, String desc) {
        Dialog dialog = createLoadingDialog(context, desc);
        dialog.show();
        return dialog;
    }
    /**
     * 空实现
     *
     *@param context
     *@param title 标题
     *@param message 内容
     *@param btn
     */
    public static void showMessageDialog(final Context context, String title, String message, String btn) {
    }
}
