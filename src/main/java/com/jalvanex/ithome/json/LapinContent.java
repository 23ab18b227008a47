/*
 * Holds one product promotion entry as string fields plus an Android Bundle, each behind a getter
 * and setter with no checks or derived values. The class is Serializable, but the Bundle is
 * transient and so is left out: only the string fields pass through Java serialization. The Bundle
 * must be set again after an instance is read back. Every value, null included, is returned
 * exactly as stored.
 */
package com.jalvanex.ithome.json;

import android.os.Bundle;

import java.io.Serializable;

public class LapinContent implements Serializable {

	/**
	 * Separate from Author; the two have independent accessors, and neither is filled from the
	 * other.
	 */
	private String newsAuthor;
	private String OriginStoreName;
	private String BuyUrl;
	private String CreateTime;
	private String Picture;
	private String Abstract;
	private String ProDetail;
	private String ProductName;
	private String RecommendName;
	private String PromotionInfo;
	private String Author;
	private String Tag;
	/**
	 * Skipped by serialization, so on a deserialized instance getBundle returns null until
	 * setBundle is called.
	 */
	private transient Bundle bundle;
	private String productid;
	private String shareurl;

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getAbstract() {
		return Abstract;
	}

	/**
	 * The setter parameter cannot be named abstract because that is a Java keyword; the
	 * capitalised field name is legal because keywords are case-sensitive.
	 */
	public void setAbstract(String anAbstract) {
		Abstract = anAbstract;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getNewsAuthor() {
		return newsAuthor;
	}

	public void setNewsAuthor(String newsAuthor) {
		this.newsAuthor = newsAuthor;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getBuyUrl() {
		return BuyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		BuyUrl = buyUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getOriginStoreName() {
		return OriginStoreName;
	}

	public void setOriginStoreName(String originStoreName) {
		OriginStoreName = originStoreName;
	}

	public String getPicture() {
		return Picture;
	}

	public void setPicture(String picture) {
		Picture = picture;
	}

	public String getProDetail() {
		return ProDetail;
	}

	public void setProDetail(String proDetail) {
		ProDetail = proDetail;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getPromotionInfo() {
		return PromotionInfo;
	}

	public void setPromotionInfo(String promotionInfo) {
		PromotionInfo = promotionInfo;
	}

	public String getRecommendName() {
		return RecommendName;
	}

	public void setRecommendName(String recommendName) {
		RecommendName = recommendName;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}


}
