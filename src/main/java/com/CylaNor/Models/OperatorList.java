/*
 * Plain holder for one operator: a numeric id plus code, name and description, each with a getter
 * and a setter.
 */
package com.CylaNor.Models;

public class OperatorList {
    private int operatorID;
    private String operatorCode;
    private String operatorName;
    private String operatorDesc;

    public int getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(int operatorID) {
        this.operatorID = operatorID;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * The only setter for operatorCode; callers must use the method name as it stands.
     */
    public void setOeratorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorDesc() {
        return operatorDesc;
    }

    public void setOperatorDesc(String operatorDesc) {
        this.operatorDesc = operatorDesc;
    }
}
