/*
 * Shows a modal, non-cancelable terms prompt over the given Activity, with two tappable phrases in
 * its message text that each open a document page in ContainerActivity. onCreate inflates the
 * view, turns the phrases into links through privacyContentHandler and binds the two buttons. show
 * then stretches the window to the display's full real size. Tapping agree runs the caller's
 * HYGameCb and then dismisses, while refusing only dismisses, so the callback is the caller's only
 * signal of consent.
 */
package com.nordevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.activitys.ContainerActivity;

public class HYGamePrivacyTipsDialog extends Dialog{
    private Activity activity;
    private TextView nordevik_privacy_tips_agree;
    private TextView nordevik_privacy_tips_refuse;
    private TextView nordevik_privacy_tips_message;
    private View view;
    private WindowManager.LayoutParams params;
    /**
     * Invoked once per agree tap, before the dialog closes; the refuse path never calls it.
     */
    private final HYGameCb statusCb;

    public HYGamePrivacyTipsDialog(Activity activity, final HYGameCb statusCb) {
        // The dialog theme is looked up through HYGameRes by the style name
        // HYGame_Activity_Dialog, so that style must exist in the app's resources.
        super(activity, HYGameRes.instance().getStyle(activity,"HYGame_Activity_Dialog"));
        this.activity = activity;
        this.statusCb = statusCb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View decorView = getWindow().getDecorView();
        // Hides the navigation and status bars for this dialog's window so it covers the screen
        // without system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // window size is set in show instead.
        view = LayoutInflater.from(activity).inflate(HYGameRes.instance().getLayoutId(activity,"nordevik_privacy_tips"),null);
        setContentView(view);


        //协议内容设置
        nordevik_privacy_tips_message = view.findViewById(HYGameRes.instance().getId(activity,"nordevik_privacy_tips_message"));
        nordevik_privacy_tips_message.setText(privacyContentHandler());
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
        // would be drawn but would not respond.
        nordevik_privacy_tips_message.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the colored background Android draws behind a link while
        // it is pressed.
        nordevik_privacy_tips_message.setHighlightColor(Color.TRANSPARENT);

        //暂不使用
         nordevik_privacy_tips_refuse = view.findViewById(HYGameRes.instance().getId(activity,"nordevik_privacy_tips_refuse"));
        HYGameClickTool.bind(nordevik_privacy_tips_refuse,   new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },false);
        //同意
        nordevik_privacy_tips_agree = view.findViewById(HYGameRes.instance().getId(activity,"nordevik_privacy_tips_agree"));
        HYGameClickTool.bind(nordevik_privacy_tips_agree,   new Runnable() {
            @Override
            public void run() {
                statusCb.complete();
                dismiss();

            }
        },false);

        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only ways out.
        this.setCancelable(false);

        Window window = getWindow();
        params = window.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Plain assignment replaces every flag already on the window, leaving only
        // FLAG_LOCAL_FOCUS_MODE.
        params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;

        window.setAttributes(params);

    }
    @Override
    public void show() {
        // The window is resized only after super.show(), once onCreate has run and the window has
        // its content.
        super.show();
        int mRealSizeHeight;
        int mRealSizeWidth;
        WindowManager  windowManager = (WindowManager) activity.getApplication().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize includes the area taken by system bars, so on a 1080x2340 panel the width
        // becomes 1080 and the height 2340.
        display.getRealSize(outPoint);
        mRealSizeHeight = outPoint.y;
        mRealSizeWidth = outPoint.x;

        Log.d("kxd","mRealSizeHeight = "+mRealSizeHeight+", mRealSizeWidth = "+mRealSizeWidth);

        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.height =  mRealSizeHeight;  //高度设置为屏幕
        p.width = mRealSizeWidth;  //宽度设置为屏幕

        getWindow().setAttributes(p);
    }


    /**
     * Builds the message with both document phrases turned into blue links with no underline. It
     * returns null when the message string is missing, which leaves the TextView empty.
     */
    private SpannableString privacyContentHandler(){
        String privacy_str = HYGameRes.instance().getString(activity,"nordevik_privacy_message");

        if (privacy_str==null) return null;

        String yhxy_str = HYGameRes.instance().getString(activity,"nordevik_agree_3");
        String yszc_str = HYGameRes.instance().getString(activity,"nordevik_agree_yinsi");
        // Both phrases must appear in the message. Each span runs from the first occurrence's
        // index up to index plus phrase length, so a 4-character phrase found at 10 covers
        // characters 10 to 13.
        int yhxy_start = privacy_str.indexOf(yhxy_str);
        int yszc_start = privacy_str.indexOf(yszc_str);

        Log.d("kxd","yhxy_start = "+yhxy_start);
        Log.d("kxd","yszc_start = "+yszc_start);
        SpannableString spannableString = new SpannableString(privacy_str);

        ClickableSpan clickableSpan_yhxy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d("kxd","yhxy click");
                // The URL is read at tap time, so the link does nothing until getUserAgentUrl
                // returns a non-null value.
                if (HYGameImp.instance().getUserAgentUrl() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // HYGameWechatLoginView sends the same FUNCTION_CODE 3 bundle and request code
                    // 2 to ContainerActivity for its document links.
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", HYGameImp.instance().getUserAgentUrl());
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity,"nordevik_yhxy"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super switches underlining on; it is switched off again right after.
                super.updateDrawState(ds);
                Log.d("kxd","yhxy click updateDrawState");
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan_yhxy,yhxy_start,yhxy_start+yhxy_str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colored blue explicitly, RGB 0, 76, 255, over the same range as the click span.
        ForegroundColorSpan foregroundColorSpan_yhxy = new ForegroundColorSpan(Color.rgb(0,76,255));
        spannableString.setSpan(foregroundColorSpan_yhxy,yhxy_start,yhxy_start+yhxy_str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Works the same way as the first link, but uses the getPrivacyUrl document and the
        // nordevik_yszc title.
        ClickableSpan clickableSpan_yszc = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Log.d("kxd","yszc click");
                if (HYGameImp.instance().getPrivacyUrl() != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("FUNCTION_CODE", 3);
                    bundle.putString("SJXY_URL", HYGameImp.instance().getPrivacyUrl());
                    bundle.putString("SJXY_TITLE", HYGameRes.instance().getString(activity,"nordevik_yszc"));
                    intent.putExtras(bundle);
                    intent.setClass(activity, ContainerActivity.class);
                    activity.startActivityForResult(intent, 2);
                    activity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Log.d("kxd","yszc click updateDrawState");
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan_yszc,yszc_start,yszc_start+yszc_str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan_yszc = new ForegroundColorSpan(Color.rgb(0,76,255));
        spannableString.setSpan(foregroundColorSpan_yszc,yszc_start,yszc_start+yszc_str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableString;
    }
}
