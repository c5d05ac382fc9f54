/*
 * Holds the fields read from an identity document as plain strings, covering personal details,
 * validity dates, issuing data, image and fingerprint data, with a getter and a setter for each.
 * It only carries data: no method checks, parses or links one field to another. Being
 * Serializable, a whole instance can be written and read back with Java serialization.
 */
package com.base.utils.bluetooth.idc;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class's shape, so adding, removing
 * or retyping a field makes older serialized forms fail to load.
 */
public class IdcInfo implements Serializable {
    private String department;
    /**
     * Dates are kept as the strings given; no format is checked or converted here.
     */
    private String endDate;
    private String nation;
    private String name;
    /**
     * The two image fields are stored independently; setting bitmap leaves base64Bitmap unchanged
     * and vice versa.
     */
    private String bitmap;
    /**
     * The two fingerprint fields are independent strings, so either may be null while the other is
     * set.
     */
    private String fingerprint2;
    private String no;
    private String sex;
    private String startDate;
    private String certificatesVersion;
    private String nationality;
    private String issueOrgId;
    private String address;
    private String base64Bitmap;
    private String fingerprint1;
    private String numberOfIssue;
    private String englishName;
    private String passNumber;
    private String idType;
    private String birthday;

    /**
     * Every field starts as null, and each getter returns null until its setter has run.
     */
    public IdcInfo() {
    }

    public String getAddress() {
        return this.address;
    }

    public String getBase64Bitmap() {
        return this.base64Bitmap;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getBitmap() {
        return this.bitmap;
    }

    public String getCertificatesVersion() {
        return this.certificatesVersion;
    }

    public String getDepartment() {
        return this.department;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getEnglishName() {
        return this.englishName;
    }

    public String getFingerprint1() {
        return this.fingerprint1;
    }

    public String getFingerprint2() {
        return this.fingerprint2;
    }

    public String getIdType() {
        return this.idType;
    }

    public String getIssueOrgId() {
        return this.issueOrgId;
    }

    public String getName() {
        return this.name;
    }

    public String getNation() {
        return this.nation;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getNo() {
        return this.no;
    }

    public String getNumberOfIssue() {
        return this.numberOfIssue;
    }

    public String getPassNumber() {
        return this.passNumber;
    }

    public String getSex() {
        return this.sex;
    }

    public String getStartDate() {
        return this.startDate;
    }

    /**
     * Setters store the value as passed, with no trimming or validation; passing null clears the
     * field.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBase64Bitmap(String base64Bitmap) {
        this.base64Bitmap = base64Bitmap;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public void setCertificatesVersion(String certificatesVersion) {
        this.certificatesVersion = certificatesVersion;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public void setFingerprint1(String fingerprint1) {
        this.fingerprint1 = fingerprint1;
    }

    public void setFingerprint2(String fingerprint2) {
        this.fingerprint2 = fingerprint2;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIssueOrgId(String issueOrgId) {
        this.issueOrgId = issueOrgId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setNumberOfIssue(String numberOfIssue) {
        this.numberOfIssue = numberOfIssue;
    }

    public void setPassNumber(String passNumber) {
        this.passNumber = passNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * As with every setter, a second call simply replaces the earlier value.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
