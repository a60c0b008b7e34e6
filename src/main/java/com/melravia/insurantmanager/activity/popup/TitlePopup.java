/*
 * A focusable drop-down menu, opened under the pager header's add button, that offers three ways
 * to add a policy. The constructor sets touch behaviour, caches the screen size and inflates the
 * menu layout, then initUI binds the buttons. Photo mode and manual mode each close the menu and
 * start their activity, while mail mode closes it and shows a notice dialog. show() places the
 * window near the right side of the screen, just below the anchor.
 */
package com.melravia.insurantmanager.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bigkoo.alertview.AlertView;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.manualMode.ManualFirstStepActivity;
import com.melravia.insurantmanager.activity.photoActivity;
import com.melravia.insurantmanager.utils.DisplayUtil;

public class TitlePopup extends PopupWindow {

    private Context mContext;
    private Rect mRect = new Rect();
    /**
     * Reused buffer for the anchor's on-screen x and y, refilled on each show call.
     */
    private final int[] mLocation = new int[2];
    /**
     * Read once in the constructor; show() uses only the width.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public TitlePopup(Context context) {
        this(context, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public TitlePopup(Context context, int width, int height) {
        this.mContext = context;

        // 设置可以获取焦点
        setFocusable(true);
        // 设置可以触摸
        setTouchable(true);
        // 设置点击外部可以关闭
        setOutsideTouchable(true);

        // 获得屏幕的高度和宽度
        mScreenWidth = DisplayUtil.getScreenWidth(mContext);
        mScreenHeight = DisplayUtil.getScreenHeight(mContext);

        // 设置弹窗大小
        setWidth(width);
        setHeight(height);

        // 设置弹窗背景
        setBackgroundDrawable(new BitmapDrawable());

        setContentView(LayoutInflater.from(mContext).inflate(
                R.layout.pop_window, null));

        initUI();
    }

    private void initUI() {
        // ACTION_OUTSIDE touches dismiss the menu and are consumed. Returning false for every
        // other event lets the popup handle it normally.
        setTouchInterceptor(new View.OnTouchListener() {
            // 如果触摸位置在窗口外面则关闭弹窗
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    TitlePopup.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        Button photo_mode = (Button) getContentView().findViewById(
                R.id.photoMode);
        photo_mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Each mode button dismisses the menu before launching its screen, so the menu is
                // not still open when the user comes back.
                TitlePopup.this.dismiss();
                mContext.startActivity(new Intent(mContext,photoActivity.class));
            }
        });
        Button manual_mode = (Button) getContentView().findViewById(
                R.id.manualMode);
        manual_mode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                TitlePopup.this.dismiss();
                mContext.startActivity(new Intent(mContext,ManualFirstStepActivity.class));

            }
        });
        Button mail_mode=(Button)getContentView().findViewById(R.id.mailMode);
        mail_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitlePopup.this.dismiss();
                AlertView alertView=new AlertView("温馨提醒","亲，该功能将于近期上线，尽情期待...",null,new String[]{"确定"},null,mContext, AlertView.Style.Alert, null);
               alertView.show();
            }
        });
    }

    public void show(View anchor) {
        //得到 anchor在屏幕上的位置
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());
        int LIST_PADDING=10;
        // x = screen width minus 10 minus half the popup width, and y = the anchor's bottom edge.
        // For a 1080-pixel screen and a 400-pixel-wide popup, x = 1080 - 10 - 200 = 870. Only the
        // bottom of mRect is used.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mScreenWidth-LIST_PADDING-getWidth()/2, mRect.bottom);
    }

}
