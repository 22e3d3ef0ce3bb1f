package com.zenlenix.net.response;

/**
 * The token and customer profile a login returns; UserDbModel.saveLoginData receives this whole
 * object.
 */
public class LoginResponse {
    public String token;
    public CustomerRes customerRes;

    /**
     * The signed-in customer; isMainCustomer and gender arrive as strings.
     */
    public static class CustomerRes {
        public int id;
        public int familyId;
        public String type;
        public String mobile;
        public String nickname;
        public String headimg;
        public String gender;
        public String isMainCustomer; //1主账号
    }
}
