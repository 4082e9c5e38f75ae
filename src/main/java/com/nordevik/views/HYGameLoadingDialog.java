package com.nordevik.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class HYGameLoadingDialog extends Dialog {
    private String message = "";
    private Context context;
    private HYGameLoadingDialog.Callback callback;

    public HYGameLoadingDialog(Context context, String msg) {
        super(context, context.getResources().getIdentifier("HYGame_Loading_Dialog", "style", context.getPackageName()));
        this.message = msg;
        this.context = context;
        hideBottomUIMenu();
    }


    public HYGameLoadingDialog(Context context, String msg, HYGameLoadingDialog.Callback cb) {
        super(context, context.getResources().getIdentifier("HYGame_Loading_Dialog", "style", context.getPackageName()));
        this.message = msg;
        this.callback = cb;
        this.context = context;
        hideBottomUIMenu();
    }

    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = 3846;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(134217728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();

        this.setContentView(this.context.getResources().getIdentifier("nordevik_progressbar", "layout", this.context.getPackageName()));
        TextView text = this.findViewById(this.context.getResources().getIdentifier("nordevik_progress_text", "id", this.context.getPackageName()));
        text.setText(this.message);
        if (this.callback != null) {
            this.setCancelable(false);
        }

        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void onBackPressed() {
        if (this.callback != null) {
            this.callback.onCancel();
        }

        super.onBackPressed();
    }

    public interface Callback {
        void onCancel();
    }
}
