package com.CylaNor.Models;

/**
 * One circle entry. The ID is numeric, while the name and code are strings. The no-argument
 * constructor leaves circleID at 0 and both strings null until they are set.
 */
public class CircleList {
    private int circleID;
    private String circleName;
    private String circleCode;


    public CircleList() {

    }

    /**
     * @return the circleID
     */
    public int getCircleID() {
        return circleID;
    }

    /**
     * @param circleID the circleID to set
     */
    public void setCircleID(int circleID) {
        this.circleID = circleID;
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
     * @return the circleCode
     */
    public String getCircleCode() {
        return circleCode;
    }

    /**
     * @param circleCode the circleCode to set
     */
    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }


}
