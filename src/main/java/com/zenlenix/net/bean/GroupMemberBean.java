/*
 * One group member with invite order counts and prices, each split into direct and indirect; the
 * totals arrive as fields of their own and are not summed here.
 */
package com.zenlenix.net.bean;

public class GroupMemberBean {
    public String nickname;
    public String headimg;
    public long joinDate;
    public int totalInviteOrderNum;
    public int directInviteOrderNum;
    public int indirectInviteOrderNum;
    public int totalInvitePrice;
    public int directInvitePrice;
    public int indirectInvitePrice;
}
