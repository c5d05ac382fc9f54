/*
 * Runs on the info activity's handler after a device read and turns the raw field array into an
 * IdcInfo. retryCount holds the read result stored by the read thread. When it is 0, fields are
 * copied by fixed position, the local photo is prepared and the views are built. Any other value
 * reports a read failure through reportError.
 */
package com.newland.device.activity;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.wstdd.travel.utils.StringFileUtils;

class IdcInfoFiller implements Runnable {
    final IdentifyCardInfoActivity activity;

    IdcInfoFiller(IdentifyCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.callback.onStarted();
        // retryCount is the return value of IDCard.getIdCardInfo, and 0 means the read succeeded.
        if (this.activity.retryCount == 0) {
            this.activity.idcInfo = new IdcInfo();
            // fieldValues positions are fixed: 0 to 6 are name, sex, nation, birthday, address,
            // number and department, and 7 is the validity period. Index 8 is not read here, and 9
            // to 17 hold the optional fields below.
            this.activity.idcInfo.setName(this.activity.fieldValues[0].trim());
            this.activity.idcInfo.setSex(this.activity.fieldValues[1].trim());
            this.activity.idcInfo.setNation(this.activity.fieldValues[2].trim());
            this.activity.idcInfo.setBirthday(this.activity.fieldValues[3].trim());
            this.activity.idcInfo.setAddress(this.activity.fieldValues[4].trim());
            this.activity.idcInfo.setNo(this.activity.fieldValues[5].trim());
            this.activity.idcInfo.setDepartment(this.activity.fieldValues[6].trim());
            // Validity period is given as "start-end"
            if (this.activity.fieldValues[7].trim() != null && this.activity.fieldValues[7].trim().contains("-")) {
                // For a value like 2010.01.01-2020.01.01, the first part becomes the start date
                // and the second the end date. Text after a second dash is dropped, and without a
                // dash neither date is set.
                this.activity.idcInfo.setStartDate(this.activity.fieldValues[7].split("-")[0].trim());
                this.activity.idcInfo.setEndDate(this.activity.fieldValues[7].split("-")[1].trim());
            }
            String idType = this.activity.fieldValues[9].trim();
            String passNumber = this.activity.fieldValues[10].trim();
            String numberOfIssue = this.activity.fieldValues[11].trim();
            String englishName = this.activity.fieldValues[12].trim();
            String nationality = this.activity.fieldValues[13].trim();
            String fingerprint1 = this.activity.fieldValues[14].trim();
            String fingerprint2 = this.activity.fieldValues[15].trim();
            String certificatesVersion = this.activity.fieldValues[16].trim();
            String issueOrgId = this.activity.fieldValues[17].trim();
            // Each optional field is stored as its trimmed value, or as an empty string when
            // StringFileUtils reports it empty, so all of them end up set.
            if (StringFileUtils.isNotEmpty(idType)) {
                this.activity.idcInfo.setIdType(idType);
            } else {
                this.activity.idcInfo.setIdType("");
            }
            if (StringFileUtils.isNotEmpty(passNumber)) {
                this.activity.idcInfo.setPassNumber(passNumber);
            } else {
                this.activity.idcInfo.setPassNumber("");
            }
            if (StringFileUtils.isNotEmpty(numberOfIssue)) {
                this.activity.idcInfo.setNumberOfIssue(numberOfIssue);
            } else {
                this.activity.idcInfo.setNumberOfIssue("");
            }
            if (StringFileUtils.isNotEmpty(englishName)) {
                this.activity.idcInfo.setEnglishName(englishName);
            } else {
                this.activity.idcInfo.setEnglishName("");
            }
            if (StringFileUtils.isNotEmpty(nationality)) {
                this.activity.idcInfo.setNationality(nationality);
            } else {
                this.activity.idcInfo.setNationality("");
            }
            if (StringFileUtils.isNotEmpty(fingerprint1)) {
                this.activity.idcInfo.setFingerprint1(fingerprint1);
            } else {
                this.activity.idcInfo.setFingerprint1("");
            }
            if (StringFileUtils.isNotEmpty(fingerprint2)) {
                this.activity.idcInfo.setFingerprint2(fingerprint2);
            } else {
                this.activity.idcInfo.setFingerprint2("");
            }
            if (StringFileUtils.isNotEmpty(certificatesVersion)) {
                this.activity.idcInfo.setCertificatesVersion(certificatesVersion);
            } else {
                this.activity.idcInfo.setCertificatesVersion("");
            }
            if (StringFileUtils.isNotEmpty(issueOrgId)) {
                this.activity.idcInfo.setIssueOrgId(issueOrgId);
            } else {
                this.activity.idcInfo.setIssueOrgId("");
            }
            // Views are built only after idcInfo is fully filled and the photo is prepared.
            this.activity.prepareLocalPhoto();
            this.activity.initViews();
            return;
        }
        this.activity.reportError("读取身份证信息失败");
    }
}
