/*
 * Reports advertising-attribution events (activation, registration, role login, level-up and
 * payment) to a backend, and asks that backend whether a newer app version exists. Every report is
 * built the same way: it collects device and channel identifiers into a key=value string joined
 * with "&", Base64-encodes it, appends JuHeConstants.SJJH_NEW_AD_API_SECRET to the encoded text,
 * hashes that with JuHeSHA256, and posts "data=...&sign=..." through JuHeWebAction. The game id
 * and ad id come from setAdParams overrides when they are set, otherwise from channel readers and
 * juhe_config.xml. Registration and role-login reports wait for a deduction code from
 * JuHeSDKTouFang, and when channel_config.xml names HuaWeiCore, activation, registration and
 * payment also go out as separate reports.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.oaid.JuHeSdkOaidImp;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeDeviceInfo;
import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.JuHeHuaWeiChannelTool;
import com.gartavia.toufang.JuHeSDKTouFang;
import com.gartavia.toufang.JuHeTencentChannelTool;
import com.gartavia.toufang.baiduvid.BaiDuPayloadReader;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.gartavia.vasdolly.helper.ChannelReaderUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告归因管理器
 */
public class JuHeAdCtrl
{
    /**
     * Shared instance that instance() creates lazily; it is public, so code outside the class can
     * also read or replace it.
     */
    public static JuHeAdCtrl model = null;
    /**
     * Static, so a game id given to setAdParams holds for every caller; getAdGid reads it first,
     * and null means it falls back to the config file.
     */
    private static String gid = null;
    /**
     * Ad id override read first by getAdId; null makes getAdId search the channel sources instead.
     */
    private String adid = null;

    /**
     * 获取实例
     *
     * @return 对象
     */
    public static JuHeAdCtrl instance()
    {
        // Builds the instance on the first call and returns that same object on every later call.
        if (model == null)
        {
            model = new JuHeAdCtrl();
        }
        return model;
    }

    /**
     * Stores both overrides; passing null for either restores the fallback lookup in getAdGid or
     * getAdId.
     */
    public void setAdParams(Activity activity, String gid, String adid)
    {
        this.gid = gid;
        this.adid = adid;
    }

    /**
     * Sends the activation report only while IsFirstOpen reports true for the current game id. The
     * flag is set to false only inside the send's result callback, so any call made before that
     * callback runs sends activation again. The huawei activation upload at the end runs on every
     * call that passes the check, without waiting for the response.
     */
    public void doNewAdInstall(final Activity activity, int deduction_code)
    {
        // 判断是否是第一次打开(激活)
        if (!IsFirstOpen(activity)) return;

        // 提取必要数据
        String do_type = "active";
        // Sent as is_crack; the login, level-up and register reports use the same constant, while
        // the huawei* reports leave the field out.
        String werole = "0";
        String gid = getAdGid(activity);
        String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
        String os_ver = android.os.Build.VERSION.RELEASE;
        String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
        String machine_version = Build.MODEL;
        String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
        // idfa and idfv both come from getImei, so the two fields carry the same value.
        String idfa = JuHeDeviceInfo.instance().getImei(activity);
        String idfv = JuHeDeviceInfo.instance().getImei(activity);
        String os = "android";
        String adid = getAdId(activity);
        String oaid = JuHeSdkOaidImp.getInstance(activity).getOaid();

        // 百度 bd_vid
        String payload_info = getBdvid(activity);

        // 需要加密的内容
        String info = "do=" + do_type + "&is_crack=" + werole + "&gid=" + gid + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&oaid=" + oaid + "&deduction_code=" + deduction_code + "&bd_vid=" + payload_info;
        // Logs the plain payload. The next steps encode it with Base64.DEFAULT, which wraps lines
        // and ends with a newline, and the sign covers exactly that encoded text followed by the
        // secret. The server must hash the same characters for the signature to match.
        Log.d("kxd", "doNewAdInstall, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // The callback ignores the response text; when it runs, it writes FIRST_OPEN=false under
        // the key built from whatever getAdGid returns at that moment.
        JuHeWebAction.getInstance().doJuHeSendAdInfo(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {
                // 记录一下已经发过包了
                setIsFirstOpen(activity, false);
            }
        });

        // 华为渠道上报
        this.huaweiActiveUpload(activity);
    }

