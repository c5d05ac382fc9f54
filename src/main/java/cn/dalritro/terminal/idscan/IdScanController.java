/*
 * Opens the serial device found for the ID scanner, wires its streams to an IdCardScanner and
 * starts a PollRunnable thread that resets the module and sets done. dispatchCardResult then runs
 * find, select, read and decode in order and stops at the first failure. Each outcome is passed to
 * the ScanCallback together with the step that produced it. If no device is found, scanner stays
 * null and no polling starts.
 */
package cn.dalritro.terminal.idscan;

import android.content.Context;

import cn.dalritro.terminal.idscan.ScanConstant.OPERATOR;
import cn.dalritro.terminal.idscan.ScanConstant.RESPONSE_CODE;
import cn.dalritro.terminal.serialport.DevType;
import cn.dalritro.terminal.serialport.SerialDevice;
import cn.dalritro.terminal.serialport.SerialDeviceManager;

import java.io.IOException;

/**
 * 身份证识读设备控制器 扫描读取身份证号,创建串口通信，连接读取线程(使用serialPort.findDevice()会返回一个boolean值)
 * 
 */
public class IdScanController {
	SerialDevice serialPort;
	IdCardScanner scanner;
	/**
	 * Set by PollRunnable once a reset succeeds, which ends its polling loop.
	 */
	boolean done;
	ScanCallback callback;

	/**
	 * 读取身份证信息控制器
	 * @param ctx   设备上下文
	 * @param l     读取结果回调
	 */
	protected IdScanController(Context ctx, final ScanCallback l)
			throws SecurityException, IOException {
		callback = l;
		this.init(ctx);
	}

	/**
	 * 身份证读取线程启动轮询
	 */
	void startPolling() {
		synchronized (this) {
			// Only the thread creation is guarded; the poll thread itself runs without this lock.
			new Thread(new PollRunnable(this)).start();
		}
	}

	/**
	 * 根据串口识别码得到打开的串口
	 * @param ctx   上下文
	 * @throws SecurityException
	 * @throws IOException
	 */
	void init(Context ctx) throws SecurityException, IOException {
		serialPort = new SerialDeviceManager();
		if (serialPort.findDevice(DevType.ID_SCANNER)) {
			scanner = new IdCardScanner(ctx, serialPort.getInputStream(),
					serialPort.getOutputStream());
			scanner.startReceiving();
			startPolling();
		}
	}

	/**
	 * 识读控制器关闭
	 */
	public void close() {
		serialPort.closeChannel(false);
	}

	/**
	 * 寻卡，选卡，读卡并回调结果
	 */
	void dispatchCardResult() {
		// Holding this lock keeps two dispatches from interleaving commands and replies on the
		// scanner's shared parser state.
		synchronized (this) {
			RESPONSE_CODE code = scanner.findIdCard();
			ScanConstant.OPERATOR op = OPERATOR.READ_CARD;
			if (code == RESPONSE_CODE.SUCCESS_FIND_CARD) {
				code = scanner.selectIdCard();
				op = OPERATOR.READ_CARD_SELECT;
				// Select failures go to onOperatorError, whereas a failed read below is sent to
				// onOperatorResult with its code.
				if (code != RESPONSE_CODE.SUCCESS_OPERATOR_CARD) {
					callback.onOperatorError(op, code, null);
				} else {
					code = scanner.readIdCard();
					op = OPERATOR.READ_CARD;
					if (code == RESPONSE_CODE.SUCCESS_OPERATOR_CARD) {						
						CardInfo info = new CardInfo();
						code = scanner.decodeIdCardData(info);
						op = OPERATOR.READ_CARD_DATA;
						if (code == RESPONSE_CODE.SUCCESS) {
							callback.onOperatorResult(op, code, info);
						} else {
							callback.onOperatorError(op, code,info);
						}

					} else {
						callback.onOperatorResult(op, code, null);
					}

				}
			} else {
				// Any find failure is reported as ERROR_FIND_CARD rather than the code the module
				// returned.
				callback.onOperatorResult(OPERATOR.READ_CARD,
						RESPONSE_CODE.ERROR_FIND_CARD, null);
			}
		}
	}
}
