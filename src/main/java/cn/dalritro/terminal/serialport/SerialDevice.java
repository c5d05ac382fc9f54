/*
 * Connects to one serial device at a time and gives access to its streams; `setStreams` is the
 * callback that receives them.
 */
package cn.dalritro.terminal.serialport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SerialDevice {

	boolean findDevice(DevType type) throws SecurityException, IOException ;

	void setStreams(InputStream inputStream, OutputStream outputStream);

	void closeChannel(boolean resetPrinterPower);

	InputStream getInputStream();

	OutputStream getOutputStream();
}
