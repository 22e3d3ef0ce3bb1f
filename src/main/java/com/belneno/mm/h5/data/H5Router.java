/*
 * Generic envelope: pageName names the target, and data carries its typed payload, such as the
 * lesson fields shown in the sample below.
 */
package com.belneno.mm.h5.data;

public class H5Router<T> {

    /**
     * "pageName": "lesson",
     * "data": {
     * "babyId": 441,
     * "courseId": 1,
     * "courseProductId": 6,
     * "courseProductType": "NINE_NINE",
     * "lessonId": 39
     * }
     */

    public String pageName;
    public T data;

    @Override
    public String toString() {
        return "H5Router{" +
                "pageName='" + pageName + '\'' +
                ", data=" + (data != null ? data.toString() : "null") +
                '}';
    }
}
