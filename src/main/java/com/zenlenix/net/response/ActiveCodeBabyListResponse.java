package com.zenlenix.net.response;

/**
 * A baby to choose when redeeming an activation code, with selection and redemption flags.
 */
public class ActiveCodeBabyListResponse {
    public int babyId;
    public String name;
    public String headimg;
    public boolean isSelect;
    public boolean isExchangeCourseProduct; //已兑换过课程
}
