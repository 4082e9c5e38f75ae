package com.gartavia.models;

import android.app.Activity;
import android.util.Log;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;

import java.net.URLEncoder;

/**
 * 把角色登录信息上报给盒子服务器
 */
public class JuHeBoxCtrl {
    private static JuHeBoxCtrl ctrl;

    public static JuHeBoxCtrl getInstance() {
        if (ctrl == null) {
            ctrl = new JuHeBoxCtrl();
        }
        return ctrl;
    }

    public void uploadRoleInfoToBox(Activity activity, String url, String roleId, String roleName, String serverId, String serverName) {
        try {
            String params = "package_id=" + JuHeUtils.getPackageId(activity)
                    + "&user_id=" + JuHeUserInfo.getInstance().getJuhe_userid()
                    + "&role_id=" + URLEncoder.encode(roleId, "UTF-8")
                    + "&role_name=" + URLEncoder.encode(roleName, "UTF-8")
                    + "&server_id=" + URLEncoder.encode(serverId, "UTF-8")
                    + "&server_name=" + URLEncoder.encode(serverName, "UTF-8");
            JuHeWebAction.getInstance().doPostAction(url, params, new JuHeWebResult() {
                @Override
                public void result(String res) {
                    Log.d("kxd", "uploadRoleInfoToBox res = " + res);
                }
            });
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
