/*
 * Shows one page of an Executive Presence lesson: a column of question and answer texts built from
 * the current interaction data, plus a video block and at most one other media block (audio,
 * image, a strategy layout or a tappable image collection). onCreateView builds every text row
 * hidden, picks media layouts from each item's content type and shows the first text, after which
 * each tap reveals the next hidden view until a further tap either moves the host's pager on
 * through UpdateMenuListener or, on the last page, opens a completion dialog. Marker strings in
 * the text fields set flags that onStart turns into delayed launches of dedicated activities.
 * Dismissing the completion dialog records progress in shared preferences and may run a sync task
 * followed by a submit task, whose JSON reply raises the stored done count and can return to the
 * home screen. The host activity must implement UpdateMenuListener, which onAttach enforces.
 */
package com.pelvabex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.ActivityLearn;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.Activity_EP1;
import com.pelvabex.activity.Activity_EP2;
import com.pelvabex.activity.Activity_EP3;
import com.pelvabex.activity.Activity_EP4;
import com.pelvabex.activity.Activity_EP5;
import com.pelvabex.activity.Activity_EPSummary;
import com.pelvabex.activity.Activity_ExecutivePresence;
import com.pelvabex.activity.Activity_Graph;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.ImageViewDownloadable;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.updateModule;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ReusableComponents;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * State lives in instance fields that the message handlers, click and touch listeners, background
 * threads and async tasks all read and write; most are filled once in onCreateView and read later,
 * so a change to how a field is set must be checked against every one of those readers.
 */
public class FragmentEPCommon extends BaseAppFragment {

    /**
     * Callback contract the host activity has to fulfil; onAttach casts the activity to this type
     * and rethrows ClassCastException with a message when it does not.
     */
    public interface UpdateMenuListener {
        /**
         * Called from the step and text handlers' completion dialog once it is dismissed, after
         * the animation counters have been reset to zero.
         */
        public void setOnUpdatedMenu();

        /**
         * Receives this fragment's clamped page index when the user taps past the last hidden view
         * on a page that is not the last one; it arrives about 100 ms after the tap, on the UI
         * thread.
         */
        public void setOnViewPager(int viewPagerId);
    }

    /**
     * Set in onAttach and used later by dialog dismiss listeners and by the UI runnable posted
     * from the page-advance thread.
     */
    private UpdateMenuListener menuUpdateListener;

    /**
     * All three are inflated in onCreateView; contentLayout is the view onCreateView returns and
     * receives one row per item plus the chosen media layouts.
     */
    private LinearLayout videoLayout, audioLayout, contentLayout;
    /**
     * Media layouts inflated up front without a parent; only the one picked by the final media
     * flags is added to contentLayout.
     */
    private RelativeLayout collectionLayout, cs3Layout, cs1Layout, cs2Layout, imageLayout;

    /**
     * File names come from ConflictStrategy.getFile for the item that set the matching media flag;
     * currentCollectionItem is the name of the collection image currently loaded.
     */
    private String videoFileName, audioFileName, imageFileName, currentCollectionItem;
    /**
     * Items for this page, taken from DataUtil's nested list at the clamped
     * executivePresenceIndex; each item yields one text row.
     */
    private List<ConflictStrategy> strategies;

    /**
     * collectionImageView is the single view every collection tap reloads; imageView is the target
     * for a content-type 2 image.
     */
    private ImageViewDownloadable collectionImageView, imageView;
    private final List<ImageView> imageViews = null;
    /**
     * Names of the collection images, taken from DataUtil.mCollectionNames when the page has a
     * collection; the first name is loaded at creation.
     */
    private List<String> collectionNames = null;
    /**
     * The eight image views of the second strategy layout in id order, filled by findCs2Images and
     * consumed by cs2FadeHandler.
     */
    private List<ImageView> cs2ImageViews = null;
    /**
     * 0 makes a collection start at its first image; a tap that reaches the last image sets 1, and
     * a later onCreateView then starts on the last image before putting it back to 0. Compared
     * with equals because it is a boxed Integer.
     */
    private Integer collectionState = 0;


    private Button videoPlayButton, audioPlayButton;
    private List<TextView> pendingTextViews;
    private Context context;

    /**
     * This holds the position of this fragment within the activity holding it.
     */
    private int executivePresenceIndex;

    /**
     * Content type of the last item processed in onCreateView's loop; the handlers branch on 0
     * (advance the pager) and 3 (bump the strategy counters).
     */
    private int contentType;

    /**
     * Makes sure at most one completion dialog is shown by this fragment instance, whichever of
     * the three places builds it; nothing here sets it back to false.
     */
    private boolean completionDialogShown = false;
    /**
     * Counts question and answer texts that are neither empty nor one of the marker strings.
     */
    private int plainTextCount = 0;
    /**
     * Reset for every item in onCreateView's loop, so after the loop they describe only the last
     * item; scheduleReveal, the handlers, the click gate and onStart read them.
     */
    private boolean hasVideo = false, hasImage = false, hasCs = false, hasCs3 = false, hasAudio = false,
            hasCollection = false;

    /**
     * Set when a question or answer holds a marker such as Activity_EP2 and read in onStart to
     * choose which activity to launch.
     */
    private boolean needsEP2 = false, needsEP1 = false, needsEP3 = false, needsEP4 = false, needsEP5 = false, needsGraph = false, needsSummary = false;

    /**
     * Parsed from the file field of a content-type 3 item; 5 selects the first strategy layout and
     * 8 the second for visibility, while any value other than 5 adds the second layout to the
     * page.
     */
    private int layoutVariant;

    /**
     * Index of the next collection image a tap loads; it starts at 1 because index 0 is loaded
     * during creation.
     */
    private int collectionPosition = 1;

    /**
     * Read from the fragment arguments with a default of false; when true, finishing a lesson that
     * does not complete every course starts ActivityHome with a cleared task.
     */
    private boolean navigateHomeOnFinish = false;
    /**
     * Set to "Executive Presence" in the completion dialog's dismiss listener before the sync task
     * reads it to build the submit JSON.
     */
    private String moduleName;
    private SimpleDateFormat dateFormat;
    /**
     * Holds null until the completion dialog has been dismissed once; the onStart threads write
     * whatever it holds at that moment into MyPrefs.
     */
    private String formattedDate;
    private Date currentDate;
    /**
     * Trailing digits of the current lesson name, parsed on dismiss; when the name has no trailing
     * digits it keeps its previous value, which starts at 0.
     */
    private int lessonNumber;
    /**
     * Pager position after the handlers advance it, plus one; equal to the total lesson count
     * means the final lesson was reached.
     */
    private int currentLesson;
    private int imageIndex = 0;
    /**
     * Moved from 5 to 6 by stepHandler on content-type 3 pages and reset to 0 when a handler's
     * completion dialog is dismissed.
     */
    private int ep5Progress = 0;
    /**
     * Next index of cs2ImageViews to fade in: 0 to 7 pick an image, 8 means all eight are shown,
     * and stepHandler then moves 8 to 9.
     */
    private int cs2ImageIndex = 0;

