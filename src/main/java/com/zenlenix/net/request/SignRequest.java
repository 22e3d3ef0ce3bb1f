package com.zenlenix.net.request;

public class SignRequest {
//    courseProductId： 课程产品id
//    day：签到日期
//    "babyId":——宝贝ID
//    courseProductId":——"课程产品id
//    "day"：——签到日期

    public int babyId;
    public int courseProductId;
    /**
     * Sent as a plain String. No date format is enforced here.
     */
    public String day;
}
