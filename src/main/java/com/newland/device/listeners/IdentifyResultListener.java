/*
 * Confirm button handler for the card dialog that IdentifyCardHandler shows on message 33. It
 * closes that dialog and copies the CardInfo into an IdcInfo with reformatted dates. It then puts
 * the IdcInfo in a RESULT_OK intent on the reader activity and finishes it, which ends the reading
 * screen. The conversion is the same as in IdcSaveListener.
 */
package com.newland.device.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.dalritro.terminal.idscan.CardInfo;

import com.base.utils.bluetooth.idc.IdcInfo;
import com.newland.device.dialog.CustomAlertDialog;

class IdentifyResultListener implements DialogInterface.OnClickListener {
    /**
     * Used only for its activity field, which receives the result and is finished.
     */
    final IdentifyCardHandler handler;
    private final CustomAlertDialog dialog;
    private final CardInfo result;

    IdentifyResultListener(IdentifyCardHandler handler,
                           CustomAlertDialog dialog, CardInfo result) {
        this.handler = handler;
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the stored dialog; the parameter with the same name is shadowed.
        this.dialog.dismiss();

        Intent intent = new Intent();
        IdcInfo idcInfo = new IdcInfo();
        idcInfo.setAddress(result.getAddress());
        String birth = result.getBirth();
        // The birth value needs at least six characters; 19900115 becomes 1990年01月15日.
        idcInfo.setBirthday(new StringBuilder(String.valueOf(birth.substring(0, 4)))
                .append("年").append(birth.substring(4, 6)).append("月")
                .append(birth.substring(6)).append("日").toString());
        idcInfo.setDepartment(result.getIssuingAuthority());
        String validFrom = result.getValidFrom();
        String validTo = result.getValidTo();
        // An end date under six characters passes through unchanged, and 20301231 would become
        // 2030.12.31. The start date is always split, so it needs at least six characters.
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
        // The caller reads the extra under the key "idcInfo".
        handler.activity.setResult(Activity.RESULT_OK, intent);
        handler.activity.finish();
    }
}
