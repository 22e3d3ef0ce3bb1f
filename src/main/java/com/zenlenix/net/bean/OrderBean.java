/*
 * One order of the customer: the goods and price, payment and refund state, delivery state of any
 * physical material, the SKU bought and the courier details.
 */
package com.zenlenix.net.bean;

import java.util.List;

/**
 * SkuRes and CourierRes are shared with ActiveCodeDetailResponse and ProductMaterialBean.
 */
public class OrderBean {
    public int id;
    public String orderNo;
    public String headimg;
    public String wechatNickname;
    public String goodsName;
    public int price;
    public String payStatus; //0未支付 1已支付 2已退款
    public int refundPrice;
    public long refundTime;
    public long orderTime;
    public String materialStatus; //0无实物 1待确认地址 2待发货 3已发货
    public SkuRes skuRes;
    public CourierRes courierRes;
    /**
     * Defaults to false; Gson sets it only when the JSON carries an expand key.
     */
    public boolean expand;

    /**
     * The SKU bought, listing the course products and the physical materials it includes.
     */
    public static class SkuRes {
        public int id;
        public List<SkuProductBean> skuProductList;
        public List<SkuMaterialBean> skuMaterialList;
    }

    /**
     * Shipping address plus courier company and number; it repeats AddressBean's address fields,
     * but familyId is an int here where AddressBean has a String.
     */
    public static class CourierRes {
        public int id;
        public int customerId;
        public int familyId;
        public String name;
        public String gender;
        public String mobile;
        public String province;
        public String city;
        public String district;
        public String address;
        public String status;
        public String courierCompany;
        public String courierNo;
    }
}
