/*
 * Shows a downloaded picture cut into a grid of cells and lets the user tap up to as many cells as
 * there are answers in the exercise's question JSON, then posts the chosen cells' "row,col" labels
 * to the server. The picture is read from the local media folder and, if absent, downloaded there
 * first and then loaded. The parallel lists chunkedImages/chunkedImagesValue (every cell) and
 * selectedImagePart/selectedImagePartValue (chosen cells) share grid positions and are kept in
 * step by the click listener. Once the server replies, the selection is compared locally with the
 * answer list, a right or wrong dialog appears, and on its dismissal the correct cells are tinted
 * and the server's match count is shown as the score.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.fragment.FragmentCourseLearnCommon;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.EmployeeDetails;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as onCreate, then loadImage (directly or after a download), then user clicks, then
 * submitThoughtIdentify, then setSubmitThoughtIdentify, then showCorrectAnswerPopup; each later
 * step reads fields filled by the earlier ones.
 */
public class Activity_IM extends BaseActivity {

    private TextView btn_home, btn_submit_image, count_image_select, total_image_select, thoughtIdentifyDesc, btn_explanation;
    private GridView grid;
    /**
     * row and column hold the grid size as text and are parsed in loadImage; selectedCount is the
     * number of answers, kept as text for the counters and toasts.
     */
    private String title, moduleName, downloadUrl = null, folderName = null, desc, imQuestionsString, selectedCount, row, column, contentType, contentId, courseName;
    /**
     * rightAns is the length of the server's MATCHEDANSWER array and is shown as the score.
     */
    private int rows, cols, pageNumber, rightAns;
    private ListView listView;
    /**
     * Filled by splitImage in row-major order; index i is grid position i.
     */
    private ArrayList<Bitmap> chunkedImages;
    /**
     * Holds the 1-based "row,col" label of the cell at the same index in chunkedImages, for
     * example "1,1", "1,2" and so on.
     */
    private ArrayList<String> chunkedImagesValue;
    private ConnectionDetector network;
    private ProgressDialog mProgressDialog;
    /**
     * Array of objects, each with an "answer" field in the same "row,col" form as
     * chunkedImagesValue.
     */
    private JSONArray correctanswer;
    private TextView tv_select;

    private final ArrayList<String> correctAnswersFromJSON = new ArrayList<>();
    /**
     * The two selection lists are always added to and removed from together, so a Bitmap and its
     * label stay paired.
     */
    private final List<Bitmap> selectedImagePart = new ArrayList<>();
    private final List<String> selectedImagePartValue = new ArrayList<>();

    /**
     * Uses the system-wide display metrics, which Bitmap.getScaledWidth needs as a target density
     * in loadImage.
     */
    private static int getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = this.getIntent().getExtras();

        if (extras != null) {
            // Fetch provided title.
            title = extras.getString("thoughtTitle", "Upload Image");
        }

