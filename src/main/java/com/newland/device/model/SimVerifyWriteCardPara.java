/*
 * Carries the two values a card verification step needs, the application key and the SIM
 * identifier, as a serializable pair with plain getters and setters.
 */
package com.newland.device.model;

import java.io.Serializable;

/**
 *
 * 卡认证所需传入的参数
 */
public class SimVerifyWriteCardPara implements Serializable {

    /**
     * 应用秘钥
     */
    private String componentKey;
    /**
     * SIM卡标识
     */
    private String simATR;


    public String getComponentKey() {
        return componentKey;
    }

    public String getSimATR() {
        return simATR;
    }
    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public void setSimATR(String simATR) {
        this.simATR = simATR;
    }
}
