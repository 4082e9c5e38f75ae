/*
 * Shows a full-screen, immersive loading dialog with one line of text, whose style, layout and
 * text view are all found by resource name at runtime. An optional Callback changes how back
 * presses work. With a callback, onCreate makes the dialog non-cancelable and a back press only
 * reports onCancel, because Dialog's own back handling cancels only cancelable dialogs.
 */
package com.nordevik.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

    /**
     * Hides the navigation and status bars and lays the content out behind them. It runs from both
     * constructors and again in onCreate, so the flags are set both before and after the content
     * view exists.
     */
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();

        // The layout and the text view id are looked up by name; if either name is missing,
        // getIdentifier gives 0.
        this.setContentView(this.context.getResources().getIdentifier("nordevik_progressbar", "layout", this.context.getPackageName()));
        TextView text = this.findViewById(this.context.getResources().getIdentifier("nordevik_progress_text", "id", this.context.getPackageName()));
        text.setText(this.message);
        // Only a dialog built with a callback becomes non-cancelable; without one it keeps
        // Dialog's default back and outside-touch behavior.
        if (this.callback != null) {
            this.setCancelable(false);
        }

        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Without a callback, super cancels the dialog as usual. With one, the dialog is not
     * cancelable, so super does nothing and the back press ends as the onCancel call.
     */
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
