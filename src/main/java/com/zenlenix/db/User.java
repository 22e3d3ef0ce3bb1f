/*
 * Holds a user's profile fields and token as one row of the user table. save() looks the row up by
 * id through UserDao and then updates or inserts it. toString() renders every field, token
 * included, in a fixed order. isMain() reads the string flag isMainCustomer as a boolean.
 */
package com.zenlenix.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.zenlenix.db.dao.UserDao;

@Entity(tableName = "user")
public class User extends BaseTable {
    @PrimaryKey
    public int id;
    public String token;
    public String mobile;
    public String type;

    public String gender;
    public String headimg;
    public String nickname;
    public String realname;
    public String username;

    public int familyId;

    /**
     * Boxed Integer, so this column can hold null, unlike the primitive ints around it.
     */
    public Integer courseNum;

    public String isMainCustomer;
    public int registerChannelId;
    public int firstPurchageChannelId;

    public String totalCost;
    public String status;
    public long dateCreated;


    /**
     * Only the exact string "1" counts as main; null, "0" or "true" all give false.
     */
    public boolean isMain(){
        return "1".equals(isMainCustomer);
    }

    @Override
    public long save() {
        UserDao userDao = getDao(UserDao.class);

        if (userDao.load(this.id) != null)
            userDao.update(this);
        else
            userDao.insert(this);
        // Returns 0 on both paths rather than a row id or count.
        return 0;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", token='" + token + '\'' +
                ", mobile='" + mobile + '\'' +
                ", type=" + type +
                ", gender='" + gender + '\'' +
                ", headimg='" + headimg + '\'' +
                ", nickname='" + nickname + '\'' +
                ", realname='" + realname + '\'' +
                ", username='" + username + '\'' +
                ", familyId=" + familyId +
                ", courseNum=" + courseNum +
                ", isMainCustomer=" + isMainCustomer +
                ", registerChannelId=" + registerChannelId +
                ", firstPurchageChannelId=" + firstPurchageChannelId +
                ", totalCost='" + totalCost + '\'' +
                ", status=" + status +
                ", dateCreated=" + dateCreated +
                '}';
    }
}
