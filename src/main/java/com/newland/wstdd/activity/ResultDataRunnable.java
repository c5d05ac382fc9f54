/*
 * Hands a result string to the page by calling the JavaScript function onRsultData with the string
 * as a single-quoted literal. The text goes through escapeJsString first. That method is
 * package-visible and static, so other classes in this package can reuse it for the same kind of
 * call.
 */
package com.newland.wstdd.activity;

class ResultDataRunnable implements  Runnable{

    final WebViewActivity activity;
    private final String parms;

    ResultDataRunnable(WebViewActivity activity, String parms) {
        this.activity=activity;
        this.parms = parms;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:onRsultData('"+escapeJsString(parms)+"')");
    }

    static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
