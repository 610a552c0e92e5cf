/*
 * Collects one policy entry for a car id: the machine, SIM, car and frame numbers, the holder's
 * name, ID card and phone, purchase and install times, three fee amounts and a remark. Every field
 * is set and read independently with no validation, and the times stay as unparsed strings.
 * toString prints every field, including the ID card and phone values, so logging an instance
 * writes those out.
 */
package com.norrerix.tbituser.bean;

public class Policy {
	/**
	 * A primitive int, so a car id that was never set reads back as 0, unlike the boxed carID in
	 * OfflineInstruction, which reads back as null.
	 */
	private int carId;
	private String machineNO;
	private String name;
	private String idCard;
	private String phone;
	private String simNO;
	private String carNO;
	private String frameNO;
	/**
	 * Both times are free text with no enforced format.
	 */
	private String buyTime;
	private String installTime;
	/**
	 * All three amounts are binary doubles that default to 0.0. Sums such as 0.1 + 0.2 give
	 * 0.30000000000000004, so formatting or rounding is needed before display or comparison.
	 */
	private double carFee;
	private double policyFee;
	private double policyMoney;
	private String remark;

	public int getCarId() {
		return carId;
	}

	public void setCarId(int carId) {
		this.carId = carId;
	}

	public String getMachineNO() {
		return machineNO;
	}

	public void setMachineNO(String machineNO) {
		this.machineNO = machineNO;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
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

	public String getCarNO() {
		return carNO;
	}

	public void setCarNO(String carNO) {
		this.carNO = carNO;
	}

	public String getFrameNO() {
		return frameNO;
	}

	public void setFrameNO(String frameNO) {
		this.frameNO = frameNO;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getInstallTime() {
		return installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public double getCarFee() {
		return carFee;
	}

	public void setCarFee(double carFee) {
		this.carFee = carFee;
	}

	public double getPolicyFee() {
		return policyFee;
	}

	public void setPolicyFee(double policyFee) {
		this.policyFee = policyFee;
	}

	public double getPolicyMoney() {
		return policyMoney;
	}

	public void setPolicyMoney(double policyMoney) {
		this.policyMoney = policyMoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		// machineNO is the only string field printed without quotes, while the other strings are
		// quoted.
		return "Policy{" +
				"carId=" + carId +
				", machineNO=" + machineNO +
				", name='" + name + '\'' +
				", idCard='" + idCard + '\'' +
				", phone='" + phone + '\'' +
				", simNO='" + simNO + '\'' +
				", carNO='" + carNO + '\'' +
				", frameNO='" + frameNO + '\'' +
				", buyTime='" + buyTime + '\'' +
				", installTime='" + installTime + '\'' +
				", carFee=" + carFee +
				", policyFee=" + policyFee +
				", policyMoney=" + policyMoney +
				", remark='" + remark + '\'' +
				'}';
	}
}
