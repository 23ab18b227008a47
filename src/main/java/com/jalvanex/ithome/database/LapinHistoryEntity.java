/*
 * Records the id of one opened deal product as a greenDAO row; duplicates are not prevented here,
 * so the same product can be stored more than once.
 */
package com.jalvanex.ithome.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A deal product the user has opened.
 */
@Entity
public class LapinHistoryEntity {

    /**
     * Null until inserted, then set to the database key.
     */
    @Id(autoincrement = true)
    private Long id;
    private int productId;

    public LapinHistoryEntity(Long id, int productId) {
        this.id = id;
        this.productId = productId;
    }

    public LapinHistoryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProductId() {
        return this.productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
