/*
 * Holds one summary result as six string fields, each set and read through plain accessors; the
 * surcharge, net and total amounts are kept as text, so callers must parse them before doing any
 * arithmetic.
 */
package com.CylaNor.Models;

public class DMRSummarryData {
	private String Status;

	private String SurchargeAmount;

	private String NetAmount;

	private String Response;

	private String TotalAmount;

	private String Narration;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getSurchargeAmount() {
		return SurchargeAmount;
	}

	public void setSurchargeAmount(String SurchargeAmount) {
		this.SurchargeAmount = SurchargeAmount;
	}

	public String getNetAmount() {
		return NetAmount;
	}

	public void setNetAmount(String NetAmount) {
		this.NetAmount = NetAmount;
	}

	public String getResponse() {
		return Response;
	}

	public void setResponse(String Response) {
		this.Response = Response;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String TotalAmount) {
		this.TotalAmount = TotalAmount;
	}

	public String getNarration() {
		return Narration;
	}

	public void setNarration(String Narration) {
		this.Narration = Narration;
	}

	@Override
	public String toString() {
		// Prints every field with its name, so a null field shows as the word null rather than
		// failing.
		return "ClassPojo [Status = " + Status + ", SurchargeAmount = " + SurchargeAmount + ", NetAmount = " + NetAmount +
				", Response = " + Response + ", TotalAmount = " + TotalAmount + ", Narration = " + Narration + "]";
	}
}
