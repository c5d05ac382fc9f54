/*
 * Holds SIM card details as three strings plus a blank-card flag, each with a getter and setter,
 * and is Serializable for Java serialization.
 */
package com.base.utils.bluetooth.sim;

import java.io.Serializable;

public class SimInfo  implements Serializable {
    private String iccSerial;
    private String simATR;
    private String simICCID;
    /**
     * Defaults to false; the accessors isBlankCard and setBlankCard make its bean property name
     * blankCard.
     */
    private boolean isBlankCard;

    public SimInfo() {
    }

    public String getIccSerial() {
        return this.iccSerial;
    }

    public String getSimATR() {
        return this.simATR;
    }

    public String getSimICCID() {
        return this.simICCID;
    }

    public boolean isBlankCard() {
        return this.isBlankCard;
    }

    public void setBlankCard(boolean blankCard) {
        this.isBlankCard = blankCard;
    }

    public void setIccSerial(String iccSerial) {
        this.iccSerial = iccSerial;
    }

    public void setSimATR(String simATR) {
        this.simATR = simATR;
    }

    public void setSimICCID(String simICCID) {
        this.simICCID = simICCID;
    }
}
