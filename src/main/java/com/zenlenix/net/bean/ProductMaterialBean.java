/*
 * The physical materials of one order and their delivery state, reusing OrderBean.CourierRes for
 * shipping details.
 */
package com.zenlenix.net.bean;

public class ProductMaterialBean {
    public int orderId;
    public String materialName;
    public long orderTime;
    public String materialStatus; //0已退款 1待确认地址 2待发货 3已发货
    public OrderBean.CourierRes courierRes;
}
