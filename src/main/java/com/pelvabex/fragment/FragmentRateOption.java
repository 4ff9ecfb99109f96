/*
 * Shows a question with up to five options, taken from the JSON of a stored notification history
 * record, and lets the user pick a value from a dropdown next to each option, then posts the picks
 * to the server. onViewCreated loads the record by the primary key in the arguments, marks it
 * viewed if it was not yet viewed and reports a "V" status. It then has loadQuestion bind each
 * non-empty option to a text view and spinner pair, optionally shuffling which pair shows which
 * option. On submit, validateAnswers, getSelectedValue and isAnswerCorrect read the pairs back
 * through the view tags, which keep each option's pre-shuffle index, and submitAnswer posts them
 * in a background task. handleSubmitResponse then updates the local records and either closes the
 * screen or shows a correctness dialog followed by an explanation.
 */
package com.pelvabex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.activity.ActivityAudioPlayer;
import com.pelvabex.activity.ActivityVideoPlayer;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.model.Submit_Survey;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the history key from getArguments() without a null check, so the fragment has to be
 * created with an arguments bundle; every answer method depends on optionCount and the view tags
 * that loadQuestion sets.
 */
public class FragmentRateOption extends Fragment {

    /**
     * One parsed option. index is its position 0 to 4 in the JSON, fixed before any shuffle, so
     * the answer lookups can still find it after the options have been moved to other view slots.
     */
    static class OptionItem {
        private int index;
        private String text;
        private String type; // "I" (image), "V" (video), "A" (audio), otherwise text
        /**
         * leftId is the value this option contributes to every spinner's list; rightId is the
         * spinner value expected beside this option, and is "" when the JSON has no
         * OPTIONRIGHTn_ID.
         */
        private String leftId;
        private String rightId;

        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        String getText() {
            return text;
        }

        void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return this.getIndex() + " => " + this.getText();
        }


        String getType() {
            return this.type;
        }

        void setType(String type) {
            this.type = type;
        }

        String getLeftId() {
            return leftId;
        }

        void setLeftId(String leftId) {
            this.leftId = leftId;
        }

        String getRightId() {
            return rightId;
        }

        void setRightId(String rightId) {
            this.rightId = rightId;
        }

