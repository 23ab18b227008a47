/*
 * Holds a post, with its text content, an optional list of image strings and a list of
 * SingleCommentModel replies, all through plain getters and setters. It is Serializable, as are
 * SingleCommentModel and ReplyModel, because Java serialization needs every object it reaches to
 * be serializable.
 */
package com.jalvanex.ithome.json;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class IthomeQuanPostItem implements Serializable {
    /**
     * The fixed serialVersionUID keeps earlier serialized copies readable after compatible class
     * changes. Changing the value makes those copies fail to deserialize.
     */
    private static final long serialVersionUID = -1993454222570599787L;

    private String content;
    private List<SingleCommentModel> reply;
    private String ul;
    private String rc;
    private String Ta;
    private int Cl;
    private List<String> imgs;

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

    public String getUl() {
        return ul;
    }

    public void setUl(String location) {
        this.ul = location;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String recommend) {
        this.rc = recommend;
    }

    public String getTa() {
        return Ta;
    }

    public void setTa(String targetAuthor) {
        this.Ta = targetAuthor;
    }

    public int getCl() {
        return Cl;
    }

    public void setCl(int likeCount) {
        this.Cl = likeCount;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }
}
