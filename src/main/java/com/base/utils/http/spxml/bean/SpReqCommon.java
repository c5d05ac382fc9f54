/*
 * Serializable bean with f_code, p_id and u_id, the same three fields RequestHeader holds. Its
 * getters and setters do no checks.
 */
package com.base.utils.http.spxml.bean;

import java.io.Serializable;

/**
 * 共用包体
 */
public class SpReqCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no default, so it reads as null until it is set.
     */
    private String f_code;

    /**
     * 产品编号
     */
    private String p_id;
    /**
     * 用户 id
     */
    private String u_id;

    public String getF_code() {
        return f_code;
    }

    public String getP_id() {
        return p_id;
    }

    public String getU_id() {
        return u_id;
    }

    public void setF_code(String f_code) {
        this.f_code = f_code;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }
}
