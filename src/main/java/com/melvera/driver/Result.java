/*
 * Outcome holder made up of a success flag, an error message and optional data. It can only be
 * built through the FAILURE and SUCCESS factories, because both constructors are private, and it
 * has no setters.
 */
package com.melvera.driver;

import java.io.Serializable;

/*
 *记录成功/失败说明
 */
public class Result<T> implements Serializable {
    private boolean success;
    private String errorMsg;
    private T data;

    private Result(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    private Result(boolean success, String errorMsg, T data) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    /**
     * A failure never carries data, so getData returns null.
     */
    public static <T> Result<T> FAILURE(String errorMsg) {
        Result<T> result = new Result<T>(false, errorMsg);
        return result;
    }

    /**
     * Raw-typed success whose data and error message are both null.
     */
    public static Result SUCCESS() {
        Result<Object> result = new Result<Object>(true, null);
        return result;
    }

    /**
     * 通用返回实体成功
     * @param data
     * @return
     */
    public static <T> Result<T> SUCCESS(T data) {
        // The error message is always null on success.
        Result<T> result = new Result<T>(true, null, data);
        return result;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }
}
