package com.nordevik.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;

import com.belvano.az.R;
import com.solvefen.utils.UnzipCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * 更新启动页：申请权限，向 devopsUrl 获取更新信息，下载解压资源（isSkipCDN 时跳过），然后进入游戏
 */
public abstract class BaseUpdateActivity extends Activity {
    // 不为 null 时代替 devopsUrl（启动器和测试指向本地服务）
    public static String DEVOPS_URL_USE = null;

    protected String devopsUrl = "";
    protected boolean isSkipCDN = false;
    protected TextView labTip;
    private boolean isPermissionChecked = false;

    // 申请所需权限，都有了就调 getCDN，否则在 onRequestPermissionsResult 里调
    public abstract void checkPermissions();

    protected abstract void hideBottomUIMenu();

    public void getCDN() {
        // 先申请权限：都有了 checkPermissions 再进来，否则申请结果回来后再进来
        if (!isPermissionChecked) {
            isPermissionChecked = true;
            checkPermissions();
            return;
        }
        final String url = (DEVOPS_URL_USE != null ? DEVOPS_URL_USE : devopsUrl) + "?package=" + getPackageName();
        Log.d("kxd", "getCDN url = " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] res = download(url);
                JSONObject info = null;
                try {
                    info = res == null ? null : new JSONObject(new String(res, "UTF-8")).optJSONObject("data");
                } catch (Exception e) {
                    Log.d("kxd", "getCDN failed: " + e);
                }
                final JSONObject cdn = info;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cdn == null) {
                            labTip.setText(R.string.nordevik_hosturl_error);
                        } else if (isSkipCDN) {
                            labTip.setText("资源版本 " + cdn.optString("version") + "，跳过资源更新");
                            startGame();
                        } else {
                            labTip.setText("正在下载资源 " + cdn.optString("version"));
                            updateRes(cdn.optString("cdn"));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // 有权限被拒绝，下次 getCDN 再申请
                isPermissionChecked = false;
            }
        }
    }

    private void updateRes(final String cdn) {
        final UnzipCallback callback = new UnzipCallback() {
            int fileNum;
            int done;

            @Override
            public void onGetFileNum(int num) {
                fileNum = num;
            }

            @Override
            public void onProgress(String name, long size) {
                final String tip = "正在解压资源 " + (++done) + "/" + fileNum + " " + name;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        labTip.setText(tip);
                    }
                });
            }

            @Override
            public void onError(int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        labTip.setText(message);
                    }
                });
            }

            @Override
            public void onSucceed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                });
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] res = download(cdn);
                if (res == null) {
                    callback.onError(1, getString(R.string.nordevik_hosturl_error));
                    return;
                }
                try {
                    File zip = new File(getCacheDir(), "res.zip");
                    OutputStream os = new FileOutputStream(zip);
                    try {
                        os.write(res);
                    } finally {
                        os.close();
                    }
                    unzip(zip, getFilesDir(), callback);
                } catch (Exception e) {
                    callback.onError(2, "资源解压失败：" + e.getMessage());
                }
            }
        }).start();
    }

    private static void unzip(File file, File dir, UnzipCallback callback) throws Exception {
        callback.onStart();
        ZipFile zip = new ZipFile(file);
        try {
            callback.onGetFileNum(zip.size());
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // 条目只能解压到 dir 之内
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("资源包路径不合法：" + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream is = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    copy(is, os);
                } finally {
                    os.close();
                    is.close();
                }
                callback.onProgress(entry.getName(), entry.getSize());
            }
        } finally {
            zip.close();
        }
        callback.onSucceed();
    }

    private static byte[] download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            copy(is, baos);
            is.close();
            return baos.toByteArray();
        } catch (Exception e) {
            Log.d("kxd", "download failed: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream is, OutputStream os) throws Exception {
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    private void startGame() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
