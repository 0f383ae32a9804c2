/*
 * Stand-in for the outside sign-in service: an account name and a button. It stores a signed-in
 * user with that account name (the server knows staff by it) and its avatar address, and closes.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veldania.huap.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.utils.SYUserManager;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = ((EditText) findViewById(R.id.login_account)).getText().toString().trim();
                // An empty or blank account does nothing and the screen stays open.
                if (account.length() == 0) return;
                User user = new User();
                user.userType_$eq("1");
                user.name_$eq(account);
                user.userName_$eq(account);
                user.token_$eq(account);
                user.image_$eq(UrlConfig.HOST + "img/avatar-" + account + ".png");
                // hashCode may be negative; the mask clears the sign bit, so the id is 0 to
                // 2147483647 (hashCode -1 gives 2147483647). The same account always gives the
                // same id.
                user.userId_$eq(account.hashCode() & 0x7fffffffL);
                SYUserManager.getInstance().setUser(user);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
