/*
 * Adapts a game-center SDK to the PlatformService contract. setup reads appkey and secret from
 * manifest meta-data, configures GameCenterSettings, initialises GameCenterSDK and reports
 * success. Login chains two SDK calls, doLogin and then doGetUserInfo. Only after both succeed
 * does it build login data from the user id and the split access-token string and send it to
 * loginListener. The hasLogin flag, set by that chain, decides whether onGameResume shows the SDK
 * sprite. Pause and logout always dismiss the sprite.
 */
package com.cyverex.androidoppo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.gamecenter.open.api.PayInfo;
import com.nearme.oauth.model.UserInfo;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.UUID;

import org.json.JSONObject;

public class AndroidOppoService extends PlatformService {

    private String appkey;
    private String secret;
    /**
     * Becomes true only after user info has been fetched. It becomes false again when doLogin
     * fails or on logout.
     */
    private boolean hasLogin = false;
    @Override
    public String getPlatformPrefix() {
        return "OPPO_" ;
    }

    @Override
    public void setup(Activity _parent, ActionListener listener) {
        parent = _parent;
        initListener = listener;
        //初始化OPPO
        appkey = RayMetaUtil.getMetaValue(parent, "appkey", "string");
        secret = RayMetaUtil.getMetaValue(parent, "secret", "string");
        // The anonymous subclass overrides the two callbacks with empty bodies, so forced re-login
        // and a cancelled forced upgrade get no handling in this class.
        GameCenterSettings setting = new GameCenterSettings(appkey, secret){
            @Override
            public void onForceReLogin() {

            }

            @Override
            public void onForceUpgradeCancel() {

            }
        };
        // These are static fields on GameCenterSettings, so they apply class-wide rather than to
        // the setting object. They are assigned before GameCenterSDK.init is called.
        GameCenterSettings.isDebugModel = true;
        GameCenterSettings.isOritationPort = true;
        GameCenterSettings.rate = "8";
        GameCenterSDK.init(setting, parent);
        //响应初始化完毕事件
        JSONObject ret = formatCppData(0, null);
        GameAPI.outputResponse(19, ret, initListener);
    }

    @Override
    public String onGameResume() {
        // The SDK context is refreshed to the current activity on every resume, before the sprite
        // is shown for a logged-in user.
        GameCenterSDK.setmCurrentContext(getCurrentActivity());
        if (hasLogin){
            GameCenterSDK.getInstance().doShowSprite(getCurrentActivity());
        }
        return super.onGameResume();
    }
    @Override
    public String onGamePause() {
        // The sprite is dismissed on every pause, whether or not a user is logged in.
        GameCenterSDK.getInstance().doDismissSprite(getCurrentActivity());
        return super.onGamePause();
    }
    @Override
    public String login(JSONObject data, final ActionListener listener) {
        // doLogin runs on the UI thread and login returns null at once. The listener parameter is
        // unused; results go to loginListener.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameCenterSDK.getInstance().doLogin(new ApiCallback() {
                    @Override
                    public void onSuccess(String content, int code) {
                        // 获取用户信息
                        GameCenterSDK.getInstance().doGetUserInfo(new ApiCallback() {
                            @Override
                            public void onSuccess(String content, int code) {
                                // UserInfo is built from the content string passed to the second
                                // callback, and its id becomes the uid.
                                UserInfo info = new UserInfo(content);
                                String userId = info.id;//sdk内部提供
                                String oauthResult = GameCenterSDK.getInstance().doGetAccessToken();
                                // The token string is split on "&" and then on "=". For
                                // "k1=abc&k2=def" the token is "abc" and the secret is "def", so
                                // the first pair must hold the token and the second the secret.
                                String[] splitResults=oauthResult.split("&");
                                String oauth_token=splitResults[0].split("=")[1];
                                String oauth_token_secret=splitResults[1].split("=")[1];
                                JSONObject loginData = formatDataLoginData(oauth_token, userId, "", "", oauth_token_secret, "4", 1, getPlatformPrefix(), "", "", "");
                                JSONObject ret = formatCppData(0, loginData);
                                GameAPI.outputResponse(13, ret, loginListener);
                                // The sprite is shown and hasLogin is set only after the success
                                // response is sent.
                                GameCenterSDK.getInstance().doShowSprite(getCurrentActivity());
                                hasLogin = true;
                            }
                            @Override
                            public void onFailure(String content, int code) {
                                // A failed user-info fetch reports code 1 and leaves hasLogin as
                                // it was.
                                JSONObject ret = formatCppData(1, null);
                                GameAPI.outputResponse(13, ret, loginListener);
                            }
                        }, getCurrentActivity());
                    }
                    @Override
                    public void onFailure(String content, int code) {
                        // 登录失败，向游戏回调失败
                        JSONObject ret = formatCppData(1, null);
                        GameAPI.outputResponse(13, ret, loginListener);
                        hasLogin = false;
                    }
                }, getCurrentActivity());
            }
        });
        return null;
    }

    @Override
    public String purchase(final StoreItem item, ActionListener listener) {
        // The order is built and submitted on the UI thread. purchase returns null before the
        // payment screen appears.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order id is the item's server timestamp followed directly by a random UUID,
                // for example "12345" plus a 36-character UUID string. Two purchases with the same
                // timestamp therefore still get different ids.
                PayInfo payInfo = new PayInfo(item.getServerTimestamp()+"" +UUID.randomUUID(), formatDataCustomInfo(item), 1);
            	payInfo.setProductDesc(item.getDescription());
                payInfo.setProductName(item.getName());
                payInfo.setCallbackUrl("http://pay.gamestudio.example/api/index.php/androidoppopay");
                GameCenterSDK.getInstance().doNormalKebiPayment(new ApiCallback() {
                    @Override
                    public void onSuccess(String content, int code) {
                    }
                    @Override
                    public void onFailure(String content, int code) {

                    }
                }, payInfo, getCurrentActivity());
            }
        });
        return null;
    }

    @Override
    public String logout(JSONObject data, ActionListener listener) {
        // Dismissing the sprite and clearing hasLogin before the base logout keeps a later resume
        // from showing the sprite again.
        GameCenterSDK.getInstance().doDismissSprite(getCurrentActivity());
        hasLogin = false;
        return super.logout(data, listener);
    }


    @Override
    public void destroy() {
    }

    @Override
    public String forceUpdateApp(JSONObject infoObj, ActionListener listener) {
        // An absent or empty updateUrl returns "" without opening anything. Otherwise the URI is
        // opened with ACTION_VIEW on the current activity.
        String updateUrl = infoObj.optString("updateUrl");
        if (updateUrl.isEmpty())
            return "";
        Uri uri = Uri.parse(updateUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(it);
        return "";
    }
}
