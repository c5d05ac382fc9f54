/*
 * Runs IdScanner against a card file written by DeviceFiles and checks the fields it reports. It
 * also checks that the scan ends without a card when the configured file does not exist. The scan
 * helper waits on a latch that either onStarted or onCardInfo releases. Only onResult(true) calls
 * start2, so reading begins after the scanner reports it is ready.
 */
package cn.dalritro.terminal.idscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.newland.device.DeviceFiles;

/** The built-in serial ID-card reader (SAM module on /dev/ttyS0) through the library API. */
@RunWith(RobolectricTestRunner.class)
public class IdScannerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CardInfo card;
	private boolean noCard;

	/**
	 * Both callbacks count down the same one-count latch, so whichever arrives first ends the
	 * wait. The noCard and card fields record which one it was.
	 */
	private void scan() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous listener reach the scanner, which is only
		// assigned after the constructor returns.
		final IdScanner[] scanner = new IdScanner[1];
		scanner[0] = new IdScanner(RuntimeEnvironment.getApplication(), new ScanListener() {
			public void onStarted() {
				noCard = true;
				done.countDown();
			}

			public void onCardInfo(CardInfo data) {
				card = data;
				done.countDown();
			}

			public void onResult(boolean ready) {
				if (ready) {
					scanner[0].start2();
				}
			}
		});
		// The test fails if neither callback arrives within ten seconds, and stop is reached only
		// after a callback.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		scanner[0].stop();
	}

	@Test
	public void readsTheCardOnTheReader() throws Exception {
		DeviceFiles.card(tmp.getRoot());
		scan();
		assertEquals("张三", card.getName());
		assertEquals("男", card.getGender());
		assertEquals("汉", card.getNation());
		assertEquals("19900115", card.getBirth());
		assertEquals("福建省福州市鼓楼区东街1号", card.getAddress());
		assertEquals("350102199001151234", card.getIdNumber());
		assertEquals("20350101", card.getValidTo());
		assertNotNull(card.getPhoto());
	}

	@Test
	public void noCardOnTheReaderEndsTheScanWithoutCard() throws Exception {
		// Points idcard.file at a file that is never created, so there is no card to read.
		System.setProperty("idcard.file", tmp.getRoot() + "/none.txt");
		scan();
		assertTrue(noCard);
		assertNull(card);
	}
}
