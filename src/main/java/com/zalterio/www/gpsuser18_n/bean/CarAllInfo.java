/*
 * Plain value holder for one car's full record: numeric team, id and type fields plus string
 * fields describing the car, its device, its installation and its driver. Each setter stores the
 * value as given and each getter returns the stored value. No field is validated, parsed or
 * derived from another, and toString prints all of them.
 */
package com.zalterio.www.gpsuser18_n.bean;

public class CarAllInfo {
    /**
     * teamId, id and type are primitives and read as 0 until set, while every String field reads
     * as null until set.
     */
    private int teamId;
    private int id;

    /**
     * no is a String, separate from the int id, and the two are never checked against each other.
     */
    private String no;

    /**
     * Time values such as buyTime, joinTime and overServiceTime are kept as raw strings, and
     * nothing here checks or parses their format.
     */
    private String buyTime;
    private String driverTel;

    /**
     * machineNO and sim are strings, so leading zeros or non-digit characters pass through
     * unchanged.
     */
    private String machineNO;
    private String sim;
    private String carType;
    private String brand;
    private String color;

    private String installPlace;
    private String installPerson;
    private String businessPerson;
    private String remark;

    /**
     * The driver fields are independent strings, so setting one never affects another. The driver
     * field itself is declared separately, at the end.
     */
    private String driverAddress;
    private String driverFax;
    private String driverCompany;
    private String specialRequest;
    private String driverRemark;
    private String driverEmail;
    private String joinTime;
    private String overServiceTime;
    /**
     * type is an int with no range check, so any value that is set is kept as is.
     */
    private int type;
    private String driver;


    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    /**
     * Stores the reference as passed, and null is accepted here; toString later shows it as
     * "null".
     */
    public void setNo(String no) {
        this.no = no;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getDriverTel() {
        return driverTel;
    }

    public void setDriverTel(String driverTel) {
        this.driverTel = driverTel;
    }

    public String getMachineNO() {
        return machineNO;
    }

    public void setMachineNO(String machineNO) {
        this.machineNO = machineNO;
    }

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInstallPlace() {
        return installPlace;
    }

    public void setInstallPlace(String installPlace) {
        this.installPlace = installPlace;
    }

    public String getInstallPerson() {
        return installPerson;
    }

    public void setInstallPerson(String installPerson) {
        this.installPerson = installPerson;
    }

    public String getBusinessPerson() {
        return businessPerson;
    }

    public void setBusinessPerson(String businessPerson) {
        this.businessPerson = businessPerson;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDriverAddress() {
        return driverAddress;
    }

    public void setDriverAddress(String driverAddress) {
        this.driverAddress = driverAddress;
    }

    public String getDriverFax() {
        return driverFax;
    }

    public void setDriverFax(String driverFax) {
        this.driverFax = driverFax;
    }

    public String getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(String driverCompany) {
        this.driverCompany = driverCompany;
    }

    public String getSpecialRequest() {
        return specialRequest;
    }

    public void setSpecialRequest(String specialRequest) {
        this.specialRequest = specialRequest;
    }

    public String getDriverRemark() {
        return driverRemark;
    }

    public void setDriverRemark(String driverRemark) {
        this.driverRemark = driverRemark;
    }

    public String getDriverEmail() {
        return driverEmail;
    }

    public void setDriverEmail(String driverEmail) {
        this.driverEmail = driverEmail;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getOverServiceTime() {
        return overServiceTime;
    }

    public void setOverServiceTime(String overServiceTime) {
        this.overServiceTime = overServiceTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     * Concatenates all 24 fields in declaration order, printing unset strings as "null" and unset
     * ints as 0. Values containing commas or brackets are not escaped.
     */
    @Override
    public String toString() {
        return "CarAllInfo [teamId=" + teamId + ", id=" + id + ", no=" + no + ", buyTime=" + buyTime + ", driverTel=" + driverTel + ", machineNO=" + machineNO + ", sim=" + sim + ", carType=" + carType + ", brand=" + brand
                + ", color=" + color + ", installPlace=" + installPlace + ", installPerson=" + installPerson + ", businessPerson=" + businessPerson + ", remark=" + remark + ", driverAddress=" + driverAddress
                + ", driverFax=" + driverFax + ", driverCompany=" + driverCompany + ", specialRequest=" + specialRequest + ", driverRemark=" + driverRemark + ", driverEmail=" + driverEmail + ", joinTime=" + joinTime
                + ", overServiceTime=" + overServiceTime + ", type=" + type + ", driver=" + driver + "]";
    }

}
