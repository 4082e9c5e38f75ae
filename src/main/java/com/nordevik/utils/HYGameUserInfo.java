package com.nordevik.utils;

//本地保存的一个账号（UserDBManager 读出）
public class HYGameUserInfo implements Comparable<HYGameUserInfo> {

    public String username;
    private String password;
    private long logintime;
    private boolean bind;
    private boolean tourist;
    private boolean isPhone;
    private boolean isSMRZSuccess;

    public HYGameUserInfo() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public boolean isTourist() {
        return tourist;
    }

    public void setTourist(boolean tourist) {
        this.tourist = tourist;
    }

    public boolean isPhone() {
        return isPhone;
    }

    public void setIsPhone(boolean isPhone) {
        this.isPhone = isPhone;
    }

    public boolean isSMRZSuccess() {
        return isSMRZSuccess;
    }

    public void setIsSMRZSuccess(boolean isSMRZSuccess) {
        this.isSMRZSuccess = isSMRZSuccess;
    }

    //按登录时间倒序，最近登录的排在最前
    @Override
    public int compareTo(HYGameUserInfo other) {
        return Long.compare(other.logintime, logintime);
    }
}
