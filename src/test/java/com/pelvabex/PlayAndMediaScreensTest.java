/*
 * Opens play screens and media screens directly by Intent for user 101, after a backend reset and
 * sign-in before each test. The two play tests answer the day's question correctly and check the
 * body of the last update-play-score request. They then reopen the screen and expect only the
 * done-for-the-day dialog. The media tests deliver a thought as a push, check the files saved
 * under BaseActivity.localNotificationsMediaDirPath and the requests the backend recorded, and
 * follow the Intent each screen starts: audio player, image viewer then upload, and video preview.
 */
package com.pelvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.ActivityImageViewer;
import com.pelvabex.activity.ActivityPlay;
import com.pelvabex.activity.ActivityPlayNew;
import com.pelvabex.activity.Activity_Thought_Upload;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.R;
import com.pelvabex.activity.VideoPreviewActivity;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.notification.PushFCMListenerService;
import com.pelvabex.util.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** Orphan play screens and media screens, run by the Intents their code reads, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayAndMediaScreensTest {
    @Before
    public void signedIn() throws Exception {
        AppRun.backend().reset();
        AppRun.signIn("101", "Asha Rao", "1");
    }

    /**
     * Explicit Intent for a screen class, carrying no extras; tests chain putExtra where a screen
     * reads them.
     */
    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Returns the BODY of the most recent request recorded for a path. With no requests, get(-1)
     * throws, which is why callers first wait for the list to be non-empty.
     */
    static JSONObject lastSent(String path) throws Exception {
        List<JSONObject> all = AppRun.backend().requests(path);
        return all.get(all.size() - 1).getJSONObject("BODY");
    }

    @Test
    public void playNewScoresTodaysQuestionOnce() throws Exception {
        Activity a = AppRun.open(intent(ActivityPlayNew.class));
        // The screen loads its question asynchronously, so the test waits for this answer text to
        // appear.
        assertTrue(AppRun.until(() -> AppRun.visibleTexts(a).contains("How did it go?")));
        assertTrue(AppRun.visibleTexts(a).contains("Which of these is an open question?"));
        // Choosing radiobutton2 here is followed by the Correct answer dialog.
        a.findViewById(R.id.radiobutton2).performClick();
        a.findViewById(R.id.button_mind_game_submit).performClick();
        assertEquals("Correct answer", ValueThoughtsTest.dialog());
        assertTrue(AppRun.until(() -> !AppRun.backend().requests("update-play-score").isEmpty()));
        JSONObject sent = lastSent("update-play-score");
        // The three fields are joined with spaces: STATUS COMPLETED, CORRECT Y, and ANSWER equal
        // to the chosen option's text.
        assertEquals("COMPLETED Y How did it go?", sent.get("STATUS") + " " + sent.get("CORRECT") + " " + sent.get("ANSWER"));
        assertTrue(AppRun.until(a::isFinishing));
        AppRun.open(intent(ActivityPlayNew.class));
        assertEquals("You are done for the day", ValueThoughtsTest.dialog());
        // Only one question fetch over both openings, so the second opening is refused without
        // asking for a question.
        assertEquals(1, AppRun.backend().requests("get-play-question").size());
    }

    @Test
    public void legacyPlayTakesATypedAnswer() throws Exception {
        Activity a = AppRun.open(intent(ActivityPlay.class));
        assertTrue(AppRun.until(() -> AppRun.visibleTexts(a).contains("Which of these is an open question?")));
        assertTrue(AppRun.visibleTexts(a).contains("Question No : 1"));
        ((EditText) a.findViewById(R.id.edit_text_mind_game_answer_text)).setText("Is it done?");
        a.findViewById(R.id.button_mind_game_submit).performClick();
        // A wrong typed answer leaves two chances, shown as 02, and a dialog that is closed before
        // the next try.
        assertTrue(AppRun.visibleTexts(a).contains("Chances left: 02"));
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewSubmit).performClick();
        ((EditText) a.findViewById(R.id.edit_text_mind_game_answer_text)).setText("how did it go?");
        a.findViewById(R.id.button_mind_game_submit).performClick();
        assertEquals("Correct answer", ValueThoughtsTest.dialog());
        assertTrue(AppRun.until(() -> !AppRun.backend().requests("update-play-score").isEmpty()));
        JSONObject sent = lastSent("update-play-score");
        // MODULEID is 1 and NUMBER_OF_TRIALS is 2: one wrong and one right attempt.
        assertEquals("COMPLETED 1 2", sent.get("STATUS") + " " + sent.get("MODULEID") + " " + sent.get("NUMBER_OF_TRIALS"));
        AppRun.open(intent(ActivityPlay.class));
        assertEquals("You are done for the day", ValueThoughtsTest.dialog());
    }

    @Test
    public void audioOfAThoughtPlaysFromTheMediaHost() throws Exception {
        String url = "https://media.example/videos/leadership_intro.wav";
        // An audio thought (CONTENTTYPE A) whose file name comes from the last path segment of
        // DOWNLOADURL.
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtoption").put("ID", "3101").put("MESSAGEID", 3101).put("TITLE", "Listen")
                .put("THOUGHT", "Hear this.").put("CONTENTTYPE", "A").put("DOWNLOADURL", url).put("LABELS", new JSONArray().put("Done"))
                .put("CORRECTANSWER", "1");
        AppRun.backend().addNotification("101", p);
        // Delivered the same way ValueThoughtsTest delivers a push, which returns the option
        // screen.
        Activity option = ValueThoughtsTest.deliver(p);
        File wav = new File(BaseActivity.localNotificationsMediaDirPath, "leadership_intro.wav");
        // The file appearing shows that delivery downloaded it. Deleting it afterwards means the
        // player's download button has to fetch it again.
        assertTrue(AppRun.until(() -> wav.length() > 0));
        wav.delete();
        option.findViewById(R.id.video_play_button).performClick();
        Intent play = shadowOf(option).getNextStartedActivity();
        assertEquals(ActivityAudioPlayer.class.getName(), play.getComponent().getClassName());
        // Robolectric's media player needs media info registered for this path before it can
        // prepare it: 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity player = AppRun.open(play);
        player.findViewById(R.id.btn_download).performClick();
        assertTrue(AppRun.until(() -> player.findViewById(R.id.audio_player_layout).isShown()));
        assertTrue(wav.length() > 0);
        // Two fetches of the same file: one from delivery, one from the player's download button.
        assertEquals(2, AppRun.backend().requests("/videos/leadership_intro.wav").size());
        ImageButton btn = player.findViewById(R.id.btn_Play);
        btn.performClick();
        // After the click, the play button's image is checked by the resource id it was created
        // from.
        assertEquals(R.drawable.btn_play, shadowOf(btn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void imageViewerShowsTheStoredThoughtAndMarksItViewed() throws Exception {
        String url = "https://media.example/images/tidy_desk.png";
        // An image thought (CONTENTTYPE I) whose response type is upload.
        JSONObject p = new JSONObject().put("MESSAGE", "thoughtimage").put("ID", "3102").put("MESSAGEID", 3102).put("TITLE", "Your desk")
                .put("THOUGHT", "Tidy desk, clear mind.").put("LABELS", new JSONArray()).put("THOUGHTRESPONDTYPE", "upload").put("CONTENTTYPE", "I").put("DOWNLOADURL", url);
        AppRun.backend().addNotification("101", p);
        // The payload is handed to PushFCMListenerService directly, as a string under the data key
        // price.
        Robolectric.buildService(PushFCMListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("price", p.toString())));
        // The primary key of the stored history row for notification 3102 is what the viewer and
        // the upload screen pass along.
        long pk = new DatabaseHelper(RuntimeEnvironment.getApplication()).getNotificationHistoryByNotificationId("3102").getId();
        Activity viewer = AppRun.open(intent(ActivityImageViewer.class).putExtra("USER_IMAGE", "tidy_desk.png")
                .putExtra("USER_IMAGE_FOLDER_PATH", BaseActivity.localNotificationsMediaDirPath).putExtra("USER_IMAGE_DOWNLOAD_URL", url)
                .putExtra("thoughtresponsetype", "upload").putExtra("NOTIFICATION_HISTORY_ID_PK", pk));
        assertTrue(AppRun.visibleTexts(viewer).contains("Your desk"));
        // the push's own delivery ack (D) may land before or after the viewer's V
        assertTrue(AppRun.until(() -> AppRun.backend().requests("update-notification").stream()
                .anyMatch(r -> "3102 V".equals(r.optJSONObject("BODY").optString("ID") + " " + r.optJSONObject("BODY").optString("TYPE")))));
        // The viewer downloads the image under the name given in USER_IMAGE.
        assertTrue(AppRun.until(() -> new File(BaseActivity.localNotificationsMediaDirPath, "tidy_desk.png").length() > 0));
        viewer.findViewById(R.id.bt_upload).performClick();
        Intent upload = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Activity_Thought_Upload.class.getName(), upload.getComponent().getClassName());
        // The same primary key is forwarded to the upload screen, with 0 as the default if it were
        // missing.
        assertEquals(pk, upload.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0));
    }

    @Test
    public void videoPreviewPlaysTheDownloadedFileAndMarksItWatched() throws Exception {
        // A plain Activity is enough to host the video dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DataUtil.showVideoDialog(host, "https://media.example/videos/open_questions.mp4");
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity right after
        // still returns it.
        assertTrue(AppRun.until(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File mp4 = new File(preview.getStringExtra("filePath"));
        assertTrue(mp4.length() > 0);
        // The static flag is cleared first, so only the completion callback below can set it.
        DataUtil.setHasUserWatchedTheVideo(false);
        Activity a = AppRun.open(preview);
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.videoPreview));
        // The preview starts playing on open, from the downloaded file's path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(mp4.getPath(), video.getVideoURIString());
        // Completion is triggered directly with a null player; it should set the watched flag and
        // finish the screen.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(DataUtil.hasUserWatchedTheVideo() && a.isFinishing());
    }
}
