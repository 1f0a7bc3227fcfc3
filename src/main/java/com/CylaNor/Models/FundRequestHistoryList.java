package com.CylaNor.Models;

/**
 * One row of fund request history. Every field is a plain String stored exactly as given. Amount,
 * chequeDate and dateTime are not parsed or format-checked, so callers convert them before
 * comparing or sorting.
 */
public class FundRequestHistoryList {
	private String fromBankName;
	private String toBankName;
	private String paymentMode;
	/**
	 * paymentProof is held as text only; nothing in this class reads or resolves it.
	 */
	private String paymentProof;
	private String amount;
	private String chequeOrDDNumber;
	private String chequeDate;
	private String remark;
	/**
	 * requestStatus is free text, so callers match whatever strings the source supplies.
	 */
	private String requestStatus;
	private String dateTime;

	public FundRequestHistoryList(){
		
	}

	/**
	 * @return the fromBankName
	 */
	public String getFromBankName() {
		return fromBankName;
	}

	/**
	 * @param fromBankName the fromBankName to set
	 */
	public void setFromBankName(String fromBankName) {
		this.fromBankName = fromBankName;
	}

	/**
	 * @return the toBankName
	 */
	public String getToBankName() {
		return toBankName;
	}

	/**
	 * @param toBankName the toBankName to set
	 */
	public void setToBankName(String toBankName) {
		this.toBankName = toBankName;
	}

	/**
	 * @return the paymentMode
	 */
	public String getPaymentMode() {
		return paymentMode;
	}

	/**
	 * @param paymentMode the paymentMode to set
	 */
	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	/**
	 * @return the paymentProof
	 */
	public String getPaymentProof() {
		return paymentProof;
	}

	/**
	 * @param paymentProof the paymentProof to set
	 */
	public void setPaymentProof(String paymentProof) {
		this.paymentProof = paymentProof;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @return the chequeOrDDNumber
	 */
	public String getChequeOrDDNumber() {
		return chequeOrDDNumber;
	}

	/**
	 * @param chequeOrDDNumber the chequeOrDDNumber to set
	 */
	public void setChequeOrDDNumber(String chequeOrDDNumber) {
		this.chequeOrDDNumber = chequeOrDDNumber;
	}

	/**
	 * @return the chequeDate
	 */
	public String getChequeDate() {
		return chequeDate;
	}

	/**
	 * @param chequeDate the chequeDate to set
	 */
	public void setChequeDate(String chequeDate) {
		this.chequeDate = chequeDate;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setremark(String remark) {
		// Callers reach this through the lower-case name setremark, while the getter is getRemark.
		// Renaming either one means updating every caller and any code that pairs accessors by
		// name.
		this.remark = remark;
	}

	/**
	 * @return the requestStatus
	 */
	public String getRequestStatus() {
		return requestStatus;
	}

	/**
	 * @param requestStatus the requestStatus to set
	 */
	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
