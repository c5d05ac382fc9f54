/*
 * Stand-in for the USB CCID smart-card reader (interface class 0x0B, one bulk-out and one bulk-in
 * endpoint) that com.melvera.driver.sim.SimCardDriver talks to. It answers CCID messages
 * (IccPowerOn, SetParameters, XfrBlock) for the card in SimCardFile. Under Robolectric a test shadow
 * of UsbDeviceConnection hands it the bulk transfers (see README).
 */
package stubdevice;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CcidSimReader {
	private SimCardFile card;
	private byte[] reply = new byte[0];

	/** The reader as the USB host lists it. */
	public static UsbDevice usbDevice() {
		UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbEndpoint in = new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbInterface intf = new UsbInterface(0, 0, "CCID", 0x0B, 0, 0);
		intf.setEndpoints(new Parcelable[] {out, in});
		UsbConfiguration config = new UsbConfiguration(1, "CCID", 0x80, 50);
		config.setInterfaces(new Parcelable[] {intf});
		return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "stand-in", "SIM reader", "1.0",
				new UsbConfiguration[] {config}, "0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "0001";
					}
				});
	}

	/** Bulk-out: one CCID message from the host. Its answer waits for the next bulk-in. */
	public void write(byte[] message, int length) throws IOException {
		// The bSlot byte (offset 5) is never read, so any slot number reaches the one card. A real
		// CCID reader reports a failed status for a slot it does not have.
		int type = message[0] & 0xFF;
		byte seq = message[6];
		int dataLength = (message[1] & 0xFF) | (message[2] & 0xFF) << 8;
		switch (type) {
		case 0x62: // PC_to_RDR_IccPowerOn
			card = SimCardFile.inserted();
			if (card == null || card.get("ATR") == null) {
				reply = header(0x80, 0, seq, 0x42, 0xFE);
			} else {
				reply = message(0x80, seq, hex(card.get("ATR")));
			}
			break;
		case 0x61: { // PC_to_RDR_SetParameters
			byte[] params = new byte[dataLength];
			System.arraycopy(message, 10, params, 0, dataLength);
			reply = card == null ? header(0x82, 0, seq, 0x42, 0xFE) : message(0x82, seq, params);
			break;
		}
		case 0x6F: { // PC_to_RDR_XfrBlock
			if (card == null) {
				reply = header(0x80, 0, seq, 0x42, 0xFE);
				break;
			}
			StringBuilder apdu = new StringBuilder();
			for (int i = 10; i < 10 + dataLength && i < length; i++) {
				apdu.append(String.format("%02X", message[i] & 0xFF));
			}
			reply = message(0x80, seq, hex(card.apdu(apdu.toString())));
			break;
		}
		default:
			reply = header(0x81, 0, seq, 0x40, 0x00);
		}
	}

	/** Bulk-in: the answer to the last message, or 0 bytes when there is none. */
	public int read(byte[] buffer, int length) {
		// This returns at once with 0 when no answer is waiting. A real reader's bulk-in would
		// instead hold the transfer until an answer arrived or the transfer timed out.
		int n = Math.min(length, reply.length);
		System.arraycopy(reply, 0, buffer, 0, n);
		byte[] rest = new byte[reply.length - n];
		System.arraycopy(reply, n, rest, 0, rest.length);
		reply = rest;
		return n;
	}

	private static byte[] header(int type, int length, byte seq, int status, int error) {
		return new byte[] {(byte) type, (byte) length, (byte) (length >> 8), 0, 0, 0, seq, (byte) status, (byte) error, 0};
	}

	private static byte[] message(int type, byte seq, byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header(type, data.length, seq, 0, 0), 0, 10);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
