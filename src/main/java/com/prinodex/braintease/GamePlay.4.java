package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import java.util.List;

/**
 * Activity that places two chosen characters beside a boat and moves all three across the screen
 * together in a short frame-by-frame animation.
 */
public class GamePlay extends Activity {
    //view components
    private ImageView characterView;
    /**
     * Second rider. When both player names are the same, this is the same ImageView as
     * characterView, and in each frame the second rider's position wins because it is set last.
     */
    private ImageView secondCharView;
    /**
     * Every animation frame moves this view. Its size and position are recorded by the layout
     * listener in setupScene.
     */
    private ImageView boatView;
    /**
     * If a rider is one of these four views, it is placed at baseY-50 in most frames, 80 pixels
     * lower on screen than the baseY-130 used for other riders.
     */
    private ImageView anchorView1;
    private ImageView anchorView2;
    private ImageView anchorView3;
    private ImageView anchorView4;

    /**
     * Filled in by the layout listener in setupScene. They stay 0 until the boat has been laid out
     * at least once.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Origin for every animation frame: each setX and setY call below is an offset from these two
     * values.
     */
    private int baseX;
    private int baseY;
    private int viewTop;
    private int viewLeft;

    Integer firstCounter = 0;
    Integer count = 0;

    /**
     * Raw names taken from playerNames. Each one must spell a CharacterType constant exactly, or
     * valueOf rejects it.
     */
    private String firstRole;
    private String secondRole;


    /**
     * setupScene sets phase to 1 and boatState to 0 before it reads the names.
     */
    private Integer phase = 0;
    private Integer boatState = 0;

    /**
     * setupScene reads entries 0 and 1, so the list needs at least two names. The animation runs
     * only when it holds exactly two.
     */
    private List<String> playerNames;

    //enum to set the characters
    public enum CharacterType {
        /**
         * Player names are matched to these constants by valueOf, which is case-sensitive, so
         * renaming a constant changes which strings are accepted. Each constant maps to one view
         * id in both switches of setupScene.
         */
        Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
    }

    /**
     * Resolves the two riders' views and, when exactly two names are given, runs a 21-frame
     * animation on a background thread. Preconditions: boatView is set, playerNames holds at least
     * two valid names, and the current layout contains the view id for each chosen character.
     */
    private void setupScene() {

        //record the boat's size and position once the view is laid out
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // set the height and width of the view
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();

                // set the top and left position of the view
                viewLeft = boatView.getLeft();
                // getLeft and getTop are relative to the boat's parent view, not to the screen.
                viewTop = boatView.getTop();
            }
        });

        // These are set before the names are read, so an exception from get or valueOf below still
        // leaves phase at 1 and boatState at 0.
        phase = 1;
        boatState = 0;
        // Throws IndexOutOfBoundsException when fewer than two names are present. This happens
        // before the size check below, so that check never sees a shorter list.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);
        //map the role names to characters
        CharacterType firstCharacter = CharacterType.valueOf(firstRole);
        CharacterType secondCharacter = CharacterType.valueOf(secondRole);

        // Every constant has a case, so characterView is always reassigned once valueOf succeeds.
        // findViewById returns null if the layout lacks the id, and the first frame would then
        // throw a NullPointerException on the UI thread.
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
        // Same mapping as the first switch. If both names are equal, both fields end up pointing
        // to the same view.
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
            // With more than two names the views are chosen but nothing moves. The thread is not
            // stored anywhere, so only the activity finishing or an interrupt stops it early.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Views may only be changed on the UI thread, so each frame is posted with
                        // runOnUiThread while the sleeps stay on this worker thread. The first
                        // wait is 40 ms and the rest are 30 ms each: 40 + 20 × 30 = 640 ms of
                        // sleep across 21 frames.
                        Thread.sleep(40);

                        // Checked before every post so that no new frame is queued once the
                        // activity is finishing. A frame that is already queued still runs.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Mirrors the boat only in the first frame. Later frames only
                                    // move it, so the rotation holds for the whole trip.
                                    boatView.setRotationY(180);
                                    // The boat starts 20 pixels right of baseX and moves right in
                                    // each later frame, ending at baseX+440.
                                    boatView.setX(baseX+20);
                                    // The order of the bringToFront calls matters. The boat is
                                    // raised first and each rider after it, so the riders are
                                    // drawn over the boat and the second rider over the first.
                                    boatView.bringToFront();


                                    // The riders keep fixed offsets from the boat in every frame:
                                    // the first sits 10 pixels right of it and the second 50, so
                                    // they stay 40 pixels apart. Example: boat at baseX+20, first
                                    // rider at baseX+30, second at baseX+70.
                                    characterView.setX(baseX+30);
                                    // View does not override equals, so this is an identity check
                                    // against the four anchor views. An anchor rider is placed at
                                    // baseY-50, 80 pixels lower than a non-anchor rider at
                                    // baseY-130.
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    // The second rider gets the same anchor test and Y choice as
                                    // the first, checked separately because the two riders can be
                                    // different kinds of view.
                                    secondCharView.setX(baseX+70);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                        // Each later frame repeats the same pattern: sleep, check isFinishing,
                        // then post the new positions for the boat and both riders.
                        Thread.sleep(30);

                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This frame and every later one follow the first frame's
                                    // steps without the rotation. The riders keep their 10 and 50
                                    // pixel offsets from the boat.
                                    boatView.setX(baseX + 40);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+50);
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+90);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+110);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-100);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+130);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    boatView.setX(baseX + 100);
                                    boatView.bringToFront();
                                     characterView.setX(baseX+110);

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-40);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+150);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+170);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+190);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                boatView.setX(baseX+160);
                                boatView.bringToFront();


                                characterView.setX(baseX+170);
                                if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();
                                secondCharView.setX(baseX+210);
                                if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();

                                secondCharView.setX(baseX+230);
                                if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();
                                secondCharView.setX(baseX+250);

                                if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                {
                                    characterView.setY(baseY-50);
                                }
                                else{
                                    characterView.setY(baseY-130);
                                }
                                characterView.bringToFront();

                                secondCharView.setX(baseX+270);
                                if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    boatView.setX(baseX + 260);
                                    boatView.bringToFront();

                                    characterView.setX(baseX+270);
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+310);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+330);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+350);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+370);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+390);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    boatView.setX(baseX + 360);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 370);
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
                                        characterView.setY(baseY - 50);
                                    } else {
                                        characterView.setY(baseY - 130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX + 410);
                                    if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4)) {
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
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+430);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();

                                    secondCharView.setX(baseX+450);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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

                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+470);

                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                    // Last frame: the boat ends at baseX+440 and the riders at
                                    // baseX+450 and baseX+490. Nothing moves the views again after
                                    // this, so they stay there when the thread ends.
                                    boatView.setX( baseX +440);
                                    boatView.bringToFront();
                                    characterView.setX(baseX+450);
                                    if(characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                    {
                                        characterView.setY(baseY-50);
                                    }
                                    else{
                                        characterView.setY(baseY-130);
                                    }
                                    characterView.bringToFront();
                                    secondCharView.setX(baseX+490);
                                    if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                        // An interrupt during any sleep skips all remaining frames. The views keep
                        // whatever positions the last posted frame gave them.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

}
