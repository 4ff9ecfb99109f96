/*
 * Shows a transparent confirmation window whose logout button signs the user out through
 * DataUtil.logout, then wipes stored preferences and opens ActivityLogin. clearSharedPreferences
 * first removes the login keys, then clears and deletes every preferences file in the app's
 * shared_prefs directory.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.util.DataUtil;

import java.io.File;

public class ActivityLogout extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Portrait orientation is requested only below API level 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            //Set a background for this window which is entirely transparent
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // An outside touch does not close the window, so the user must use the logout button
            // or back.
            setFinishOnTouchOutside(false);

            TextView txtLogout = (TextView) findViewById(R.id.txt_Logout);
            txtLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataUtil.logout(getBaseContext());
                    clearSharedPreferences(getBaseContext());

                    Intent login = new Intent(getBaseContext(), ActivityLogin.class);
                    // Flags set to 0, so no task or back-stack flags are applied to the login
                    // launch.
                    login.setFlags(0);
                    finish();
                    startActivity(login);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes USERID, COMPANYID and new_login from the default preferences, then empties every
     * file in shared_prefs, including MyPrefs. After a one-second pause, the files themselves are
     * deleted.
     */
    private static void clearSharedPreferences(Context ctx) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            String prefUserKey = "USERID";
            pref.edit().remove(prefUserKey).apply();

            String prefCompanyID = "COMPANYID";
            pref.edit().remove(prefCompanyID).apply();

            String prefNewLogin = "new_login";
            pref.edit().remove(prefNewLogin).apply();

            File dir = new File(ctx.getFilesDir().getParent() + "/shared_prefs/");
            // list() returns null if the directory does not exist; the loop then throws, and the
            // outer catch only logs it.
            String[] children = dir.list();
            for (String aChildren : children) {
                ctx.getSharedPreferences(aChildren.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().apply();
            }
            try {
                // apply() writes to disk asynchronously, and this one-second pause on the calling
                // thread lets those writes land before the files are deleted.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (String aChildren : children) {
                new File(dir, aChildren).delete();
            }

            MyApplication application = new MyApplication();
            application.setCompanyId(null);
            application.setUserId(null);
            application.setUserName(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.logout;
    }
}
