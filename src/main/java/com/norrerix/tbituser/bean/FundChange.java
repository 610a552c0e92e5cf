package com.norrerix.tbituser.bean;

/**
 * One change of the fund account (userAccountLogAction!get.do): a record with the account's own fields.
 */
public class FundChange extends FundAccount {
}
