/*
 * Builds a dialog from a given layout that spans the full display width, sits at the requested
 * gravity and can hide the status and navigation bars. The constructor shows the dialog itself, so
 * a subclass's own constructor code runs after the dialog is already visible.
 */
package com.evsavex.smartpossdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseFullScreenDialog extends Dialog {
    public Context iContext;

    @SuppressLint("ResourceType")
    public BaseFullScreenDialog(Context context, int layoutResId, int grav, int height, boolean showSystemBars) {
        super(context, R.style.DialogStyle);
        this.iContext = context;
        setContentView(layoutResId);
        Window window = getWindow(); //得到对话框的窗口
        WindowManager.LayoutParams lParams = window.getAttributes();
        window.setGravity(grav); //设置窗口位置吸附属性
        DisplayMetrics dis = context.getResources().getDisplayMetrics();
        lParams.width = dis.widthPixels; //设置宽度
        // A height of 0 means the full display height; any other value is used as a pixel height.
        if (height == 0) {
            lParams.height = dis.heightPixels; //设置高度
        } else {
            lParams.height = height;
        }

        if (!showSystemBars) {
            // 隐藏状态栏
            View decorView = window.getDecorView();
            int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // On API 30 and later, content is also laid out behind the hidden bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false);
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            decorView.setSystemUiVisibility(flags);
        }
        // Width and height are edited on the attributes object, and setAttributes applies them to
        // the window.
        window.setAttributes(lParams);
        show();
    }
}
