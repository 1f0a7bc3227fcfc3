package com.CylaNor.Models;

/**
 * One bank entry: an int master ID and a bank name.
 */
public class BankNameList {
	private int masterID;
	private String bankName;
	private String operatorDesc;

	public BankNameList(){
		
	}

	/**
	 * @return the masterID
	 */
	public int getMasterID() {
		return masterID;
	}

	/**
	 * @param bankMasterId the bankMasterId to set
	 */
	public void setBankMasterId(int bankMasterId) {
		// Writes masterID, the value getMasterID returns, even though the setter is named
		// differently.
		this.masterID = bankMasterId;
	}

	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}


}
