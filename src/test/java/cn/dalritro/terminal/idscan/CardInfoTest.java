/*
 * Checks that CardInfo.parseNation maps two-digit codes to nation names, including codes 97 and
 * 98. It also checks that a malformed code returns the error text and keeps it, so getNation
 * reports the same text afterwards.
 */
package cn.dalritro.terminal.idscan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardInfoTest {

	@Test
	public void parseNationNamesCodesAndOutOfRangeValues() {
		CardInfo info = new CardInfo();
		assertEquals("蒙古", info.parseNation("02"));
		assertEquals("基诺", info.parseNation("56"));
		assertEquals("其他", info.parseNation("97"));
		assertEquals("外国血统", info.parseNation("98"));
		assertEquals("编码错", info.parseNation("0"));
		assertEquals("编码错", info.getNation());
	}
}
