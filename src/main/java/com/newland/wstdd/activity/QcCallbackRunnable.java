/*
 * Passes a URL string to the page by calling the JavaScript function callbackQc with the URL as a
 * single-quoted string literal. escapeJsString rewrites the text first, so quotes, backslashes or
 * line breaks in it cannot end the literal early or split the javascript: URL.
 */
package com.newland.wstdd.activity;

class QcCallbackRunnable implements Runnable{
    final WebViewActivity activity;

    private final String url;

    QcCallbackRunnable(WebViewActivity activity, String url) {
        this.activity=activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.webView.loadUrl("javascript:callbackQc('"+escapeJsString(url)+"')");
    }

    private static String escapeJsString(String value) {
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
