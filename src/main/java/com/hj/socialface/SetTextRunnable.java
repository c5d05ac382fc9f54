/*
 * Posted by TextCallback so the detector's text reaches the activity's result view on the UI
 * thread.
 */
package com.hj.socialface;

class SetTextRunnable implements Runnable {
    final TextCallback adapter;
    final String text;
    SetTextRunnable(TextCallback adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }
    @Override
    public void run() {
        adapter.activity.resultText.setText(text);
    }
}
