package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.leuwint.seek.R;
import java.util.List;

/**
 * Activity that moves a boat view and two character views across the screen in timed steps.
 */
public class GamePlay extends Activity {

    Integer count = 0;
    private Integer phase = 0;
    private Integer boatState = 0;

    private ImageView boatView;
    private ImageView characterView;
    private ImageView secondCharView;
    private ImageView anchorView1, anchorView2, anchorView3, anchorView4;

    private int viewLeft, viewTop, viewWidth, viewHeight;

    private String firstRole, secondRole;
    private List<String> playerNames;

    private int baseX, baseY;

    /**
     * Places the boat and the two passengers named by the first two entries of playerNames, then
     * animates them from baseX + 360 down to baseX + 20 on a background thread. boatView and
     * playerNames must be set before the call.
     */
    private void startAnimation() {
        // Records the boat's bounds once the layout is done
        boatView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered, so these four fields are refreshed on every
                    // later layout pass of the view tree, not only the first. Each call to
                    // startAnimation registers one more listener.
                    viewHeight = boatView.getHeight();
                    viewWidth = boatView.getWidth();
                    viewLeft = boatView.getLeft();
                    viewTop = boatView.getTop();
                }
            }
        );

        // Both are set before the role lookups below, so they already hold these values if a
        // lookup throws.
        phase = 0;
        boatState = 1;

        // Requires at least two names. With fewer, get(1) throws IndexOutOfBoundsException here,
        // before the size check further down is reached. Only the first two entries are read.
        firstRole = playerNames.get(0);
        secondRole = playerNames.get(1);

        // valueOf needs the exact, case-sensitive constant name. It throws
        // IllegalArgumentException for any other string and NullPointerException for a null entry.
        CharacterType ct1 = CharacterType.valueOf(firstRole);
        CharacterType ct2 = CharacterType.valueOf(secondRole);

        // There is no default branch, but every current constant has a case, so characterView is
        // always set here. A new constant added without a case would leave the view from an
        // earlier call, or null on the first call.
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

        // Same mapping as above. If both names are equal, both fields point to the same ImageView,
        // and in each frame the second placement overwrites the first.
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
            // Reached only when the list holds exactly two names. With three or more, the
            // animation is skipped entirely, although the roles above are still resolved.
            if (!isFinishing()) {
                // Views may only be changed on the UI thread, so this worker only sleeps between
                // frames and posts each frame with runOnUiThread. The posts are not awaited, so
                // the sleeps space the posts, not the drawing. Seventeen sleeps of 30 ms and a
                // final one of 40 ms give about 550 ms for 18 frames.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(30);
                            // Checked before every post so that no further frames are queued once
                            // the activity is finishing. The thread itself still runs out its
                            // remaining sleeps.
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // A Y rotation of 360 degrees looks the same as 0, so this
                                        // shows the boat unmirrored before it moves. It is set
                                        // only in this first frame.
                                        boatView.setRotationY(360);
                                        // Offsets are relative to baseX as read when each frame
                                        // runs, not when the thread starts. In the first frame the
                                        // boat is at baseX + 360, the first passenger is 10 px
                                        // left of it at + 350, and the second passenger is 50 px
                                        // right of it at + 410.
                                        boatView.setX(baseX + 360);
                                        // Raise order matters: boat first, then the first
                                        // passenger, then the second. This way both passengers
                                        // draw over the boat, and the second draws over the first
                                        // where they overlap.
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 350);
                                        // View does not override equals, so this is an identity
                                        // check against the four anchor views. A passenger that is
                                        // one of them sits 40 px above baseY, and any other sits
                                        // 70 px above.
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 410);
                                        // Same height rule for the second passenger, checked
                                        // independently of the first.
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        boatView.setX(baseX + 340);
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 330);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 390);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 370);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 350);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        // This frame repeats the previous one, so the boat holds
                                        // at baseX + 300 for two steps.
                                        boatView.setX(baseX + 300);
                                        boatView.bringToFront();

                                        characterView.setX(baseX + 310);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 350);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        boatView.setX(baseX + 280);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 270);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 330);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        characterView.setX(baseX + 20);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        characterView.setX(baseX + 20);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 310);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 270);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 250);
                                        if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 230);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 210);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 190);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 170);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        // The boat steps 40 px here, from + 120 to + 80, while the
                                        // other steps are 20 px.
                                        boatView.setX(baseX + 80);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 90);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 130);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 110);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 90);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                            // The last sleep is 40 ms rather than 30. The final frame leaves the
                            // boat at baseX + 20 and the passengers at + 30 and + 70. Nothing in
                            // this method moves them afterwards.
                            Thread.sleep(40);
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        boatView.setX(baseX + 20);
                                        boatView.bringToFront();
                                        characterView.setX(baseX + 30);
                                        if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4))
                                            characterView.setY(baseY - 40);
                                        else
                                            characterView.setY(baseY - 70);
                                        characterView.bringToFront();

                                        secondCharView.setX(baseX + 70);
                                        if (secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) || secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
                                            secondCharView.setY(baseY - 40);
                                        else
                                            secondCharView.setY(baseY - 70);
                                        secondCharView.bringToFront();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the sequence at the current sleep. The remaining
                            // frames are never posted, and the views stay where the last posted
                            // frame left them.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Constant names double as the strings in playerNames, matched exactly by valueOf. Each
     * constant has its own view id in startAnimation.
     */
    public enum CharacterType {
        Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
    }

}
