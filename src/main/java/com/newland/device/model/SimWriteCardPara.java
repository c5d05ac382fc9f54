/*
 * Bundles the parameters of a SIM card write as a serializable object of string fields. The
 * seven-argument constructor fills the component, number, issue and terminal fields, while simATR
 * and ICCSerial are left for their setters. issueData can be read and written under two accessor
 * names.
 */
package com.newland.device.model;

import java.io.Serializable;

/**
 *
 * 写卡需要传入的参数
 */
public class SimWriteCardPara implements Serializable {
    /**
     * 卡类型
     */
    private String componentName;
    /**
     * 应用标识(应用下载地址)
     */
    private String componentDownloadPath;
    /**
     * 版本号
     */
    private String componentVersion;
    /**
     * 应用秘钥
     */
    private String componentKey;
    /**
     * 手机号base64Encoding
     */
    private String msisdn_num;
    /**
     * SIM卡标识
     */
    private String simATR;
    /**
     * 卡类型
     */
    private String issueData;
    /**
     * 终端流水
     */
    private String externData;

    /**
     * 卡序列号签名
     */
    private String ICCSerial;

    /**
     * Leaves every field null; callers fill them through setters.
     */
    public SimWriteCardPara(){

    }

    /**
     * simATR and ICCSerial are not parameters and stay null until set separately.
     */
    public SimWriteCardPara(String componentName, String componentDownloadPath, String componentVersion,
                            String componentKey, String msisdn_num, String issueData, String externData) {
        this.componentName = componentName;
        this.componentDownloadPath = componentDownloadPath;
        this.componentVersion = componentVersion;
        this.componentKey = componentKey;
        this.msisdn_num = msisdn_num;
        this.issueData = issueData;
        this.externData = externData;
    }

    public String getComponentDownloadPath() {
        return componentDownloadPath;
    }

    public String getComponentKey() {
        return componentKey;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public String getExternData() {
        return externData;
    }

    public String getICCSerial() {
        return ICCSerial;
    }

    public String getIssueData() {
        return issueData;
    }

    public String getMsisdn_num() {
        return msisdn_num;
    }

    public String getSimATR() {
        return simATR;
    }

    /**
     * Reads the same field as getIssueData, so either name returns the value written by
     * setIssueData or setsIssueData.
     */
    public String getsIssueData() {
        return issueData;
    }
    public void setComponentDownloadPath(
            String componentDownloadPath) {
        this.componentDownloadPath = componentDownloadPath;
    }

    public void setComponentKey(String componentKey) {
        this.componentKey = componentKey;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    public void setExternData(String externData) {
        this.externData = externData;
    }

    /**
     * Writes the field ICCSerial directly; the parameter name differs in the case of its first
     * letter, so no this qualifier is needed.
     */
    public void setICCSerial(String iCCSerial) {
        ICCSerial = iCCSerial;
    }

    public void setIssueData(String issueData) {
        this.issueData = issueData;
    }

    public void setMsisdn_num(String msisdn_num) {
        this.msisdn_num = msisdn_num;
    }
    public void setSimATR(String simATR) {
        this.simATR = simATR;
    }
    /**
     * Alias of setIssueData: both write issueData, so whichever is called later wins.
     */
    public void setsIssueData(String sIssueData) {
        this.issueData = sIssueData;
    }
}
