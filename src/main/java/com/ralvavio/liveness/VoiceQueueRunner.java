/*
 * Background loop for FaceLivenessDetector's voice prompts: it polls the shared queue, plays each
 * key through playVoice2, and sleeps 100 ms whenever the queue is empty, with no exit of its own.
 */
package com.ralvavio.liveness;

class VoiceQueueRunner implements Runnable
{
    VoiceQueueRunner(FaceLivenessDetector voiceDetector) {
        detector = voiceDetector;
    }

    final FaceLivenessDetector detector;

    @Override
    public void run() {

        while (true) {
            String voice = detector.voiceQueue.poll();
            if (voice != null) {
                detector.playVoice2(voice);
            } else {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }

    }
}
