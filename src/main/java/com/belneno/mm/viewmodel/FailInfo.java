/*
 * Plain holder for one failed request, carrying a type, a result code and a message; BaseViewModel
 * posts it through failEvent.
 */
package com.belneno.mm.viewmodel;

public class FailInfo {

    /**
     * 失败的类型
     */
    public int type;
    public int code;
    public String message;

    public FailInfo(int type, int code, String errMsg) {
        this.type = type;
        this.code = code;
        this.message = errMsg;
    }

    public boolean isNotCancelled() {
        // False only when code is -100, and every other code, including the 0 sent by
        // onErrorMessage, counts as not cancelled.
        return code != -100;
    }

    @Override
    public String toString() {
        return "FailInfo{" +
                "type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
