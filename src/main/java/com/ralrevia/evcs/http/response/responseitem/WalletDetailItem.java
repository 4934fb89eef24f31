/*
 * Holds one wallet-detail row in a plain Java bean. Only date, expenseAmount and rechargeAmount
 * have setters, so those three are the only fields that can be changed through its methods; the
 * others can only be read through getters.
 */
package com.ralrevia.evcs.http.response.responseitem;

public class WalletDetailItem {

    /**
     * Primitive fields such as dataType, orderNum and transactionType read as 0 until assigned,
     * while the String fields read as null.
     */
    private int dataType;
    private String createTime;
    private String date;
    private String expenseAmount;
    private String rechargeAmount;
    private long orderNum;
    private int transactionType;
    private String transactionMethod;
    private String phone;
    private String amount;

    public int getDataType() {
        return dataType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    /**
     * This setter and the two that follow replace the stored value as given, including null.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(String expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public String getTransactionMethod() {
        return transactionMethod;
    }

    public String getPhone() {
        return phone;
    }

    public String getAmount() {
        return amount;
    }
}
