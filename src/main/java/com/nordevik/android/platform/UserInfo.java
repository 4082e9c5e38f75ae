/*
 * Process-wide static holder for account and game-role details, read and written directly by other
 * code with no synchronisation. ClearData resets every field: strings become empty and numbers
 * zero, except m_Level, which resets to 1. Until ClearData first runs, the string fields are null
 * and the numbers are zero.
 */
package com.nordevik.android.platform;

public class UserInfo {
    //Roleinfo
    public static String m_UserID;
    public static String m_UserName;
    public static String m_Token;
    public static String m_RoleUid;  //角色id
    public static String m_RoleName;
    public static int m_ServerId;
    public static String m_ServerName;
    public static int m_Level;
    public static int m_VIPLevel;
    public static String roleGold;
    public static String m_GuildName;
    public static int fightPower;
    public static int ybSum; // 元宝数
    public static int m_RLevel; // 转生等级
    public static String joinGuildTime; // 进入公会时间

    public static void ClearData() {
        m_UserID = "";
        m_UserName = "";
        m_Token = "";
        m_RoleUid = "";
        m_RoleName = "";
        m_ServerId = 0;
        m_ServerName = "";
        m_Level = 1;
        m_VIPLevel = 0;
        roleGold = "";
        m_GuildName = "";
        fightPower = 0;
        ybSum = 0;
        m_RLevel = 0;
        joinGuildTime = "";
    }
}
