package com.gartavia.utils;

import org.json.JSONObject;

/**
 * 游戏角色数据
 */
public class JuHeGameData {
    private String roleCreateTime;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String roleVip;
    private String rolePower;
    private String roleParty;
    private String roleBalance;
    private String roleReincarnation;
    private JSONObject extendInfo;

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getRoleParty() {
        return roleParty;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleReincarnation() {
        return roleReincarnation;
    }

    public void setRoleReincarnation(String roleReincarnation) {
        this.roleReincarnation = roleReincarnation;
    }

    public JSONObject getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(JSONObject extendInfo) {
        this.extendInfo = extendInfo;
    }
}
