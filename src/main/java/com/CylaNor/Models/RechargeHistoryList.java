package com.CylaNor.Models;

/**
 * One recharge history row. The fields have no access modifier, so other classes in
 * com.CylaNor.Models can read and write them directly, bypassing the setters. Numbers,
 * amounts and IDs are all strings.
 */
public class RechargeHistoryList {
	String rechargeNumber;
    String rechargeAmount;
    String operatorName;
    String circleName;
	String TransID;
	String ApiTransID;
	String OperatorRef;
	String rechargeStatus;
	String DateTime;
	String operatorId;
	String circleId;
	String serviceTypeId;


	public RechargeHistoryList(){

	}
	/**
	 * @return the rechargeNumber
	 */
	public String getRechargeNumber() {
		return rechargeNumber;
	}

	/**
	 * @param rechargeNumber the rechargeNumber to set
	 */
	public void setRechargeNumber(String rechargeNumber) {
		this.rechargeNumber = rechargeNumber;
	}

	/**
	 * @return the rechargeAmount
	 */
	public String getRechargeAmount() {
		return rechargeAmount;
	}

	/**
	 * @param rechargeAmount the rechargeAmount to set
	 */
	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	/**
	 * @return the operatorName
	 */
	public String getOperatorName() {
		return operatorName;
	}

	/**
	 * @param operatorName the operatorName to set
	 */
	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	/**
	 * @return the circleName
	 */
	public String getCircleName() {
		return circleName;
	}

	/**
	 * @param circleName the circleName to set
	 */
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	/**
	 * @return the transID
	 */
	public String getTransID() {
		// The field is TransID with an upper-case T, while its accessors use transID.
		return TransID;
	}

	/**
	 * @param TransID the TransID to set
	 */
	public void setTransID(String TransID) {
		this.TransID = TransID;
	}

	/**
	 * @return the ApiTransID
	 */
	public String getAPITransID() {
		// The ApiTransID field is exposed as getAPITransID/setAPITransID. Callers use the accessor
		// spelling, not the field spelling.
		return ApiTransID;
	}

	/**
	 * @param ApiTransID the ApiTransID to set
	 */
	public void setAPITransID(String ApiTransID) {
		this.ApiTransID = ApiTransID;
	}

	/**
	 * @return the operatorRef
	 */
	public String getOperatorRef() {
		return OperatorRef;
	}

	/**
	 * @param OperatorRef the OperatorRef to set
	 */
	public void setOperatorRef(String OperatorRef) {
		this.OperatorRef = OperatorRef;
	}

	/**
	 * @return the rechargeStatus
	 */
	public String getRechargeStatus() {
		return rechargeStatus;
	}

	/**
	 * @param rechargeStatus the rechargeStatus to set
	 */
	public void setRechargeStatus(String rechargeStatus) {
		this.rechargeStatus = rechargeStatus;
	}

	/**
	 * @return the datetime
	 */
	public String getDateTime() {
		return DateTime;
	}

	/**
	 * @param datetime the datetime to set
	 */
	public void setDateTime(String datetime) {
		// Writes the upper-case DateTime field; the parameter name differs from it only in case.
		this.DateTime = datetime;
	}

	/**
	 * @return the OperatorId
	 */
	public String getOperatorId() {
		return operatorId;
	}

	/**
	 * @param operatorId the OperatorId to set
	 */
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	/**
	 * @return the circleId
	 */
	public String getCircleId() {
		// circleId here is a String, unlike the int circleID in CircleList. Matching the two needs
		// a conversion, e.g. "12" against 12.
		return circleId;
	}

	/**
	 * @param circleId the circleId to set
	 */
	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * @return the serviceTypeId
	 */
	public String getServiceTypeId() {
		return serviceTypeId;
	}

	/**
	 * @param serviceTypeId the serviceTypeId to set
	 */
	public void setServiceTypeId(String serviceTypeId) {
		this.serviceTypeId = serviceTypeId;
	}
}
