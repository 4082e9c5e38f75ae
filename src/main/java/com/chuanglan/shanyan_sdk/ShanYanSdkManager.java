/*
 * Singleton entry point: each public request checks SdkHelper.isCallAllowed with its own code,
 * queues the caller's listener in a per-request list and starts the matching manager with a
 * wall-clock and an uptime timestamp. Results come back through the on...Result methods, which
 * post a task via SdkHelper that calls every queued listener, reports each call to ReportManager
 * and then empties the list, so a listener serves one request. The context stored by initialize is
 * used by every later call and by the cache helpers, whose PrefsUtil flags isScripCacheValid reads
 * back.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.listener.AuthenticationExecuteListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShanYanSdkManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ShanYanSdkManager instance;

    //initializing监听
    private volatile  CopyOnWriteArrayList<InitListener> initListeners = new CopyOnWriteArrayList<>();
    //phoneInfoListeners监听
    private volatile  CopyOnWriteArrayList<GetPhoneInfoListener> phoneInfoListeners = new CopyOnWriteArrayList<>();
    //loginListeners监听
    private volatile CopyOnWriteArrayList<LoginAuthListener> loginListeners = new CopyOnWriteArrayList<>();
    //authenticationListeners监听
    private volatile CopyOnWriteArrayList<AuthenticationExecuteListener> authListeners = new CopyOnWriteArrayList<>();

    /**
     * Set only by initialize once its call check passes; every other method reads it, so until a
     * successful initialize it is null.
     */
    private Context context;

    /**
     * Created lazily by runInBackground and created again whenever it has been shut down.
     */
    private ExecutorService executor;

    private ShanYanSdkManager() {
    }

    /**
     * Hands BackgroundTaskManager.start to the pool so loginAuth and startAuthentication return
     * without waiting. With an unbounded LinkedBlockingDeque the pool never grows past its 8 core
     * threads, because ThreadPoolExecutor only adds threads beyond the core size when the queue
     * refuses a task; further tasks wait in the queue.
     */
    private void runInBackground(final Context context) {
        if (executor == null || executor.isShutdown()) {
            executor = new ThreadPoolExecutor(8, Integer.MAX_VALUE, 120L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundTaskManager.getInstance().start(context);
            }
        });
    }
    public static ShanYanSdkManager getInstance() {
        if (instance == null) {
            synchronized (ShanYanSdkManager.class) {
                if (instance == null) {
                    instance = new ShanYanSdkManager();
                }
            }
        }
        return instance;
    }

    // 清除缓存
    public void clearCache() {
        // Each inner method catches its own exceptions, so a failure in one does not stop the
        // other from running.
        try {
            clearInitCache();
            clearScripCache();
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "clearInitCache Exception=", e);
        }
    }

    // 清除init相关缓存
    public void clearInitCache() {
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "clearInitCache");
            // Overwrites the two init keys with 0 and false instead of removing them.
            PrefsUtil.putLong(context, "cl_jm_b2", 0L);
            PrefsUtil.putBoolean(context, "cl_jm_f2",false);
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "clearInitCache Exception=", e);
        }
    }

    // 清除scrip相关缓存
    public void clearScripCache() {
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "clearScripCache");
            // Setting cl_jm_f4 to false makes getPreInitStatus and isScripCacheValid return false,
            // and the expiry of 0 also fails the time check in isScripCacheValid, since any
            // current time is larger.
            PrefsUtil.putBoolean(context, "cl_jm_f4", false);
            PrefsUtil.putLong(context, "cl_jm_d8", 0L);
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "clearScripCache Exception", e);
        }
    }

    // 判断初始化接口是否调用
    public boolean getPreInitStatus() {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getPreIntStatus");
        // Reads the flag that clearScripCache resets and isScripCacheValid checks first; false
        // when the key was never written.
        return PrefsUtil.getBoolean(context, "cl_jm_f4", false);
    }

    //初始化结果回调
    public void onInitResult(final int resultCode, final int innerCode, final String result, final String innerDesc, final String telecom,
                             final int processName, final int sdkRunningMode, final long startTime, long startUptime,
                             final long totalTime) {
        // Listener calls and reports run inside the Runnable given to SdkHelper.post, not directly
        // in this method.
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // isAdd is set before the first report, so with one queued listener every
                    // report carries false and with two or more every report carries true.
                    boolean isAdd=false;
                    // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener added while
                    // this loop runs is not called in this pass.
                    for (InitListener initListener : initListeners) {
                        ShanYanLogger.logDebug("ProcessShanYanLogger", "initCallBack code", resultCode, "processName",
                                processName, "result", result, "operator", telecom);
                        initListener.getInitStatus(resultCode, result);
                        if (initListeners.size()>1){
                            isAdd=true;
                        }
                        ReportManager.getInstance().report(resultCode, innerCode, result, innerDesc, telecom, processName, 1, sdkRunningMode, startTime, startUptime, totalTime,isAdd,1);
                    }
                    // Clearing after the loop makes listeners one-shot: a caller must register
                    // again through initialize to hear a later result.
                    initListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShanYanLogger.logWarn("ExceptionShanYanLogger", "initCallBack Exception", e);
                }
            }
        });
    }

    //统一认证结果回调
    public void onAuthTokenResult(final int resultCode, final int innerCode, final String result, final String innerDesc, final String telecom,
                                  final int sdkVersion, final int sdkRunningMode, final long startTime, long startUptime,
                                  final long totalTime) {
        // Same dispatch as onInitResult, for listeners queued by startAuthentication; the report
        // passes the constant 11 where onInitResult passes processName.
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAdd=false;
                    for (AuthenticationExecuteListener authListener : authListeners) {
                        ShanYanLogger.logDebug("ProcessShanYanLogger", "getAuthTokenCallBack code", resultCode,
                                "processName", "operator", telecom, "result", result);
                        authListener.authenticationRespond(resultCode, result);
                        if (authListeners.size()>1){
                            isAdd=true;
                        }
                        ReportManager.getInstance().report(resultCode, innerCode, result, innerDesc, telecom, 11, sdkVersion, sdkRunningMode, startTime, startUptime, totalTime,isAdd,1);
                    }
                    authListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShanYanLogger.logWarn("ExceptionShanYanLogger", "getAuthTokenCallBack Exception", e);
                }
            }
        });
    }
    //取号结果回调
    public void onPhoneInfoResult(final int resultCode, final int innerCode, final String maskNumber, final String innerDesc, final String telecom,
                                  final int processName, final int sdkVersion, final int sdkRunningMode, final long startTime, long startUptime,
                                  final long totalTime) {
        // Same dispatch for getPhoneInfo listeners, passing the masked number; isAdd is logged
        // before it is set, so the first log line always shows false.
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAdd=false;
                    for (GetPhoneInfoListener phoneInfoListener : phoneInfoListeners) {
                        ShanYanLogger.logDebug("ProcessShanYanLogger", "getPhoneInfoCallBack code", resultCode, "processName", processName,
                                "result", maskNumber, "operator", telecom, "isAdd", isAdd);
                        phoneInfoListener.getPhoneInfoStatus(resultCode, maskNumber);
                        if (phoneInfoListeners.size()>1){
                            isAdd=true;
                        }
                        ReportManager.getInstance().report(resultCode, innerCode, maskNumber, innerDesc, telecom, processName, sdkVersion, sdkRunningMode, startTime, startUptime, totalTime,isAdd,1);
                    }
                    phoneInfoListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShanYanLogger.logWarn("ExceptionShanYanLogger", "getPhoneInfoCallBack Exception", e);
                }
            }
        });
    }


    //loginAuth获取token信息的获取
    public void onLoginTokenResult(final int resultCode, final int innerCode, final String result, final String innerDesc, final String telecom,
                                   final int sdkVersion, final int sdkRunningMode, final long startTime, long startUptime,
                                   final long totalTime) {
        // Before any listener runs, AuthStateHelper is reset and the scrip cache cleared, so a
        // listener that checks isScripCacheValid already sees false.
        SdkHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AuthStateHelper.reset();
                    ShanYanSdkManager.getInstance().clearScripCache();
                    boolean isAdd=false;
                    for (LoginAuthListener loginListener : loginListeners) {
                        ShanYanLogger.logDebug("ProcessShanYanLogger", "getLoginTokenCallBack code", resultCode,
                                "processName", "result", result, "operator", telecom);
                        loginListener.getLoginTokenStatus(resultCode, result);
                        if (loginListeners.size()>1){
                            isAdd=true;
                        }
                        // Unlike the other callbacks, the last argument is the current number of
                        // queued listeners rather than 1, so with two queued listeners both
                        // reports pass 2.
                        ReportManager.getInstance().report(resultCode, innerCode, result, innerDesc, telecom, 4, sdkVersion, sdkRunningMode, startTime, startUptime, totalTime,isAdd,loginListeners.size());
                    }
                    loginListeners.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    ShanYanLogger.logWarn("ExceptionShanYanLogger", "getLoginTokenCallBack Exception", e);
                }
            }
        });
    }

    /**
     * @param context
     * @param appId (闪验appid)
     * @param initListener	(初始化回调)
     */
    public void initialize(int buildType, Context context, String appId, InitListener initListener) {
        // Nothing happens unless isCallAllowed(1, context) passes. In that case the context is
        // kept for all later calls, buildType goes to SdkConfig, and the listener is queued before
        // InitManager starts so onInitResult can reach it. A refused call leaves the listener
        // unregistered.
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "initialization");
            if (SdkHelper.isCallAllowed(1, context)) {
                this.context = context;
                SdkConfig.buildType=buildType;
                initListeners.add(initListener);
                InitManager.getInstance().init(context, appId);
                // Wall-clock time marks when the request began; uptimeMillis is monotonic and
                // unaffected by clock changes, so durations can be measured from it.
                long currentTime = System.currentTimeMillis();//毫秒
                long uptime = SystemClock.uptimeMillis();
                InitManager.getInstance().start(currentTime, uptime);
                ShanYanLogger.logDebug("ProcessShanYanLogger", "initialization version", "2.4.5.8", "appId",
                        appId, "packageSign", AppInfoProvider.getInstance().getPackageSign(context), "packageName", AppInfoProvider.getInstance().getPackageName(context));

            }
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "initialization Exception", e);
        }
    }


    /**
     * 统一认证接口
     * @param authListener (统一认证回调)
     */
    public void startAuthentication(AuthenticationExecuteListener authListener) {
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "startAuthentication");
            // Relies on the context stored by initialize. The listener is queued before
            // AuthenticationManager starts so onAuthTokenResult finds it, then the background task
            // is queued.
            if (SdkHelper.isCallAllowed(11, context)) {
                authListeners.add(authListener);
                long currentTime = System.currentTimeMillis();//毫秒
                long uptime = SystemClock.uptimeMillis();
                AuthenticationManager.getInstance().start(currentTime, uptime);
                runInBackground(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "startAuthentication Exception", e);
        }
    }


    /**
     * 获取 mask
     * @param phoneInfoListener (业务结果回调)
     */
    public void getPhoneInfo(GetPhoneInfoListener phoneInfoListener) {
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "getPhoneInfo");
            // Code 2 goes to both isCallAllowed and PhoneInfoManager.start, with null as the
            // second start argument; unlike loginAuth, no background task is queued here.
            if (SdkHelper.isCallAllowed(2, context)) {
                phoneInfoListeners.add(phoneInfoListener);
                long currentTime = System.currentTimeMillis();//毫秒
                long uptime = SystemClock.uptimeMillis();
                PhoneInfoManager.getInstance().start(2, null, currentTime, uptime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "getPhoneInfo Exception", e);
        }
    }


    /**
     * 一键登录
     * @param loginListener (登录回调)
     */
    public void loginAuth(LoginAuthListener loginListener) {
        try {
            ShanYanLogger.logDebug("ProcessShanYanLogger", "loginAuth");
            // Code 4 goes to isCallAllowed and LoginAuthManager.start and matches the constant 4
            // that onLoginTokenResult reports; the background task is queued after the manager
            // starts.
            if (SdkHelper.isCallAllowed(4, context)) {
                loginListeners.add(loginListener);
                long currentTime = System.currentTimeMillis();//毫秒
                long uptime = SystemClock.uptimeMillis();
                LoginAuthManager.getInstance().start(4, currentTime, uptime);
                runInBackground(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "loginAuth Exception", e);
        }
    }


    /**
     * @param enable (开关)
     */
    public void setCheckProcessesEnable(boolean enable) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "checkProcessesEnable",enable);
        // Only stores the switch in static SdkConfig, so it affects the whole process.
        SdkConfig.checkProcessesEnable = enable;
    }

    public void setSinbEnable(boolean enable){
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getSinbEnable",enable);
    }

    public void setOaidEnable(boolean enable) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getOaidEnable",enable);
        // Stored in static SdkConfig like the process check switch.
        SdkConfig.oaidEnable=enable;
    }

    public void setImeiEnable(boolean enable){
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getImeiEnable",enable);
    }

    public void setIpEnable(boolean enable) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getIpEnable",enable);
        // Stored in static SdkConfig like the other stored switches.
        SdkConfig.ipEnable=enable;
    }

    public void setSiEnable(boolean enable){
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getSiEnable",enable);
    }

    public void setMacEnable(boolean enable) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "getMacEnable",enable);
    }

    /**
     * @param enable (开关)
     */
    public void setRunningAppProcessesEnable(boolean enable) {
        ShanYanLogger.logDebug("ProcessShanYanLogger", "setRunningAppProcessesEnable",enable);
        // Stored in static SdkConfig and applies process-wide.
        SdkConfig.runningAppProcessesEnable = enable;
    }

    //判断scrip获取token标志位
    public boolean isScripCacheValid(Context context) {
        // Returns true only if flag cl_jm_f4 is set, cl_jm_f8 is non-empty, at least one count
        // from AppInfoProvider is available, the operator has not changed and the stored expiry
        // has not passed. In that case a matching CUCC/cu or CTCC/ct pair also requires a
        // non-empty cl_jm_f7. Any exception yields false.
        try {
            boolean preInitStatus = PrefsUtil.getBoolean(context, "cl_jm_f4",
                    false);
            ShanYanLogger.logDebug("ProcessShanYanLogger", "preInitStatus", preInitStatus);
            if (preInitStatus){
                String lastNumber = PrefsUtil.getString(context, "cl_jm_f8",
                        "");
                ShanYanLogger.logDebug("ProcessShanYanLogger", "lastNumber", lastNumber);
                if (!StringUtil.isEmpty(lastNumber)) {

                    if (AppInfoProvider.getInstance().getAvailableCount(context) < 1) {
                        return false;
                    }
                    boolean operatorChange = OperatorChangeChecker.hasChanged(context, "scripCache_sub");
                    ShanYanLogger.logDebug("ProcessShanYanLogger", "operator change", operatorChange);
                    if (!operatorChange) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // The default of 1L makes a missing expiry count as expired, since any
                        // current time is larger.
                        long timeMillis = PrefsUtil.getLong(context, "cl_jm_d8", 1L);
                        ShanYanLogger.logDebug("ProcessShanYanLogger", "currentTime",
                                currentTimeMillis, timeMillis);
                        // Equal times still count as valid.
                        if (currentTimeMillis <= timeMillis) {
                            String initiatorOperatorType =
                                    PrefsUtil.getString(context, "cl_jm_f6", "");
                            String cuCode = PrefsUtil.getString(context, "cl_jm_g3", "");
                            String ctCode = PrefsUtil.getString(context, "cl_jm_g2", "");
                            // Example: cl_jm_f6 is CUCC and cl_jm_g3 is cu, so the answer depends
                            // on cl_jm_f7; if cl_jm_g3 is anything else, neither pair matches.
                            boolean isCu = "CUCC".equals(initiatorOperatorType) && "cu".equals(cuCode);
                            boolean isCt = "CTCC".equals(initiatorOperatorType) && "ct".equals(ctCode);
                            if (isCu || isCt) {
                                String accessCode = PrefsUtil.getString(context, "cl_jm_f7", "");
                                ShanYanLogger.logDebug("ProcessShanYanLogger", "accessCode", accessCode);
                                boolean lastQueryComplete = StringUtil.isNotEmpty(accessCode);
                                return lastQueryComplete;
                            }
                        } else {
                            return false;
                        }
                        // Reached when neither operator pair matches, so the result is true
                        // without checking cl_jm_f7.
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ShanYanLogger.logWarn("ExceptionShanYanLogger", "getScripCache Exception=", e);
            return false;
        }
    }

    /**
     * 注册Activity生命周期回调
     * @param application (全局上下文)
     */
    public void registerLifecycleCallbacks(Context application) {
        ShanYanLogger.logDebug("ProcessShanYanLogger","registerActivityLifecycleCallbacks");
        // A null argument is ignored; otherwise ReportManager receives the application context
        // derived from the argument.
        if (application!=null){
            ReportManager.getInstance().registerLifecycleCallbacks(application.getApplicationContext());
        }
    }

    /**
     * 注销Activity生命周期回调
     * @param isReceivingActivityDestruction (仅记录日志)
     */
    public void unregisterLifecycleCallbacks(boolean isReceivingActivityDestruction) {
        ShanYanLogger.logDebug("ProcessShanYanLogger","unregisterActivityLifecycleCallbacks",isReceivingActivityDestruction);
        // Uses the context from initialize rather than an argument; the flag is only logged, and
        // nothing happens if no context was stored.
        if (context!=null){
            ReportManager.getInstance().unregisterLifecycleCallbacks(context.getApplicationContext());
        }
    }
}
