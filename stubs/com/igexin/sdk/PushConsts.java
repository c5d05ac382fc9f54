// Stand-in for the Getui push SDK's PushConsts (not served): command-result action codes.
package com.igexin.sdk;

public class PushConsts {
    public static final int SET_TAG_RESULT = 10009;
    public static final int THIRDPART_FEEDBACK = 10006;
}
