/*
 * Collects three whole-number percentages for verbal, vocal and visual, and accepts them only when
 * they add up to exactly 100. onCreate applies the Helvetica asset typeface to the labels and
 * button, hides the action bar and wires the submit listener. That listener checks the input in a
 * fixed order: empty fields first, then number parsing, then the total. A valid entry writes
 * isVisitedEP1 = "yes" into MyPrefs and closes the screen; the entered values themselves are kept
 * only in fields. The back key instead closes this screen and the Activity_ExecutivePresence.ep
 * instance, then opens ActivityLearn.
 */
package com.pelvabex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_EP1 extends BaseActivity {
    // SharedPreferences
    private static final String MyPREFERENCES = "MyPrefs";

    private EditText mValue1;
    private EditText mValue2;
    private EditText mValue3;
    /**
     * Parsed values, held only in these fields while the click listener checks their sum.
     */
    private int value1;
    private int value2;
    private int value3;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView epHeader= (TextView)findViewById(R.id.epHeader);
        // Loaded once per onCreate and shared by every text view styled below.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"helvetica-neue-medium.ttf");
        epHeader.setTypeface(typeface);
        if (getActionBar() != null) {

            getActionBar().hide();
        }
        TextView txtContent=(TextView)findViewById(R.id.txtContent);
        txtContent.setTypeface(typeface);
        TextView txt_verbal = (TextView) findViewById(R.id.txt_verbal);
        TextView txt_vocal = (TextView) findViewById(R.id.txt_Vocal);
        TextView txt_visual = (TextView) findViewById(R.id.txt_Visual);

        txt_verbal.setTypeface(typeface);
        txt_vocal.setTypeface(typeface);
        txt_visual.setTypeface(typeface);

        mValue1 = (EditText) findViewById(R.id.edt_Verbal);
        mValue2 = (EditText) findViewById(R.id.edt_Vocal);
        mValue3 = (EditText) findViewById(R.id.edt_Visual);

        TextView btnSubmit = (TextView) findViewById(R.id.btn_EP1Submit);
        btnSubmit.setTypeface(typeface);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Recolors the top bar on every tap, before any validation, so it changes even
                // when the input is then rejected.
                RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.mindgame_top_bar);
                topBarLayout.setBackgroundResource(getCustomActionBarColor());

                // Checks run in field order and stop at the first empty one, so only one toast
                // appears per tap.
                if (TextUtils.isEmpty(mValue1.getText().toString())) {
                    Toast.makeText(Activity_EP1.this,
                            "Verbal should not be empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mValue2.getText().toString())) {
                    Toast.makeText(Activity_EP1.this,
                            "Vocal should not be empty", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mValue3.getText().toString())) {
                    Toast.makeText(Activity_EP1.this,
                            "Visual should not be empty", Toast.LENGTH_SHORT).show();
                } else {
                    // Whitespace is trimmed before parsing, so a field of only spaces passes the
                    // empty check above but fails here; text such as "12.5" also lands in the
                    // catch, and the tap ends without touching preferences.
                    try {
                        value1 = Integer.parseInt(mValue1.getText().toString().trim());
                        value2 = Integer.parseInt(mValue2.getText().toString().trim());
                        value3 = Integer.parseInt(mValue3.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(Activity_EP1.this,
                                "Please enter whole numbers only", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only the total is checked. For example, 50 + 30 + 20 = 100 is accepted,
                    // while 50 + 30 + 25 = 105 takes the second branch; each field on its own may
                    // hold any int that parseInt accepts.
                    int sum = value1 + value2 + value3;
                    if (sum < 100) {
                        Toast.makeText(getApplicationContext(), "The sum must be equal to 100", Toast.LENGTH_SHORT).show();
                    } else if (sum > 100) {
                        Toast.makeText(getApplicationContext(), "The sum should not exceed 100", Toast.LENGTH_SHORT).show();
                    } else {

                        SharedPreferences shared = getSharedPreferences(MyPREFERENCES,
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = shared.edit();
                        // commit writes synchronously, so the flag is stored before finish()
                        // closes the screen.
                        editor.putString("isVisitedEP1", "yes");
                        editor.commit();
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutResource() {
        // Overrides the base class hook with the layout for this screen.
        return R.layout.activity_ep1;
    }

    // when device back button is pressed
    @Override
    public void onBackPressed() {
        // Closes this screen and the Executive Presence screen held in the static ep field, then
        // opens ActivityLearn as a new task.
        super.onBackPressed();

        finish();


        // The null check skips the call when no instance is held.
        if (Activity_ExecutivePresence.ep != null) {
            Activity_ExecutivePresence.ep.finish(); // closing the activity
        }

        Intent mainIntent = new Intent(getApplicationContext(),
                ActivityLearn.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);

    }

}
