/*
 * Bundles the values for posting a reply: three post identifiers, the reply text, client and
 * device details, a city, a reply id, a user hash and three boolean flags. Every accessor only
 * reads or writes its field, with no defaults, conversion or checks. Unset strings therefore stay
 * null, and unset numbers and flags stay 0 and false.
 */
package com.jalvanex.ithome.entities;

public class QuanPostReplyEntity {

    /**
     * PostId, ParentPostID and PPId are three independent integers; nothing here links them or
     * checks that they differ.
     */
    private int PostId;
    private int ParentPostID;
    private int PPId;
    private String ReplyContent;
    private int Client;
    private String Device;
    private String Appver;
    private String ClientDeviceColor;
    private String City;
    /**
     * NoTail, NoCity and ServerDontDecode all start false, so a caller must set each flag it needs
     * before use.
     */
    private boolean NoTail;
    private boolean NoCity;
    private boolean ServerDontDecode;
    /**
     * ReplyID is separate from PostId and stays 0 unless setReplyID is called.
     */
    private int ReplyID;
    /**
     * UserHash stays null unless setUserHash is called; the getter returns it unchanged, null
     * included.
     */
    private String UserHash;

    public String getUserHash() {
        return UserHash;
    }

    /**
     * Setters whose parameter name differs from the field assign the field directly; the others
     * qualify it with this.
     */
    public void setUserHash(String userHash) {
        UserHash = userHash;
    }

    public int getPostId() {
        return PostId;
    }

    public void setPostId(int PostId) {
        this.PostId = PostId;
    }

    public int getParentPostID() {
        return ParentPostID;
    }

    public void setParentPostID(int ParentPostID) {
        this.ParentPostID = ParentPostID;
    }

    public int getPPId() {
        return PPId;
    }

    public void setPPId(int PPId) {
        this.PPId = PPId;
    }

    public String getReplyContent() {
        return ReplyContent;
    }

    public void setReplyContent(String ReplyContent) {
        this.ReplyContent = ReplyContent;
    }

    public int getClient() {
        return Client;
    }

    public void setClient(int Client) {
        this.Client = Client;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String Device) {
        this.Device = Device;
    }

    public String getAppver() {
        return Appver;
    }

    public void setAppver(String Appver) {
        this.Appver = Appver;
    }

    public String getClientDeviceColor() {
        return ClientDeviceColor;
    }

    public void setClientDeviceColor(String ClientDeviceColor) {
        this.ClientDeviceColor = ClientDeviceColor;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public int getReplyID() {
        return ReplyID;
    }

    public void setReplyID(int replyID) {
        ReplyID = replyID;
    }

    public boolean isNoTail() {
        return NoTail;
    }

    public void setNoTail(boolean noTail) {
        NoTail = noTail;
    }

    public boolean isNoCity() {
        return NoCity;
    }

    public void setNoCity(boolean noCity) {
        NoCity = noCity;
    }

    public boolean isServerDontDecode() {
        return ServerDontDecode;
    }

    public void setServerDontDecode(boolean serverDontDecode) {
        ServerDontDecode = serverDontDecode;
    }
}
