package com.CylaNor.Models;

/**
 * One dispute summary row. All five fields are strings and stay null until their setters run.
 */
public class RaiseDisputeSummaryList {
    private String transID;
    private String disputeStatus;
    private String disputeMessage;
    private String disputeRemark;
    private String dateTime;

    public RaiseDisputeSummaryList() {

    }

    /**
     * @return the transID
     */
    public String getTransID() {
        return transID;
    }

    /**
     * @param transID the transID to set
     */
    public void setTransID(String transID) {
        this.transID = transID;
    }

    /**
     * @return the disputeStatus
     */
    public String getDisputeStatus() {
        return disputeStatus;
    }

    /**
     * @param disputeStatus the disputeStatus to set
     */
    public void setDisputeStatus(String disputeStatus) {
        this.disputeStatus = disputeStatus;
    }

    /**
     * @return the disputeMessage
     */
    public String getMessage() {
        // disputeMessage is exposed as getMessage/setMessage, so callers and any name-based
        // mapping see this property as message, not disputeMessage.
        return disputeMessage;
    }

    /**
     * @param disputeMessage the disputeMessage to set
     */
    public void setMessage(String disputeMessage) {
        this.disputeMessage = disputeMessage;
    }

    /**
     * @return the disputeRemark
     */
    public String getDisputeRemark() {
        return disputeRemark;
    }

    /**
     * @param disputeRemark the disputeRemark to set
     */
    public void setDisputeRemark(String disputeRemark) {
        this.disputeRemark = disputeRemark;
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

    @Override
    public String toString() {
        // The output order differs from the declaration order: dateTime is printed before
        // disputeRemark.
        return "RaiseDisputeSummaryList{" +
                "transID='" + transID + '\'' +
                ", disputeStatus='" + disputeStatus + '\'' +
                ", disputeMessage='" + disputeMessage + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", balance='" + disputeRemark + '\'' +
                '}';
    }
}
