/*
 * Names the kinds of serial-port devices; the constants carry no data.
 */
package cn.dalritro.terminal.serialport;

/**
 * 串口设备类型
 */
public enum DevType {
	PRINTER, ID_SCANNER, UNIPAY_SAM_IC_CARD, PASSWORD_KEY, PASSWORD_KEY_N
}
