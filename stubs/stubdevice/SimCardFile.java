/*
 * Stand-in for the SIM card that sits in a reader: its files are kept in a small text file the user
 * gives (system property "simcard.file", default sim-card.txt in the working directory; see README),
 * one "FILEID=hex" line per elementary file plus "ATR=hex". The USB CCID reader stand-in answers the
 * card's APDUs from it, and a write changes the file.
 */
package stubdevice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class SimCardFile {
	private static final String PROFILE_SMS_HEADER = "6005A11028F17FF660801211521423";

	private final File file;
	private final List<String> lines = new ArrayList<String>();
	private String currentFile;
	private String pendingResponse = "";
	private String pendingFetch = "";

	public SimCardFile(File file) throws IOException {
		this.file = file;
		lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
	}

	/** The card the user gave, or null when there is none (no card in the reader). */
	public static SimCardFile inserted() {
		File f = new File(System.getProperty("simcard.file", "sim-card.txt"));
		try {
			return f.isFile() ? new SimCardFile(f) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public String get(String key) {
		for (String line : lines) {
			String t = line.trim();
			if (t.toUpperCase().startsWith(key.toUpperCase() + "=")) {
				return t.substring(key.length() + 1).trim().toUpperCase();
			}
		}
		return null;
	}

	void put(String key, String value) throws IOException {
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).trim().toUpperCase().startsWith(key.toUpperCase() + "=")) {
				lines.set(i, key + "=" + value);
				found = true;
			}
		}
		if (!found) {
			lines.add(key + "=" + value);
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	boolean isBlank() {
		return allF(get("2FE2")) && allF(get("6F07"));
	}

	private static boolean allF(String v) {
		return v == null || v.replace("F", "").isEmpty();
	}

	/** One APDU (GSM class A0) in, the card's reply (data + status word) out, hex upper case. */
	public String apdu(String command) throws IOException {
		String c = command.toUpperCase();
		String ins = c.substring(2, 4);
		int p3 = c.length() >= 10 ? Integer.parseInt(c.substring(8, 10), 16) : 0;
		String data = c.length() > 10 ? c.substring(10) : "";
		switch (ins) {
		case "A4": // SELECT
			if ("3F00".equals(data) || "7F20".equals(data)) {
				currentFile = null;
				// The answer to a SELECT of the master file or the directory is all zeros. A real
				// GSM card returns that directory's characteristics (memory, counts, access
				// conditions) here.
				pendingResponse = repeat("00", 0x17);
				return "9F17";
			}
			if (get(data) == null) {
				return "6A82";
			}
			currentFile = data;
			pendingResponse = "0000" + String.format("%04X", get(data).length() / 2) + data + "04" + repeat("00", 8);
			return "9F0F";
		case "C0": // GET RESPONSE
			// This always ends in 9000, even when P3 asks for more than is pending or nothing is
			// pending. A real GSM card answers a wrong P3 with an incorrect-parameter status.
			return pendingResponse.substring(0, Math.min(pendingResponse.length(), p3 * 2)) + "9000";
		case "B0": { // READ BINARY
			if (currentFile == null) {
				return "6986";
			}
			String content = get(currentFile);
			int offset = Integer.parseInt(c.substring(4, 8), 16) * 2;
			if (offset + p3 * 2 > content.length()) {
				return "6B00";
			}
			return content.substring(offset, offset + p3 * 2) + "9000";
		}
		case "10": // TERMINAL PROFILE
		case "14": // TERMINAL RESPONSE
			return "9000";
		case "12": // FETCH
			String fetched = pendingFetch;
			pendingFetch = "";
			return fetched + "9000";
		case "C2": // ENVELOPE: SMS-PP data download carrying the write data
			return envelope(data);
		default:
			return "6D00";
		}
	}

	/**
	 * The applet on the card: after the SMS header come the user-data length, the record count and the
	 * records (file id 2 bytes, length 1 byte, content). A blank card takes them and reports 30; a
	 * written card refuses with 41. The report comes back as a proactive command to FETCH.
	 */
	private String envelope(String data) throws IOException {
		int at = data.indexOf(PROFILE_SMS_HEADER);
		if (at < 0) {
			return "6A80";
		}
		String ud = data.substring(at + PROFILE_SMS_HEADER.length() + 2);
		String status;
		if (!isBlank()) {
			status = "4100000000";
		} else {
			int count = Integer.parseInt(ud.substring(0, 2), 16);
			int pos = 2;
			for (int i = 0; i < count; i++) {
				String id = ud.substring(pos, pos + 4);
				int len = Integer.parseInt(ud.substring(pos + 4, pos + 6), 16);
				put(id, ud.substring(pos + 6, pos + 6 + len * 2));
				pos += 6 + len * 2;
			}
			status = "3000000000";
		}
		String body = "8103011300" + "82028183" + "0B05" + status;
		pendingFetch = "D0" + String.format("%02X", body.length() / 2) + body;
		return "91" + String.format("%02X", pendingFetch.length() / 2);
	}

	private static String repeat(String s, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(s);
		}
		return b.toString();
	}
}
