/*
 * Runs the account flows of a game login layer: captcha image, quick login, registration, login by
 * username or phone, SMS and email codes, device verification and periodic token refresh. Every
 * server call goes through HYGameWebApi and is answered asynchronously through an HYGameWebResult,
 * which parses the JSON reply and reports to the caller's callback. All login paths end in
 * dealLoginResult, which fills the shared HYGameSettings state, saves the account in
 * UserDBManager, notifies the game and starts the single background refresh thread. The uuid field
 * ties a fetched captcha image to the later register or code request that sends its answer, so
 * getPicCodeCtrl must run before those calls.
 */
package com.nordevik.ctrls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nordevik.interfaces.HYGameCb;
import com.nordevik.interfaces.HYGameCommonResult;
import com.nordevik.interfaces.HYGamePhoneCb;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.HYGameWebResult;
import com.nordevik.tools.HYGameAppInfo;
import com.nordevik.tools.HYGameDeviceInfo;
import com.nordevik.tools.HYGameMD5;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.HYGameWebApi;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameSettings;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.HYGameAppToast;
import com.nordevik.views.HYGameToast;
import com.nordevik.views.activitys.ContainerActivity;
import com.kanxd.emulator.jni.KxdEmulatorChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-process login state: the single shared instance, the time of the last accepted login,
 * the captcha uuid and the callback that is waiting on device verification.
 */
public class HYGameLoginCtrl {

    /**
     * Never assigned in the shown code; each method works on the Activity passed to it instead.
     */
    private Activity activity;
    /**
     * Time in milliseconds of the last login call that was not throttled; it starts at 0, so the
     * first call always passes the two-second check.
     */
    private long lastLoginTime;
    /**
     * Shared instance made on the first instance() call; being public, it can also be replaced
     * from outside.
     */
    public static HYGameLoginCtrl ctrl = null;
    /**
     * Creates the controller on the first call and returns that same object on every later call,
     * so the throttle time, uuid and completeCb are shared by all callers.
     */
    public static HYGameLoginCtrl instance() {
        if (HYGameLoginCtrl.ctrl == null) {
            HYGameLoginCtrl.ctrl = new HYGameLoginCtrl();
        }
        return HYGameLoginCtrl.ctrl;
    }

    /**
     * Static so that at most one refresh loop is ever started, however many logins follow.
     */
    private static Thread refreshTokenThread;
    /**
     * Continuation of the login held back by device verification; getDeviceVerificationCb hands it
     * out.
     */
    private HYGameCb completeCb;
    /**
     * Captcha session id: set by getPicCodeCtrl, sent by register and the SMS requests, and
     * cleared when a register reply arrives.
     */
    private String uuid = null;

    /**
     * Starts a captcha session: a fresh random UUID replaces any earlier one, so only the newest
     * image matches the uuid sent with later requests.
     */
    public void getPicCodeCtrl(final Activity activity, final HYGameCommonResult commonCallBack) {
        uuid = UUID.randomUUID().toString();
        HYGameWebApi.getInstance().personalGetCodeImage(activity, uuid, new HYGameWebResult() {

            @Override
            public void result(String res) {
                // A null reply is treated as an unreachable host; the localized host error is
                // passed on.
                if (res == null) {
                    commonCallBack.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));
                    return;
                }

                try {
                    JSONObject codeJson = new JSONObject(res);
                    if (codeJson.optBoolean("success")) {
                        // On success the callback gets the "image" string from "data"; this
                        // assumes "data" is present, since optJSONObject returns null when it is
                        // missing.
                        commonCallBack.onSuccess(codeJson.optJSONObject("data").optString("image"));
                    }else {
                        // The server's "msg" is passed on as the failure text; optString yields ""
                        // when it is absent.
                        commonCallBack.onFailed(codeJson.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    commonCallBack.onFailed("getCodeImage json error");

                }

            }
        });
    }

