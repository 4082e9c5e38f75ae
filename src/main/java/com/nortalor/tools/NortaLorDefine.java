/*
 * Shared string constants for the reporting client: mode codes, the library version and platform
 * tag, the two report type names, and the event names attached to reports such as registration,
 * login, role creation, role login, level-up and app start.
 */
package com.nortalor.tools;

public class NortaLorDefine {
    public static final String Hy_Mode_Release = "0";
    public static final String Hy_Mode_Debug = "1";
    public static final String Hy_Mode_Test = "2";

    public static final String Version = "1.0.4";
    public static final String Type = "Android";

    public static final String Hy_ReportType_User = "reportUser";
    public static final String Hy_ReportType_Event = "reportEvent";

    // 用户注册
    public static final String Hy_Event_UserRegister = "sdk_register";
    // 用户登录
    public static final String Hy_Event_UserLogin = "sdk_login";
    // 角色创建
    public static final String Hy_Event_RoleCreate = "role_create";
    // 角色登录
    public static final String Hy_Event_RoleLogin = "role_login";
    // 角色升级
    public static final String Hy_Event_RoleLevelUp = "role_level_up";
    // 游戏启动
    public static final String Hy_Event_AppStart = "app_start";
}
