/*
 * Lesson section list with purchase and award state, where the server sends its flags as "0"/"1"
 * style strings and three helpers turn them into booleans.
 */
package com.zenlenix.net.response;

import com.zenlenix.net.bean.SectionBean;

import java.util.List;

public class SectionListResponse {

    public boolean unlock;
    public int goodsId;
    public int money;
    public String courseName;
    public String levelName;
    public String lessonName;
    public String courseProductType;
    //    "awardStatus":"是否可领取奖励，0：未获得，1：可领取，2:已领取完，3：未领取(过期)",
    public String awardStatus;
    //    "isFreeLesson":"是否是免费小课程，0代表否，1代表是",
    public String isFreeLesson;
    //    "isPurchase":"是否购买，0代表没有，1代表有",
    public String isPurchase;
    //    "isCanNextDay": "是否可以进行下一天学习，0代表否，1代表是，如果接口报错：当天没有可学习的小课程",
    public String isCanNextDay;
    //    "isCanNextDayMsg":"进行下一天学习的提示信息",
    public String isCanNextDayMsg;
    //    "isGetAwardMoney":"是否支持领取奖金，0代表否，1代表是,若是0，则按钮置灰",
    public String isGetAwardMoney;
    public List<SectionBean> list;

    public boolean isGetAward() {
        // True only when awardStatus is "2" or "3"; "0", "1", null or any other value give false.
        return !("0".equals(awardStatus) || "1".equals(awardStatus)) && ("2".equals(awardStatus) || "3".equals(awardStatus));
    }

    public boolean isBuy() {
        return "1".equals(isPurchase);
    }

    public boolean isFree() {
        // A purchased lesson never counts as free; for example isPurchase "1" with isFreeLesson
        // "1" gives false.
        return !isBuy() && "1".equals(isFreeLesson);
    }

}
