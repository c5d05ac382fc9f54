/*
 * Retries resetSam up to 20 times with 100 ms pauses and reports each attempt through
 * onDeviceStatus. The first SUCCESS_OPERATOR_CARD reports true and sets done, ending the loop. If
 * no attempt succeeds, one last false is sent after the loop.
 */
package cn.dalritro.terminal.idscan;

import cn.dalritro.terminal.idscan.ScanConstant.RESPONSE_CODE;

/**
 * 在SamV模块不断尝试复位，如果成功则告知监听者读取身份证启动
 * 
 */
class PollRunnable implements Runnable {
	final IdScanController owner;

	PollRunnable(final IdScanController owner) {
		this.owner = owner;
	}

	public void run() {
		int i = 0;
		while (!owner.done && i < 20) {
			if (owner.scanner.resetSam() == RESPONSE_CODE.SUCCESS_OPERATOR_CARD) {
				owner.callback.onDeviceStatus(true);
				owner.done = true;
			} else {
				owner.callback.onDeviceStatus(false);
			}
			i++;

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		if (!owner.done) {
			owner.callback.onDeviceStatus(false);
		}
	}
}
