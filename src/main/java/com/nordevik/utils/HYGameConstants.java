package com.nordevik.utils;

import android.app.Activity;
import android.util.Log;

import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameUrlCheckModel;
import com.nordevik.tools.HYGameWebApi;

import java.util.ArrayList;
import java.util.List;

public class HYGameConstants {

    //欢娱服务器地址（以 / 结尾）
    public static String SERVER_URL_USE = "https://sdk-api.nordevik.example/";
    //聚合服务器地址（以 / 结尾）
    public static String JH_SERVER_URL_USE = "https://juhe-api.example/";
    //用户中心页面地址（单页应用，不以 / 结尾）
    public static String UserCenter_URL_USE = "https://sdk-uc.nordevik.example/#";

    //SDK 文件根目录（数据库放在其下的 /sjsdk/）
    public static String HYGameSDK_File_Root_Path = null;

    public static void initFileRootPath(Activity activity) {
        HYGameSDK_File_Root_Path = activity.getFilesDir().getAbsolutePath();
        Log.d("kxd", "HYGameSDK_File_Root_Path = " + HYGameSDK_File_Root_Path);
    }

    //检测可用的服务器地址，然后请求初始化配置，把返回的 json 交给回调
    public static void initHttpsUrl(final Activity activity, final HYGameCommonResult res) {
        List<String> urlList = new ArrayList<String>();
        urlList.add(SERVER_URL_USE);
        HYGameUrlCheckModel.getInstance().checkUrlEnable(activity, urlList, new HYGameCommonResult() {
            @Override
            public void onSuccess(final String url) {
                Log.d("kxd", "initHttpsUrl enable url = " + url);
                SERVER_URL_USE = url;
                //检测回调在子线程，请求在主线程发起
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HYGameWebApi.getInstance().nordevikGetInitConfig(activity, url, new HYGameWebResult() {
                            @Override
                            public void result(String content) {
                                if (content == null) {
                                    res.onFailed("init config null");
                                } else {
                                    res.onSuccess(content);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailed(final String url) {
                Log.d("kxd", "initHttpsUrl no enable url, last = " + url);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        res.onFailed(url);
                    }
                });
            }
        });
    }
}
