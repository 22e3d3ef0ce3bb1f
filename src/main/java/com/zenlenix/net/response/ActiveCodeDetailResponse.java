package com.zenlenix.net.response;

import com.zenlenix.net.bean.OrderBean;
import java.util.List;

/**
 * The goods name and the SKUs an activation code can be redeemed for.
 */
public class ActiveCodeDetailResponse {
    public String goodsName;
    public List<OrderBean.SkuRes> skuResList;
}
