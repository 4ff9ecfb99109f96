/*
 * Shows a free-text answer screen for one interactive exercise page, then posts the answer and
 * closes. onCreate reads the question, image, video, audio and page identifiers from a parcelable
 * model in the launching intent into fields; onStart then uses the video and audio fields to show
 * or hide media controls. On submit, the course pager is moved on, a JSON body is built and posted
 * on a background AsyncTask. Its onPostExecute hands the response to setSubmitSurvey, which marks
 * the page visited, reports a non-SUCCESS result and finishes the activity.
 */
package com.pelvabex.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;

import org.codehaus.jackson.map.ObjectMapper;

public class Activity_SubmitWithText extends BaseActivity {
    private EditText tdDescription;
    private ScrollView scrollViewSWT;
    private String message = null;
    private String courseName;
    private String moduleName;
    /**
     * Stays 0, like the string fields stay null, when the intent carries no model extra.
     */
    private int pageNumber;
    private String contentType;
    private String audio;
    private String video;
    private String contentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageViewDownloadable imageDownload = (ImageViewDownloadable) findViewById(R.id.imageShow);
        try {
            // Without this extra every model-derived field keeps its default, so onStart hides
            // both the video block and the audio button.
            if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
                CourseLearnInteractiveExerciseModel model = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
                courseName = model.getCourseName();
                moduleName = model.getModuleName();
                pageNumber = model.getPageNumber();
                contentType = model.getContentType();
                contentId = model.getContentId();
                ConflictStrategy conflictStrategy = model.getConflictStrategy();
                message = conflictStrategy.getQuestion();
                String image = conflictStrategy.getImage();
                video = conflictStrategy.getVideo();
                audio = conflictStrategy.getAudio();

                // A null image hides the image view; any non-null value, even an empty string,
                // shows it and hands loading to DataUtil.
                if (image != null) {
                    imageDownload.setVisibility(View.VISIBLE);
                    DataUtil.setImageForCourseLearnInteractions(Activity_SubmitWithText.this, imageDownload, image);
                } else {
                    imageDownload.setVisibility(View.GONE);
                }
            }

            setToolbarTitle("SUBMIT");
            if (getActionBar() != null)
                getActionBar().hide();
            final Typeface typeface_medium = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

            setToolbarTitle(moduleName);
            scrollViewSWT = (ScrollView) findViewById(R.id.scrollViewSWT);
            tdDescription = (EditText) findViewById(R.id.edtTDDescription);
            TextView textView_descrip = (TextView) findViewById(R.id.textView_descrip);
            textView_descrip.setText(message);
            textView_descrip.setVisibility(View.VISIBLE);
            // The limit of 300 must match the initial counter text and the subtraction in
            // afterTextChanged; the filter rejects input beyond it, so the counter never goes
            // below zero.
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(300);
            tdDescription.setFilters(FilterArray);
            final TextView txtRemaining = (TextView) findViewById(R.id.textView_TdRemaining);
            txtRemaining.setTypeface(typeface_medium);
            txtRemaining.setText("300 characters remaining");
            TextView tv_app_tdskip = (TextView) findViewById(R.id.bt_TDSkip);
            tv_app_tdskip.setVisibility(View.GONE);
            TextView tv_app_tdsubmit = (TextView) findViewById(R.id.bt_TDSubmit);
            tv_app_tdsubmit.setTypeface(typeface_medium);
            tv_app_tdsubmit.setGravity(Gravity.CENTER);