    /**
     * Each message fades in the image view at imageIndex and moves the index on by one; imageIndex
     * has to stay below the list size for get to succeed.
     */
    Handler imageFadeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final ImageView imageView_child = imageViews.get(imageIndex);
            imageView_child.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
            imageView_child.setVisibility(View.VISIBLE);
            imageIndex++;
        }
    };
    /**
     * Each message fades in the next of the eight strategy images; the bound of 7 turns extra
     * messages into no-ops. Example: with cs2ImageIndex at 7 a message shows the eighth image and
     * leaves 8, so the next message does nothing.
     */
    Handler cs2FadeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (cs2ImageIndex <= 7) {
                final ImageView imageView_child = cs2ImageViews.get(cs2ImageIndex);
                imageView_child.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                imageView_child.setVisibility(View.VISIBLE);
                cs2ImageIndex++;
            }
        }
    };
    /**
     * Shared by stepHandler and textHandler: while it is below a message's threshold it indexes
     * pendingTextViews, and once it reaches the threshold the final stage runs instead; reset to 0
     * when a handler's completion dialog is dismissed.
     */
    private int animationStep = 0;
    /**
     * Handles reveal steps when the page has media. A message's what is the threshold: below it,
     * the text at animationStep fades in and the step advances; at or above it, content type 3
     * bumps its counters, content type 0 advances the pager, and the media layout replaces the
     * others. Example: what 1 with animationStep 0 reveals the first text and leaves the step at
     * 1, so the next such message takes the final branch.
     */
    private final Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animationStep >= msg.what) {
                if (contentType == 3) {
                    // Only the exact values 5 and 8 move on, so each bump happens once per cycle
                    // until the dismiss listener resets both counters.
                    if (ep5Progress == 5) {
                        ep5Progress++;
                    } else {
                    }
                    if (cs2ImageIndex == 8) {
                        cs2ImageIndex += 1;
                    } else {
                    }
                } else if (contentType == 0) {
                    // On an "EP" screen (the tag defaults to "nothing") the static pager jumps two
                    // pages ahead; from position 3 it goes to 5, making currentLesson 6.
                    SharedPreferences preferences = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    String activeScreenTag = preferences.getString("activity", "nothing");
                    if (activeScreenTag.equals("EP")) {
                        Activity_ExecutivePresence activity_executivePresence = (Activity_ExecutivePresence) getActivity();
                        Activity_ExecutivePresence.mViewPager.setCurrentItem(Activity_ExecutivePresence.mViewPager.getCurrentItem() + 2);
                        currentLesson = Activity_ExecutivePresence.mViewPager.getCurrentItem() + 1;
                    }
                    // Reaching the total lesson count builds a title-less transparent dialog
                    // reading the lesson name plus "  Completed ", with its second line hidden.
                    if (currentLesson == ReusableComponents.getInstance().gTotalLessons) {

                        final Dialog successDialog = new Dialog(getActivity());
                        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater factory = getActivity().getLayoutInflater();
                        final View successToast = factory.inflate(R.layout.wrong_answer_layout, null);
                        successDialog.setContentView(successToast);
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView wrongTv1 = (TextView) successToast.findViewById(R.id.wrong_tv1);
                        String mLessonName = ReusableComponents.getInstance().gLessonName;
                        wrongTv1.setText(mLessonName + "  Completed ");
                        TextView wrongTv2 = (TextView) successToast.findViewById(R.id.wrong_tv2);
                        wrongTv2.setVisibility(View.GONE);

                        // A dialog is built on every call but shown only the first time, so only
                        // that one can fire the dismiss listener.
                        if (!completionDialogShown) {
                            successDialog.show();
                            completionDialogShown = true;
                        }

                        successDialog.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                // Zeroing the counters lets the page play its steps again before
                                // the host refreshes its menu.
                                animationStep = 0;
                                ep5Progress = 0;
                                cs2ImageIndex = 0;
                                menuUpdateListener.setOnUpdatedMenu();

                            }

                        });

                    }
                }

                // At step 2 a video page hides the other layouts and shows the play button; the
                // video layout's own visibility is left as it is.
                if (hasVideo) {
                    if (animationStep == 2) {
                        imageLayout.setVisibility(View.INVISIBLE);
                        cs1Layout.setVisibility(View.INVISIBLE);
                        cs2Layout.setVisibility(View.INVISIBLE);
                        cs3Layout.setVisibility(View.INVISIBLE);
                        collectionLayout.setVisibility(View.INVISIBLE);
                        audioLayout.setVisibility(View.INVISIBLE);
                        videoPlayButton.setVisibility(View.VISIBLE);
                    }
                }
                if (hasAudio) {
                    if (animationStep == 2) {
                        videoLayout.setVisibility(View.INVISIBLE);
                        imageLayout.setVisibility(View.INVISIBLE);
                        cs1Layout.setVisibility(View.INVISIBLE);
                        cs2Layout.setVisibility(View.INVISIBLE);
                        cs3Layout.setVisibility(View.INVISIBLE);
                        collectionLayout.setVisibility(View.INVISIBLE);
                        audioPlayButton.setVisibility(View.VISIBLE);
                    }

                }
                // The increment moves the step to 3, so the cs3 layout is switched on by only one
                // message.
                if (hasCs3) {
                    if (animationStep == 2) {
                        videoLayout.setVisibility(View.INVISIBLE);
                        cs1Layout.setVisibility(View.INVISIBLE);
                        cs2Layout.setVisibility(View.INVISIBLE);
                        imageLayout.setVisibility(View.INVISIBLE);
                        collectionLayout.setVisibility(View.INVISIBLE);
                        audioLayout.setVisibility(View.INVISIBLE);
                        cs3Layout.setVisibility(View.VISIBLE);
                        animationStep += 1;
                    }
                }
                // The image appears once the step exceeds the item count: with three items it
                // first shows at step 4, and each message that passes this check pushes the step
                // on by one.
                if (hasImage) {
                    if (animationStep > strategies.size()) {
                        videoLayout.setVisibility(View.INVISIBLE);
                        cs1Layout.setVisibility(View.INVISIBLE);
                        cs2Layout.setVisibility(View.INVISIBLE);
                        cs3Layout.setVisibility(View.INVISIBLE);
                        collectionLayout.setVisibility(View.INVISIBLE);
                        audioLayout.setVisibility(View.INVISIBLE);
                        imageLayout.setVisibility(View.VISIBLE);
                        animationStep += 1;

                    }
                }
                // At step 2 the collection layout replaces the others and the step moves to 3, so
                // this runs once.
                if (hasCollection) {
                    if (animationStep == 2) {
                        videoLayout.setVisibility(View.INVISIBLE);
                        cs1Layout.setVisibility(View.INVISIBLE);
                        cs2Layout.setVisibility(View.INVISIBLE);
                        cs3Layout.setVisibility(View.INVISIBLE);
                        imageLayout.setVisibility(View.INVISIBLE);
                        audioLayout.setVisibility(View.INVISIBLE);
                        collectionLayout.setVisibility(View.VISIBLE);
                        animationStep += 1;
                    }
                }

            } else {
                // The size check skips empty lists, but get still requires animationStep to be
                // smaller than the list size.
                if (pendingTextViews.size() > 0) {
                    TextView tv = pendingTextViews.get(animationStep);
                    tv.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    tv.setVisibility(View.VISIBLE);
                    if (hasVideo) {
                        boolean isDisplayed = ActivityVideoPlayer.isDisplayed;
                    }
                }
                // The step advances even when there is no text, so the threshold is still reached
                // on later messages.
                animationStep += 1;

            }
        }
    };
    /**
     * Used instead of stepHandler when no media flag is set; it follows the same threshold rule,
     * with the pager advance and completion dialog for content type 0 but no media switching and
     * no strategy counters.
     */
    private final Handler textHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animationStep >= msg.what) {
                if (contentType == 0) {
                    SharedPreferences preferences = getActivity().getSharedPreferences("activity", Context.MODE_PRIVATE);
                    String activeScreenTag = preferences.getString("activity", "nothing");

                    // Same jump as in stepHandler: two pages forward, and currentLesson becomes
                    // the new position plus one.
                    if (activeScreenTag.equals("EP")) {
                        Activity_ExecutivePresence activity_executivePresence = (Activity_ExecutivePresence) getActivity();
                        Activity_ExecutivePresence.mViewPager.setCurrentItem(Activity_ExecutivePresence.mViewPager.getCurrentItem() + 2);
                        currentLesson = Activity_ExecutivePresence.mViewPager.getCurrentItem() + 1;
                    }

                    if (currentLesson == ReusableComponents.getInstance().gTotalLessons) {

                        final Dialog successDialog = new Dialog(getActivity());
                        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        LayoutInflater factory = getActivity().getLayoutInflater();
                        final View successToast = factory.inflate(R.layout.wrong_answer_layout, null);
                        successDialog.setContentView(successToast);
                        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        TextView wrongTv1 = (TextView) successToast.findViewById(R.id.wrong_tv1);
                        String mLessonName = ReusableComponents.getInstance().gLessonName;
                        wrongTv1.setText(mLessonName + "  Completed ");
                        TextView wrongTv2 = (TextView) successToast.findViewById(R.id.wrong_tv2);
                        wrongTv2.setVisibility(View.GONE);

                        // As in stepHandler, only the first dialog is ever shown, and
                        // completionDialogShown is shared with the other two dialog builders.
                        if (!completionDialogShown) {
                            successDialog.show();
                            completionDialogShown = true;
                        }

                        successDialog.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface arg0) {
                                animationStep = 0;
                                ep5Progress = 0;
                                cs2ImageIndex = 0;
                                menuUpdateListener.setOnUpdatedMenu();

                            }

                        });

                    }
                }

            } else {

                // Reveals the text at animationStep with a fade; the step advances whether or not
                // the list is empty.
                if (pendingTextViews.size() > 0) {
                    TextView tv = pendingTextViews.get(animationStep);
                    tv.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    tv.setVisibility(View.VISIBLE);
                    if (hasVideo) {
                        boolean isDisplayed = ActivityVideoPlayer.isDisplayed;
                    }
                }
                animationStep += 1;
            }
        }
    };

    /**
     * Builds the page in one pass: it inflates every media layout, picks this page's items, turns
     * each item into a hidden text row while collecting marker flags and media flags, then adds
     * the media layout chosen by the last item and shows the first text. It returns contentLayout
     * rather than the inflated root, and installs the tap-to-reveal listener last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so each layout stays detached until it is added to
        // contentLayout below.
        videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
        audioLayout = (LinearLayout) inflater.inflate(R.layout.audio_view, null);
        imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view, null);
        collectionLayout = (RelativeLayout) inflater.inflate(R.layout.collection_view, null);
        cs1Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs1_layout, null);
        cs2Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs2_layout, null);
        cs3Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs3_layout, null);

        navigateHomeOnFinish = getArguments().getBoolean("navigateToActivityHomeUponFinish",
                navigateHomeOnFinish);

        // Math.min keeps the argument inside the list: an argument of 20 with 5 pages picks index
        // 4. An empty list gives index -1, and get then throws IndexOutOfBoundsException.
        List<List<ConflictStrategy>> currrentInteractionConflict = DataUtil.getCurrrentInteractionConflict();
        executivePresenceIndex = Math.min(getArguments().getInt("executivepresence_index"),
                currrentInteractionConflict.size() - 1);
        strategies = currrentInteractionConflict.get(executivePresenceIndex);

        // The root is only used to find contentLayout and, on collection pages, to receive the
        // taps that advance the images.
        View rootSwipableView = inflater.inflate(R.layout.fragment_cs_common, null);
        pendingTextViews = new ArrayList<TextView>();
        contentLayout = (LinearLayout) rootSwipableView.findViewById(R.id.layout_fragment_cs_common);
        // Clearing the flag means the audio gate in the click listener requires the user to listen
        // again on this page.
        DataUtil.setHasUserListenedAudio(false);

        // One row per item, appended in list order; its question and answer views are hidden here
        // and revealed later by the handlers or by taps.
        for (ConflictStrategy cs : strategies) {

            LinearLayout content = (LinearLayout) inflater
                    .inflate(R.layout.cs_item_layout, null);
            TextView questionTv = (TextView) content
                    .findViewById(R.id.textview_cs_item_layout_question);
            TextView answerTv = (TextView) content
                    .findViewById(R.id.textview_cs_item_layout_answer);



            // The visited flags are stored as the strings "yes" and "no", with "no" as the default
            // when a key is missing.
            SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
                    "helvetica-neue-medium.ttf");

            questionTv.setTypeface(typeFace);
            answerTv.setTypeface(typeFace);


            String isVisitedEP1 = prefs.getString("isVisitedEP1", "no");
            String isVisitedEP2 = prefs.getString("isVisitedEP2", "no");
            String isVisitedEP3 = prefs.getString("isVisitedEP3", "no");
            String isVisitedEp4 = prefs.getString("isVisitedEP4", "no");
            String isVisitedEP5 = prefs.getString("isVisitedEP5", "no");
            // Default "No Style" is shown in the graph label when no predominant style has been
            // stored.
            String predominantStyle = prefs.getString("EPPredominantStyle", "No Style");
            String isVisitedEPGraph = prefs.getString("isVisitedGraph", "no");

            // ###############################Questions###############################

            String question = cs.getQuestion().trim();
            // An empty question is removed from its row, yet it is still queued in
            // pendingTextViews below, so revealing it later has no visible effect.
            if (question.length() == 0) {
                content.removeView(questionTv);
            } else if (question.equals("Activity_EP1")) {
                if (isVisitedEP1.equals("no")) {
                    needsEP1 = true;
                    questionTv
                            .setText("Completed Successfully");

                } else {

                    questionTv
                            .setText("Completed Successfully");
                }

            } else if (question.equals("Activity_EP2")) {
                // An unvisited EP2 marker sets no text, so the question view keeps the text from
                // its layout.
                if (isVisitedEP2.equals("no")) {
                    needsEP2 = true;
                } else {
                    questionTv
                            .setText("Completed Successfully");
                }
            } else if (question.equals("Activity_EP3")) {
                if (isVisitedEP3.equals("no")) {
                    needsEP3 = true;
                    questionTv.setText("Completed Assertiveness");
                } else {
                    questionTv.setText("Completed Assertiveness");
                }
            } else if (question.equals("Activity_EP4")) {
                if (isVisitedEp4.equals("no")) {
                    needsEP4 = true;
                    questionTv.setText("Completed Responsiveness");
                } else {
                    questionTv.setText("Completed Responsiveness");
                }
            } else if (question.equals("Activity_EP5")) {
                if (isVisitedEP5.equals("no")) {
                    needsEP5 = true;
                    questionTv.setText("Completed Successfully");
                } else {
                    questionTv.setText("Completed Successfully");

                }
            } else if (question.equals("Activity_EPGraph")) {
                if (isVisitedEPGraph.equals("no")) {
                    needsGraph = true;
                    questionTv.setText("My Predominant Style is " + predominantStyle);
                } else {
                    questionTv.setText("My Predominant Style is " + predominantStyle);
                }
            } else if (question.equals("Activity_EPSummary")) {
                needsSummary = true;

            } else {
                questionTv.setText(question);
                plainTextCount++;
            }
            // ###############################Questions###############################


            // ###############################Answers###############################


            String answer = cs.getAnswer().trim();
            // Same markers as for questions.
            if (answer.length() == 0) {
                // An answer that is empty after trimming removes its view from the row.
                content.removeView(answerTv);
            } else if (answer.equals("Activity_EP1")) {
                // This check tests for "yes", so any stored value other than "yes" counts as not
                // visited and sets needsEP1.
                if (isVisitedEP1.equals("yes")) {
                    answerTv.setText("Completed Successfully");
                } else {
                    needsEP1 = true;
                }
            } else if (answer.equals("Activity_EP2")) {
                if (isVisitedEP2.equals("no")) {
                    needsEP2 = true;

                } else {
                    answerTv.setText("Completed Successfully");
                }
            } else if (answer.equals("Activity_EP3")) {
                if (isVisitedEP3.equals("no")) {
                    needsEP3 = true;
                } else {
                    answerTv.setText("Completed Assertiveness");
                }
            } else if (answer.equals("Activity_EP4")) {
                if (isVisitedEp4.equals("no")) {
                    needsEP4 = true;
                } else {
                    answerTv.setText("Completed Responsiveness");
                }
            } else if (answer.equals("Activity_EP5")) {
                // The visited answer label here reads "Completed Presentation", unlike the
                // question label for the same marker.
                if (isVisitedEP5.equals("no")) {
                    needsEP5 = true;

                } else {
                    answerTv.setText("Completed Presentation");
                }
            } else if (answer.equals("Activity_EPGraph")) {
                if (isVisitedEPGraph.equals("no")) {
                    needsGraph = true;
                    answerTv.setText("My Predominant Style is " + predominantStyle);
                } else {
                    answerTv.setText("My Predominant Style is " + predominantStyle);
                }
            } else if (answer.equals("Activity_EPSummary")) {
                needsSummary = true;

            } else {
                answerTv.setText(answer);
                plainTextCount++;
            }
            // ###############################Answers###############################

            contentType = cs.getContent_type();
            questionTv.setVisibility(View.INVISIBLE);
            answerTv.setVisibility(View.INVISIBLE);
            pendingTextViews.add(questionTv);
            // The test uses the untrimmed answer: an answer of two spaces is removed from the row
            // above, yet it is still queued here because the raw string is not empty.
            if (!cs.getAnswer().contentEquals("")) {
                pendingTextViews.add(answerTv);
            }

            // sendEmptyMessage only queues the message, so the handler runs later and sees the
            // media flags as they stand then. scheduleReveal picks its handler from the flags at
            // this point, which still hold the previous item's values because the reset comes
            // after this call.
            if (contentType == 1 || contentType == 2 || contentType == 3 || contentType == 4
                    || contentType == 5 || contentType == 6) {
                scheduleReveal(1);
            }

            contentLayout.addView(content);

            // Resetting here means only the last item's media type survives the loop; an earlier
            // video item is forgotten once a later item is processed.
            hasVideo = hasImage = hasCs = hasCs3 = hasAudio = hasCollection = false;
            // An item without a file leaves every media flag false, even when its content type
            // names a media kind.
            if (cs.getFile() != null) {

                switch (cs.getContent_type()) {
                    case 1:
                        hasVideo = true;
                        if (videoLayout == null) {
                            videoLayout = (LinearLayout) inflater.inflate(R.layout.video_view, null);
                        }
                        // The button is looked up again after the loop; here only the file name
                        // matters for the play handler.
                        videoPlayButton = (Button) videoLayout.findViewById(R.id.video_play_button);
                        ImageView videoPlay = (ImageView) videoLayout
                                .findViewById(R.id.ic_play_video);
                        videoFileName = cs.getFile();

                        break;
                    case 2:
                        hasImage = true;
                        if (imageLayout == null) {
                            imageLayout = (RelativeLayout) inflater.inflate(R.layout.image_view,
                                    null);
                        }
                        imageView = (ImageViewDownloadable) imageLayout
                                .findViewById(R.id.imageShow);
                        imageFileName = cs.getFile();
                        break;
                    case 3:
                        hasCs = true;
                        // Integer.parseInt throws NumberFormatException when the file field is not
                        // a plain number.
                        layoutVariant = Integer.parseInt(cs.getFile());
                        break;
                    case 4:
                        // Inflating again replaces the instance created at the top of the method,
                        // and the new layout starts hidden.
                        hasCs3 = true;
                        cs3Layout = (RelativeLayout) inflater.inflate(R.layout.fragment_cs3_layout,
                                null);
                        cs3Layout.setVisibility(View.INVISIBLE);
                        break;
                    case 5:
                        hasAudio = true;
                        audioFileName = cs.getFile();
                        break;
                    // A collection needs only the flag here; its image names come from
                    // DataUtil.mCollectionNames.
                    case 6:
                        hasCollection = true;
                        break;
                }

            }
        }

        // The strategy layouts become visible only for the exact variants 5 and 8; for example
        // variant 7 adds the second layout below but keeps it invisible.
        videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);
        imageLayout.setVisibility(hasImage ? View.VISIBLE : View.INVISIBLE);
        cs1Layout.setVisibility((hasCs && layoutVariant == 5) ? View.VISIBLE : View.INVISIBLE);
        cs2Layout.setVisibility((hasCs && layoutVariant == 8) ? View.VISIBLE : View.INVISIBLE);

        cs3Layout.setVisibility(hasCs3 ? View.VISIBLE : View.INVISIBLE);

        // Both start hidden; the audio layout is shown again in its branch and the collection
        // layout in its own.
        collectionLayout.setVisibility(View.INVISIBLE);
        audioLayout.setVisibility(View.INVISIBLE);

        // The video block is added independently of the chain below, so a video page can also
        // carry one other media block; its play icon and button start hidden.
        if (hasVideo) {
            videoPlayButton = (Button) videoLayout.findViewById(R.id.video_play_button);
            ImageView videoPlay = (ImageView) videoLayout.findViewById(R.id.ic_play_video);
            videoPlay.setVisibility(View.INVISIBLE);
            videoPlayButton.setVisibility(View.INVISIBLE);
            videoPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting the watched flag before opening the player is what lets the next tap
                    // past the last text advance the pager.
                    DataUtil.setHasUserWatchedTheVideo(true);
                    openVideoPlayer("https://media.example/videos/" + videoFileName,
                            BaseActivity.localVideoDirPath);

                }
            });
            contentLayout.addView(videoLayout);
        }
        // Only the first matching flag in this chain gets its layout added, since the else-if
        // stops at the first match.
        if (hasAudio) {
            audioLayout.setVisibility(View.VISIBLE);
            audioPlayButton = (Button) audioLayout.findViewById(R.id.audio_play_button);
            audioPlayButton.setVisibility(View.INVISIBLE);

            audioPlayButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting the listened flag before opening the player satisfies the audio gate
                    // in the click listener.
                    DataUtil.setHasUserListenedAudio(true);
                    openAudioPlayer("https://media.example/videos/" + audioFileName,
                            BaseActivity.localAudioDirPath);

                }
            });
            contentLayout.addView(audioLayout);
        } else if (hasImage) {
            imageView.setVisibility(View.INVISIBLE);
            // DataUtil loads the image into the hidden view by file name; the tap-reveal walk
            // later makes the view visible.
            DataUtil.setImageForCourseLearnInteractions(getActivity(), imageView, imageFileName);
            contentLayout.addView(imageLayout);

        } else if (hasCs) {
            // Variant 5 uses the first strategy layout and every other value the second.
            if (layoutVariant == 5) {
                cs1Layout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent e) {

                        // Returning false leaves the touch unconsumed, so the event continues to
                        // the click listener on contentLayout.
                        return false;

                    }
                });
                contentLayout.addView(cs1Layout);
            } else {
                // Collects the eight images and resets cs2ImageIndex to 0 so the fades start from
                // the first image.
                findCs2Images(cs2Layout);
                cs2Layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent e) {
                        return false;
                    }
                });
                contentLayout.addView(cs2Layout);
            }
        } else if (hasCs3) {
            cs3Layout.setVisibility(View.INVISIBLE);
            cs3Layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    return false;
                }
            });
            contentLayout.addView(cs3Layout);

        } else if (hasCollection) {
            collectionPosition = 1;
            collectionNames = DataUtil.mCollectionNames;
            findCollectionImages(collectionLayout);
            collectionImageView = (ImageViewDownloadable) collectionLayout
                    .findViewById(R.id.collection_image1);
            collectionLayout.setVisibility(View.VISIBLE);
            collectionImageView.setVisibility(View.VISIBLE);
            context = collectionImageView.getContext();
            currentCollectionItem = collectionNames.get(0);
            // State 1 starts on the last image and sets the position to the last index, so the
            // next tap reloads that image and ends the sequence. Example: with 4 names the last
            // index is 3; one tap moves the position to 4, which equals the size.
            if (collectionState.equals(0)) {
                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImageView,
                        currentCollectionItem);
            } else if (collectionState.equals(1)) {
                collectionPosition = collectionNames.size() - 1;
                currentCollectionItem = collectionNames.get(collectionPosition);
                context = collectionImageView.getContext();
                DataUtil.setImageForCourseLearnInteractions(getActivity(), collectionImageView,
                        currentCollectionItem);
                collectionState = 0;

            }
            final View root = rootSwipableView;
            // Each tap shows the next collection image until the last one is reached.
            root.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        DataUtil.setHasUserSeenedCollection(true);
                        if (collectionPosition <= collectionNames.size() - 1) {
                            currentCollectionItem = collectionNames.get(collectionPosition);
                            context = collectionImageView.getContext();
                            DataUtil.setImageForCourseLearnInteractions(getActivity(),
                                    collectionImageView, currentCollectionItem);
                            collectionPosition++;
                        }
                        if (collectionPosition == collectionNames.size()) {
                            collectionState = 1;
                            root.setOnTouchListener(null);
                        }
                        // Only ACTION_UP is consumed; every other action returns false.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Reset here, so a value of 1 seen at the start of a later onCreateView can only come
            // from a tap that reached the last image.
            collectionState = 0;
            contentLayout.addView(collectionLayout);

        }
        // The first queued text is shown at once without animation; the others wait for handler
        // messages or taps.
        if (pendingTextViews.size() > 0) {
            pendingTextViews.get(0).setVisibility(View.VISIBLE);
        }
        setupClickListener();
        return contentLayout;
    }

    /**
     * Makes every view on the page visible at once, recursing into groups and without animation;
     * onResume uses it for pages the host has marked as already seen.
     */
    private void revealAll() {
        int len = contentLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ViewGroup) {
                child.setVisibility(View.VISIBLE);
                revealAllChildren(child);
            } else {
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);

                }
            }

        }
    }

    /**
     * Each tap reveals the first hidden view in depth-first order with a fade. Groups are made
     * visible on the way down without counting as a step, and empty text views are revealed and
     * skipped. When nothing is left hidden the tap finishes the page instead.
     */
    private void setupClickListener() {
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int len = contentLayout.getChildCount();
                for (int i = 0; i < len; i++) {
                    View child = contentLayout.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        child.setVisibility(View.VISIBLE);
                        // revealNextChild returns true once it has revealed a non-empty leaf, and
                        // this tap ends there.
                        if (revealNextChild(child)) {
                            return;
                        }
                    } else {
                        if (child.getVisibility() != View.VISIBLE) {
                            child.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                            child.setVisibility(View.VISIBLE);

                            if (child instanceof TextView) {
                                TextView childTv = (TextView) child;
                                String mChildText = childTv.getText().toString().trim();
                                // An empty text counts as no step, so the walk continues and the
                                // same tap reveals the next view as well.
                                if (mChildText.length() <= 0) {
                                    child.setVisibility(View.VISIBLE);
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        }
                    }
                }



                // The last page shows the completion dialog unless MyPrefs stores 11 under
                // positionExecutivePresence.
                if (isLastLesson()) {
                    if (getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(
                            "positionExecutivePresence", 0) != 11) {
                        showCompletionDialog();

                    }

                } else {
                    // Other pages advance only after the media was used: a video page requires the
                    // watched flag, otherwise an audio page requires the listened flag, and a
                    // toast explains a refusal.
                    if (hasVideo) {
                        if (!DataUtil.hasUserWatchedTheVideo()) {
                            Toast.makeText(getActivity(), R.string.please_watch_the_video,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (hasAudio) {

                        if (!DataUtil.hasUserListenedAudio()) {
                            Toast.makeText(getActivity(), R.string.please_listen_audio,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    // The pager callback runs on a short-lived thread that waits 100 ms and then
                    // posts to the UI thread; a null activity means the fragment was detached, so
                    // the thread returns without calling back.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                                Activity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        menuUpdateListener.setOnViewPager(executivePresenceIndex);
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

            }
        });
    }

    /**
     * Depth-first helper for one tap: it makes nested groups visible, reveals hidden leaves in
     * order and skips those already visible. It returns true as soon as it reveals a non-empty
     * text or any non-text view. Example: a group holding an empty hidden TextView followed by a
     * hidden ImageView reveals both and returns true.
     */
    private boolean revealNextChild(View child) {
        boolean finished = false;
        ViewGroup vg = (ViewGroup) child;
        int len = vg.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setVisibility(View.VISIBLE);
                finished = revealNextChild(view);
                if (finished)
                    break;
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in));
                    view.setVisibility(View.VISIBLE);

                    if (view instanceof TextView) {
                        TextView viewTv = (TextView) view;
                        String mViewText = viewTv.getText().toString().trim();
                        if (mViewText.length() <= 0) {
                            continue;
                        } else {
                            finished = true;
                            break;
                        }
                    } else {
                        finished = true;
                        break;
                    }
                }
            }
        }
        return finished;
    }

    /**
     * Recursive counterpart of revealAll: every descendant becomes visible, with no animation and
     * no stopping point.
     */
    private void revealAllChildren(View child) {
        ViewGroup vg = (ViewGroup) child;
        int len = vg.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = vg.getChildAt(i);
            if (view instanceof ViewGroup) {
                view.setVisibility(View.VISIBLE);
                revealAllChildren(view);
            } else {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Re-reads DataUtil's list on each call, so the answer follows the list's current size rather
     * than its size when the page was built.
     */
    private boolean isLastLesson() {
        return executivePresenceIndex == DataUtil.getCurrrentInteractionConflict().size() - 1;
    }

    /**
     * Fills the eight views in id order, matching the bound of 7 in cs2FadeHandler, and resets its
     * index to 0.
     */
    private void findCs2Images(View parent) {
        cs2ImageIndex = 0;
        cs2ImageViews = new ArrayList<ImageView>();
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img1));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img2));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img3));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img4));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img5));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img6));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img7));
        cs2ImageViews.add((ImageView) parent
                .findViewById(R.id.imageview_fragment_cs2_img8));

    }

    private void findCollectionImages(View parent) {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        imageViews
                .add((ImageView) parent.findViewById(R.id.collection_image1));
    }

    /**
     * step is the threshold carried in the message's what field; media pages go to stepHandler and
     * text-only pages to textHandler, chosen by the flags at the moment of the call.
     */
    private void scheduleReveal(int step) {
        if (hasVideo || hasImage || hasCs || hasCs3 || hasAudio || hasCollection) {
            stepHandler.sendEmptyMessage(step);
        } else {
            textHandler.sendEmptyMessage(step);
        }
    }

    /**
     * Uses the Activity overload of onAttach; the cast is the only check that the host implements
     * UpdateMenuListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            menuUpdateListener = (UpdateMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateMenu");
        }
    }

    /**
     * Records a screen view, then reveals the whole page at once when the host's
     * seenFragmentChecks map marks this index as true, so a revisited page does not replay its
     * steps.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication application = MyApplication.getApplication();
        application.trackScreenView("EP Common");
        SharedPreferences preferences = getActivity().getSharedPreferences("activity",
                Context.MODE_PRIVATE);

        if (Activity_ExecutivePresence.seenFragmentChecks.containsKey(executivePresenceIndex)) {
            if (Activity_ExecutivePresence.seenFragmentChecks.get(executivePresenceIndex)) {
                revealAll();
            }

        }
    }

    /**
     * Builds the last page's completion dialog: no title, transparent background, success icon,
     * and an OK view that dismisses it; touches outside do not close it. It is shown only if no
     * completion dialog was shown before, and its dismiss listener records progress and starts
     * submission.
     */
    private void showCompletionDialog() {
        final Dialog successDialog = new Dialog(getActivity());
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater factory = getActivity().getLayoutInflater();
        final View successToast = factory.inflate(R.layout.wrong_answer_layout, null);
        successDialog.setContentView(successToast);
        successDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView wrongTv1 = (TextView) successToast.findViewById(R.id.wrong_tv1);
        ImageView wrongTIm = (ImageView) successToast.findViewById(R.id.ic_toast);
        String mLessonName = ReusableComponents.getInstance().gLessonName;
        wrongTv1.setText(mLessonName + "  Completed ");
        wrongTIm.setImageResource(R.drawable.ic_success);
        TextView wrongTv2 = (TextView) successToast.findViewById(R.id.wrong_tv2);
        wrongTv2.setVisibility(View.GONE);
        successToast.findViewById(R.id.okimgplaywrngans).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        if (!completionDialogShown) {
            successDialog.show();
            completionDialogShown = true;
        }

        successDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // The dismiss timestamp uses the pattern "dd/MM/yy HH:mm:ss" and is stored in
                // MyPrefs further down.
                dateFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
                currentDate = new Date();
                formattedDate = dateFormat.format(currentDate);

                SharedPreferences preferences = getActivity().getSharedPreferences("activity",
                        Context.MODE_PRIVATE);
                String activeScreenTag = preferences.getString("activity", null);

                // Progress is recorded only on the "EP" screen; any other tag leaves the dismiss
                // without effect.
                if (activeScreenTag.equals("EP")) {
                    moduleName = "Executive Presence";
                    SharedPreferences getStatusPrefs = getActivity().getSharedPreferences(
                            "ExecutivePresenceDone", Context.MODE_PRIVATE);
                    SharedPreferences getLessonPrefs = getActivity().getSharedPreferences(
                            "contentEPDone", Context.MODE_PRIVATE);

                    // Number of lessons already counted as done, kept by handleSubmitResponse; 0
                    // when nothing has been stored yet.
                    int completedLesson = getStatusPrefs.getInt("ExecutivePresenceDone", 0);
                    String currentLessonName = ReusableComponents.getInstance().gLessonName;
                    // The lesson number is the trailing number of the lesson name.
                    Pattern pattern = Pattern.compile("\\d+$");
                    // Example: "Lesson 7" yields 7; a name without trailing digits leaves
                    // lessonNumber unchanged.
                    Matcher matcher = pattern.matcher(currentLessonName);
                    if (matcher.find()) {
                        lessonNumber = Integer.parseInt(matcher.group());
                    }

                    // When nothing has been completed yet, the lesson is submitted straight away.
                    if (completedLesson == 0) {

                        if (completedLesson + 1 >= 11) {
                            DataUtil.setCourseComplete(getActivity(), "Executive Presence");
                        }
                        ConnectionDetector cd = new ConnectionDetector(getActivity());

                        submitOrShowDateDialog();
                    } else {
                        // A lesson ahead of the done count is submitted: with 4 done, "Lesson 5"
                        // gives 5 > 4. With 10 done, 10 + 1 = 11 also marks the course complete
                        // first.
                        if (lessonNumber > completedLesson) {

                            if (completedLesson + 1 >= 11) {
                                DataUtil.setCourseComplete(getActivity(), "Executive Presence");
                            }
                            ConnectionDetector cd = new ConnectionDetector(getActivity());

                            submitOrShowDateDialog();

                        } else {
                            // A lesson already counted is not submitted again; finishing every
                            // course sends the user home with a forced course refresh and returns
                            // early, skipping the preference writes below.
                            boolean isAllCourseCompleted = DataUtil
                                    .isAllCoursesCompleted(getActivity());
                            if (isAllCourseCompleted) {
                                Toast.makeText(getActivity(),
                                        "All Courses are completed. Fetching new Courses...",
                                        Toast.LENGTH_SHORT).show();

                                getActivity().finish();
                                BaseActivity.forceUpdateCourseRefresh = true;
                                Intent goHome = new Intent(getActivity().getApplicationContext(),
                                        ActivityHome.class);
                                goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                goHome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(goHome);
                                return;
                            } else {
                                if (navigateHomeOnFinish) {
                                    Intent goHome = new Intent(getActivity()
                                            .getApplicationContext(), ActivityHome.class);
                                    goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    goHome.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(goHome);
                                }
                            }
                        }
                    }
                    // Every path that does not return stores the dismiss timestamp and the current
                    // lesson name.
                    preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresenceOne", formattedDate);
                    editor.commit();
                    getLessonPrefs
                            .edit()
                            .putString("LessonExecutivePresence",
                                    ReusableComponents.getInstance().gLessonName).commit();
                }

            }
        });

    }

    /**
     * Launches at most one activity per call, checked in the order EP2, EP1, EP3, EP4, Graph, EP5,
     * Summary, each from a thread that sleeps 200 ms first. Only needsEP2 is cleared here; the
     * other flags stay set for this instance's lifetime, so each later onStart repeats its branch.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsEP2) {
            needsEP2 = false;

            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Launches EP2 without rechecking the visited flag, then writes formattedDate,
                    // which may still be null, under DateExecutivePresenceOne.
                    Intent ii = new Intent(getActivity(), Activity_EP2.class);
                    startActivity(ii);
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresenceOne", formattedDate);
                    editor.commit();
                }
            }).start();
        } else if (needsEP1) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences prefs1 = getActivity().getSharedPreferences("MyPrefs",
                            Context.MODE_PRIVATE);
                    String isVisitedEP1 = prefs1.getString("isVisitedEP1", "no");
                    // The pager advance is posted to the pager's own thread; EP1 is launched only
                    // if its visited flag still reads "no", and the date goes under
                    // DateExecutivePresence, not DateExecutivePresenceOne.
                    Activity_ExecutivePresence.mViewPager.post(new Runnable() {
                        public void run() {
                            int position = Activity_ExecutivePresence.mViewPager.getCurrentItem();
                            Activity_ExecutivePresence.mViewPager.setCurrentItem(position + 1);
                        }
                    });
                    if (isVisitedEP1.equals("no")) {

                        Intent ii = new Intent(getActivity(), Activity_EP1.class);
                        startActivity(ii);

                    }
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresence", formattedDate);
                    editor.commit();
                }
            }).start();
        } else if (needsEP3) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    String isVisitedEP3 = prefs.getString("isVisitedEP3", "no");
                    // Rechecks the flag at launch time, so a value set while the thread slept
                    // prevents a second launch.
                    if (!isVisitedEP3.equals("yes")) {

                        Intent ii = new Intent(getActivity(), Activity_EP3.class);
                        startActivity(ii);

                    }
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresenceOne", formattedDate);
                    editor.commit();
                }
            }).start();
        } else if (needsEP4) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    String isVisitedEP4 = prefs.getString("isVisitedEP4", "no");
                    // Same recheck as for EP3, using the EP4 visited flag.
                    if (!isVisitedEP4.equals("yes")) {

                        Intent ii = new Intent(getActivity(), Activity_EP4.class);
                        startActivity(ii);

                    }
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresenceOne", formattedDate);
                    editor.commit();
                }
            }).start();
        } else if (needsGraph) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    String isvisitedGarph = prefs.getString("isVisitedGraph", "no");

                    // The graph branch launches only while the flag reads "no" and writes no date.
                    if (isvisitedGarph.equals("no")) {
                        Intent ii = new Intent(getActivity(), Activity_Graph.class);
                        startActivity(ii);

                    }

                }
            }).start();
        } else if (needsEP5) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Advances the pager by one on its own thread, then launches EP5 without
                    // rechecking its visited flag.
                    Activity_ExecutivePresence.mViewPager.post(new Runnable() {
                        public void run() {
                            int position = Activity_ExecutivePresence.mViewPager.getCurrentItem();
                            Activity_ExecutivePresence.mViewPager.setCurrentItem(position + 1);
                        }
                    });
                    Intent ii = new Intent(getActivity(), Activity_EP5.class);
                    startActivity(ii);
                    SharedPreferences preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DateExecutivePresenceOne", formattedDate);
                    editor.commit();

                }
            }).start();
        } else if (needsSummary) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The summary is launched whenever the flag is set, with no visited check and
                    // no date write.
                    Intent ii = new Intent(getActivity(), Activity_EPSummary.class);
                    startActivity(ii);
                }
            }).start();
        }

    }

    /**
     * Submits only when CommonDataUtil reports that the device date was not moved forward: the
     * sync task then chains into the submit task. Otherwise an alert explains the refusal and,
     * once dismissed, closes the activity and opens ActivityLearn.
     */
    private void submitOrShowDateDialog() {

        boolean dateForwarded = CommonDataUtil.isDateForwarded(this.getActivity());
        if (!dateForwarded) {
            new SyncDataTask(this.getActivity()).execute();
        } else {
            AlertUtility.showDialog(getActivity(), getResources()
                    .getString(R.string.user_forwarded_date_title), getResources().getString(
                    R.string.user_forwarded_date), R.drawable.ic_info, new DismissListener() {
                @Override
                public void onDismiss() {
                    getActivity().finish();
                    Intent goHome = new Intent(getActivity().getApplicationContext(),
                            ActivityLearn.class);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(goHome);
                }
            });
        }
    }

    /**
     * On RESULT "SUCCESS" the done count grows by one, so 4 becomes 5; any other RESULT shows a
     * toast. A missing RESULT or an unparsable body lands in the catch, which prints the trace
     * and shows the same toast.
     */
    private void handleSubmitResponse(String result) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Jackson maps the reply onto updateModule; a reply without RESULT leaves getRESULT
            // null and the equals call throws, which the catch below handles.
            updateModule results = mapper.readValue(result, updateModule.class);
            if (results.getRESULT().equals("SUCCESS")) {
                SharedPreferences preferences = getActivity().getSharedPreferences(
                        "ExecutivePresenceDone", Context.MODE_PRIVATE);
                int completedCcLesson = preferences.getInt("ExecutivePresenceDone", 0);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("ExecutivePresenceDone", completedCcLesson + 1);
                editor.commit();

                // Finishes the host activity through its static reference when one is set.
                if (Activity_ExecutivePresence.ep != null) {
                    Activity_ExecutivePresence.ep.finish();
                }

                // All courses done forces a course refresh and goes home; otherwise home is opened
                // only when navigateHomeOnFinish is set.
                boolean isAllCourseCompleted = DataUtil.isAllCoursesCompleted(this.getActivity());
                if (isAllCourseCompleted) {
                    Toast.makeText(getActivity(), "All Courses are completed. Fetching new Courses...",
                            Toast.LENGTH_SHORT).show();
                    BaseActivity.forceUpdateCourseRefresh = true;
                    Intent goHome = new Intent(this.getActivity().getApplicationContext(),
                            ActivityHome.class);
                    goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goHome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(goHome);
                } else {
                    if (navigateHomeOnFinish) {
                        Intent goHome = new Intent(this.getActivity().getApplicationContext(),
                                ActivityHome.class);
                        goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        goHome.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        goHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(goHome);
                    }
                }

            } else {
                Toast.makeText(getActivity(), "Module submission failed try again",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Module submission failed try again",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs DataUtil.syncDataToServer off the UI thread, then on the UI thread builds the
     * activity-log JSON and starts SubmitModuleTask, so the sync always finishes before the submit
     * starts.
     */
    class SyncDataTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog = null;
        final Context context;

        SyncDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Always yields null; onSyncResult does not use the value except to pass it on to the
            // superclass.
            return syncData(params);
        }

        protected String syncData(String... params) {
            DataUtil.syncDataToServer(this.context);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onSyncResult(result);
        }

        protected void onSyncResult(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The JSON combines the user id, moduleName (set by the dismiss listener before
                // this task starts) and the current lesson name.
                String userId = MyApplication.getUserId_2();
                String submitUrl = ApiUrls.getSubmitModuleUrl();
                final String jsonObject = JsonRequestBuilder.buildActivityLogJson(userId,
                        moduleName, ReusableComponents.getInstance().gLessonName);
                // Any exception while building the request is printed, and then no submit is
                // started.
                new SubmitModuleTask(getActivity()).execute(submitUrl, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the module-completion JSON to the submit URL while a progress dialog is shown, then
     * passes the reply to handleSubmitResponse.
     */
    class SubmitModuleTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog = null;
        final Context context;

        SubmitModuleTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show displays "Loading..." right away on the UI thread; it is
            // dismissed after the reply has been handled.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            return postRequest(params);
        }

        protected String postRequest(String... params) {
            // Expects exactly two parameters, the URL followed by the JSON payload, as passed by
            // SyncDataTask.
            String submitUrl = params[0];
            String jsonPayload = params[1];
            return UrlRequester.post(this.context, submitUrl, jsonPayload);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            // The reply is handled before the dialog is dismissed, so any activity it starts is
            // launched while "Loading..." is still showing.
            handleSubmitResponse(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
