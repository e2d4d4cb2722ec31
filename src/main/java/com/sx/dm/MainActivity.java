/*
 * Hosts an Egret native game runtime in a full-screen activity and connects the game's JavaScript
 * to a login, payment and analytics SDK. onCreate configures the runtime, reads the analytics
 * device id, starts SDK initialization and registers the JS-to-native handlers before loading the
 * local index page, then covers the game with a splash overlay. JavaScript calls each named
 * handler with a plain string, usually comma-separated fields. Most handlers pass the work to
 * SdkApiManager and report the outcome back through callExternalInterface under another name, such
 * as reqLoginSuccessCall or reqPayCall. Every lifecycle callback is forwarded to the SDK, and
 * pause and resume also reach the runtime.
 */
package com.sx.dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayParams;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.ThinkingAnalytics;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Tag for every Log call in this activity.
     */
    private final String TAG = "MainActivity";
    private EgretNativeAndroid nativeAndroid;
    private TextView loadingTxt = null;
    private ImageView launchScreenImageView = null;
    private FrameLayout rootLayout = null;
    /**
     * Sent as a field of the login success message and parsed with Integer.parseInt into the
     * order's clientType, so it must stay a numeric string.
     */
    private final String deviceType = "2"; //设备类型 固定Android为2
    /**
     * Sent to JavaScript as the fifth field of the login success message.
     */
    private String packName = "com.sx.dm";//当前包名
    /**
     * An empty value makes initSdk return without starting the SDK; the value is also the first
     * field of the syncAppParams reply.
     */
    private String platFlag = "wmhd"; //平台标志
    /**
     * Prefix of each order's feepoint: with the ninth pay field "6", the feepoint becomes
     * "com.sx.dm6".
     */
    private String feepointFlag = "com.sx.dm";//计费标识
    /**
     * Stays "" when analytics returns no id; it is the last field of every login success message
     * and a preset key of every custom event.
     */
    private String deviceId = "";//注册设备ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nativeAndroid = new EgretNativeAndroid(this);

        // Without OpenGL ES 2.0 the method returns before the SDK starts, the handlers are
        // registered or any content view is set, so the activity shows only the toast.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = getIntent();
        //预开启设置
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = true;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        // Read from the launching intent; it is null when that extra is absent.
        nativeAndroid.config.preloadPath = intent.getStringExtra("preloadPath");
        //获取设备ID
        deviceId = ThinkingAnalytics.instance.getDeviceId();
        Log.d(TAG,"deviceId:"+deviceId);
        // Replacing null with "" keeps the literal text "null" out of the joined login strings and
        // the event map.
        if (deviceId == null ) deviceId="";
        //初始化SDK
        initSdk();
        //设置JS->Native读取的接口方法
        setExternalInterfaces();


        // Runs after setExternalInterfaces, so every handler is already registered when the page
        // starts. On failure the method returns before setting the content view or the splash.
        if (!nativeAndroid.initialize("http://localhost/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());

        // The runtime's root layout is both the content view and the parent that showLoadingView
        // adds the splash to.
        this.rootLayout = nativeAndroid.getRootFrameLayout();
        // The splash stays until JavaScript calls onShowLogin.
        this.showLoadingView();
    }



    //初始化SDK
    private void initSdk() {
        // An empty platform flag skips SDK initialization; startup goes on either way.
        if(platFlag.length() == 0){
            return;
        }
        Log.d(TAG,"SDK初始化请求。。。");
        // Both callbacks only log, so a failed initialization does not stop the activity or notify
        // JavaScript.
        SdkApiManager.getInstance().initSdk(this, true, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String code) {
                Log.d(TAG,"SDK初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e(TAG,"SDK初始化失败");
                LogUtils.d("SDK_Init", "初始化失败 code=" + code + "msg=" + msg);
            }
        });
    }


    /**
     * Called after each successful login. A currency code from the SDK is forwarded to JavaScript
     * as setCurrencyCode; on failure the code only logs and JavaScript gets no message.
     */
    private void reqCurrencyCode(){
        Log.d(TAG,"请求获取支付国家码");
         SdkApiManager.getInstance().getCurrencyCode("com.sx.dm1", new IGameCallBack<String>() {
            @Override
            public void onSuccess(String currencyCode) {
                Log.d(TAG,"请求获取支付国家码回调成功:"+currencyCode);
                nativeAndroid.callExternalInterface("setCurrencyCode",currencyCode);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG,"请求获取支付国家码回调失败:"+msg);
            }
        });
    }

    /**
     * Both views are added after the runtime's own view, and a FrameLayout draws later children on
     * top, so the image covers the game and the text sits centered above the image.
     */
    private void showLoadingView() {
        loadingTxt = new TextView(this);
        loadingTxt.setText("正在載入中。。。");
        launchScreenImageView = new ImageView(this);
        // The login drawable fills the screen as the launch image.
        Drawable drawable = getResources().getDrawable(R.drawable.login);
        launchScreenImageView.setImageDrawable(drawable);
        FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.rootLayout.addView(launchScreenImageView, fullLayoutParams);
        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        this.rootLayout.addView(loadingTxt, loadingLayoutParams);
    }


    /**
     * Clearing the image and the drawable callback releases the splash drawable's link back to the
     * view. The image view reference is then set to null, so a later call finds nothing to hide.
     */
    private void hideLoadingView() {
        if (this.launchScreenImageView == null) return;
        this.rootLayout.removeView(this.loadingTxt);
        this.rootLayout.removeView(this.launchScreenImageView);
        Drawable drawable = this.launchScreenImageView.getDrawable();
        this.launchScreenImageView.setImageDrawable(null);
        drawable.setCallback(null);
        this.launchScreenImageView = null;
    }



    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then passes the same event to the SDK.
        SdkApiManager.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkApiManager.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkApiManager.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        SdkApiManager.getInstance().onNewIntent(this, newIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SdkApiManager.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        SdkApiManager.getInstance().onPause(this);
        // The SDK is paused first, then the game runtime.
        this.nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkApiManager.getInstance().onResume(this);
        // On resume the order matches onPause: SDK first, then the runtime.
        this.nativeAndroid.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkApiManager.getInstance().onDestroy(this);
        // After the SDK's cleanup, System.exit ends the whole process, so nothing started by the
        // runtime or SDK outlives this activity.
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events pass through unchanged; the back key is handled in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    //Egret引擎交互方法JS->Native
    private void setExternalInterfaces() {

        // Test channel that returns each message to JavaScript's sendToJS with a "Get message: "
        // prefix.
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        // The message is expected to be JSON with a "state" string. Values other than "starting"
        // and "running" are ignored, a missing key or bad JSON is caught and logged, and the raw
        // message is logged in every case.
        this.nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject parser = new JSONObject(message);
                    String state = parser.getString("state");
                    switch (state) {
                        case "starting":
                            Log.e(TAG, "Engine starting");
                            break;
                        case "running":
                            Log.e(TAG, "Engine is rendering");
                            break;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });

        // Runtime errors are only logged.
        this.nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        // JavaScript errors are only logged.
        this.nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
            }
        });
       //CVR发送标识
        this.nativeAndroid.setExternalInterface("CVRLogFlag", new INativePlayer.INativeInterface() {
            // The flag is set to "false" in memory at once, so the next reqAppParams reply reports
            // it. The same value is written to the App.CVRRecordFileN file on a separate thread,
            // so the file write does not block this callback; a write failure is only logged. The
            // message content is ignored.
            @Override
            public void callback(String message) {
                App.isCVRSend = "false";

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileHelper helper = new FileHelper(getApplicationContext());
                            helper.save(App.CVRRecordFileN, "false");
                        } catch (Exception e) {
                            Log.d(TAG, "写入CVRRecord失败");
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });

        //登录界面显示
        this.nativeAndroid.setExternalInterface("onShowLogin", new INativePlayer.INativeInterface() {
            // JavaScript signals that its login screen is visible, and the splash overlay is
            // removed.
            @Override
            public void callback(String message) {
                hideLoadingView();
            }
        });
        //请求自动登录
        this.nativeAndroid.setExternalInterface("autoLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                 // A last login type of -1 sends JavaScript to showAccountView with an empty
                 // payload instead of trying an automatic login.
                 final int loginType = SdkApiManager.getInstance().getLastLoginType(MainActivity.this);
                 if(loginType == -1){
                      //显示登录按钮系列
                     nativeAndroid.callExternalInterface("showAccountView","");
                                  }else{
                     SdkApiManager.getInstance().autoLogin(MainActivity.this, new IGameCallBack<LoginResult>() {
                         @Override
                         public void onSuccess(LoginResult userInfo) {
                             // The currency code request runs alongside and answers through its
                             // own callback, separate from the login message.
                             reqCurrencyCode();
                             Log.d(TAG,"请求自动登录账号登录成功,账号ID："+userInfo.userId
                                     +" mobile:"+userInfo.mobile+" newProductUser:"+userInfo.newProductUser);

                             // Six comma-separated fields: userId, timestamp, sign, device type,
                             // package name, device id. For example user 1001 with timestamp 123
                             // and sign abc and no device id gives "1001,123,abc,2,com.sx.dm,".
                             nativeAndroid.callExternalInterface("reqLoginSuccessCall", userInfo.userId + "," + userInfo.timestamp + "," + userInfo.sign+","+deviceType+","+packName+","+deviceId);
                         }

                         @Override
                         public void onFailure(int code, String msg) {
                             Log.d(TAG,"请求自动登录账号登录失败");
                          // The failure payload has the form "Code=<code> Msg=<msg>", the same
                          // format that reqLogin uses.
                          nativeAndroid.callExternalInterface("reqLoginFailureCall", "Code="+code+" Msg="+msg);
                         }
                     });
                 }
            }
        });

        //请求登录
        this.nativeAndroid.setExternalInterface("reqLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG,"请求账号登录"+message);

                // The JavaScript message is passed unchanged to doLogin. A successful login sends
                // the same six-field string as autoLogin.
                SdkApiManager.getInstance().doLogin(MainActivity.this, message,new IGameCallBack<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult userInfo) {
                        reqCurrencyCode();
                       Log.d(TAG,"请求账号登录成功,账号ID："+userInfo.userId);
                       nativeAndroid.callExternalInterface("reqLoginSuccessCall", userInfo.userId + "," + userInfo.timestamp + "," + userInfo.sign+","+deviceType+","+packName+","+deviceId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.d(TAG,"请求账号登录失败Code="+code+" Msg="+msg);
                     nativeAndroid.callExternalInterface("reqLoginFailureCall", "Code="+code+" Msg="+msg);
                    }

                });
            }
        });

        //请求登出
        this.nativeAndroid.setExternalInterface("reqLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The logout listener is registered before doLogout is called, so the result goes
                // to reqLogoutSuccessCall or reqLogoutFailureCall with an empty payload.
                SdkApiManager.getInstance().setUserLogoutStateListener(MainActivity.this, new IGameCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                      nativeAndroid.callExternalInterface("reqLogoutSuccessCall", "");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                          nativeAndroid.callExternalInterface("reqLogoutFailureCall", "");
                    }
                });
                SdkApiManager.getInstance().doLogout(MainActivity.this);
            }
        });
        //显示用户中心
        this.nativeAndroid.setExternalInterface("showGameUserCenter", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG,"showGameUserCenter");
                // Opens the SDK's user center; JavaScript gets no reply.
                SdkApiManager.getInstance().showGameUserCenter(MainActivity.this);
            }
        });
        //请求状态栏高度
        this.nativeAndroid.setExternalInterface("getBarHeight", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                int liuHai_height = 0;
                // Looks up the system status_bar_height dimension. When the resource is not found
                // the id is 0 and the reply stays 0.
                int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    liuHai_height = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
                }
                Log.d(TAG, "Get liuHai_height: " + liuHai_height);
                // The height is sent in pixels as a decimal string, for example "63".
                nativeAndroid.callExternalInterface("setBarHeight",String.valueOf(liuHai_height));
            }
        });
        //请求App参数
        nativeAndroid.setExternalInterface("reqAppParams", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The reply is platform flag and CVR flag joined by a comma, for example
                // "wmhd,false" after CVRLogFlag has run.
                nativeAndroid.callExternalInterface("syncAppParams",platFlag+","+App.isCVRSend);
            }
        });
        //请求支付
        this.nativeAndroid.setExternalInterface("doPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG,"请求支付:"+message);
                    // The message must hold at least nine comma-separated fields with an integer
                    // price at index 6, in this order: roleId, roleName, serverId, cpOrderId,
                    // goodName, goodDesc, money, serverName, feepoint suffix. No field may contain
                    // a comma. For "r1,Hero,s1,o9,Gem,Gems,6,S1,6" the feepoint is "com.sx.dm6".
                    String[] param = message.split(",");
                    PayParams.PreOrderParamBean preOrderParam = new PayParams.PreOrderParamBean();
                    //玩家角色ID
                    preOrderParam.roleId = param[0];
                    //玩家角色名字
                    preOrderParam.roleName = param[1];
                    //玩家区服ID
                    preOrderParam.serverId = param[2];
                    //订单号
                    preOrderParam.cpOrderId = param[3];
                    //商品名
                    preOrderParam.goodName = param[4];
                    //商品描述
                    preOrderParam.goodDesc = param[5];
                    //商品价格
                    preOrderParam.money = Integer.parseInt(param[6]);
                    //区服服务器名字
                    preOrderParam.serverName = param[7];
                    //客户端类型，Android为2
                    preOrderParam.clientType = Integer.parseInt(deviceType);
                    //自定义计费
                    preOrderParam.feepoint = feepointFlag+param[8];
                    // The feepoint id is always "0", and the extend parameter repeats the
                    // feepoint, so both carry the same text.
                    preOrderParam.feepointId = "0";
                    preOrderParam.cpExtendParam = preOrderParam.feepoint;
                    SdkApiManager.getInstance().doPay(MainActivity.this, preOrderParam, new PayManager.PayCallBackListener() {
                        @Override
                        public void onPayListener(int code, String msg) {
                            Log.d(TAG,"请求支付回调 CODE："+code+" msg:"+msg);
                            // Every pay result, success or not, reaches JavaScript as "Code=<code>
                            // Msg=<msg>" and JavaScript reads the outcome from the code.
                            nativeAndroid.callExternalInterface("reqPayCall","Code="+code+" Msg="+msg);
                        }
                    });
            }

        });

        //自定义数据上报
        this.nativeAndroid.setExternalInterface("customizeReport", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG,"自定义数据上报:"+message);
                // The device id is put first, so any later key in the message is added after it.
                HashMap<String, Object> eventMap = new HashMap<>();
                //注册设备ID
                eventMap.put("deviceId",deviceId);
                // The first field names the event and each later field is a key:value pair. For
                // "levelUp,lv:5,zone:2" the event is levelUp and the map holds deviceId, lv="5"
                // and zone="2". Every value stays a string.
                String[] arrMsg = message.split(",");
                //事件名称
                String eventName = arrMsg[0];
                for(int i=1;i<arrMsg.length;i++){
                    //参数解析
                    String[] argsMsg = arrMsg[i].split(":", 2);
                    // A pair without ":" gets an empty value. For "t:12:30" the value is "12:30".
                    // A "deviceId" key replaces the preset device id, because it is put later.
                    eventMap.put(argsMsg[0],argsMsg.length > 1 ? argsMsg[1] : "");
                }
                 // The finished map goes to Point.doCustomizeEvent with Point.APPFLYER as the
                 // channel argument; JavaScript gets no reply.
                 Point.doCustomizeEvent(MainActivity.this,Point.APPFLYER,eventName,eventMap);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of closing the activity. Cancel has no listener
        // and only closes the dialog. Confirm tells the SDK the game is exiting and finishes the
        // activity, which leads to onDestroy and System.exit.
        new AlertDialog.Builder(this).setMessage("您确认退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SdkApiManager.getInstance().doExitGame(MainActivity.this, true);
                        MainActivity.this.finish();
                    }
                }).show();
    }

}
