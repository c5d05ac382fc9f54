/*
 * Abstract Serializable base with no behavior; the content beans extend it.
 */
package com.base.utils.http.spxml.bean;

import java.io.Serializable;

/**
 * 上送或返回的业务内容
 */
public abstract class BizContent implements Serializable {

    private static final long serialVersionUID = 1L;

}
