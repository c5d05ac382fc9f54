/*
 * Receives printer events: onReceive for failures and onResult for the open state.
 */
package cn.dalritro.terminal.printer;

public interface PrinterCallback {
	
	public void onReceive(byte[] params); //打印异常回调
	public void onResult(boolean open); //打印机开闭状态回调

}
