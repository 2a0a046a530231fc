/*
 * A serializable bean of eight text fields, each read and written only through its own getter and
 * setter, with no checks or conversion. Amounts and dates stay exactly as the strings given.
 */
package cn.com.chinatelecom.account.lib.apk;

import java.io.Serializable;

/**
 * One balance item of the user's current balance.
 */
public class BalanceInfo implements Serializable {
	/**
	 * Kept at 1; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Amounts are strings, so callers must parse them before doing any arithmetic.
	 */
	private String balanceAmount;
	private String balanceAvailable;
	private String balanceItemTypeDetail;
	private String balanceReserved;
	private String balanceUsed;
	/**
	 * Effective and expiry dates are raw text; no date format is checked here.
	 */
	private String effDate;
	private String expDate;
	private String unitTypeId;

	public String getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public String getBalanceAvailable() {
		return balanceAvailable;
	}

	public void setBalanceAvailable(String balanceAvailable) {
		this.balanceAvailable = balanceAvailable;
	}

	public String getBalanceItemTypeDetail() {
		return balanceItemTypeDetail;
	}

	public void setBalanceItemTypeDetail(String balanceItemTypeDetail) {
		this.balanceItemTypeDetail = balanceItemTypeDetail;
	}

	public String getBalanceReserved() {
		return balanceReserved;
	}

	public void setBalanceReserved(String balanceReserved) {
		this.balanceReserved = balanceReserved;
	}

	public String getBalanceUsed() {
		return balanceUsed;
	}

	public void setBalanceUsed(String balanceUsed) {
		this.balanceUsed = balanceUsed;
	}

	public String getEffDate() {
		return effDate;
	}

	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getUnitTypeId() {
		return unitTypeId;
	}

	public void setUnitTypeId(String unitTypeId) {
		this.unitTypeId = unitTypeId;
	}
}
