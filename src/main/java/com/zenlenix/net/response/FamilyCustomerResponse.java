package com.zenlenix.net.response;

import com.zenlenix.net.bean.FamilyCustomerBean;
import java.util.List;

/**
 * The accounts of one family, each a FamilyCustomerBean.
 */
public class FamilyCustomerResponse {
    public List<FamilyCustomerBean> customerResList;
}
