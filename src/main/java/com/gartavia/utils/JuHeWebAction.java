package com.gartavia.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聚合服务器请求：表单 post，HTTP 200 时回调应答内容，否则回调 null（主线程）
 */
public class JuHeWebAction {
    private static JuHeWebAction webAction;
    private static final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    public static JuHeWebAction getInstance() {
        if (webAction == null) {
            webAction = new JuHeWebAction();
        }
        return webAction;
    }

    public void doPostAction(String url, String params, JuHeWebResult res) {
        new JuHeAsyncTask(res).executeOnExecutor(threadExecutor, url, params);
    }

    // 广告归因上报、广告包更新检查、华为归因上报
    public void doJuHeSendAdInfo(String params, JuHeWebResult res) {
        doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "/api/report", params, res);
    }

    public void doJuHeCheckAdUpdate(String params, JuHeWebResult res) {
        doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "/api/check_update", params, res);
    }

    public void doJuHeSendAdHuaWeiInfo(String params, JuHeWebResult res) {
        doPostAction(JuHeConstants.SJJH_NEW_AD_SERVER_URL + "/api/huawei_report", params, res);
    }

    static class JuHeAsyncTask extends AsyncTask<String, Integer, String> {
        private final JuHeWebResult mRes;

        JuHeAsyncTask(JuHeWebResult res) {
            mRes = res;
        }

        @Override
        protected String doInBackground(String... param) {
            Log.d("kxd", "JuHe post url = " + param[0] + ", params = " + param[1]);
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(param[0]).openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoOutput(true);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                OutputStream os = urlConnection.getOutputStream();
                os.write(param[1].getBytes("UTF-8"));
                os.close();
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream is = urlConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                return baos.toString("UTF-8");
            } catch (Exception e) {
                Log.d("kxd", "JuHe post failed: " + e);
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mRes.result(result);
        }
    }
}
