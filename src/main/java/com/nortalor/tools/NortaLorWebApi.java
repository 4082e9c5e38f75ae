/*
 * Sends report data to a fixed reporting endpoint over HTTP POST. doPostAction wraps a JSON object
 * in a one-element array, Base64-encodes it, takes a CRC32 of the encoded text and queues an
 * AsyncTask on a shared single-thread executor. The task posts the encoded text as the body to a
 * URL built from app id, app key, debug mode and checksum. It hands the response text, or null on
 * failure, to the caller's callback on the UI thread. The executor is created in instance(), the
 * only way to obtain this object.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.nortalor.NortaLorImp;
import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;

public class NortaLorWebApi {

    /**
     * Handles one request: the execute arguments are [url, body], and the response text goes to
     * mRes when the task ends.
     */
    class HYGameAsyncTask extends AsyncTask<String, Integer, String> {
        private NortaLorWebResult mRes;

        public HYGameAsyncTask(NortaLorWebResult res) {
            mRes = res;
        }

        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");
            super.onPreExecute();
        }

        //这个方法中完成数据处理，后台任务就在这里
        @Override
        protected String doInBackground(String... urlStr) {
            Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = " + urlStr[0] + "  param = " + urlStr[1]);
            // 上传参数不能为null
            if (urlStr[1] == null) {
                urlStr[1] = "0";
            }

            URL url;
            HttpURLConnection connection = null;

            try {
                url = new URL(urlStr[0]);
                connection = (HttpURLConnection) url.openConnection();

                // 接受任意类型的返回
                connection.setRequestProperty("Accept", "*/*");
                // 提交纯文本数据
                connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                // 接口是POST类型
                connection.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream so the request can carry a body.
                connection.setDoOutput(true);
                // 设置连接超时时间
                connection.setConnectTimeout(5000);
                // 设置读取流时间
                connection.setReadTimeout(5000);

                // 将输出流写入request中进行提交
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.write(urlStr[1].getBytes());
                wr.flush();
                wr.close();

                // Reading the status sends the request and waits, up to the read timeout, for the
                // reply.
                int statusCode = connection.getResponseCode();
                Log.e(LOG_TAG, "statusCode = " + statusCode);
                //如果连接成功
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    //读取回复
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    inputStream.close();
                    baos.close();
                    // Bytes are decoded with the platform default charset.
                    return new String(baos.toByteArray());
                }
                return null;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every path, including the early returns and the caught errors.
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            // Called on the UI thread; result is null for non-200 replies and I/O failures, so the
            // callback must handle null.
            mRes.result(result);
        }

        //这里的Integer参数对应AsyncTask中的第二个参数
        //在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
        //onProgressUpdate是在UI线程中执行
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }
    }

    private static final String LOG_TAG = "NortaLor";

    public static String REPORT_URL = "https://report.analytics.example/sync_json/";

    public static NortaLorWebApi mWebAPI = null;
    public static ExecutorService threadExecutor = null;

    private NortaLorWebApi() {

    }

    public static NortaLorWebApi instance() {
        if(mWebAPI == null) {
            mWebAPI = new NortaLorWebApi();
        }
        if ((threadExecutor == null)) {
            // One worker thread means queued reports run one at a time, in the order they were
            // posted.
            threadExecutor = Executors.newSingleThreadExecutor(); // 新建线程池
        }
        return mWebAPI;
    }

    // POST
    public void doPostAction(Activity mainActivity, JSONObject param, NortaLorWebResult res) {
        try {
            HYGameAsyncTask task = new HYGameAsyncTask(res);
            // 打包参数
            JSONArray jsonArray = new JSONArray();
            // The object becomes a one-element array, e.g. {"e":"sdk_login"} is sent as
            // [{"e":"sdk_login"}].
            jsonArray.put(param);
            // 数据编码
            Log.d(LOG_TAG, "array = " + jsonArray.toString());
            // Base64.DEFAULT adds a newline after every 76 output characters and at the end, and
            // those newlines are part of both the body and the checksummed text.
            String dataEncode = Base64.encodeToString(jsonArray.toString().getBytes(), Base64.DEFAULT);
            // 计算校验值
            String crc = getCrc(dataEncode);
            // 开始请求
            task.executeOnExecutor(threadExecutor, getUrl(mainActivity, crc), dataEncode);
        } catch (Exception e) {
            // A failure while packing is only logged, and res is then never called.
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    private String getUrl(Activity activity, String crc) {
        String appId = HyAppApis.getAppId(activity);
        String oauthKey = HyAppApis.getAppKey(activity);
        String devMode = NortaLorImp.instance().debugMode;
        // With app id "100", key "k" and debug mode "1", the URL is REPORT_URL followed by
        // "100/k/1/" and the checksum digits.
        return REPORT_URL + appId + "/" + oauthKey + "/" + devMode + "/" + crc;
    }

    private String getCrc(String code) {
        // 使用CRC32算法进行编码
        CRC32 crc32 = new CRC32();
        crc32.update(code.getBytes());
        // getValue returns the unsigned 32-bit value as a long, so the text is 1 to 10 decimal
        // digits and never negative.
        return "" + crc32.getValue();
    }

    /**
     * Builds key=value pairs joined by "&" in map order, URL-encoding values but not keys, e.g. a
     * value "x y" under key a gives "a=x+y". On an empty map deleteCharAt(-1) throws, the catch
     * absorbs it, and an empty string is returned.
     */
    private String paramEncode(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        try {
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                sb.append(entry.getKey());
                sb.append("=");
                String string = entry.getValue();
                sb.append(URLEncoder.encode(string, "utf-8"));
                sb.append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
