package com.zenlenix.net.response;

/**
 * How many customers and orders the account's invites brought in.
 */
public class AccountInvitesInfoResponse {
    public int inviteCustomerNum;
    public int inviteOrderNum;
}
