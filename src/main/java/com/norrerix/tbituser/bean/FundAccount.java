/*
 * Holds the user's fund account: id, type, balance and the creation and update times as text.
 * FundChange extends this class, so each change record carries the same fields.
 */
package com.norrerix.tbituser.bean;

/**
 * The user's fund account (userAccountAction!get.do).
 */
public class FundAccount {
    private int id;
    private int type;
    /**
     * The balance is a double, so decimal amounts are binary approximations, for example 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double account;
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
