package cn.dalritro.terminal.idscan;

/**
 * 身份证识读器数据监听
 * 
 */
public interface ScanListener {
	/**
	 * 读取身份证启动监听
	 */
	void onStarted();

	/**
	 * 读取身份证信息回调
	 * @param data
	 *            身份证卡信息
	 */
	void onCardInfo(final CardInfo data);

	/**
	 * 读取结果回调
	 * @param result
	 *            读取结果
	 */
	void onResult(final boolean result);
}
