/*
 * Bridges a Unity game to the JuHeSdk channel SDK and to the NortaLor analytics class. Unity sends
 * JSON strings to doAction, pay and SetData, which dispatch on the "id" field of the inner "data"
 * object. Results go back through SendMessage as JSON holding a "resultCode" from the constants
 * below and a "data" payload. Role, server and account values sit in static UserInfo fields:
 * doAction and SetData fill them, and pay and the game-data reports read them, so Unity must set
 * them before those calls. Activity lifecycle events are forwarded to the SDK, onCreate starts
 * Init, and login only proceeds once Init's success callback has set isInit.
 */
package com.nordevik.android.platform;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.android.platform.utils.SDKUtils;
import com.nordevik.android.platform.utils.XMUtils;
import com.nortalor.NortaLor;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnBoxOpenListener;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLoginCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.solvefen.utils.Boostrap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    private static String TAG = "GCODE_SDK";
    /**
     * Serves as the request code for both the gallery pick, handled in onActivityResult, and the
     * runtime permission request, whose result in onRequestPermissionsResult runs Init again.
     */
    private static final int PHOTO_REQUEST_CODE = 1;
    /**
     * Set to true only by the box-open listener registered in onCreate, and reported to Unity by
     * the "39_667" action. Nothing in this class sets it back to false, so once set it stays true
     * for the life of the activity.
     */
    protected Boolean m_is39_667 = false;
    /**
     * These result codes go out as "resultCode" in every message to Unity, and the decoder on the
     * Unity side must use the same numbers. Changing a value here without changing the Unity side
     * makes the game misread the reply.
     */
    public final static int CODE_INIT_SUCCESS = 1;
    public final static int CODE_INIT_FAILED = 2;
    public final static int CODE_PAY_FAILED = 200;
    public final static int CODE_PAY_SUCCESS = 201;
    public final static int CODE_LOGIN_FAILED = 100;
    public final static int CODE_LOGIN_SUCCESS = 101;
    public final static int CODE_LOGOUT_SUCCESS = 102;
    public final static int CODE_NOTCH_SIZE = 6001;
    public final static int CODE_CHANNEL_LABEL = 666;

    public final static int CODE_IS_39_667 = 667;
    public final static int CODE_39_668 = 668;
    public final static int CODE_39_669 = 668;
    public final static int CODE_39_700 = 700;
    /**
     * Paired with an "imagePath" entry in the reply built in onActivityResult after a gallery
     * pick.
     */
    public final static int CODE_PHOTO_PATH = 5001;


    /**
     * Result code for the "iddevice" reply, whose data holds the "zl_device_id" property read from
     * NortaLor.
     */
    public final static int DEVICE_ID = 1104;

    private static int notchheight28;
    private static int notchwidth28;

    /**
     * Holds the order id of the most recent pay request; it is also passed to the SDK as the
     * pass-through extra.
     */
    private String orderId;
    /**
     * Written only by Init's callbacks. It decides whether Unity's "init" action gets an immediate
     * success reply and whether login contacts the SDK at all.
     */
    private boolean isInit = false;
    /**
     * Set when Unity asks for "init" before the SDK has finished initialising. Init's success
     * callback checks it so it can send the late CODE_INIT_SUCCESS that the earlier failed reply
     * could not give.
     */
    private boolean m_loginCalled = false;
    /**
     * Filled in Init from juhe_config.xml and built into the productCode sent to Unity on login.
     * It stays empty until Init has run.
     */
    public static String juhe_appid = "";
    public static String userid = "";
    public static String username = "";
    public static String accessToken = "";
    public static String refreshToken = "";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
    };

    /**
     * Order matters here: the IL2CPP native setup runs before super.onCreate, which in
     * UnityPlayerActivity creates the Unity player, so the native libraries are prepared before
     * the player starts. After that come the cutout layout, the SDK's own onCreate, the box-open
     * listener and finally Init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        Intent intent = getIntent();
        // Defaults to false when the launching intent lacks the "Il2cpp" extra. The two path
        // extras are only read when this is true, and they come back null if the extra is absent.
        m_isIl2Cpp = intent.getBooleanExtra("Il2cpp", false);

        if (m_isIl2Cpp) {
            m_installedPath = intent.getStringExtra("installpath");
            m_cachedPath = intent.getStringExtra("cachedpath");
            Log.i(TAG, "执行H O O K");
            Boostrap.InitNativeLibBeforeUnityPlay(m_installedPath, m_cachedPath);
        }


        super.onCreate(savedInstanceState);
        // Android 9 及以上允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.i(TAG, "28以上设置刘海显示");
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

        JuHeSdk.getInstance().onCreate(this);
        // Registered before Init runs, so an open from the box that the SDK reports during startup
        // can still be recorded in m_is39_667.
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                m_is39_667 = true;
            }
        });
        // onCreate runs on the UI thread, and there runOnUiThread runs the runnable at once
        // instead of queueing it. The manifest lookup and Init therefore finish before onCreate
        // returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 找到bugly对应的参数
                String bugly_id = XMUtils.getManifestMeta(MainActivity.this, "Bugly_AppID");
                // The manifest value is only logged; nothing else in this class uses it.
                if(bugly_id!=""&&bugly_id!=null){
                    Log.i(TAG,"bugly start:"+bugly_id);
                }
                Log.i(TAG,"正式调用sdk初始化");
                Init();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity's default back handling happens before the SDK is told
        // about the key press.
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }

    @Override
    protected void onResume() {
        // Each lifecycle override calls super first and then forwards the event to the SDK
        // singleton. Lifecycle callbacks arrive on the UI thread, so runOnUiThread runs at once
        // and the SDK sees events in the same order as the activity.
        super.onResume();
        Log.i(TAG, "onResume");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onResume(MainActivity.this);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onPause(MainActivity.this);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStop(MainActivity.this);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onRestart(MainActivity.this);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The SDK is told about destruction only after the activity's own onDestroy has finished.
        super.onDestroy();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onDestroy(MainActivity.this);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStart(MainActivity.this);
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // The new intent goes to the SDK. setIntent is not called here, so getIntent still returns
        // the launching intent.
        super.onNewIntent(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onNewIntent(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The SDK sees every activity result first. A Unity message is built only for
        // PHOTO_REQUEST_CODE with non-null data, so a cancelled pick, which usually returns no
        // data, sends nothing.
        super.onActivityResult(requestCode, resultCode, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
                if (PHOTO_REQUEST_CODE == requestCode) {
                    // 从相册返回的数据
                    if (data != null) {
                        // 得到图片的全路径
                        try {
                            Uri uri = data.getData();
                            // When the path cannot be resolved, pic_path is null. Android's
                            // JSONObject.put drops a key whose value is null, so Unity then
                            // receives {"resultCode":5001,"data":{}} with no imagePath.
                            String pic_path = getImagePath(uri);
                            Log.d(TAG, "pic_path = " + pic_path);
                            JSONObject JRecord = new JSONObject();
                            JSONObject Data = new JSONObject();
                            Data.put("imagePath", pic_path);
                            JRecord.put("resultCode", CODE_PHOTO_PATH);
                            JRecord.put("data", Data);
                            SendMessage(JRecord.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }


    /**
     * Resolves a picked image URI to a file path. A null URI gives null. A URI with no scheme or a
     * file scheme gives its path part. A content URI gives the MediaStore DATA column of the first
     * row from a query. Any other scheme gives null.
     */
    private String getImagePath(Uri uri) {
        String pic_path = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            pic_path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            pic_path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The query may return null, which leaves pic_path null. getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider lacks the column, and nothing in this
            // method catches it, though the finally block still closes the cursor.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.moveToFirst()) {
                        pic_path = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        }

        return pic_path;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    // 主程序收到Unity的信息，根据jData做处理
    public void doAction(String jData) {
        // Expects input such as {"type":"action","data":{"id":"login",...}}, and any other "type"
        // is ignored. A missing required key throws JSONException, which the outer catch only
        // prints, so Unity gets no reply for that call. The bi_ cases instead rethrow it as an
        // unchecked RuntimeException, which escapes this method.
        Log.i(TAG, "doAction jData:" + jData);
        try {
            // 将传进来的数据转成json，用于操作
            final JSONObject jRecord = new JSONObject(jData);
            JSONObject param = null;
            String type = jRecord.getString("type");
            if (!type.equals("action")) {
                return;
            }
            param = jRecord.getJSONObject("data");
            String method = param.getString("id");
            Log.e(TAG, "Unity called method (" + method + ")");
            switch (method) {
                case "init":
                    // The reply reuses the incoming param object, so besides resultCode and data
                    // it still holds "id":"init". An example reply is
                    // {"id":"init","resultCode":1,"data":""}.
                    if (isInit) {
                        try {
                            param.put("resultCode", CODE_INIT_SUCCESS);
                            param.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SendMessage(param.toString());
                        }
                        SendMessage(param.toString());
                    } else {
                        try {
                            // Unity learns that init has not finished yet. Setting m_loginCalled
                            // makes the success callback in Init send CODE_INIT_SUCCESS later.
                            param.put("resultCode", CODE_INIT_FAILED);
                            param.put("data", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SendMessage(param.toString());
                        }
                        SendMessage(param.toString());
                        m_loginCalled = true;
                    }
                    // Runs on every "init" action, whether or not the SDK has finished
                    // initialising.
                    NortaLor.init(this,"0");
                    break;
                case "login":
                    Log.e(TAG, "this.login()");
                    login();
                    break;
                case "logout":
                    logout();
                    break;
                case "pay":
                    // pay receives the whole original string rather than param because it parses
                    // the record again itself.
                    pay(jData);
                    break;
                case "exit":
                    exit();
                    break;
                case "float":
                    FloatWindow();
                    break;
                case "forum":
                    CallForum();
                    break;
                case "createrole":
                    // rName, rId and cTime are required, and a missing one throws before anything
                    // is reported. rLevel is optional, and getInt also accepts numeric strings
                    // such as "12".
                    UserInfo.m_RoleName = param.getString("rName");
                    UserInfo.m_RoleUid = param.getString("rId");
                    Log.e(TAG, "jo.has(rLevel) = " + param.has("rLevel") );
                    if(param.has("rLevel")){
                        UserInfo.m_Level = param.getInt("rLevel");
                    }
                    String CreateTime = param.getString("cTime");
                    CreateRole(UserInfo.m_RoleName,UserInfo.m_RoleUid,CreateTime);
                    break;
                case "register":
                    Register();
                    break;
                case "loginrole":
                    // Optional fields only overwrite UserInfo when present, so an absent key keeps
                    // whatever value an earlier action or SetData stored. cTime and uTime are
                    // required.
                    UserInfo.m_RoleName = param.getString("rName");
                    UserInfo.m_RoleUid  = param.getString("rId");

                    if(param.has("rLevel")){
                        UserInfo.m_Level = param.getInt("rLevel");
                    }
                    if(param.has("rRLevel")){
                        UserInfo.m_RLevel = param.getInt("rRLevel");
                    }

                    if(param.has("vipLv")){
                        UserInfo.m_VIPLevel = param.getInt("vipLv");
                    }

                    if(param.has("fightPower")){
                        UserInfo.fightPower = param.getInt("fightPower");
                    }

                    if(param.has("ybSum")){
                        UserInfo.ybSum = param.getInt("ybSum");
                    }

                    if(param.has("guildName")){
                        UserInfo.m_GuildName =  param.getString("guildName");
                    }

                    if(param.has("joinGuildTime")){
                        UserInfo.joinGuildTime = param.getString("joinGuildTime");
                    }

                    String createRoleTime =  param.getString("cTime");
                    String updateRoleTime = param.getString("uTime");

                    // LoginRole reports nothing unless role id, role name and server name are all
                    // non-empty. The server name is only ever set through SetData("servername"),
                    // so Unity must send that first.
                    LoginRole(createRoleTime,updateRoleTime);

                    // The analytics role id is set from UserInfo whether or not LoginRole's guard
                    // let the report through.
                    NortaLor.setRoleId(UserInfo.m_RoleUid);
                    break;
                case "logoutrole":
                    LogoutRole();
                    break;
                case "levelup":
                    // Refreshes the same role fields as "loginrole". nTime is then required as a
                    // long, and getLong also parses a numeric string.
                    UserInfo.m_RoleName = param.getString("rName");
                    UserInfo.m_RoleUid  = param.getString("rId");

                    if(param.has("rLevel")){
                        UserInfo.m_Level = param.getInt("rLevel");
                    }
                    if(param.has("rRLevel")){
                        UserInfo.m_RLevel = param.getInt("rRLevel");
                    }

                    if(param.has("vipLv")){
                        UserInfo.m_VIPLevel = param.getInt("vipLv");
                    }

                    if(param.has("fightPower")){
                        UserInfo.fightPower = param.getInt("fightPower");
                    }

                    if(param.has("ybSum")){
                        UserInfo.ybSum = param.getInt("ybSum");
                    }

                    if(param.has("guildName")){
                        UserInfo.m_GuildName =  param.getString("guildName");
                    }

                    if(param.has("joinGuildTime")){
                        UserInfo.joinGuildTime = param.getString("joinGuildTime");
                    }

                    LevelUp(param.getLong("nTime"));
                    break;
                case "joinguild":
                    // Role id, name and level are not updated here. JoinGuild reports with the
                    // values left by earlier actions, and only when both guild name and join time
                    // are non-empty.
                    if(param.has("vipLv")){
                        UserInfo.m_VIPLevel = param.getInt("vipLv");
                    }

                    if(param.has("fightPower")){
                        UserInfo.fightPower = param.getInt("fightPower");
                    }

                    if(param.has("ybSum")){
                        UserInfo.ybSum = param.getInt("ybSum");
                    }

                    if(param.has("guildName")){
                        UserInfo.m_GuildName =  param.getString("guildName");
                    }

                    if(param.has("joinGuildTime")){
                        UserInfo.joinGuildTime = param.getString("joinGuildTime");
                    }

                    JoinGuild();
                    break;
                case "prower":
                    // Accepted without any work, so this id does not reach the default branch's
                    // error log.
                    break;
                case "OpenGallery":
                    OpenGallery();
                    break;
                case "channelLabel":
                    // The same label that getChannelLabel returns, sent to Unity under "value"
                    // with CODE_CHANNEL_LABEL.
                    String channelLabel = XMUtils.getChannelLabel(this);
                    JSONObject JRecord = new JSONObject();
                    JSONObject Data = new JSONObject();
                    Data.put("value", channelLabel);
                    JRecord.put("resultCode", CODE_CHANNEL_LABEL);
                    JRecord.put("data", Data);
                    SendMessage(JRecord.toString());
                    Log.i(TAG, "获取channellabel="+channelLabel);
                    break;
                case "39_667":
                    // 回到C#
                    JSONObject JRecordgift = new JSONObject();
                    JSONObject Datagift = new JSONObject();
                    // The value reports whether the box-open listener has fired since the activity
                    // was created.
                    Datagift.put("value",m_is39_667);
                    JRecordgift.put("resultCode",CODE_IS_39_667);
                    JRecordgift.put("data",Datagift);
                    SendMessage(JRecordgift.toString());
                    SDKUtils.LogInfo("39_667" + m_is39_667);
                    break;

                case "39_668":
                    // 回到C#
                    JuHeSdk.getInstance().doJuHeShowGameCenter();
                    JSONObject JRecord39_668 = new JSONObject();
                    JSONObject Data39_668 = new JSONObject();
                    Data39_668.put("value",true);
                    JRecord39_668.put("resultCode",CODE_39_668);
                    JRecord39_668.put("data",Data39_668);
                    SendMessage(JRecord39_668.toString());
                    SDKUtils.LogInfo("invoke 39_668");
                    break;
                case "39_669":
                    // 回到C#
                    if(param.has("show") && "1".equals(param.getString("show"))){
                        JuHeSdk.getInstance().showJuHeAgeFitView();
                    }else {
                        JuHeSdk.getInstance().hideJuHeAgeFitView();
                    }
                    JSONObject JRecord39_669 = new JSONObject();
                    JSONObject Data39_669 = new JSONObject();
                    JRecord39_669.put("resultCode",CODE_39_668);
                    JRecord39_669.put("data",Data39_669);
                    SendMessage(JRecord39_669.toString());
                    SDKUtils.LogInfo("invoke 39_669");
                    break;

                case "bi_setSuperProperty":
                    JSONObject superData = new JSONObject();
                    try {//eq ={id=bi_setSuperProperty,go_ChangeLanguage=CH}
                        // Copies every key except "id" as a string. For example,
                        // {"id":"bi_setSuperProperty","lang":"CH","n":5} becomes
                        // {"lang":"CH","n":"5"}. A JSONException here becomes a RuntimeException
                        // that escapes doAction's catch.
                        Iterator<String> keys = param.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals("id")){
                                continue;
                            }
                            String value = param.getString(key);
                            superData.put(key, value);
                            Log.d("BI Super JSON", "Key: " + key + ", Value: " + value);
                        }
                        NortaLor.setSuperProperty(superData);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    break;
                case "bi_setUserProperty":
                    JSONObject userData = new JSONObject();
                    try {//{id=bi_setUserProperty, zl_uid=1218, zl_role_name=1218, zl_role_vip=1218, zl_account_type=zl_14, zl_role_id=1218, zl_server_name=1218, zl_role_level=1218, zl_role_create_time=1218, zl_account_id=1218}
                        // Works the same way as the super-property case: every key except "id" is
                        // copied as a string and passed to NortaLor as user properties in one
                        // call.
                        Iterator<String> keys = param.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (key.equals("id")){
                                continue;
                            }
                            String value = param.getString(key);
                            userData.put(key, value);
                            Log.d("BI User JSON", "Key: " + key + ", Value: " + value);
                        }
                        NortaLor.setUserProperty(userData);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    break;
                case "bi_event":
                    try {
                        // Each key other than "id" names an event, and its value must be an object
                        // whose entries become that event's string parameters. For example,
                        // {"id":"bi_event","login":{"a":1},"pay":{}} sends "login" with {"a":"1"}
                        // and then "pay" with {}.
                        Iterator<String> events = param.keys();
                        while (events.hasNext()) {
                            JSONObject eventData = new JSONObject();
                            String event = events.next();
                            if (event.equals("id")){
                                continue;
                            }
                            // A non-object value under an event key throws JSONException, which is
                            // rethrown unchecked. Events already sent in this loop are not undone.
                            JSONObject eventParam = param.getJSONObject(event);
                            Iterator<String> keys = eventParam.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = eventParam.getString(key);
                                // Entries with an empty key are left out of the event's
                                // parameters. The value has already been read by then, so a
                                // non-string-convertible value would still throw first.
                                if (key.equals("")){
                                    continue;
                                }
                                eventData.put(key, value);
                                Log.d("BI Event JSON", "event: " + event + "Key: " + key + ", Value: " + value);
                            }
                            NortaLor.event(event,eventData);
                            Log.d("BI Event JSON2", "event: " + event );
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    break;
                case "iddevice":
                    // If the preset properties lack "zl_device_id", getString throws, and the
                    // outer catch means Unity gets no DEVICE_ID reply.
                    JSONObject params = NortaLor.getPreSetProperty();
                    JSONObject JRecord1104 = new JSONObject();
                    JSONObject Data1104 = new JSONObject();

                    Data1104.put("zl_device_id",params.getString("zl_device_id"));

                    JRecord1104.put("resultCode", DEVICE_ID);
                    JRecord1104.put("data", Data1104);
                    SendMessage(JRecord1104.toString());
                    SDKUtils.LogInfo("iddevice" + DEVICE_ID);

                    break;
                default:
                    // Unknown ids are only logged, and no reply is sent back to Unity.
                    Log.e(TAG, "Can't find method (" + method + ") the unity has called");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run more than once: from onCreate, from requestRuntimePermissions and from
     * onRequestPermissionsResult. Each run clears UserInfo and starts a new SDK initialisation, so
     * role data set before a rerun is lost.
     */
    public void Init() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo.ClearData();
                Log.i(TAG, "sdkInit");
                // The app id comes from the XML config file and is kept for the productCode built
                // at login.
                juhe_appid = SDKUtils.readXmlConfig(MainActivity.this, "juhe_config.xml", "JuHe_AppId");
                XMUtils.getManifestMeta(MainActivity.this, "JUHE_APPID");
                JuHeSdk.getInstance().doJuHeInit(MainActivity.this, new OnInitCallBack() {
                    @Override
                    public void onInitSuccess(JSONObject data) {
                        JSONObject param = new JSONObject();
                        Log.i(TAG, "onInitSuccess");
                        isInit = true;
                        if (m_loginCalled) {
                            try {
                                param.put("resultCode", CODE_INIT_SUCCESS);
                                param.put("data", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SendMessage(param.toString());
                            }
                            SendMessage(param.toString());
                        }
                    }

                    @Override
                    public void onInitFailed(String code, String message, String desInfo) {
                        // Failure only clears isInit and logs; Unity is not told here.
                        isInit = false;
                        Log.i(TAG, "onInitFailure:" + message);
                    }
                });
            }
        });
    }

    /**
     * When isInit is false, the runnable does nothing and Unity gets no reply, so Unity should
     * wait for CODE_INIT_SUCCESS before calling login.
     */
    public void login() {

        Log.i(TAG, "！！！！！this.login()");
        runOnUiThread(new Runnable() {
            public void run() {
                Log.i(TAG, "isInit =="+isInit );
                if (isInit) {
                    Log.i(TAG, "Login");
                    JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                        @Override
                        public void onLoginSuccess(JuHeUserInfo userInfo) {
                            Log.i(TAG, "login result , getChannel_id = " + userInfo.getChannel_id());
                            Log.i(TAG, "login result , getChannel_name = " + userInfo.getChannel_name());
                            Log.i(TAG, "login result , getChannel_userid = " + userInfo.getChannel_userid());
                            Log.i(TAG, "login result , getCode = " + userInfo.getCode());
                            Log.i(TAG, "login result , getMsg = " + userInfo.getMsg());
                            Log.i(TAG, "login result , getJuhe_nickname = " + userInfo.getJuhe_nickname());
                            Log.i(TAG, "login result , getJuhe_userid = " + userInfo.getJuhe_userid());
                            Log.i(TAG, "login result , getJuhe_username = " + userInfo.getJuhe_username());

                            // The SDK user id, name and token are kept in UserInfo for the login
                            // reply. Later logout or Init calls clear them.
                            String channel_userid = userInfo.getChannel_userid();
                            UserInfo.m_UserID = userInfo.getJuhe_userid();
                            UserInfo.m_UserName = userInfo.getJuhe_username();
                            UserInfo.m_Token = userInfo.getJuhe_token();

                            JSONObject param = new JSONObject();
                            try {
                                JSONObject cur = new JSONObject();
                                param.put("resultCode", CODE_LOGIN_SUCCESS);
                                String channelLabel = XMUtils.getChannelLabel(MainActivity.this);
                                // Joins four parts with "&". For example, user id "u1", app id
                                // "a9" and channel user id "c7" give "u1&a9&c7&juhe".
                                String productCode = userInfo.getJuhe_userid()+"&"+juhe_appid+"&"+channel_userid+ "&"+"juhe";
                                cur.put("userName", UserInfo.m_UserName);
                                cur.put("uid", UserInfo.m_UserID);
                                cur.put("token", UserInfo.m_Token);
                                cur.put("channelLabel", channelLabel);
                                cur.put("productCode", productCode);
                                param.put("data", cur);
                                NortaLor.setAccountId(userInfo.getJuhe_userid());
                            } catch (JSONException e) {
                                // On a JSON error, resultCode is overwritten with
                                // CODE_LOGIN_FAILED and data with "", which replaces any partly
                                // built object. The message is still sent and the float view still
                                // shown.
                                try {
                                    param.put("resultCode", CODE_LOGIN_FAILED);
                                    param.put("data", "");
                                } catch (JSONException d) {
                                    d.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            SendMessage(param.toString());
                            // The floating view is shown right after each successful login reply;
                            // logout hides it again.
                            JuHeSdk.getInstance().doJuHeShowFloat();
                        }

                        @Override
                        public void onLoginFailed(String code, String message, String desInfo) {
                            // 登录失败
                            JSONObject param = new JSONObject();
                            try {
                                param.put("resultCode", CODE_LOGIN_FAILED);
                                param.put("data", "");
                                SendMessage(param.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onLogoutSuccess(String message) {
                            // A logout reported through the login callback sends the same reply as
                            // logout(), but UserInfo is not cleared on this path.
                            Log.i(TAG, "onLogoutSuccess");
                            JSONObject param = new JSONObject();
                            try {
                                param.put("resultCode", CODE_LOGOUT_SUCCESS);
                                param.put("data", "");
                                SendMessage(param.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JuHeSdk.getInstance().doJuHeHideFloat();
                        }
                    });
                }
            }
        });
    }

    /**
     * Expects
     * {"data":{"value":{"orderId","productName","productId","productDes","productNumber","productPrice"}}}
     * with every key present and the number and price as integers. A missing or mistyped key is
     * only logged, and Unity gets no pay reply.
     */
    public void pay(final String jData) {
        print("pay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final JSONObject jRecord;

                try {
                    SDKUtils.LogInfo("Pay " + jData);
                    jRecord = new JSONObject(jData);
                    JSONObject param = jRecord.getJSONObject("data");
                    JSONObject value = param.getJSONObject("value");
                    orderId = value.getString("orderId");
                    String productname1 = value.getString("productName");
                    String productid1 = value.getString("productId");
                    String productdesc1 = value.getString("productDes");
                    int productnumber = value.getInt("productNumber");
                    int productprice = value.getInt("productPrice");

                    // 未传产品ID时，用配置的前缀加价格拼出产品ID
                    String realproductid1 = productid1;
                    // Only an empty productId is replaced. For example, PRODUCTID_STR "gold_" with
                    // price 6 gives "gold_6".
                    if (productid1.isEmpty()) {
                        String productid_base = XMUtils.getManifestMeta(MainActivity.this, "PRODUCTID_STR");
                        realproductid1 = productid_base + productprice;
                    }
                    SDKUtils.LogInfo(orderId + "***"
                            + UserInfo.m_RoleUid + "***"
                            + UserInfo.m_RoleName + "***"
                            + UserInfo.m_ServerId + "***"
                            + productname1 + "***"
                            + realproductid1 + "***"
                            + productdesc1 + "***"
                            + productnumber + "*"
                            + "realPayMoney=" + "*"
                            + productprice);

                    JuHePayInfo juhePayInfo = new JuHePayInfo();  // 实例化支付对象JuHePayInfo
                    juhePayInfo.setProductName(productname1);     // 设置产品名称
                    juhePayInfo.setProductId(realproductid1);     // 设置产品ID
                    juhePayInfo.setCpOrderId(orderId);            // 设置此次支付请求的订单号
                    juhePayInfo.setProductDesc(productdesc1);     // 设置产品描述
                    // The SDK setters take strings, so the integer price and quantity are
                    // converted with +"".
                    juhePayInfo.setProductPrice(productprice + "");
                    juhePayInfo.setProductNumber(productnumber + ""); // 设置产品数量
                    juhePayInfo.setExtra(orderId);                // 设置此次支付返回的透传报文
                    juhePayInfo.setRoleId(UserInfo.m_RoleUid);            // 设置用户角色ID
                    juhePayInfo.setRoleName(UserInfo.m_RoleName);         // 设置用户角色名称
                    // Role level, server id and server name come from UserInfo, so they hold
                    // whatever the last role action or SetData call stored.
                    juhePayInfo.setRoleLevel(UserInfo.m_Level+"");                           // 设置用户角色等级
                    juhePayInfo.setServerId(UserInfo.m_ServerId+"");                            // 设置用户角色所在服务器ID
                    juhePayInfo.setServerName(UserInfo.m_ServerName);

                    JuHeSdk.getInstance().doJuHePay(juhePayInfo, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            Log.i(TAG, "pay_success:" + msg);
                            JSONObject param = new JSONObject();
                            try {
                                param.put("resultCode", CODE_PAY_SUCCESS);
                                param.put("data", "");
                                SendMessage(param.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPayFailed(String code, String message, String desInfo) {
                            // 支付失败
                            Log.i(TAG, "pay_failure" + message);
                            JSONObject param = new JSONObject();
                            try {
                                param.put("resultCode", CODE_PAY_FAILED);
                                param.put("data", "");
                                SendMessage(param.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    print(e1.getMessage());
                }
            }
        });
    }

    // 退出登录
    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful logout clears UserInfo, tells Unity with CODE_LOGOUT_SUCCESS and
                // hides the float view. A failed logout sends nothing back.
                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        Log.i(TAG, "onLogoutSuccess");
                        UserInfo.ClearData();

                        JSONObject param = new JSONObject();
                        try {
                            param.put("resultCode", CODE_LOGOUT_SUCCESS);
                            param.put("data", "");
                            SendMessage(param.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 注销，隐藏角标
                        JuHeSdk.getInstance().doJuHeHideFloat();
                    }

                    @Override
                    public void onLogoutFailed(String msg) {
                        // 注销失败
                    }
                });
            }
        });

    }

    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK decides which callback runs. GameExit means the game must show its own
                // confirmation, and ChannelSDKExit is only logged here.
                JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                    @Override
                    public void GameExit() {
                        Log.d(TAG, "GameExit");
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle("退出游戏");
                        builder.setMessage("确认现在退出游戏吗？");
                        // The positive button has an empty handler, so choosing it only closes the
                        // dialog and play continues.
                        builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.setNegativeButton("确认退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity is finished before the process is killed, so the
                                // app ends rather than returning to another activity.
                                MainActivity.this.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        });
                        // The dialog can also be dismissed with back or an outside tap, which
                        // keeps the game running like the positive button.
                        builder.setCancelable(true);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    @Override
                    public void ChannelSDKExit() {
                        Log.i(TAG, "ChannelSDKExit");
                    }
                });
            }
        });
    }

    public void UpdateUserGoods(String goods) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The "register" action lands here, and the posted runnable has an empty body, so nothing is
     * reported.
     */
    public void Register() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    public void LoginRole(final String createRoleTime, final String updateRoleTime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Any empty role id, role name or server name skips the report entirely.
                if(UserInfo.m_RoleUid.equals("") || UserInfo.m_RoleName.equals("") || UserInfo.m_ServerName.equals(""))
                {

                }else {
                    print("LoginRole:"
                            +UserInfo.m_RoleUid
                            + "---" +UserInfo.m_RoleName
                            +"---" +UserInfo.m_Level
                            +"---" +UserInfo.m_ServerId
                            +"---" + UserInfo.m_ServerName);

                    print("LoginRole:createRoleTime="+createRoleTime+"  updateRoleTime="+updateRoleTime);
                    JuHeGameData juGamaData = new JuHeGameData();

                    juGamaData.setRoleCreateTime( createRoleTime+"");
                    juGamaData.setRoleId(UserInfo.m_RoleUid);
                    juGamaData.setRoleLevel(UserInfo.m_Level+"");
                    juGamaData.setRoleName(UserInfo.m_RoleName);
                    juGamaData.setServerId(UserInfo.m_ServerId + "");
                    juGamaData.setServerName(UserInfo.m_ServerName);
                    juGamaData.setRoleVip(UserInfo.m_VIPLevel + "");
                    juGamaData.setRolePower(UserInfo.fightPower + "");
                    juGamaData.setRoleParty(UserInfo.m_GuildName + "");
                    juGamaData.setRoleBalance(UserInfo.ybSum + "");
                    juGamaData.setRoleReincarnation(UserInfo.m_RLevel + "");
                    // Guild join time goes into the extended info only when both the guild name
                    // and the join time are non-empty.
                    if(!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime))
                    {
                        JSONObject extend = new JSONObject();
                        try {
                            extend.put("enter_party_time",UserInfo.joinGuildTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        juGamaData.setExtendInfo(extend);
                    }
                    //上报角色登录数据
                    JuHeSdk.getInstance().doJuHeSubmitGameData(juGamaData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                }
            }
        });
    }

    /**
     * Reached from the "logoutrole" action; it only writes a log line and reports nothing to the
     * SDK.
     */
    public void LogoutRole() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("LogoutRole:");
            }
        });
    }


    //创建了角色
    public void CreateRole(final String rName, final String rId, final String cTime) {
        // The role name and id come from the arguments; level, server, VIP and other fields come
        // from UserInfo as set before this call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                print("CreateRole:"
                        +rName
                        + ":" +rId
                        + ":" +cTime
                        +":" +UserInfo.m_ServerId
                        +":" +UserInfo.m_ServerName
                        + ":" + UserInfo.m_Level);
                String mm_cTime = cTime;
                // 没有有效的创建时间时使用当前时间（秒）
                if(cTime.equals("action")|| cTime.equals("0"))
                {
                    // Current time in whole seconds, for example 1234567890 ms gives "1234567".
                    mm_cTime = "" + (System.currentTimeMillis() / 1000)+"";
                }

                print("CreateRole:"+mm_cTime);
                JuHeGameData juGamaData = new JuHeGameData(); //上报创建角色数据
                juGamaData.setRoleCreateTime(mm_cTime);
                juGamaData.setRoleId(rId);
                juGamaData.setRoleLevel(UserInfo.m_Level + "");
                juGamaData.setRoleName(rName);
                juGamaData.setServerId(UserInfo.m_ServerId + "");
                juGamaData.setServerName(UserInfo.m_ServerName);
                juGamaData.setRoleVip(UserInfo.m_VIPLevel + "");
                juGamaData.setRolePower(UserInfo.fightPower + "");
                juGamaData.setRoleParty(UserInfo.m_GuildName + "");
                juGamaData.setRoleBalance(UserInfo.ybSum + "");
                juGamaData.setRoleReincarnation(UserInfo.m_RLevel + "");
                JuHeSdk.getInstance().doJuHeSubmitGameData(juGamaData,JuHeConstants.JUHE_DATA_CREATE_ROLE);
            }
        });
    }

    /**
     * ntime comes from Unity's "nTime" and is sent in the role-create-time field of the level-up
     * report.
     */
    public void LevelUp(final long ntime) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                print("LevelUp:"+UserInfo.m_Level+"  ntime="+String.valueOf(ntime));
                JuHeGameData juGamaData = new JuHeGameData();
                juGamaData.setRoleCreateTime(String.valueOf(ntime));
                juGamaData.setRoleId(UserInfo.m_RoleUid);
                juGamaData.setRoleLevel(UserInfo.m_Level+"");
                juGamaData.setRoleName(UserInfo.m_RoleName);
                juGamaData.setServerId(UserInfo.m_ServerId+"");
                juGamaData.setServerName(UserInfo.m_ServerName);
                juGamaData.setRoleVip(UserInfo.m_VIPLevel + "");
                juGamaData.setRolePower(UserInfo.fightPower + "");
                juGamaData.setRoleParty(UserInfo.m_GuildName + "");
                juGamaData.setRoleBalance(UserInfo.ybSum + "");
                juGamaData.setRoleReincarnation(UserInfo.m_RLevel + "");
                if(!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime))
                {
                    JSONObject extendJson = new JSONObject();
                    try {
                        extendJson.put("enter_party_time",UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    juGamaData.setExtendInfo(extendJson);
                }
                JuHeSdk.getInstance().doJuHeSubmitGameData(juGamaData,JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
            }
        });
    }

    public void JoinGuild() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                print("上报申请行会成功："+UserInfo.m_GuildName + ","+UserInfo.joinGuildTime);

                // Without both a guild name and a join time nothing is submitted, although the log
                // line above is still written.
                if(!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime))
                {
                    JuHeGameData juGamaData = new JuHeGameData();
                    juGamaData.setRoleId(UserInfo.m_RoleUid);
                    juGamaData.setRoleLevel(UserInfo.m_Level+"");
                    juGamaData.setRoleName(UserInfo.m_RoleName);
                    juGamaData.setServerId(UserInfo.m_ServerId + "");
                    juGamaData.setServerName(UserInfo.m_ServerName);
                    juGamaData.setRoleVip(UserInfo.m_VIPLevel + "");
                    juGamaData.setRolePower(UserInfo.fightPower + "");
                    juGamaData.setRoleParty(UserInfo.m_GuildName + "");
                    juGamaData.setRoleBalance(UserInfo.ybSum + "");
                    juGamaData.setRoleReincarnation(UserInfo.m_RLevel + "");
                    JSONObject extendInfo = new JSONObject();
                    try {
                        extendInfo.put("enter_party_time", UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    juGamaData.setExtendInfo(extendInfo);

                    JuHeSdk.getInstance().doJuHeSubmitGameData(juGamaData, JuHeConstants.JUHE_DATA_ROLE_ENTER_PARTY);
                }
            }
        });
    }

    public void CallForum() {
        // Shows the same game centre as the "39_668" action, but sends no reply to Unity.
        JuHeSdk.getInstance().doJuHeShowGameCenter();
    }

    /**
     * Expects {"data":{"id":...,"value":...}}. For example,
     * {"data":{"id":"serverid","value":"12"}} stores 12 in m_ServerId, and unknown ids are
     * ignored.
     */
    public void SetData(final String jData) {
        print("SetData:" + jData);
        try {
            JSONObject jRecord = new JSONObject(jData);
            JSONObject param = jRecord.getJSONObject("data");
            String id = param.getString("id");
            String value = param.getString("value");
            print("SetData === " + id + "----------" + value);
            switch(id) {
                case "roleGold":
                    UserInfo.roleGold = value;
                    break;
                case "level":
                    // Integer.parseInt throws NumberFormatException on non-numeric text. Only
                    // JSONException is caught, so the error leaves this method.
                    UserInfo.m_Level  = Integer.parseInt(value);
                    break;
                case "rlevel":
                    UserInfo.m_RLevel = Integer.parseInt(value);
                    break;
                case "rolevip":
                    UserInfo.m_VIPLevel = Integer.parseInt(value);
                    break;
                case "rolename":
                    UserInfo.m_RoleName = value;
                    break;
                case "servername":
                    UserInfo.m_ServerName = value;
                    break;
                case "guildName":
                    UserInfo.m_GuildName = value;
                    break;
                case "roleid":
                    UserInfo.m_RoleUid = value;
                    break;
                case "serverid":
                    UserInfo.m_ServerId = Integer.parseInt(value);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            print(e.getMessage());
        }
    }

    private void print(String log) {
        Log.i(TAG, log);
    }

    private void SendMessage(String message) {
        Log.e("Unity", "44444444444444444444444 "+message);
        // The message goes to the Unity GameObject "SDKMsgDecoder" and its method "DataDecoder",
        // which must exist under those names for the game to receive it.
        UnityPlayer.UnitySendMessage("SDKMsgDecoder", "DataDecoder", message);
    }

    public String getChannelLabel(){

        Log.i(TAG, "getChannelLabel:" + XMUtils.getChannelLabel(this));
        return XMUtils.getChannelLabel(this);
    }

    /**
     * The picked image comes back through onActivityResult with PHOTO_REQUEST_CODE, which turns
     * the URI into a path and sends it to Unity.
     */
    private void OpenGallery(){
        Log.i(TAG, "OpenGallery");
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, PHOTO_REQUEST_CODE);
    }

    /**
     * Static, so it holds the most recent listener beyond a single activity instance. Each call to
     * requestRuntimePermissions replaces it.
     */
    private static PermissionListener mListener;

    /**
     * granted() is called once for each permission already held; three held permissions give three
     * calls. Missing permissions are requested in one batch, and Init then runs from
     * onRequestPermissionsResult whatever the user chose. When none are missing, Init runs at
     * once.
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mListener = listener;
        List< String > permissionList = new ArrayList<>();
        for (String permission : permissions) {
            Log.i(TAG,"需要申请的权限="+permission);
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            } else {
                if (null != mListener) {
                    mListener.granted();
                }
            }
        }
        Log.i(TAG,"动态申请权限长度："+permissionList.size());
        if (!permissionList.isEmpty()) {
            Log.i(TAG,""+permissionList.size());
            // The listener is not told about this batch's outcome; only the Init call reacts to
            // it.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PHOTO_REQUEST_CODE);
        } else {
            Log.i(TAG,"动态权限列表为空,正式调用sdk初始化");
            // sdk的初始化
            Init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG,"权限结果："+permissions);
        // 只有 requestRuntimePermissions 申请的权限回来才初始化 sdk
        if (requestCode == PHOTO_REQUEST_CODE) {
            Init();
        }
        // The SDK gets every permission result, for any request code, after the Init call above.
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void FloatWindow(){
        // Shows the same floating view that a successful login shows and a logout hides.
        JuHeSdk.getInstance().doJuHeShowFloat();
    }

    private int isEnterServer=0;
    /**
     * Field initialisers run when the activity is constructed, before onCreate, so the value
     * onCreate assigns from the intent is not overwritten.
     */
    private Boolean m_isIl2Cpp = false;
    private String m_installedPath="";
    private String m_cachedPath="";

}
