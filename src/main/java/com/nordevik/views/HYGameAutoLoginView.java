/*
 * Auto-login screen. It loads the saved users, sorts them and takes the first, then shows a
 * two-second countdown on a worker thread during which the user may tap "switch". Tapping switch,
 * a trial account whose password is "0", or a failed login all lead to the normal login flow.
 * Otherwise the stored username and password go to HYGameLoginCtrl, and success shows a welcome
 * toast and closes the activity. The worker thread and the click handler share count and
 * switchClicked, and the worker reports its outcome to the handler as message 0 or 1.
 */
package com.nordevik.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordevik.ctrls.HYGameLoginCtrl;
import com.nordevik.ctrls.HYGamePolicyController;
import com.nordevik.interfaces.HYGameUserCb;
import com.nordevik.interfaces.IContainerView;
import com.nordevik.tools.HYGameClickTool;
import com.nordevik.tools.HYGameRes;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.utils.HYGameUserInfo;
import com.nordevik.utils.HYGameUtils;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.Collections;
import java.util.List;

public class HYGameAutoLoginView implements IContainerView {

	private ContainerActivity activity;
	private TextView nordevik_auto_login_account, nordevik_auto_login_tv,
			nordevik_auto_login_tv_switch;
	private ImageView nordevik_auto_login_iv_loading;// 转动加载图片
	private RelativeLayout nordevik_auto_login_rl1;
	/**
	 * Number of 100 ms ticks the countdown has run; the loop stops once it reaches 20.
	 */
	private int count = 0;
	/**
	 * Set by the switch click on the UI thread and checked by the worker on every tick, so a tap
	 * ends the countdown within about 100 ms.
	 */
	private boolean switchClicked = false;

	// 排序后的第一个用户
	private HYGameUserInfo firstUserInfo;
	// 本地保存的用户列表
	private List<HYGameUserInfo> userList;

	public HYGameAutoLoginView(final ContainerActivity activity,
			final Bundle bundle) {
		this.activity = activity;
		activity.setContentView(getIdentifier("nordevik_auto_login_view",
				"layout"));

		nordevik_auto_login_account = activity
				.findViewById(getIdentifier("nordevik_auto_login_account", "id"));
		nordevik_auto_login_tv = activity
				.findViewById(getIdentifier("nordevik_auto_login_tv", "id"));
		nordevik_auto_login_iv_loading = activity
				.findViewById(getIdentifier("nordevik_auto_login_iv_loading",
						"id"));

		// Spins the loading image around its own centre, one turn every 2 s, repeating
		// indefinitely.
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(2000);// 设置动画持续周期
		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		animation.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		animation.setStartOffset(10);// 执行前的等待时间
		nordevik_auto_login_iv_loading.setAnimation(animation);

		nordevik_auto_login_rl1 = activity
				.findViewById(getIdentifier("nordevik_auto_login_rl1", "id"));
		switchClicked = false;
		nordevik_auto_login_tv_switch = activity
				.findViewById(getIdentifier("nordevik_auto_login_tv_switch", "id"));

		HYGameClickTool.bind(nordevik_auto_login_tv_switch, new Runnable() {
			@Override
			public void run() {

				switchClicked = true;
				// Switching also saves the policy status as false.
				HYGamePolicyController.instance().savePolicyStatus(activity,
						false);
			}
		}, false);

		userList = UserDBManager.getInstance().getAllUserInfo();
		if (userList != null) {
			// Sorting uses HYGameUserInfo's compareTo, so firstUserInfo is whichever saved user
			// that ordering places first.
			Collections.sort(userList);// 排序

			firstUserInfo = userList.get(0);
			nordevik_auto_login_account.setText(String.format(activity
					.getResources()
					.getString(
							getIdentifier("nordevik_auto_login_account", "string")),
					firstUserInfo.getUsername()));
			// A password of "0" marks a trial account, which goes straight to normal login. The
			// return skips the countdown thread entirely.
			if (firstUserInfo.getPassword().equals("0")) {
				// 试玩账号
				goToNormalLogin();
				return;
			}
		}

		// Timeline: at tick 0 the label shows "2", at tick 10 it shows "1", and at tick 19 it
		// shows the login message. The loop ends at tick 20, about 2 s, or earlier once switch is
		// clicked. The thread then sends 0 for normal login or 1 for auto-login.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (count >= 20 || switchClicked) {

						break;
					}
					if (count == 0) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nordevik_auto_login_tv.setText(String.format(
										activity.getResources()
												.getString(
														getIdentifier(
																"nordevik_auto_login_countdown",
																"string")), "2"));
							}

						});

					}
					if (count == 10) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nordevik_auto_login_tv.setText(String.format(
										activity.getResources()
												.getString(
														getIdentifier(
																"nordevik_auto_login_countdown",
																"string")), "1"));
							}

						});

					}
					if (count == 19) {

						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nordevik_auto_login_tv.setText(activity
										.getResources()
										.getString(
												getIdentifier(
														"nordevik_auto_login_msg",
														"string")));
							}

						});

					}
					count++;
					try {
						Thread.currentThread().sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reset so another countdown would start from zero.
				count = 0;
				if (switchClicked) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		}).start();

	};

	/**
	 * Java runs field initializers before the constructor body, so this handler already exists
	 * when the countdown thread posts to it. It is bound to the constructing thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				activity.finish();
				break;
			case 0:
				goToNormalLogin();
				break;
			case 1:
				// Hides the countdown panel before the login request starts.
				nordevik_auto_login_rl1.setVisibility(View.INVISIBLE);
				startAutoLogin();
				break;
			}
		}
	};

	private void startAutoLogin() {
		// Re-checks for a trial account before sending credentials.
		if (firstUserInfo.getPassword().equals("0")) {
			// 试玩账号
			goToNormalLogin();
		} else {
			doLoginAction();
		}
	}

	private void doLoginAction() {
		// Both callbacks switch to the UI thread before showing toasts, finishing the activity or
		// starting normal login.
		HYGameLoginCtrl.instance().login(activity, firstUserInfo.getUsername(),
				firstUserInfo.getPassword(), new HYGameUserCb() {
					@Override
					public void onSuccess(final String username, String password,
							String userid, String token, String isBindPhone,
							String isIdentity) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								HYGameUtils.showToast(
										activity,
										String.format(
												HYGameRes
														.instance()
														.getString(
																activity,
																"nordevik_welcome_back"),
												username),
										HYGameAppToast.TOP);
								activity.finish();
							}
						});
					}

					@Override
					public void onFailed(final String msg) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								HYGameUtils.showToast(activity, msg,
										HYGameAppToast.BOTTOM);
								// 登录失败就普通登录
								goToNormalLogin();
							}
						});
					}
				});
	}

	/**
	 * Closes this screen, marks the login as a user switch and restarts the login flow at step 1
	 * through HYGameImp.
	 */
	private void goToNormalLogin() {
		activity.finish();
		HYGameImp.instance().setSwitchUserClick(true);
		HYGameImp.instance().loginStep1();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	@Override
	public void onDestory() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public int getIdentifier(String name, String type) {
		return activity.getResources().getIdentifier(name, type,
				activity.getPackageName());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
}
