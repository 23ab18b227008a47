/*
 * Holds one stored account row for greenDAO: AccountDataEntityDao builds it from cursor columns
 * through the full constructor and reads it back through the getters when it binds insert and
 * update statements.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A saved login for the account switcher. Accounts with the same groupId belong together.
 * isAdd marks the synthetic "add account" entry of the switch list and is never stored.
 */
@Entity
public class AccountDataEntity {

    /**
     * Null until the row is inserted; AccountDataEntityDao then writes the generated row id back,
     * and a non-null id is what makes the DAO treat the entity as already stored.
     */
    @Id(autoincrement = true)
    private Long id;
    private int userId;
    private String username;
    private String password;
    private String nickname;
    private String groupId;
    @Transient
    public boolean isAdd;

    /**
     * Argument order matches the column order of the table, which readEntity relies on when it
     * passes cursor values by position.
     */
    public AccountDataEntity(Long id, int userId, String username, String password, String nickname, String groupId) {
        this.id = id;
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.nickname = nickname;
        this.groupId = groupId;
    }

    public AccountDataEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
