package com.nordevik.interfaces;

public interface HYGameUserCb {
    void onSuccess(String uid, String yun_uid, String access_token, String uid_str, String ext_info, String checkaddult);
    void onFailed(String errInfo);
}
