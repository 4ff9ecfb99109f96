/*
 * Runs a river-crossing puzzle on one screen. Tapping a character view either shows a Toast
 * refusing the move or places that view in a boat seat or on a bank, while playerNames keeps the
 * names of those now aboard. The Let's go button picks one of eight crossing routines from the
 * screen size class, the phase and the number aboard. Each routine flips phase, maps the names to
 * views through CharacterType, and starts a worker thread that sleeps between steps and posts each
 * new position to the main thread. Layout listeners supply baseX, baseY and the flag coordinates,
 * and every placement is a pixel offset from them.
 */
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
 * All game state lives in fields of this activity and is changed only on the main thread. Click
 * handlers and layout listeners run there, and the worker threads started by the crossing routines
 * only sleep, call isFinishing and hand each step to runOnUiThread. Keeping every view and field
 * change inside those posted runnables is what lets the fields be shared without locks. A change
 * made directly on a worker thread would touch views away from the thread that created them, which
 * Android rejects with an exception.
 */
public class GamePlay extends Activity {

    /**
     * State code for Dad, read and written only by Dad's click handler, starting at 0. In phase 1
     * it becomes 1 when he steps off beside the finish flag, and 2 when he boards an empty boat
     * there. It goes back to 0 when he is set down by the start flag in phase 0, when he boards
     * from code 1 in phase 1, and when he joins an occupied boat in phase 0. The full-boat check
     * refuses him only while it is 0.
     */
    private Integer dadPosition = 0;
    /**
     * Mam's state code, with the same scheme as Dad's. For example, after she crosses alone, a
     * phase-1 tap finds mamPosition 0, moves her to finishFlagLeft+120 and makes it 1. A later
     * phase-1 tap with someone else aboard skips the empty-boat branch and takes the code-1
     * branch, which seats her at finishFlagLeft-50 and sets the code back to 0.
     */
    private Integer mamPosition = 0;
    /**
     * Boy1's state code, changed only in Boy1's handler. A phase-1 tap at 0 moves him to
     * finishFlagLeft+40 and makes it 1. A phase-1 tap at 1 or 2 with an empty boat seats him and
     * makes it 2. A phase-0 tap at 2 sets him down at startFlagLeft-90 and makes it 0. From 1, a
     * phase-1 tap with someone aboard seats him at finishFlagLeft-50 and returns the code to 0.
     */
    private Integer boy1Position = 0;
    /**
     * Boy2's state code. Boy2's handler moves it through the same values that Boy1's handler uses
     * for boy1Position; only the pixel offsets differ, such as finishFlagLeft+70 when he steps off
     * and startFlagLeft-110 when he is set down at the start.
     */
    private Integer boy2Position = 0;
    /**
     * Girl1's state code takes only 0 and 1. Her handler sets 1 when she steps off by the finish
     * flag in phase 1. It sets 0 when she is seated again in phase 1, including boarding an empty
     * boat after the crossing, and when she joins an occupied boat in phase 0.
     */
    private Integer girl1Position = 0;
    /**
     * Girl2's state code, also limited to 0 and 1. It becomes 1 after she steps off at
     * finishFlagLeft+70 in phase 1, and returns to 0 when either phase-1 seating branch puts her
     * back in the boat.
     */
    private Integer girl2Position = 0;
    /**
     * Police state code, following Dad's 0/1/2 scheme. One difference is the handler's last
     * branch, reached only in phase 1 with the code at 2 and someone aboard. That branch seats the
     * officer at the first-seat spot and sets the code to 1, not 0.
     */
    private Integer policePosition = 0;
    /**
     * Thief's state code. With Police in the list in phase 1, it goes from 0 to 1 when he steps
     * off, from 1 to 2 when he boards, and from 2 to 1 when he steps off again. In phase 0, a code
     * of 2 puts him by the start flag and makes it 0. In phase 1 without Police, a code of 1 seats
     * him and makes it 0.
     */
    private Integer thiefPosition = 0;
    /**
     * Becomes 1 whenever Dad is seated in phase 0, and nothing in this class sets it back to 0.
     * Dad's handler reads it in phase 0 to take him off again. Once he has boarded, a phase-0 tap
     * that finds the boat occupied and his code not 2 removes him instead of seating him.
     */
    private  Integer dadAboard = 0;
    /**
     * Mam's counterpart of dadAboard. It is set to 1 when she is seated in phase 0, and her
     * handler reads it to set her down by the start flag on a later phase-0 tap while the boat is
     * occupied.
     */
    private Integer mamAboard = 0;
    /**
     * Police counterpart of dadAboard. The officer's handler reads it on a later phase-0 tap with
     * the boat occupied and moves the officer off to startFlagLeft-70, startFlagTop+60.
     */
    private  Integer policeAboard = 0;

    /**
     * Names of the characters in the boat, in boarding order. Every entry must be a CharacterType
     * constant name, because the crossing routines convert the entries with CharacterType.valueOf.
     * Index 0 becomes characterView and index 1 becomes secondCharView. The button starts a
     * routine only when the list holds one or two names. The handlers' full-boat check refuses a
     * third name only in phase 0.
     */
    private List<String> playerNames;
    private int screenHeight;
    /**
     * Written only in onCreate, and only when the display is wider than it is tall; in portrait it
     * keeps its default of 0.
     */
    private int screenWidth;
    private ImageView dadView;
    private ImageView policeView;
    private ImageView mamView;
    private ImageView boy1View;
    private ImageView boy2View;
    private ImageView girl1View;
    private ImageView girl2View;
    /**
     * The boat. Its laid-out left and top become baseX and baseY. The crossing routines move it
     * only with setX and setRotationY, which change its translation and rotation but not its
     * layout position, so the boat's own layout listener keeps reporting the same left and top.
     */
    private ImageView boatView;
    private ImageView startFlagView;
    private ImageView finishFlagView;
    /**
     * Flag coordinates within the parent, read first in onCreate and then refreshed by the flags'
     * global layout listeners. The handlers place characters on the banks at fixed offsets from
     * these, for example at finishFlagLeft+40, finishFlagTop-70 when Boy1 steps off after a
     * crossing.
     */
    private int finishFlagTop;
    private int startFlagTop;
    Integer tickCount = 0;
    Integer moveCount = 0;
    Integer firstCounter = 0;
    Integer crossCount = 0;
    /**
     * First and second rider names. The button copies them from playerNames, and the chosen
     * routine copies them again just before CharacterType.valueOf turns them into views.
     */
    private String firstRole;
    private String secondRole;
    /**
     * Laid-out left and top of the boat, written by its layout listener. setX changes a view's
     * translation, not the value that getLeft returns, so these stay fixed while the boat slides
     * and every step is an offset from the same base. With baseX 100, crossOutAlone moves the boat
     * to x=120, then 140, and on up to 420.
     */
    private int baseX;
    private int baseY;
    private int finishFlagLeft;
    private int startFlagLeft;
    private int viewHeight;
    private int viewWidth;
    private int viewLeft;
    private int viewTop;
    /**
     * 0 before any crossing and after each return, 1 after each crossing out. Every crossOut
     * routine sets it to 1 and every return routine sets it to 0, in both cases before the
     * animation thread starts. Handlers therefore use the new value from the moment the button is
     * tapped, even while the boat is still moving, and the next button tap picks the opposite
     * direction.
     */
    private Integer phase = 0;
    Integer count = 0;
    private Integer boatState = 0;
    /**
     * Display size in pixels, fetched on every button tap and compared with exact values for
     * NORMAL screens. Because these are Integer fields, they are compared with equals, which boxes
     * the int literal before comparing.
     */
    private Integer displayWidth;
    private Integer displayHeight;
    /**
     * The first rider's view, chosen by each routine from firstRole. findViewById returns the same
     * instances that onCreate stored, so the steps can tell children from adults by comparing this
     * view with boy1View and the others. Posted steps read this field when they run, so they move
     * whatever view it holds at that moment.
     */
    private ImageView characterView;
    /**
     * The second rider's view, set only by the two-rider routines. The single-rider routines leave
     * whatever an earlier two-rider crossing stored here.
     */
    private ImageView secondCharView;
    private ImageView thiefView;

