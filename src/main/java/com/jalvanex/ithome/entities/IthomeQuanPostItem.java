/*
 * A serializable model for a single community post as displayed in detail. It holds the body
 * content, images, two reply lists and lock, pin, approval and down-state flags. isIC and isYou
 * derive their answers from switch positions 4 and 3 of flag through VipHelper, while getCity maps
 * a null city to "".
 */
package com.jalvanex.ithome.entities;

import com.jalvanex.ithome.helpers.VipHelper;

import java.io.Serializable;
import java.util.List;

public class IthomeQuanPostItem implements Serializable {

	/**
	 * Fixed so previously serialized instances stay readable as long as the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = -1993454222570599787L;

	private String City;

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public boolean isIsapproved() {
		return isapproved;
	}

	public void setIsapproved(boolean isapproved) {
		this.isapproved = isapproved;
	}

	private int r;
	private boolean isapproved;
	private int rank;
	private String content;
	/**
	 * Two separate reply collections with different element types; tlist has only a getter here.
	 */
	private List<ReplyModel> tlist;
	private List<SingleCommentModel> reply;

	private boolean islock;
	private boolean arw;

	private String ul;

	public String getUl() {
		return ul;
	}

	public void setUl(String url) {
		this.ul = url;
	}

    private boolean top;
    private boolean toppest;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<SingleCommentModel> getReply() {
		return reply;
	}

	public void setReply(List<SingleCommentModel> reply) {
		this.reply = reply;
	}

	public List<ReplyModel> getTlist() {
		return tlist;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Kept as a String here, while the list item stores rc as an int.
	 */
	private String rc;

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	private String Ta;

	public String getTa() {
		return Ta;
	}

	public void setTa(String ta) {
		this.Ta = ta;
	}

	private int Cl;

	public int getCl() {
		return Cl;
	}

	public void setCl(int cl) {
		this.Cl = cl;
	}

	private List<String> imgs;

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	private boolean IH;
	/**
	 * isIC does not read this field; it derives its answer from flag.
	 */
	private boolean IC;

	public boolean isIH() {
		return IH;
	}

	public void setIH(boolean handled) {
		this.IH = handled;
	}


	public boolean isIC() {
		if (VipHelper.getSwitchByPosition(4, flag)) {
			return true;
		}
		return false;
	}

	public boolean isYou() {
		if (VipHelper.getSwitchByPosition(3, flag)) {
			return true;
		}
		return false;
	}

	/**
	 * Bit field consulted by isIC and isYou; this class offers only a getter for it.
	 */
	private int flag;

	public int getFlag() {
		return flag;
	}

	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Maps only null to ""; an empty string is returned as is.
	 */
	public String getCity() {
		return City == null ? "" : City;
	}

	public void setCity(String city) {
		City = city;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

    public boolean isToppest() {
        return toppest;
    }

    public void setToppest(boolean toppest) {
        this.toppest = toppest;
    }

	public boolean isArw() {
		return arw;
	}

	public void setArw(boolean arrowed) {
		this.arw = arrowed;
	}

	private boolean isdown;

	public boolean isDown() {
		return isdown;
	}

	public void setDown(boolean isdown) {
		this.isdown = isdown;
	}

	public boolean isLock() {
		return islock;
	}

	public void setLock(boolean islock) {
		this.islock = islock;
	}
}
