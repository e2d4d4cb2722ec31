/*
 * Plain data holder for one saved account: credentials, token, user id, login type and count,
 * privacy consent and last login time.
 */
package com.torrevan.baselib.data;

/**
 * A stored login account, as AccountHelper reads it from DBHelper.
 */
public class AccountBean {

    public String mUserName;
    public String mUserPsd;
    public String mUserToken;
    public long mUserId;
    public int mLoginType;
    public int mLoginCount;
    public boolean mAgreementPrivacy;
    public long mLastLoginTime;
}
