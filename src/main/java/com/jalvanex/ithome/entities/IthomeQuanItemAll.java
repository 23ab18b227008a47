/*
 * A forum post held as one Serializable object, with many fields named by short keys. Several
 * fields are only read through getters, while the counters and flags that have setters can be
 * changed on an existing instance. isapproved also decides whether the post can be marked as
 * processed.
 */
package com.jalvanex.ithome.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A forum post with its full detail: title (t), body, category (c), forum (cid, cn) and section (sid),
 * author (uid, un, role m, vip, moderator, rank), time and place, device (ta, cl), counters (vc views,
 * rc replies) and the moderation flags (IH processed, IC essence, you recommended, down, lock, top).
 */
public class IthomeQuanItemAll implements Serializable {
    /**
     * A fixed version id keeps serialized posts readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String t;
    private String content;
    private String c;
    private String cn;
    private int cid;
    private int sid;
    private int uid;
    private String un;
    private int m;
    private int vip;
    private int moderator;
    private int rank;
    private String pt;
    private String city;
    private String ta;
    private int cl;
    private int vc;
    private int rc;
    private int r;
    private int flag;
    /**
     * Can be null when a post has no image list, and the setter can replace it.
     */
    private List<String> imgs;
    private boolean IH;
    private boolean IC;
    /**
     * Has a getter but no setter, so its value only comes from the data the instance is built
     * from.
     */
    private boolean Ir;
    private boolean you;
    private boolean down;
    private boolean lock;
    private boolean top;
    private boolean toppest;
    /**
     * Starts true, so a post whose data never sets this flag reads as approved and can be
     * processed.
     */
    private boolean isapproved = true;

    public int getId() {
        return id;
    }

    public String getT() {
        return t;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getC() {
        return c;
    }

    public String getCn() {
        return cn;
    }

    public int getCid() {
        return cid;
    }

    public int getSid() {
        return sid;
    }

    public int getUid() {
        return uid;
    }

    public String getUn() {
        return un;
    }

    public int getM() {
        return m;
    }

    public int getVip() {
        return vip;
    }

    public int getModerator() {
        return moderator;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPt() {
        return pt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTa() {
        return ta;
    }

    public void setTa(String ta) {
        this.ta = ta;
    }

    public int getCl() {
        return cl;
    }

    public void setCl(int cl) {
        this.cl = cl;
    }

    public int getVc() {
        return vc;
    }

    public int getRc() {
        return rc;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public boolean isYou() {
        return you;
    }

    public void setYou(boolean you) {
        this.you = you;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setToppest(boolean toppest) {
        this.toppest = toppest;
    }

    public boolean isIH() {
        return IH;
    }

    public void setIH(boolean IH) {
        this.IH = IH;
    }

    public boolean isIC() {
        return IC;
    }

    public void setIC(boolean IC) {
        this.IC = IC;
    }

    public boolean isIr() {
        return Ir;
    }

    public boolean isIsapproved() {
        return isapproved;
    }

    public void setIsapproved(boolean isapproved) {
        this.isapproved = isapproved;
    }

    /** Only a post that is not deleted can be marked as processed. */
    public boolean _supportProcess() {
        return isapproved;
    }
}
