// Stands in for the sign-in module: a LoginService whose current account is a fixed player.
package standin;

import com.taptap.sdk.login.api.LoginService;
import com.taptap.sdk.login.api.model.TapTapAccount;

public final class StandInLogin implements LoginService {
    public volatile TapTapAccount account;

    public StandInLogin(String openId) {
        account = new TapTapAccount(openId);
    }

    @Override
    public TapTapAccount getCurrentTapAccount() {
        return account;
    }
}
