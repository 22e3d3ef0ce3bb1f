package com.zenlenix.net.response;

import com.zenlenix.net.bean.CourseBean;
import java.util.List;

/**
 * A plain list of CourseBean, without the paging fields of ListResponse.
 */
public class CourseListResponse {
    public List<CourseBean> list;
}
