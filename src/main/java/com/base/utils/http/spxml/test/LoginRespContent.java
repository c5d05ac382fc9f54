/*
 * BizContent subclass holding user_name, create_time and oper_id; its accessors only read and
 * write the fields, with no checks or defaults.
 */
package com.base.utils.http.spxml.test;

import com.base.utils.http.spxml.bean.BizContent;

import java.io.Serializable;
import java.util.Date;

public class LoginRespContent extends BizContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String user_name;

    /**
     * Kept by reference, so a caller that mutates the returned Date changes this bean.
     */
    private Date create_time;

    private Integer oper_id;


    public Date getCreate_time() {
        return create_time;
    }

    public Integer getOper_id() {
        return oper_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public void setOper_id(Integer oper_id) {
        this.oper_id = oper_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

}
