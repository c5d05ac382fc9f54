package cn.dalritro.terminal.idscan;

/**
 * 发送指令后读到指令结果时触发该接口
 */
public interface DataCallback{
	/**
	 * 发送指令后读到结果时触发
	 * @param data 读头指令执行的结果
	 */
    void onDataReceived(byte[] data);
}
