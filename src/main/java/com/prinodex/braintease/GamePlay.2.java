package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.leuwint.seek.R;
import java.util.List;

/**
 * Activity that places the chosen characters' image views and animates them with the boat across
 * the screen.
 */
public class GamePlay extends Activity {
	 private List<String> playerNames;
	 private ImageView boatView, characterView, secondCharView, anchorView1, anchorView2, anchorView3, anchorView4;
	 private String firstRole, secondRole;
	  /**
	   * These two counters are package-private boxed Integers that start at 0. Code outside this
	   * class in the package can read or change them.
	   */
	  Integer tickCount = 0;
	  Integer count = 0;
	 /**
	  * initLevel sets phase to 1 and boatState to 0 on every call, so calling it again resets
	  * both.
	  */
	 private Integer phase = 0;
	 private Integer boatState = 0;
	 /**
	  * These four fields are filled by the layout listener in initLevel. They hold zero until the
	  * first layout pass after that listener is added.
	  */
	 private int viewHeight;
	 private int viewWidth;
	 private int viewLeft;
	 private int viewTop;
	 /**
	  * These are the origin for every animation frame. Each frame sets positions as baseX or baseY
	  * plus a fixed offset, never relative to the view's current position. A frame that is skipped
	  * therefore leaves no drift, and a change to baseX while the animation runs shifts all later
	  * frames.
	  */
	 private int baseX;
	 private int baseY;
	 
	/**
	 * The constant names are the only accepted player names. valueOf matches them exactly,
	 * including case.
	 */
	public static enum CharacterType
	{
	    Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
	}

// initialise the level
private void initLevel() {
    // record the boat view's size and position after each layout pass
    boatView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Nothing keeps a reference to this listener, so it cannot be removed and it runs
                // after every layout pass. It runs on a later pass, not during initLevel, so these
                // fields have not been updated when the rest of this method runs.
                viewHeight = boatView.getHeight();
                viewWidth = boatView.getWidth();
                
                viewLeft = boatView.getLeft();
                viewTop = boatView.getTop();
            }});
    
    
    // These are reset before the player names are read, so they change even if the lookup below
    // throws.
    phase = 1;
    boatState = 0;
    
    // The list needs at least two entries. With fewer, get throws IndexOutOfBoundsException before
    // any character view is chosen.
    firstRole = playerNames.get(0);
    
    secondRole = playerNames.get(1);
    // select the right image view for these players
    CharacterType firstType = CharacterType.valueOf(firstRole); 
    
    // A name that matches no constant makes valueOf throw IllegalArgumentException, and a null
    // name makes it throw NullPointerException.
    CharacterType secondType = CharacterType.valueOf(secondRole); 
    
    // select the right character graphic
    switch (firstType) {
    // Every constant has a case here. A new constant without a case would leave characterView
    // holding whatever it held before, which is null on the first call.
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
    // If both names are the same, both fields point to the same ImageView. In each frame the
    // second character's X and Y are then applied last and win.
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
	    // The animation runs only for exactly two names. With more than two, only the first two
	    // are placed and nothing moves.
	    if(!isFinishing())
	    {
	        // The thread shows 15 frames. It sleeps 40 ms before the first frame and 30 ms before
	        // each of the other 14, which is 460 ms of sleep in total. All view changes are posted
	        // to the UI thread, because views may only be touched there.
	        new Thread(new Runnable() {
	          public void run() {
	              try {                 
	                  // sleep to slow down the thread painting
	                  Thread.sleep(40);
	                  // after 'waking' call the UI thread
	                  if(!isFinishing())
	                  {
	                  
		                  // Every frame checks isFinishing before posting. Once the activity is
		                  // finishing, the thread keeps sleeping through the remaining steps but
		                  // posts nothing more.
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  // The Y rotation is set only in this first frame and stays for
		                    	  // all later frames.
		                    	  boatView.setRotationY(180);
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 20);
		                    	  // bringToFront is called on the boat first, then the first
		                    	  // character, then the second. The last call ends up on top, so
		                    	  // both characters draw over the boat and the second character
		                    	  // draws over the first.
		                    	  boatView.bringToFront();
		                    	  //move the first player - 30 px to the right
		                    	  characterView.setX(baseX + 30);
		                    	  // View comparison here is by reference, since a View compares
		                    	  // with Object.equals. An anchor field that is null never
		                    	  // matches. A character that matches an anchor sits at baseY -
		                    	  // 40, and any other character sits 30 px higher at baseY - 70.
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4) )
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 70);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 40);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 50);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  // The second character's Y is still recomputed even though its X
		                    	  // is unchanged in this frame.
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 60);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 70);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 110);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 80);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 90);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 130);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                  runOnUiThread(new Runnable() {
		                      public void run() {
		                    	  //move the boat - 20 px to the right
		                    	  boatView.setX(baseX + 100);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 110);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 150);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 170);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 140);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 150);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 190);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 210);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 180);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 190);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 230);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 250);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 220);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 230);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 270);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 260);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 270);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 310);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 280);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 290);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 330);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 350);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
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
		                    	  boatView.setX(baseX + 320);
		                    	  boatView.bringToFront();
		                    	  //move the first player to the right
		                    	  characterView.setX(baseX + 330);
		                    	  if(characterView.equals(anchorView1) || characterView.equals(anchorView2) ||  characterView.equals(anchorView3) || characterView.equals(anchorView4))
		                    		  characterView.setY(baseY-40);
		                    	  else
		                    		  characterView.setY(baseY-70);
		                    	  characterView.bringToFront();
		                    	  //move the second player a bit more to the right
		                    	  secondCharView.setX(baseX + 370);
		                    	  if(secondCharView.equals(anchorView1) || secondCharView.equals(anchorView2) ||  secondCharView.equals(anchorView3) || secondCharView.equals(anchorView4))
		                    		  secondCharView.setY(baseY-40);
		                    	  else
		                    		  secondCharView.setY(baseY-70);
		                    	  secondCharView.bringToFront();
		                    	  
		                      }
		                  });
	                	  
	                  } // end is finishing
	                  
	              } catch (InterruptedException e) {
	                  // An interrupt during any sleep skips all remaining frames. The views keep
	                  // the last frame that was applied, and the thread ends.
	                  e.printStackTrace();
	              }
	          }
	        }).start();
	        }//end is finishing on 2 player
    	}
		
	}
}
