/*
 * Speaks the voice-prompt text from the liveness detector through the owner's voiceOutput, once
 * PreviewWorker has attached this callback.
 */
package org.ixvenex;

import com.ralvavio.liveness.FaceLivenessDetector;

class TextCallback implements FaceLivenessDetector.VoiceTextListener {
    final PreviewWorker worker;

    TextCallback(PreviewWorker worker) {
        this.worker = worker;
    }


    /**
     * 语音播放接口回调事件
     */
    @Override
    public void onVoiceText(String word) {
        worker.owner.voiceOutput.speak(word);
    }

}
