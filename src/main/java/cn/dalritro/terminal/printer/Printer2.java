/*
 * Drives a serial printer found through SerialDeviceManager. The callback constructor binds the
 * port streams and starts OpenChecker, which sets ready. print goes ahead only when ready and not
 * disabled. It first checks for paper with a status query, then sends the data followed by that
 * same query and waits for a reply. Results reach the caller through PrinterCallback: onResult
 * reports the open state, and onReceive gets the single byte 12 when there is no paper or a reply
 * fails. The readBuffer field is shared with OpenChecker, which runs on its own thread.
 */
package cn.dalritro.terminal.printer;

import cn.dalritro.terminal.log.LogUtil;
import cn.dalritro.terminal.serialport.DevType;
import cn.dalritro.terminal.serialport.SerialDevice;
import cn.dalritro.terminal.serialport.SerialDeviceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

public class Printer2 {
	
	private static long TIMEOUT_MS = 5000; //5 sec
	static long CHECK_TIMEOUT_MS = 3000; 
	
	boolean ready = false;
	byte readBuffer[];		
	SerialDevice port;
	OutputStream out;
	InputStream input;
	
    Timer timer = new Timer();

	boolean disabled; // 为 true 时不打印也不回调
	boolean checkDone; // 打开状态检测是否已结束
	int checkAttempts; // 打开次数
	
	PrinterCallback callback;
	
	static byte CHECK_OPEN_CMD[] = new byte[] 
			{(byte)0x10, (byte)0x04, (byte)0x02};
	private static byte CHECK_PAPER_CMD[] = new byte[] 
			{(byte)0x1D, (byte)0x72, (byte)0x01};
	
	@Deprecated
	public Printer2() throws SecurityException, IOException {
		port = new SerialDeviceManager();		
		if(port.findDevice(DevType.PRINTER))
		{
			bindStreams();
		}		
	}
	
	public Printer2(PrinterCallback callback) throws SecurityException, IOException {
		this.callback = callback;
		port = new SerialDeviceManager();		
		if(port.findDevice(DevType.PRINTER))
		{
			bindStreams();
			startCheckThread();
		}		
	}
	
	void startCheckThread() throws IOException
	{	
		new Thread(new OpenChecker(this)).start();
	}
	
	/**
	 * If nothing arrives within the timeout, or the first reply byte is 0x13, it reports byte 12;
	 * any other reply is only logged.
	 */
	void readResponse(long timeout) throws IOException
	{
		int available = waitForData(timeout);
		if(available>0)
		{
			readBuffer = null;
			readBuffer = new byte[available];       			
			input.read(readBuffer);	
			LogUtil.log("Printer GetR" + LogUtil.toHexString(readBuffer));
			if(readBuffer[0] == (byte) 0x13)
				callback.onReceive(new byte[]{12});
			readBuffer = null;
		}
		else
		{
			callback.onReceive(new byte[]{12});
		}	
	}
	
	/**
	 *Desc:打印数据
	 *@param data
	 *@throws IOException
	 */
	public void print(byte[] data) throws IOException
	{
		if(!ready || disabled)
		{
			// A disabled printer stays silent; otherwise the caller is told the current state
			// again.
			if(!disabled && callback != null)
				callback.onResult(ready);
			return;
		}
		
		if(checkPaper())
		{
			LogUtil.log("-------  Printer  -------");

	        // For example, 5 data bytes give an 8-byte command, with the data at 0 to 4 and the
	        // status query at 5 to 7.
	        byte[] command = new byte[data.length + 3];
	        System.arraycopy(data, 0, command, 0, data.length);
	        System.arraycopy(CHECK_PAPER_CMD, 0, command, data.length, 3);
			out.write(command);
			
			readResponse(TIMEOUT_MS);
		}
		else
		{
			callback.onReceive(new byte[]{12});
		}			
	}	
		
	/**
	 * Polls every 10 ms for at most timeout/10 polls, so 300 ms gives 30 polls; it returns 0 on
	 * timeout or interruption.
	 */
	int waitForData(long timeout) throws IOException
	{
		int available = 0;
		try{
			for(int q = 1; ; q++)
			{	
				available = input.available();
				if(available>0||q>timeout/10)
					break;
				Thread.sleep(10);
			}
		}catch(InterruptedException e){}
        
		return available;
	}		
	
	/**
	 * Must run before any read or write; the constructors call it only when the printer device is
	 * found, otherwise the streams stay null.
	 */
	void bindStreams()
	{
		input = port.getInputStream();
		out = port.getOutputStream();
	}
	
	public void close()
	{
		port.closeChannel(false);
	}
	
	boolean checkPaper() throws IOException
	{
		// Clears out stale bytes so that the next reply belongs to this query.
		int available = input.available();
		if(available>0)
		{
			readBuffer = new byte[available];               
			input.read(readBuffer);	
			readBuffer = null;
		}
		
		out.write(CHECK_PAPER_CMD);		

		available = waitForData(300);
		boolean result = false;
		if(available>0)
		{
			readBuffer = null;
			readBuffer = new byte[available];               
			input.read(readBuffer);	
			
			LogUtil.log("Printer Check P" + LogUtil.toHexString(readBuffer));
			// Paper counts as present unless the first reply byte is 0x0C; no reply at all counts
			// as no paper.
			result = readBuffer[0]!=(byte) 0x0c; //0c 字符  	
			readBuffer = null;
		}

		return result;
	}
}
