/*
 * Holds one recharge order: numeric id and order number, amount, remark, status code, creation
 * time and operator id, with plain accessors and no checks.
 */
package com.norrerix.tbituser.bean;

/**
 * A recharge order created by rechargeAppAction!create.do.
 */
public class Order {
    private int id;
    /**
     * The order number is a separate text value from the numeric id.
     */
    private String orderNumber;
    /**
     * The amount is a double, so values such as 0.1 are binary approximations.
     */
    private double money;
    private String remark;
    private int status;
    private String createTime;
    /**
     * The operator id is kept as text, unlike the int id of the order.
     */
    private String operaterId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperaterId() {
        return operaterId;
    }

    public void setOperaterId(String operaterId) {
        this.operaterId = operaterId;
    }

}
