/*
 * Carries one vehicle-linked record: car and terminal identifiers, contact numbers, a text body
 * with its creation time, and a latitude/longitude pair. Getters and setters pass values straight
 * through with no checks or conversion, so dateTime keeps whatever text form the caller gave.
 * Fields never set read as null, 0 or 0.0.
 */
package com.norrerix.tbituser.bean;

public class Fare {
    private int carId;//车辆ID
    private String carNO;//车牌号
    private String cellid;
    private String cont;//详细内容
    private String dateTime;//生成时间	DateTime
    private String driverTel;//车主电话
    private double la;//纬度
    private double lo;//经度
    private String machineNO;//IMEI
    private String phone;
    private String simNO;//终端SIM卡号

    /**
     * carId is a primitive, so a record built without an ID reads 0 rather than null.
     */
    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCarNO() {
        return carNO;
    }

    public void setCarNO(String carNO) {
        this.carNO = carNO;
    }

    public String getCellid() {
        return cellid;
    }

    public void setCellid(String cellid) {
        this.cellid = cellid;
    }

    public String getCont() {
        return cont;
    }

    public void setCont(String cont) {
        this.cont = cont;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDriverTel() {
        return driverTel;
    }

    public void setDriverTel(String driverTel) {
        this.driverTel = driverTel;
    }

    /**
     * An unset la and lo both read 0.0, which this class does not tell apart from a real position
     * at that point; the setters accept any double without a range check.
     */
    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    public String getMachineNO() {
        return machineNO;
    }

    public void setMachineNO(String machineNO) {
        this.machineNO = machineNO;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSimNO() {
        return simNO;
    }

    public void setSimNO(String simNO) {
        this.simNO = simNO;
    }
}
