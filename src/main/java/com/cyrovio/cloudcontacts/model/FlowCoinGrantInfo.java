/*
 * Carries the outcome of one coin grant: a result code, error text and numeric counts, all plain
 * values set and read through accessors. The numbers read 0 and errorMsg reads null until they are
 * set.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.Serializable;

public class FlowCoinGrantInfo implements Serializable {

    /**
     * A fixed version, so serialized objects stay readable while compatible field changes are
     * made.
     */
    private static final long serialVersionUID = 1L;

    private int availableNum;
    private int coin;
    private String errorMsg;
    private int exp;
    private int result;

    public int getAvailableNum() {
        return this.availableNum;
    }

    public int getCoin() {
        return this.coin;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getExp() {
        return this.exp;
    }

    public int getResult() {
        return this.result;
    }

    public void setAvailableNum(int availableNum) {
        this.availableNum = availableNum;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setResult(int result) {
        this.result = result;
    }

}
