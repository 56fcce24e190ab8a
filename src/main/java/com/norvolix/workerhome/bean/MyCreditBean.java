/*
 * Credit account summary: the credit amount, consumed and remaining amounts as doubles, the credit
 * period as an int, a bill end time, a result string, a repayment number and a list of Bill
 * entries. Nothing here does arithmetic, so the remaining amount is whatever was set and is not
 * credit minus consumed. Only getBillEndTime guards against null; the other object getters,
 * getBillList included, return null when unset.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

public class MyCreditBean {
    private double creditAmount;
    private double consumeAmount;
    private int creditPeriod;
    private double overplusAmount;
    private String billEndTime;
    private String result;
    private String repayment_no;
    private List<Bill> billList;

    public String getRepayment_no() {
        return repayment_no;
    }

    public void setRepayment_no(String repayment_no) {
        this.repayment_no = repayment_no;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public double getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(double creditAmount) {
        this.creditAmount = creditAmount;
    }

    public double getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(double consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public int getCreditPeriod() {
        return creditPeriod;
    }

    public void setCreditPeriod(int creditPeriod) {
        this.creditPeriod = creditPeriod;
    }

    public double getOverplusAmount() {
        return overplusAmount;
    }

    public void setOverplusAmount(double overplusAmount) {
        this.overplusAmount = overplusAmount;
    }


    /**
     * The end time is a String, not a Date; null becomes "" so it can be displayed directly.
     */
    public String getBillEndTime() {
        if(billEndTime == null) return "";
        return billEndTime;
    }

    public void setBillEndTime(String billEndTime) {
        this.billEndTime = billEndTime;
    }

    public List<Bill> getBillList() {
        return billList;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }
}
