package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import java.util.List;

/**
 * Activity that holds the game state; initLevel2 prepares level 2 and, with exactly two players,
 * slides the boat and both riders leftward.
 */
public class GamePlay extends Activity {
    Integer count = 0;

    /**
     * Level progress counter; initLevel2 resets it to 0.
     */
    private Integer phase = 0;
    /**
     * Boat state; initLevel2 sets it to 1 as soon as the animation thread is scheduled, not when
     * the boat arrives.
     */
    private Integer boatState = 0;

    /**
     * Origin for every position in the level 2 animation. Each step reads it when it runs on the
     * UI thread, so a change between steps shifts the rest of the path.
     */
    private int baseX;
    private int baseY;

    /**
     * Filled by the layout listener in initLevel2 on every layout pass of boatView; these stay 0
     * until the first pass completes.
     */
    private int viewWidth;
    private int viewHeight;
    private int viewLeft;
    private int viewTop;

    private ImageView boatView;
    private ImageView characterView;
    private ImageView secondCharView;

    /**
     * A rider view that is one of these four objects rides at baseY - 40 instead of baseY - 70.
     */
    private ImageView firstView;
    private ImageView anchorView1;
    private ImageView anchorView2;
    private ImageView anchorView3;
    private ImageView anchorView4;

    /**
     * Entries must be exact CharacterType constant names; initLevel2 reads the first two.
     */
    private List<String> playerNames;
    private String firstRole;
    private String secondRole;

    /**
     * Constant names are matched case-sensitively by valueOf against playerNames, so renaming a
     * constant breaks any stored name that used the old spelling.
     */
    public enum CharacterType {
        Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
    }

    /**
     * Binds the two rider views from the first two player names. With exactly two players it then
     * starts a background thread that moves the boat and riders left in 13 steps.
     */
    private void initLevel2() {
        // The listener is never removed, so it runs after every layout pass and keeps overwriting
        // the size and position fields. Before the first pass completes, getWidth and getHeight
        // return 0.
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

        // Resets the level state before any rider lookup, so a bad player name below still leaves
        // these values changed.
        phase = 0;
        boatState = 1;

        // Needs at least two names; with fewer, get throws IndexOutOfBoundsException before any
        // view is looked up.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);
        // valueOf throws IllegalArgumentException for a name that is not an exact constant and
        // NullPointerException for null.
        final CharacterType roleType = CharacterType.valueOf(firstRole);
        final CharacterType secondType = CharacterType.valueOf(secondRole);
        // Every constant has a case, so characterView is always reassigned here. A new constant
        // added without a case would keep the view from an earlier call.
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

        // If both names are equal, both fields refer to the same view. The second rider's calls
        // then override the first rider's on every step.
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
            // The finishing check runs once here and again on the background thread before each
            // step. A step already posted still runs on the UI thread.
            if (!isFinishing()) {
                // Sleeps run on a separate thread so the UI thread is not blocked. Every view
                // change goes through runOnUiThread because views may only be touched on the UI
                // thread.
                Thread thr0 = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Timeline: 13 pauses, twelve of 30 ms and a last one of 40 ms, so the
                            // final step is posted about 400 ms after start, plus scheduling
                            // delay.
                            Thread.sleep(30);

                            // Move Boat left
                            if (!isFinishing()) {
                                // Every step keeps the same layout: first rider at boat X + 10,
                                // second rider at boat X + 50. Change all steps together to
                                // preserve the spacing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A 360-degree turn renders the same as 0, which clears
                                        // any earlier half-turn mirror. Only this first step sets
                                        // the rotation.
                                        boatView.setRotationY(360);
                                        // Boat X offsets across the steps: 320, 280, 260, 220,
                                        // 200, 180, 160, 140, 120, 80, 60, 40, 20. Most steps are
                                        // 20 px and some are 40 px.
                                        boatView.setX(baseX + 320);
                                        // Boat first, then the riders, so within a shared parent
                                        // both riders are drawn over the boat and the second rider
                                        // ends on top.
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 330);

                                        // View does not override equals, so this is an identity
                                        // check. It matches only when the rider is itself one of
                                        // the anchor views.
                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            // Y grows downward, so anchor riders sit 30 px lower
                                            // than the others (-40 against -70).
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        // 40 px right of the first rider (330 against 370).
                                        secondCharView.setX(baseX + 370);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            // 320 to 280 is a 40 px step; most later steps move 20 px.
                            Thread.sleep(30);

                            // Move Boat left
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        boatView.setX(baseX + 280);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 290);

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 330);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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
                                        // 260 to 220 is another 40 px step.
                                        boatView.setX(baseX + 220);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 230);

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 270);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 250);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 230);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 210);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 190);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 170);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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
                                        // 120 to 80 is the last 40 px step.
                                        boatView.setX(baseX + 80);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 90);

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 130);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 110);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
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

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 90);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                            // The last pause is 40 ms rather than 30, so the final step lands 10
                            // ms later than the even rhythm.
                            Thread.sleep(40);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Final resting place: boat at baseX + 20, riders at baseX
                                        // + 30 and baseX + 70. Nothing here moves them afterward.
                                        boatView.setX(baseX + 20);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 30);

                                        if (characterView.equals(anchorView1)|| characterView.equals(anchorView2) ||
                                                characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
                                            characterView.setY(baseY - 40);
                                        } else {
                                            characterView.setY(baseY - 70);
                                        }
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 70);

                                        if (secondCharView.equals(anchorView1)|| secondCharView.equals(anchorView2) ||
                                                secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4) ) {
                                            secondCharView.setY(baseY - 40);
                                        } else {
                                            secondCharView.setY(baseY - 70);
                                        }
                                        secondCharView.bringToFront();
                                    }
                                });
                            }

                        } catch (InterruptedException e) {
                            // An interrupt ends the sequence early; the views keep the last
                            // position already applied, and phase and boatState are unchanged.
                            e.printStackTrace();
                        }
                    }
                });
                // start returns at once, so initLevel2 returns before any movement. Positions read
                // right after this call are still the starting ones.
                thr0.start();
            }
        }
    }
}
