/*
 * Opens the river-crossing game GamePlay through AppRun and clicks its riders, boat and go button.
 * It checks the toasts for forbidden boardings and the x and y each view ends at, measured as
 * offsets from the boat's or finish flag's layout edges. A crossing is animated, so tests poll the
 * main looper until the boat arrives. A large-screen run uses the lone-rider animation's longer
 * distance.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.leuwint.seek.R;
import com.prinodex.braintease.GamePlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The river-crossing puzzle started by its Intent: board under the rules, cross, unload at the finish bank. */
@RunWith(RobolectricTestRunner.class)
public class BrainTeaseTest {
    @Test
    public void boardCrossAndUnload() throws Exception {
        Activity game = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), GamePlay.class));
        View boy1 = game.findViewById(R.id.boy1), boat = game.findViewById(R.id.boat), finish = game.findViewById(R.id.finish_flag);
        boy1.performClick();
        // Boarding places the rider 30 px right of the boat's layout left.
        assertEquals(boat.getLeft() + 30, (int) boy1.getX());
        game.findViewById(R.id.boy2).performClick();
        // The expected text keeps the app's wording, leading space included.
        assertEquals(" Two Boys can't travel drive the boat", ShadowToast.getTextOfLatestToast());
        game.findViewById(R.id.girl1).performClick();
        assertEquals("Girls can't travel with Boys", ShadowToast.getTextOfLatestToast());

        game.findViewById(R.id.bt_lets_go).performClick();
        // Up to 50 rounds of 50 ms, about 2.5 s, idling the looper each round so the animation
        // advances until the boat sits 320 px past its layout left.
        for (int i = 0; i < 50 && (int) boat.getX() != boat.getLeft() + 320; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(boat.getLeft() + 320, (int) boat.getX());
        // The rider moves with the boat, ending 10 px past the boat's final x.
        assertEquals(boat.getLeft() + 330, (int) boy1.getX());
        boy1.performClick();
        // Unloading sets the rider 40 px right of the flag's left and 70 px above its top.
        assertEquals(finish.getLeft() + 40, (int) boy1.getX());
        assertEquals(finish.getTop() - 70, (int) boy1.getY());
    }

    /** On a large screen a lone rider crosses with the one-rider animation. */
    @Test
    @Config(qualifiers = "large")
    public void loneRiderCrossesOnALargeScreen() throws Exception {
        Activity game = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), GamePlay.class));
        View boy1 = game.findViewById(R.id.boy1), boat = game.findViewById(R.id.boat);
        boy1.performClick();
        game.findViewById(R.id.bt_lets_go).performClick();
        // Same polling; on a large screen the crossing ends 360 px past the boat's layout left.
        for (int i = 0; i < 50 && (int) boat.getX() != boat.getLeft() + 360; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(boat.getLeft() + 360, (int) boat.getX());
        assertEquals(boat.getLeft() + 370, (int) boy1.getX());
    }
}
