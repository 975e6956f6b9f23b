/*
 * Mutable, Serializable bag of a user's login fields. Each response parser sets only the fields
 * its answer carries: registration sets the id, name and password, third-party login sets status,
 * id, name, token and is_uc, and adding a small account sets only the list. Every field left unset
 * stays null, 0 or false. Several fields, such as token, sign and password, can only be set here
 * and have no getter.
 */
package com.weldatra.paysdk.entity;

import java.io.Serializable;
import java.util.List;

// 登录返回的用户信息
public class UserLogin implements Serializable {
	private String loginStatus;
	private String loginMsg;
	private String accountUserId;
	private String sign;
	private String timeStamp;
	private String token;
	private String userName;
	private String password;
	private String is_uc;
	private String webUrl;
	private String packageName;
	/**
	 * These int flags default to 0 when no setter runs.
	 */
	private int isAdmin;
	private int isOpenSmallAccount;
	private boolean accountUser;
	/**
	 * Stays null until setSmallAccountList is called; AddSmallAccountProgress sets it to a list
	 * that may be empty.
	 */
	private List<SmallAccountEntity> smallAccountList;

	/**
	 * One small account: only smallAccount has a getter. The class is Serializable so the list
	 * inside a UserLogin can be serialized with it.
	 */
	public static class SmallAccountEntity implements Serializable {
		private String smallAccount;
		private String smallUserAccount;
		private String smallUserId;

		public String getSmallAccount() {
			return smallAccount;
		}

		public void setSmallAccount(String smallAccount) {
			this.smallAccount = smallAccount;
		}

		public void setSmallUserAccount(String smallUserAccount) {
			this.smallUserAccount = smallUserAccount;
		}

		public void setSmallUserId(String smallUserId) {
			this.smallUserId = smallUserId;
		}
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setLoginMsg(String loginMsg) {
		this.loginMsg = loginMsg;
	}

	public String getAccountUserId() {
		return accountUserId;
	}

	public void setAccountUserId(String accountUserId) {
		this.accountUserId = accountUserId;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * ThirdLoginProcess stores "0" here when its answer has no is_uc.
	 */
	public String getIs_uc() {
		return is_uc;
	}

	public void setIs_uc(String is_uc) {
		this.is_uc = is_uc;
	}

	public String getWebURL() {
		return webUrl;
	}

	public void setWebURL(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setIsOpenSmallAccount(int isOpenSmallAccount) {
		this.isOpenSmallAccount = isOpenSmallAccount;
	}

	public void setAccountUser(boolean accountUser) {
		this.accountUser = accountUser;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show in this object.
	 */
	public List<SmallAccountEntity> getSmallAccountList() {
		return smallAccountList;
	}

	public void setSmallAccountList(List<SmallAccountEntity> smallAccountList) {
		this.smallAccountList = smallAccountList;
	}

}
