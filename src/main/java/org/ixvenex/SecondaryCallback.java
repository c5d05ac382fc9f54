/*
 * Detection listener that PreviewWorker attaches to the liveness detector; it only holds the
 * worker.
 */
package org.ixvenex;

import com.ralvavio.liveness.FaceLivenessDetector;

class SecondaryCallback implements FaceLivenessDetector.DetectionListener {
    final PreviewWorker worker;

    SecondaryCallback(PreviewWorker worker) {
        this.worker = worker;
    }

}
