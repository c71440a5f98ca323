/*
 * Generic server reply with a status code and a message; isSuccess reads the code.
 */
package com.torvevo.zhuzhou.bean;

import java.io.Serializable;

/**
 * 通用返回结果
 */
public class Result implements Serializable {
    private int suc;
    private String msg;

    public int getSuc() {
        return suc;
    }

    public void setSuc(int suc) {
        this.suc = suc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        // Only 1 counts as success; the default 0 and any other code are failures.
        return suc == 1;
    }
}