    /**
     * Logs in without user input. With no saved accounts it fetches a random account, registers it
     * as a fast account, saves its picture and logs in; otherwise it logs in with the first saved
     * account after sorting. Either way the callback receives only the username.
     */
    public void startQuickLogin(final Activity activity, final HYGameCommonResult complete) {

        if (UserDBManager.getInstance().checkTableIsEmpty()) {
            // Three nested steps run in order; a failure at any step ends the chain and reports
            // that step's message.
            getRandomAccount(activity, new HYGameUserCb() {
                @Override
                public void onSuccess(String username, String password, String userid, String token,
                                      String isBindPhone, String isIdentity) {

                    // picCode is null, so no captcha is sent, but a uuid left over from an earlier
                    // getPicCodeCtrl call is still sent.
                    register(activity, username, password, null, true, new HYGameUserCb() {
                        @Override
                        public void onSuccess(final String username, final String password, String userid,
                                      String token, String isBindPhone, String isIdentity) {

                            // Saves the new credentials as a picture before logging in, so the
                            // user keeps them even if the login step fails.
                            HYGameUtils.createPic(activity, username, password, "快速游戏账号");

                            // This login is subject to the two-second throttle; a call dropped
                            // there never answers, so complete is not called.
                            login(activity, username, password, new HYGameUserCb() {
                                @Override
                                public void onSuccess(String username, String password, String userid,
                                                      String token, String isBindPhone, String isIdentity) {
                                    complete.onSuccess(username);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    complete.onFailed(msg);

                                }
                            });
                        }

                        @Override
                        public void onFailed(String msg) {
                            complete.onFailed(msg);
                        }


                    });


                }

                @Override
                public void onFailed(String msg) {
                    complete.onFailed(msg);
                }
            });

        }else {

            HYGameUserInfo fUserInfo = null;
            List<HYGameUserInfo> nList = UserDBManager.getInstance().getAllUserInfo();
            if (nList != null) {
                // Sorting uses HYGameUserInfo's natural order, and the first element after sorting
                // is the account chosen.
                Collections.sort(nList);
                fUserInfo = nList.get(0);
            }

            // An empty username means the saved record cannot be used for a login.
            if (fUserInfo.getUsername().length() == 0) {
                complete.onFailed(HYGameRes.instance().getString(activity,"nordevik_no_account"));
                return;
            }

            if (fUserInfo.getPassword().equals("0")) {
                // no password stored locally
                complete.onFailed(HYGameRes.instance().getString(activity,"nordevik_no_password"));
                return;
            }

            // The stored password may already be a 32-character hash; loginByUsername and
            // loginByPhoneAndPassword send such a value unchanged.
            login(activity, fUserInfo.getUsername(), fUserInfo.getPassword(), new HYGameUserCb() {
                @Override
                public void onSuccess(String username, String password, String userid, String token,
                                      String isBindPhone, String isIdentity) {
                    complete.onSuccess(username);
                }

                @Override
                public void onFailed(String msg) {

                    complete.onFailed(msg);

                }
            });

        }

    }

