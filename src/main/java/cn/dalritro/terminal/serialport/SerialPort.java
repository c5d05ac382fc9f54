package cn.dalritro.terminal.serialport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Internal purpose class , contains structure and calling methods for native serial method , invoke by a serial manager.
 */

public class SerialPort {

	private FileInputStream inputStream;
	private FileOutputStream outputStream;
	private FileDescriptor fileDescriptor;

	/**
	 * Opens the serial device at the given baud rate with the given flags.
	 * 
	 * @throws InterruptedException
	 * @throws IOException
	 * @throws SecurityException
	 */
	protected SerialPort(File device, int baudrate, int flags)
			throws SecurityException, IOException, InterruptedException {
		/* Open the serial port */
		fileDescriptor = open(device.getAbsolutePath(), baudrate, flags);
		// The native open reports failure as null. Throwing here stops streams from being built on
		// a missing descriptor.
		if (fileDescriptor == null) {
			throw new IOException("FileDescriptor is null!");
		}
		// Both streams wrap the same descriptor, so closing either one closes the port for both.
		inputStream = new FileInputStream(fileDescriptor);
		outputStream = new FileOutputStream(fileDescriptor);
	}

	private static native FileDescriptor open(String path, int baudrate,
			int flags);

	protected InputStream getInputStream() {
		return inputStream;
	}

	protected OutputStream getOutputStream() {
		return outputStream;
	}
    public native void close();

	static {
		// This runs when the class initializes, before any native method can be called. If the
		// library is missing, initialization fails.
		System.loadLibrary("terminal");
	}
}
