package com.prinodex.braintease;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.leuwint.seek.R;
import java.util.List;

public class GamePlay extends Activity {

	private       ImageView dadView, characterView, boatView, anchorView1, anchorView2, anchorView3, anchorView4;
	private int baseX, baseY, viewHeight, viewWidth, viewLeft, viewTop;

	Integer counter = 0;
	private Integer phase = 0, boatState = 0;
	private List<String> playerNames;

	private String firstRole;

	/**
	 * The names must match the strings in playerNames exactly, because initCharacter looks them up
	 * with valueOf.
	 */
	public enum CharacterType {
		Dad, Mam, Boy1, Boy2, Girl1, Girl2, Police, Thief
	}

	// Picks the first player's character view and, with a single player, slides the boat and character to the left
	private void initCharacter() {
		// The listener stays registered and refreshes these fields on every layout pass, so they
		// hold 0 until the first pass.
		boatView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				viewHeight = boatView.getHeight();
				viewWidth = boatView.getWidth();
				viewLeft = boatView.getLeft();
				viewTop = boatView.getTop();
			}
		});

		// Both values are reset on every call, whatever the player count.
		phase = 0;
		boatState = 1;

		firstRole = playerNames.get(0);
		// valueOf is case-sensitive and throws IllegalArgumentException unless the name matches a
		// constant exactly; an empty list already throws at get(0).
		CharacterType characterType = CharacterType.valueOf(firstRole);
		// Every constant has a case, so characterView is always assigned once valueOf succeeds.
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

		if(playerNames.size() == 1 && !isFinishing())
			new Thread(new Runnable(){
				public void run(){
					try {
						Thread.sleep(30);
						// Every step re-checks isFinishing, so no step is posted once the activity
						// is finishing, even mid-slide.
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								// The Y rotation is set only in this first step; later steps leave
								// it as it is.
								boatView.setRotationY(360f);
								boatView.setX(baseX + 320);
								boatView.bringToFront();
								// The character always sits 10 px right of the boat, for example
								// boat at baseX + 320 and character at baseX + 330.
								characterView.setX(baseX + 330);
								// The four anchor views sit 30 px lower than other characters:
								// baseY - 40 instead of baseY - 70.
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								// Boat first, then character, so the character is drawn on top of
								// the boat.
								characterView.bringToFront();
							}
						});
						// The sleeps only space out the posts, without waiting for the previous
						// step to run. Twelve 30 ms gaps plus a final 40 ms gap take about 400 ms
						// in all.
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								// The X steps are uneven: 40 px drops from 320 to 280 and from 120
								// to 80, and 20 px drops elsewhere, ending at baseX + 20.
								boatView.setX(baseX + 280);
								boatView.bringToFront();
								characterView.setX(baseX + 290);
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(30);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 80);
								boatView.bringToFront();
								characterView.setX(baseX + 90);
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
									characterView.setY(baseY-40);
								else
									characterView.setY(baseY-70);
								characterView.bringToFront();
							}
						});
						Thread.sleep(40);
						if(!isFinishing())runOnUiThread(new Runnable() {
							public void run() {
								boatView.setX(baseX + 20);
								boatView.bringToFront();
								characterView.setX(baseX + 30);
								if(characterView.equals(anchorView1)||characterView.equals(anchorView2)||characterView.equals(anchorView3)||characterView.equals(anchorView4))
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

}
