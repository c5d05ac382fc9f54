/*
 * Forwards reader events to IdScanner: only a READ_CARD_DATA result passes its card on, any other
 * operation or error reports null, and device status goes straight to the listener's onResult.
 */
package cn.dalritro.terminal.idscan;

import cn.dalritro.terminal.idscan.ScanConstant.OPERATOR;
import cn.dalritro.terminal.idscan.ScanConstant.RESPONSE_CODE;

class ScanCallbackAdapter implements ScanCallback {
	final IdScanner scanner;

	ScanCallbackAdapter(IdScanner scanner){
		this.scanner = scanner;
	}

	@Override
	public void onOperatorResult(OPERATOR op, RESPONSE_CODE rc, CardInfo ci) {
		if(op.ordinal() == OPERATOR.READ_CARD_DATA.ordinal()){
			scanner.notifyResult(ci);
		}else{
			scanner.notifyResult(null);
		}
	}

	@Override
	public void onDeviceStatus(boolean b) {
        scanner.listener.onResult(b);
	}

	@Override
	public void onOperatorError(OPERATOR op, RESPONSE_CODE rc, CardInfo ci) {
		scanner.notifyResult(null);
	}
}