    /**
     * Asks JuHeSDKTouFang.roleLogin first and builds the report inside its FilterCallBack, so
     * device data is read only when the callback fires and nothing is sent unless it does. Role
     * name, server name and role level go only to roleLogin; the payload carries user, server id
     * and role id.
     */
    public void doNewAdRoleLogin(final Activity activity, final String userid, final String server_id, final String server_name, final String role_id, final String role_name, final String role_level)
    {
        // roleLogin takes the role fields before the server fields, which is the reverse of this
        // method's own parameter order.
        JuHeSDKTouFang.instance().roleLogin(activity, userid, role_id, role_name, server_id, server_name, role_level, new FilterCallBack()
        {
            @Override
            public void filterResult(int deduction_code)
            {
                // 提取必要数据
                String do_type = "login";
                String werole = "0";
                String gid = getAdGid(activity);
                String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
                String os_ver = android.os.Build.VERSION.RELEASE;
                String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
                String machine_version = Build.MODEL;
                String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
                String idfa = JuHeDeviceInfo.instance().getImei(activity);
                String idfv = JuHeDeviceInfo.instance().getImei(activity);
                String os = "android";
                String adid = getAdId(activity);
                // platform "juhe" is sent by the login, level-up and register reports but not by
                // activation.
                String platform = "juhe";
                String oaid = JuHeSdkOaidImp.getInstance(activity).getOaid();

                // 百度 bd_vid
                String payload_info = getBdvid(activity);

                // 需要加密的内容
                String info = "do=" + do_type + "&is_crack=" + werole + "&gid=" + gid + "&user_name=" + userid + "&server_id=" + server_id + "&role_id=" + role_id + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&platform=" + platform + "&oaid=" + oaid + "&deduction_code=" + deduction_code + "&bd_vid=" + payload_info;
                Log.d("kxd", "doNewAdRoleLogin, data = " + info);
                // 开始编码
                String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
                // 校验码获取
                String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
                // 组装发送字符串
                String param_str = "data=" + data + "&sign=" + sign;

                // The response is ignored; this report has no follow-up step.
                JuHeWebAction.getInstance().doJuHeSendAdInfo(param_str, new JuHeWebResult()
                {
                    @Override
                    public void result(String res)
                    {

                    }
                });
            }
        });
    }

    /**
     * Sends at once, with no filter callback and no deduction_code, and with a smaller field set
     * than login: no net_isp, os_ver, network type, model, idfv or adid. The keys name each value,
     * so the order of fields in the payload differs from the parameter order without effect.
     */
    public void doNewAdLevelUp(Activity activity, String userid, String roleid, String serverid, String level)
    {
        // 提取必要数据
        String do_type = "update_level";
        String werole = "0";
        String gid = getAdGid(activity);
        String platform = "juhe";
        String os = "android";
        String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
        // idfa again comes from getImei; this report carries no idfv.
        String idfa = JuHeDeviceInfo.instance().getImei(activity);
        String oaid = JuHeSdkOaidImp.getInstance(activity).getOaid();

        // 百度 bd_vid
        String payload_info = getBdvid(activity);

        // 需要加密的内容
        String info = "do=" + do_type + "&is_crack=" + werole + "&gid=" + gid + "&server_id=" + serverid + "&user_name=" + userid + "&level=" + level + "&role_id=" + roleid + "&mac=" + mac + "&idfa=" + idfa + "&platform=" + platform + "&os=" + os + "&oaid=" + oaid + "&bd_vid=" + payload_info;
        Log.d("kxd", "doNewAdLevelUp, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // Nothing is done with the result, so a failed level-up report is not retried.
        JuHeWebAction.getInstance().doJuHeSendAdInfo(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {

            }
        });
    }

