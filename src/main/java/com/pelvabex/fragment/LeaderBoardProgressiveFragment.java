/*
 * Builds one page of a leaderboard carousel that shows a single level as a circular progress ring.
 * newInstance packs the position, scale, level list (as a JSON string), challenge flag and
 * progress percentage into the fragment's arguments. onCreate reads the screen size into fields.
 * onCreateView parses the arguments back and shows one of several states for the entry at that
 * position: locked, challenge, non-challenge in progress, or non-challenge completed. It then
 * sizes the ring's container to half the screen, and applyBadgeStyle supplies the per-level ring
 * colour and badge image for the non-challenge states.
 */
package com.pelvabex.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityLeaderBoard;
import com.pelvabex.view.CarouselLinearLayout;
import com.leuwint.seek.R;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderBoardProgressiveFragment extends Fragment {
    /**
     * Screen height in pixels, filled by readScreenSize during onCreate; it stays 0 if no activity
     * was attached then, and the container sized from it then gets 0 as well.
     */
    private int screenHeight;
    /**
     * Screen width in pixels, with the same source and the same 0 default as screenHeight.
     */
    private int screenWidth;
    /**
     * Level list for this page; it starts empty and is replaced in onCreateView only when the
     * argument string parses, so on a parse failure it keeps its earlier value.
     */
    private JSONArray levelsData = new JSONArray();

    /**
     * Fragment.instantiate builds the page with the public no-argument constructor and attaches
     * the bundle as its arguments, which Android keeps when it re-creates the fragment. The key
     * strings written here must match the ones read in onCreateView. context is used only for
     * instantiate.
     */
    public static Fragment newInstance(ActivityLeaderBoard context, int pos,
                                       float scale, JSONArray jsonArray, int isChallenge, float
                                               currentLevelProgressPercentage) {
        Bundle b = new Bundle();
        b.putInt("position", pos);
        b.putFloat("scale", scale);
        // A Bundle cannot hold a JSONArray, so the list travels as its string form and
        // onCreateView parses it back; jsonArray must be non-null here.
        b.putString("json_array", jsonArray.toString());
        // onCreateView shows the challenge states for 1 and the non-challenge states for 0; for
        // any other value it changes no layout visibility.
        b.putInt("isChallenge", isChallenge);
        // Read only by the non-challenge in-progress state, where it is cast to int before it
        // becomes the ring's progress.
        b.putFloat("currentLevelProgressPercentage", currentLevelProgressPercentage);

        return Fragment.instantiate(context,
                LeaderBoardProgressiveFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The size is read here so that it is ready before onCreateView builds the container's
        // layout parameters from it.
        readScreenSize();
    }

    /**
     * The level labels are built by string concatenation, which this lint check would otherwise
     * flag.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container nothing is inflated and the fragment has no view.
        if (container == null) {
            return null;
        }
        assert getArguments() != null;
        // A key absent from the arguments reads as 0, 0.0 or null, depending on its type.
        int pos = getArguments().getInt("position");
        float scale = getArguments().getFloat("scale");
        String array = getArguments().getString("json_array");
        int isChallenge = getArguments().getInt("isChallenge");
        float progressPercentage = getArguments().getFloat
                ("currentLevelProgressPercentage");
        try {
            // On failure the exception is only printed and levelsData keeps its previous value.
            levelsData = new JSONArray(array);
        } catch (Exception e) {
            // Parsing continues past the failure; the steps below then work with whatever
            // levelsData holds.
            e.printStackTrace();
        }
        // UI FOR CHALLENGE IS SHOWN HERE
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(screenWidth / 2,
                screenHeight / 2);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout
                        .fragment_leader_board_progress_days,
                container, false);
        // Every view below comes from this one inflated layout, and the branches only toggle and
        // style them; a view that no branch touches keeps its layout default.
        LinearLayout linearLayoutLocked = linearLayout.findViewById(R.id
                .linear_progressive_level_locked);
        LinearLayout linearLayoutUnlocked = linearLayout.findViewById(R.id
                .linear_progressive_unlocked);
        CircularProgressView circularProgressView =
                linearLayout.findViewById(R.id.progress_view_leader_board);
        ImageView imageView = linearLayout.findViewById(R.id
                .img_fragment_progress_complete);
        TextView txtAttempt = linearLayout.findViewById(R.id.txt_progressive_attempted);
        TextView txtCurrentStreak = linearLayout.findViewById(R.id.txt_progressive_current_streak);
        TextView txtLevelNo = linearLayout.findViewById(R.id.txt_progressive_level_no);
        TextView txtLockLevel = linearLayout.findViewById(R.id.txt_progressive_locked_level_no);
        CarouselLinearLayout carouselLinearLayout = linearLayout.findViewById(R.id
                .carousel_adapter_container);
        RelativeLayout relativeLeaderBoard = linearLayout.findViewById(R.id
                .relative_progressive_leader_board);
        View viewLeft = linearLayout.findViewById(R.id.view_left_progressive_days);
        View viewRight = linearLayout.findViewById(R.id.view_right_progressive_days);
        // UI FOR NON CHALLENGE IS SHOWN HERE
        LinearLayout linearLayoutNonChallenge = linearLayout.findViewById(R.id
                .linear_fragment_leader_board_no_challenge);
        TextView txtNonChallengeLevelNo = linearLayout.findViewById(R.id
                .txt_progressive_level_no_challenge);
        ImageView imgLevel = linearLayout.findViewById(R.id.img_progressive_level_no_challenge);
        TextView txtLevelName = linearLayout.findViewById(R.id
                .txt_progressive_level_name_challenge);
        // UI FOR NON CHALLENGE COMPLETION IS SHOWN HERE
        LinearLayout linearLayoutNonChallengeCompletion = linearLayout.findViewById(R.id
                .linear_fragment_leader_board_no_challenge_completed);
        TextView txtNonChallengeCompletionLevelNo = linearLayout.findViewById(R.id
                .txt_progressive_level_no_challenge_complete);
        ImageView imgLevelAchieved = linearLayout.findViewById(R.id
                .img_fragment_no_challenge_complete);
        TextView txtCompletionLevelName = linearLayout.findViewById(R.id
                .txt_progressive_level_name_challenge_complete);
        // Count of attended intervals for the challenge state; it is 0 when the entry has no
        // ATTENDED key.
        int completedInterval;
        //FOR LEFT CIRCLE ID
        try {
            // The side connector views are hidden at the ends of the list, because position 0 has
            // no left neighbour and position length-1 has no right one. With an empty list,
            // length-1 is -1, so viewRight stays visible.
            if (pos == 0) {
                viewLeft.setVisibility(View.GONE);
            } else {
                viewLeft.setVisibility(View.VISIBLE);
            }
            //FOR RIGHT CIRCLE ID
            if (pos == (levelsData.length() - 1)) {
                viewRight.setVisibility(View.GONE);
            } else {
                viewRight.setVisibility(View.VISIBLE);
            }
            // The challenge state needs a non-empty list, an attached activity and isChallenge 1.
            // getJSONObject throws if pos is out of range, which jumps to the outer catch and
            // skips the rest of the styling.
            if (levelsData.length() > 0 && getActivity() != null && isChallenge == 1) {
                // Both non-challenge layouts are hidden so that only the locked or unlocked
                // challenge layout can show.
                linearLayoutNonChallenge.setVisibility(View.GONE);
                linearLayoutNonChallengeCompletion.setVisibility(View.GONE);
                JSONObject jsonObject = levelsData.getJSONObject(pos);
                if (jsonObject.has("ATTENDED")) {
                    completedInterval = jsonObject.getInt("ATTENDED");
                } else {
                    completedInterval = 0;
                }
                // Without an ISLOCKED key, neither the locked nor the unlocked layout is changed,
                // and both keep their layout visibility.
                if (jsonObject.has("ISLOCKED")) {
                    if (jsonObject.getInt("ISLOCKED") == 1) {
                        linearLayoutLocked.setVisibility(View.VISIBLE);
                        txtLockLevel.setText("LEVEL " + jsonObject.getInt("LEVEL"));
                        txtLockLevel.setTextColor(Color.parseColor("#80ffffff"));
                        txtLockLevel.setTextSize(8.6f);
                        linearLayoutUnlocked.setVisibility(View.GONE);
                        circularProgressView.setTotalColor(Color.parseColor("#66dbecf8"));
                        circularProgressView.setTotalWidth(5.9f);
                    } else {
                        linearLayoutLocked.setVisibility(View.GONE);
                        circularProgressView.setTotalColor(Color.parseColor("#ffffff"));
                        linearLayoutUnlocked.setVisibility(View.VISIBLE);
                        // For example, ATTENDED 3 and INTERVAL 7 show "3" and "/7"; the ring total
                        // becomes 7 and, for an incomplete level, its progress becomes 3.
                        txtLevelNo.setText("LEVEL " + jsonObject.getInt("LEVEL"));
                        txtAttempt.setText(completedInterval + "");
                        txtCurrentStreak.setText("/" + jsonObject.getInt("INTERVAL"));
                        circularProgressView.setTotal(jsonObject.getInt("INTERVAL"));
                        // Completed levels get the thinner ring, the completion image and smaller
                        // text. Only incomplete ones pass completedInterval to setProgress().
                        if (jsonObject.getInt("ISCOMPLETED") == 1) {
                            circularProgressView.setTotalWidth(5.9f);
                            imageView.setVisibility(View.VISIBLE);
                            circularProgressView.setTotalColor(Color.parseColor("#ff8359"));
                            txtLevelNo.setTextColor(Color.parseColor("#80ffffff"));
                            txtLevelNo.setTextSize(8.6f);
                            txtAttempt.setTextSize(17.3f);
                            txtCurrentStreak.setTextSize(14.4f);
                        } else {
                            circularProgressView.setTotalWidth(6.1f);
                            circularProgressView.setProgress(completedInterval, true);
                            imageView.setVisibility(View.GONE);
                            txtLevelNo.setTextColor(Color.parseColor("#ffffff"));
                            txtLevelNo.setTextSize(11.5f);
                            txtAttempt.setTextSize(30.0f);
                            txtCurrentStreak.setTextSize(19.2f);
                        }
                    }
                }
            } else if (levelsData != null && getActivity() != null) {
                if (isChallenge == 0) {
                    // Non-challenge entries use LEVELNO instead of LEVEL. getInt and getString
                    // throw when LEVELNO, ISLOCKED, ISCOMPLETED or LEVELNAME is absent, which ends
                    // the styling at the outer catch.
                    JSONObject jsonObject = levelsData.getJSONObject(pos);
                    int levelNo = jsonObject.getInt("LEVELNO");
                    // The page starts from the in-progress layout, and the branches below swap it
                    // for the locked or completed one.
                    linearLayoutLocked.setVisibility(View.GONE);
                    linearLayoutUnlocked.setVisibility(View.GONE);
                    linearLayoutNonChallenge.setVisibility(View.VISIBLE);
                    //CHECK IF LOCKED
                    if (jsonObject.getInt("ISLOCKED") == 1) {
                        linearLayoutLocked.setVisibility(View.VISIBLE);
                        linearLayoutNonChallenge.setVisibility(View.GONE);
                        txtLockLevel.setText("LEVEL " + jsonObject.getInt("LEVELNO"));
                        txtLockLevel.setTextColor(Color.parseColor("#80ffffff"));
                        txtLockLevel.setTextSize(8.6f);
                        circularProgressView.setTotalColor(Color.parseColor("#66dbecf8"));
                        circularProgressView.setTotalWidth(5.9f);
                        //CHECK IF UNLOCKED
                    } else {
                        //  PARSE THE COLOR ACCORDING TO COLOR(USER'S CURRENT LEVEL)
                        applyBadgeStyle(levelNo, circularProgressView, imgLevel, jsonObject
                                .getInt("ISCOMPLETED"));
                        // applyBadgeStyle has already run: for a completed level it colours the
                        // ring's total, otherwise its progress. LEVELNAME is shown upper-cased in
                        // whichever of the two layouts below stays visible.
                        String strLevelName = jsonObject.getString("LEVELNAME");
                        //CHECK IF COMPLETED
                        if (jsonObject.getInt("ISCOMPLETED") == 1) {
                            linearLayoutNonChallengeCompletion.setVisibility(View.VISIBLE);
                            linearLayoutNonChallenge.setVisibility(View.GONE);
                            circularProgressView.setTotalWidth(5.9f);
                            txtNonChallengeCompletionLevelNo.setText("LEVEL " + levelNo);
                            txtCompletionLevelName.setText(strLevelName.toUpperCase());
                            txtCompletionLevelName.setTextColor(Color.parseColor("#80ffffff"));
                            txtNonChallengeCompletionLevelNo.setTextColor(Color.parseColor
                                    ("#80ffffff"));
                        } else {
                            linearLayoutNonChallengeCompletion.setVisibility(View.GONE);
                            linearLayoutNonChallenge.setVisibility(View.VISIBLE);
                            circularProgressView.setTotalWidth(6.1f);
                            // The percentage is truncated, not rounded, so 72.8 becomes a progress
                            // of 72.
                            circularProgressView.setProgress((int) progressPercentage, true);
                            txtNonChallengeLevelNo.setText("LEVEL " + levelNo);
                            txtLevelName.setText(strLevelName.toUpperCase());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or view error is only logged. The view is still returned with whatever
            // styling was applied before the failure.
            e.printStackTrace();
        }
        // This sits outside the try, so the container is sized even after a failure. It takes half
        // the screen each way; a 1080×1920 pixel screen gives 540×960.
        relativeLeaderBoard.setLayoutParams(linearParams);
        // Passes the scale from the arguments on to the page's carousel container.
        carouselLinearLayout.setScaleBoth(scale);
        return linearLayout;
    }

    /**
     * Colours the progress view and sets the badge image for the given level.
     * {@param isComplete} value 1 : level is complete, the total colour is set
     * any other value : level is incomplete, the progress colour is set
     *
     * @param level
     * @param circularProgressView
     * @param imageView
     */
    private void applyBadgeStyle(int level, CircularProgressView circularProgressView, ImageView
            imageView, int isComplete) {
        // Levels 1 to 5 each map to their own colour and badge drawable. Any other level number,
        // including 0 or anything above 5, falls to the default, which uses level 1's colour and
        // badge. When either view is null, nothing is changed.
        switch (level) {
            case 1: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#ffaa6d"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#ffaa6d"));
                    }
                    imageView.setImageResource(R.drawable.ic_bronze);
                }
            }
            break;
            case 2: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#115576"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#115576"));
                    }
                    imageView.setImageResource(R.drawable.ic_silver);
                }
            }
            break;
            case 3: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#f8b64c"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#f8b64c"));
                    }
                    imageView.setImageResource(R.drawable.ic_gold);
                }
            }
            break;
            case 4: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#ef2648"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#ef2648"));
                    }
                    imageView.setImageResource(R.drawable.ic_platinum);
                }
            }
            break;
            case 5: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#420518"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#420518"));
                    }
                    imageView.setImageResource(R.drawable.ic_titanium);
                }
            }
            break;
            default: {
                if (circularProgressView != null && imageView != null) {
                    if (isComplete == 1) {
                        circularProgressView.setTotalColor(Color.parseColor("#ffaa6d"));
                    } else {
                        circularProgressView.setProgressColor(Color.parseColor("#ffaa6d"));
                    }
                    imageView.setImageResource(R.drawable.ic_bronze);
                }
            }
            break;
        }
    }

    /**
     * Reads the default display's pixel size into the two fields. Without an attached activity, or
     * if the lookup throws, the fields keep their previous values, which are 0 on a new fragment.
     */
    private void readScreenSize() {
        try {
            if (getActivity() != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
