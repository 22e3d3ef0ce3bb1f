/*
 * One invite record: the invited person, the goods, the money and its status.
 */
package com.zenlenix.net.bean;

public class AccountInviteBean {
    public String nickname;
    public String headImg;
    public long dateCreated;
    public int money;
    public String goodsName;
    public String status;
}