        // The toolbar title is set from the extras here, then replaced by the module name further
        // down.
        setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));


        setToolbarTitle(title);
        btn_home = (TextView) findViewById(R.id.btn_home);
        btn_submit_image = (TextView) findViewById(R.id.btn_submit_image);
        count_image_select = (TextView) findViewById(R.id.count_image_select);
        total_image_select = (TextView) findViewById(R.id.total_image_select);
        thoughtIdentifyDesc = (TextView) findViewById(R.id.thoughtIdentifyDesc);
        btn_explanation = (TextView) findViewById(R.id.btn_explanation);
        listView = (ListView) findViewById(R.id.listView);
        grid = (GridView) findViewById(R.id.gridview);
        tv_select = (TextView) findViewById(R.id.tv_select);
        // Course, picture and grid fields are filled only when this extra is present and unparcels
        // to a non-null model.
        if (getIntent().hasExtra("contentLearnInteractiveExercise")) {
            CourseLearnInteractiveExerciseModel courseLearnInteractiveExerciseModel = getIntent().getParcelableExtra("contentLearnInteractiveExercise");
            if (courseLearnInteractiveExerciseModel != null) {
                courseName = courseLearnInteractiveExerciseModel.getCourseName();
                moduleName = courseLearnInteractiveExerciseModel.getModuleName();
                pageNumber = courseLearnInteractiveExerciseModel.getPageNumber();
                contentType = courseLearnInteractiveExerciseModel.getContentType();
                contentId = courseLearnInteractiveExerciseModel.getContentId();

                ConflictStrategy conflictStrategy = courseLearnInteractiveExerciseModel.getConflictStrategy();
                downloadUrl = conflictStrategy.getFile();
                // This is the same directory that downloadImage writes into, so the cache check
                // below and the post-download load look in the same place.
                folderName = localImageDirPath;

                row = conflictStrategy.getLabel1();
                column = conflictStrategy.getLabel2();
                desc = conflictStrategy.getQuestion();
                imQuestionsString = conflictStrategy.getImQuestionsJsonString();
                // Starts the user lookup in the background while onCreate goes on to parse answers
                // and load the picture.
                getUsers();
            }
        }

        setToolbarTitle(moduleName);

        // createAnswers runs after correctanswer and selectedCount are set. A missing or
        // malformed string throws and leaves correctanswer and selectedCount unset.
        try {
            correctanswer = new JSONArray(imQuestionsString);
            selectedCount = String.valueOf(correctanswer.length());
            createAnswers();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the local path as folder plus separator plus the URL's file name; if no file is
        // found there (or loading throws), the picture is downloaded instead.
        String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
        String localUrl = folderName + File.separator + fileName;
        boolean isLoaded = loadImage(localUrl);
        if (!isLoaded) {
            downloadImage(downloadUrl);
        }
    }

    /**
     * Parses imQuestionsString again into a local array and appends each object's "answer" string
     * to correctAnswersFromJSON; an object without "answer" throws, leaving only the earlier
     * answers added.
     */
    private void createAnswers() throws JSONException {
        JSONArray correctanswer = new JSONArray(imQuestionsString);
        for (int i = 0; i < correctanswer.length(); i++) {
            JSONObject obj = correctanswer.getJSONObject(i);
            correctAnswersFromJSON.add(obj.getString("answer"));
        }
    }

    /**
     * When the download reports true, the path is rebuilt the same way as in onCreate and the
     * picture is loaded; on false nothing else happens and the grid stays empty.
     */
    private void downloadImage(final String downloadUrl) {
        GetMediaDownloadResponse listener = new GetMediaDownloadResponse() {
            @Override
            public void onResponseReceived(Boolean response) {
                if (response) {
                    String localUrl = localImageDirPath + File.separator + DataUtil.getFileNameFromUrl(downloadUrl);
                    loadImage(localUrl);
                }
            }
        };
        new DownloadMediaForCourse.DownloadSingleFile(this, listener).execute(localImageDirPath, downloadUrl);
    }

    /**
     * Returns whether the file exists; any exception, including non-numeric row or column text, is
     * printed and yields false.
     */
    private boolean loadImage(String url) {
        try {
            File file = new File(url);
            if (file.exists()) {
                Bitmap image = BitmapFactory.decodeFile(url);
                // Shrinks the decoded bitmap to fit the display before it is cut, so the cells
                // match what the grid can show.
                image = scaleToActualAspectRatio(image);
                if (image != null) {
                    ImageView ivImage = new ImageView(getApplicationContext());
                    ivImage.setImageBitmap(image);
                    rows = Integer.parseInt(row); // number of rows
                    cols = Integer.parseInt(column); //number of columns
                    // splitImage reads the rows and cols fields set just above and fills
                    // chunkedImages and chunkedImagesValue as a side effect, which the click
                    // listener below depends on.
                    ArrayList<Bitmap> chunkedImage = splitImage(ivImage, rows * cols, image);

                    int minimumWidth = image.getScaledWidth(getScreenDensity());
                    // Screen width minus 15 pixels on each side; the grid takes the smaller of
                    // this and the picture's width scaled to the system density.
                    final int screenWidth = getWindowManager().getDefaultDisplay().getWidth() - 15 - 15;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.min(minimumWidth, screenWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                    grid.setLayoutParams(params);
                    // Integer division gives the same width as each chunk in splitImage, for
                    // example 1000 / 3 = 333, so cells sit edge to edge.
                    int columnWidth = image.getWidth() / cols;
                    grid.setColumnWidth(columnWidth);
                    // NO_STRETCH keeps columns at exactly the chunk width so the grid reassembles
                    // the picture.
                    grid.setStretchMode(GridView.NO_STRETCH);
                    grid.setNumColumns(cols);
                    grid.setAdapter(new BitmapGridAdapter(this, chunkedImage));
                    thoughtIdentifyDesc.setText(desc);
                    total_image_select.setText(selectedCount);

                    // A cell's selection state lives in its view background: null means never
                    // touched, the red tint means selected (a tap clears it), and anything else
                    // (transparent after clearing) means it can be selected again.
                    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SuppressLint({"ResourceAsColor", "ResourceType"})
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // Number of cells chosen before this tap, compared with the answer
                            // count to enforce the cap.
                            int selectedLength = Integer.parseInt(String.valueOf(selectedImagePart.size()));
                            int selectedImageCount = Integer.parseInt(selectedCount);
                            ImageView imageView = (ImageView) view;
                            int color = Color.argb(200, 255, 102, 102);
                            // Assumes the cell background is either unset or a ColorDrawable, as
                            // set by this listener.
                            ColorDrawable drawable = (ColorDrawable) view.getBackground();

                            if (drawable == null) {
                                // With the cap reached, a new selection is refused with a 100 ms
                                // vibration and a toast; already selected cells can still be
                                // cleared.
                                if (selectedLength >= selectedImageCount) {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v != null) {
                                        v.vibrate(100/*100 is no of mili second*/);
                                    }

                                    String msg = String.format("Only %s selection allowed", selectedCount);
                                    Toast.makeText(Activity_IM.this, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }


                                view.setBackgroundColor(color);
                                imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                                // The same position indexes both full lists, keeping the chosen
                                // Bitmap and its label aligned.
                                selectedImagePart.add(chunkedImages.get(position));
                                selectedImagePartValue.add(chunkedImagesValue.get(position));

                                count_image_select.setText(String.valueOf(selectedImagePart.size()));
                                btn_submit_image.setEnabled(true);

                                int requiredSelectionCount = 0;
                                try {
                                    requiredSelectionCount = Integer.parseInt(selectedCount);
                                } catch (Exception e) {
                                }

                                // Submit stays enabled only once the required count is reached;
                                // with 3 answers, the second selection gives 2 < 3 and disables
                                // it, the third leaves it enabled.
                                if (selectedImagePart.size() == 0 || selectedImagePart.size() < requiredSelectionCount) {
                                    btn_submit_image.setEnabled(false);
                                }
                            } else if (drawable.getColor() == color) {
                                view.setBackgroundColor(Color.TRANSPARENT);
                                imageView.clearColorFilter();

                                // remove(Object) drops the first equal element; the Bitmap is the
                                // same instance added on selection and each "row,col" label is
                                // unique, so exactly this cell's pair is removed.
                                selectedImagePart.remove(chunkedImages.get(position));
                                selectedImagePartValue.remove(chunkedImagesValue.get(position));

                                count_image_select.setText(String.valueOf(selectedImagePart.size()));

                                // Clearing a cell disables submit only when no cell remains
                                // selected.
                                if (selectedImagePart.size() == 0) {
                                    btn_submit_image.setEnabled(false);
                                }
                            } else {
                                if (selectedLength >= selectedImageCount) {
                                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    if (v != null) {
                                        v.vibrate(100/*100 is no of mili second*/);
                                    }
                                    String msg = String.format("Only %s selection allowed", selectedCount);

                                    Toast.makeText(Activity_IM.this, msg, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                view.setBackgroundColor(color);
                                imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

                                selectedImagePart.add(chunkedImages.get(position));
                                selectedImagePartValue.add(chunkedImagesValue.get(position));

                                count_image_select.setText(String.valueOf(selectedImagePart.size()));
                                btn_submit_image.setEnabled(true);

                                int numberImageSelect = 0;
                                try {
                                    numberImageSelect = Integer.parseInt(selectedCount);
                                } catch (Exception e) {
                                }
                                if (selectedImagePart.size() == 0 || selectedImagePart.size() < numberImageSelect) {
                                    btn_submit_image.setEnabled(false);
                                }
                            }
                        }
                    });
                }


                // Created once and reused if loadImage runs again after a download.
                if (network == null) {
                    network = new ConnectionDetector(Activity_IM.this);
                }
                // The submit listener is attached whenever the file exists, even when decoding
                // produced no bitmap; without a connection only an alert is shown.
                btn_submit_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (network.isConnectingToInternet()) {
                            submitThoughtIdentify();
                        } else {
                            AlertUtility.showDialog(Activity_IM.this, "Internet connection is required to use this feature.", null, R.drawable.ic_info, new DismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    }
                });
            }
            return file.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Posts an id-only JSON body to the users URL; the reply goes to setUsers on the UI thread.
     */
    private void getUsers() {
        String employeeId = MyApplication.getUserId_2();
        String requestURL = ApiUrls.getUsersUrl();
        String request = JsonRequestBuilder.buildIdOnlyJson(employeeId);
        new SendToServerTaskForGetUsers(this).execute(requestURL, request);
    }

    /**
     * Only the RESULT field is checked; anything other than "SUCCESS" shows an alert, while a null
     * or unparsable reply is only printed.
     */
    private void setUsers(String responseJson) {
        ObjectMapper mapper = new ObjectMapper();
        EmployeeDetails employeeDetails = null;
        try {
            employeeDetails = mapper.readValue(responseJson, EmployeeDetails.class);
            if (!employeeDetails.getRESULT().equals("SUCCESS")) {
                AlertUtility.showDialog(Activity_IM.this, "Unable to load data please try again", null, R.drawable.ic_info, new DismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts the ImageView's bitmap into rows × cols chunks, with chunkNumbers only sizing the
     * lists; returns an empty list (leaving the fields empty) when the drawable has no bitmap.
     */
    private ArrayList<Bitmap> splitImage(ImageView ivImage, int chunkNumbers, Bitmap decodedImg) {
        chunkedImages = new ArrayList<>(chunkNumbers);
        chunkedImagesValue = new ArrayList<>(chunkNumbers);
        Bitmap bitmap;
        BitmapDrawable bd;
        bd = (BitmapDrawable) ivImage.getDrawable();
        bitmap = bd.getBitmap();
        if (bitmap == null) {
            return new ArrayList<>();
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Integer division drops leftover pixels on the right and bottom edges: a width of 1000
        // with 3 columns gives chunks at x = 0, 333 and 666, each 333 wide, ignoring the last
        // pixel.
        int chunkHeight = height / rows;
        int chunkWidth = width / cols;
        int yCoord = 0;
        for (int y = 0; y < rows; y++) {
            int xCoord = 0;
            for (int x = 0; x < cols; x++) {
                chunkedImages.add(Bitmap.createBitmap(bitmap, xCoord, yCoord, chunkWidth, chunkHeight));
                // Labels are 1-based, so for a grid of 3 columns, position 4 is "2,2";
                // showCorrectAnswerPopup inverts this as (row-1)*cols + (col-1).
                chunkedImagesValue.add(String.format("%s,%s", y + 1, x + 1));
                xCoord += chunkWidth;
            }
            yCoord += chunkHeight;
        }
        return chunkedImages;


    }

    /**
     * First moves the pager of whichever course host is alive (the demo host is checked first),
     * then posts the selected labels with the course, module, page and content ids.
     */
    private void submitThoughtIdentify() {

        if (ActivityDemoCourse.getInstance() != null)
            ActivityDemoCourse.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());
        else if (Activity_CourseLearn.getInstance() != null)
            Activity_CourseLearn.getInstance().changeIndexOfViewPager(FragmentCourseLearnCommon.getLearnIndex());

        String employeeId = MyApplication.getUserId_2();
        String requestURL = ApiUrls.getSubmitImUrl();
        String request = JsonRequestBuilder.buildCourseAnswerListJson(employeeId, courseName, moduleName, pageNumber, selectedImagePartValue, contentId);

        new SendToServerTaskThoughtIdentify(this).execute(requestURL, request);

    }

    /**
     * A null reply skips the server parsing and leaves rightAns at its earlier value (0 unless a
     * reply was parsed before); the exercise is marked visited in every case.
     */
    private void setSubmitThoughtIdentify(String response) {
        if (response != null) {
            try {
                JSONObject secondaryJson = new JSONObject(response);
                if (secondaryJson.getString("RESULT").equals("SUCCESS")) {
                    JSONArray jArray = secondaryJson.getJSONArray("MATCHEDANSWER");
                    rightAns = jArray.length();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DataUtil.setCourseLearnInteractiveExerciseVisited(this, courseName, moduleName, pageNumber, contentType, true);

        // Starts at the answer count and drops by one for each selected label matching any answer;
        // since selections are capped at that count and labels are unique, zero means the
        // selection equals the answer set, e.g. answers 1,1 2,2 3,3 with picks 1,1 2,2 3,1 leave
        // 1, so wrong.
        int wrongImageSelected = correctAnswersFromJSON.size();
        for (int i = 0; i < selectedImagePartValue.size(); i++) {
            for (int j = 0; j < correctAnswersFromJSON.size(); j++) {
                if (selectedImagePartValue.get(i).equals(correctAnswersFromJSON.get(j))) {
                    wrongImageSelected--;
                    break;
                }
            }
        }

        // The outcome shown here is judged locally, while the score shown later is the server's
        // rightAns; both dialogs lead to showCorrectAnswerPopup on dismissal.
        if (wrongImageSelected == 0) {
            AlertUtility.showDialog(Activity_IM.this, getString(R.string.message_correct_answer), null, R.drawable.ic_success, new DismissListener() {
                @Override
                public void onDismiss() {
                    showCorrectAnswerPopup();
                }
            });
        } else {
            AlertUtility.showDialog(Activity_IM.this, getString(R.string.message_wrong_answer), null, R.drawable.ic_negative, new DismissListener() {
                @Override
                public void onDismiss() {
                    showCorrectAnswerPopup();
                }
            });
        }
    }

    /**
     * For each answer, parses "row,col" into a grid position and tints that cell green; the switch
     * to result mode is repeated on every pass, and with an empty answer array none of the
     * controls change.
     */
    private void showCorrectAnswerPopup() {
        for (int i = 0; i < correctanswer.length(); i++) {
            try {
                JSONObject jsonObj = (JSONObject) correctanswer.get(i);
                int color = Color.argb(200, 102, 255, 102);
                String answer = jsonObj.getString("answer");
                String[] text = answer.split(",");
                int numrow = Integer.parseInt(text[0]);
                int numcol = Integer.parseInt(text[1]);
                // For example, answer "2,3" in a grid of 4 columns gives (1 × 4) + 2 = 6.
                int position = (((numrow - 1) * cols) + (numcol - 1));
                ImageView imageView = (ImageView) getViewByPosition(grid, position);
                // A cell scrolled out of view has no child view and stays untinted. Later
                // answers and the result buttons are still handled.
                if (imageView != null) {
                    imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
                // If one answer fails to parse, only its pass is skipped; any later answer still
                // switches the screen to result mode.
                btn_submit_image.setVisibility(View.GONE);
                btn_explanation.setVisibility(View.VISIBLE);
                btn_home.setVisibility(View.VISIBLE);
                // Removing the listener freezes the selection once results are shown.
                grid.setOnItemClickListener(null);
                count_image_select.setText(String.valueOf(rightAns));
                tv_select.setText("Your Score");
                btn_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                btn_explanation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not cancelable, so only the continue button closes it; the list shows
                        // every chunk with its label and the answers so the adapter can mark the
                        // correct cells using cols.
                        final Dialog dialog = new Dialog(Activity_IM.this, R.style.FullHeightDialog);
                        dialog.setContentView(R.layout.thought_identify_popup);
                        dialog.setCancelable(false);
                        // The listView field is pointed at the dialog's list here, replacing the
                        // reference taken from the activity layout.
                        listView = (ListView) dialog.findViewById(R.id.listView);
                        TextView btnContinue = (TextView) dialog.findViewById(R.id.btn_continue);
                        TextView tv_select = (TextView) dialog.findViewById(R.id.tv_select_image);
                        TextView tv_total_image = (TextView) dialog.findViewById(R.id.tv_total_image);
                        LinearLayout thought_identify_main_layout = (LinearLayout) dialog.findViewById(R.id.thought_identify_main_layout);
                        // Forces the dialog's main layout to wrap its content instead of filling
                        // the full-height style.
                        thought_identify_main_layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        thought_identify_main_layout.requestLayout();
                        AnswerAdapter adapter = new AnswerAdapter(activity, chunkedImages, chunkedImagesValue, correctanswer, cols);
                        listView.setAdapter(adapter);
                        // Mirrors the screen counters: total is the answer count and the selected
                        // figure is the server's match count.
                        tv_total_image.setText(total_image_select.getText());
                        tv_select.setText(String.valueOf(rightAns));
                        btnContinue.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GridView only has child views for visible positions, so the child index is counted from the
     * first visible one: first visible 4 and position 6 give child 2; off-screen positions return
     * null.
     */
    private View getViewByPosition(GridView gridView, int position) {
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = gridView.getLastVisiblePosition();

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    /**
     * Fits the bitmap inside the display keeping its proportions, width first; e.g. on 1080×1920,
     * a 2160×1000 bitmap becomes 1080×500, and an 800×3840 one becomes 400×1920. A null bitmap or
     * a failed scale returns the input unchanged.
     */
    private Bitmap scaleToActualAspectRatio(Bitmap bitmap) {
        if (bitmap != null) {
            int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
            int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            boolean scaleWidthApplied = false;
            if (bitmapWidth > deviceWidth) {
                scaleWidthApplied = true;
                int minimumHeight = (deviceWidth * bitmapHeight) / bitmapWidth;
                // When fitting to the device width would make it too tall, the width is instead
                // derived from the device height and the height capped to it.
                int scaledWidth = minimumHeight > deviceHeight ? (deviceHeight * bitmapWidth) / bitmapHeight : deviceWidth;
                minimumHeight = minimumHeight > deviceHeight ? deviceHeight : minimumHeight;
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, minimumHeight, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The height check runs only when the width branch did not, using integer division for
            // the derived width.
            if (!scaleWidthApplied && bitmapHeight > deviceHeight) {
                int minimumWidth = (deviceHeight * bitmapWidth) / bitmapHeight;
                minimumWidth = minimumWidth <= deviceWidth ? minimumWidth : deviceWidth;
                try {
                    bitmap = Bitmap.createScaledBitmap(bitmap, minimumWidth, deviceHeight, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return bitmap;
    }

    /**
     * The demo and course-learn host checks are independent, so both can run; ActivityLearn is
     * then started with CLEAR_TOP so an existing instance is brought back with the activities
     * above it cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (ActivityDemoCourse.getInstance() != null) {
            ActivityDemoCourse.getInstance().showSeekMethodology();
        }

        if (Activity_CourseLearn.getInstance() != null) {
            Activity_CourseLearn.getInstance().finish();
        }

        Intent intent = new Intent(getApplicationContext(), ActivityLearn.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog belongs to this window and is dismissed here if a task is still
        // running; both tasks share the field, so only the most recently shown dialog is
        // dismissed.
        super.onDestroy();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_im;
    }

    /**
     * Shows a progress dialog before the request, posts on the background thread, then on the UI
     * thread hands the reply to setUsers and dismisses the dialog.
     */
    private class SendToServerTaskForGetUsers extends AsyncTask<String, String, String> {

        private Context mContext;

        SendToServerTaskForGetUsers(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String requestURL = params[0];
            String jsonString = params[1];
            // Uses the four-argument post overload with false as the last argument, while the
            // submit task uses the three-argument overload.
            String data = UrlRequester.post(mContext, requestURL, jsonString, false);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            setUsers(s);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

    /**
     * Same pattern as the users task for the answer submission.
     */
    class SendToServerTaskThoughtIdentify extends AsyncTask<String, String, String> {

        final Context mContext;

        SendToServerTaskThoughtIdentify(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
        }

        @Override
        protected String doInBackground(String... params) {
            String requestURL = params[0];
            String jsonString = params[1];
            String data = UrlRequester.post(mContext, requestURL, jsonString);
            return data;

        }

        @Override
        protected void onPostExecute(String s) {
            // The reply, possibly null, is handled before the progress dialog is dismissed, so the
            // result dialog is opened first.
            setSubmitThoughtIdentify(s);
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    }

}
