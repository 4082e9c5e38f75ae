package com.nordevik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nordevik.tools.HYGameRes;
import com.nordevik.views.HYGameAppToast;
import com.nordevik.views.HYGameFunctionView;
import com.nordevik.views.HYGameToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HYGameUtils {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

//提示------------------------------------------------------------------------
    //系统 Toast，pos 见 HYGameAppToast.TOP/CENTER/BOTTOM
    public static void showToast(final Activity activity, final String msg, final int pos) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HYGameAppToast(activity).showToast(msg, pos);
            }
        });
    }

    //SDK 内的弹框提示，time 秒后自动消失，position 见 HYGameToast.TOP_TOP/TOP/CENTER/BOTTOM
    public static void showToastAtSDK(final Activity activity, final String msg, final int time, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new HYGameToast(activity, msg, time, position, true).show();
            }
        });
    }

    public static boolean checkEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

//账号截图-------------------------------------------------------------------
    //自动生成账号时，把账号密码画成图片保存到相册
    public static void createPic(Activity activity, String username, String password, String title) {
        int width = 720;
        int height = 360;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(title, 40, 80, paint);
        canvas.drawText("账号：" + username, 40, 180, paint);
        canvas.drawText("密码：" + password, 40, 260, paint);
        saveBitmap(activity, bitmap, username);
    }

    //截取界面中的账号信息保存到相册，并提示 title + msg
    public static void saveAccountPic(final Activity activity, final String title, final String msg, final String viewIdName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = activity.findViewById(HYGameRes.instance().getId(activity, viewIdName));
                if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    view.draw(canvas);
                    saveBitmap(activity, bitmap, viewIdName);
                }
                new HYGameToast(activity, title + msg, 2, HYGameToast.CENTER, true).show();
            }
        });
    }

    private static void saveBitmap(Activity activity, Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "nordevik_" + name + "_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.d("kxd", "account pic saved: " + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("kxd", "account pic save failed");
        }
    }

//设备登录记录----------------------------------------------------------------
    private static File getLoginRecordDir(Activity activity, String dirName) {
        return new File(activity.getFilesDir() + "/sjsdk/device/" + dirName);
    }

    //登录成功后记录：该账号在本设备上登录过
    public static void createFile(Activity activity, String dirName, String fileName) {
        File dir = getLoginRecordDir(activity, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean checkUserLoginOnThisDevice(Activity activity, String username) {
        return new File(getLoginRecordDir(activity, ""), username).exists();
    }

//下载的 logo / 浮标图--------------------------------------------------------
    private static Bitmap getSdkPic(String picName) {
        String path = HYGameSettings.instance().gameActivity.getFilesDir() + "/sjsdk/" + picName;
        if (!new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getLandscapeLogoBitmap() {
        return getSdkPic("logo_landscape.png");
    }

    public static Bitmap getPortaitLogoBitmap() {
        return getSdkPic("logo_portrait.png");
    }

    public static Bitmap getNormalFloatLogoBitmap() {
        return getSdkPic("float_normal.png");
    }

    public static Bitmap getUnbindFloatLogoBitmap() {
        return getSdkPic("float_unbind.png");
    }

//其它-----------------------------------------------------------------------
    public static String timeStampToDate(long timeStamp, String format) {
        if (format == null) {
            format = DEFAULT_DATE_FORMAT;
        }
        return new SimpleDateFormat(format).format(new Date(timeStamp));
    }

    public static boolean canOpenUrlScheme(Activity activity, String url) {
        return HYGameFunctionView.checkAppInstalledByScheme(activity, url);
    }

    public static boolean checkAppInstalledByBundleId(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int Dp2Px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int Px2Dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int getPhoneHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
