/*
 * Stand-in for the devices wired to the terminal's serial ports, reached through the libterminal
 * stand-in (stubs/native/terminal.c), which hands each opened port's far end to attach():
 * - /dev/ttyS0, the SAM module of the built-in ID-card reader: answers reset, find, select and read
 *   frames (AA AA AA 96 69 ...). The card on it is the file the user gives (system property
 *   "idcard.file", default id-card.txt; see README); no file, no card. Where a card carries its
 *   1024 bytes of WLT photo, this card carries the path of its photo file (see DecodeWlt).
 * - /dev/ttyS2, the built-in receipt printer: answers the open query 10 04 02 and the paper query
 *   1D 72 01 (0C = out of paper) from the paper file the user gives (system property
 *   "printer.paper.file", default printer-paper.txt, "empty" or "loaded"; no file = loaded); the
 *   bytes it prints (ESC/POS, GBK text) are appended to "printer.serial.out.file" (default
 *   printer-serial-out.txt).
 * Other ports have nothing on them.
 */
package stubdevice;

import cn.dalritro.terminal.idscan.CardInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class SerialDevices {

	public static boolean attach(String path, FileDescriptor fd) {
		final InputStream in = new FileInputStream(fd);
		final OutputStream out = new FileOutputStream(fd);
		Runnable device;
		if ("/dev/ttyS0".equals(path)) {
			device = () -> samModule(in, out);
		} else if ("/dev/ttyS2".equals(path)) {
			device = () -> printer(in, out);
		} else {
			return false;
		}
		Thread t = new Thread(() -> {
			device.run();
			try {
				in.close();
			} catch (IOException e) {
				// already closed
			}
		}, "serial " + path);
		t.setDaemon(true);
		t.start();
		return true;
	}

	// ---------------------------------------------------------------- ID-card SAM module

	private static void samModule(InputStream in, OutputStream out) {
		try {
			while (true) {
				int header = 0;
				while (header < 5) { // AA AA AA 96 69
					int b = in.read();
					if (b < 0) {
						return;
					}
					header = b == (header < 3 ? 0xAA : header == 3 ? 0x96 : 0x69) ? header + 1 : (b == 0xAA ? 1 : 0);
				}
				int len = in.read() << 8 | in.read();
				// The check byte that ends the frame is read into body and never verified. A real
				// SAM module answers a frame whose check byte does not match with an error status.
				byte[] body = new byte[len];
				for (int i = 0; i < len; i++) {
					body[i] = (byte) in.read();
				}
				out.write(frame(samAnswer(body[0] & 0xFF, body[1] & 0xFF)));
			}
		} catch (IOException e) {
			// port closed
		}
	}

	private static byte[] samAnswer(int cmd, int para) throws IOException {
		Properties card = card();
		if (cmd == 0x20 && para == 0x01) { // 寻卡
			return card == null ? new byte[] { 0, 0, (byte) 0x80 } : new byte[] { 0, 0, (byte) 0x9F };
		}
		if (cmd == 0x30 && card == null) {
			return new byte[] { 0, 0, 0x41 };
		}
		if (cmd == 0x30) { // 读卡: status, text length 256, photo length 1024, text, photo
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(new byte[] { 0, 0, (byte) 0x90, 0x01, 0x00, 0x04, 0x00 });
			String sex = "男".equals(card.getProperty("sex", "").trim()) ? "1" : "2";
			String text = field(card.getProperty("name"), 15) + sex + field(nationCode(card.getProperty("nation")), 2)
					+ field(card.getProperty("birth"), 8) + field(card.getProperty("address"), 35)
					+ field(card.getProperty("id"), 18) + field(card.getProperty("authority"), 15)
					+ field(card.getProperty("valid_from"), 8) + field(card.getProperty("valid_to"), 8) + field("", 18);
			b.write(text.getBytes("UTF-16LE"));
			byte[] photo = new byte[1024];
			byte[] ref = photoFile(card).getAbsolutePath().getBytes(StandardCharsets.UTF_8);
			System.arraycopy(ref, 0, photo, 0, Math.min(ref.length, photo.length));
			b.write(photo);
			return b.toByteArray();
		}
		return new byte[] { 0, 0, (byte) 0x90 }; // 复位、选卡及其它
	}

	private static byte[] frame(byte[] body) {
		int len = body.length + 1;
		byte[] f = new byte[7 + len];
		f[0] = f[1] = f[2] = (byte) 0xAA;
		f[3] = (byte) 0x96;
		f[4] = 0x69;
		f[5] = (byte) (len >> 8);
		f[6] = (byte) len;
		int chk = f[5] ^ f[6];
		for (int i = 0; i < body.length; i++) {
			f[7 + i] = body[i];
			chk ^= body[i];
		}
		f[f.length - 1] = (byte) chk;
		return f;
	}

	private static String field(String value, int chars) {
		StringBuilder s = new StringBuilder(value == null ? "" : value.trim());
		while (s.length() < chars) {
			s.append(' ');
		}
		return s.substring(0, chars);
	}

	private static String nationCode(String nation) {
		for (int n = 1; n <= 98; n++) {
			if (new CardInfo().parseNation(String.valueOf(n)).equals(nation == null ? "" : nation.trim())) {
				return String.format("%02d", n);
			}
		}
		return "00";
	}

	/** The card on the reader, or null when the user gave none. */
	static Properties card() throws IOException {
		File f = new File(System.getProperty("idcard.file", "id-card.txt"));
		if (!f.isFile()) {
			return null;
		}
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		p.setProperty("_dir", f.getAbsoluteFile().getParent());
		return p;
	}

	static File photoFile(Properties card) {
		return new File(card.getProperty("_dir"), card.getProperty("photo", "").trim());
	}

	// ---------------------------------------------------------------- receipt printer

	private static void printer(InputStream in, OutputStream out) {
		byte[] pending = new byte[3];
		int held = 0;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			while (true) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				pending[held++] = (byte) b;
				boolean open = pending[0] == 0x10 && (held < 2 || pending[1] == 0x04) && (held < 3 || pending[2] == 0x02);
				boolean paper = pending[0] == 0x1D && (held < 2 || pending[1] == 0x72) && (held < 3 || pending[2] == 0x01);
				if ((open || paper) && held == 3) {
					print(printed);
					// The open query always gets the same byte, whatever the paper file says. A
					// real ESC/POS printer sets the paper-end bit in this status too when it runs
					// out of paper.
					out.write(open ? 0x12 : paperEmpty() ? 0x0C : 0x00);
					held = 0;
				} else if (!open && !paper) {
					printed.write(pending, 0, held);
					held = 0;
				}
				if (in.available() == 0) {
					print(printed);
				}
			}
		} catch (IOException e) {
			// port closed
		}
	}

	private static boolean paperEmpty() throws IOException {
		File f = new File(System.getProperty("printer.paper.file", "printer-paper.txt"));
		return f.isFile() && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim().equalsIgnoreCase("empty");
	}

	private static void print(ByteArrayOutputStream printed) throws IOException {
		if (printed.size() == 0) {
			return;
		}
		try (FileOutputStream f = new FileOutputStream(System.getProperty("printer.serial.out.file", "printer-serial-out.txt"), true)) {
			printed.writeTo(f);
		}
		printed.reset();
	}
}
