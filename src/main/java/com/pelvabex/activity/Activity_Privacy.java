/*
 * Shows the privacy policy text from an asset file and lets the user go on only after ticking the
 * acceptance box. Accepting saves "privacy" = true in shared preferences and then routes on
 * AppUtils.checkForTheFirstTimeUser. It opens the home screen when that returns true, and
 * otherwise the password reset screen with the stored USER_MOBILE. Back closes every activity in
 * the task.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.util.AppUtils;
import com.pelvabex.util.CommonDataUtil;

import java.io.DataInputStream;
import java.io.InputStream;

public class Activity_Privacy extends BaseAppCompatActivity {

    private TextView txt_submit;
    private CheckBox chk_privacy_policy;
    private static final String PRIVACY_POLICY_FILE_NAME = "privacy_policy_content.txt";
    private Context context;
    private Intent intent;
    private TextView txt_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txt_submit = findViewById(R.id.txt_submit);
        txt_content = findViewById(R.id.txt_content);
        chk_privacy_policy = findViewById(R.id.chk_privacy_policy);
        hideToolBarTitle();
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getString(R.string.privacy_policy_title));
        context = this;
        // Submit starts disabled, and the checkbox listener below keeps its enabled state equal to
        // the box's checked state.
        if(txt_submit!=null)
            txt_submit.setEnabled(false);
        loadDataFromAsset();
        chk_privacy_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    txt_submit.setEnabled(true);
                }else {
                    txt_submit.setEnabled(false);
                }

            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chk_privacy_policy.isChecked()){
                    CommonDataUtil.share_prafernce_save_boolean(Activity_Privacy.this,"privacy",true);
                    if(AppUtils.checkForTheFirstTimeUser(Activity_Privacy.this)) {
                        intent = new Intent(context, ActivityHome.class);
                    }else {
                        intent = new Intent(context, ActivityPasswordReset.class);
                        // Passes the stored mobile number, or an empty string when the lookup
                        // returns null.
                        intent.putExtra("USER_MOBILE", CommonDataUtil.share_prafernce_get(context,"USER_MOBILE","")!=null?CommonDataUtil.share_prafernce_get(context,"USER_MOBILE",""):"");

                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please accept.",Toast.LENGTH_SHORT).show();
                }
                // finish() only marks the activity for closing, so startActivity on the next line
                // still runs during the same click.
                finish();
                startActivity(intent);
            }
        });
    }

    private void loadDataFromAsset(){
        // Any failure while opening or reading the asset is printed, and txt_content keeps its
        // layout text.
        try {
            InputStream is = getAssets().open(PRIVACY_POLICY_FILE_NAME);

            // The buffer is sized from available(), and readFully fills exactly that many bytes,
            // which are then decoded with the platform default charset.
            int size = is.available();

            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);

            is.close();
            String text = new String(buffer);
            txt_content.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // finishAffinity closes this activity and every activity below it in the same task, not
        // just this screen.
        finishAffinity();
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_privacy;
    }
}
