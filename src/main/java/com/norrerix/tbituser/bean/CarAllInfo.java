/*
 * Plain data holder for one vehicle's full record: team and vehicle ids, plate, on-board device
 * and SIM, install and sales staff, and the driver's contact and service details. Every value is
 * set only through its setter and returned exactly as stored, with no validation, trimming or
 * parsing. Until set, the int fields read 0 and the string fields read null. Dates such as
 * buyTime, joinTime and overServiceTime stay strings in whatever form the caller supplies. Nothing
 * in the class links id to teamId or checks that a plate number is unique.
 */
package com.norrerix.tbituser.bean;

public class CarAllInfo {

	private int teamId;// 车队ID
	private int id;// 车辆Id
	private String no;// 车牌号
	private String buyTime;// 买车时间
	private String driverTel;// 司机tel号码
	private String machineNO;// 车载机号码
	private String sim;// 车载机sim号码
	private String carType;// 车载机型号
	private String brand;// 品牌
	private String color;// 颜色
	private String installPlace;// 安装地点
	private String installPerson;// 安装人员
	private String businessPerson;// 业务人员
	/**
	 * Kept as a plain string; getPassword returns it as stored, and toString leaves it out.
	 */
	private String password;// 车辆密码

	private String remark;// 备注

	private String driverAddress;// 司机地址
	private String driverFax;// 司机传真
	private String driverCompany;// 司机公司
	private String specialRequest;// 司机特殊要求
	private String driverRemark;// 司机备注
	private String driverEmail;// 司机Email

	private String joinTime;// 司机入职时间
	private String overServiceTime;// 司机过期时间
	/**
	 * A bare int with no meaning given in this class; it reads 0 if never set.
	 */
	private int type;
	/**
	 * The driver's name; the driver's phone number is held separately in driverTel.
	 */
	private String driver;// 司机名字

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getId() {
		return id;
	}

	/**
	 * Stored as given; the class does not check that the id is positive or unique.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getBuyTime() {
		return buyTime;
	}

	/**
	 * Stored verbatim with no date parsing, so any format the caller passes comes back unchanged
	 * from getBuyTime.
	 */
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

	/**
	 * joinTime and overServiceTime are plain strings; this class never compares them or checks
	 * their order.
	 */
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
	 * Prints every field in declaration order except password, so the stored password never shows
	 * up in logs built from this string. Unset strings print as "null" and unset ints as 0.
	 */
	@Override
	public String toString() {
		return "CarAllInfo [teamId=" + teamId + ", id=" + id + ", no=" + no
				+ ", buyTime=" + buyTime + ", driverTel=" + driverTel
				+ ", machineNO=" + machineNO + ", sim=" + sim + ", carType="
				+ carType + ", brand=" + brand + ", color=" + color
				+ ", installPlace=" + installPlace + ", installPerson="
				+ installPerson + ", businessPerson=" + businessPerson
				+ ", remark=" + remark + ", driverAddress=" + driverAddress
				+ ", driverFax=" + driverFax + ", driverCompany="
				+ driverCompany + ", specialRequest=" + specialRequest
				+ ", driverRemark=" + driverRemark + ", driverEmail="
				+ driverEmail + ", joinTime=" + joinTime
				+ ", overServiceTime=" + overServiceTime + ", type=" + type
				+ ", driver=" + driver + "]";
	}

}
