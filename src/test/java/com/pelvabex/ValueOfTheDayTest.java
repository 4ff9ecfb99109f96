/*
 * Drives the legacy GCM intent service with push payloads and checks the screens their
 * notifications open. deliver runs the service on one push, takes the last posted notification and
 * opens the activity its content intent saved. The test clears the backend and signs in, then
 * sends a text push and an image push. It waits until the image request reaches the backend before
 * checking that both value screens show the picture.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelvabex.activity.ActivityValue_Kitkat;
import com.pelvabex.activity.GCMNotificationIntentService;
import com.pelvabex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendStandIn;

/** A GCM "thoughtday" push shows the legacy value of the day; an "image" push shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class ValueOfTheDayTest {
    /**
     * The push JSON goes in under the "price" extra, and handleIntent runs the service on the test
     * thread; the last entry in the shadow's notification list is taken as the one this call
     * posted.
     */
    static Activity deliver(String push) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, new Intent(app, GCMNotificationIntentService.class).putExtra("price", push))
                .create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        return AppRun.open(tap);
    }

    @Test
    public void thoughtAndImagePushesShowTheValue() throws Exception {
        BackendStandIn b = AppRun.backend();
        b.reset();
        AppRun.signIn("101", "Asha Rao", "1");
        Activity value = deliver("{\"PUSHUNIQID\":\"g-1\",\"MESSAGE\":\"thoughtday\",\"THOUGHT\":\"Listen more than you speak.\"}");
        assertEquals("Listen more than you speak.", ((TextView) value.findViewById(R.id.textview_value)).getText().toString());
        Activity image = deliver("{\"PUSHUNIQID\":\"g-2\",\"MESSAGE\":\"image\",\"THOUGHT\":\"https://media.example/images/value_of_the_day.png\"}");
        Activity kitkat = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), ActivityValue_Kitkat.class));
        // The image request is made off the test thread, so this polls up to 50 times at 100 ms
        // (about five seconds) and stops as soon as the backend has logged a request for the path.
        for (int i = 0; i < 50 && b.requests("/images/value_of_the_day.png").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!b.requests("/images/value_of_the_day.png").isEmpty());
        // isShown is true only when the view and all its ancestors are visible, so both the
        // push-opened screen and the separately opened Kitkat screen must show the picture.
        assertTrue(image.findViewById(R.id.imageview_value).isShown() && kitkat.findViewById(R.id.imageview_value).isShown());
    }
}
