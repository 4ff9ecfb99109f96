package com.prinodex.braintease;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.leuwint.seek.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the screen of a river-crossing puzzle. Tapping a character boards or unloads it under
 * the pairing rules shown in the toasts, and the button starts a crossing animation chosen by
 * screen size, phase and passenger count.
 */
public class GamePlay extends Activity {

    /**
     * This is the bank state of each character, kept by its tap handler. 0 is the start value and
     * is restored on unloading at the start bank. 1 is set when the character is dropped at the
     * finish flag. 2 marks boarding on the finish side, which the girls never reach.
     */
    private Integer dadPosition = 0;
    private Integer mamPosition = 0;
    private Integer boy1Position = 0;
    private Integer boy2Position = 0;
    private Integer girl1Position = 0;
    private Integer girl2Position = 0;
    private Integer policePosition = 0;
    private Integer thiefPosition = 0;
    /**
     * These are set to 1 when the character boards in phase 0. They make a later phase-0 tap
     * return that character to the start bank.
     */
    private  Integer dadAboard = 0;
    private Integer mamAboard = 0;
    private  Integer policeAboard = 0;

    /**
     * This holds the names of the characters in the boat. Tap handlers check it for seating rules,
     * and the button uses its size, 1 or 2, to pick a crossing routine. Names are matched with
     * equals, so spelling and case must match what the handlers check.
     */
    private List<String> playerNames;
    private int screenHeight;
    private int screenWidth;
    private ImageView dadView;
    private ImageView policeView;
    private ImageView imageFrame;
    private ImageView anchorView1;
    private ImageView anchorView2;
    private ImageView anchorView3;
    private ImageView anchorView4;
    private ImageView boatView;
    private ImageView startFlagView;
    private ImageView finishFlagView;
    /**
     * Flag coordinates are layout positions in the parent. Unloaded characters are placed at
     * offsets from them, such as (finishFlagLeft + 40, finishFlagTop - 70) for Boy1.
     */
    private int finishFlagTop;
    private int startFlagTop;
    Integer tickCount = 0;
    Integer moveCount = 0;
    Integer firstCounter = 0;
    Integer crossCount = 0;
    private String firstRole;
    private String secondRole;
    /**
     * These hold the boat's layout left and top, the anchor for every seat offset, for example
     * (baseX + 30, baseY - 100) for a boy boarding first.
     */
    private int baseX;
    private int baseY;
    private int finishFlagLeft;
    private int startFlagLeft;
    private int viewHeight;
    private int viewWidth;
    private int viewLeft;
    /**
     * Branches with phase 0 use boat seats and start-flag spots; branches with phase 1 use
     * finish-flag spots. The handlers only read it.
     */
    private Integer phase = 0;
    Integer count = 0;
    private Integer boatState = 0;
    private Integer displayWidth;
    private Integer displayHeight;
    private ImageView characterView;
    private ImageView secondCharView;
    private ImageView thiefView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_brain_tease);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        anchorView1 = (ImageView) findViewById(R.id.boy1);
        anchorView2 = (ImageView) findViewById(R.id.boy2);
        anchorView3 = (ImageView) findViewById(R.id.girl1);
        anchorView4 = (ImageView) findViewById(R.id.girl2);
        dadView = (ImageView) findViewById(R.id.dad);
        imageFrame = (ImageView) findViewById(R.id.mam);
        policeView = (ImageView) findViewById(R.id.police);
        thiefView = (ImageView) findViewById(R.id.thief);
        boatView = (ImageView) findViewById(R.id.boat);
        startFlagView = (ImageView) findViewById(R.id.start_flag);
        finishFlagView = (ImageView) findViewById(R.id.finish_flag);
        final Button button = (Button) findViewById(R.id.bt_lets_go);
        // Views are not laid out yet in onCreate, so these reads give 0. The layout listeners
        // below replace them once the flags are placed.
        finishFlagLeft = finishFlagView.getLeft();
        finishFlagTop = finishFlagView.getTop();
        startFlagLeft = startFlagView.getLeft();
        startFlagTop = startFlagView.getTop();
        // This uses the startFlagLeft read above, before any layout. The next layout pass assigns
        // the boat's left edge again.
        boatView.setLeft(startFlagLeft);


        // This runs after every layout pass and is not removed here, so finishFlagLeft and
        // finishFlagTop follow any relayout. Tap handlers read these fields, so a tap before the
        // first pass places characters relative to 0.
        finishFlagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finishFlagLeft = finishFlagView.getLeft();
                finishFlagTop = finishFlagView.getTop();

                ViewTreeObserver obs = finishFlagView.getViewTreeObserver();

            }
        });
        startFlagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startFlagLeft = startFlagView.getLeft();
                startFlagTop = startFlagView.getTop();

                ViewTreeObserver obs = startFlagView.getViewTreeObserver();

            }
        });

        // baseX and baseY come from the boat's layout box, which setX, setY and rotation do not
        // change, so the seat anchor stays put while characters and the boat are moved. Taps
        // before the first layout pass seat characters relative to 0.
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                baseX = boatView.getLeft();
                baseY = boatView.getTop();

            }
        });

        playerNames = new ArrayList<String>();


        anchorView1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // This is checked first, so with two aboard in phase 0 every tap on Boy1 gets this
                // message, including the tap that would unload him at the start bank. In phase 1
                // the seat count is not checked here.
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Mam")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Mam", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Boy2")) {
                    Toast.makeText(getApplicationContext(), "Two boys can't drive in the boat", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Girls", Toast.LENGTH_SHORT).show();
                } else {
                    // This wins over every later branch: in phase 0 an empty boat always takes
                    // Boy1 as the first passenger, even if boy1Position is 2.
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(baseX + 30);
                        anchorView1.setY(baseY - 100);
                        playerNames.add("Boy1");
                    }
                    else if(phase.equals(1) && boy1Position.equals(0)){
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(finishFlagLeft + 40);
                        anchorView1.setY(finishFlagTop - 70);
                        playerNames.remove("Boy1");
                        boy1Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(finishFlagLeft - 20);
                        anchorView1.setY(finishFlagTop + 0);
                        playerNames.add("Boy1");
                        boy1Position = 2;
                    }
                    else if(phase.equals(0) && boy1Position.equals(2)){
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(startFlagLeft - 90);
                        anchorView1.setY(startFlagTop - 40);
                        playerNames.remove("Boy1");
                        boy1Position = 0;
                    }
                    else if (phase.equals(1) && boy1Position.equals(1)){
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(finishFlagLeft - 50);
                        anchorView1.setY(finishFlagTop + 10);
                        playerNames.add("Boy1");
                    }
                    else if(phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(baseX + 70);
                        anchorView1.setY(baseY - 40);
                        playerNames.add("Boy1");
                    }
                        else{
                        int[] pos = new int[2];
                        anchorView1.getLocationOnScreen(pos);
                        anchorView1.setX(baseX + 70);
                        anchorView1.setY(baseY - 40);
                        playerNames.add("Boy1");
                        }
                }
            }

        });

        anchorView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The rules and branch order are the same as in the Boy1 handler, with Boy1 as the
                // barred partner.
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Mam")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Mam", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Boy1")) {
                    Toast.makeText(getApplicationContext(), " Two Boys can't travel drive the boat", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Girls", Toast.LENGTH_SHORT).show();
                } else {
                    if (playerNames.isEmpty()&& phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(baseX + 30);
                        anchorView2.setY(baseY - 100);
                        playerNames.add("Boy2");
                    }
                    else if(phase.equals(1) && boy2Position.equals(0)){
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(finishFlagLeft + 70);
                        anchorView2.setY(finishFlagTop - 60);
                        playerNames.remove("Boy2");
                        boy2Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(finishFlagLeft - 20);
                        anchorView2.setY(finishFlagTop + 0);
                        playerNames.add("Boy2");
                        boy2Position = 2;
                    }
                    else if(phase.equals(0) && boy2Position.equals(2)){
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(startFlagLeft - 110);
                        anchorView2.setY(startFlagTop - 40);
                        playerNames.remove("Boy2");
                        boy2Position = 0;
                    }
                    else if (phase.equals(1) && boy2Position.equals(1)){
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(finishFlagLeft - 50);
                        anchorView2.setY(finishFlagTop + 20);
                        playerNames.add("Boy2");
                        boy2Position = 0;
                    }
                    else if(phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(baseX + 70);
                        anchorView2.setY(baseY - 40);
                        playerNames.add("Boy2");
                    }
                    else{
                        int[] pos = new int[2];
                        anchorView2.getLocationOnScreen(pos);
                        anchorView2.setX(baseX + 70);
                        anchorView2.setY(baseY - 40);
                        playerNames.add("Boy2");
                    }
                }
            }

        });

        anchorView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Girls are barred from Dad, the other girl and either boy. Mam, Police and Thief
                // are not checked.
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Dad")) {
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Dad", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Two Girls can't drive the boat", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Boy1") || playerNames.contains("Boy2")) {
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Boys", Toast.LENGTH_SHORT).show();
                }
                else {


                    if (playerNames.isEmpty() && phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX((baseX + 20));
                        anchorView3.setY((baseY - 40));
                        playerNames.add("Girl1");
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();

                    }
                    else if(phase.equals(1) && girl1Position.equals(0)){
                        int[] pos = new int[2];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX(finishFlagLeft + 40);
                        anchorView3.setY(finishFlagTop);
                        playerNames.remove("Girl1");
                        girl1Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[3];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX(finishFlagLeft - 20);
                        anchorView3.setY(finishFlagTop + 0);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else if (phase.equals(1) && girl1Position.equals(1)){
                        int[] pos = new int[2];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX(finishFlagLeft - 50);
                        anchorView3.setY(finishFlagTop + 20);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else if(phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX(baseX + 70);
                        anchorView3.setY(baseY - 40);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else{
                        int[] pos = new int[2];
                        anchorView3.getLocationOnScreen(pos);
                        anchorView3.setX(baseX + 70);
                        anchorView3.setY(baseY - 40);
                        playerNames.add("Girl1");
                    }
                }
            }

        });

        anchorView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Dad")) {
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Dad", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Girl1")) {
                    Toast.makeText(getApplicationContext(), "Two Girls can't drive the boat", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Boy1") || playerNames.contains("Boy2")) {
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Boys", Toast.LENGTH_SHORT).show();
                }
                else {


                    if (playerNames.isEmpty() && phase.equals(0)) {
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(baseX + 20);
                        anchorView4.setY(baseY - 40);
                        playerNames.add("Girl2");
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();
                    }
                    else if (phase.equals(1) && girl2Position.equals(0)){
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(finishFlagLeft + 70);
                        anchorView4.setY(finishFlagTop );
                        playerNames.remove("Girl2");
                        girl2Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(finishFlagLeft - 20);
                        anchorView4.setY(finishFlagTop + 0);
                        playerNames.add("Girl2");
                        girl2Position = 0;
                    }
                    else if (phase.equals(1) && girl2Position.equals(1)){
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(finishFlagLeft - 50);
                        anchorView4.setY(finishFlagTop + 20);
                        playerNames.add("Girl2");
                        girl2Position = 0;
                    }
                    else if(phase.equals(1)) {
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(baseX + 70);
                        anchorView4.setY(baseY - 40);
                        playerNames.add("Girl2");
                    }
                    else{
                        int[] pos = new int[2];
                        anchorView4.getLocationOnScreen(pos);
                        anchorView4.setX(baseX + 70);
                        anchorView4.setY(baseY - 40);
                        playerNames.add("Girl2");
                    }
                }
            }

        });

        dadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The seat limit applies only while dadPosition is 0. With a full boat in phase 0,
                // Dad in state 2 can still be tapped off at the start bank.
                if (playerNames.size() > 1 && phase.equals(0) && dadPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Daddy can't travel with girls", Toast.LENGTH_SHORT).show();
                }
                else {


                    if (playerNames.isEmpty() && phase.equals(0)) {
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(baseX + 30);
                        dadView.setY(baseY - 70);
                        playerNames.add("Dad");
                        dadAboard = 1;
                    }
                    else if(phase.equals(1) && dadPosition.equals(0)){
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(finishFlagLeft + 100);
                        dadView.setY(finishFlagTop - 70);
                        playerNames.remove("Dad");
                        dadPosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(finishFlagLeft - 40);
                        dadView.setY(finishFlagTop + 0);
                        playerNames.add("Dad");
                        dadPosition = 2;
                    }
                    else if(phase.equals(0) && dadPosition.equals(2)){
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(startFlagLeft - 70);
                        dadView.setY(startFlagTop - 20);
                        playerNames.remove("Dad");
                        dadPosition = 0;
                    }
                    else if (phase.equals(1) && dadPosition.equals(1)){
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(finishFlagLeft - 70);
                        dadView.setY(finishFlagTop - 20);
                        playerNames.add("Dad");
                        dadPosition = 1;
                    }
                    else if (phase.equals(0) && dadAboard.equals(1)){
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(startFlagLeft - 70);
                        dadView.setY(startFlagTop - 20);
                        playerNames.remove("Dad");
                        dadPosition = 0;
                    }
                    else if(phase.equals(0)) {
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(baseX + 70);
                        dadView.setY(baseY - 70);
                        playerNames.add("Dad");
                        dadPosition = 0;
                        dadAboard = 1;
                    }
                    else{
                        int[] pos = new int[2];
                        dadView.getLocationOnScreen(pos);
                        dadView.setX(baseX + 70);
                        dadView.setY(baseY - 70);
                    }
                }
            }

        });


        imageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with Dad, the seat limit is skipped once mamPosition is not 0.
                if (playerNames.size() > 1 && phase.equals(0) && mamPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Boy1") || playerNames.contains("Boy2")) {

                    Toast.makeText(getApplicationContext(), "Mam can't travel with boys", Toast.LENGTH_SHORT).show();
                }
                else {


                    if (playerNames.isEmpty() && phase.equals(0)) {
                        imageFrame.setX((baseX + 20));
                        imageFrame.setY((baseY - 70));
                        playerNames.add("Mam");
                        mamAboard = 1;
                        Log.i("boatarray", "" + playerNames.toString());
                    }
                    else if(phase.equals(1) && mamPosition.equals(0)){
                        int[] pos = new int[2];
                        imageFrame.getLocationOnScreen(pos);
                        imageFrame.setX(finishFlagLeft + 120);
                        imageFrame.setY(finishFlagTop - 20);
                        playerNames.remove("Mam");
                        mamPosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        imageFrame.getLocationOnScreen(pos);
                        imageFrame.setX(finishFlagLeft - 20);
                        imageFrame.setY(finishFlagTop + 0);
                        playerNames.add("Mam");
                        mamPosition = 2;
                    }
                    else if(phase.equals(0) && mamPosition.equals(2)){
                        int[] pos = new int[2];
                        imageFrame.getLocationOnScreen(pos);
                        imageFrame.setX(startFlagLeft - 70);
                        imageFrame.setY(startFlagTop - 20);
                        playerNames.remove("Mam");
                        mamPosition = 0;
                    }
                    else if (phase.equals(0) && mamAboard.equals(1)){
                        int[] pos = new int[2];
                        imageFrame.getLocationOnScreen(pos);
                        imageFrame.setX(startFlagLeft - 70);
                        imageFrame.setY(startFlagTop -20);
                        playerNames.remove("Mam");
                        mamPosition = 0;
                    }
                    else if (phase.equals(1) && mamPosition.equals(1)){
                        int[] pos = new int[2];
                        imageFrame.getLocationOnScreen(pos);
                        imageFrame.setX(finishFlagLeft -50);
                        imageFrame.setY(finishFlagTop + 20);
                        playerNames.add("Mam");
                        mamPosition = 0;
                    }
                    else if(phase.equals(0)) {
                        imageFrame.setX(baseX + 70);
                        imageFrame.setY(baseY - 70);
                        playerNames.add("Mam");
                        mamAboard = 1;
                        mamPosition = 0;
                    }
                    else{
                        imageFrame.setX(baseX + 70);
                        imageFrame.setY(baseY - 70);
                        playerNames.add("Mam");
                    }
                }
            }

        });
        policeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Police has no companion rule, only the seat limit, and that limit is skipped
                // once policePosition is not 0.
                if (playerNames.size() > 1 && phase.equals(0) && policePosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else {


                    if (playerNames.isEmpty() && phase.equals(0)) {
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(baseX + 30);
                        policeView.setY(baseY - 80);
                        playerNames.add("Police");
                        policeAboard = 1;
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();
                    }
                     else if(phase.equals(1) && policePosition.equals(0)){
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(finishFlagLeft + 60);
                        policeView.setY(finishFlagTop + 20);
                        playerNames.remove("Police");
                        policePosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(finishFlagLeft - 20);
                        policeView.setY(finishFlagTop + 0);
                        playerNames.add("police");
                        policePosition = 2;
                    }
                    else if(phase.equals(0) && policePosition.equals(2)){
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(startFlagLeft - 70);
                        policeView.setY(startFlagTop + 70);
                        playerNames.remove("Police");
                        policePosition = 0;
                    }
                    else if (phase.equals(0) && policeAboard.equals(1)){
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(startFlagLeft - 70);
                        policeView.setY(startFlagTop + 60);
                        playerNames.remove("Police");
                        policePosition = 0;
                    }
                    else if (phase.equals(1) && policePosition.equals(1)){
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(finishFlagLeft - 20);
                        policeView.setY(finishFlagTop + 20);
                        playerNames.add("Police");
                        policePosition = 0;
                    }
                    else if(phase.equals(0)) {
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(baseX + 70);
                        policeView.setY(baseY - 70);
                        playerNames.add("Police");
                        policePosition = 0;
                        policeAboard = 1;
                    }
                    else{
                        int[] pos = new int[2];
                        policeView.getLocationOnScreen(pos);
                        policeView.setX(baseX + 30);
                        policeView.setY(baseY - 80);
                        playerNames.add("Police");
                        policePosition = 1;
                    }
                }
            }

        });

        thiefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0) && thiefPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Police")  && phase.equals(0) && thiefPosition.equals(0)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(baseX + 70);
                    thiefView.setY(baseY - 70);
                    playerNames.add("Thief");
                }
                else if (phase.equals(1) && playerNames.contains("Police") && thiefPosition.equals(0)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(finishFlagLeft + 100);
                    thiefView.setY(finishFlagTop + 40);
                    playerNames.remove("Thief");
                    thiefPosition = 1;
                }
                else if (phase.equals(1) && playerNames.contains("Police") &&  thiefPosition.equals(1)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(finishFlagLeft - 70);
                    thiefView.setY(finishFlagTop - 20);
                    playerNames.add("Thief");
                    thiefPosition = 2;
                }
                else if(phase.equals(0) && thiefPosition.equals(2)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(startFlagLeft - 100);
                    thiefView.setY(startFlagTop + 70);
                    playerNames.remove("Thief");
                    thiefPosition = 0;
                }
                else if (playerNames.contains("Police") && phase.equals(1)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(finishFlagLeft - 100);
                    thiefView.setY(finishFlagTop + 20);
                    playerNames.remove("Thief");
                    thiefPosition = 1;
                }
                else if (phase.equals(1)  && thiefPosition.equals(1)){
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(finishFlagLeft - 100);
                    thiefView.setY(finishFlagTop + 20);
                    playerNames.add("Thief");
                    thiefPosition = 0;
                }

                else if(phase.equals(0)) {
                    int[] pos = new int[2];
                    thiefView.getLocationOnScreen(pos);
                    thiefView.setX(startFlagLeft - 100);
                    thiefView.setY(startFlagTop + 60);
                    playerNames.remove("Thief");
                    thiefPosition = 0;
                }
                else{
                    Toast.makeText(getApplicationContext(),"Accused can't travel without police officer",Toast.LENGTH_SHORT).show();
                }

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            int initialCount = 1;

            @Override
            public void onClick(View view) {

                // This sets an absolute angle rather than toggling it, so every press leaves the
                // boat mirrored at 180 degrees.
                boatView.setRotationY(180f);
                // With an empty boat neither role is set and no crossing branch below matches.
                // With one passenger, secondRole keeps whatever an earlier press stored.
                if (playerNames.size() == 1) {
                    firstRole = playerNames.get(0);
                } else if (playerNames.size() == 2) {
                    firstRole = playerNames.get(0);
                    secondRole = playerNames.get(1);

                }
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;

                // Pick the crossing animation by screen size, side of the river and number of passengers
                int screenLayOutSizeMask = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Only NORMAL and LARGE screens start a crossing. SMALL, XLARGE and undefined
                // sizes reach default, so the press does nothing beyond the rotation.
                switch (screenLayOutSizeMask) {
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                        // This is an exact pixel match on the size from getSize. A NORMAL screen
                        // of any other size, including these two with width and height swapped,
                        // uses the init* routines in the last branch instead.
                        if (displayWidth.equals(1920) && displayHeight.equals(1080)) {
                            if (phase.equals(1) && playerNames.size() == 2) {
                                startAnimation();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                setupScene2();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                setupAnimation();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                setupScene();
                            }
                        } else if (displayWidth.equals(1196) && displayHeight.equals(720)) {
                            if (phase.equals(1) && playerNames.size() == 2) {
                                startAnimation();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                setupScene2();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                setupAnimation();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                setupScene();
                            }
                        } else {
                            if (phase.equals(1) && playerNames.size() == 2) {
                                initLevel2();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                initCharacter();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                initLevel();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                startRound();
                            }
                        }
                        break;
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        // LARGE screens use the same routines as the two matched NORMAL sizes,
                        // whatever their pixel size.
                        if (phase.equals(1) && playerNames.size() == 2) {
                            startAnimation();
                        } else if (phase.equals(1) && playerNames.size() == 1) {
                            setupScene2();
                        } else if (phase.equals(0) && playerNames.size() == 2) {
                            setupAnimation();
                        } else if (phase.equals(0) && playerNames.size() == 1) {
                            setupScene();
                        }
                        break;
                    default:
                        break;
                }
            }

        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // density is the scale against the 160 dpi baseline, so a density of 2.0 gives 320 and 1.5
        // gives 240.
        int densityDpi = (int) (metrics.density * 160f);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.i("", "Density" + densityDpi);
        // screenWidth is only assigned when the display is wider than tall; otherwise it keeps its
        // default of 0.
        if (width > height) {
            screenWidth = width;
            Log.i("", "Width" + height);
            Log.i("", "Height" + screenWidth);

        }
        int layoutWidth = screenWidth;
    }

}
