/*
 * Greets the user with the loginName extra and, when the English button is tapped, replaces itself
 * with Activity_Privacy. The language listener and HuddleInterface callbacks have empty bodies, so
 * calls to them change nothing.
 */
package com.pelvabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvabex.adapter.LanguageAdapter;
import com.pelvabex.util.HuddleInterface;

public class ActivityLanguageSelection extends BaseAppCompatActivity implements LanguageAdapter.LanguageSelectionListener, HuddleInterface {
    ListView listview;

    private Intent intent;
    private Context context;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_language_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
        setToolbarTitle(getResources().getString(R.string.language_selection_title));

        context = this;

        TextView textViewSubmitEnglish = (TextView) findViewById(R.id.textViewSubmitEnglish);
        TextView textViewUsername = (TextView) findViewById(R.id.textViewUsername);

        String name = getIntent().getStringExtra("loginName");
        // A missing loginName extra is concatenated as "null".
        textViewUsername.setText("Hello, " + name + ".");

        textViewSubmitEnglish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // finish before startActivity takes this screen off the back stack.
                intent = new Intent(context, Activity_Privacy.class);
                finish();
                startActivity(intent);
            }
        });


    }

    @Override
    public void onLanguageSelected(boolean isChanged) {

    }

    @Override
    public void doInBackground(String url) {

    }

    @Override
    public void onPreExecute(String url) {

    }

    @Override
    public void postExecute(String result) {

    }
}
