/*
 * Key strings named after the matching UserInfo role fields. The key text can differ from the
 * field name; for example, m_VIPLevel is "rolevip".
 */
package com.nordevik.android.platform;

public class UserInfoConstants {
    public static final String m_RoleUid = "roleid";  //角色id
    public static final String m_RoleName = "rolename";
    public static final String m_ServerId = "serverid";
    public static final String m_ServerName = "servername";
    public static final String m_Level = "level";
    public static final String m_VIPLevel = "rolevip";
    public static final String roleGold = "roleGold";
    public static final String m_GuildName = "guildName";
    public static final String m_RLevel = "rlevel";
}
