package com.gartavia.utils;

import org.json.JSONObject;

/**
 * 聚合登录后的用户信息（单例）
 */
public class JuHeUserInfo {
    private static JuHeUserInfo userInfo;

    private String channel_id;
    private String channel_name;
    private String channel_userid;
    private String code;
    private String msg;
    private String juhe_nickname;
    private String juhe_userid;
    private String juhe_username;
    private String juhe_token;

    public static JuHeUserInfo getInstance() {
        if (userInfo == null) {
            userInfo = new JuHeUserInfo();
        }
        return userInfo;
    }

    // 用聚合服务器的登录应答填充
    public void update(JSONObject res) {
        JSONObject data = res.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        code = res.optString("code");
        msg = res.optString("msg");
        channel_id = data.optString("channel_id");
        channel_name = data.optString("channel_name");
        channel_userid = data.optString("channel_userid");
        juhe_nickname = data.optString("nickname");
        juhe_userid = data.optString("user_id");
        juhe_username = data.optString("username");
        juhe_token = data.optString("token");
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_userid() {
        return channel_userid;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getJuhe_nickname() {
        return juhe_nickname;
    }

    public String getJuhe_userid() {
        return juhe_userid;
    }

    public String getJuhe_username() {
        return juhe_username;
    }

    public String getJuhe_token() {
        return juhe_token;
    }
}
