/*
 * Connects the game's platform layer to a payment-center SDK. setup reads two manifest meta-data
 * values, initialises PaymentCenterInstance with them, registers this object as the SDK's login
 * listener and then reports that init is complete through GameAPI. Login is asynchronous: login()
 * only opens the SDK's login screen, and the result arrives later in onLoginFinish, which turns
 * the SDK bundle into a JSON response for loginListener. Purchases and update links are launched
 * on the current activity. Logout results reaching onLoginOut are only logged.
 */
package com.cyverex.androidmumayi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mumayi.paymentcenter.business.dao.onLoginListener;
import com.mumayi.paymentcenter.business.factory.UserDataFactory;
import com.mumayi.paymentcenter.dao.dao.IFindDataCallback;
import com.mumayi.paymentcenter.ui.PaymentCenterInstance;
import com.mumayi.paymentcenter.ui.PaymentPayContro;
import com.mumayi.paymentcenter.util.PaymentLog;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidMumayiService extends PlatformService implements onLoginListener {

    private String appkey;
    private String appname;


    @Override
    public String getPlatformPrefix() {
        return "MMY_";
    }

    @Override
    public void setup(Activity _parent, ActionListener listener) {
        parent = _parent;
        initListener = listener;
        //初始化魔游
        try {
            // GET_META_DATA is required, because without it ai.metaData is not filled in. If the
            // package lookup throws, the trace is printed and appkey and appname keep their
            // current values (null on first setup), which are then passed to initial.
            ApplicationInfo ai = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
            //读取AndroidManifest.xml里的多个meta-data
            appkey = ai.metaData.getString("appkey");
            appname = ai.metaData.getString("appname");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PaymentCenterInstance pcf = PaymentCenterInstance.getInstance(parent);
        pcf.initial(appkey, appname);
        pcf.setTestMode(false);
        // Registering this object sends the SDK's login and logout results to onLoginFinish and
        // onLoginOut.
        pcf.setListeners(this);

        //响应初始化完毕事件
        GameAPI.outputResponse(19, null, initListener);
    }

    @Override
    public String login(JSONObject data, ActionListener listener) {
        // checkData opens the SDK login UI before the base login runs. The user data arrives later
        // in onLoginFinish, not in this method's return value.
        checkData();

        return super.login(data, listener);
    }

    @Override
    public String logout(JSONObject data, ActionListener listener) {
        return super.logout(data, listener);

    }


    @Override
    public String purchase(final StoreItem item, ActionListener listener) {
            // The SDK pay screen is opened on the UI thread, so purchase returns null at once. The
            // listener parameter is not used by this method.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
            public void run() {
            List<String> enablepaytypelist = new ArrayList<String>();
            PaymentCenterInstance pcf = PaymentCenterInstance.getInstance(getCurrentActivity());
            PaymentPayContro pay = pcf.getPayApi();
            // getTotalPrice(item)+"" passes the total as its string form. The custom info built
            // from the item and an empty list go along with it.
            pay.pay(getCurrentActivity(), item.getName(), getTotalPrice(item)+"", formatDataCustomInfo(item) , "3", enablepaytypelist);
            }

        });
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onLoginFinish(Bundle bundle) {
        // A null bundle sends nothing to the game, so loginListener gets no response in that case.
        if (bundle != null) {
            String state = bundle.getString("login_state");
            String uid;
            // Only a login_state of exactly "success" counts. A missing state, or any other value,
            // takes the failure branch with code 1.
            if (state != null && state.equals("success")) {
                String nickname = bundle.getString("uname");
                uid = bundle.getString("uid");
                String token = bundle.getString("token");
                String session = bundle.getString("session");
                PaymentLog.getInstance().d("成功");
                // The login time passed here is the current epoch milliseconds as a string, for
                // example "1234567890123".
                JSONObject data = formatDataLoginData(token, uid, nickname, System.currentTimeMillis() + "", session, "4", 1, getPlatformPrefix(), "", "", "");
                // 下面将用户信息传递给游戏
                JSONObject jo = formatCppData(0, data);
                // Both branches answer with response 13: code 0 with data on success, code 1 with
                // null on failure.
                GameAPI.outputResponse(13, jo, loginListener);
            } else {
                // 登录失败，给游戏失败的数据
                JSONObject jo = formatCppData(1, null);
                GameAPI.outputResponse(13, jo, loginListener);

            }
        }
    }


    @Override
    public void onLoginOut(String loginOutVal) {
        try {
            // getString throws JSONException when a key is missing. A "success" payload that lacks
            // uid or uname therefore ends in the catch below and is logged as an error instead of
            // as a logout.
            JSONObject json = new JSONObject(loginOutVal);
            String code = json.getString("loginOutCode");
            if (code.equals("success")) {
                String uid = json.getString("uid");
                String nickname = json.getString("uname");
                PaymentLog.getInstance().d("注销帐号:" + nickname + "成功噢>> uid:" + uid);
            } else {
                PaymentLog.getInstance().d("注销失败>>" + loginOutVal);
            }

        } catch (JSONException e) {
            Log.e("MainActivity", e.getMessage(), e);
        }
    }

    /**
     * 退出游戏接口，向游戏回调登录失败
     */
    @Override
    public String onExit(JSONObject arg, ActionListener exitListener) {
        // The game receives code 1 on response 13 before the base exit handling runs.
        JSONObject jo = formatCppData(1, null);
        GameAPI.outputResponse(13, jo, loginListener);
        return super.onExit(arg, exitListener);
    }

    /**
     * Opens the SDK's login once, also for a stored user (uname, uid and token all set), whose uname
     * and uid are logged first.
     */
    public void checkData() {

        //判断本地是否存有玩家的信息
        UserDataFactory.createDataControllerFactory(getCurrentActivity()).getUser(new IFindDataCallback() {
            // The lookup result arrives in this callback, so the login screen opens only after the
            // stored-user check finishes, not when checkData returns.
            @Override
            public void onFindDataFinish(String uname, String uid, String token) {
                //已经登录过，由SDK登录
                if (uname != null && uid != null && token != null) {
                    PaymentLog.getInstance().d("uname>>" + uname + "   uid>>" + uid);
                    PaymentCenterInstance.getInstance(getCurrentActivity()).go2Login(getCurrentActivity());
                } else {
                    //没有登录，直接弹框到登录界面
                    PaymentCenterInstance pcf = PaymentCenterInstance.getInstance(getCurrentActivity());
                    pcf.go2Login(getCurrentActivity());
                }
            }
        });

    }

    public void userCenter() {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String forceUpdateApp(JSONObject infoObj, ActionListener listener) {
        // optString gives "" when "updateUrl" is absent, and then nothing is opened.
        String updateUrl = infoObj.optString("updateUrl");
        if (updateUrl.isEmpty())
            return "";
        // Any non-empty string is parsed as-is, and ACTION_VIEW lets the system choose an app for
        // that URI. If no app can handle it, startActivity throws ActivityNotFoundException. The
        // method returns "" in every case.
        Uri uri = Uri.parse(updateUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(it);
        return "";
    }


}
