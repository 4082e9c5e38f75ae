/*
 * Mutable holder for one message: its text, the service name and a millisecond timestamp.
 * NzObvoNiaSdk fills in the service and, when ts is still the default 0, the current time.
 */
package com.nz.msgtranslib;

public class NzMsgObj {
    private String service;
    private String msg;
    private long ts;

    public String getMsg() {
        return msg;
    }

    public String getService() {
        return service;
    }

    public long getTs() {
        return ts;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        return "YsMsgObj{" +
                "service='" + service + '\'' +
                ", msg='" + msg + '\'' +
                ", ts=" + ts +
                '}';
    }
}
