/*
 * Builds its two-button layout in code. Each button stores its login type on the NKBrataDex
 * singleton and then calls qqLogin on it, so the singleton must be an SDKTX or the click throws
 * ClassCastException. Registering as the current activity in onCreate is paired with
 * restoreGameActivity in onDestroy.
 */
package com.miririx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The login picker SDKTX.showLoginActivity opens (request 101): QQ or WeChat. While it is shown it
 * is the SDK's current activity; handleLogin finishes it once the server login succeeds.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NKBrataDex.getInstance().setCurrentActivity(this);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(loginButton("QQ登录", NKConsts.QQ));
        layout.addView(loginButton("微信登录", NKConsts.WECHAT));
        setContentView(layout);
    }

    /**
     * loginType is final so the click listener can capture it. Both buttons run this code and
     * differ only in label and NKConsts value.
     */
    private Button loginButton(String text, final String loginType) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NKBrataDex sdk = NKBrataDex.getInstance();
                sdk.setTencentLoginType(loginType);
                ((SDKTX) sdk).qqLogin();
            }
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        // The player backed out: the picker may be opened again by the next login.
        ((SDKTX) NKBrataDex.getInstance()).setOpenedLoginActivity(false);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        NKBrataDex.getInstance().restoreGameActivity();
        super.onDestroy();
    }
}
