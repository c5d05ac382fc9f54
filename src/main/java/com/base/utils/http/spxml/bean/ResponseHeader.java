/*
 * Serializable response header bean with an overall result and message, a resp_id, and the array
 * of per-call ResponseInfo entries. All of these are stored and returned without copying.
 */
package com.base.utils.http.spxml.bean;

import java.io.Serializable;

public class ResponseHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Raw ResponseInfo, so the content type of each entry goes unchecked.
     */
    private ResponseInfo[] resp_info;
    /**
     * Boxed, so a missing result reads as null rather than zero.
     */
    private Integer result;
    private String message;
    /**
     * 返回ID
     */
    private String resp_id;

    public String getMessage() {
        return message;
    }

    public String getResp_id() {
        return resp_id;
    }

    public ResponseInfo[] getResp_info() {
        return resp_info;
    }

    public Integer getResult() {
        return result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResp_id(String resp_id) {
        this.resp_id = resp_id;
    }

    public void setResp_info(ResponseInfo[] resp_info) {
        this.resp_info = resp_info;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
