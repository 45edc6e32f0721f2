/*
 * show posts the timeout runnable on a main-looper Handler. Either dismiss or a loss of window
 * focus removes it.
 */
package com.elvator.gamecenter.payment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elvator.gamecenter.sdk.R;

/**
 * 支付加载框：显示后 CONNECT_TIMEOUT 内仍在前台未关闭，视为连接超时，自行关闭并通知 DisMissListener；
 * 调用方主动 dismiss 或被其它页面（如商店支付页）盖住时不计超时
 */
public class PLoadingDialog extends Dialog {
    /**
     * 30 * 1000 = 30000 ms, so a dialog shown and kept focused for 30 s fires the timeout.
     */
    private static final long CONNECT_TIMEOUT = 30 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DisMissListener disMissListener;
    /**
     * Dismisses first and then notifies, so the listener sees the dialog already closed. Removing
     * this runnable inside dismiss does no harm while it runs.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
            disMissListener.onDisMiss();
        }
    };

    public interface DisMissListener {
        void onDisMiss();
    }

    public PLoadingDialog(Context context, DisMissListener disMissListener) {
        super(context);
        this.disMissListener = disMissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus cancels the timer for good. Regaining focus does not re-post it, so a
        // dialog that was covered once never times out.
        if (!hasFocus) {
            handler.removeCallbacks(timeout);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeout);
        super.dismiss();
    }
}