    /**
     * Binds the views, registers the layout listeners and installs every click handler; nothing
     * moves until a tap. All positions used later come from the listeners, which hold real values
     * only after the first layout pass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_brain_tease);
        // getActionBar returns null when the window has no action bar. Hiding it only when it is
        // present avoids a NullPointerException.
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // These lookups work only after setContentView has inflated the layout. Each field keeps
        // the same view instance for the activity's life, and the crossing routines compare their
        // own lookups against these fields.
        boy1View = (ImageView) findViewById(R.id.boy1);
        boy2View = (ImageView) findViewById(R.id.boy2);
        girl1View = (ImageView) findViewById(R.id.girl1);
        girl2View = (ImageView) findViewById(R.id.girl2);
        dadView = (ImageView) findViewById(R.id.dad);
        mamView = (ImageView) findViewById(R.id.mam);
        policeView = (ImageView) findViewById(R.id.police);
        thiefView = (ImageView) findViewById(R.id.thief);
        boatView = (ImageView) findViewById(R.id.boat);
        startFlagView = (ImageView) findViewById(R.id.start_flag);
        finishFlagView = (ImageView) findViewById(R.id.finish_flag);
        final Button button = (Button) findViewById(R.id.bt_lets_go);
        // No layout pass has run yet while onCreate executes, so these reads give the pre-layout
        // values, normally 0. The listeners registered below overwrite them once the flags have
        // been placed, and the handlers read those later values.
        finishFlagLeft = finishFlagView.getLeft();
        finishFlagTop = finishFlagView.getTop();
        startFlagLeft = startFlagView.getLeft();
        startFlagTop = startFlagView.getTop();
        boatView.setLeft(startFlagLeft);


        // This listener is never removed, so it runs after every layout pass of the tree, not only
        // the first. When a handler reads finishFlagLeft or finishFlagTop, they reflect the most
        // recent layout.
        finishFlagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                finishFlagLeft = finishFlagView.getLeft();
                finishFlagTop = finishFlagView.getTop();

            }
        });
        // The same refresh for the start flag. Its coordinates are used whenever a character is
        // set down on the start bank, such as Dad at startFlagLeft-70, startFlagTop-20.
        startFlagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startFlagLeft = startFlagView.getLeft();
                startFlagTop = startFlagView.getTop();

            }
        });

        // Supplies baseX and baseY, the anchor for every seat and every animation step. getLeft
        // and getTop ignore translation, so the setX calls made during crossings do not change
        // what this listener records.
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                baseX = boatView.getLeft();
                baseY = boatView.getTop();

            }
        });

        // Starts empty, so in phase 0 the first tap on any character except the Thief takes that
        // handler's empty-boat branch and gets the first seat. A first tap on the Thief instead
        // falls through to the branch that sets him down by the start flag.
        playerNames = new ArrayList<String>();


        // Boy1's tap. The refusals are tested first and in order, so only the first match shows.
        // For example, with Dad and Girl1 aboard in phase 0 the full-boat message appears, not the
        // one about girls. If no refusal applies, exactly one placement branch runs, chosen from
        // phase, boy1Position and whether the boat is empty.
        boy1View.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {


                // A size greater than 1 means two names are already aboard. This check applies
                // only in phase 0. In phase 1 a tap can add a name beyond two, and the button then
                // starts no routine, because it handles only one or two names.
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Mam")) {
                    // This check and the two after it do not look at phase. They refuse Boy1 in
                    // phase 1 as well whenever Mam, Boy2 or either girl is in the list.
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Mam", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Boy2")) {
                    Toast.makeText(getApplicationContext(), "Two boys can't drive in the boat", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Girls", Toast.LENGTH_SHORT).show();
                } else {
                    // Empty boat before any crossing: Boy1 takes the first seat, 30 px right of
                    // the boat's left and 100 px above its top. With baseX 100 and baseY 500, he
                    // lands at (130, 400).
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        boy1View.setX(baseX + 30);
                        boy1View.setY(baseY - 100);
                        playerNames.add("Boy1");
                    }
                    else if(phase.equals(1) && boy1Position.equals(0)){
                        // First phase-1 tap while the code is still 0: he is set down at
                        // finishFlagLeft+40, finishFlagTop-70 and his name is removed. List.remove
                        // leaves the list unchanged if he was not aboard. The code becomes 1.
                        boy1View.setX(finishFlagLeft + 40);
                        boy1View.setY(finishFlagTop - 70);
                        playerNames.remove("Boy1");
                        boy1Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Reached in phase 1 only when his code is not 0, so he has already
                        // stepped off. With the boat empty, he boards at finishFlagLeft-20 and the
                        // code becomes 2. The phase-0 branch below reads that value once the boat
                        // has returned.
                        boy1View.setX(finishFlagLeft - 20);
                        boy1View.setY(finishFlagTop + 0);
                        playerNames.add("Boy1");
                        boy1Position = 2;
                    }
                    else if(phase.equals(0) && boy1Position.equals(2)){
                        // Phase 0 with code 2, after a return: he is set down 90 px left of and 40
                        // px above the start flag, removed from the list, and his code is cleared.
                        boy1View.setX(startFlagLeft - 90);
                        boy1View.setY(startFlagTop - 40);
                        playerNames.remove("Boy1");
                        boy1Position = 0;
                    }
                    else if (phase.equals(1) && boy1Position.equals(1)){
                        // Phase 1, code 1, with someone already aboard: he is placed at
                        // finishFlagLeft-50, finishFlagTop+10 and added to the list, and the code
                        // returns to 0.
                        boy1View.setX(finishFlagLeft - 50);
                        boy1View.setY(finishFlagTop + 10);
                        playerNames.add("Boy1");
                        boy1Position = 0;
                    }
                    else if(phase.equals(0)) {
                        // Phase 0 with one rider already aboard: Boy1 takes the second seat, 70 px
                        // right of the boat's left and 40 px above its top, which is (170, 460)
                        // for a boat at (100, 500). The code does not change.
                        boy1View.setX(baseX + 70);
                        boy1View.setY(baseY - 40);
                        playerNames.add("Boy1");
                    }
                        else{
                        // Remaining case, in practice phase 1 with code 2 and the boat occupied:
                        // he is put in the second-seat spot and added to the list without any
                        // change to his code.
                        boy1View.setX(baseX + 70);
                        boy1View.setY(baseY - 40);
                        playerNames.add("Boy1");
                        }
                }
            }

        });

        // Boy2's tap, built like Boy1's around boy2Position with its own offsets. Its pairing
        // checks refuse him when Mam, Boy1 or either girl is aboard, and like Boy1's they do not
        // depend on phase.
        boy2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Mam")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Mam", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Boy1")) {
                    Toast.makeText(getApplicationContext(), " Two Boys can't travel drive the boat", Toast.LENGTH_SHORT).show();
                } else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Boys can't travel with Girls", Toast.LENGTH_SHORT).show();
                } else {
                    // First seat, at the same spot as Boy1's (baseX+30, baseY-100). The two boys
                    // never occupy it together, because each boy's handler refuses the other.
                    if (playerNames.isEmpty()&& phase.equals(0)) {
                        boy2View.setX(baseX + 30);
                        boy2View.setY(baseY - 100);
                        playerNames.add("Boy2");
                    }
                    else if(phase.equals(1) && boy2Position.equals(0)){
                        // Steps off at finishFlagLeft+70, finishFlagTop-60, which is 30 px right
                        // of and 10 px below Boy1's stepping-off spot.
                        boy2View.setX(finishFlagLeft + 70);
                        boy2View.setY(finishFlagTop - 60);
                        playerNames.remove("Boy2");
                        boy2Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Boarding an empty boat in phase 1 sets the code to 2, which the next
                        // branch reads after the boat has come back.
                        boy2View.setX(finishFlagLeft - 20);
                        boy2View.setY(finishFlagTop + 0);
                        playerNames.add("Boy2");
                        boy2Position = 2;
                    }
                    else if(phase.equals(0) && boy2Position.equals(2)){
                        // Set down at startFlagLeft-110, 20 px further left than Boy1's spot, with
                        // the code cleared.
                        boy2View.setX(startFlagLeft - 110);
                        boy2View.setY(startFlagTop - 40);
                        playerNames.remove("Boy2");
                        boy2Position = 0;
                    }
                    else if (phase.equals(1) && boy2Position.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-50,
                        // finishFlagTop+20, which is 10 px lower than Boy1 in the same case, and
                        // the code returns to 0.
                        boy2View.setX(finishFlagLeft - 50);
                        boy2View.setY(finishFlagTop + 20);
                        playerNames.add("Boy2");
                        boy2Position = 0;
                    }
                    else if(phase.equals(0)) {
                        // Second seat in phase 0, at the same spot Boy1 would take: baseX+70,
                        // baseY-40.
                        boy2View.setX(baseX + 70);
                        boy2View.setY(baseY - 40);
                        playerNames.add("Boy2");
                    }
                    else{
                        boy2View.setX(baseX + 70);
                        boy2View.setY(baseY - 40);
                        playerNames.add("Boy2");
                    }
                }
            }

        });

        // Girl1's tap. Her own checks refuse Dad, Girl2, Boy1 and Boy2, so the only companions
        // they allow are Mam, Police and the Thief. Unlike the boys' handlers and Dad's, this one
        // has no branch for a code of 2.
        girl1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Dad")) {
                    // Like the boys' pairing checks, these do not look at phase.
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Dad", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Two Girls can't drive the boat", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Boy1") || playerNames.contains("Boy2")) {
                    Toast.makeText(getApplicationContext(), "Girls can't travel with Boys", Toast.LENGTH_SHORT).show();
                }
                else {


                    // First seat at baseX+20, baseY-40, 60 px lower than a boy's first seat. The
                    // Toast then shows the list in ArrayList.toString form, for example [Girl1].
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        girl1View.setX((baseX + 20));
                        girl1View.setY((baseY - 40));
                        playerNames.add("Girl1");
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();

                    }
                    else if(phase.equals(1) && girl1Position.equals(0)){
                        // Phase 1, code 0: she steps off at finishFlagLeft+40, level with the
                        // flag's top. Her name is removed and the code becomes 1.
                        girl1View.setX(finishFlagLeft + 40);
                        girl1View.setY(finishFlagTop);
                        playerNames.remove("Girl1");
                        girl1Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Phase 1, empty boat, code 1: she boards at finishFlagLeft-20, and her
                        // code goes back to 0 rather than to 2.
                        girl1View.setX(finishFlagLeft - 20);
                        girl1View.setY(finishFlagTop + 0);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else if (phase.equals(1) && girl1Position.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-50,
                        // finishFlagTop+20 and added, with the code back at 0.
                        girl1View.setX(finishFlagLeft - 50);
                        girl1View.setY(finishFlagTop + 20);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else if(phase.equals(0)) {
                        // Phase 0 with someone aboard: second seat at baseX+70, baseY-40, and the
                        // code is set to 0.
                        girl1View.setX(baseX + 70);
                        girl1View.setY(baseY - 40);
                        playerNames.add("Girl1");
                        girl1Position = 0;
                    }
                    else{
                        girl1View.setX(baseX + 70);
                        girl1View.setY(baseY - 40);
                        playerNames.add("Girl1");
                    }
                }
            }

        });

        // Girl2's tap, mirroring Girl1's around girl2Position with different finish-bank offsets.
        // Her checks refuse Dad, Girl1 and either boy.
        girl2View.setOnClickListener(new View.OnClickListener() {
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


                    // First seat at Girl1's spot, baseX+20, baseY-40, followed by a Toast of the
                    // list.
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        girl2View.setX(baseX + 20);
                        girl2View.setY(baseY - 40);
                        playerNames.add("Girl2");
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();
                    }
                    else if (phase.equals(1) && girl2Position.equals(0)){
                        // Steps off at finishFlagLeft+70, 30 px right of Girl1's spot, and the
                        // code becomes 1.
                        girl2View.setX(finishFlagLeft + 70);
                        girl2View.setY(finishFlagTop );
                        playerNames.remove("Girl2");
                        girl2Position = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Phase 1, empty boat, code 1: boards at finishFlagLeft-20, with the code
                        // back at 0.
                        girl2View.setX(finishFlagLeft - 20);
                        girl2View.setY(finishFlagTop + 0);
                        playerNames.add("Girl2");
                        girl2Position = 0;
                    }
                    else if (phase.equals(1) && girl2Position.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-50,
                        // finishFlagTop+20, the same spot Girl1 uses, with the code back at 0.
                        girl2View.setX(finishFlagLeft - 50);
                        girl2View.setY(finishFlagTop + 20);
                        playerNames.add("Girl2");
                        girl2Position = 0;
                    }
                    else if(phase.equals(1)) {
                        // This branch and the else below both put Girl2 at baseX+70, baseY-40 and
                        // add her name, so which one runs makes no difference. In phase 0 with
                        // someone already aboard, it is the else that seats her.
                        girl2View.setX(baseX + 70);
                        girl2View.setY(baseY - 40);
                        playerNames.add("Girl2");
                    }
                    else{
                        girl2View.setX(baseX + 70);
                        girl2View.setY(baseY - 40);
                        playerNames.add("Girl2");
                    }
                }
            }

        });

        // Dad's tap. The full-boat check also requires dadPosition 0, so with two aboard in phase
        // 0, a Dad whose code is 2 can still be tapped and set down by the start flag. His only
        // pairing rule refuses either girl.
        dadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0) && dadPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Girl1") || playerNames.contains("Girl2")) {
                    Toast.makeText(getApplicationContext(), "Daddy can't travel with girls", Toast.LENGTH_SHORT).show();
                }
                else {


                    // First seat, 30 px right of the boat's left and 70 px above its top: (130,
                    // 430) for a boat at (100, 500). dadAboard records that he boarded in phase 0.
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        dadView.setX(baseX + 30);
                        dadView.setY(baseY - 70);
                        playerNames.add("Dad");
                        dadAboard = 1;
                    }
                    else if(phase.equals(1) && dadPosition.equals(0)){
                        // Phase 1, code 0: steps off at finishFlagLeft+100, finishFlagTop-70, and
                        // the code becomes 1.
                        dadView.setX(finishFlagLeft + 100);
                        dadView.setY(finishFlagTop - 70);
                        playerNames.remove("Dad");
                        dadPosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Phase 1, empty boat, code not 0: boards at finishFlagLeft-40, 20 px
                        // further left than the others' empty-boat spot, and the code becomes 2.
                        dadView.setX(finishFlagLeft - 40);
                        dadView.setY(finishFlagTop + 0);
                        playerNames.add("Dad");
                        dadPosition = 2;
                    }
                    else if(phase.equals(0) && dadPosition.equals(2)){
                        // Phase 0, code 2, after the return: set down at startFlagLeft-70,
                        // startFlagTop-20, with the code cleared.
                        dadView.setX(startFlagLeft - 70);
                        dadView.setY(startFlagTop - 20);
                        playerNames.remove("Dad");
                        dadPosition = 0;
                    }
                    else if (phase.equals(1) && dadPosition.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-70,
                        // finishFlagTop-20 and added, with the code back at 0.
                        dadView.setX(finishFlagLeft - 70);
                        dadView.setY(finishFlagTop - 20);
                        playerNames.add("Dad");
                        dadPosition = 0;
                    }
                    else if (phase.equals(0) && dadAboard.equals(1)){
                        // Phase 0, dadAboard 1, boat occupied: another tap takes him off to the
                        // same start-flag spot as in the code-2 case. For example, Dad boards
                        // alone and is tapped again before crossing. The list holds [Dad], so the
                        // empty-boat branch is skipped, and this branch removes him and leaves the
                        // list empty.
                        dadView.setX(startFlagLeft - 70);
                        dadView.setY(startFlagTop - 20);
                        playerNames.remove("Dad");
                        dadPosition = 0;
                    }
                    else if(phase.equals(0)) {
                        // Phase 0 with someone else aboard and dadAboard still 0: second seat at
                        // baseX+70, baseY-70.
                        dadView.setX(baseX + 70);
                        dadView.setY(baseY - 70);
                        playerNames.add("Dad");
                        dadPosition = 0;
                        dadAboard = 1;
                    }
                    else{
                        // Remaining case, in practice phase 1 with code 2 and the boat occupied:
                        // only the view moves, to the second-seat spot. Neither playerNames nor
                        // his code changes.
                        dadView.setX(baseX + 70);
                        dadView.setY(baseY - 70);
                    }
                }
            }

        });


        // Mam's tap, shaped like Dad's. The full-boat check requires mamPosition 0, and her only
        // pairing rule refuses either boy, so her own checks let her ride with Dad, a girl, Police
        // or the Thief.
        mamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0) && mamPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Boy1") || playerNames.contains("Boy2")) {

                    Toast.makeText(getApplicationContext(), "Mam can't travel with boys", Toast.LENGTH_SHORT).show();
                }
                else {


                    // First seat at baseX+20, baseY-70, 10 px left of Dad's first seat. The list
                    // is then logged under the tag boatarray.
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        mamView.setX((baseX + 20));
                        mamView.setY((baseY - 70));
                        playerNames.add("Mam");
                        mamAboard = 1;
                        Log.i("boatarray", "" + playerNames.toString());
                    }
                    else if(phase.equals(1) && mamPosition.equals(0)){
                        // Phase 1, code 0: steps off at finishFlagLeft+120, finishFlagTop-20, the
                        // furthest right of all the finish-bank spots, and the code becomes 1.
                        mamView.setX(finishFlagLeft + 120);
                        mamView.setY(finishFlagTop - 20);
                        playerNames.remove("Mam");
                        mamPosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Phase 1, empty boat, code not 0: boards at finishFlagLeft-20, and the
                        // code becomes 2.
                        mamView.setX(finishFlagLeft - 20);
                        mamView.setY(finishFlagTop + 0);
                        playerNames.add("Mam");
                        mamPosition = 2;
                    }
                    else if(phase.equals(0) && mamPosition.equals(2)){
                        // Phase 0, code 2: set down at startFlagLeft-70, startFlagTop-20, the same
                        // spot Dad uses, with the code cleared.
                        mamView.setX(startFlagLeft - 70);
                        mamView.setY(startFlagTop - 20);
                        playerNames.remove("Mam");
                        mamPosition = 0;
                    }
                    else if (phase.equals(0) && mamAboard.equals(1)){
                        // Phase 0, mamAboard 1, boat occupied: a second tap takes her off to the
                        // same start spot. This case is tested before the phase-1 code-1 case, the
                        // reverse of Dad's order, but the two need different phases, so the order
                        // changes nothing.
                        mamView.setX(startFlagLeft - 70);
                        mamView.setY(startFlagTop -20);
                        playerNames.remove("Mam");
                        mamPosition = 0;
                    }
                    else if (phase.equals(1) && mamPosition.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-50,
                        // finishFlagTop+20 and added, with the code back at 0.
                        mamView.setX(finishFlagLeft -50);
                        mamView.setY(finishFlagTop + 20);
                        playerNames.add("Mam");
                        mamPosition = 0;
                    }
                    else if(phase.equals(0)) {
                        // Phase 0 with someone else aboard and mamAboard still 0: second seat at
                        // baseX+70, baseY-70.
                        mamView.setX(baseX + 70);
                        mamView.setY(baseY - 70);
                        playerNames.add("Mam");
                        mamAboard = 1;
                        mamPosition = 0;
                    }
                    else{
                        // Remaining case, in practice phase 1 with code 2 and the boat occupied:
                        // she is seated at the second-seat spot and added, with her code
                        // unchanged.
                        mamView.setX(baseX + 70);
                        mamView.setY(baseY - 70);
                        playerNames.add("Mam");
                    }
                }
            }

        });
        // Police tap. There is no pairing rule, only the full-boat check, which, like Dad's, lets
        // the tap through when policePosition is not 0.
        policeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0) && policePosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else {


                    // First seat at baseX+30, baseY-80, followed by a Toast of the list. With
                    // Police seated, the Thief handler's phase-0 boarding branch can give him the
                    // second seat.
                    if (playerNames.isEmpty() && phase.equals(0)) {
                        policeView.setX(baseX + 30);
                        policeView.setY(baseY - 80);
                        playerNames.add("Police");
                        policeAboard = 1;
                        Toast.makeText(getApplicationContext(), playerNames.toString(), Toast.LENGTH_SHORT).show();
                    }
                     else if(phase.equals(1) && policePosition.equals(0)){
                        // Phase 1, code 0: steps off at finishFlagLeft+60, finishFlagTop+20, and
                        // the code becomes 1. The Thief's phase-1 branches test whether Police is
                        // still in the list, so stepping Police off first changes which Thief
                        // branch runs.
                        policeView.setX(finishFlagLeft + 60);
                        policeView.setY(finishFlagTop + 20);
                        playerNames.remove("Police");
                        policePosition = 1;
                    }
                    else if(phase.equals(1) && playerNames.isEmpty()){
                        // Phase 1, empty boat, code not 0: boards at finishFlagLeft-20, and the
                        // code becomes 2.
                        policeView.setX(finishFlagLeft - 20);
                        policeView.setY(finishFlagTop + 0);
                        playerNames.add("Police");
                        policePosition = 2;
                    }
                    else if(phase.equals(0) && policePosition.equals(2)){
                        // Phase 0, code 2: set down at startFlagLeft-70, startFlagTop+70, below
                        // the start flag's top rather than above it as for Dad and Mam.
                        policeView.setX(startFlagLeft - 70);
                        policeView.setY(startFlagTop + 70);
                        playerNames.remove("Police");
                        policePosition = 0;
                    }
                    else if (phase.equals(0) && policeAboard.equals(1)){
                        // Phase 0, policeAboard 1, boat occupied: a second tap sets the officer
                        // down at startFlagLeft-70, startFlagTop+60, 10 px above the code-2 spot.
                        policeView.setX(startFlagLeft - 70);
                        policeView.setY(startFlagTop + 60);
                        playerNames.remove("Police");
                        policePosition = 0;
                    }
                    else if (phase.equals(1) && policePosition.equals(1)){
                        // Phase 1, code 1, with someone aboard: placed at finishFlagLeft-20,
                        // finishFlagTop+20 and added, with the code back at 0.
                        policeView.setX(finishFlagLeft - 20);
                        policeView.setY(finishFlagTop + 20);
                        playerNames.add("Police");
                        policePosition = 0;
                    }
                    else if(phase.equals(0)) {
                        // Phase 0 with someone else aboard and policeAboard still 0: second seat
                        // at baseX+70, baseY-70.
                        policeView.setX(baseX + 70);
                        policeView.setY(baseY - 70);
                        playerNames.add("Police");
                        policePosition = 0;
                        policeAboard = 1;
                    }
                    else{
                        // Remaining case: the first-seat spot, baseX+30, baseY-80, with the name
                        // added; the comment on policePosition says when this runs.
                        policeView.setX(baseX + 30);
                        policeView.setY(baseY - 80);
                        playerNames.add("Police");
                        policePosition = 1;
                    }
                }
            }

        });

        // Thief's tap. Apart from the full-boat check, every branch that adds him needs Police in
        // the list, except the phase-1 code-1 branch, and the phase-0 fallback only sets him down.
        // Worked case: Police boards first and the Thief is then tapped. The list is [Police], so
        // he takes the second seat at baseX+70, baseY-70.
        thiefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playerNames.size() > 1 && phase.equals(0) && thiefPosition.equals(0)) {
                    Toast.makeText(getApplicationContext(), "More than two people not allowed", Toast.LENGTH_SHORT).show();
                }
                else if (playerNames.contains("Police")  && phase.equals(0) && thiefPosition.equals(0)){
                    // Boarding in phase 0 requires Police already aboard and the Thief's code at
                    // 0; the code stays at 0.
                    thiefView.setX(baseX + 70);
                    thiefView.setY(baseY - 70);
                    playerNames.add("Thief");
                }
                else if (phase.equals(1) && playerNames.contains("Police") && thiefPosition.equals(0)){
                    // Phase 1 with Police aboard and code 0: steps off at finishFlagLeft+100,
                    // finishFlagTop+40, and the code becomes 1.
                    thiefView.setX(finishFlagLeft + 100);
                    thiefView.setY(finishFlagTop + 40);
                    playerNames.remove("Thief");
                    thiefPosition = 1;
                }
                else if (phase.equals(1) && playerNames.contains("Police") &&  thiefPosition.equals(1)){
                    // Phase 1 with Police aboard and code 1: boards again at finishFlagLeft-70,
                    // finishFlagTop-20, and the code becomes 2.
                    thiefView.setX(finishFlagLeft - 70);
                    thiefView.setY(finishFlagTop - 20);
                    playerNames.add("Thief");
                    thiefPosition = 2;
                }
                else if(phase.equals(0) && thiefPosition.equals(2)){
                    // Phase 0 with code 2: set down at startFlagLeft-100, startFlagTop+70 whether
                    // or not Police is aboard, with the code cleared.
                    thiefView.setX(startFlagLeft - 100);
                    thiefView.setY(startFlagTop + 70);
                    playerNames.remove("Thief");
                    thiefPosition = 0;
                }
                else if (playerNames.contains("Police") && phase.equals(1)){
                    // Phase 1 with Police aboard reaches this branch only at code 2, since codes 0
                    // and 1 were handled above. He steps off at finishFlagLeft-100, and the code
                    // becomes 1.
                    thiefView.setX(finishFlagLeft - 100);
                    thiefView.setY(finishFlagTop + 20);
                    playerNames.remove("Thief");
                    thiefPosition = 1;
                }
                else if (phase.equals(1)  && thiefPosition.equals(1)){
                    // Phase 1, code 1, Police not in the list: placed at finishFlagLeft-100 and
                    // added, with the code back at 0.
                    thiefView.setX(finishFlagLeft - 100);
                    thiefView.setY(finishFlagTop + 20);
                    playerNames.add("Thief");
                    thiefPosition = 0;
                }

                else if(phase.equals(0)) {
                    // Any other phase-0 tap, for instance with an empty boat or without Police
                    // aboard: he is set down by the start flag and removed, which leaves the list
                    // unchanged when he was not in it.
                    thiefView.setX(startFlagLeft - 100);
                    thiefView.setY(startFlagTop + 60);
                    playerNames.remove("Thief");
                    thiefPosition = 0;
                }
                else{
                    // Reached only in phase 1 when Police is not in the list and the Thief's code
                    // is 0 or 2.
                    Toast.makeText(getApplicationContext(),"Accused can't travel without police officer",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Let's go. Each tap flips the boat, reads the display size and starts at most one
        // crossing routine. With no names, more than two, or a size class other than NORMAL or
        // LARGE, only the flip happens.
        button.setOnClickListener(new View.OnClickListener() {
            int initialCount = 1;

            @Override
            public void onClick(View view) {

                // Mirrors the boat before any routine is chosen. The crossing-out routines set the
                // same 180 again in their first step, and the return routines replace it with 360
                // about 30 ms later.
                boatView.setRotationY(180f);
                // Copies the names aboard. Each routine reassigns both fields from playerNames
                // itself, and with one name secondRole keeps its earlier value.
                if (playerNames.size() == 1) {
                    firstRole = playerNames.get(0);
                } else if (playerNames.size() == 2) {
                    firstRole = playerNames.get(0);
                    secondRole = playerNames.get(1);

                }
                // Display.getSize reports the app's display area in pixels, read fresh on every
                // tap.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;

                // Pick the crossing animation by screen size, side of the river and number of passengers
                int screenLayOutSizeMask = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // SCREENLAYOUT_SIZE_MASK leaves only the size class: SMALL, NORMAL, LARGE, XLARGE
                // or UNDEFINED. Only NORMAL and LARGE are handled here.
                switch (screenLayOutSizeMask) {
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                        // This is an exact pixel match on the size from getSize. A NORMAL screen
                        // of any other size, including these two with width and height swapped,
                        // uses the routines in the last branch instead.
                        if (displayWidth.equals(1920) && displayHeight.equals(1080)) {
                            // Each group tests phase and count in the same order. Phase 1 runs a
                            // return routine, phase 0 runs a crossing-out routine, and the count
                            // picks the one-rider or two-rider version. For example, phase 1 with
                            // [Dad, Boy1] on this size runs returnWithTwoLarge.
                            if (phase.equals(1) && playerNames.size() == 2) {
                                returnWithTwoLarge();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                returnAloneLarge();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                crossOutWithTwoLarge();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                crossOutAloneLarge();
                            }
                        } else if (displayWidth.equals(1196) && displayHeight.equals(720)) {
                            if (phase.equals(1) && playerNames.size() == 2) {
                                returnWithTwoLarge();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                returnAloneLarge();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                crossOutWithTwoLarge();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                crossOutAloneLarge();
                            }
                        } else {
                            // Every other NORMAL screen uses the standard routines, whose paths
                            // are shorter: crossOutWithTwo ends the boat at baseX+320, whereas
                            // crossOutWithTwoLarge goes on to baseX+440.
                            if (phase.equals(1) && playerNames.size() == 2) {
                                returnWithTwo();
                            } else if (phase.equals(1) && playerNames.size() == 1) {
                                returnAlone();
                            } else if (phase.equals(0) && playerNames.size() == 2) {
                                crossOutWithTwo();
                            } else if (phase.equals(0) && playerNames.size() == 1) {
                                crossOutAlone();
                            }
                        }
                        break;
                    // LARGE screens use the Large routines, whatever their pixel size.
                    case Configuration.SCREENLAYOUT_SIZE_LARGE:
                        if (phase.equals(1) && playerNames.size() == 2) {
                            returnWithTwoLarge();
                        } else if (phase.equals(1) && playerNames.size() == 1) {
                            returnAloneLarge();
                        } else if (phase.equals(0) && playerNames.size() == 2) {
                            crossOutWithTwoLarge();
                        } else if (phase.equals(0) && playerNames.size() == 1) {
                            crossOutAloneLarge();
                        }
                        break;
                    // SMALL, XLARGE and UNDEFINED start no routine, although the boat has already
                    // been flipped above.
                    default:
                        break;
                }
            }

        });

        // Screen density and pixel size, used only for logging and for screenWidth. densityDpi is
        // the scale factor times 160, so a density of 2.0 gives 320.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityDpi = (int) (metrics.density * 160f);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.i("", "Density" + densityDpi);
        // screenWidth is written only here, in landscape, where the width exceeds the height.
        if (width > height) {
            screenWidth = width;
            Log.i("", "Width" + height);
            Log.i("", "Height" + screenWidth);

        }
    }

	/**
	 * One constant per character. The constant names match exactly the strings the click handlers
	 * add to playerNames, so CharacterType.valueOf maps each of those strings. Any other string
	 * would make valueOf throw IllegalArgumentException, which would stop the calling routine
	 * before its thread starts.
	 */
	public static enum CharacterType
	{
	    Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
	}

// carry two riders across to the finish bank
private void crossOutWithTwo() {
    // record the boat view's size and position after each layout pass
    boatView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Nothing keeps a reference to this listener, so it cannot be removed and it runs
                // after every layout pass. It runs on a later pass, not during crossOutWithTwo, so
                // these fields have not been updated when the rest of this method runs.
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }});
    
    
    // Setting phase before the animation starts means taps made during the crossing are already
    // treated as phase 1. A second button tap would choose a return routine while this one is
    // still running.
    phase = 1;
    boatState = 0;
    
    // The button calls this only when playerNames holds exactly two names; with fewer, get(1)
    // would throw IndexOutOfBoundsException.
    firstRole = playerNames.get(0);
    
    secondRole = playerNames.get(1);
    // select the right image view for these players
    CharacterType firstType = CharacterType.valueOf(firstRole); 
    
    // valueOf needs the exact constant name: "Girl2" maps to Girl2, while any other spelling
    // throws IllegalArgumentException before the thread is started.
    CharacterType secondType = CharacterType.valueOf(secondRole); 
    
    // select the right character graphic
    switch (firstType) {
    // Each case fetches the view by id. findViewById returns the same object stored in the
    // matching field in onCreate, for instance boy1View for R.id.boy1, which is what the identity
    // tests in the steps rely on.
    case Boy1:
    	characterView = (ImageView) findViewById(R.id.boy1);
    	break;
    case Boy2:
    	characterView = (ImageView) findViewById(R.id.boy2);
    	break;
    case Girl1:
    	characterView = (ImageView) findViewById(R.id.girl1);
    	break;
    case Girl2:	
    	characterView = (ImageView) findViewById(R.id.girl2);
    	break;
    case Dad:
    	characterView = (ImageView) findViewById(R.id.dad);
    	break;
    case Mam:
    	characterView = (ImageView) findViewById(R.id.mam);
    	break;
    case Police:
    	characterView = (ImageView) findViewById(R.id.police);
    	break;
    case Thief:
    	characterView = (ImageView) findViewById(R.id.thief);
    	break;
    }
    // select the right character graphic
    switch (secondType) {
    // The same mapping for the second name. Together the two switches cover every pair the
    // handlers allow, such as Police with Thief or Mam with Girl1.
    case Boy1:
    	secondCharView = (ImageView) findViewById(R.id.boy1);
    	break;
    case Boy2:
    	secondCharView = (ImageView) findViewById(R.id.boy2);
    	break;
    case Girl1:
    	secondCharView = (ImageView) findViewById(R.id.girl1);
    	break;
    case Girl2:	
    	secondCharView = (ImageView) findViewById(R.id.girl2);
    	break;
    case Dad:
    	secondCharView = (ImageView) findViewById(R.id.dad);
    	break;
    case Mam:
    	secondCharView = (ImageView) findViewById(R.id.mam);
    	break;
    case Police:
    	secondCharView = (ImageView) findViewById(R.id.police);
    	break;
    case Thief:
    	secondCharView = (ImageView) findViewById(R.id.thief);
    	break;
    }
    //with only 2 players, use a thread to animate the boat and both characters
    if (playerNames.size() == 2) {
	    // isFinishing becomes true once finish has been called, so no thread starts for an
	    // activity that is closing. The same test is repeated before each step.
	    if(!isFinishing())
	    {
	        // The thread only sleeps and posts. Views may only be changed on the thread that
	        // created them, so every move goes through runOnUiThread. The 15 steps take about 460
	        // ms, with 40 ms before the first and 30 ms before each of the other 14, and the main
	        // thread is never blocked.
	        new Thread(new Runnable() {
	          public void run() {
	              // An InterruptedException from any sleep ends the sequence at that point and
	              // skips the remaining steps, leaving the views at the last posted positions.
	              // Nothing in this class interrupts these threads.
	              try {                 
	                  // sleep to slow down the thread painting
	                  Thread.sleep(40);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
	                  
		                  // Called from the worker thread, runOnUiThread queues the runnable on
		                  // the main thread and returns at once, so the sleeps set the spacing
		                  // between steps only approximately.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  // A 180-degree turn about the vertical axis mirrors the boat.
		                    	  // The return routines set 360, which draws the same as no
		                    	  // rotation.
		                    	  boatView.setRotationY(180);
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 20);
		                    	  // bringToFront moves the view to the top of its siblings'
		                    	  // drawing order. Calling it on the boat first and on the riders
		                    	  // afterwards keeps the riders drawn over the boat. It also
		                    	  // requests a new layout of the parent, which runs the global
		                    	  // layout listeners again.
		                    	  boatView.bringToFront();
		                    	  //move the first player - 30 px to the right
		                    	  characterView.setX(baseX + 30);
		                    	  // View does not override equals, so this is an identity test
		                    	  // against the four children's views. Children ride 40 px above
		                    	  // baseY and everyone else 70 px above it, so y is 460 or 430 for
		                    	  // a baseY of 500.
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View) )
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  // Next, the second rider goes to baseX+70, 50 px right of the
		                    	  // boat's x and 40 px right of the first rider, and is then
		                    	  // raised above both.
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 70);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                  }
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Second step, about 70 ms after the tap: the boat moves to baseX+40 and
		                  // the first rider to baseX+50, 10 px right of the boat, as in every step
		                  // of this routine.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 40);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 50);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                  } // end brackets is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Third step, about 100 ms in. With baseX 100, the boat is at x=160 and
		                  // the riders at 170 and 210.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 60);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 70);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 110);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  }//end bracket is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Fourth step, about 130 ms in: the boat is at baseX+80 and the riders
		                  // at baseX+90 and baseX+130.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 80);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 90);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 130);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  }// end bracket is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Fifth step, about 160 ms in: the boat is at baseX+100, 80 px along its
		                  // 300 px path from baseX+20 to baseX+320.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 100);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 110);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 150);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  }// end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
	                  
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 120);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 130);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 170);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Seventh step, about 220 ms in: the boat is at baseX+140 and the riders
		                  // at baseX+150 and baseX+190.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 140);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 150);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 190);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 160);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 170);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 210);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Ninth step, about 280 ms in: the boat reaches baseX+180, just past the
		                  // midpoint of its path at baseX+170.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 180);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 190);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 230);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 200);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 210);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 250);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Eleventh step, about 340 ms in: the boat is at baseX+220. The next
		                  // step moves it 40 px instead of 20.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 220);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 230);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 270);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Twelfth step, about 370 ms in: the boat jumps from baseX+220 to
		                  // baseX+260, and the riders move to baseX+270 and baseX+310.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 260);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 270);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 310);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Thirteenth step, about 400 ms in: the boat is at baseX+280, and two
		                  // steps remain.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 280);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 290);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 330);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 300);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 310);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 350);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  // sleep to slow down the thread painting
	                  Thread.sleep(30);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
		                  // Last step, about 460 ms after the tap: the boat is at baseX+320 and
		                  // the riders at baseX+330 and baseX+370. The views stay there, and
		                  // returnWithTwo's first step uses these same three positions.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 320);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 330);
		                    	  if(characterView.equals(boy1View) || characterView.equals(boy2View) ||  characterView.equals(girl1View) || characterView.equals(girl2View))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 370);
		                    	  if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) ||  secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  
	              } catch (InterruptedException e) {
	                  e.printStackTrace();
	              }
	          }
	        }).start();
	        }//end is finishing on 2 player
    	}
		
	}

    // Place the first character on the boat; with a single player, move both across step by step.
    private void crossOutAlone() {
        // Retrieve boat size
		boatView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHeight = boatView.getHeight();
                        viewWidth = boatView.getWidth();
                        viewLeft = boatView.getLeft();
                        viewTop = boatView.getTop();
                    }
                });

        // As in the two-rider version, phase becomes 1 before the thread starts, so the next
        // button tap picks a return routine.
        phase = 1;
        boatState = 0;
        // First one in the list
        firstRole = playerNames.get(0);

        // Place the right character on the boat
        CharacterType character = CharacterType.valueOf(firstRole);

        // Only the first name is mapped. secondCharView keeps whatever a previous two-rider
        // crossing left in it.
        switch (character) {
            case Boy1:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.boy1);
                break;
            case Boy2:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.boy2);
                break;
            case Girl1:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.girl1);
                break;
            case Girl2:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.girl2);
                break;
            case Dad:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.dad);
                break;
            case Mam:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.mam);
                break;
            case Police:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.police);
                break;
            case Thief:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.thief);
                break;

        }

        // The button calls this only with exactly one name, so the guard passes when called from
        // there. With any other count, only phase, boatState, firstRole and characterView would
        // change.
        if (playerNames.size() == 1) {

            if (!isFinishing()) {
				// The 15 steps follow the same boat path as crossOutWithTwo, without a second
				// rider: 40 ms before the first step and 30 ms before each of the others, about
				// 460 ms in all.
				new Thread( new Runnable() {
					@Override
	            	public void run() {
	            		try {
							Thread.sleep( 40 );
							// The isFinishing test before each post skips the steps once the
							// activity is closing, but the thread keeps sleeping through its
							// remaining intervals before it ends.
							if (!isFinishing()) {
								runOnUiThread( new Runnable() {
									@Override
			                    	public void run() {
	                            		boatView.setRotationY( 180 );
			                        	// With baseX 100, the boat moves to x=120 and, below, the
			                        	// rider to x=130.
			                        	boatView.setX( baseX + 20 );
			                        	boatView.bringToFront();

			                        	characterView.setX( baseX + 30 );

			                        	// Children go to baseY-40 and everyone else to baseY-70.
			                        	// Boy1's first seat was baseY-100, so on this first step
			                        	// he drops 60 px onto the boat.
			                        	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
			                        	characterView.bringToFront();
								    }
                            	});
							}

	                		Thread.sleep( 30 );
	                		if (!isFinishing()) {
		                		runOnUiThread( new Runnable() {
		                			@Override
			                    	public void run() {
		                            	// Second step, about 70 ms in: the boat is at baseX+40 and
		                            	// the rider at baseX+50.
		                            	boatView.setX( baseX + 40 );
			                        	boatView.bringToFront();
			                        	characterView.setX( baseX + 50 );

			                			if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
			                			characterView.bringToFront();
								    }
		                		} );
	                		}
	                		Thread.sleep( 30 );
		                	if (!isFinishing()) {
		                		runOnUiThread( new Runnable() {
		                			@Override
			                    	public void run() {
		                            	boatView.setX( baseX + 60 );
			                        	boatView.bringToFront();
			                        	characterView.setX( baseX + 70 );

			                			if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
			                			characterView.bringToFront();
								    }
		                		} );
		                	}
		                	Thread.sleep( 30 );
		                	if (!isFinishing()) {
		                		runOnUiThread( new Runnable() {
		                			@Override
			                    	public void run() {
		                            	boatView.setX( baseX + 80 );
			                        	boatView.bringToFront();
			                        	characterView.setX( baseX + 90 );

			                			if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
			                			characterView.bringToFront();
								    }
							    } );
		                	}
			                Thread.sleep( 30 );
			                if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
	                					// Fifth step, about 160 ms in. With baseX 100, the boat is
	                					// at x=200 and the rider at x=210.
	                					boatView.setX( baseX + 100 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 110 );

				                    	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                    	characterView.bringToFront();
				                    }
			                	} );
			                }
			                Thread.sleep( 30 );
			                if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	boatView.setX( baseX + 120 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 130 );

				                    	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                    	characterView.bringToFront();
				                    }
					            } );
			                }
			                Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                		boatView.setX( baseX + 140 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 150 );

				                    	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                    	characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
							    runOnUiThread( new Runnable() {
							    	@Override
			                    	public void run() {
					                	// Eighth step, about 250 ms in: the boat is at baseX+160,
					                	// about halfway along its path.
					                	boatView.setX( baseX + 160);
					                	boatView.bringToFront();
					                	characterView.setX( baseX + 170 );

					                	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
					                		characterView.setY( baseY - 40 );
					                	}
					                	else {
					                		characterView.setY( baseY - 70 );
					                	}
					                	characterView.bringToFront();
								    }
							    } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	boatView.setX( baseX + 180 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 190 );

				                    	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                    	characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	boatView.setX( baseX + 200 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 210 );

				                        if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                        characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                    public void run() {
				                        // Eleventh step, about 340 ms in. The step after this one
				                        // moves the boat 40 px.
				                        boatView.setX( baseX + 220 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 230 );

				                        if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                        characterView.bringToFront();
				                    }
						        } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	// Twelfth step, about 370 ms in: the boat moves from
				                    	// baseX+220 to baseX+260 in one step, and the rider to
				                    	// baseX+270.
				                    	boatView.setX( baseX + 260 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 270 );
                                        if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                        characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
							if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	boatView.setX( baseX + 280 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 290 );

				                        if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                        characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
					    	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                	public void run() {
				                    	boatView.setX( baseX + 300 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 310 );

				                    	if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                    	characterView.bringToFront();
				                    }
							    } );
					    	}
							Thread.sleep( 30 );
			            	if (!isFinishing()) {
				                runOnUiThread( new Runnable() {
				                	@Override
				                    public void run() {
				                        // Last step, about 460 ms in: the boat is at baseX+320 and
				                        // the rider at baseX+330, exactly where returnAlone's
				                        // first step places them.
				                        boatView.setX( baseX + 320 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 330 );

				                        if( characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View) ) {
			                        		characterView.setY( baseY - 40 );
			                        	}
			                        	else {
			                        		characterView.setY( baseY - 70 );
			                        	}
				                        characterView.bringToFront();
				                    }
				        		} );
				            }
						}
	            		catch (InterruptedException e) {
							// On interruption the remaining steps are skipped and the stack trace
							// is printed. Nothing in this class interrupts the thread.
							e.printStackTrace();
						}
	                }
	            } ).start();
            }
        }
    }

    /**
     * Two-rider crossing used for LARGE screens and for the two exact NORMAL sizes. It follows
     * crossOutWithTwo but with a longer path of 21 steps, taking the boat from baseX+20 to
     * baseX+440 over about 640 ms. It also sets the riders higher: children mostly 50 px above
     * baseY and everyone else 130 px above it.
     */
    private void crossOutWithTwoLarge() {

        //record the boat's size and position once the view is laid out
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // set the height and width of the view
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();

                // set the top and left position of the view
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }
        });

        // phase flips to 1 here too, before the thread starts.
        phase = 1;
        boatState = 0;
        // The button calls this only with exactly two names.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);
        //map the role names to characters
        CharacterType firstCharacter = CharacterType.valueOf(firstRole);
        CharacterType secondCharacter = CharacterType.valueOf(secondRole);

        // The generic findViewById infers ImageView from the field type, so no cast is needed. The
        // mapping matches crossOutWithTwo's.
        switch (firstCharacter) {
            case Boy1: {
                characterView =  findViewById(com.leuwint.seek.R.id.boy1);
                break;
            }
            case Boy2: {
                characterView =  findViewById(com.leuwint.seek.R.id.boy2);
                break;
            }
            case Girl1: {
                characterView = findViewById(com.leuwint.seek.R.id.girl1);
                break;
            }
            case Girl2: {
                characterView = findViewById(com.leuwint.seek.R.id.girl2);
                break;
            }
            case Dad: {
                characterView =  findViewById(com.leuwint.seek.R.id.dad);
                break;
            }
            case Mam: {
                characterView =  findViewById(com.leuwint.seek.R.id.mam);
                break;
            }
            case Police: {
                characterView =  findViewById(com.leuwint.seek.R.id.police);
                break;
            }
            case Thief: {
                characterView =  findViewById(com.leuwint.seek.R.id.thief);
                break;
            }
        }
        // The second name maps to secondCharView in the same way.
        switch (secondCharacter) {
            case Boy1: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.boy1);
                break;
            }
            case Boy2: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.boy2);
                break;
            }
            case Girl1: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.girl1);
                break;
            }
            case Girl2: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.girl2);
                break;
            }
            case Dad: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.dad);
                break;
            }
            case Mam: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.mam);
                break;
            }
            case Police: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.police);
                break;
            }
            case Thief: {
                secondCharView =  findViewById(com.leuwint.seek.R.id.thief);
                break;
            }
        }

        //animate only when exactly two names are given
        if (playerNames.size() == 2 && !isFinishing()) {
            // Worker thread: 40 ms before the first of 21 steps and 30 ms before each of the other
            // 20, so about 640 ms in all.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        Thread.sleep(40);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setRotationY(180);
                                    boatView.setX(baseX+20);
                                    boatView.bringToFront();


                                    // The first rider is 10 px right of the boat's x and the
                                    // second 50 px right, as in the standard routine.
                                    characterView.setX(baseX+30);
                                    // For a baseY of 500, a child rides at y=450 and an adult at
                                    // y=370. Dad's first seat in his handler was baseY-70, so he
                                    // rises 60 px when this crossing starts.
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+70);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Second step, about 70 ms in: the boat is at baseX+40 and the
                                    // riders at baseX+50 and baseX+90.
                                    boatView.setX(baseX + 40);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+50);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+90);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 60);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+70);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+110);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 80);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+90);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+130);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Fifth step, about 160 ms in: the boat is at baseX+100 and
                                    // the riders at baseX+110 and baseX+150.
                                    boatView.setX(baseX + 100);
                                    boatView.bringToFront();
                                     characterView.setX(baseX+110);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-40);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+150);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-40);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }

                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 120);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+130);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+170);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 140);
                                    boatView.bringToFront();



                                    characterView.setX(baseX+150);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+190);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Eighth step, about 250 ms in. With baseX 100, the boat is at
                                // x=260.
                                boatView.setX(baseX+160);
                                boatView.bringToFront();


                                characterView.setX(baseX+170);
                                if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();
                                secondCharView.setX(baseX+210);
                                if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                {
                                    secondCharView.setY(baseY-50);
                                }
                                else{
                                    secondCharView.setY(baseY-130);
                                }
                                secondCharView.bringToFront();

                            }
                        });
                        }
                        Thread.sleep(30);

                    if (!isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boatView.setX(baseX+180);
                                boatView.bringToFront();

                                characterView.setX(baseX+190);
                                if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();

                                secondCharView.setX(baseX+230);
                                if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                {
                                    secondCharView.setY(baseY-50);
                                }
                                else{
                                    secondCharView.setY(baseY-130);
                                }
                                secondCharView.bringToFront();

                            }
                        });
                    }

                        Thread.sleep(30);


                    if (!isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boatView.setX(baseX+200);
                                boatView.bringToFront();

                                characterView.setX(baseX+210);
                                if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();
                                secondCharView.setX(baseX+250);

                                if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                {
                                    secondCharView.setY(baseY-50);
                                }
                                else{
                                    secondCharView.setY(baseY-130);
                                }
                                secondCharView.bringToFront();

                            }
                        });
                    }

                        Thread.sleep(30);

                    if (!isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boatView.setX(baseX+220);
                                boatView.bringToFront();

                                characterView.setX(baseX+230);

                                if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();

                                secondCharView.setX(baseX+270);
                                if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                {
                                    secondCharView.setY(baseY-50);
                                }
                                else{
                                    secondCharView.setY(baseY-130);
                                }
                                secondCharView.bringToFront();

                            }
                        });
                    }
                      Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Twelfth step, about 370 ms in: the boat jumps 40 px from
                                    // baseX+220 to baseX+260, while all the other steps are 20 px.
                                    boatView.setX(baseX + 260);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+270);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+310);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 280);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+290);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+330);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 300);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+310);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+350);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX +320);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+330);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+370);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 340);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+350);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+390);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Seventeenth step, about 520 ms in: the boat is at baseX+360,
                                    // where crossOutAloneLarge stops. Four steps remain.
                                    boatView.setX(baseX + 360);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 370);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY(baseY - 50);
                                    } else {
                                        characterView.setY(baseY - 130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX + 410);
                                    if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View)) {
                                        secondCharView.setY(baseY - 50);
                                    } else {
                                        secondCharView.setY(baseY - 130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX((baseX + 380));
                                    boatView.bringToFront();

                                    characterView.setX(baseX+390);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+430);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);


                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 400);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+410);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+450);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);



                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 420);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+430);

                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+470);

                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();

                                }
                            });
                        }
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Last step, about 640 ms in: the boat is at baseX+440 and the
                                    // riders at baseX+450 and baseX+490. returnWithTwoLarge's
                                    // first step puts the boat at baseX+360.
                                    boatView.setX( baseX +440);
                                    boatView.bringToFront();
                                    characterView.setX(baseX+450);
                                    if(characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+490);
                                    if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                    {
                                        secondCharView.setY(baseY-50);
                                    }
                                    else{
                                        secondCharView.setY(baseY-130);
                                    }
                                    secondCharView.bringToFront();
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Single-rider crossing for LARGE screens and the two exact NORMAL sizes. It moves the boat
     * from baseX+20 to baseX+360 in 17 steps, about 520 ms. The rider stays 10 px to the boat's
     * right, at the same heights as in crossOutAlone: 40 px above baseY for children and 70 px
     * otherwise.
     */
    private void crossOutAloneLarge() {
        // The observer is fetched into a local only to register the listener, which then behaves
        // like the inline registrations in the other routines.
        ViewTreeObserver vto = boatView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }
        });

        // phase becomes 1 before the animation, as in every crossing-out routine.
        phase = 1;
        boatState = 0;

        firstRole = playerNames.get(0);

        // The name is converted and switched on in one expression. valueOf throws
        // IllegalArgumentException for a name that is not a constant.
        switch (CharacterType.valueOf(firstRole)) {
            case Boy1:
                characterView = (ImageView) findViewById(R.id.boy1);
                break;
            case Boy2:
                characterView = (ImageView) findViewById(R.id.boy2);
                break;
            case Girl1:
                characterView = (ImageView) findViewById(R.id.girl1);
                break;
            case Girl2:
                characterView = (ImageView) findViewById(R.id.girl2);
                break;
            case Dad:
                characterView = (ImageView) findViewById(R.id.dad);
                break;
            case Mam:
                characterView = (ImageView) findViewById(R.id.mam);
                break;
            case Police:
                characterView = (ImageView) findViewById(R.id.police);
                break;
            case Thief:
                characterView = (ImageView) findViewById(R.id.thief);
                break;
        }

        // Both conditions are checked once here, and isFinishing is checked again before every
        // step.
        if (playerNames.size() == 1 && !isFinishing()) {

            // Move both views to the right in small timed steps
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first delay is 40 ms; the other 16 delays are 30 ms each.
                        Thread.sleep(40);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mirrors the boat on the first step, as the standard routines
                                    // do.
                                    boatView.setRotationY(180);
                                    boatView.setX(baseX + 20);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 30);
                                    // A single-line if and else: children go to baseY-40 and
                                    // everyone else to baseY-70.
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 40);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 50);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 60);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 70);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 80);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 90);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 100);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 110);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sixth step, about 190 ms in. With baseX 100, the boat is at
                                    // x=220 and the rider at x=230.
                                    boatView.setX(baseX + 120);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 130);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 140);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 150);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 160);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 170);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 180);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 190);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 200);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 210);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 220);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 230);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Twelfth step, about 370 ms in: the boat jumps 40 px from
                                    // baseX+220 to baseX+260.
                                    boatView.setX(baseX + 260);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 270);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 280);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 290);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 300);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 310);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 320);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 330);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    boatView.setX(baseX + 340);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 350);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Last step, about 520 ms in: the boat is at baseX+360 and the
                                    // rider at baseX+370. returnAloneLarge starts from baseX+340.
                                    boatView.setX(baseX + 360);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 370);
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    /**
     * Single-rider return for LARGE screens and the two exact NORMAL sizes. It sets phase to 0 and
     * slides the boat from baseX+340 down to baseX+20 in 14 steps, about 430 ms. It ends on the
     * boat and rider positions that crossOutAloneLarge starts from.
     */
    private void returnAloneLarge() {
        ViewTreeObserver vto = boatView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }
        });

        // phase becomes 0 before the thread starts, so handler branches for phase 0, such as
        // setting down a rider whose code is 2, apply as soon as the button is tapped.
        phase = 0;
        boatState = 1;


        // Requires one name; the button calls this only when the list holds exactly one.
        firstRole = playerNames.get(0);
        CharacterType characterType1 = CharacterType.valueOf(firstRole);
        switch (characterType1) {
            case Boy1:
                characterView = findViewById(R.id.boy1);
                break;
            case Boy2:
                characterView = findViewById(R.id.boy2);
                break;
            case Girl1:
                characterView = findViewById(R.id.girl1);
                break;
            case Girl2:
                characterView = findViewById(R.id.girl2);
                break;
            case Dad:
                characterView = findViewById(R.id.dad);
                break;
            case Mam:
                characterView = findViewById(R.id.mam);
                break;
            case Police:
                characterView = findViewById(R.id.police);
                break;
            case Thief:
                characterView = findViewById(R.id.thief);
                break;
        }

        // Slide the boat and its single passenger leftwards in small steps
        if (playerNames.size() == 1 && !isFinishing()) {
            // There is a 30 ms delay before each of the first 13 steps and a 40 ms delay before
            // the last, so 30 + 12 × 30 + 40 = 430 ms.
            new Thread(new Runnable() {
                public void run() {

                    try {


                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // 360 degrees replaces the 180 set when crossing out and draws
                                    // the same as a rotation of 0.
                                    boatView.setRotationY(360);
                                    boatView.setX((baseX + 340));
                                    boatView.bringToFront();
                                    // On this first step the rider is at baseX+330, 10 px left of
                                    // the boat at baseX+340. The next step moves only the boat, to
                                    // baseX+320, and from then on the rider is 10 px to its right.
                                    characterView.setX((baseX + 330));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Second step, about 60 ms in: the boat moves to baseX+320,
                                    // and the rider's x stays at baseX+330.
                                    boatView.setX((baseX + 320));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 330));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Third step, about 90 ms in: the boat moves 40 px, from
                                    // baseX+320 to baseX+280.
                                    boatView.setX((baseX + 280));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 290));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }



                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 260));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 270));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Fifth step, about 150 ms in: another 40 px move, from
                                    // baseX+260 to baseX+220.
                                    boatView.setX((baseX + 220));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 230));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 200));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 210));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 180));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 190));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 160));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 170));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 140));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 150));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 120));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 130));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Eleventh step, about 330 ms in: a 40 px move from baseX+120
                                    // to baseX+80.
                                    boatView.setX((baseX + 80));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 90));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 60));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 70));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 40));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 50));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        // The final pause is 40 ms rather than 30.
                        Thread.sleep(40);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Last step, about 430 ms in: the boat is at baseX+20 and the
                                    // rider at baseX+30, the first-step positions of
                                    // crossOutAloneLarge, so a following crossing starts where
                                    // this one ends.
                                    boatView.setX((baseX + 20));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 30));
                                    if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

	// Picks the first player's character view and, with a single player, slides the boat and character to the left
	private void returnAlone() {
		boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewHeight = boatView.getHeight();
				viewWidth = boatView.getWidth();
				viewLeft = boatView.getLeft();
				viewTop = boatView.getTop();
			}
		});

		// phase goes back to 0 before the animation, and boatState records 1 for a return.
		phase = 0;
		boatState = 1;

		// The button calls this only with exactly one name.
		firstRole = playerNames.get(0);
		CharacterType characterType = CharacterType.valueOf(firstRole);
		switch (characterType) {
			case Boy1:
				characterView = (ImageView) findViewById(R.id.boy1);
				break;
			case Boy2:
				characterView = (ImageView) findViewById(R.id.boy2);
				break;
			case Girl1:
				characterView = (ImageView) findViewById(R.id.girl1);
				break;
			case Girl2:
				characterView = (ImageView) findViewById(R.id.girl2);
				break;
			case Dad:
				characterView = (ImageView) findViewById(R.id.dad);
				break;
			case Mam:
				characterView = (ImageView) findViewById(R.id.mam);
				break;
			case Police:
				characterView = (ImageView) findViewById(R.id.police);
				break;
			case Thief:
				characterView = (ImageView) findViewById(R.id.thief);
				break;
		}

		// This if has no braces. Its body is the single statement that creates and starts the
		// thread, so nothing starts unless exactly one name is aboard and the activity is not
		// finishing.
		if(playerNames.size() == 1 && !isFinishing())
			new Thread(new Runnable(){
				public void run(){
					try {
						// There is a 30 ms delay before each of the first 12 steps and 40 ms
						// before the 13th, about 400 ms in all.
						Thread.sleep(30);
						// A braceless if on one line: the post is skipped when the activity is
						// finishing, but the sleep before the next step still runs.
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setRotationY(360f);
								// Starts at baseX+320 with the rider at baseX+330, where
								// crossOutAlone's last step left them.
								boatView.setX(baseX + 320);
								boatView.bringToFront();
								characterView.setX(baseX + 330);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								// Second step, about 60 ms in: a 40 px move from baseX+320 to
								// baseX+280, with the rider moving to baseX+290.
								boatView.setX(baseX + 280);
								boatView.bringToFront();
								characterView.setX(baseX + 290);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 260);
								boatView.bringToFront();
								characterView.setX(baseX + 270);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 220);
								boatView.bringToFront();
								characterView.setX(baseX + 230);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 200);
								boatView.bringToFront();
								characterView.setX(baseX + 210);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 180);
								boatView.bringToFront();
								characterView.setX(baseX + 190);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 160);
								boatView.bringToFront();
								characterView.setX(baseX + 170);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 140);
								boatView.bringToFront();
								characterView.setX(baseX + 150);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 120);
								boatView.bringToFront();
								characterView.setX(baseX + 130);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								// Tenth step, about 300 ms in: another 40 px move, from baseX+120
								// to baseX+80.
								boatView.setX(baseX + 80);
								boatView.bringToFront();
								characterView.setX(baseX + 90);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 60);
								boatView.bringToFront();
								characterView.setX(baseX + 70);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 40);
								boatView.bringToFront();
								characterView.setX(baseX + 50);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						// The last pause is 40 ms, so the final step lands about 400 ms after the
						// tap.
						Thread.sleep(40);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								// Last step: the boat is at baseX+20 and the rider at baseX+30,
								// where crossOutAlone's first step places them.
								boatView.setX(baseX + 20);
								boatView.bringToFront();
								characterView.setX(baseX + 30);
								if(characterView.equals(boy1View)||characterView.equals(boy2View)||characterView.equals(girl1View)||characterView.equals(girl2View))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			).start();

	}

    /**
     * Two-rider return for standard NORMAL screens. It sets phase back to 0, then runs 13 steps
     * from baseX+320 to baseX+20 over about 400 ms, keeping the riders 10 px and 50 px right of
     * the boat.
     */
    private void returnWithTwo() {
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }
        });

        // phase becomes 0 before the thread starts, so handler branches for phase 0 apply as soon
        // as the button is tapped.
        phase = 0;
        boatState = 1;

        // The button calls this only with exactly two names.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);
        final CharacterType roleType = CharacterType.valueOf(firstRole);
        final CharacterType secondType = CharacterType.valueOf(secondRole);
        // The same mapping as in the crossing routines, with the cases in a different order; the
        // order does not affect the result.
        switch (roleType) {
            case Mam:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.mam);
                break;

            case Dad:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.dad);
                break;

            case Boy1:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.boy1);
                break;

            case Boy2:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.boy2);
                break;

            case Girl1:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.girl1);
                break;

            case Girl2:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.girl2);
                break;

            case Police:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.police);
                break;

            case Thief:
                characterView = (ImageView) findViewById(com.leuwint.seek.R.id.thief);
                break;
        }

        switch (secondType) {
            case Mam:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.mam);
                break;

            case Dad:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.dad);
                break;

            case Boy1:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.boy1);
                break;
            case Boy2:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.boy2);
                break;
            case Girl1:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.girl1);
                break;
            case Girl2:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.girl2);
                break;
            case Police:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.police);
                break;
            case Thief:
                secondCharView = (ImageView) findViewById(com.leuwint.seek.R.id.thief);
                break;
        }

        // with two riders, slide the boat and both riders to the left step by step
        if (playerNames.size() == 2)
        {
            if (!isFinishing()) {
                // Timing: 30 ms before each of the first 12 steps and 40 ms before the last.
                Thread thr0 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(30);

                            // Move Boat left
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 360 degrees undoes the 180-degree mirror set when
                                        // crossing out.
                                        boatView.setRotationY(360);
                                        boatView.setX(baseX + 320);
                                        boatView.bringToFront();
                                        // The first rider goes to baseX+330 and, below, the second
                                        // to baseX+370, matching crossOutWithTwo's final step.
                                        characterView.setX(baseX + 330);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 370);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            // Move Boat left
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Second step, about 60 ms in: a 40 px move from baseX+320
                                        // to baseX+280, with the riders moving to baseX+290 and
                                        // baseX+330.
                                        boatView.setX(baseX + 280);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 290);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 330);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 260);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 270);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fourth step, about 120 ms in: the boat moves from
                                        // baseX+260 to baseX+220, again 40 px.
                                        boatView.setX(baseX + 220);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 230);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 270);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 200);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 210);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 250);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 180);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 190);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 230);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 160);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 170);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 210);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 140);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 150);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 190);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 120);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 130);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 170);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Tenth step, about 300 ms in: 40 px from baseX+120 to
                                        // baseX+80. With baseX 100, the boat is at x=180 and the
                                        // riders at 190 and 230.
                                        boatView.setX(baseX + 80);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 90);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 130);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 60);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 70);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 110);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 40);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 50);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 90);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            // The final pause is 40 ms, so the last step lands about 400 ms after
                            // the tap.
                            Thread.sleep(40);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Last step: the boat is at baseX+20 and the riders at
                                        // baseX+30 and baseX+70, the first-step positions of
                                        // crossOutWithTwo.
                                        boatView.setX(baseX + 20);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 30);

                                        if (characterView.equals(boy1View)|| characterView.equals(boy2View) ||
                                                characterView.equals(girl1View) || characterView.equals(girl2View) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 70);

                                        if (secondCharView.equals(boy1View)|| secondCharView.equals(boy2View) ||
                                                secondCharView.equals(girl1View) || secondCharView.equals(girl2View) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // start returns at once, so returnWithTwo returns before any movement. Positions read
                // right after this call are still the starting ones.
                thr0.start();
            }
        }
    }

    /**
     * Two-rider return for LARGE screens and the two exact NORMAL sizes. It sets phase back to 0,
     * then runs 18 steps from baseX+360 to baseX+20 over about 550 ms. The riders are placed at
     * the standard heights of 40 px above baseY for children and 70 px for everyone else.
     */
    private void returnWithTwoLarge() {
        // Records the boat's bounds once the layout is done
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered, so these four fields are refreshed on every
                    // later layout pass of the view tree, not only the first. Each call to
                    // returnWithTwoLarge registers one more listener.
                    viewHeight = boatView.getHeight();
                    viewWidth = boatView.getWidth();
                    viewLeft = boatView.getLeft();
                    viewTop = boatView.getTop();
                }
            }
        );

        // phase becomes 0 before the animation.
        phase = 0;
        boatState = 1;

        // The button calls this only with exactly two names.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);

        CharacterType ct1 = CharacterType.valueOf(firstRole);
        CharacterType ct2 = CharacterType.valueOf(secondRole);

        // One line per case, with the same mapping as the other routines.
        switch (ct1) {
            case Boy1: characterView = (ImageView) findViewById(R.id.boy1); break;
            case Boy2: characterView = (ImageView) findViewById(R.id.boy2); break;
            case Girl1: characterView = (ImageView) findViewById(R.id.girl1); break;
            case Girl2: characterView = (ImageView) findViewById(R.id.girl2); break;
            case Dad: characterView = (ImageView) findViewById(R.id.dad); break;
            case Mam: characterView = (ImageView) findViewById(R.id.mam); break;
            case Police: characterView = (ImageView) findViewById(R.id.police); break;
            case Thief: characterView = (ImageView) findViewById(R.id.thief); break;
        }

        switch (ct2) {
            case Boy1: secondCharView = (ImageView) findViewById(R.id.boy1); break;
            case Boy2: secondCharView = (ImageView) findViewById(R.id.boy2); break;
            case Girl1: secondCharView = (ImageView) findViewById(R.id.girl1); break;
            case Girl2: secondCharView = (ImageView) findViewById(R.id.girl2); break;
            case Dad: secondCharView = (ImageView) findViewById(R.id.dad); break;
            case Mam: secondCharView = (ImageView) findViewById(R.id.mam); break;
            case Police: secondCharView = (ImageView) findViewById(R.id.police); break;
            case Thief: secondCharView = (ImageView) findViewById(R.id.thief); break;
        }

        // Moves the boat and both passengers step by step towards baseX
        if (playerNames.size() == 2) {
            if (!isFinishing()) {
                // There is a 30 ms delay before each of the first 17 steps and 40 ms before the
                // last: 30 + 16 × 30 + 40 = 550 ms.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // 360 degrees undoes the mirror set when crossing out.
                                        boatView.setRotationY(360);
                                        boatView.setX(baseX + 360);
                                        boatView.bringToFront();

                                        // First step: the boat is at baseX+360, the first rider at
                                        // baseX+350, 10 px left of it, and the second rider at
                                        // baseX+410, 50 px right of it.
                                        characterView.setX(baseX + 350);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 410);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                           secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Second step, about 60 ms in: the boat is at baseX+340
                                        // and the riders at baseX+330 and baseX+390.
                                        boatView.setX(baseX + 340);
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 330);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 390);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 320);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 310);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 370);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 300);
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 310);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 350);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // This step repeats the previous one exactly (boat at
                                        // baseX+300, riders at baseX+310 and baseX+350), so the
                                        // boat holds still for one 30 ms interval.
                                        boatView.setX(baseX + 300);
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 310);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 350);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Sixth step, about 180 ms in: the boat is at baseX+280
                                        // with the first rider at baseX+270, 10 px left of it. The
                                        // next step moves the boat to baseX+260 and leaves that
                                        // rider at baseX+270.
                                        boatView.setX(baseX + 280);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 270);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 330);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 260);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 270);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 240);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 250);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 220);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 230);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 270);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 200);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 210);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 250);
                                        if(secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);

                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 180);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 190);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 230);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 160);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 170);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 210);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        boatView.setX(baseX + 140);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 150);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 190);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 120);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 130);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 170);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // Fifteenth step, about 450 ms in: 40 px from baseX+120 to
                                        // baseX+80.
                                        boatView.setX(baseX + 80);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 90);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 130);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 60);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 70);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 110);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            Thread.sleep(30);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        boatView.setX(baseX + 40);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 50);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 90);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            // The last pause is 40 ms.
                            Thread.sleep(40);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        // Last step, about 550 ms after the tap: the boat is at
                                        // baseX+20 and the riders at baseX+30 and baseX+70, the
                                        // first-step positions of crossOutWithTwoLarge.
                                        boatView.setX(baseX + 20);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 30);
                                        if (characterView.equals(boy1View) || characterView.equals(boy2View) || characterView.equals(girl1View) || characterView.equals(girl2View))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 70);
                                        if (secondCharView.equals(boy1View) || secondCharView.equals(boy2View) || secondCharView.equals(girl1View) || secondCharView.equals(girl2View))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

}
