/*
 * Switches printer power, scanner channels, scanner power and an LED by writing short "ctrl:" text
 * commands to one GPIO control file. Both public methods call `openGpio` first, which opens that
 * file once into a shared static stream that later calls reuse. `setPrinterPower` also records the
 * printer state that `isPowerOn` returns.
 */
package cn.dalritro.terminal.serialport;

import cn.dalritro.terminal.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * GPIO 控制扫描通道、打印机电源、LED
 *
 */
public class PowerController {

    /**
     * Null until the first successful `openGpio`; shared by every call in this class.
     */
    static FileOutputStream gpioStream;
    /**
     * Set only after a printer power write succeeds, so a failed write leaves the previous value.
     */
    static boolean powerOn;

    public enum ID_BARCODE_SCAN{
        ID_CHANNEL_OPEN,
        BARCODE_CHANNEL_OPEN,
        CLOSE_ALL_CHANNEL,
        ID_POWER_ON,
        ID_POWER_OFF,

        LED_POWER_ON,
        LED_POWER_OFF;


    }

    /**
     * 扫描器开关控制
     * @return ID 通道打开为 2，条码通道打开为 -2，全部关闭为 0，其余操作及失败为 -1
     */
    public static int controlScanner(ID_BARCODE_SCAN action) {
        // Stays -1 when the GPIO file cannot be opened, when a write throws, and for the power and
        // LED actions.
        int power = -1;
        if (!openGpio())
            return power;

        try {
            switch (action) {
                // Each channel action writes two commands in turn. If the second write throws, the
                // first one has already been sent, but the method still returns -1.
                case CLOSE_ALL_CHANNEL:
                    gpioStream.write("ctrl:21".getBytes());
                    gpioStream.write("ctrl:31".getBytes());
                    power = 0;
                    break;

                case ID_CHANNEL_OPEN:
                    gpioStream.write("ctrl:20".getBytes());
                    gpioStream.write("ctrl:30".getBytes());
                    power = 2;
                    break;
                case BARCODE_CHANNEL_OPEN:
                    gpioStream.write("ctrl:20".getBytes());
                    gpioStream.write("ctrl:31".getBytes());
                    power = -2;
                    break;
                // The power and LED cases do not change `power`, so they return -1 even when the
                // write succeeds.
                case ID_POWER_ON:
                    gpioStream.write("ctrl:41".getBytes());
                    break;

                case ID_POWER_OFF:
                    gpioStream.write("ctrl:40".getBytes());
                    break;

	            case LED_POWER_ON:
		            gpioStream.write("ctrl:50".getBytes());
                    break;

	            case LED_POWER_OFF:
		            gpioStream.write("ctrl:51".getBytes());
                    break;
            }

            LogUtil.log(PowerController.class.getSimpleName() + " Printer " + action.name());
        } catch (IOException e) {
            power = -1;
        }

        return power;
    }

    /**
     * Returns 2 after switching on, -2 after switching off, and -1 if the file cannot be opened or
     * the write fails.
     */
    public static int setPrinterPower(boolean on) {
        int state = -1;
        if (!openGpio())
            return state;
        try {
            if (on) {
                gpioStream.write("ctrl:01".getBytes());
                powerOn = true;
                state = 2;
            } else {
                gpioStream.write("ctrl:00".getBytes());
                powerOn = false;
                state = -2;
            }

            LogUtil.log(PowerController.class.getSimpleName() + " Printer Power " + (on? "on.":"off."));
        } catch (IOException e) {
            state = -1;
        }

        return state;
    }

    /**
     * If opening fails, `gpioStream` stays null, so the next call tries to open the file again.
     */
    static boolean openGpio() {
        if (gpioStream == null) {
            try {
                gpioStream = new FileOutputStream(new File("/sys/class/ept681/gpio_ctrl"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Reports the last successful `setPrinterPower` call, not a state read back from the hardware.
     */
    static boolean isPowerOn() {
        return powerOn;
    }

}
