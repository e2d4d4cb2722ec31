/*
 * Declares the calls every analytics plugin handles: init with a Context, then registration,
 * login, payment, pre-order, role and custom-event reports, each given the Context and user, order
 * or role data.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;

import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;

import java.util.HashMap;

public interface UpLoadInterface {


    void init(Context c);

    void registPoint(Context context, String userId);

    void loginPoint(Context context, String userId);

    void payPoint(Context context, ActionData actionData);

    void preOrder(Context context, ActionData actionData);

    void doPointRole(Context context, UserExtraData extraData);

    /**
     * 自定义事件方法
     **/
    void doCustomizeEvent(Context context, String pointName, String eventName, HashMap<String, Object> map);

}
