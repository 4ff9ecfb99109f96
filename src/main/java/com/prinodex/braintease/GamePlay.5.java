package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.leuwint.seek.R;
import java.util.List;

/**
 * Activity that moves a character and a boat across the screen. All view changes are made on the
 * UI thread.
 */
public class GamePlay extends Activity {

    private List<String> playerNames;

    /**
     * This is the origin for every animation step. The boat moves right from baseX + 20 to baseX +
     * 360, while the character's Y is set from baseY.
     */
    private int baseX, baseY;

    private ImageView boatView;

    private ImageView characterView;

    private ImageView anchorView1, anchorView2, anchorView3, anchorView4;

    /**
     * This and the three fields below are written only by the layout listener in setupAnimation,
     * and they stay zero until the first layout pass reports.
     */
    private int viewHeight;

    private int viewWidth;

    private int viewLeft;

    private int viewTop;

    private String firstRole;

    Integer crossCount = 0;
    Integer stepCount = 0;

    private Integer phase = 0;

    private Integer boatState = 0;

    /**
     * Picks the view for the first player's character. For a single player, it then slides that
     * view and the boat to the right over 17 timed steps.
     */
    private void setupAnimation() {
        ViewTreeObserver vto = boatView.getViewTreeObserver();
        // This listener fires after each layout pass, so the four size and position fields are
        // filled in later on the UI thread, not by the time the rest of this method runs. It stays
        // registered, so the fields follow the boat's latest layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }
        });

        // These are set before the character is chosen, so they hold these values even if valueOf
        // below throws.
        phase = 1;
        boatState = 0;

        // The first name decides which character moves. An empty list throws
        // IndexOutOfBoundsException here.
        firstRole = playerNames.get(0);

        // valueOf matches constant names exactly, including case. A name not in CharacterType
        // throws IllegalArgumentException, and a null name throws NullPointerException. The cases
        // cover all eight constants, so characterView is always set when valueOf returns.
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

        // The walk runs only when exactly one player name is present. With more names, the
        // character view is chosen but nothing moves.
        if (playerNames.size() == 1 && !isFinishing()) {

            // Move both views to the right in small timed steps
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first step waits 40 ms and each later step waits 30 ms. With 17
                        // steps the run takes about 40 + 16 × 30 = 520 ms, plus scheduling.
                        Thread.sleep(40);
                        // This is checked before every post, so no further steps are queued once
                        // the activity is finishing. A step that was already posted still runs.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The mirror is set only on the first step and stays in effect
                                    // for the rest of the run.
                                    boatView.setRotationY(180);
                                    // Positions are absolute offsets from baseX and baseY, not
                                    // increments of the current position, so each step lands in
                                    // the same place however late it runs. The character stays 10
                                    // px ahead of the boat: for example, the boat is at baseX + 20
                                    // and the character at baseX + 30.
                                    boatView.setX(baseX + 20);
                                    // The boat is raised first and the character after it, so the
                                    // character is drawn on top of the boat.
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 30);
                                    // View equality here is identity. Only a character that is one
                                    // of the four anchor views gets the lower offset of baseY -
                                    // 40; any other character sits at baseY - 70.
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    boatView.setX(baseX + 120);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 130);
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    boatView.setX(baseX + 260);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 270);
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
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
                                    boatView.setX(baseX + 360);
                                    boatView.bringToFront();
                                    characterView.setX(baseX + 370);
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) characterView.setY(baseY - 40);
                                    else characterView.setY(baseY - 70);
                                    characterView.bringToFront();
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the run early. The remaining steps are not posted, and
                        // the views stay at the last position reached.
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    /**
     * Constant names double as the strings stored in playerNames, because setupAnimation converts
     * them with valueOf. Renaming a constant breaks any name already held in that list.
     */
    public enum CharacterType {
        Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
    }

}
