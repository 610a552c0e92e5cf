/*
 * Holds one offline instruction record: a record number, a device number, the instruction's type,
 * name and content, how many times it ran, when it finished and its return result. Every numeric
 * field is a boxed Integer, so a value that was never set reads back as null rather than 0, and
 * callers that unbox it get a NullPointerException. No setter validates or converts anything.
 * toString shows every field for logging.
 */
package com.norrerix.tbituser.bean;

/**
 * 离线指令
 */

public class OfflineInstruction {
    private Integer recordID;//離線回傳指令編號
    private Integer carID;//装置编号
    private Integer paramType;//指令种类
    private String paramName;//指令名称
    private String paramValue;//指令内容
    private Integer paramTimes;//执行次数
    /**
     * Kept as plain text, so no date format is enforced and callers must parse it themselves.
     */
    private String completeDt;//完成时间
    private Integer paramRet; //返回结果

    public Integer getRecordID() {
        return recordID;
    }

    public void setRecordID(Integer recordID) {
        this.recordID = recordID;
    }

    public Integer getCarID() {
        return carID;
    }

    public void setCarID(Integer carID) {
        this.carID = carID;
    }

    public Integer getParamType() {
        return paramType;
    }

    public void setParamType(Integer paramType) {
        this.paramType = paramType;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public Integer getParamTimes() {
        return paramTimes;
    }

    public void setParamTimes(Integer paramTimes) {
        this.paramTimes = paramTimes;
    }

    public String getCompleteDt() {
        return completeDt;
    }

    public void setCompleteDt(String completeDt) {
        this.completeDt = completeDt;
    }

    public Integer getParamRet() {
        return paramRet;
    }

    public void setParamRet(Integer paramRet) {
        this.paramRet = paramRet;
    }

    @Override
    public String toString() {
        // The three string fields are wrapped in single quotes, so a null prints as 'null' and
        // cannot be told apart from the literal text "null".
        return "OfflineInstruction{" +
                "recordID=" + recordID +
                ", carID=" + carID +
                ", paramType=" + paramType +
                ", paramName='" + paramName + '\'' +
                ", paramValue='" + paramValue + '\'' +
                ", paramTimes=" + paramTimes +
                ", completeDt='" + completeDt + '\'' +
                ", paramRet=" + paramRet +
                '}';
    }
}
