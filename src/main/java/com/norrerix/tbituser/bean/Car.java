/*
 * Gathers what is known about one car: its id, plate number, device and SIM numbers, driver and
 * phone, join and service-end times, team, service and online state, speed, status code and last
 * Position. Position is reachable through two pairs of accessors that share one field. toString
 * shows only the ids and the current state.
 */
package com.norrerix.tbituser.bean;

/**
 * A monitored car: its ids, driver, service state, online state and last position. Built by hand
 * from the server's replies (HttpclientUtils), not bound by a JSON mapper.
 */
public class Car {
    /**
     * The numeric id, kept apart from the text numbers carNO, machineNO and simNO.
     */
    private int carID;
    private String carNO;
    private String machineNO;
    private String simNO;
    private String driver;
    private String driverTel;
    private String joinTime;
    private String overServiceTime;
    private int teamID;
    // true when the car is out of service (serviceStatus 1)
    private boolean serviceStatus;
    /**
     * The online flag, speed and scode repeat the fields that Online carries for one carId.
     */
    private boolean online;
    private int speed;
    private String scode;
    /**
     * Null until a position has been set.
     */
    private Position position;

    public int getCarID() { return carID; }
    public void setCarID(int carID) { this.carID = carID; }
    public String getCarNO() { return carNO; }
    public void setCarNO(String carNO) { this.carNO = carNO; }
    public String getMachineNO() { return machineNO; }
    public void setMachineNO(String machineNO) { this.machineNO = machineNO; }
    public String getSimNO() { return simNO; }
    public void setSimNO(String simNO) { this.simNO = simNO; }
    public String getDriver() { return driver; }
    public void setDriver(String driver) { this.driver = driver; }
    public String getDriverTel() { return driverTel; }
    public void setDriverTel(String driverTel) { this.driverTel = driverTel; }
    public String getJoinTime() { return joinTime; }
    public void setJoinTime(String joinTime) { this.joinTime = joinTime; }
    public String getOverServiceTime() { return overServiceTime; }
    public void setOverServiceTime(String overServiceTime) { this.overServiceTime = overServiceTime; }
    public int getTeamID() { return teamID; }
    public void setTeamID(int teamID) { this.teamID = teamID; }
    public boolean isServiceStatus() { return serviceStatus; }
    public void setServiceStatus(boolean serviceStatus) { this.serviceStatus = serviceStatus; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public String getScode() { return scode; }
    public void setScode(String scode) { this.scode = scode; }
    public Position getPosition() { return position; }
    public void setPosition(Position position) { this.position = position; }
    // the oldest classes' names for the position
    public Position getPos() { return position; }
    /**
     * Both accessor pairs write the same field, so a value set through setPos is returned by
     * getPosition and the reverse.
     */
    public void setPos(Position position) { this.position = position; }

    @Override
    public String toString() {
        // The driver, phone, times, team, scode and position are left out of the text.
        return "Car [carID=" + carID + ", carNO=" + carNO + ", machineNO=" + machineNO + ", simNO=" + simNO
                + ", serviceStatus=" + serviceStatus + ", online=" + online + ", speed=" + speed + "]";
    }
}
