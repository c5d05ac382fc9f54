// Stand-in for the Getui push SDK's SetTagCmdMessage (not served): the result of setting tags.
package com.igexin.sdk.message;

import com.igexin.sdk.PushConsts;

public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(PushConsts.SET_TAG_RESULT);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
