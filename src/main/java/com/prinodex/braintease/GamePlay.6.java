package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.leuwint.seek.R;
import java.util.List;

public class GamePlay extends Activity {

    private int baseX, baseY;
    private int viewHeight, viewWidth, viewLeft, viewTop;
    Integer count = 0;
    private Integer phase = 0;
    private Integer boatState = 0;
    private ImageView boatView;
    private ImageView characterView;
    private String firstRole;
    private ImageView anchorView1, anchorView2, anchorView3, anchorView4;
    private List<String> playerNames;

    /**
     * Constant names must match the player name strings passed to valueOf in setupScene2.
     */
    public enum CharacterType {
        Dad,
        Mam,
        Boy1,
        Boy2,
        Girl1,
        Girl2,
        Police,
        Thief
    }

    /**
     * Records the boat's layout size, resets phase, picks the view for the first player and, when
     * that player rides alone, slides boat and passenger left toward baseX.
     */
    private void setupScene2() {
        // The listener stays registered and runs on every global layout pass. The four size fields
        // stay zero until the first layout and are overwritten after every later one.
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

        // Both are set on the calling thread before the slide thread starts, so they already hold
        // these values while it runs.
        phase = 0;
        boatState = 1;


        // Throws IndexOutOfBoundsException when playerNames is empty. Only the first name picks
        // the passenger.
        firstRole = playerNames.get(0);
        // The name must match an enum constant exactly, including case. Otherwise valueOf throws
        // IllegalArgumentException, and a null name throws NullPointerException.
        CharacterType characterType1 = CharacterType.valueOf(firstRole);
        // Every constant has a case, so characterView is always reassigned here. findViewById
        // returns null if the id is not in the current content view.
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
            // The slide runs only with exactly one player name and while the activity is not
            // finishing; otherwise characterView is chosen but never moved. Sleeping here keeps
            // the waits off the UI thread, and views are touched only inside the runOnUiThread
            // blocks.
            new Thread(new Runnable() {
                public void run() {

                    try {


                        // Each step sleeps on this worker thread and then posts one frame to the
                        // UI thread, so frames land about 30 ms apart; thirteen 30 ms waits plus
                        // the final 40 ms make the whole slide about 430 ms.
                        Thread.sleep(30);
                        // Checked before every post so no new frame is queued once the activity is
                        // finishing. The thread itself keeps sleeping, and a frame posted just
                        // before finishing still runs.
                        if (!isFinishing()) {
                            // baseX and baseY are read when this runnable runs on the UI thread,
                            // not when the thread starts, so a change made mid-slide shows up in
                            // the next frame.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // A rotation of 360 draws the same as 0, so this clears any
                                    // 180-degree mirroring on the boat; only the first frame sets
                                    // it.
                                    boatView.setRotationY(360);
                                    // Boat x offsets from baseX run 340, 320, 280, 260, 220, 200,
                                    // 180, 160, 140, 120, 80, 60, 40, 20, stepping by 20 or 40
                                    // pixels, so the boat stops 20 pixels right of baseX.
                                    boatView.setX((baseX + 340));
                                    boatView.bringToFront();
                                    // From the second frame on, the passenger sits 10 pixels right
                                    // of the boat (boat +320, passenger +330). In this first frame
                                    // it sits 10 pixels left (boat +340, passenger +330).
                                    characterView.setX((baseX + 330));
                                    // ImageView does not override equals, so this checks whether
                                    // characterView is one of the four anchor views. A null anchor
                                    // never matches. A passenger that matches none is drawn 70
                                    // pixels above baseY instead of 40.
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    // The boat is raised first in each frame and the passenger
                                    // after it, so the passenger draws on top; swapping the two
                                    // calls would hide the passenger behind the boat.
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(30);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 320));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 330));
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    boatView.setX((baseX + 280));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 290));
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    boatView.setX((baseX + 220));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 230));
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    boatView.setX((baseX + 80));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 90));
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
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
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                        Thread.sleep(40);
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    boatView.setX((baseX + 20));
                                    boatView.bringToFront();
                                    characterView.setX((baseX + 30));
                                    if (characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4)) {
                                        characterView.setY((baseY - 40));
                                    } else {
                                        characterView.setY((baseY - 70));
                                    }
                                    characterView.bringToFront();
                                }
                            });
                        }

                    } catch (InterruptedException e) {
                        // An interrupt skips every remaining frame and leaves the boat and
                        // passenger where the last posted frame put them.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

}
