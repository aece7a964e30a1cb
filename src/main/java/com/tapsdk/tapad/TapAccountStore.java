/*
 * Reads the current TapTap account through the login service registered in ServiceManager and
 * returns its open id wrapped in a JSON object string.
 */
package com.tapsdk.tapad;

import com.taptap.sdk.login.api.LoginService;
import com.taptap.sdk.login.api.model.TapTapAccount;
import com.taptap.sdk.servicemanager.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in player's account as JSON ({"openid": ..}); "" when nobody is signed in. */
public final class TapAccountStore {
    private TapAccountStore() {}

    public static String getAccount() {
        LoginService login = (LoginService) ServiceManager.getService(LoginService.class);
        // A missing login service counts the same as nobody being signed in.
        TapTapAccount account = login != null ? login.getCurrentTapAccount() : null;
        if (account == null) return "";
        try {
            return new JSONObject().put("openid", account.getOpenId()).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