    /**
     * Sends the ad id and the installed versionCode to the update endpoint. If the reply reports
     * success, it shows a dialog that cannot be cancelled and that opens the returned
     * download_url.
     */
    public void doNewAdCheckUpdate(final Activity activity)
    {
        // Stays 0 if the package lookup throws, so the server then receives code_var=0.
        int versioncode = 0;
        try
        {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (Exception e)
        {
            Log.e("kxd", "VersionInfo Exception", e);
        }

        // 组装原始数据
        String info = "adid=" + getAdId(activity) + "&code_var=" + versioncode;
        Log.d("kxd", "doNewAdCheckUpdate, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // Uses doJuHeCheckAdUpdate instead of doJuHeSendAdInfo but the same data/sign format and
        // secret.
        JuHeWebAction.getInstance().doJuHeCheckAdUpdate(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {
                // A null response means no update prompt.
                if (res == null) return;
                try
                {
                    JSONObject obj = new JSONObject(res);
                    // getString turns a JSON boolean true into "true", so both true and "true"
                    // pass; a missing key throws JSONException, which is caught below.
                    if (obj.getString("success").equals("true"))
                    {
                        // getString returns an object value as its JSON text, so "data" may be
                        // either a nested object or a string holding JSON; both are parsed into
                        // objc.
                        String data = obj.getString("data");
                        JSONObject objc = new JSONObject(data);
                        final String url = objc.getString("download_url");
                        // Building and showing an AlertDialog requires the UI thread, so this
                        // relies on JuHeWebAction delivering result there.
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle("版本更新!");
                        dialog.setMessage("检查到有新的版本，请先更新版本！");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                // ACTION_VIEW with the download URL hands it to whatever app
                                // handles that URI, typically a browser.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                        });
                        // Back and outside taps do not close the prompt; only the positive button,
                        // which launches the URL, dismisses it.
                        dialog.setCancelable(false);
                        dialog.create();
                        dialog.show();
                    }
                } catch (JSONException e)
                {
                    // A malformed reply or a missing success, data or download_url key only prints
                    // a stack trace and shows no dialog.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like doNewAdRoleLogin: the register report is built inside the FilterCallBack with its
     * deduction code. The huawei register upload is called right after the filter request, without
     * waiting for the callback, so it can be sent before the main report.
     */
    public void doNewAdRegister(final Activity activity, final String userid)
    {
        JuHeSDKTouFang.instance().register(activity, userid, new FilterCallBack()
        {
            @Override
            public void filterResult(int deduction_code)
            {
                // 提取必要数据
                String do_type = "reg";
                String gid = getAdGid(activity);
                // Registration always reports server_id 0.
                String server_id = "0";
                String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
                String os_ver = android.os.Build.VERSION.RELEASE;
                String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
                String machine_version = Build.MODEL;
                String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
                String idfa = JuHeDeviceInfo.instance().getImei(activity);
                String idfv = JuHeDeviceInfo.instance().getImei(activity);
                String os = "android";
                String adid = getAdId(activity);
                String platform = "juhe";
                String oaid = JuHeSdkOaidImp.getInstance(activity).getOaid();

                // is_crack 与百度 bd_vid
                String werole = "0";
                String payload_info = getBdvid(activity);

                // 需要加密的内容
                String info = "do=" + do_type + "&is_crack=" + werole + "&gid=" + gid + "&user_name=" + userid + "&server_id=" + server_id + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&platform=" + platform + "&oaid=" + oaid + "&deduction_code=" + deduction_code + "&bd_vid=" + payload_info;
                Log.d("kxd", "doNewAdRegister, data = " + info);
                // 开始编码
                String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
                // 校验码获取
                String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
                // 组装发送字符串
                String param_str = "data=" + data + "&sign=" + sign;

                // The response is ignored.
                JuHeWebAction.getInstance().doJuHeSendAdInfo(param_str, new JuHeWebResult()
                {
                    @Override
                    public void result(String res)
                    {

                    }
                });
            }
        });

        // 华为渠道上报
        this.huaweiRegisterUpload(activity, userid);
    }

    /**
     * Only the huawei payment report exists; when Channel_Name is anything other than HuaWeiCore,
     * a payment sends nothing.
     */
    public void doNewAdPay(Activity activity, String userid, String serverId, String roleId, String amount, String orderId)
    {
        // 华为渠道上报
        this.huaweiPayUpload(activity, userid, serverId, roleId, amount, orderId);
    }

    /**
     * Returns the setAdParams override if one is set. Otherwise it returns JuHe_AD_GID from
     * juhe_config.xml; when that is absent, "0", "null" or empty, it returns JuHe_Package_Id plus
     * 2000 (a package id of 15 gives "2015"). Integer.parseInt throws NumberFormatException in
     * that fallback if the package id is missing or not numeric.
     */
    public String getAdGid(Activity activity)
    {
        // The local shadows the static field; null means no override was set.
        String gid = this.gid;
        if (gid != null) return gid;

        String gidStr = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AD_GID");
        // Read on every call, but used only in the two fallback branches.
        String packageIdInXml = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
        if (gidStr == null)
        {
            int packageid = Integer.parseInt(packageIdInXml);
            return String.valueOf(packageid + 2000);
        } else if (gidStr.equals("0") || gidStr.equals("null") || gidStr.equals(""))
        {
            int packageid = Integer.parseInt(packageIdInXml);
            return String.valueOf(packageid + 2000);
        }

        // Any other text is returned unchanged, including non-numeric values.
        return gidStr;
    }

    /**
     * Tries the sources in order: the override, HumeSDK, JuHeTencentChannelTool, TurboHelper, the
     * huawei channel id, ChannelReaderUtil, JuHe_AD_ADID in juhe_config.xml, then "0". The SDK
     * sources win when they return anything non-empty. Every report calls this, and the shown code
     * stores no result, so the search repeats each time.
     */
    public String getAdId(Activity activity)
    {
        String adid = this.adid;
        if (adid != null) return adid;

        // 字节跳动渠道参数
        String channel = HumeSDK.getChannel(activity);
        Log.d("kxd", "HumeSDK.getChannel = " + channel);
        // Only null and "" are rejected here; a channel of "0" from this SDK is returned as is.
        if (channel != null && !"".equals(channel))
        {
            return channel;
        } else
        {
            // SDK腾讯渠道参数
            channel = JuHeTencentChannelTool.getChannel(activity);
            Log.d("kxd", "Tencent.getChannel = " + channel);
            if (channel != null && !"".equals(channel))
            {
                return channel;
            } else
            {
                //读取快手提供的信息
                channel = TurboHelper.getChannel(activity);
                Log.d("kxd", "ks TurboHelper.getChannel = " + channel);
                if (channel != null && !"".equals(channel))
                {
                    return channel;
                }
                //读取华为渠道标识
                channel = JuHeHuaWeiChannelTool.getChannelId();
                Log.d("kxd", "huawei channel = " + channel);
                if (channel != null && !"".equals(channel))
                {
                    return channel;
                } else
                {
                    // 先从apk写入的渠道读取，再退回到配置文件，最后默认为"0"
                    String adId = ChannelReaderUtil.getChannel(activity, -2012129795);
                    Log.d("kxd", "adId1 = " + adId);
                    // checkEmpty also rejects "null" and "0", so for these last two sources a
                    // channel of "0" falls through to the config file.
                    if (checkEmpty(adId))
                    {
                        adId = JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AD_ADID");
                        Log.d("kxd", "adId2 = " + adId);
                        if (checkEmpty(adId))
                        {
                            // Final default when neither the APK channel nor the config value is
                            // usable.
                            adId = "0";
                            Log.d("kxd", "adId3 = " + adId);
                        }
                    }
                    Log.d("kxd", "adId4 = " + adId);
                    return adId;
                }
            }
        }
    }

    /**
     * 直接读apk中的meta-inf中的channel类型文件获取渠道号
     *
     * @param context    上下文
     * @param channelKey 渠道id
     * @return 信息
     */
    private static String getChannelFromApk(Context context, String channelKey)
    {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        // sourceDir is the path of the installed APK, which is opened below as an ordinary zip
        // archive.
        String sourceDir = appinfo.sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = null;
        ZipFile zipfile = null;
        try
        {
            // ZipFile throws IOException if the path cannot be opened; the catch below logs it and
            // ret stays null.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with META-INF/channel is used, and the loop
                // stops there even if that entry yields nothing.
                if (entryName.startsWith("META-INF/channel"))
                {
                    // getSize is -1 when the size is unknown, so both empty entries and entries of
                    // unknown size are skipped, leaving ret null.
                    if (entry.getSize() > 0L)
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line;
                        // Each line overwrites ret, so a file with several lines yields its last
                        // line.
                        while ((line = br.readLine()) != null)
                        {
                            ret = line;
                        }
                        br.close();
                    }
                    break;
                }
            }
        } catch (IOException e)
        {
            Log.d("kxd", "" + e);
        } finally
        {
            // Closing in finally releases the archive on both the success and the IOException
            // path.
            if (zipfile != null)
            {
                try
                {
                    zipfile.close();
                } catch (IOException e)
                {
                    Log.d("kxd", "" + e);
                }
            }
        }
        // Normalises "no entry" and "read failure" to an empty string, so callers never receive
        // null.
        if (ret == null)
        {
            ret = "";
        }
        return ret;
    }

    /**
     * Returns true for null, "", "null" and "0"; any other string reaches the final line with a
     * length above zero and returns false. For example, "123" and " " both return false, because
     * whitespace is not trimmed.
     */
    public boolean checkEmpty(String str)
    {
        if (str == null || str.equals("") || str.equals("null") || str.equals("0"))
            return true;

        return str.length() == 0;
    }

    /**
     * The flag lives in a preferences file named SJJH_AD_IS_INSTALLED_ plus the game id (game id
     * 2015 gives SJJH_AD_IS_INSTALLED_2015), and it defaults to true when never written. A
     * different game id, for instance set through setAdParams, reads a fresh file and so counts as
     * a first open again.
     */
    public boolean IsFirstOpen(Activity activity)
    {
        // 1、拿到gid，确保不同广告游戏分包的缓存数据不能混掉
        String tag = "SJJH_AD_IS_INSTALLED_" + this.getAdGid(activity);
        // 2、从本地读取是否安装
        SharedPreferences installData = activity.getSharedPreferences(tag, Context.MODE_PRIVATE);
        final Boolean isFirstInstall = installData.getBoolean("FIRST_OPEN", true);
        // Reads the preference a second time only for this log line; the decision uses
        // isFirstInstall.
        Log.e("kxd", "installData, FIRST_OPEN : " + installData.getBoolean("FIRST_OPEN", true));
        if (isFirstInstall)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void setIsFirstOpen(Activity activity, boolean isFirstOpen)
    {
        // 1、拿到gid，确保不同广告游戏分包的缓存数据不能混掉
        String tag = "SJJH_AD_IS_INSTALLED_" + this.getAdGid(activity);
        // 2、设置是否安装
        SharedPreferences installData = activity.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether it succeeded; that result is not
        // checked. The key uses the game id at the time of this call.
        installData.edit().putBoolean("FIRST_OPEN", isFirstOpen).commit();
    }

    /**
     * 从apk中读取百度写入的 bd_vid
     *
     * @param activity 当前Activity
     * @return bd_vid，读取失败时为空串
     */
    private String getBdvid(Activity activity)
    {
        // Finds the APK through the package name from JuHeAppInfo and reads a payload block from
        // it. It parses that block as JSON and returns its bd_vid. Any exception, including a
        // missing package or invalid JSON, is logged and turned into "".
        try
        {
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(JuHeAppInfo.instance().getBundleId(activity), 0);
            final String apkPath = applicationInfo.sourceDir;
            Log.d("kxd", "apkPath = " + apkPath);
            File file = new File(apkPath);
            // The numeric id is passed unchanged to BaiDuPayloadReader to select which block to
            // read.
            final String baiduJson = BaiDuPayloadReader.getString(file, 1896449981);
            Log.d("kxd", "baidu baiduJson = " + baiduJson);
            // A null payload returns "" before parsing; any other text goes to the JSON parser,
            // and a parse failure lands in the catch.
            if (baiduJson == null || baiduJson == "") return "";
            JSONObject jsonObject = new JSONObject(baiduJson);
            // optString returns the given "" when bd_vid is absent, so a payload without that key
            // still yields an empty value.
            String channel = jsonObject.optString("bd_vid", "");
            Log.d("kxd", "baidu channel = " + channel);
            return channel;
        } catch (Exception e)
        {
            Log.d("kxd", "baidu Exception = " + e.toString());
            return "";
        }
    }

    // 华为特殊处理
    private void huaweiActiveUpload(Activity activity)
    {
        // 读取渠道名
        String channelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
        // Proceeds only when Channel_Name is exactly "HuaWeiCore"; calling equals on the literal
        // means a null channel name simply returns.
        if (!"HuaWeiCore".equals(channelName)) return;

        // 提取必要数据
        String do_type = "active";
        String gid = getAdGid(activity);
        String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
        String os_ver = android.os.Build.VERSION.RELEASE;
        String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
        String machine_version = Build.MODEL;
        String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
        String idfa = JuHeDeviceInfo.instance().getImei(activity);
        String idfv = JuHeDeviceInfo.instance().getImei(activity);
        String os = "android";
        // Takes adid straight from JuHeHuaWeiChannelTool rather than getAdId, adds callback_info,
        // and leaves out is_crack, oaid and bd_vid.
        String adid = JuHeHuaWeiChannelTool.getChannelId();
        String callback_info = JuHeHuaWeiChannelTool.getCallbackInfo();

        String info = "do=" + do_type + "&gid=" + gid + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&callback_info=" + callback_info;
        Log.d("kxd", "huawei upload, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // Posts to doJuHeSendAdHuaWeiInfo, a different endpoint from the main reports, signed with
        // the same secret; the response is ignored.
        JuHeWebAction.getInstance().doJuHeSendAdHuaWeiInfo(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {

            }
        });
    }

    private void huaweiRegisterUpload(Activity activity, String userid)
    {
        // 读取渠道名
        String channelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
        // Same channel-name gate as the activation upload, so other channels send no extra
        // register report.
        if (!"HuaWeiCore".equals(channelName)) return;

        // 提取必要数据
        String do_type = "reg";
        String gid = getAdGid(activity);
        // As in the main register report, server_id is fixed at 0.
        String server_id = "0";
        String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
        String os_ver = android.os.Build.VERSION.RELEASE;
        String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
        String machine_version = Build.MODEL;
        String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
        String idfa = JuHeDeviceInfo.instance().getImei(activity);
        String idfv = JuHeDeviceInfo.instance().getImei(activity);
        String os = "android";
        // The ad id and callback_info again come from JuHeHuaWeiChannelTool, not from getAdId.
        String adid = JuHeHuaWeiChannelTool.getChannelId();
        String callback_info = JuHeHuaWeiChannelTool.getCallbackInfo();

        // 需要加密的内容
        String info = "do=" + do_type + "&gid=" + gid + "&user_name=" + userid + "&server_id=" + server_id + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&callback_info=" + callback_info;
        Log.d("kxd", "huawei upload, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // Uses the huawei endpoint and ignores the result.
        JuHeWebAction.getInstance().doJuHeSendAdHuaWeiInfo(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {

            }
        });
    }

    /**
     * The only report for payments; it adds amount and order_id to the usual device fields.
     */
    private void huaweiPayUpload(Activity activity, String userid, String serverId, String roleId, String amount, String orderId)
    {
        // 读取渠道名
        String channelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml", "Channel_Name");
        // With any other channel name, a payment produces no network call at all.
        if (!"HuaWeiCore".equals(channelName)) return;

        // 提取必要数据
        String do_type = "pay";
        String gid = getAdGid(activity);
        String net_isp = JuHeDeviceInfo.instance().getNetIsp(activity);
        String os_ver = android.os.Build.VERSION.RELEASE;
        String netconn_type = JuHeDeviceInfo.instance().getNetworkStatus(activity);
        String machine_version = Build.MODEL;
        String mac = JuHeDeviceInfo.instance().getMacAddr(activity);
        String idfa = JuHeDeviceInfo.instance().getImei(activity);
        String idfv = JuHeDeviceInfo.instance().getImei(activity);
        String os = "android";
        // adid and callback_info come from JuHeHuaWeiChannelTool, as in the other huawei* reports.
        String adid = JuHeHuaWeiChannelTool.getChannelId();
        String callback_info = JuHeHuaWeiChannelTool.getCallbackInfo();

        // 需要加密的内容
        String info = "do=" + do_type + "&gid=" + gid + "&user_name=" + userid + "&server_id=" + serverId + "&role_id=" + roleId + "&net_isp=" + net_isp + "&os_ver=" + os_ver + "&netconn_type=" + netconn_type + "&machine_version=" + machine_version + "&mac=" + mac + "&idfa=" + idfa + "&idfv=" + idfv + "&os=" + os + "&adid=" + adid + "&amount=" + amount + "&order_id=" + orderId + "&callback_info=" + callback_info;
        Log.d("kxd", "huawei upload, data = " + info);
        // 开始编码
        String data = Base64.encodeToString(info.getBytes(), Base64.DEFAULT);
        // 校验码获取
        String sign = JuHeSHA256.shaEncrypt(data + JuHeConstants.SJJH_NEW_AD_API_SECRET);
        // 组装发送字符串
        String param_str = "data=" + data + "&sign=" + sign;

        // The response is ignored, so a failed payment report is not retried here.
        JuHeWebAction.getInstance().doJuHeSendAdHuaWeiInfo(param_str, new JuHeWebResult()
        {
            @Override
            public void result(String res)
            {

            }
        });
    }
}
