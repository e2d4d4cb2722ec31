/*
 * Moves account data between AccountBean objects and DBHelper.SdkAccount records: updateAccount
 * writes one account, initAccount and getLastTourist read one back into a new AccountBean,
 * getDbAccountsList and findAccountByUserId list and search stored accounts, and deleteAccountMsg
 * removes one by user id. Each method gets the DBHelper through getDatabaseInstance with the given
 * context, and this class keeps no state of its own.
 */
package com.torrevan.baselib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.log.LogUtils;

import java.util.ArrayList;

public class AccountHelper
{
    /**
     * 插入或更新数据
     */
    public static void updateAccount(Context context, AccountBean accountBean)
    {
        // Copies the bean's fields into the long-form overload; the bean's password and login
        // count are not passed, so they are not set on the record written, and a null bean throws
        // NullPointerException.
        updateAccount(context, accountBean.mUserName,
                accountBean.mUserId, accountBean.mUserToken,
                accountBean.mLoginType,
                accountBean.mAgreementPrivacy,
                accountBean.mLastLoginTime);
    }

    /**
     * 插入或更新数据
     */
    public static void updateAccount(Context context,String userName, long userId, String userToken,
                                     int loginType, boolean isAgreePrivacy, long lastLoginTime)
    {
        DBHelper dbHelper = DBHelper.getDatabaseInstance(context);
        DBHelper.SdkAccount acc = new DBHelper.SdkAccount();
        acc.userName = userName;
        acc.userId = userId;
        acc.loginType = loginType;
        acc.userToken = userToken;
        acc.lastLoginTime = lastLoginTime;

        acc.isAgreementPrivacy = isAgreePrivacy;
        // The privacy flag passed in only matters for a new account when other accounts already
        // exist; an account already present is always saved as agreed, as is the first account
        // stored.
        if(dbHelper.isAccountPresent(acc))
        {
            acc.isAgreementPrivacy = true;
            dbHelper.updateAccount(acc);
        }
        else
        {
            // Example: with an empty store, a first account saved with isAgreePrivacy false is
            // still inserted with the flag set to true.
            if (dbHelper.getAllAccounts().size() == 0) {
                acc.isAgreementPrivacy = true;
            }
            dbHelper.insertNewAccount(acc);
        }

    }


    /**
     * 读取数据库数据初始化账号
     */
    public static AccountBean initAccount(Context context)
    {

        DBHelper dbHelper = DBHelper.getDatabaseInstance(context);
        AccountBean sdkAccount = null;
        // Only the first entry of the valid-account list is used; with an empty list the method
        // returns null, so callers must check for it.
        ArrayList<DBHelper.SdkAccount> sdkAccounts = dbHelper.getAllValidAccounts();

        if(sdkAccounts.size() > 0)
        {

                LogUtils.d("Get Login Account from DB");
                DBHelper.SdkAccount account = sdkAccounts.get(0);
                sdkAccount = new AccountBean();
                sdkAccount.mUserName = account.userName;
                // Unlike updateAccount, this also copies the password and login count.
                sdkAccount.mUserPsd = account.userPassword;
                sdkAccount.mUserToken = account.userToken;
                sdkAccount.mUserId  = account.userId;
                sdkAccount.mLoginType = account.loginType;
                sdkAccount.mLoginCount = account.loginCount;
                sdkAccount.mAgreementPrivacy = account.isAgreementPrivacy;
                sdkAccount.mLastLoginTime = account.lastLoginTime;

        }
        return sdkAccount;
    }

    public static AccountBean getLastTourist(Context context, int type) {

        DBHelper dbHelper = DBHelper.getDatabaseInstance(context);

        DBHelper.SdkAccount latestTouristAccount = dbHelper.getLatestTouristAccount(type);
        // No tourist account of this type gives null rather than an empty bean.
        if (latestTouristAccount == null) {
            return null;
        }
        AccountBean sdkAccount = new AccountBean();
        sdkAccount.mUserName = latestTouristAccount.userName;
        sdkAccount.mUserPsd = latestTouristAccount.userPassword;
        sdkAccount.mUserToken = latestTouristAccount.userToken;
        sdkAccount.mUserId  = latestTouristAccount.userId;
        sdkAccount.mLoginType = latestTouristAccount.loginType;
        sdkAccount.mLoginCount = latestTouristAccount.loginCount;
        sdkAccount.mAgreementPrivacy = latestTouristAccount.isAgreementPrivacy;
        sdkAccount.mLastLoginTime = latestTouristAccount.lastLoginTime;
        return sdkAccount;
    }

    //从数据库获取所有的账号
    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context activity){
        ArrayList<DBHelper.SdkAccount> acclist = new ArrayList<>();
        //已授予权限但外部存储未挂载时返回空列表
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return acclist;
        }
        DBHelper dbHelper = DBHelper.getDatabaseInstance(activity);
        acclist = dbHelper.getAllAccounts();

        LogUtils.d("DB==>size=" + acclist.size());
        return acclist;
    }

    //根据用户ID查找账号
    public static DBHelper.SdkAccount findAccountByUserId(Context activity, String userId){

        // Searches the full list from getDbAccountsList, so it also returns null whenever that
        // list comes back empty because storage is unmounted.
        ArrayList<DBHelper.SdkAccount> sdkAccounts = getDbAccountsList(activity);


        for (int i = 0;i<sdkAccounts.size();i++){

            // A null entry or a zero user id is skipped.
            if(sdkAccounts.get(i) == null){

                continue;
            }

            DBHelper.SdkAccount sdkAccount = sdkAccounts.get(i);


            if(sdkAccount.getUserId() == 0){
                continue;
            }

            // Logs each stored id checked at error level, but only when isDebugOn is set.
            LogUtils.e("webCallNativeAsyn ==========  findAccountByUserId  "+ sdkAccount.getUserId());


            // Compares the id as decimal text, so a userId with leading zeros or a sign never
            // matches.
            if (String.valueOf(sdkAccount.getUserId()).equals(userId)){
                return sdkAccount;
            }

        }
        return null;

    }

    //根据用户ID删除本地账号信息
    public static void deleteAccountMsg(Context context, String userId){

        DBHelper dbHelper = DBHelper.getDatabaseInstance(context);

        // A null or empty id returns before any delete, though the DBHelper instance has already
        // been obtained.
        if (TextUtils.isEmpty(userId)) return;
        if (dbHelper.deleteAccountByUserId(userId)){
            LogUtils.d("删除账号信息成功");
        }else{
            LogUtils.d("删除账号信息失败");
        }


    }
}
