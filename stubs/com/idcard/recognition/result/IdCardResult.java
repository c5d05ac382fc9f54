/*
 * Stand-in for the ID-card OCR engine's result (com.idcard.recognition.result.IdCardResult): the
 * status the app checks (1 recognized, 2 image too small, 3 image unreadable, 4 wrong language,
 * anything else a failure) and the card's fields as printed on it.
 */
package com.idcard.recognition.result;

import java.util.Properties;

public class IdCardResult {
	int status;
	String name, cardNo, sex, birth, address, ethnicity, authority, validPeriod;

	public IdCardResult(int status) {
		this.status = status;
	}

	/** A recognized card: the fields of the card file the user gives (README). */
	public IdCardResult(Properties card) {
		this(1);
		name = card.getProperty("name");
		sex = card.getProperty("sex");
		ethnicity = card.getProperty("nation");
		birth = card.getProperty("birth");
		address = card.getProperty("address");
		cardNo = card.getProperty("id");
		authority = card.getProperty("authority");
		if (card.getProperty("valid_from") != null && card.getProperty("valid_to") != null) {
			validPeriod = card.getProperty("valid_from").trim() + "-" + card.getProperty("valid_to").trim();
		}
	}

	public int getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getAddress() {
		return address;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public String getAuthority() {
		return authority;
	}

	/** "start-end", as printed on the back of the card. */
	public String getValidPeriod() {
		return validPeriod;
	}
}
