/*
 * Opens Printer2 with the paper file set to loaded and waits for its open check to answer true. It
 * then prints a GBK-encoded line and checks that those bytes appear in the serial output file
 * named by DeviceFiles.paper.
 */
package cn.dalritro.terminal.printer;

import static org.junit.Assert.assertTrue;

import com.newland.device.DeviceFiles;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The built-in serial receipt printer (/dev/ttyS2) through the library API, as README shows it. */
@RunWith(RobolectricTestRunner.class)
public class Printer2Test {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void printsOnceTheOpenCheckHasAnswered() throws Exception {
		DeviceFiles.paper(tmp.getRoot(), "loaded");
		// This capacity-one queue carries the onResult answer from the callback to the test
		// thread. If poll times out it returns null, which the TRUE.equals check treats as
		// failure.
		final BlockingQueue<Boolean> open = new ArrayBlockingQueue<Boolean>(1);
		Printer2 printer = new Printer2(new PrinterCallback() {
			public void onResult(boolean ok) { open.offer(ok); }
			public void onReceive(byte[] status) { }
		});
		assertTrue(Boolean.TRUE.equals(open.poll(10, TimeUnit.SECONDS)));
		printer.print("合计: 50.00\n".getBytes("GBK"));
		printer.close();
		String out = new String(Files.readAllBytes(new File(tmp.getRoot(), "printer-serial-out.txt").toPath()), "GBK");
		// Passing out as the message shows the written text if the check fails.
		assertTrue(out, out.contains("合计: 50.00\n"));
	}
}
