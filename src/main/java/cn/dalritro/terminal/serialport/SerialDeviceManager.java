/*
 * Manages one serial connection at a time. `findDevice` first closes the current port and switches
 * off the printer and scanner. It then powers the requested device if it needs power, and opens
 * that device's tty. `PortConnector` passes the new port's streams back through `setStreams`, and
 * callers then use the getters.
 */
package cn.dalritro.terminal.serialport;

import cn.dalritro.terminal.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * 打印机，扫码枪，键盘的连接
 *
 */
public class SerialDeviceManager implements SerialDevice {

    /**
     * Used for every device except PASSWORD_KEY, which is opened at 57600.
     */
    static int baudRate = 115200;
    InputStream input;
    OutputStream output;

    byte[] handshake = {0x12, (byte) 0xaa, 0, 0x03, 0x51, 0x55, 0x07};

    PortConnector portConnector;

    public SerialDeviceManager() {
	    portConnector = new PortConnector();
    }



    /**
     * 为指定设备上电并打开对应串口
     *
     * @return true=pass ,false= fail
     */
    private boolean connectDevice(DevType type) throws SecurityException, IOException {
        LogUtil.log("SP " + getClass().getSimpleName() + " FIND  => : " + type.name());
        try {
                // Only the printer and the ID scanner need powering; other types go straight to
                // opening the port.
                switch (type) {

                    case PRINTER: PowerController.setPrinterPower(true);
                        break;

                    case ID_SCANNER:
                        // The ID channel is selected before scanner power is switched on.
                        PowerController.controlScanner(PowerController.ID_BARCODE_SCAN.ID_CHANNEL_OPEN);
                        PowerController.controlScanner(PowerController.ID_BARCODE_SCAN.ID_POWER_ON);
                        break;
                }

            // For a type not listed below, this stays null. `new File(null)` then throws
            // `NullPointerException`, which is caught and reported as false.
            String device = null;
            switch (type) {
                case PRINTER:
                    device = "/dev/ttyS2";
                    break;

                case ID_SCANNER:
                    device = "/dev/ttyS0";
                    break;

                case UNIPAY_SAM_IC_CARD:
                    device = "/dev/ttyS3";
                    break;

                case PASSWORD_KEY:
                    device = "/dev/ttyS1";
                    break;

                case PASSWORD_KEY_N:
                    device = "/dev/ttyUSB0";
                    break;
            }

            // For example, PASSWORD_KEY opens /dev/ttyS1 at 57600, while PASSWORD_KEY_N opens
            // /dev/ttyUSB0 at 115200; flags are always 0. `IOException` and `SecurityException`
            // from opening are not caught and reach the caller.
            portConnector.open(this, device, (int) (type == DevType.PASSWORD_KEY ? 57600 : baudRate), 0);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public InputStream getInputStream() {
        return input;
    }

    @Override
    public void setStreams(InputStream inputStream, OutputStream outputStream) {
        // Called back from `PortConnector.open`, so the streams are replaced on each connect.
        // `closeChannel` does not clear them.
        this.input = inputStream;
        this.output = outputStream;
    }

    @Override
    public void closeChannel(boolean isResetPrinterPower) {
        LogUtil.log("SP    closeChannel");

	    if (portConnector != null)
			portConnector.close();

        // Printer power is switched off only if it was recorded as on, while the scanner off
        // commands are always sent.
        if (PowerController.isPowerOn()) {
            PowerController.setPrinterPower(false);
        }
        PowerController.controlScanner(PowerController.ID_BARCODE_SCAN.CLOSE_ALL_CHANNEL);
        PowerController.controlScanner(PowerController.ID_BARCODE_SCAN.ID_POWER_OFF);
    }

    @Override
    public boolean findDevice(DevType type) throws SecurityException, IOException {
        // Closing first means a previously opened device is released and switched off before the
        // new one is connected.
        closeChannel(false);
        return connectDevice(type);
    }

    @Override
    public OutputStream getOutputStream() {
        return output;
    }


}
