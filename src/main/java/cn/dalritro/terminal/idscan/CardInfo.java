/*
 * Holds one identity card's fields as strings, plus the photo both as raw bytes and as a Bitmap,
 * each set through its own setter; parseNation turns a numeric nation code into its name from a
 * fixed table and stores it.
 */
package cn.dalritro.terminal.idscan;

import android.graphics.Bitmap;

/**
 * 身份证信息
 */
public class CardInfo {
	/**
	 * 姓名
	 */
	private String name;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 生日
	 */
	private String birth;
	/**
	 * 住址
	 */
	private String address;
	/**
	 * 身份证号码
	 */
	private String idNumber;
	/**
	 * 发卡机关
	 */
	private String issuingAuthority;
	/**
	 * 有效期起始日期
	 */
	private String validFrom;
	/**
	 * 有效期结束日期
	 */
	private String validTo;
	/**
	 * 用户头像
	 */
	private byte[] photoData;
	/**
	 * 用户头像
	 */
	private Bitmap photo;
	/**
	 * 民族
	 */
	private String nation;
	
	/**
	 * Indexed directly by the nation code, so codes 1 to 56 map to their own entries; parseNation
	 * never reads index 0 or the trailing entries, and gives those cases literals instead.
	 */
	private final String[] nations = {
		"解码错",	"汉",	"蒙古",	"回",	"藏",	"维吾尔",	"苗",	"彝",	"壮",	"布依",
		"朝鲜",	"满",	"侗", "瑶",	"白",	"土家",	"哈尼",	"哈萨克",	"傣",	"黎",
		"傈僳",	"佤",	"畲",	"高山",	"拉祜",	"水",	"东乡",	"纳西",	"景颇",	"柯尔克孜",
		"土",	"达斡尔",	"仫佬",	"羌",	"布朗",	"撒拉",	"毛南",	"仡佬",	"锡伯",	"阿昌",
		"普米",	"塔吉克",	"怒",	"乌孜别克",	"俄罗斯",	"鄂温克",	"德昴",	"保安",	"裕固",	"京",
		"塔塔尔",	"独龙",	"鄂伦春",	"赫哲",	"门巴",	"珞巴", "基诺",	"编码错",
		"其他", "外国血统"
	};
	
	public String getNation() {
		return nation;
	}

	public String parseNation(String num){
		// Throws NumberFormatException for null or non-numeric text; leading zeros are accepted,
		// so "05" gives 5 and returns nations[5].
		int n = Integer.parseInt(num);
		// Codes outside 1..56 must not index the table: 97 and 98 get their own names, and any
		// other value, such as 0 or 99, is stored as the code-error text.
		if (n < 1 || n > 56) {
			if (n == 97) {
				nation = "其他";
			} else if (n == 98) {
				nation = "外国血统";
			} else {
				nation = "编码错";
			}
		} else {
			nation = nations[n];
		}
		return nation;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	
	public void setPhotoData(byte[] photoData){
		this.photoData = photoData;
	}

	public String getName() {
		return name;
	}

	public void setNation(String nation){
		this.nation = nation;
	}
	
	public String getGender() {
		return gender;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBirth() {
		return birth;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAddress() {
		return address;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIssuingAuthority() {
		return issuingAuthority;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setIssuingAuthority(String issuingAuthority) {
		this.issuingAuthority = issuingAuthority;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
}
