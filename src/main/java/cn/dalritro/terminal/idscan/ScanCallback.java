package cn.dalritro.terminal.idscan;

import cn.dalritro.terminal.idscan.ScanConstant.OPERATOR;
import cn.dalritro.terminal.idscan.ScanConstant.RESPONSE_CODE;

/**
 * 读头状态监听接口
 */
public interface ScanCallback {
	/**
	 * 操作执行结果
	 * @param op 执行的具体操作
	 * @param rc 返回码
	 * @param ci 读取到的卡信息 {@link CardInfo}
	 */
	void onOperatorResult(OPERATOR op, RESPONSE_CODE rc, CardInfo ci);

	/**
	 * 读设备状态通知
	 * @param status 读设备状态
	 */
	void onDeviceStatus(boolean status);

	/**
	 * 操作中出现错误后触发
	 * @param op 操作指令 {@link OPERATOR}
	 * @param rc 返回码 {@link RESPONSE_CODE}
	 * @param ci 读取到的卡信息 {@link CardInfo}
	 */
	void onOperatorError(OPERATOR op, RESPONSE_CODE rc, CardInfo ci);
}