        OptionItem(final int index, final String text, final String type, final String leftId, final String rightId) {
            this.setIndex(index);
            this.setText(text);
            this.setType(type);
            this.setLeftId(leftId);
            this.setRightId(rightId);
        }
    }

    /**
     * Values accepted so far in the current validateAnswers pass; it is cleared at the start of
     * each pass so that a duplicate is caught only within one submission.
     */
    private final List<String> selectedValues = new ArrayList<>();
    private String notificationId = null;
    /**
     * Stays 0 when the arguments carry no key; only a positive key triggers the database lookup.
     */
    private long notificationHistoryId = 0;
    private DatabaseHelper notificationDb;
    /**
     * Stays null if the lookup fails or finds nothing, and then the question is never loaded and
     * the view is never marked as seen.
     */
    private NotificationHistoryModel notification = null;
    private NotificationReminderHelper reminderHelper = null;
    Boolean hasAnswered = false;
    /**
     * Number of options whose text is neither empty nor "null", from 0 to 5; it selects the entry
     * point of every fall-through switch and is the upper bound for a valid spinner value.
     */
    private int optionCount = 0;
    /**
     * Overwritten by each audio option that gets bound; every click listener captures its own
     * copy, so these fields only keep the last one.
     */
    private String audioUrl = null;
    private String videoUrl = null;
    /**
     * Read when a media option is clicked, not when it is bound; every bind sets it to the same
     * static folder path.
     */
    private String mediaFolderPath = null;
    private TextView questionView;
    private TextView option1View, option2View, option3View, option4View, option5View;
    private Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
    private LinearLayout bottomLayout;
    private ViewGroup explanationLayout;
    /**
     * Set in the submit click handler and read later by handleSubmitResponse to choose between the
     * correct and the wrong dialog.
     */
    private Boolean answeredCorrectly = false;
    /**
     * True only when the JSON has CHECKANS equal to "Y" (any case); it decides whether a
     * successful submit shows a result dialog and an explanation or closes right away.
     */
    private Boolean checkAnswer = false;
    /**
     * Stays null until showExplanation finds non-empty explanation text; the explanation button
     * shows whatever it holds.
     */
    private String explanationText = null;
    /**
     * OnCreateView fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the view is not attached here; the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_rate_option, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any submit, because a successful response uses it to cancel the reminder
        // alarm for this record.
        reminderHelper = new NotificationReminderHelper(getActivity());
        // The medium font from the assets folder is applied only to the five option text views,
        // not to the question.
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(),
                "helvetica-neue-medium.ttf");

        explanationLayout = (ViewGroup) view.findViewById(R.id.llExplanation);
        bottomLayout = (LinearLayout) view.findViewById(R.id.llBottom);
        // Both buttons live inside the explanation layout, which the user can reach only after
        // showExplanation has made it visible.
        Button btnExplanation = (Button) explanationLayout.findViewById(R.id.btn_explanation);
        Button btnHome = (Button) explanationLayout.findViewById(R.id.btn_home);

        questionView = (TextView) view.findViewById(R.id.textView_question);
        option1View = (TextView) view.findViewById(R.id.txt_Option1);
        option2View = (TextView) view.findViewById(R.id.txt_Option2);
        option3View = (TextView) view.findViewById(R.id.txt_Option3);
        option4View = (TextView) view.findViewById(R.id.txt_Option4);
        option5View = (TextView) view.findViewById(R.id.txt_Option5);
        option1View.setTypeface(bold);
        option2View.setTypeface(bold);
        option3View.setTypeface(bold);
        option4View.setTypeface(bold);
        option5View.setTypeface(bold);

        spinner1 = (Spinner) view.findViewById(R.id.txt1);
        spinner2 = (Spinner) view.findViewById(R.id.txt2);
        spinner3 = (Spinner) view.findViewById(R.id.txt3);
        spinner4 = (Spinner) view.findViewById(R.id.txt4);
        spinner5 = (Spinner) view.findViewById(R.id.txt5);

        TextView buttonSubmit = (TextView) view.findViewById(R.id.btn_Submit);

        // primary key of the notification history record to show
        Bundle bundle = getArguments();
        // getLong already returns the default when the key is absent; the check only makes the 0
        // meaning "no record" explicit.
        if (bundle.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
            notificationHistoryId = bundle.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
        }

        // A database error is printed and swallowed, so the fragment goes on with a null
        // notification and an empty form.
        try {
            if (notificationHistoryId > 0) {
                // get the details from database and fill the form
                notificationDb = new DatabaseHelper(getActivity());
                notification = notificationDb
                        .getNotificationHistoryById(notificationHistoryId);
                if (notification != null) {
                    notificationId = notification.getNotificationId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This is sent to the server when the submit button is clicked
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission needs four checks to pass in order: valid picks, network, not
                // expired, and no earlier response; each failure shows its own message and posts
                // nothing.
                if (validateAnswers()) {
                    if (new ConnectionDetector(getActivity()).isConnectingToInternet()) {
                        if (!notification.isExpired()) {
                            if (notification.getRespondedOn() == null) {
                                // Answers are fetched by JSON index, not by view slot, so they
                                // follow the JSON order whatever the shuffle did.
                                String answer1 = getSelectedValue(0);
                                String answer2 = getSelectedValue(1);
                                String answer3 = getSelectedValue(2);
                                String answer4 = getSelectedValue(3);
                                String answer5 = getSelectedValue(4);
                                // Correctness is worked out before posting and kept in the field,
                                // because the response handler runs later on the main thread and
                                // needs it to choose its dialog.
                                boolean correct = isAnswerCorrect();
                                answeredCorrectly = correct;
                                submitAnswer(answer1, answer2, answer3, answer4, answer5, correct);
                            } else {
                                // respondedOn is set only after a successful response, so this
                                // guards against a second submit of the same record.
                                AlertUtility.showDialog(getActivity(), "You have already submitted.",
                                        null, R.drawable.ic_negative, new DismissListener() {

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            }
                        } else {
                            AlertUtility.showDialog(getActivity(),
                                    "You can not submit as it is expired", null,
                                    R.drawable.ic_negative, new DismissListener() {

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });
                        }
                    } else {
                        AlertUtility.showDialog(getActivity(),
                                "You are not connected to Internet, Try Again", null,
                                R.drawable.ic_info, new DismissListener() {

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                } else {
                    // The message quotes the range 1 to optionCount; for three options it reads
                    // "between 1 to 3".
                    Toast.makeText(getActivity(),
                            "Each answer is mandatory and each answer must have unique values between 1 to " + optionCount,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // parse json and get question and available options

        if (notification != null)
            loadQuestion();


        // Home closes the activity and may redirect, with no further server call.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRedirect();
            }
        });

        // explanationText is filled in by showExplanation before this button's layout becomes
        // visible, so the dialog shows the JSON explanation.
        btnExplanation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtility.showDialog(getActivity(),
                        "Explanation", explanationText,
                        -1, new DismissListener() {

                            @Override
                            public void onDismiss() {

                            }
                        });
            }
        });


        // notificationDb is not null here, because a non-null notification could only come from
        // it; viewedOn is saved locally before the "V" status is posted, so reopening the record
        // does not post it again.
        if (notification != null && notification.getViewedOn() == null) {
            // send notification status to server and  set the viewedon date
            notification.setViewedOn(new Date());
            notificationDb.updateNotificationHistory(notification);
            sendNotificationStatus(notificationId, "V", null);
        }
    }

    /**
     * Reached only from the dismissal of a correctness dialog; when there is no usable explanation
     * it closes the screen, otherwise it swaps the submit area for the explanation area.
     */
    private void showExplanation() throws JSONException {
        String notificationJson = notification.getNotificationJson();
        JSONObject mainObject = new JSONObject(notificationJson);
        // A missing EXPLANATION key, CHECKANS not being on, or empty text all lead to closing;
        // getString throws if the key is missing, so the has check must come first.
        if (!mainObject.has("EXPLANATION") ||
                !checkAnswer ||
                mainObject.getString("EXPLANATION").isEmpty() ||
                mainObject.getString("EXPLANATION") == null) {
            // close
            finishAndRedirect();
        } else {
            explanationText = mainObject.getString("EXPLANATION");
            // The bottom area with the submit button is hidden, so from here the user can only
            // view the explanation or go home.
            explanationLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, for example when the fragment no longer has an activity, is printed and
     * swallowed instead of crashing the click or dismiss handler.
     */
    private void finishAndRedirect() {
        try {
            getActivity().finish();
            DataUtil.redirectToLearnIfNotCompleted(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the stored JSON, fills the question, binds each present option to a slot, and gives
     * every spinner the same list of left IDs; any JSON error ends the method in the catch block.
     */
    private void loadQuestion() {
        try {
            String notificationJson = notification.getNotificationJson();
            // now parse the json and get the questions and options
            JSONObject mainObject = new JSONObject(notificationJson);
            // QUESTION, ID, every OPTIONLEFTn, OPTIONLEFTn_ID and OPTIONLEFTn_TYPE, and EXPIRE
            // must all be present: a missing one throws before any view is changed.
            String question = mainObject.getString("QUESTION");
            // required key; throws if missing
            mainObject.getString("ID");

            String option1 = mainObject.getString("OPTIONLEFT1");
            String option2 = mainObject.getString("OPTIONLEFT2");
            String option3 = mainObject.getString("OPTIONLEFT3");
            String option4 = mainObject.getString("OPTIONLEFT4");
            String option5 = mainObject.getString("OPTIONLEFT5");

            String option1id = mainObject.getString("OPTIONLEFT1_ID");
            String option2id = mainObject.getString("OPTIONLEFT2_ID");
            String option3id = mainObject.getString("OPTIONLEFT3_ID");
            String option4id = mainObject.getString("OPTIONLEFT4_ID");
            String option5id = mainObject.getString("OPTIONLEFT5_ID");


            String option1type = mainObject.getString("OPTIONLEFT1_TYPE");
            String option2type = mainObject.getString("OPTIONLEFT2_TYPE");
            String option3type = mainObject.getString("OPTIONLEFT3_TYPE");
            String option4type = mainObject.getString("OPTIONLEFT4_TYPE");
            String option5type = mainObject.getString("OPTIONLEFT5_TYPE");


            // Right IDs are optional; a missing one becomes "", which then can never equal a
            // picked value unless that pick is also "".
            String option1RightId = mainObject.has("OPTIONRIGHT1_ID") ? mainObject.getString("OPTIONRIGHT1_ID") : "";
            String option2RightId = mainObject.has("OPTIONRIGHT2_ID") ? mainObject.getString("OPTIONRIGHT2_ID") : "";
            String option3RightId = mainObject.has("OPTIONRIGHT3_ID") ? mainObject.getString("OPTIONRIGHT3_ID") : "";
            String option4RightId = mainObject.has("OPTIONRIGHT4_ID") ? mainObject.getString("OPTIONRIGHT4_ID") : "";
            String option5RightId = mainObject.has("OPTIONRIGHT5_ID") ? mainObject.getString("OPTIONRIGHT5_ID") : "";

            // required key; throws if missing
            mainObject.getString("EXPIRE");
            // Both flags are on only for the value "Y" in any case; a missing key or any other
            // value leaves them off.
            Boolean shuffle = mainObject.has("SHUFFLE") && mainObject.getString("SHUFFLE").equalsIgnoreCase("Y");
            checkAnswer = mainObject.has("CHECKANS") && mainObject.getString("CHECKANS").equalsIgnoreCase("Y");


            questionView.setText(question);
            // All five slots are reset first, so a slot that no option fills stays hidden and
            // empty.
            option1View.setText("");
            option2View.setText("");
            option3View.setText("");
            option4View.setText("");
            option5View.setText("");

            option1View.setVisibility(View.GONE);
            option2View.setVisibility(View.GONE);
            option3View.setVisibility(View.GONE);
            option4View.setVisibility(View.GONE);
            option5View.setVisibility(View.GONE);

            spinner1.setVisibility(View.GONE);
            spinner2.setVisibility(View.GONE);
            spinner3.setVisibility(View.GONE);
            spinner4.setVisibility(View.GONE);
            spinner5.setVisibility(View.GONE);

            // -1 matches none of the indices 0 to 4 that the lookups search for, so unused slots
            // are never taken for an option.
            option1View.setTag(-1);
            option2View.setTag(-1);
            option3View.setTag(-1);
            option4View.setTag(-1);
            option5View.setTag(-1);

            List<OptionItem> optionItems = new ArrayList<>();

            // An option is skipped if its text is empty or the literal string "null", but later
            // options keep their JSON index; if option 2 is skipped, the stored indices are 0, 2,
            // 3 and so on.
            if (!option1.equals("") && !option1.equals("null")) {
                optionItems.add(new OptionItem(0, option1, option1type, option1id, option1RightId));
            }
            if (!option2.equals("") && !option2.equals("null")) {
                optionItems.add(new OptionItem(1, option2, option2type, option2id, option2RightId));
            }

            if (!option3.equals("") && !option3.equals("null")) {
                optionItems.add(new OptionItem(2, option3, option3type, option3id, option3RightId));
            }

            if (!option4.equals("") && !option4.equals("null")) {
                optionItems.add(new OptionItem(3, option4, option4type, option4id, option4RightId));
            }

            if (!option5.equals("") && !option5.equals("null")) {
                optionItems.add(new OptionItem(4, option5, option5type, option5id, option5RightId));
            }

            optionCount = optionItems.size();

            // The dropdown list is the left IDs in JSON order, gathered before the shuffle, so the
            // list order in the spinners stays the same when the options move.
            ArrayList<String> optionsIds = new ArrayList<>();

            for (int i = 0; i < optionCount; i++) {
                optionsIds.add(optionItems.get(i).getLeftId());
            }

            Log.i("SEEL101", "Before Shuffle: " + optionItems);

            // shuffle items
            if (shuffle) {
                // Shuffling only changes which slot shows which option; each item keeps its JSON
                // index, which is what the answer lookups use.
                Collections.shuffle(optionItems);
            }
            Log.i("SEEL101", "AFTER Shuffle: " + optionItems);


            // The cases fall through on purpose: with three options, slots 3, 2 and 1 get items 2,
            // 1 and 0 of the list, and slots 4 and 5 stay hidden with tag -1.
            switch (optionCount) {
                case 5:
                    bindOption(option5View, spinner5, optionItems.get(4));
                case 4:
                    bindOption(option4View, spinner4, optionItems.get(3));
                case 3:
                    bindOption(option3View, spinner3, optionItems.get(2));
                case 2:
                    bindOption(option2View, spinner2, optionItems.get(1));
                case 1:
                    bindOption(option1View, spinner1, optionItems.get(0));
                default:
                    break;
            }

            // Bind Spinner
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.simple_spinner_dropdown_item_custom, optionsIds);
            spinner1.setAdapter(adapter);
            spinner2.setAdapter(adapter);
            spinner3.setAdapter(adapter);
            spinner4.setAdapter(adapter);
            spinner5.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up one slot from an option according to its type, stores the option's index and the
     * item itself as tags for the answer lookups, and makes the slot and its spinner visible.
     */
    private void bindOption(TextView textView, Spinner spinner, OptionItem optionItem) {
        // The text view's layout params must be LinearLayout params for the cast; with an image
        // 300 wide and 200 high the width becomes round(1.5 × 150) = 225 and the height 150.
        if ("I".equalsIgnoreCase(optionItem.getType())) {
            DataUtil.setButtonBackgroundImage(getActivity(), textView, optionItem.getText(), BaseActivity.localNotificationsMediaDirPath);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // keep the image's aspect ratio at a fixed height of 150
            layoutParams.width = Math.round(((float) textView.getBackground().getMinimumWidth() / (float) textView.getBackground().getMinimumHeight()) * 150);
            layoutParams.height = 150;
            textView.setLayoutParams(layoutParams);

        } else if ("V".equalsIgnoreCase(optionItem.getType())) {
            // dummy image
            textView.setBackgroundResource(R.drawable.video_thumb);
            videoUrl = optionItem.getText();
            // The local final copy keeps this slot's URL in its listener, even when a later option
            // overwrites the videoUrl field.
            final String itemVideoUrl = videoUrl;
            mediaFolderPath = BaseActivity.localNotificationsMediaDirPath;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVideoPlayer(itemVideoUrl, mediaFolderPath);
                }
            });
        } else if ("A".equalsIgnoreCase(optionItem.getType())) {
            // Audio options use the same thumbnail drawable as video and open the audio player
            // with their own URL.
            textView.setBackgroundResource(R.drawable.video_thumb);
            audioUrl = optionItem.getText();
            final String itemAudioUrl = audioUrl;
            mediaFolderPath = BaseActivity.localNotificationsMediaDirPath;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAudioPlayer(itemAudioUrl, mediaFolderPath);
                }
            });
        } else {
            // Any other type, including a null one, is shown as plain text.
            textView.setText(optionItem.getText());
        }

        // The plain tag holds the JSON index searched by getSelectedValue and getOptionId; the tag
        // keyed by the view's own id holds the OptionItem, from which getOptionId reads the right
        // ID.
        textView.setTag(optionItem.getIndex());
        textView.setTag(textView.getId(), optionItem);
        textView.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Checks only as many spinners as there are options, because the shown slots are always slots
     * 1 to optionCount.
     */
    private boolean validateAnswers() {
        // Nothing is shown, so nothing can be submitted; the caller then shows the validation
        // toast.
        if (optionCount == 0)
            return false;

        selectedValues.clear();

        // every visible spinner, from the last one down to the first, must hold a valid unique value
        boolean valid = true;

        // The cases fall through from the highest shown spinner down to spinner 1, and && stops
        // calling isValidSelection after the first failure; case 5 assigns directly because valid
        // starts out true.
        switch (optionCount) {
            case 5:
                valid = isValidSelection(spinner5);
            case 4:
                valid = valid && isValidSelection(spinner4);
            case 3:
                valid = valid && isValidSelection(spinner3);
            case 2:
                valid = valid && isValidSelection(spinner2);
            case 1:
                valid = valid && isValidSelection(spinner1);
                break;
            // Only counts above 5 would get here; loadQuestion never produces one.
            default:
                return false;
        }


        return valid;


    }


    /**
     * Accepts a value only if it is not blank, not already picked in this pass, and an integer
     * from 1 to optionCount; with three options, "2" passes, a second "2" fails, and "4" fails.
     */
    private boolean isValidSelection(Spinner spinner) {
        String currentSelectedValue = spinner.getSelectedItem().toString();

        if (currentSelectedValue.trim().length() == 0) {
            return false;
        }

        if (selectedValues.contains(currentSelectedValue))
            return false;

        // The value is recorded before the range check, so even an out-of-range value counts as
        // taken within this pass.
        selectedValues.add(currentSelectedValue);
        Integer intValue = Integer.parseInt(currentSelectedValue);

        if (intValue > 0 && intValue <= optionCount)
            return true;

        return false;
    }

    /**
     * For each JSON index 0 to 4, compares the value picked beside that option with the option's
     * right ID, ignoring case; indices with no option give "" on both sides and so match, for
     * example indices 3 and 4 when only three options exist.
     */
    private boolean isAnswerCorrect() {
        String currentAnswer1 = getSelectedValue(0);
        String currentAnswer2 = getSelectedValue(1);
        String currentAnswer3 = getSelectedValue(2);
        String currentAnswer4 = getSelectedValue(3);
        String currentAnswer5 = getSelectedValue(4);

        String correctAnswer1 = getOptionId(0);
        String correctAnswer2 = getOptionId(1);
        String correctAnswer3 = getOptionId(2);
        String correctAnswer4 = getOptionId(3);
        String correctAnswer5 = getOptionId(4);

        return (currentAnswer1.equalsIgnoreCase(correctAnswer1) &&
                currentAnswer2.equalsIgnoreCase(correctAnswer2) &&
                currentAnswer3.equalsIgnoreCase(correctAnswer3) &&
                currentAnswer4.equalsIgnoreCase(correctAnswer4) &&
                currentAnswer5.equalsIgnoreCase(correctAnswer5));
    }

    /**
     * Searches the slots in order for the one whose index tag equals the given index; index is
     * boxed to an Integer, so equals compares numbers, and -1 tags never match.
     */
    private String getSelectedValue(int index) {
        if (option1View.getTag().equals(index)) {
            return spinner1.getSelectedItem().toString();
        } else if (option2View.getTag().equals(index)) {
            return spinner2.getSelectedItem().toString();
        } else if (option3View.getTag().equals(index)) {
            return spinner3.getSelectedItem().toString();
        } else if (option4View.getTag().equals(index)) {
            return spinner4.getSelectedItem().toString();
        } else if (option5View.getTag().equals(index)) {
            return spinner5.getSelectedItem().toString();
        }
        // There is no slot for this index, so the result is "", the same value getOptionId returns
        // in that case.
        return "";
    }

    /**
     * Uses the same slot search as getSelectedValue, but returns the right ID stored in the keyed
     * OptionItem tag.
     */
    private String getOptionId(int index) {
        if (option1View.getTag().equals(index)) {
            OptionItem optionItem = (OptionItem) option1View.getTag(option1View.getId());
            return optionItem.getRightId();
        } else if (option2View.getTag().equals(index)) {
            OptionItem optionItem = (OptionItem) option2View.getTag(option2View.getId());
            return optionItem.getRightId();
        } else if (option3View.getTag().equals(index)) {
            OptionItem optionItem = (OptionItem) option3View.getTag(option3View.getId());
            return optionItem.getRightId();
        } else if (option4View.getTag().equals(index)) {
            OptionItem optionItem = (OptionItem) option4View.getTag(option4View.getId());
            return optionItem.getRightId();
        } else if (option5View.getTag().equals(index)) {
            OptionItem optionItem = (OptionItem) option5View.getTag(option5View.getId());
            return optionItem.getRightId();
        }
        return "";
    }

    private void submitAnswer(String answer1, String answer2, String answer3,
                              String answer4, String answer5, boolean answeredCorrectly) {

        MyApplication.getUserId_2();

        List<String> answersList = new ArrayList<>();


        // The cases fall through and each one inserts at the front, so optionCount 3 gives the
        // list [answer1, answer2, answer3], joined as "answer1,answer2,answer3".
        switch (optionCount) {
            case 5:
                answersList.add(0, answer5);
            case 4:
                answersList.add(0, answer4);
            case 3:
                answersList.add(0, answer3);
            case 2:
                answersList.add(0, answer2);
            case 1:
                answersList.add(0, answer1);
            default:
                break;
        }


        String answers = TextUtils.join(",", answersList);

        String url = ApiUrls.getUpdateNotificationUrl();

        // The post uses response type "R" with the comma-joined answers and the correctness flag
        // worked out at click time.
        String body = JsonRequestBuilder.buildCorrectnessAnswerJson(notificationId, "R", answers, answeredCorrectly);

        // The post runs in the background; its reply reaches handleSubmitResponse through
        // SubmitTask.onPostExecute on the main thread.
        new SubmitTask(getActivity()).execute(url, body);

    }

    /**
     * Only a RESULT of "SUCCESS" counts. On success the pending task is removed, respondedOn is
     * set, the reminder alarm is cancelled, and the history row is updated and then deleted. Any
     * other result, or a reply that cannot be read, shows a failure dialog whose dismissal closes
     * the activity without the redirect.
     */
    private void handleSubmitResponse(String response) {

        // A reply that cannot be mapped to Submit_Survey, including a null result, throws and ends
        // in the failure dialog in the catch block.
        ObjectMapper mapper = new ObjectMapper();
        try {

            Submit_Survey submit_survey = mapper.readValue(response,
                    Submit_Survey.class);

            // The comparison is case-sensitive, so only "SUCCESS" exactly counts as success.
            if (submit_survey.getRESULT().equals("SUCCESS")) {

                // need to change the status of notification as user has
                // responded
                DatabaseHelper db = new DatabaseHelper(getActivity());
                // Clears the pending task recorded for this notification under the module name
                // "RateOption".
                db.deletePendingTasksByUserAndModule(notification.getNotificationId(), "RateOption");

                // respondedOn is set before the update, so the saved row shows the response even
                // though it is deleted right after.
                notification.setRespondedOn(new Date());

                // Cancel any existing alarm
                reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notification.getId());

                db.updateNotificationHistory(notification);

                // delete this record as well
                db.deleteNotificationHistoryById(notification.getId());

                // The dialog choice uses the answeredCorrectly field saved at click time; both
                // dialogs call showExplanation when dismissed.
                if (checkAnswer) {
                    isAnswerCorrect();
                    if (answeredCorrectly)
                        AlertUtility.showDialog(getActivity(),
                                getString(R.string.message_correct_answer), null,
                                R.drawable.ic_success, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        try {
                                            showExplanation();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                    else
                        AlertUtility.showDialog(getActivity(),
                                getString(R.string.message_wrong_answer), null,
                                R.drawable.ic_negative, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        try {
                                            showExplanation();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                } else {
                    // Without CHECKANS there is no result dialog, and the screen closes straight
                    // away.
                    finishAndRedirect();
                }


            } else {
                // show the error
                AlertUtility.showDialog(getActivity(), "Rate Option submit Failed",
                        null, R.drawable.ic_negative, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                getActivity().finish();
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtility.showDialog(getActivity(), "Rate Option submit Failed",
                    null, R.drawable.ic_negative, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Posts a status update built from the id, response type and answer; it is used here with "V"
     * and a null answer when the record is first viewed, and its reply is ignored.
     */
    private void sendNotificationStatus(String notificationId, String responseType, String answer) {

        String url = ApiUrls.getUpdateNotificationUrl();

        String body = JsonRequestBuilder.buildIdTypeAnswerJson(notificationId, responseType, answer);

        new UrlPostTask(getActivity()).execute(url, body);

    }

    /**
     * Post Task
     */
    class UrlPostTask extends AsyncTask<String, String, String> {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        UrlPostTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Callers must pass the URL first and the JSON body second.
            String url = params[0];
            String param = params[1];
            return UrlRequester.post(context, url, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Submit Task
     */
    class SubmitTask extends AsyncTask<String, String, String> {
        private Context context = null;
        private ProgressDialog progressDialog = null;

        SubmitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            String param = params[1];
            return UrlRequester.post(context, url, param);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Errors from the handler are printed so a bad reply cannot crash the main thread
            // here.
            try {
                handleSubmitResponse(result);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Method to redirect to video player
    private void openVideoPlayer(String videoUrl, String videoLocationPath) {
        final Intent intent = new Intent(getActivity(), ActivityVideoPlayer.class);
        intent.putExtra("USER_VIDEO", DataUtil.getFileNameFromUrl(videoUrl));
        intent.putExtra("USER_VIDEO_FOLDER_PATH", videoLocationPath);
        intent.putExtra("USER_VIDEO_ORIGINAL_URL", videoUrl);
        intent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(intent);
    }

    // Method to redirect to audio player
    private void openAudioPlayer(String audioUrl, String audioLocationPath) {
        final Intent intent = new Intent(getActivity(), ActivityAudioPlayer.class);
        intent.putExtra("USER_AUDIO", DataUtil.getFileNameFromUrl(audioUrl));
        intent.putExtra("USER_AUDIO_FOLDER_PATH", audioLocationPath);
        intent.putExtra("USER_AUDIO_ORIGINAL_URL", audioUrl);
        intent.putExtra("HIDE_TOAST_ON_CLOSE", true);
        startActivity(intent);
    }
}
