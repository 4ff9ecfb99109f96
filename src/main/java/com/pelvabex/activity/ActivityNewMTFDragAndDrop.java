/*
 * Shows one match-the-following question built from a JSON literal parsed by Gson into MTFModel.
 * The question text goes into a TextView; the LEFT options fill a fixed list, and the RIGHT
 * options fill a second list. ItemTouchHelper, with an ItemMoveCallback wrapping the right-hand
 * adapter, lets the user drag the right-hand rows into a new order.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.pelvabex.adapter.MtfLeftAdapter;
import com.pelvabex.adapter.MtfRightAdapter;
import com.pelvabex.callback.ItemMoveCallback;
import com.pelvabex.model.MTFModel;
import com.google.gson.Gson;

public class ActivityNewMTFDragAndDrop extends BaseActivity {

    /**
     * Sample question with five LEFT options and the same five in reverse order in RIGHT, each
     * carrying an id; displayUI parses an identical literal.
     */
    private static final String JSON = "{\"MESSAGE\":\"thoughtmatch\",\"EXPIRE\":10,\"ID\":674570,\"QUESTION\":\"text-match the following\",\"TITLE\":\"Match the following(MTF)\",\"LEFT_TYPE\":\"T\",\"RIGHT_TYPE\":\"T\",\"NO_OF_ROWS\":5,\"LEFT\":[{\"option\":\"One\",\"id\":1},{\"option\":\"Two\",\"id\":2},{\"option\":\"Three\",\"id\":3},{\"option\":\"Four\",\"id\":4},{\"option\":\"Five\",\"id\":5}],\"RIGHT\":[{\"option\":\"Five\",\"id\":5},{\"option\":\"Four\",\"id\":4},{\"option\":\"Three\",\"id\":3},{\"option\":\"Two\",\"id\":2},{\"option\":\"One\",\"id\":1}],\"DATE\":\"2019-07-09 11:25:26\",\"MESSAGEID\":1180,\"SHUFFLE\":\"N\",\"CHECKANS\":\"N\",\"intent\":\"test\",\"subject\":\"Test\",\"weightage\":\"100.00\",\"EXPIRYDATE\":\"2019-07-19 11:24:27\",\"SCHEDULETIME\":\"2019-07-09 11:24:27\",\"EXPLANATION\":null}";
    public static final String TAG = "ActivityNewMTFDragAndDrop";
    RecyclerView recyclerViewLeft;
    RecyclerView recyclerViewRight;
    TextView txtQuestion;

    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mtf_drag_drop);
        setStatusAndNavigationBarColor();
        initialiseUI();
        // initialiseUI must run first, because displayUI writes into the views it looks up.
        displayUI();
    }

    private void initialiseUI() {
        recyclerViewLeft = (RecyclerView) findViewById(R.id.recycler_left);
        recyclerViewRight = (RecyclerView) findViewById(R.id.recycler_right);
        txtQuestion = (TextView) findViewById(R.id.txt_mtf_question);

    }

    private void displayUI() {
        String jsonDuplicate = "{\"MESSAGE\":\"thoughtmatch\",\"EXPIRE\":10,\"ID\":674570,\"QUESTION\":\"text-match the following\",\"TITLE\":\"Match the following(MTF)\",\"LEFT_TYPE\":\"T\",\"RIGHT_TYPE\":\"T\",\"NO_OF_ROWS\":5,\"LEFT\":[{\"option\":\"One\",\"id\":1},{\"option\":\"Two\",\"id\":2},{\"option\":\"Three\",\"id\":3},{\"option\":\"Four\",\"id\":4},{\"option\":\"Five\",\"id\":5}],\"RIGHT\":[{\"option\":\"Five\",\"id\":5},{\"option\":\"Four\",\"id\":4},{\"option\":\"Three\",\"id\":3},{\"option\":\"Two\",\"id\":2},{\"option\":\"One\",\"id\":1}],\"DATE\":\"2019-07-09 11:25:26\",\"MESSAGEID\":1180,\"SHUFFLE\":\"N\",\"CHECKANS\":\"N\",\"intent\":\"test\",\"subject\":\"Test\",\"weightage\":\"100.00\",\"EXPIRYDATE\":\"2019-07-19 11:24:27\",\"SCHEDULETIME\":\"2019-07-09 11:24:27\",\"EXPLANATION\":null}";
        Gson gson = new Gson();
        MTFModel pojo = null;
        //convertJson to gson object
        pojo = gson.fromJson(jsonDuplicate, MTFModel.class);
        //Display UI
        if (pojo != null) {
            txtQuestion.setText(pojo.getQUESTION());
            // Both adapters receive the side's type value, "T" in this sample, alongside the
            // option list.
            MtfLeftAdapter adapter = new MtfLeftAdapter(pojo.getLEFT(), pojo.getLEFT_TYPE());
            MtfRightAdapter adapter2 = new MtfRightAdapter(pojo.getRIGHT(), ActivityNewMTFDragAndDrop.this, pojo.getRIGHT_TYPE());
            //====================RECYCLER LEFT===========================
            recyclerViewLeft.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerViewLeft.setLayoutManager(layoutManager);
            recyclerViewLeft.setItemAnimator(new DefaultItemAnimator());
            recyclerViewLeft.setAdapter(adapter);
            //=======================================================

            recyclerViewRight.setHasFixedSize(true);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(ActivityNewMTFDragAndDrop.this);
            recyclerViewRight.setLayoutManager(layoutManager1);
            // A cache of 20 views is larger than the five rows in the sample, so no right-hand row
            // view is rebound during dragging.
            recyclerViewRight.setItemViewCacheSize(20);
            recyclerViewRight.setDrawingCacheEnabled(true);
            recyclerViewRight.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // drag-and-drop reordering for the right-hand list
            ItemMoveCallback callback = new ItemMoveCallback(adapter2);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(recyclerViewRight);
            recyclerViewRight.setAdapter(adapter2);
        }
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_new_mtf_drag_drop;
    }


    /**
     * Public, returns void and takes one View, the signature an android:onClick layout attribute
     * requires.
     */
    public void onSubmitClicked(View aView) {
    }

}
