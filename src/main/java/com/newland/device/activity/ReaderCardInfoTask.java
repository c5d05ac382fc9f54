/*
 * Runs on the reader activity's cardHandler after ReaderIdcReadThread has read a card. It turns
 * the raw cardFields and photoBytes into an IdcInfo and opens the next screen, where readResult 0
 * means the read succeeded. With launchInfoActivity set, it opens IdentifyCardInfoActivity and
 * passes the device and program list. Otherwise it posts a success message and opens
 * IdentifyCardDisplayActivity. Both screens are started for result with request code 1.
 */
package com.newland.device.activity;

import android.content.Intent;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.StringFileUtils;

import java.io.Serializable;

class ReaderCardInfoTask implements Runnable {
    final IdentifyCardReaderActivity activity;

    ReaderCardInfoTask(IdentifyCardReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.readResult == 0) {
            // For interface type 1, the Bluetooth reader type in ReaderIdcReadThread, the
            // activity's Bluetooth is closed once the read is done.
            if (this.activity.selectedDevice.getDevice_interf_type().equals("1")) {
                this.activity.closeBluetooth();
            }
            this.activity.idcInfo = new IdcInfo();
            // cardFields positions are fixed: 0 to 6 are name, sex, nation, birthday, address,
            // number and department, 7 is the validity period, 8 is the value passed as localPath,
            // and 9 to 17 are the optional fields below.
            this.activity.idcInfo.setName(this.activity.cardFields[0].trim());
            this.activity.idcInfo.setSex(this.activity.cardFields[1].trim());
            this.activity.idcInfo.setNation(this.activity.cardFields[2].trim());
            this.activity.idcInfo.setBirthday(this.activity.cardFields[3].trim());
            this.activity.idcInfo.setAddress(this.activity.cardFields[4].trim());
            this.activity.idcInfo.setNo(this.activity.cardFields[5].trim());
            this.activity.idcInfo.setDepartment(this.activity.cardFields[6].trim());
            // Validity period is given as "start-end"
            if (this.activity.cardFields[7].trim() != null && this.activity.cardFields[7].trim().contains("-")) {
                // Only the text before the first dash and the text between the first and second
                // dash are used. For 2015.06.01-2035.06.01, the two halves become the start and
                // end dates.
                this.activity.idcInfo.setStartDate(this.activity.cardFields[7].split("-")[0].trim());
                this.activity.idcInfo.setEndDate(this.activity.cardFields[7].split("-")[1].trim());
            }
            String idType = this.activity.cardFields[9].trim();
            String passNumber = this.activity.cardFields[10].trim();
            String numberOfIssue = this.activity.cardFields[11].trim();
            String englishName = this.activity.cardFields[12].trim();
            String nationality = this.activity.cardFields[13].trim();
            String fingerprint1 = this.activity.cardFields[14].trim();
            String fingerprint2 = this.activity.cardFields[15].trim();
            String certificatesVersion = this.activity.cardFields[16].trim();
            String issueOrgId = this.activity.cardFields[17].trim();
            // Empty optional fields are stored as an empty string rather than skipped, so every
            // optional field of the new IdcInfo is set.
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
            // launchInfoActivity chooses the target screen. Both branches convert the photo before
            // building their intent.
            if (this.activity.launchInfoActivity) {
                try {
                    // photoBytes is decoded with the platform default charset and stored as the
                    // base64 photo. A failure shows a message and opens no screen.
                    this.activity.idcInfo.setBase64Bitmap(new String(this.activity.photoBytes));
                    this.activity.idcInfo.setBitmap(this.activity.cardFields[8]);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.showMessage("转换身份证个人头像信息时出错");
                    return;
                }
                Intent intent = new Intent(this.activity, IdentifyCardInfoActivity.class);
                intent.putExtra("idcInfo", this.activity.idcInfo);
                intent.putExtra("localPath", this.activity.cardFields[8]);
                intent.putExtra("HardwareDevice", this.activity.selectedDevice);
                // The program list is cast to Serializable to fit putExtra. The selected Bluetooth
                // device is handed over through the UserSession singleton rather than the intent.
                intent.putExtra("HardwareDevicePrograms", (Serializable) this.activity.devicePrograms);
                UserSession.getInstance().setBluetoothDevice(this.activity.selectedBluetoothDevice);
                this.activity.startActivityForResult(intent, 1);
            } else {
                // The success message is sent to cardHandler before the photo conversion, so it
                // goes out even if the conversion then fails.
                this.activity.cardHandler.obtainMessage(39, "读取身份证信息成功").sendToTarget();
                try {
                    this.activity.idcInfo.setBase64Bitmap(new String(this.activity.photoBytes));
                    this.activity.idcInfo.setBitmap(this.activity.cardFields[8]);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.activity.showMessage("转换身份证个人头像信息时出错");
                    return;
                }
                // The display screen receives only the card data and the photo path, without
                // device or program details.
                Intent intent = new Intent(this.activity, IdentifyCardDisplayActivity.class);
                intent.putExtra("idcInfo", this.activity.idcInfo);
                intent.putExtra("localPath", this.activity.cardFields[8]);
                this.activity.startActivityForResult(intent, 1);
            }
            return;
        }
        // Any non-zero readResult only shows a failure message, and no screen is opened.
        this.activity.showMessage("读取身份证信息失败");
    }
}
