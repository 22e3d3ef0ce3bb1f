package com.zenlenix.net.response;

/**
 * The account's money totals, split by source and by state, plus order counts for a group.
 */
public class AccountResponse {
    public int totalMoney;
    public int canWithdrawAwardMoney;
    public int canWithdrawCashBackMoney;
    public int alreadyWithdrawMoney;
    public int alreadyWithdrawAwardMoney;
    public int frozenMoney;
    public int cashBackMoney;
    public String isGroupLeader; //1团长
    /**
     * Gson leaves this null when the JSON omits it, so check it before reading the counts.
     */
    public GroupAccountRes groupAccountRes;

    public static class GroupAccountRes {
        public int totalOrderNum;
        public int day30OrderNum;
        public int day7OrderNum;
        public int yesterdayOrderNum;
    }
}
