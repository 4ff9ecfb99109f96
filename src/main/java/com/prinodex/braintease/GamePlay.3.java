package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import java.util.List;

/**
 * Activity that places the first listed character on the boat and, for a single player, slides the
 * boat and that character to the right together.
 */
public class GamePlay extends Activity {

    /**
     * characterView is reassigned by every startRound call and read later on the UI thread by the
     * movement steps.
     */
    private ImageView boatView, characterView;
    private ImageView anchorView1;
    private ImageView anchorView2;
    private ImageView anchorView3;
    private ImageView anchorView4;
    // Give variables measures
    private int baseX;        // The starting point of left view side
    private int baseY;        // The starting point of top view side
    private int viewHeight;   // Boat view height
    private int viewWidth;    // Boat view width
    private int viewLeft;     // Boat view left
    private int viewTop;      // Boat view top
    Integer count = 0;
    Integer otherCount = 0;

    /**
     * Each entry must match a CharacterType constant name exactly. Only the first entry picks the
     * character, and a list of exactly one entry starts the crossing.
     */
    private List<String> playerNames;
    private String firstRole;

    // Game stage
    private Integer phase = 0;
    // Position boat state
    private Integer boatState = 0;

    // Character type
    public enum CharacterType {
        /**
         * startRound matches player names against these constant names with valueOf, so renaming a
         * constant changes which names are accepted.
         */
        Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief;
    }

    // Place the first character on the boat; with a single player, move both across step by step.
    private void startRound() {
        // Retrieve boat size
		boatView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs only after a layout pass, not before the code below, so the size and
                    // position fields keep their earlier values (0 at first) until layout
                    // completes.
                    @Override
                    public void onGlobalLayout() {
                        viewHeight = boatView.getHeight();
                        viewWidth = boatView.getWidth();
                        viewLeft = boatView.getLeft();
                        viewTop = boatView.getTop();
                    }
                });

        // Set before the crossing starts, so they hold these values while it is still running.
        phase = 1;
        boatState = 0;
        // First one in the list
        firstRole = playerNames.get(0);

        // Place the right character on the boat
        CharacterType character = CharacterType.valueOf(firstRole);

        // There is no default branch. All eight constants are covered, so a constant added later
        // would leave characterView at its previous value.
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

        // With more than one player, no movement is scheduled.
        if (playerNames.size() == 1) {

            if (!isFinishing()) {
				// The sleeps run on this worker thread so the UI thread is never blocked. Every
				// view change is posted back with runOnUiThread, because views may only be touched
				// on the UI thread.
				new Thread( new Runnable() {
					@Override
	            	public void run() {
	            		try {
							// The first step waits 40 ms and each later step waits 30 ms. The last
							// position is posted after about 40 + 14 × 30 = 460 ms.
							Thread.sleep( 40 );
							// Once the activity is finishing, no further updates are posted, but
							// the thread still runs through its remaining sleeps.
							if (!isFinishing()) {
								runOnUiThread( new Runnable() {
									@Override
			                    	public void run() {
	                            		// Set only in this first step. The later steps keep the
	                            		// boat mirrored.
	                            		boatView.setRotationY( 180 );
			                        	// The boat starts 20 px right of baseX, and the character
			                        	// always sits 10 px right of the boat. In this step that
			                        	// puts the boat at baseX + 20 and the character at baseX +
			                        	// 30.
			                        	boatView.setX( baseX + 20 );
			                        	// The boat is raised first and the character after it, so
			                        	// the character draws on top of the boat. Reversing the
			                        	// order hides the character.
			                        	boatView.bringToFront();

			                        	// baseX and baseY are read when each posted step runs, not
			                        	// when it was scheduled, so a change in between shifts the
			                        	// remaining steps.
			                        	characterView.setX( baseX + 30 );

			                        	// equals on views compares identity. The four anchor views
			                        	// sit 40 px above baseY, and every other character sits 70
			                        	// px above it.
			                        	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
		                            	// Each step moves the boat 20 px further right, from baseX
		                            	// + 40 up to baseX + 220.
		                            	boatView.setX( baseX + 40 );
			                        	boatView.bringToFront();
			                        	characterView.setX( baseX + 50 );

			                			if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

			                			if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

			                			if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
	                					boatView.setX( baseX + 100 );
				                    	boatView.bringToFront();
				                    	characterView.setX( baseX + 110 );

				                    	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                    	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                    	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
					                	boatView.setX( baseX + 160);
					                	boatView.bringToFront();
					                	characterView.setX( baseX + 170 );

					                	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                    	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                        if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
				                        boatView.setX( baseX + 220 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 230 );

				                        if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
				                    	// This step moves 40 px, from baseX + 220 to baseX + 260.
				                    	// The steps after it return to 20 px.
				                    	boatView.setX( baseX + 260 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 270 );
                                        if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                        if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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

				                    	if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
				                        // Final position: the boat at baseX + 320 and the
				                        // character at baseX + 330.
				                        boatView.setX( baseX + 320 );
				                        boatView.bringToFront();
				                        characterView.setX( baseX + 330 );

				                        if( characterView.equals(anchorView1) || characterView.equals(anchorView2) || characterView.equals(anchorView3) || characterView.equals(anchorView4) ) {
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
							// An interrupt ends the sequence here, and none of the remaining steps
							// are posted.
							e.printStackTrace();
						}
	                }
	            } ).start();
            }
        }
    }

}
