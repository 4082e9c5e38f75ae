/*
 * Implements IContainer on top of HYGameSdk. Each doChannel call forwards to the SDK, and results
 * come back through the single HYGameCallBack built in doChannelInit, which relays them to the
 * login and pay callbacks stored by doChannelLogin and doChannelPay. doChannelInit or onCreate
 * must run first, because both set the activity that dialogs, config reads and uploads use. Login
 * credentials and the latest submitted role fields are cached here. This lets real-name
 * verification replay a login result and lets user-center refreshes use current role data. A flag
 * blocks overlapping login requests.
 */
package com.gartavia.container;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.nordevik.interfaces.HYGameCallBack;
import com.nordevik.interfaces.HYGameSmrzResult;
import com.nordevik.sdk.HYGameSdk;
import com.nordevik.utils.HYGameSettings;
import com.nortalor.NortaLor;
import com.gartavia.callback.JHCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.models.JuHeBoxCtrl;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeSdkContainer_NordeVik implements IContainer {

	/**
	 * Used only for role-login submits through JuHeBoxCtrl; being public, static and non-final, it
	 * can be reassigned by other code before that call.
	 */
	public static String SJJH_BOX_SERVER_URL = "https://gamelog.gamebox.example/interface-game/role-login";

	private boolean isLandScape = false;
	private Activity activity;
	// 接口回调
	private OnPayCallBack pcb;
	private OnChannelLoginCallback lcb;

	/**
	 * Filled by the SDK's login success callback and read later by doChannelShiMing when flag 1 or
	 * 3 replays the login result; they are null until a login has succeeded.
	 */
	private String accesstokenString;
	private String userid_39;
	private String username_39;
	/**
	 * Latest role and server values from doChannelSubmitGameData; refreshes and the activity query
	 * read them when they run, so a later submit changes what a pending retry sends.
	 */
	private String role_id;
	private String role_level;
	private String server_id;
	private String role_name;
	private String server_name;
	/**
	 * True while a login request is outstanding; cleared by init, login success or failure, the
	 * logout callback, and doChannelLogout or doChannelSwitchAccount, so a login the SDK never
	 * answers blocks further logins until one of those happens.
	 */
	private boolean isLogining = false;

	@Override
	public String getChannelSdkVersion() {
		return HYGameSdk.getSDKVersion();
	}

	@Override
	public void doChannelInit(final Activity activity, final OnInitCallBack icb) {
		this.activity = activity;
		Log.d("kxd", "do 39 init");
		this.isLogining = false;

		// Registered once with the SDK; its login, logout and pay branches dereference lcb and
		// pcb, so those events assume doChannelLogin or doChannelPay has already stored a
		// callback, while init results go to the icb captured here.
		HYGameCallBack callback = new HYGameCallBack() {

			@Override
			public void onPaySuccess(JSONObject info) {
				Log.d("kxd", "onPaySuccess");
				pcb.onPaySuccess(info.toString());
			}

			@Override
			public void onPayFailed(String errorCode, String errorMsg, String errorExt) {
				Log.d("kxd", "onPayFailed");
				// errorExt is dropped; the pay callback always receives an empty third argument.
				pcb.onPayFailed(errorCode + "", errorMsg, "");
			}

			@Override
			public void onLogoutSuccess() {
				Log.d("kxd", "onLogoutSuccess");
				isLogining = false;

				// The game learns of a logout through the login callback, not through the
				// OnLogoutCallBack passed to doChannelLogout.
				lcb.onLogoutSuccess("logout success");
				doChannelHideFloat();
			}

			@Override
			public void onLoginSuccess(String userid, String token, String username) {
				Log.d("kxd", "onLoginSuccess-------userid = " + userid);
				isLogining = false;

				userid_39 = userid;
				accesstokenString = token;
				username_39 = username;

				ChannelUserInfo userInfo = new ChannelUserInfo();
				userInfo.setChannel_deviceid("39sdk");
				userInfo.setChannel_token(token);
				userInfo.setChannel_userid(userid);
				userInfo.setChannel_username(username);

				lcb.onLoginSuccess(userInfo);
				// Hide followed by show resets the user-center float after each login;
				// doChannelShiMing repeats the same pair when it replays a login.
				doChannelHideFloat();
				doChannelShowFloat();
			}

			@Override
			public void onLoginFailed(String errorCode, String errorMsg, String errorExt) {
				Log.d("kxd", "onLoginFailed");
				isLogining = false;

				lcb.onLoginFailed(errorCode + "", errorMsg, errorExt);
			}

			@Override
			public void onInitSuccess(JSONObject info) {
				Log.d("kxd", "onInitSuccess-------");
				// The SDK's info object is not forwarded; the game receives null.
				icb.onInitSuccess(null);
			}

			@Override
			public void onInitFailed(String errorCode, String errorMsg, String errorExt) {
				Log.d("kxd", "onInitFailed-------");
				icb.onInitFailed(errorCode + "", errorMsg, "");
			}

		};

		HYGameSdk.init(activity, callback);
	}

	/**
	 * The callback is stored on every call, even a blocked one, so a second call during a pending
	 * login only redirects the eventual result to the newer callback.
	 */
	@Override
	public void doChannelLogin(OnChannelLoginCallback lcb) {
		Log.d("kxd", "do 39 login");
		this.lcb = lcb;

		if (!isLogining)
		{
			isLogining = true;
			// Logged only when a request is actually started, not for blocked duplicates.
			NortaLor.event("sdk_view", new JSONObject());

			HYGameSdk.login();
		}
	}

	/**
	 * logoutcb is not used; clearing isLogining lets a fresh doChannelLogin start at once without
	 * waiting for the logout callback.
	 */
	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		HYGameSdk.logout();
		isLogining = false;
	}


	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("kxd", "do 39 logout");
		HYGameSdk.logout();
		isLogining = false;
	}

	@Override
	public void doChannelLogoff() {
	}

	@Override
	public void doChannelShowGameCenter() {
		Log.d("kxd", "do 39 doChannelShowGameCenter");
		HYGameSdk.openGameBBS();
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("kxd", "do 39 ShowFloat");
		HYGameSdk.showUserCenter();
	}

	@Override
	public void doChannelShowFloat(Activity activity) {
		Log.d("kxd", "do 39 ShowFloat");
		HYGameSdk.showUserCenter();
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("kxd", "do 39 HideFloat");
		HYGameSdk.hideUserCenter();
	}

	/**
	 * pcb is replaced on each call, so every later pay result goes to the most recent callback.
	 * ext repeats the order id, and a null or non-numeric product number makes Integer.parseInt
	 * throw before the SDK is called.
	 */
	@Override
	public void doChannelPay(JuHePayInfo payInfo, OnPayCallBack pcb) {
		Log.d("kxd", "do 39 Pay");
		this.pcb = pcb;

		String orderId = payInfo.getJuHeOrderId();
		String productName = payInfo.getProductName();
		String productId = payInfo.getProductId();
		String price = payInfo.getProductPrice();
		String ext = payInfo.getJuHeOrderId();
		String serverid = payInfo.getServerId();
		String roleid = payInfo.getRoleId();
		String rolelevel = payInfo.getRoleLevel();

		HYGameSdk.nordevikPay(orderId, productName, productId, price, Integer.parseInt(payInfo.getProductNumber()), ext, serverid, roleid,
				rolelevel, payInfo.getRoleName());
	}

	/**
	 * Role fields are cached before branching, so every data type updates them; a null dataType
	 * throws from equals. Types other than the three handled skip the SDK role report but still
	 * refresh the user center.
	 */
	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		Log.d("kxd", "do 39 SubmitGameData " + dataType);

		//提交服务器的数据	
		role_id = gameData.getRoleId();
		role_level = gameData.getRoleLevel();
		server_id = gameData.getServerId();
		role_name = gameData.getRoleName();
		server_name = gameData.getServerName();

		if (dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			HYGameSdk.createRole(role_id, role_name, role_level, server_id, server_name,
					gameData.getRoleCreateTime());
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			HYGameSdk.roleLevelUp(role_id, gameData.getRoleName(),
					role_level, server_id, gameData.getServerName(), gameData.getRoleCreateTime());
		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			HYGameSdk.roleLogin(role_id, role_name, role_level, server_id, server_name,
					gameData.getRoleCreateTime());
			// Only role login also posts the role to SJJH_BOX_SERVER_URL, using the activity set
			// by init or onCreate.
			JuHeBoxCtrl.getInstance().uploadRoleInfoToBox(activity, SJJH_BOX_SERVER_URL, gameData.getRoleId(),
					gameData.getRoleName(), gameData.getServerId(), gameData.getServerName());
		}

		// The app id is read from juhe_config.xml on each submit and sent with the package id,
		// aggregate user id and the cached role fields.
		HYGameSdk.refreshUserCenter(JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"), JuHeUtils.getPackageId(activity),
				JuHeUserInfo.getInstance().getJuhe_userid(), role_id, role_name,
				 server_id, server_name);
	}


	/**
	 * Asks the server whether an activity is configured for the current role and refreshes the
	 * user center when one is. The sign is md5 over package_id, role_id, role_name, server_id and
	 * server_name in that order, with the app secret appended without a separator, e.g.
	 * "package_id=P&role_id=7&role_name=R&server_id=1&server_name=S" plus the secret. The body
	 * lists the fields in another order and adds sdk_version and sign.
	 */
	private void getHongBaoActive()
	{
		// 验签 organize sign
		String md5_source = "package_id=" + JuHeUtils.getPackageId(activity)
				+ "&role_id=" + role_id
				+ "&role_name=" + role_name + "&server_id=" + server_id
				+ "&server_name=" + server_name
				+ JuHeUtils.getAppSecret(activity);
		final String sign = JuHeUtils.md5(md5_source);

		final String param_hongbao = "package_id=" + JuHeUtils.getPackageId(activity)
				+ "&server_id=" + server_id
				+ "&role_id=" + role_id
				+ "&server_name=" + server_name
				+ "&role_name=" + role_name
				+ "&sdk_version=" + JuHeConstants.JUHE_SDK_VERSION
				+ "&sign=" + sign;

		Log.d("kxd", "param_hongbao===" + param_hongbao);

		JuHeWebAction.getInstance().doPostAction(JuHeConstants.SJJH_SERVER_URL + "/api/wangzhuan_activity/activity_detail", param_hongbao,
			new JuHeWebResult(){
				@Override
				public void result(String res) {
					// Null or empty responses are ignored and unparsable ones are only printed, so
					// no refresh happens in either case.
					if (res != null && !res.equals("")) {
						try {
							JSONObject data = new JSONObject(res);
							boolean success = data.optBoolean("success", false);
							if (success) {
								Log.d("kxd", "已配置活动");
								HYGameSdk.refreshUserCenter(JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"), JuHeUtils.getPackageId(activity),
										JuHeUserInfo.getInstance().getJuhe_userid(), role_id, role_name,
										server_id, server_name);
							} else {
								Log.d("kxd", "未配置活动");
								//未配置活动时，10秒后再查询一次
								new Thread(new Runnable(){
									public void run(){
										try
										{
											Thread.currentThread().sleep(10000);

											JuHeWebAction.getInstance().doPostAction(JuHeConstants.SJJH_SERVER_URL + "/api/wangzhuan_activity/activity_detail", param_hongbao,
												new JuHeWebResult(){
													@Override
													public void result(String res) {
														if (res != null && !res.equals("")) {
															try {
																JSONObject data = new JSONObject(res);
																boolean success = data.optBoolean("success", false);
																if (success) {
																	Log.d("kxd", "已配置活动");
																	HYGameSdk.refreshUserCenter(JuHeXmlTools.readXmlMsg(activity, "juhe_config.xml", "JuHe_AppId"), JuHeUtils.getPackageId(activity),
																			JuHeUserInfo.getInstance().getJuhe_userid(), role_id, role_name,
																			server_id, server_name);
																} else {
																	Log.d("kxd", "未配置活动");
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}

														}
													}
												});
										}
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
									}
								}).start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
	}

	/**
	 * Setting the activity here as well lets the exit dialog and submits work even if
	 * doChannelInit has not run yet.
	 */
	@Override
	public void onCreate(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
		// Only destroy is forwarded to the SDK; the other lifecycle hooks below do nothing.
		HYGameSdk.onDestory(activity);
	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	@Override
	public void finish(Activity activity) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onAttachedToWindow(Activity activity) {

	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void doChannelAppExit(final OnAppExitCallBack exit) {
		// With no activity, no dialog is shown and the game's own exit path runs instead.
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("结束游戏");
			builder.setMessage("确认现在结束游戏吗？");
			// The positive button and cancelling only dismiss the dialog, leaving the game
			// running.
			builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setNegativeButton("确认结束", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// The SDK exit callback runs first, then the activity finishes and the process
					// is killed, so nothing queued after this handler is reached.
					exit.ChannelSDKExit();
					activity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			});
			builder.setCancelable(true);
			builder.show();

		} else {
			exit.GameExit();
		}
	}

	/**
	 * Flags 1 and 3 treat verification as part of login: success replays the cached credentials to
	 * lcb, and failure reports nothing. Flags 2 and 4 report "success" or "fail" to smcb, and
	 * other flags get no callback. real_name_finish is logged only on success.
	 */
	@Override
	public void doChannelShiMing(final int flag, final OnShiMingCallBack smcb) {
		NortaLor.event("real_name_start", new JSONObject());

		HYGameSdk.showShiMingRenZhengView(activity, flag, new HYGameSmrzResult() {

			@Override
			public void onSuccess(String result) {
				Log.d("kxd", "ShiMing onSuccess");
				NortaLor.event("real_name_finish", new JSONObject());
				if (flag == 1) {
					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("39sdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_39);
					userInfo.setChannel_username(username_39);

					lcb.onLoginSuccess(userInfo);
					doChannelHideFloat();
					doChannelShowFloat();
				} else if (flag == 2) {
					smcb.onShiMingResult("success");
				} else if (flag == 3) {
					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("39sdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_39);
					userInfo.setChannel_username(username_39);

					lcb.onLoginSuccess(userInfo);
					doChannelHideFloat();
					doChannelShowFloat();
				} else if (flag == 4) {
					smcb.onShiMingResult("success");
				}
			}

			@Override
			public void onFailed(int code) {
				Log.d("kxd", "ShiMing onFailed");
				if (flag == 1) {

				} else if (flag == 2) {
					smcb.onShiMingResult("fail");
				} else if (flag == 3) {

				} else if (flag == 4) {
					smcb.onShiMingResult("fail");
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("kxd", "channel onRequestPermissionsResult");
		// Forwarded so permission requests made by the SDK receive their results.
		HYGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void doJuHeChannelExtendsApi(int typeKey, JSONObject data, JHCommonCb callback) {
        // Key 1000 always answers {"membershipLevel":"0"}. Key 1001 reports the SDK's bind-phone
        // state through onSuccess or onFail with empty strings. Unknown keys return without
        // calling the callback.
        switch (typeKey) {
        	//会员相关
            case 1000:
            	//获取当前会员等级
            	JSONObject respond = new JSONObject();
                try {
                	respond.put("membershipLevel","0" );
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            	callback.onSuccess(respond.toString());
                break;
                //绑定手机号相关    
            case 1001:
				if(HYGameSettings.instance().isBindPhone){
					callback.onSuccess("");
				}
				else
				{
					callback.onFail("");
				}
				break;
            case 1002:
                	//调用三九接口;
				HYGameSdk.showBindPhoneView(activity);
            default:
                // 不支持的api
                break;
        }
	}
}
