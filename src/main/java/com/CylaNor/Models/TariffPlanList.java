package com.CylaNor.Models;

/**
 * One tariff plan. Only id is numeric; circle, operator, amount, talktime and validity are
 * strings. Plans ordered by rechargeAmount as text put "100" before "99", so parse the amount
 * before sorting.
 */
public class TariffPlanList {
	private int id;
	private String circleID;
	private String operatorID;
    private String rechargeAmount;
    private String rechargeTalktime;
    private String rechargeValidity;
    private String shortDesc;
    private String longDesc;
    private String rechargeType;

	public TariffPlanList(){

    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

	/**
     * @return the circleId
     */
	public String getCircleId() {
		// The accessors are named circleId while the field is circleID, unlike operatorID, whose
		// accessors match the field.
		return circleID;
	}
	/**
     * @param circleId the circleId to set
     */
	public void setCircleId(String circleId) {
		this.circleID = circleId;
	}
    /**
     * @return the operatorID
     */
	public String getOperatorID() {
		return operatorID;
	}
	  /**
     * @param operatorID the operatorID to set
     */
	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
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
     * @return the rechargeTalktime
     */
    public String getRechargeTalktime() {
        return rechargeTalktime;
    }
    /**
     * @param rechargeTalktime the rechargeTalktime to set
     */
    public void setRechargeTalktime(String rechargeTalktime) {
        this.rechargeTalktime = rechargeTalktime;
    }
    /**
     * @return the rechargeValidity
     */
    public String getRechargeValidity() {
        return rechargeValidity;
    }
    /**
     * @param rechargeValidity the rechargeValidity to set
     */
    public void setRechargeValidity(String rechargeValidity) {
        this.rechargeValidity = rechargeValidity;
    }
	/**
	 * @return the rechargeShortDesc
	 */
	public String getRechargeShortDesc() {
		// shortDesc and longDesc are exposed as rechargeShortDesc and rechargeLongDesc, which are
		// the names callers must use.
		return shortDesc;
	}
	 /**
     * @param shortDesc the shortDesc to set
     */
	public void setRechargeShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
    /**
     * @return the rechargeLongDesc
     */
	public String getRechargeLongDesc() {
		return longDesc;
	}
	 /**
     * @param longDesc the longDesc to set
     */
	public void setRechargeLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
    /**
     * @return the rechargeType
     */
	public String getRechargeType() {
		return rechargeType;
	}
	 /**
     * @param rechargeType the rechargeType to set
     */
	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}
}
