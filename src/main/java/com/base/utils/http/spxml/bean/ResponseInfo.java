/*
 * Serializable result for one call: its seq, a return code, a message and a typed content.
 * ResponseHeader carries an array of these.
 */
package com.base.utils.http.spxml.bean;

import java.io.Serializable;

public class ResponseInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String seq;
    /**
     * 返回码
     */
    private Integer r_code;
    /**
     * 信息
     */
    private String r_mesg;

    private T content;

    public T getContent() {
        return content;
    }


    public Integer getR_code() {
        return r_code;
    }

    public String getR_mesg() {
        return r_mesg;
    }


    public String getSeq() {
        return seq;
    }


    /**
     * Works like setContent but returns this, so the content can be set inside an expression, for
     * example new ResponseInfo<TestBean>().initContnt(bean).
     */
    public ResponseInfo< T> initContnt(T content) {
        this.content = content;

        return this;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setR_code(Integer r_code) {
        this.r_code = r_code;
    }

    public void setR_mesg(String r_mesg) {
        this.r_mesg = r_mesg;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
