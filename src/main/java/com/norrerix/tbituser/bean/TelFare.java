/*
 * Carries a SIM card's account snapshot: its activation and package start times, its balance, the
 * traffic booked today and this month, its pay type and state codes, and three-month history
 * values. Numbers meant for arithmetic are doubles. The codes and the three-month figures are
 * strings, so callers must compare them as text or parse them. Nothing is validated on set.
 */
package com.norrerix.tbituser.bean;

public class TelFare {
	private String activeTime;//开通时间
	/**
	 * A primitive that defaults to 0.0, so an unset balance looks the same as a real zero balance.
	 */
	private double balance;//话费余额
	private String gprsUseTime;//流量使用率
	private String joinTime;//套餐生效时间
	private double monthGPRS;//月进账流量
	/**
	 * The code is a String, so a check must use text equality such as "2".equals(payType);
	 * comparing it with an int or using == does not work.
	 */
	private String payType;//账户类型(1=后付费 2=预付费)
	private String phone;
	private String state;//状态(1=正常 2=待激活 3=已欠费 4=已停机)
	/**
	 * Unlike monthGPRS and todayGPRS, the three-month values are strings. Arithmetic on them needs
	 * Double.parseDouble, which throws NumberFormatException for an empty or non-numeric string
	 * and NullPointerException for null.
	 */
	private String threeMonthsBalance;//3个月话费余额
	private String threeMonthsGPRS;//3个月流量
	private double todayGPRS;//今日进账流量
	private String serviceTime;//套餐基本服务
	private String gprsType;//套餐流量类型  1共享 2不共享

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getGprsType() {
		return gprsType;
	}

	public void setGprsType(String gprsType) {
		this.gprsType = gprsType;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public String getGprsUseTime() {
		return gprsUseTime;
	}

	public void setGprsUseTime(String gprsUseTime) {
		this.gprsUseTime = gprsUseTime;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public double getMonthGPRS() {
		return monthGPRS;
	}

	public void setMonthGPRS(double monthGPRS) {
		this.monthGPRS = monthGPRS;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getThreeMonthsBalance() {
		return threeMonthsBalance;
	}

	public void setThreeMonthsBalance(String threeMonthsBalance) {
		this.threeMonthsBalance = threeMonthsBalance;
	}

	public double getTodayGPRS() {
		return todayGPRS;
	}

	public void setTodayGPRS(double todayGPRS) {
		this.todayGPRS = todayGPRS;
	}

	public String getThreeMonthsGPRS() {
		return threeMonthsGPRS;
	}

	public void setThreeMonthsGPRS(String threeMonthsGPRS) {
		this.threeMonthsGPRS = threeMonthsGPRS;
	}

	@Override
	public String toString() {
		// No field is quoted here, so a null prints as null and an empty string prints as nothing
		// between the separators.
		return "TelFare [activeTime=" + activeTime + ", balance=" + balance + ", gprsUseTime=" + gprsUseTime
				+ ", joinTime=" + joinTime + ", monthGPRS=" + monthGPRS + ", payType=" + payType + ", phone=" + phone
				+ ", state=" + state + ", threeMonthsBalance=" + threeMonthsBalance + ", threeMonthsGPRS="
				+ threeMonthsGPRS + ", todayGPRS=" + todayGPRS + ", serviceTime=" + serviceTime + ", gprsType="
				+ gprsType + "]";
	}
}
