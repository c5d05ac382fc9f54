/*
 * Opens a `SerialPort` on a device path and hands its streams to a `SerialDevice` through
 * `setStreams`. `close` releases the port if one was opened.
 */
package cn.dalritro.terminal.serialport;

import java.io.File;
import java.io.IOException;

public class PortConnector {

    private SerialPort port;

    void close(){
        if (port != null) {
            port.close();
        }
    }

    protected void open(SerialDevice manager, String s, int baudRate, int i) throws SecurityException, IOException,
		    InterruptedException {
                port = new SerialPort(new File(s), baudRate , i);
                    manager.setStreams(port.getInputStream(), port.getOutputStream());
        }
}
