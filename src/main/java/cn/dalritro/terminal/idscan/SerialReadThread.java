/*
 * Wraps the serial streams for IdCardScanner. writeAndRead writes a command, waits for the first
 * reply bytes and then drains the input, passing each chunk to the DataCallback on the calling
 * thread before it returns. Because writeAndRead is synchronized, one command's write and read
 * cannot interleave with another's on the same object.
 */
package cn.dalritro.terminal.idscan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.concurrent.TimeoutException;

/**
 * 读取查询结果线程
 * 
 */
public class SerialReadThread extends Thread {
	private final InputStream inputStream;
	private final OutputStream outputStream;
	boolean running = true;
	DataCallback listener;
	/** 数据接收缓冲区 */
	byte[] buffer = new byte[1024];

	final byte[] readCmdbuffer={(byte)0xAA, (byte)0xAA, (byte)0xAA, (byte)0x96, 0x69,
			(byte) 0x00, 0x03, 0x40, 0x04,0x47};
	Timer timer;

	protected SerialReadThread(InputStream inputStream,
							   OutputStream outputStream, DataCallback listener) {

		this.inputStream = inputStream;
		this.outputStream = outputStream;
		this.listener = listener;
		timer = new Timer();
	}



	@Override
	public void run() {
	}

    /**
     * 向串口写数据和处理返回结果
     * 
     * @param buffer
     *            写入的数据
     * @param timeout
     *            超时时间
     * @return 是否写数据成功(写失败的话会有异常抛出)
     * @throws IOException
     *             串口写数据错误
     * @throws TimeoutException
     *             超时需要抛出
     */
	protected synchronized boolean writeAndRead(byte[] buffer, long timeout)
			throws IOException, TimeoutException, InterruptedException {
		outputStream.write(buffer);

		int out = 0 , sleepMs = 20;

		// Polls every 20 ms, at most timeout/20 times: a 300 ms timeout allows up to 15 sleeps and
		// throws after the 15th. A timeout under 20 ms skips waiting, so if no bytes have arrived
		// yet the method returns true having delivered nothing.
		for (int i=1; inputStream.available()<=0 && i<= timeout/sleepMs; i++) {
			out += sleepMs;

			Thread.sleep(sleepMs);
			if (out>=timeout){
				throw new TimeoutException("Sorry! InputStream receive time out!");
			}
		}

		while (inputStream.available() > 0) {
			int size = inputStream.read(this.buffer);
			while (size == 0 || size == -1);
			byte[] data = new byte[size];
            System.arraycopy(this.buffer, 0, data, 0, size);
			listener.onDataReceived(data);
			// The 100 ms pause lets the rest of a multi-chunk reply arrive before available() is
			// checked again; a longer gap ends this read.
			Thread.sleep(100);
		}

		return true;		
			
	}
}
