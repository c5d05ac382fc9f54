/*
 * Plain data holder for a product listing: identifiers for the item, its shop and two type levels,
 * display text and images, prices and reward settings, and status values. Setters store whatever
 * they get, null included, and getters hand it back unchanged. No method here validates, converts
 * or derives a value.
 */
package com.newland.wstdd.entity;

public class Commodity {

	private String bigTypeId;
	private String commodityId;
	private String commodityName;
	private int commodityType;
	private String commodityUrl;
	
	/**
	 * createTime and saleTime are kept as raw strings; no date parsing or formatting happens here.
	 */
	private String createTime;
	private String detailAttr;
	private int freight;
	private String introductions;
	
	private String pageImg;
	/**
	 * price, freight, rewardPrice and publicWeight are plain ints that default to 0 until set, so
	 * a 0 read back cannot tell an unset value from a real zero.
	 */
	private int price;
	private int publicWeight;
	private int rewardPrice;
	
	private int rewardType;
	private String saleTime;
	private String shopId;
	private String smallTypeId;
	
	/**
	 * status and rewardType are ints, while stock and upshelfStatus are kept as strings, so any
	 * arithmetic or numeric comparison on those two has to parse them first.
	 */
	private int status;
	private String stock;
	private String upshelfStatus;

	public String getBigTypeId() {
		return bigTypeId;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public int getCommodityType() {
		return commodityType;
	}

	public String getCommodityUrl() {
		return commodityUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDetailAttr() {
		return detailAttr;
	}

	public int getFreight() {
		return freight;
	}

	public String getIntroductions() {
		return introductions;
	}

	public String getPageImg() {
		return pageImg;
	}

	public int getPrice() {
		return price;
	}

	public int getPublicWeight() {
		return publicWeight;
	}

	public int getRewardPrice() {
		return rewardPrice;
	}

	public int getRewardType() {
		return rewardType;
	}

	public String getSaleTime() {
		return saleTime;
	}

	public String getShopId() {
		return shopId;
	}

	public String getSmallTypeId() {
		return smallTypeId;
	}

	public int getStatus() {
		return status;
	}

	public String getStock() {
		return stock;
	}

	public String getUpshelfStatus() {
		return upshelfStatus;
	}

	public void setBigTypeId(String bigTypeId) {
		this.bigTypeId = bigTypeId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public void setCommodityType(int commodityType) {
		this.commodityType = commodityType;
	}

	public void setCommodityUrl(String commodityUrl) {
		this.commodityUrl = commodityUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDetailAttr(String detailAttr) {
		this.detailAttr = detailAttr;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public void setIntroductions(String introductions) {
		this.introductions = introductions;
	}

	public void setPageImg(String pageImg) {
		this.pageImg = pageImg;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setPublicWeight(int publicWeight) {
		this.publicWeight = publicWeight;
	}

	public void setRewardPrice(int rewardPrice) {
		this.rewardPrice = rewardPrice;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public void setSaleTime(String saleTime) {
		this.saleTime = saleTime;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setSmallTypeId(String smallTypeId) {
		this.smallTypeId = smallTypeId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setUpshelfStatus(String upshelfStatus) {
		this.upshelfStatus = upshelfStatus;
	}

}
