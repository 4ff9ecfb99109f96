/*
 * Shows a picture puzzle from a stored notification. The picture is cut into a grid of tiles, the
 * user picks as many tiles as there are correct answers, and the picks are posted to the server
 * for scoring. onViewCreated reads the notification record and its JSON. loadImage then decodes
 * the local picture, first downloading it when the file is missing and reloading it from the
 * download callback, and on the grid's message queue scales it and splits it into tiles. Tile taps
 * keep selectedBitmaps and selectedLabels in step with the highlighted cells, and
 * SubmitAnswersTask hands the server's reply to handleSubmitResult, which shows the score, tints
 * the correct tiles and offers home and explanation actions.
 */
package com.pelvabex.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.AnswerAdapter;
import com.pelvabex.adapter.BitmapGridAdapter;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;
import com.leuwint.seek.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentThoughtIdentify extends Fragment {

    /**
     * Tiles shown by the grid adapter; after splitImage runs this is the same list object as
     * tileBitmaps, so one grid position indexes both.
     */
    private ArrayList<Bitmap> displayBitmaps;
    private ArrayList<Bitmap> tileBitmaps;
    /**
     * Labels parallel to tileBitmaps, one per tile in row-major order, written as one-based
     * "row,column", e.g. the second tile of the first row is "1,2".
     */
    private ArrayList<String> tileLabels;
    private GridView gridView;
    private ListView listView;
    private TextView submitButton;
    private TextView selectedCountView;
    private TextView totalCountView;
    private TextView homeButton;
    private TextView explanationButton;
    private TextView selectLabel;
    /**
     * Objects from the notification's CORRECTANSWER array; each carries an "answer" string in the
     * same "row,column" form as tileLabels.
     */
    private JSONArray correctAnswers;
    /**
     * Filled from the server's MATCHEDANSWER array on a successful submit; its length is the score
     * shown.
     */
    private JSONArray matchedAnswers;
    private int columnCount;
    private DatabaseHelper store;
    private ConnectionDetector connectionDetector;
    /**
     * Count of correct answers kept as text; it is both the total shown and the most tiles a user
     * may select, parsed back to an int on every tap.
     */
    private String answerCount;
    private String thoughtText;
    private String currentAnswer;
    private int rowCount;
    /**
     * Raw ROWS and COLUMNS strings from the notification JSON, parsed into rowCount and
     * columnCount only when the posted grid setup runs.
     */
    private String rowsText;
    private String columnsText;
    private String downloadUrl;
    private String mediaDirPath;
    /**
     * Stays null when the fragment gets no positive history id, in which case viewed and responded
     * state are not recorded.
     */
    private NotificationHistoryModel notificationHistory=null;
    private NotificationReminderHelper reminderHelper=null;
    private String notificationId;
    private String notificationType;
    private int messageId;
    /**
     * Set once the score dialog is dismissed; from then on tile taps are ignored.
     */
    private boolean submitted = false;
    /**
     * Selected tiles and their labels, added and removed together so they stay in the same order;
     * the labels are what gets submitted.
     */
    private final List<Bitmap> selectedBitmaps = new ArrayList<>();
    private final List<String>selectedLabels = new ArrayList<>();

    /**
     * Density of the whole device display, used to turn the bitmap's width into on-screen pixels.
     */
    private static int getDisplayDensity(){
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_thought_identify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reminderHelper = new NotificationReminderHelper(getActivity());
        final Bundle args = getArguments();
        submitButton = (TextView) view.findViewById(R.id.btn_submit_image);
        selectedCountView = (TextView) view.findViewById(R.id.count_image_select);
        totalCountView = (TextView) view.findViewById(R.id.total_image_select);
        TextView description = (TextView) view.findViewById(R.id.thoughtIdentifyDesc);
        selectLabel = (TextView)view.findViewById(R.id.tv_select);
        homeButton = (TextView)view.findViewById(R.id.btn_home);
        explanationButton = (TextView)view.findViewById(R.id.btn_explanation);

        listView = (ListView) view.findViewById(R.id.listView);
        gridView = (GridView) view.findViewById(R.id.gridview);

        // Everything the puzzle needs comes from the stored notification; without the argument, or
        // with an id of zero or less, these fields stay unset.
        if (args != null && args.containsKey("NOTIFICATION_HISTORY_ID_PK")) {
            long notificationHistoryId = args.getLong("NOTIFICATION_HISTORY_ID_PK", 0);
            if(notificationHistoryId > 0){
                try {
                    store = new DatabaseHelper(getActivity());
                    // A missing key or unparsable JSON throws into the catch below; fields
                    // assigned before the failure keep their values and later ones stay unset.
                    notificationHistory = store.getNotificationHistoryById(notificationHistoryId);
                    String notificationsJson = notificationHistory.getNotificationJson();
                    JSONObject currentNotificationJson = new JSONObject(notificationsJson);
                    correctAnswers = currentNotificationJson.getJSONArray("CORRECTANSWER");
                    rowsText = currentNotificationJson.getString("ROWS");
                    columnsText = currentNotificationJson.getString("COLUMNS");
                    downloadUrl = currentNotificationJson.getString("DOWNLOADURL");
                    mediaDirPath = BaseActivity.localNotificationsMediaDirPath;
                    thoughtText = currentNotificationJson.getString("THOUGHT");
                    // The answer count is derived from the answers array, e.g. three answer
                    // objects give "3".
                    answerCount = String.valueOf(correctAnswers.length());
                    if(notificationHistory!=null){
                        notificationId = notificationHistory.getNotificationId();
                        messageId =notificationHistory.getMessageId();
                        notificationType = notificationHistory.getNotificationType();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The local file name is derived from the download URL, and the download callback rebuilds
        // the same name to find the file.
        String fileNameFromUrl = DataUtil.getFileNameFromUrl(downloadUrl);
        String mediaFilePath = mediaDirPath+ File.separator+fileNameFromUrl;
        description.setText(thoughtText);
        totalCountView.setText(answerCount);

        // Created once per fragment instance and shared by loadImage and the submit listener.
        if (connectionDetector == null) {
            connectionDetector = new ConnectionDetector(getActivity());
        }
        loadImage(mediaFilePath);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scoring needs the server, so without a connection only an information dialog is
                // shown and nothing is sent.
                if (connectionDetector.isConnectingToInternet()) {
                    submitAnswers();
                } else {
                    AlertUtility.showDialog(getActivity(), "Internet connection is required to use this feature.", null,
                            R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            }
        });
        // Only the first view is recorded: viewedOn is stamped, saved locally and reported to the
        // server with status "V" and no labels.
        if(notificationHistory!=null){
            if(notificationHistory.getViewedOn() == null){
                notificationHistory.setViewedOn(new Date());
                store.updateNotificationHistory(notificationHistory);
                logNotificationStatus(notificationId, "V", null);
            }
        }

    }

    private void loadImage(String mediaFilePath) {
        try {
            if(getActivity()!=null){
                // A missing file starts a download whose callback calls loadImage again; the
                // decode below still runs now.
                File file = new File(mediaFilePath);
                if(!file.exists()){
                    if (connectionDetector.isConnectingToInternet()) {
                        downloadMedia(downloadUrl);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // BitmapFactory.decodeFile returns null when the file is absent or cannot be decoded.
            final Bitmap decodedBitmap = BitmapFactory.decodeFile(mediaFilePath);
            // Setup is posted to the grid so it runs later on the UI thread, after queued layout
            // work, giving gridView.getWidth() a chance to report a measured width for scaling.
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = scaleToDisplay(decodedBitmap);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setImageBitmap(bitmap);
                    // The grid size must be parsed before splitImage, which divides the bitmap by
                    // rowCount and columnCount.
                    rowCount = Integer.parseInt(rowsText);
                    columnCount = Integer.parseInt(columnsText);
                    // For example, ROWS "3" and COLUMNS "4" give 12 tiles.
                    int totalTiles = rowCount * columnCount;
                    displayBitmaps = splitImage(imageView , totalTiles);
                    // With no decoded bitmap the grid stays unconfigured and empty until a
                    // finished download loads the image again.
                    if(bitmap!=null){
                        // The grid is no wider than the bitmap at screen density or than its own
                        // current width, and each column gets an equal integer share of the bitmap
                        // width, e.g. 1000 px over 4 columns gives 250 px.
                        int width = bitmap.getScaledWidth(getDisplayDensity());
                        int containerWidth = gridView.getWidth();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.min(width, containerWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
                        gridView.setLayoutParams(layoutParams);
                        gridView.setColumnWidth(bitmap.getWidth() / columnCount);
                        // NO_STRETCH keeps the columns at that width so the tiles line up as in
                        // the picture.
                        gridView.setStretchMode(GridView.NO_STRETCH);
                        gridView.setNumColumns(columnCount);
                        gridView.setAdapter(new BitmapGridAdapter(getActivity(), displayBitmaps));
                    }
                }
            });
            // Toggle the selection of a tile
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressLint({"ResourceAsColor", "ResourceType"})
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // After the score is shown, selections are frozen.
                    if (submitted) {
                        return;
                    }
                    int selectedCount = Integer.parseInt(String.valueOf(selectedBitmaps.size()));
                    int maxSelect = Integer.parseInt(answerCount);
                    ImageView imageView = (ImageView) view;
                    // This semi-transparent red marks a selected tile, and the tile's background
                    // colour doubles as its selection state.
                    int color = Color.argb(200, 255, 102, 102);
                    // A tile never tapped has no background and a deselected one has colour 0, so
                    // both count as unselected; only the highlight colour means selected.
                    ColorDrawable viewColor = (ColorDrawable) view.getBackground();
                    //Add background color
                    if (viewColor == null) {
                        // At the limit the tap is refused with a short vibration and a toast, e.g.
                        // with three answers a fourth pick shows "Only 3 selection allowed".
                        if (selectedCount >= maxSelect) {
                            //vibrate if Selected Count >= Max Select
                            if (getActivity() != null) {
                                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                if (vibrator != null) {
                                    vibrator.vibrate(100);
                                }
                            }
                            Toast.makeText(getActivity(), String.format("Only %s selection allowed", answerCount), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        view.setBackgroundColor(color);
                        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        //Add selected image to selected bitmap list
                        selectedBitmaps.add(tileBitmaps.get(position));
                        selectedLabels.add(tileLabels.get(position));
                        //update the selected bitmap count
                        selectedCountView.setText(String.valueOf(selectedBitmaps.size()));
                        submitButton.setEnabled(true);
                        if (selectedBitmaps.size() == 0) {
                            submitButton.setEnabled(false);
                        }
                    } else {
                        // Only a background equal to the highlight colour counts as selected, so
                        // this tap deselects.
                        if (viewColor.getColor() == color) {
                            //REMOVE Highlighter
                            view.setBackgroundColor(0);
                            imageView.clearColorFilter();
                            //Remove selected image from selected bitmap list
                            selectedBitmaps.remove(tileBitmaps.get(position));
                            selectedLabels.remove(tileLabels.get(position));
                            //update the selected bitmap count
                            selectedCountView.setText(String.valueOf(selectedBitmaps.size()));
                            // With nothing left selected there is nothing to submit, so the button
                            // is disabled.
                            if (selectedBitmaps.size() == 0) {
                                submitButton.setEnabled(false);
                            }
                        } else{
                            // A tile whose background was reset to colour 0 by an earlier deselect
                            // lands here and is selected again under the same limit.
                            if (selectedCount >= maxSelect) {
                                //vibrate if Selected Count >= Max Select
                                if (getActivity() != null) {
                                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (vibrator != null) {
                                        vibrator.vibrate(100);
                                    }
                                    Toast.makeText(getActivity(), String.format("Only %s selection allowed", answerCount), Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            //change background color
                            view.setBackgroundColor(color);
                            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            //Add selected image to selected bitmap list
                            selectedBitmaps.add(tileBitmaps.get(position));
                            selectedLabels.add(tileLabels.get(position));
                            //update the selected bitmap count
                            selectedCountView.setText(String.valueOf(selectedBitmaps.size()));
                            submitButton.setEnabled(true);
                            if (selectedBitmaps.size() == 0) {
                                submitButton.setEnabled(false);
                            }

                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadMedia(final String url) {

        // The download needs a live activity as its context; when detached, nothing is fetched.
        if(getActivity()!=null){
            GetMediaDownloadResponse getMediaResponse = new GetMediaDownloadResponse() {
                @Override
                public void onResponseReceived(Boolean result) {
                    // On success the file now exists, so loading again decodes it and builds the
                    // grid.
                    if(result){
                        String photoLocalFilePath = mediaDirPath+ File.separator +DataUtil.getFileNameFromUrl(url);
                        // reload with the downloaded image
                        loadImage(photoLocalFilePath);
                    }
                }
            };
            // Arguments are the target directory and the source URL, in that order.
            new DownloadMediaForCourse.DownloadSingleFile(getActivity(), getMediaResponse).execute(new String[]{mediaDirPath, url});
        }
    }

    // Cuts the image into rowCount x columnCount tiles labelled "row,column"
    private ArrayList<Bitmap> splitImage(ImageView imageViewIn, int pieceCount) {
        // The tile lists are recreated on each split, so a reload replaces the earlier tiles
        // instead of adding to them.
        try{
            tileBitmaps = new ArrayList<>(pieceCount);
            tileLabels = new ArrayList<>(pieceCount);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageViewIn.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Without a bitmap to cut, the lists come back empty, either through this check or
            // through the catch below.
            if (bitmap != null) {
                int scaledImageWidth = bitmap.getWidth();
                int scaledImageHeight = bitmap.getHeight();
                bitmap= Bitmap.createScaledBitmap(bitmap, scaledImageWidth, scaledImageHeight, true);
                // Integer division gives every tile the same size and drops any remainder at the
                // right and bottom, e.g. a 1003x750 bitmap in 3 rows and 4 columns gives 250x250
                // tiles and leaves 3 px uncut; zero rows or columns throw into the catch.
                int rowPieceHeight = bitmap.getHeight()/rowCount;
                int columnPieceWidth = bitmap.getWidth()/columnCount;
                if (bitmap != null) {
                    int yCoord = 0;
                    // Tiles are appended row by row, left to right, so the tile at row r, column c
                    // sits at index (r-1)*columnCount + (c-1), the formula the result handler
                    // uses.
                    for(int row= 0; row<rowCount; row++) {
                        int xCoord = 0;
                        for(int column= 0; column<columnCount; column++) {
                            tileBitmaps.add(Bitmap.createBitmap(bitmap, xCoord , yCoord, columnPieceWidth , rowPieceHeight ));
                            tileLabels.add(String.format("%s,%s", row + 1, column + 1));
                            xCoord += columnPieceWidth ;
                        }
                        yCoord += rowPieceHeight;
                    }
                }
            }
        }catch (Exception ex){
           ex.printStackTrace();
        }
        return tileBitmaps;
    }

    private void submitAnswers() {
        // The server receives the chosen labels, not bitmaps, with the message and notification
        // identifiers read in onViewCreated.
        String userId = MyApplication.getUserId_2();
        String apiUrl = ApiUrls.getSubmitThoughtIdentifyUrl();
        String json = JsonRequestBuilder.buildThoughtAnswerJson(Integer.valueOf(messageId),userId, notificationId,notificationType,selectedLabels);
        // The post runs off the UI thread; its response reaches handleSubmitResult.
        new SubmitAnswersTask(getActivity()).execute(new String[]{apiUrl, json});
    }

    private void handleSubmitResult(String jsonResult){
        try {
            // A null response leaves the screen unchanged and shows nothing.
            if (jsonResult != null){
                final JSONObject jsonObject = new JSONObject(jsonResult);
                // Any RESULT other than SUCCESS shows a failure dialog; a missing RESULT or
                // MATCHEDANSWER key throws into the outer catch.
                if (jsonObject.getString("RESULT").equals("SUCCESS")){
                    // An "R" status with the selected labels is sent only for an accepted answer.
                    logNotificationStatus(notificationId,"R",selectedLabels);
                    matchedAnswers = jsonObject.getJSONArray("MATCHEDANSWER");
                    // The score is matched answers over the displayed total, e.g. "You Scored
                    // 2/3".
                    AlertUtility.showDialog(getActivity(), "Thanks for submitting", "You Scored "+matchedAnswers.length()+"/"+totalCountView.getText(),
                            R.drawable.ic_success, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    // The reveal happens only after the user closes the score
                                    // dialog.
                                    submitted=true;
                                    // Each correct answer's tile is tinted green over any red
                                    // selection tint; an exception for one answer is caught inside
                                    // the loop, so the remaining answers are still processed.
                                    for (int i=0;i<correctAnswers.length();i++){
                                        try {
                                            JSONObject answer = (JSONObject) correctAnswers.get(i);
                                            int color = Color.argb(200, 102,255,102);
                                            currentAnswer=answer.getString("answer");

                                            String rowColumn[]=currentAnswer.split(",");
                                            int row=Integer.parseInt(rowColumn[0]);
                                            int column=Integer.parseInt(rowColumn[1]);
                                            // Converts a one-based "row,column" answer to a grid
                                            // position, e.g. "2,3" with 4 columns gives 1*4 + 3 -
                                            // 1 = 6.
                                            int position = ((row -1) * columnCount )+column -1;

                                            // Only visible cells have child views; for an
                                            // off-screen position this returns null.
                                            ImageView imageView = (ImageView)getChildAtPosition(gridView,position);
                                            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);


                                            // This switch to the result state repeats for every
                                            // answer, setting the same views and listeners each
                                            // time.
                                            submitButton.setVisibility(View.GONE);
                                            homeButton.setVisibility(View.VISIBLE);
                                            explanationButton.setVisibility(View.VISIBLE);
                                            gridView.setOnItemSelectedListener(null);
                                            selectedCountView.setText(String.valueOf(matchedAnswers.length()));
                                            selectLabel.setText("Your Score");

                                            homeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The notification is closed out: its pending tasks
                                                    // are removed, the responded time is stamped and
                                                    // saved, its reminder is cancelled, and then the
                                                    // history row is deleted.
                                                    store = new DatabaseHelper(getActivity());
                                                    store.deletePendingTasksByUserAndModule(notificationHistory.getNotificationId(), "ThoughtIdentify");
                                                    notificationHistory.setRespondedOn(new Date());
                                                    reminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistory.getId());
                                                    store.updateNotificationHistory(notificationHistory);
                                                    store.deleteNotificationHistoryById(notificationHistory.getId());
                                                    try {
                                                        // The activity is finished before the redirect,
                                                        // which still receives it as its context.
                                                        getActivity().finish();
                                                        DataUtil.redirectToLearnIfNotCompleted(getActivity());
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                            explanationButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The explanation dialog lists the tiles with the
                                                    // correct answers through AnswerAdapter and repeats
                                                    // the score and total.
                                                    final Dialog dialog = new Dialog(getActivity(),R.style.FullHeightDialog);
                                                    dialog.setContentView(R.layout.thought_identify_popup);
                                                    // Only the continue button closes the dialog.
                                                    dialog.setCancelable(false);
                                                    listView = (ListView)dialog.findViewById(R.id.listView);
                                                    TextView buttonContinue = (TextView) dialog.findViewById(R.id.btn_continue);
                                                    TextView selectLabel = (TextView)dialog.findViewById(R.id.tv_select_image);
                                                    TextView totalCount = (TextView)dialog.findViewById(R.id.tv_total_image);
                                                    LinearLayout mainLayout = (LinearLayout)dialog.findViewById(R.id.thought_identify_main_layout);
                                                    String score=String.valueOf(matchedAnswers.length());

                                                    ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
                                                    // The main layout's height is set to wrap its
                                                    // content before the dialog is shown.
                                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                    mainLayout.requestLayout();
                                                    //setting adapter to listview
                                                    AnswerAdapter answerAdapter = new AnswerAdapter(getActivity(),tileBitmaps,tileLabels,correctAnswers,columnCount);
                                                    listView.setAdapter(answerAdapter);
                                                    totalCount.setText(totalCountView.getText());
                                                    selectLabel.setText(score);
                                                    buttonContinue.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            });
                                        }catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            });
                }else{
                    AlertUtility.showDialog(getActivity(),"Failed to get Image Split result", null,
                            R.drawable.ic_negative,  new DismissListener() {
                                @Override
                                public void onDismiss() {}
                            });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Returns the grid child for an adapter position, or null if it is not visible
    private View getChildAtPosition(final GridView gridView, final int position) {
        final int index;
        if(position < gridView.getFirstVisiblePosition()){
            return null;
        }
        if(position > gridView.getLastVisiblePosition()){
            return null;
        }
        // GridView children are indexed from the first visible position, e.g. first visible 4 and
        // position 6 give child 2.
        index = position - gridView.getFirstVisiblePosition();
        return gridView.getChildAt(index);
    }

    /**
     * Posts the answers in the background while a progress dialog is shown; it is executed with an
     * array of URL then JSON body.
     */
    class SubmitAnswersTask extends AsyncTask {
        final Context context;
        private ProgressDialog progressDialog = null;

        SubmitAnswersTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request starts and dismissed in showResult.
            progressDialog = ProgressDialog.show(context, "", "Loading...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postSubmission((String[]) params);
        }

        protected String postSubmission(String... urls) {
            final String apiUrl = urls[0];
            final String jsonData = urls[1];
            String jsonResult = UrlRequester.post(context, apiUrl, jsonData);
            return jsonResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the result handler may update views.
            showResult((String) result);
        }

        protected void showResult(String jsonResult) {
            // The result is handled first, then the progress dialog is dismissed if it is still
            // showing.
            handleSubmitResult(jsonResult);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Reports a notification status to the server: "V" with null labels on first view, "R" with
     * the selected labels after a successful submit.
     */
    private void logNotificationStatus(String notificationId, String status, List<String>selectedLabels){
        String apiUrl = ApiUrls.getUpdateNotificationUrl();
        String json = JsonRequestBuilder.buildIdTypeListJson(notificationId, status,selectedLabels);
        LogStatusTask logStatusTask = new LogStatusTask(getActivity());
        // The request runs in the background and its response is not inspected.
        logStatusTask.execute(new String[]{apiUrl, json});
    }

    /**
     * Same background post as SubmitAnswersTask, but with no progress dialog and no handling of
     * the reply.
     */
    class LogStatusTask extends AsyncTask {
        private Context context = null;

        LogStatusTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        protected String postRequest(String... urls) {
            final String apiUrl = urls[0];
            final String jsonData = urls[1];
            return UrlRequester.post(context, apiUrl, jsonData);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishPost((String) result);
        }

        protected void finishPost(String jsonResponse) {
            // Passes the response to the base AsyncTask handler; nothing else reads it.
            super.onPostExecute(jsonResponse);
        }
    }


    // Shrinks the bitmap to fit the grid width and the screen height
    private Bitmap scaleToDisplay(final Bitmap runtimeBitmap) {
        // A null bitmap is returned unchanged.
        Bitmap scaledBitMap = runtimeBitmap;
        if (scaledBitMap != null) {
            final int containerWidth = gridView.getWidth();
            // The height limit is the full display height, while the width limit is the grid's
            // current width.
            final int containerHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            int originalHeight = scaledBitMap.getHeight();
            int originalWidth = scaledBitMap.getWidth();
            boolean nothingChanged = true;
            // A too-wide image is scaled to the grid width keeping its aspect ratio, then shrunk
            // again if still taller than the screen, e.g. 2000x1000 into a 1000 px grid gives
            // 1000x500.
            if(originalWidth > containerWidth) {
                nothingChanged = false;
                int newWidth = containerWidth;
                int newHeight = originalHeight * containerWidth / originalWidth;
                if(newHeight > containerHeight){
                    newHeight = containerHeight;
                    newWidth = originalWidth * containerHeight / originalHeight;
                }
                // If scaling throws, the original bitmap is kept.
                try {
                    scaledBitMap = Bitmap.createScaledBitmap(runtimeBitmap, newWidth, newHeight, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Only when the width already fits is a too-tall image scaled to the screen height,
            // e.g. 800x2400 on a 1600 px display gives 533x1600, with the width capped at the grid
            // width.
            if(nothingChanged && originalHeight > containerHeight) {
                int newWidth = originalWidth * containerHeight / originalHeight;
                if(newWidth > containerWidth){
                    newWidth = containerWidth;
                }
                try {
                    scaledBitMap = Bitmap.createScaledBitmap(runtimeBitmap, newWidth, containerHeight, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return scaledBitMap;
    }
}
