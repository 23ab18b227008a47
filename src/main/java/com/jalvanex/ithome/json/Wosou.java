/*
 * Carries one ad entry as string fields and two String arrays, each behind a plain getter and
 * setter. Nothing is validated, defaulted or copied, so every value comes back exactly as it was
 * set, null included.
 */
package com.jalvanex.ithome.json;

public class Wosou {
	private String adType;
	private String targetid;
	private String yn;
	private String icon_src;//icon小图
	private String crt_type;//资源类型
	/**
	 * The setter stores the caller's array and the getter returns that same array, so editing
	 * either one changes this object's contents.
	 */
	private String[] expose_url;//曝光监测
	private String text;//标题文字描述
	private String click_url;//点击链接
	private String image_src;//创意素材图地址
	private String desc;//描述文字
	/**
	 * Like expose_url, this is shared by reference and is null until set, so callers iterating it
	 * must check for null first.
	 */
	private String[] clicker_url;//点击监测地址

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getTargetid() {
		return targetid;
	}

	public void setTargetid(String targetid) {
		this.targetid = targetid;
	}

	public String getYn() {
		return yn;
	}

	public void setYn(String yn) {
		this.yn = yn;
	}

	public String getIcon_src() {
		return icon_src;
	}

	public void setIcon_src(String icon_src) {
		this.icon_src = icon_src;
	}

	public String getCrt_type() {
		return crt_type;
	}

	public void setCrt_type(String crt_type) {
		this.crt_type = crt_type;
	}

	public String[] getExpose_url() {
		return expose_url;
	}

	public void setExpose_url(String[] expose_url) {
		this.expose_url = expose_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getClick_url() {
		return click_url;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}

	public String getImage_src() {
		return image_src;
	}

	public void setImage_src(String image_src) {
		this.image_src = image_src;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String[] getClicker_url() {
		return clicker_url;
	}

	public void setClicker_url(String[] clicker_url) {
		this.clicker_url = clicker_url;
	}
}
