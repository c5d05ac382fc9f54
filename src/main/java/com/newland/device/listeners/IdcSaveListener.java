/*
 * Confirm button handler for an identity-card dialog owned by a DeviceHandler. It closes that
 * dialog and copies the stored CardInfo into an IdcInfo. It then returns the IdcInfo to the caller
 * as a RESULT_OK intent and finishes the owner's activity. Dates are reformatted on the way: the
 * birth date takes 年, 月 and 日 separators, and the validity dates become dot-separated.
 */
package com.newland.device.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.dalritro.terminal.idscan.CardInfo;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.device.dialog.CustomAlertDialog;

class IdcSaveListener implements DialogInterface.OnClickListener {
    final DeviceHandler owner;
    private final CustomAlertDialog dialog;
    private final CardInfo result;

    IdcSaveListener(DeviceHandler owner, CustomAlertDialog dialog, CardInfo result) {
        this.owner = owner;
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the dialog given to the constructor, not the callback parameter; the field and
        // the parameter share one name.
        this.dialog.dismiss();

        Intent intent = new Intent();
        IdcInfo idcInfo = new IdcInfo();
        idcInfo.setAddress(result.getAddress());
        String birth = result.getBirth();
        // The birth value must hold at least six characters in year, month, day order. For
        // example, 19900115 becomes 1990年01月15日.
        idcInfo.setBirthday(new StringBuilder(String.valueOf(birth.substring(0, 4)))
                .append("年").append(birth.substring(4, 6)).append("月")
                .append(birth.substring(6)).append("日").toString());
        idcInfo.setDepartment(result.getIssuingAuthority());
        String validFrom = result.getValidFrom();
        String validTo = result.getValidTo();
        // An end date shorter than six characters is copied unchanged; otherwise 20301231 becomes
        // 2030.12.31. The start date below has no such check, so it must hold at least six
        // characters.
        String endDate = validTo.length() < 6 ? validTo : new StringBuilder(String.valueOf(
                        validTo.substring(0, 4))).append(".")
                .append(validTo.substring(4, 6)).append(".")
                .append(validTo.substring(6)).toString();
        idcInfo.setStartDate(new StringBuilder(String.valueOf(
                        validFrom.substring(0, 4))).append(".").append(
                        validFrom.substring(4, 6)).append(".").append(
                        validFrom.substring(6)).toString());
        idcInfo.setEndDate(endDate);
        idcInfo.setName(result.getName());
        idcInfo.setNation(result.getNation());
        idcInfo.setNo(result.getIdNumber());
        idcInfo.setSex(result.getGender());
        intent.putExtra("idcInfo", idcInfo);
        // The caller has to read the extra under the key "idcInfo".
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }
}
