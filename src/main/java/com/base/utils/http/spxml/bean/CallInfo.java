/*
 * Serializable generic holder for one call: a mode, an s_name, a seq and a typed content.
 * RequestHeader keeps an array of these.
 */
package com.base.utils.http.spxml.bean;

import java.io.Serializable;

public class CallInfo<T> implements Serializable {


    private static final long serialVersionUID = 1L;


    // 协议模式，默认 2
    private Integer mode = 2;
    private String s_name;
    private String seq ;

    /**
     * Can hold any type, but serialization succeeds only if the value is itself Serializable.
     */
    private T  content ;

    public T getContent() {
        return content;
    }

    public Integer getMode() {
        return mode;
    }

    public String getS_name() {
        return s_name;
    }

    public String getSeq() {
        return seq;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