            tv_app_tdsubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming only guards against blank answers: "   " is rejected, but a valid
                    // answer is sent with its surrounding spaces intact.
                    if (tdDescription.getText().toString().trim().length() > 0) {
                        submitSWTSubmit();
                    } else {
                        Toast.makeText(Activity_SubmitWithText.this, "Description cannot be empty", Toast.LENGTH_LONG).show();
                    }
                }
            });
            tdDescription.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // Runs after each edit; for example, after typing 12 characters the label
                    // reads "288 characters remaining".
                    txtRemaining.setText(300 - tdDescription.getText().length() + " characters remaining");
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Posting defers the scroll until after layout, so fullScroll acts on measured content
            // and shows the question at the top.
            scrollViewSWT.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewSWT.fullScroll(View.FOCUS_UP);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ImageViewDownloadable imgVideoThumb = (ImageViewDownloadable) findViewById(R.id.img_video_background);
        Button btn_audio_play = (Button) findViewById(R.id.audio_play_button);
        FrameLayout videoThumbWrap = (FrameLayout) findViewById(R.id.video_thumbnail_wrap);
        ImageView icPlayVideo = (ImageView) findViewById(R.id.ic_play_video);

        // The thumbnail is built from a local file under the shared video directory, while the
        // play dialog is given the original video value.
        if (video != null) {
            videoThumbWrap.setVisibility(View.VISIBLE);
            String filePathDir = BaseActivity.localVideoDirPath;
            String fileName = DataUtil.getFileNameFromUrl(video);
            fileName = DataUtil.getFileNameFromUrl(fileName);
            fileName = filePathDir + File.separator + fileName;
            Bitmap bMap = DataUtil.createVideoThumbNail(fileName, this);
            imgVideoThumb.setBackgroundDrawable(new BitmapDrawable(bMap));
            imgVideoThumb.setVisibility(View.VISIBLE);
            icPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataUtil.showVideoDialog(Activity_SubmitWithText.this, video);
                }
            });
        } else {
            videoThumbWrap.setVisibility(View.GONE);
        }
        if (audio != null) {
            btn_audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is passed the local audio directory along with the audio value, so
                    // resolving the file is left to startAudioPlayer.
                    startAudioPlayer(audio, BaseActivity.localAudioDirPath);
                }
            });
            btn_audio_play.setVisibility(View.VISIBLE);
        } else {
            btn_audio_play.setVisibility(View.GONE);
        }
    }

    private void submitSWTSubmit() {
        try {
            // The demo course instance is checked first, so if both instances exist only the demo
            // pager moves; the move happens before the request and regardless of its outcome.
            if (ActivityDemoCourse.getInstance() != null) {
                ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
            } else
                if (Activity_CourseLearn.getInstance() != null) {
                Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
            }
            // submit for this page
            String userId = MyApplication.getUserId_2();
            String url = ApiUrls.getSubmitInteractiveExUrl();
            // Identifiers come from the fields filled in onCreate; if no model was passed, they
            // are null or 0 here.
            String data = JsonRequestBuilder.buildSwtAnswerJson(userId, courseName, moduleName, pageNumber, tdDescription.getText().toString(), contentId);

            SendToServerTaskSWTSubmit sendToServerTaskSWTSubmit = new SendToServerTaskSWTSubmit(this);
            // The thread-pool executor lets this post run alongside other AsyncTasks instead of
            // queuing on the serial default; url and data must stay in this order to match
            // params[0] and params[1].
            sendToServerTaskSWTSubmit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, data);
        } catch (Exception e) {
            // If building the request fails, no task starts and the screen stays open, although
            // the pager may already have moved.
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static task that keeps a reference to this activity so onPostExecute can call
     * setSubmitSurvey on the UI thread.
     */
    class SendToServerTaskSWTSubmit extends AsyncTask<String, String, String> {

        private Context mContext = null;
        private ProgressDialog mProgressDialog = null;


        private SendToServerTaskSWTSubmit(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background post and dismissed in onPostExecute
            // after the response has been handled.
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String data = params[1];
            // The returned string may be null; setSubmitSurvey checks for that before parsing.
            return UrlRequester.post(mContext, url, data);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                setSubmitSurvey(s);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Demo path: closes with the slide animation without recording the visit or reading the
     * response.
     */
    private void setSubmitSurveyWithoutServer() {
        finish();
        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
    }

    private void setSubmitSurvey(String s) {

        if (ActivityDemoCourse.getInstance() != null) {
            setSubmitSurveyWithoutServer();
            return;
        }

        // The visited flag is saved before the response is inspected, so a failed or null response
        // still marks the page done.
        DataUtil.setCourseLearnInteractiveExerciseVisited(this, courseName, moduleName, pageNumber, contentType, true);
        // A null response skips parsing and any message, and the screen still closes below.
        if (s != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                Submit_Survey s_survey = mapper.readValue(s, Submit_Survey.class);
                // Any result other than the exact string "SUCCESS" shows the toast, but the screen
                // closes either way; a missing result makes equals throw, which the catch below
                // only prints.
                if(!s_survey.getRESULT().equals("SUCCESS")) {
                    Toast.makeText(Activity_SubmitWithText.this, "Submit Failed", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
    }

    @Override
    public void onBackPressed() {
        // Besides the normal back handling, this also closes the course screen if one is recorded
        // and returns to home; CLEAR_TOP removes activities above an existing home instance.
        super.onBackPressed();
        finish();
        if(Activity_CourseLearn.currentCourse != null)
        {
            Activity_CourseLearn.currentCourse.finish();
        }
        Intent intent = new Intent(getApplicationContext(), ActivityHome.class);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        // This layout must hold every view id looked up in onCreate and onStart, or those lookups
        // return null.
        return R.layout.activity_submit_with_text;
    }
}