    /**
     * Asks the server for a fresh username and password pair, and only fills those two fields of
     * the callback; userid, token and the flags come back as empty strings.
     */
    public void getRandomAccount(final Activity activity, final HYGameUserCb cb) {

        // The emulator check runs only when the setting enables it; on an emulator the request is
        // refused before any network call.
        if (HYGameSettings.instance().isOpenEmulatorCheck) {
            if (KxdEmulatorChecker.isEmulator(activity)) {
                cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_emulator_forbidden"));
                return;
            }
        }

        HYGameWebApi.getInstance().nordevikGetRandomAccount(activity, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));
                    return;
                }

                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {

                        cb.onFailed(json.optString("msg"));

                    } else {
                        JSONObject data = json.optJSONObject("data");

                        // Fields missing from "data" become empty strings, so cb.onSuccess may
                        // receive "" values.
                        String new_name = data.optString("username");
                        String new_pwd = data.optString("password");

                        cb.onSuccess(new_name, new_pwd, "", "", "", "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("GetRandomAccount JSONException");
                }
            }
        });
    }

    /**
     * Registers an account and reports success with the username and the password as given, not
     * the hashed form. The request map is signed after every field except "sign" is added, so any
     * field put in after getSign would not be covered by the signature.
     */
    public void register(final Activity activity, final String username, final String password,
                         String picCode, boolean isFast, final HYGameUserCb cb) {

        // a 32-character password is taken as an already hashed one
        String passwordMd5;
        // Example: a 32-character value is sent unchanged, while "abc123" (6 characters) is hashed
        // first; a plain password of exactly 32 characters would therefore be sent unhashed.
        if (password.length() == 32) {
            passwordMd5 = password;
        } else {
            passwordMd5 = HYGameMD5.upperCaseMd5(password);
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("username", username);
        map.put("password", passwordMd5);
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("version", "5.1.0");
        map.put("gamename", activity.getPackageName());

        // The captcha answer is sent only when it is non-empty; quick registration passes null.
        if (picCode != null && !picCode.equals("")) {
            map.put("captcha", picCode);
        }

        // The uuid from the latest getPicCodeCtrl is sent so the server can match the captcha
        // answer to that image.
        if (uuid != null && !uuid.equals("")) {
            map.put("uuid", uuid);
        }

        // "1" marks the quick-game registration started from startQuickLogin; any other caller
        // passing false sends "0".
        if (isFast) {
            map.put("is_fast", "1");

        } else {
            map.put("is_fast", "0");
        }

        map.put("wx_openid", "");
        map.put("register_type", "1");
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));

        // Signing must come after all parameters are in the map and before "sign" is added, so the
        // signature covers exactly the fields sent.
        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);

        HYGameWebApi.getInstance().nordevikRegister(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {
                // The uuid is cleared as soon as any reply arrives, including a failure, so a
                // retry needs a new captcha image.
                uuid = null;
                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                    return;
                }

                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));

                    } else {
                        // userid, token and the flags are empty because registering does not log
                        // in; callers call login next.
                        cb.onSuccess(username, password, "", "", "", "");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("register JSONException");
                }

            }
        });
    }

    /**
     * Entry point for a password login. A call within two seconds of the last accepted one is
     * dropped without any callback. Otherwise the server decides whether the name is a phone
     * number and the matching login runs.
     */
    public void login(final Activity activity, final String username, final String password,
                      final HYGameUserCb cb) {

        // ignore repeated login requests within two seconds
        long currentLoginTime = System.currentTimeMillis();
        // Example: an accepted call at 10000 ms and another at 11500 ms give 1500, which is at
        // most 2000, so the second is ignored; a call at 12001 ms gives 2001 and goes ahead.
        long loginTime = currentLoginTime - lastLoginTime;

        if (loginTime <= 2000) {
            return;
        }
        // Only accepted calls move the time forward, so ignored calls do not extend the two-second
        // window.
        lastLoginTime = currentLoginTime;


        // If checkIsPhone gets no reply or an unreadable one, neither branch runs and cb is never
        // answered.
        checkIsPhone(activity, username, new HYGamePhoneCb() {
            @Override
            public void isPhone() {

                loginByPhoneAndPassword(activity, username, password, cb);

            }

            @Override
            public void notPhone() {

                loginByUsername(activity, username, password, cb);
            }
        });

    }

    /**
     * Requests an SMS login code. The number must be non-empty and exactly 11 characters, and the
     * server must confirm it is a phone number, before the code is requested with the current
     * captcha and uuid.
     */
    public void getPhoneLoginCode(final Activity activity, final String phone, final String captcha, final HYGameCommonResult codeCb) {

        // The empty check comes first so an empty field shows the "no phone" message rather than
        // the wrong-format message.
        if (phone.length() == 0) {
            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_no_phone"));
            return;
        }

        if (phone.length() != 11) {
            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_error_phone"));
            return;
        }

        checkIsPhone(activity, phone, new HYGamePhoneCb() {
            @Override
            public void isPhone() {
                HYGameWebApi.getInstance().nordevikRequestPhoneLoginCode(activity, phone, captcha, uuid, new HYGameWebResult() {
                    @Override
                    public void result(String res) {
                        if (res == null) {

                            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(res);
                            if (!json.optBoolean("success")) {

                                // Code 401 is reported as the literal "401" instead of the server
                                // text, so the caller can tell this case apart from other
                                // failures.
                                if (json.optInt("code") == 401) {
                                    codeCb.onFailed("401");
                                }else {
                                    codeCb.onFailed(json.optString("msg"));
                                }

                            } else {
                                // Success carries no data, so an empty string is passed.
                                codeCb.onSuccess("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            codeCb.onFailed("Code JSONException");
                        }

                    }
                });
            }

            @Override
            public void notPhone() {

                codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_error_phone"));

            }
        });

    }

    /**
     * Sends a password-recovery SMS. Unlike getPhoneLoginCode it checks only the length, not
     * whether the server knows the number, and it passes the fixed type value "3" with the captcha
     * and uuid.
     */
    public void findPwdByPhoneCode(final Activity activity, String phone, String captcha, final HYGameCommonResult codeCb) {

        if (phone.length() == 0) {
            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_no_phone"));
            return;
        }

        if (phone.length() != 11) {
            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_error_phone"));
            return;
        }

        HYGameWebApi.getInstance().personalSendSms(activity,
                phone,
                "3",
                captcha,
                uuid,
                new HYGameWebResult() {
                    @Override
                    public void result(String res) {

                        if (res == null) {
                            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(res);
                            if (!json.optBoolean("success")) {

                                // Same 401 handling as getPhoneLoginCode: the caller receives
                                // "401" rather than the message.
                                if (json.optInt("code") == 401) {
                                    codeCb.onFailed("401");
                                }else {
                                    codeCb.onFailed(json.optString("msg"));
                                }

                            } else {
                                codeCb.onSuccess("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            codeCb.onFailed("Code JSONException");
                        }

                    }
                });

    }

    /**
     * Sends a password-recovery email with the fixed type value "2". Only an empty address is
     * rejected locally; its format is left to the server.
     */
    public void findPwdByEmailCode(final Activity activity, String email, final HYGameCommonResult codeCb) {


        if (email.length() == 0) {
            codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_enter_email"));
            return;
        }

        HYGameWebApi.getInstance().personalSendEmail(activity, email, "2", new HYGameWebResult() {
            @Override
            public void result(String res) {

                if (res == null) {
                    codeCb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {

                        codeCb.onFailed(json.optString("msg"));

                    } else {
                        codeCb.onSuccess("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    codeCb.onFailed("Code JSONException");
                }

            }


        });

    }

    /**
     * Asks the server whether a name is a phone number and calls exactly one of isPhone or
     * notPhone. A null reply shows a toast and a JSON error only logs the trace; in both cases
     * neither callback runs.
     */
    private void checkIsPhone(final Activity activity, String name, final HYGamePhoneCb phoneCb) {


        HYGameWebApi.getInstance().nordevikJudgePhoneNum(activity, name, new HYGameWebResult() {
            @Override
            public void result(String res) {


                if (res == null) {

                    HYGameUtils.showToastAtSDK(activity,
                            HYGameRes.instance().getString(activity,"nordevik_hosturl_error"),
                            2,
                            HYGameToast.BOTTOM);

                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    // Any reply without "success" true, including a server error, is taken as "not
                    // a phone".
                    if (json.optBoolean("success")) {

                        phoneCb.isPhone();
                    } else {

                        phoneCb.notPhone();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Logs in by username with login_type "1" and hands the server's user id, token and flags to
     * dealLoginResult, marked as a non-phone account ("0").
     */
    public void loginByUsername(final Activity activity, final String username, final String password,
                                final HYGameUserCb cb) {

        String passwordMd5;
        // The same 32-character rule as register applies, so a saved hash can be used for a login
        // again.
        if (password.length() == 32) {
            passwordMd5 = password;
        } else {
            passwordMd5 = HYGameMD5.upperCaseMd5(password);
        }


        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("username", username);
        map.put("password", passwordMd5);
        map.put("version", "5.1.0");
        map.put("gamename", activity.getPackageName());
        map.put("login_type", "1");
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));

        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);

        HYGameWebApi.getInstance().nordevikLogin(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {
                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                    return;
                }

                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));


                    } else {
                        JSONObject json_data = json.optJSONObject("data");

                        // The password as given by the caller is passed on and stored, not the
                        // hash sent to the server.
                        dealLoginResult(activity, username, password,
                                json_data.optString("user_id"),
                                json_data.optString("access_token"),
                                json_data.optString("isbindphone"),
                                json_data.optString("isidentity"),
                                "0",
                                cb);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("Login1 JSONException");

                }

            }
        });
    }

    /**
     * Same flow as loginByUsername, but it sends the name as "phone" with login_type "2" and marks
     * the saved account as a phone account ("1").
     */
    public void loginByPhoneAndPassword(final Activity activity, final String phone, final String password,
                                        final HYGameUserCb cb) {


        String passwordMd5;
        if (password.length() == 32) {
            passwordMd5 = password;
        } else {
            passwordMd5 = HYGameMD5.upperCaseMd5(password);
        }


        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("phone", phone);
        map.put("password", passwordMd5);
        map.put("version", "5.1.0");
        map.put("gamename", activity.getPackageName());
        map.put("login_type", "2");
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));

        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);
        HYGameWebApi.getInstance().nordevikLogin(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {

                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));

                    } else {
                        JSONObject json_data = json.optJSONObject("data");

                        dealLoginResult(activity, phone, password,
                                json_data.optString("user_id"),
                                json_data.optString("access_token"),
                                json_data.optString("isbindphone"),
                                json_data.optString("isidentity"),
                                "1",
                                cb);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("PhoneLogin1 JSONException");

                }

            }
        });
    }

    /**
     * Logs in with a phone number and the SMS code from getPhoneLoginCode. No password is sent;
     * the reply supplies one, and that password is the one saved with the account.
     */
    public void loginByPhoneAndCode(final Activity activity, final String phone, String code,
                                    final HYGameUserCb cb) {


        // There is no "version" field here, unlike the password logins; the signature covers only
        // the fields put in before getSign.
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_id", HYGameAppInfo.getAppId(activity));
        map.put("imei", HYGameDeviceInfo.instance().getDeviceId(activity));
        map.put("channel", HYGameAppInfo.getPromoteId(activity));
        map.put("phone", phone);
        map.put("verify_code", code);
        map.put("gamename", activity.getPackageName());
        map.put("promote_id", HYGameAppInfo.getPromoteId(activity));

        String sign = HYGameWebApi.getInstance().getSign(activity, map);
        map.put("sign", sign);
        HYGameWebApi.getInstance().nordevikPhoneLoginByCode(activity, map, new HYGameWebResult() {
            @Override
            public void result(String res) {

                if (res == null) {
                    cb.onFailed(HYGameRes.instance().getString(activity,"nordevik_hosturl_error"));

                    return;
                }
                try {
                    JSONObject json = new JSONObject(res);
                    if (!json.optBoolean("success")) {
                        cb.onFailed(json.optString("msg"));

                    } else {
                        JSONObject json_data = json.optJSONObject("data");


                        // For a number the server has just created, the returned password is saved
                        // as a picture so the user learns it.
                        if (json_data.optBoolean("is_new")) {
                            HYGameUtils.createPic(activity, phone, json_data.optString("password"), "手机登录");

                        }

                        // The password from the reply is stored, so a later quick login can use
                        // this account without a code.
                        dealLoginResult(activity, phone,
                                json_data.optString("password"),
                                json_data.optString("user_id"),
                                json_data.optString("access_token"),
                                json_data.optString("isbindphone"),
                                json_data.optString("isidentity"),
                                "1",
                                cb);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cb.onFailed("PhoneLogin1 JSONException");

                }

            }
        });
    }

    /**
     * Finishes every login path: it fills HYGameSettings and then, at once or after device
     * verification, saves the account, tells the game, records policy consent, writes the user
     * file, answers userCb and starts token refresh. Both branches run those six steps in the same
     * order, so a change in one must be made in the other.
     */
    public void dealLoginResult(Activity activity, String name, String password, String userid, String token,
                                String isBindPhone, String isIdentity, String isPhone, HYGameUserCb userCb) {

        HYGameSettings.instance().hyUserName = name;
        HYGameSettings.instance().hyUserId = userid;
        HYGameSettings.instance().accessToken = token;

        // Only the exact string "1" counts as bound; "", "0" or any other value clears the flag.
        if (isBindPhone.equals("1")) {
            HYGameSettings.instance().isBindPhone = true;

        } else {
            HYGameSettings.instance().isBindPhone = false;

        }

        // Without device verification the login completes at once; with it, completion waits until
        // deviceVerification runs the callback.
        if (!HYGameSettings.instance().isOpenDeviceVerification){

            UserDBManager.getInstance().addNormalUserInfo(name, password, "0", isBindPhone, isPhone, isIdentity);
            // The game hears of the login before userCb does, and both happen before the refresh
            // thread starts.
            HYGameImp.instance().getHYGameCb().onLoginSuccess(userid, token, name);
            HYGamePolicyController.instance().savePolicyStatus(activity, true);
            HYGameUtils.createFile(activity, "", name);

            userCb.onSuccess(name, password, userid, token, isBindPhone, isIdentity);
            refreshTokenHandler(activity);

        }else {

            deviceVerification(activity, name, new HYGameCb() {
                @Override
                public void complete() {
                    UserDBManager.getInstance().addNormalUserInfo(name, password, "0", isBindPhone, isPhone, isIdentity);
                    HYGameImp.instance().getHYGameCb().onLoginSuccess(userid, token, name);
                    HYGamePolicyController.instance().savePolicyStatus(activity, true);
                    HYGameUtils.createFile(activity, "", name);

                    userCb.onSuccess(name, password, userid, token, isBindPhone, isIdentity);
                    refreshTokenHandler(activity);
                }
            });

        }

    }

    /**
     * Returns the continuation saved by the latest deviceVerification call; other code can run
     * complete() to finish a login that is waiting, for example after the phone check screen.
     */
    public HYGameCb getDeviceVerificationCb(){
        return completeCb;
    }

    /**
     * Finishes the login at once when this name has logged in on this device before. Otherwise it
     * looks up the account's bound phone: with a phone it opens the verification screen and leaves
     * completion to whoever runs the saved callback, and without one it shows a notice and
     * completes.
     */
    private void deviceVerification(final Activity activity, final String name, HYGameCb completeCb) {
        // Saved before any branch so getDeviceVerificationCb returns this login's continuation
        // even when it is finished later.
        this.completeCb = completeCb;

        if(HYGameUtils.checkUserLoginOnThisDevice(activity,name)){

            completeCb.complete();

        }else{

            HYGameWebApi.getInstance().nordevikCheckIsBindPhone(activity, name, new HYGameWebResult() {

                @Override
                public void result(String res) {
                    // A null reply returns silently, so the login is left waiting and the user
                    // sees nothing.
                    if (res == null) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(res);
                        if (!json.optBoolean("success")) {
                            // A server failure only shows its message; complete() is not called,
                            // so the login does not finish.
                            HYGameUtils.showToastAtSDK(activity, json.optString("msg"),
                                    2,
                                    HYGameToast.BOTTOM);

                        } else {
                            JSONObject json_data = json.optJSONObject("data");

                            // optString never returns null, so the empty-string test is what
                            // decides whether a phone is bound.
                            if (json_data.optString("phone") != null && !json_data.optString("phone").equals("")) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("phone", json_data.optString("phone"));
                                bundle.putString("username", name);
                                // FUNCTION_CODE 10 is the value passed to ContainerActivity for
                                // this case; phone and username go with it in the same Bundle.
                                bundle.putInt("FUNCTION_CODE", 10);

                                intent.putExtras(bundle);
                                intent.setClass(activity, ContainerActivity.class);
                                activity.startActivity(intent);
                                // Passing 0 for both animations opens the screen without a
                                // transition.
                                activity.overridePendingTransition(0, 0);
                            }else{

                                HYGameUtils.showToast(activity,
                                        HYGameRes.instance().getString(activity,"nordevik_device_verification_msg3"),
                                        HYGameAppToast.BOTTOM );
                                // An account with no bound phone cannot be verified by SMS, so
                                // after the notice the login goes ahead.
                                completeCb.complete();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }


    /**
     * Marks the user as logged in and, only on the first call in the process, starts a background
     * loop that refreshes the access token. The loop keeps the Activity from that first call for
     * every later refresh, and later calls only set isLogined.
     */
    private void refreshTokenHandler(final Activity activity) {
        HYGameSettings.instance().isLogined = true;

        if (refreshTokenThread == null) {
            refreshTokenThread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The loop never ends; while isLogined is false it keeps sleeping and
                            // skips the refresh.
                            while (true) {
                                Log.d("kxd", "refreshTokenThread run ==== isLogined = " + HYGameSettings.instance().isLogined);
                                try {
                                    // refresh the token every two hours
                                    Thread.currentThread().sleep(1000 * 60 * 60 * 2);

                                } catch (InterruptedException e) {
                                    // An interrupt only logs the trace; the loop goes on, so it is
                                    // not a way to stop the thread.
                                    e.printStackTrace();
                                }

                                // Checked after the sleep, so a logout during the wait stops the
                                // next refresh, and a new login turns the refreshes back on.
                                if (!HYGameSettings.instance().isLogined) {
                                    continue;
                                }
                                Log.d("kxd", "start refreshToken ==== ");
                                // Sends the current token, which the success branch then replaces,
                                // so each refresh uses the token from the one before it.
                                HYGameWebApi.getInstance().refreshToken(activity, HYGameSettings.instance().accessToken, new HYGameWebResult() {
                                    @Override
                                    public void result(String res) {

                                        // A null reply leaves the state as it is; the next attempt
                                        // comes after another two hours.
                                        if (res == null) {
                                            return;
                                        }

                                        try {
                                            JSONObject json = new JSONObject(res);
                                            if (!json.optBoolean("success")) {

                                                // A refused refresh logs the user out: the flag is
                                                // cleared, the game gets onLogoutSuccess, the user
                                                // center is hidden and switching user is enabled
                                                // again.
                                                HYGameSettings.instance().isLogined = false;

                                                HYGameImp.instance().getHYGameCb().onLogoutSuccess();
                                                HYGameImp.instance().impHideUserCenter();
                                                HYGameImp.instance().setSwitchUserClick(true);

                                            } else {
                                                HYGameSettings.instance().isLogined = true;
                                                // Assumes a successful reply has "data"; a missing
                                                // access_token would store "" as the token.
                                                HYGameSettings.instance().accessToken = json.optJSONObject("data").optString("access_token");
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });

                            }

                        }
                    });
            // The thread is started only once, when the field is first set.
            refreshTokenThread.start();
        }

    }

}
