/*
 * Holds one process-wide set of login state in an eagerly created singleton reached through
 * getInstance. That state covers tokens, the account, user and portal details, login timing dates
 * and peripheral device lists. Most members are plain getters and setters; setPortalCode also
 * derives portalName, and getPortals rebuilds a fixed portal list on each call. LoginLogReporter
 * reads the timing dates, then clears beginTime and launchTime.
 */
package com.newland.wstdd.session;

import android.bluetooth.BluetoothDevice;

import com.newland.device.model.HardwareDevice;
import com.newland.device.model.HardwareDevicePrograms;
import com.newland.wstdd.entity.LoginAccount;
import com.newland.wstdd.entity.PortalInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存用户会话保持
 */
public class UserSession {
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static UserSession instance = new UserSession();
    private String sessionToken;
    private LoginAccount account;
    private String portalCode;
    private String portalName;
    /**
     * getExtras returns this map itself, so changes made by callers are seen by every other user
     * of the session.
     */
    private Map extras = new HashMap();
    /**
     * getHistory returns this list itself and there is no setter, so it is only changed in place.
     */
    private List<String> history = new ArrayList();
    private String loginName;
    private String userId;
    private String roleName;
    private String mobile;
    private String companyName;
    private String accessToken;
    private String region;
    private String branchName;
    /**
     * Starts empty; getPortals refills it on every call.
     */
    private List<PortalInfo> portals = new ArrayList<PortalInfo>();
    /**
     * launchTime and launchEndTime bound a launch interval; LoginLogReporter subtracts them to get
     * launch_duration.
     */
    private Date launchTime;
    private Date launchEndTime;
    /**
     * Start of a login; LoginLogReporter reports the time elapsed since then and resets this to
     * null.
     */
    private Date beginTime;
    private boolean loggedIn;
    private Date specialLoginTime;
    private String loginType;
    private String headImgUrl;
    private String userName;
    private String orgName;

    private String hardwareCode;

    private String hardwareModel;

    private BluetoothDevice bluetoothDevice;
    /**
     * 支持的外设类型
     */
    private List<HardwareDevice> hardwareDevices;
    /**
     * 外设对应的支持程序
     */
    private List<HardwareDevicePrograms> hardwareDevicePrograms;

    /**
     * Private, so the single instance above is the only one.
     */
    private UserSession() {

    }

    public static UserSession getInstance() {
        return instance;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Map getExtras() {
        return extras;
    }

    public LoginAccount getAccount() {
        return account;
    }

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    public final String getHardwareCode() {
        return hardwareCode;
    }

    public final void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    public final String getHardwareModel() {
        return hardwareModel;
    }

    public final void setHardwareModel(String hardwareModel) {
        this.hardwareModel = hardwareModel;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPortalCode() {
        return portalCode;
    }

    public void setPortalCode(String portalCode) {
        this.portalCode = portalCode;

        // A null code throws NullPointerException here, after portalCode has already been
        // assigned.
        switch (this.portalCode) {
            // E.g. "101703" sets portalName to the same label that getPortals pairs with that
            // code.
            case "101700":
                portalName = "营业员工作台";
                break;
            case "101703":
                portalName = "渠道经理工作台";
                break;
            case "101704":
                portalName = "代销商工作台";
                break;
            case "101706":
                portalName = "高校迎新工作台";
                break;
            case "101707":
                portalName = "员工工作台";
                break;
            case "101708":
                portalName = "厂家促销员工作台";
                break;
            default:
                // An unknown code leaves portalName as it was, so it may still name the previous
                // portal.
                break;
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getPortalName() {
        return portalName;
    }

    public List<String> getHistory() {
        return history;
    }

    public void setPortals(List<PortalInfo> portals) {
        // getPortals later clears and refills whatever list is passed here, so the caller's list
        // is changed and must be modifiable; null makes getPortals throw.
        this.portals = portals;
    }

    public List<PortalInfo> getPortals() {
        // Clearing first keeps repeated calls from piling up duplicates, so each call returns
        // exactly six entries.
        portals.clear();
        PortalInfo portalInfo1 = new PortalInfo("101704", "代销商工作台");
        PortalInfo portalInfo2 = new PortalInfo("101706", "高校迎新工作台");
        PortalInfo portalInfo3 = new PortalInfo("101700", "营业员工作台");
        PortalInfo portalInfo4 = new PortalInfo("101708", "厂家促销员工作台");
        PortalInfo portalInfo5 = new PortalInfo("101703", "渠道经理工作台");
        PortalInfo portalInfo6 = new PortalInfo("101707", "员工工作台");
        // Entries are added as 101706, 101700, 101708, 101703, 101704, 101707, not in the order
        // the objects were created.
        portals.add(portalInfo2);
        portals.add(portalInfo3);
        portals.add(portalInfo4);
        portals.add(portalInfo5);
        portals.add(portalInfo1);
        portals.add(portalInfo6);

        // The shared field is returned, not a copy, so a later call also changes the list held by
        // earlier callers.
        return portals;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLaunchTime(Date launchTime) {
        // LoginLogReporter passes null here after reporting, marking the launch interval as
        // consumed.
        this.launchTime = launchTime;
    }

    public Date getLaunchTime() {
        return launchTime;
    }

    public void setLaunchEndTime(Date launchEndTime) {
        this.launchEndTime = launchEndTime;
    }

    public Date getLaunchEndTime() {
        return launchEndTime;
    }

    public void setBeginTime(Date beginTime) {
        // Setting null makes the next LoginLogReporter call send no begin or end time and a
        // duration of 0.
        this.beginTime = beginTime;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setSpecialLoginTime(Date specialLoginTime) {
        this.specialLoginTime = specialLoginTime;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public final BluetoothDevice getBluetoothDevice() {
        // Null until setBluetoothDevice is called.
        return bluetoothDevice;
    }

    public final void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public final List<HardwareDevice> getHardwareDevices() {
        // Null until set; unlike portals and history, there is no empty default.
        return hardwareDevices;
    }

    public final void setHardwareDevices(List<HardwareDevice> hardwareDevices) {
        this.hardwareDevices = hardwareDevices;
    }

    public final List<HardwareDevicePrograms> getHardwareDevicePrograms() {
        // Also null until set.
        return hardwareDevicePrograms;
    }

    public final void setHardwareDevicePrograms(List<HardwareDevicePrograms> hardwareDevicePrograms) {
        this.hardwareDevicePrograms = hardwareDevicePrograms;
    }
}
