package com.pelvabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.pelvabex.model.ConflictStrategy;
import com.pelvabex.model.CourseLearnInteractiveExerciseModel;
import com.pelvabex.model.SARQuestionGroupModel;
import com.pelvabex.model.SEStarQuestionModel;
import com.pelvabex.model.STEQuestionModel;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class DataUtil {

    /**
     * Every call clears this list at the start and returns it at the end. A list a caller got from
     * an earlier call is emptied and refilled when this runs again.
     */
    private static final List<List<ConflictStrategy>> listInteraction = new ArrayList<>();
    private static boolean hasUserWatchedTheVideo;
    private static boolean hasUserListenedAudio;
    private static boolean hasUserSeenedCollection;
    private static final String imagelength = null;
    /**
     * Null until the first "I" or "T,I" item is read. Each such item replaces it with a new list,
     * so after a call it holds the names of the last such item across all pages. This holds even
     * if that item's page was later dropped.
     */
    public static List<String> mCollectionNames = null;


    /* Get interactions for exercises*/
    public static List<List<ConflictStrategy>> getInteractionFromURLData(Context mContext,
                                                                         int currentPage,
                                                                         String courseName,
                                                                         String lessonName,
                                                                         JSONArray mResponseLearnCourse ) {
        // Returns null in three cases: the response is null, a page has a null content array, or
        // something outside the per-page try throws. An empty response returns the shared list
        // empty, not null. Missing required keys throw and drop the item's page.
        try {
            listInteraction.clear();
            // The three flags are reset before the null check, so even a null response clears
            // them.
            hasUserWatchedTheVideo = false;
            hasUserListenedAudio = false;
            hasUserSeenedCollection = false;
            // By this point the shared list has already been cleared.
            if (mResponseLearnCourse == null) {
                return null;
            }
            for (int i = 0; i < mResponseLearnCourse.length(); i++) {
                // a page that fails to parse is left out and the next page is read
                try {
                    //get JSON object from response
                    JSONObject pageObject = mResponseLearnCourse.getJSONObject(i);
                    // The stored page number comes from "pageno", not from i. Pages keep array
                    // order. Because failed pages are left out, a position in the result can
                    // differ from i.
                    int pageNo = pageObject.getInt("pageno");

                    JSONArray contentArray = pageObject.getJSONArray("content");
                    // A null content array ends the whole call with null, not just this page, and
                    // pages added before it stay in the shared list. A missing "content" key makes
                    // getJSONArray throw instead, and only this page is dropped.
                    if (contentArray == null) {
                        return null;
                    }

                    // One list per page, filled in content order.
                    List<ConflictStrategy> strategyList = new ArrayList<>();
                    String audioStr,videoStr,imageStr;
                    for (int ct = 0; ct < contentArray.length(); ct++) {
                        JSONObject contentObject = contentArray.getJSONObject(ct);
                        // Both keys are read before the type is known, so even an item of an
                        // unknown type needs them. Types match exactly and case-sensitively. An
                        // unknown type adds no row.
                        String type = contentObject.getString("type");
                        String contentId = contentObject.getString("contentid");
                        // Taken before the branch so the audio step at the end can tell whether
                        // this item added a row. Without it, an item that adds nothing would put
                        // its audio on the previous item's row.
                        int strategyListSize = strategyList.size();

                        // even items fill the first text line, odd items the second one
                        if (type.equals("T")) {
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                            } else {
                                line2 = contentObject.getString("text");
                            }

                            // An empty text leaves both lines empty, and no row is added.
                            if (!line1.equals("")|| !line2.equals("")) {
                                ConflictStrategy word = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, null, 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    word.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    word.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(word);
                            }
                        } else if(type.equals("T,B") || type.equals("T,C")) {
                            String line1 = "";
                            String line2 = "";
                            String bubbleSize = "";
                            if(type.equals("T,B")){
                                String bubbleStr = contentObject.getString("bubble");
                                String[] bubbleArr = bubbleStr.split(",");
                                int size = bubbleArr.length;
                                // The number of comma-separated bubble parts, kept as a string in
                                // the media argument. "a,b,c" gives "3". Split drops trailing
                                // empty parts, so "a,b," gives "2", "" gives "1" and "," gives
                                // "0".
                                bubbleSize += "" + size;
                                if (ct % 2 == 0) {
                                    line1 = contentObject.getString("text");
                                } else {
                                    line2 = contentObject.getString("text");
                                }

                                // Only the text decides whether a row is added; the bubble count
                                // never does.
                                if(!line1.equals("")|| !line2.equals("")) {
                                    ConflictStrategy bubble = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, bubbleSize, 3, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        bubble.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        bubble.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(bubble);
                                }
                            } else if(type.equals("T,C")){
                                // Required only for "T,C"; a "T,B" item needs "bubble" instead.
                                String coverFlow = contentObject.getString("coverflow");
                                String[] coverFlowArr = coverFlow.split(",");
                                int size = coverFlowArr.length;
                                // Same count rule as the bubble count, taken from "coverflow".
                                bubbleSize += "" + size;
                                if (ct % 2 == 0) {
                                    line1 = contentObject.getString("text");
                                } else {
                                    line2 = contentObject.getString("text");
                                }

                                if(!line1.equals("") || !line2.equals("")) {
                                    // "T,C" and "C" both build kind-4 rows, with the part count in
                                    // the media argument.
                                    ConflictStrategy coverflow = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, bubbleSize, 4, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        coverflow.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        coverflow.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(coverflow);
                                }
                            }
                        } else if (type.equals("C")) {
                            String textValue = contentObject.getString("text");
                            int size = 1;
                            // Without a comma the count stays 1, even for empty text. With commas,
                            // "x,y,z" gives 3, but "," gives 0 because split drops trailing empty
                            // parts.
                            if (textValue.contains(",")) {
                                String commaValueArray[] = textValue.split(",");
                                size = commaValueArray.length;
                            }
                            String sizeStr = ""+size;
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                            } else {
                                line2 = contentObject.getString("text");
                            }
                            // Empty text adds no row even though the count is 1.
                            if (!line1.equals("")|| !line2.equals("")) {
                                ConflictStrategy coverflow = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, sizeStr, 4, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    coverflow.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    coverflow.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(coverflow);
                            }
                        } else if (type.equals("V")) {
                            videoStr = "";
                            String textStr1 = "";
                            String textStr2 = "";

                            videoStr = contentObject.getString("video");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");
                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            // Only the video value decides the row. The text may be empty and the
                            // row is still added.
                            if(!videoStr.equals("")) {
                                ConflictStrategy video = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, videoStr, 1, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    video.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    video.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(video);
                            }
                        } else if (type.equals("I")) {
                            String imageStr1 = contentObject.getString("image");
                            // Replaced before the empty check. An empty image value still resets
                            // it, to a list holding one empty string.
                            mCollectionNames = new ArrayList<>();
                            //Converting string to array
                            String[] image = imageStr1.split(",");
                            for (int i1 = 0; i1 < image.length; i1++) {
                                mCollectionNames.add(image[i1]);
                            }

                            // An empty image value adds no row.
                            if(!imageStr1.equals("")) {
                                // One name gives a kind-2 row with that name. Several names give a
                                // kind-6 row with only the last one.
                                if (!imageStr1.contains(",")) {
                                    imageStr = contentObject.getString("image");
                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, "", "", imageStr, 2, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                } else {
                                    // Takes the last part after the split. "a.png,b.png" gives
                                    // "b.png", and "a,b," gives "b" because split drops trailing
                                    // empty parts. A value of only commas splits into nothing, the
                                    // index becomes -1, and the exception drops the whole page.
                                    String image2 = contentObject.getString("image").split(",")[image.length - 1];

                                    // This row takes an explanation but reads no check_answer.
                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, "", "", image2, 6, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }
                                    strategyList.add(image1);
                                }
                            }

                        }else if (type.equals("T,I")) {
                            String textStr1 = "";
                            String textStr2 = "";
                            String image;

                            imageStr = contentObject.getString("image");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");
                            } else {
                                textStr2 = contentObject.getString("text");

                            }

                            // Same replacement rule as the "I" branch. Here the text is read
                            // first, so an item with a missing text throws and leaves the list
                            // unchanged.
                            mCollectionNames = new ArrayList<>();
                            //Converting string to array
                            String[] imageArr = imageStr.split(",");
                            for (int i1 = 0; i1 < imageArr.length; i1++) {
                                mCollectionNames.add(imageArr[i1]);
                            }
                            // Text alone never adds a row here; an empty image value leaves the
                            // item out.
                            if(!imageStr.equals("")) {
                                if (!imageStr.contains(",")) {
                                    image = contentObject.getString("image");
                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, image, 2, contentId, null, null);

                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                } else {
                                    // Same last-part rule as the "I" branch, including the -1
                                    // index for a value of only commas.
                                    image = contentObject.getString("image").split(",")[imageArr.length - 1];

                                    ConflictStrategy image1 = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, image, 6, contentId, null, null);


                                    if (contentObject.has("explanation")) {
                                        image1.setExplanation(contentObject.getString("explanation"));
                                    }

                                    if (contentObject.has("check_answer")) {
                                        image1.setCheck_answer(contentObject.getBoolean("check_answer"));
                                    }
                                    strategyList.add(image1);
                                }
                            }

                        }else if (type.equals("A")) {
                            String textStr1 = "";
                            String textStr2 = "";
                            // The audio key is required even when its value is empty. An empty
                            // value adds no row, whatever the text.
                            String audioStr1 = contentObject.getString("audio");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");

                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            if(!audioStr1.equals("")){
                                ConflictStrategy audio = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, audioStr1, 5, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    audio.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    audio.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(audio);
                            }

                        }else if (type.equals("T,A")) {
                            // Same as "A" except for kind 7.
                            String textStr1 = "";
                            String textStr2 = "";
                            String audioStr1 = contentObject.getString("audio");
                            if (ct % 2 == 0) {
                                textStr1 = contentObject.getString("text");

                            } else {
                                textStr2 = contentObject.getString("text");
                            }

                            if(!audioStr1.equals("")) {
                                ConflictStrategy audio = new ConflictStrategy(courseName, lessonName, pageNo, textStr1, textStr2, audioStr1, 7, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    audio.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    audio.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(audio);
                            }
                        } else if (type.equals("rm") && "Conflict Strategies".equals(courseName)) {
                            // Only for the "Conflict Strategies" course. "rm" in any course other
                            // than this one or "Feedback Skills" matches no branch and adds no
                            // row.
                            String line1 = "";
                            String line2 = "";
                            // On an even item, non-empty text fills line1 and leaves line2 empty,
                            // while empty text becomes "Task:" plus the activity name. On an odd
                            // item, line2 gets the text, or the activity name when the text is
                            // empty. Either way a row is always added.
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_RateMe";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_RateMe";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("rm") && "Feedback Skills".equals(courseName)) {
                            // On an even item, line2 always gets the activity name, whatever the
                            // text. On an odd item it gets the name only when the text is empty,
                            // and then line1 becomes "Task:". A row is always added.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                }
                                line2 = "Activity_FeedbackRateMe";
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_FeedbackRateMe";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,BS")) {

                            // Same line rules as "rm" in "Feedback Skills", with its own activity
                            // name.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                }
                                line2 = "Activity_Feedback";
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_Feedback";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,CB")) {

                            // Same line rules as "rm" in "Conflict Strategies": the activity name
                            // appears only when the text is empty. The next six types repeat this
                            // shape, each with its own name.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD1";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD1";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,AD")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD2";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD2";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,SG")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_TD3";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_TD3";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,EC")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP1";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP1";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,YT")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP2";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP2";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,SS")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EPGraph";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EPGraph";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,PN")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Task:";
                                    line2 = "Activity_EP5";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_EP5";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);


                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("T,TE")) {

                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                // the text is required here, but the row shows the activity name
                                contentObject.getString("text");
                                line1 = "Activity_TD";
                            } else {
                                // On an odd item, non-empty text goes to line2 and line1 stays
                                // empty. Empty text puts the activity name in line1 and leaves
                                // line2 empty. Both paths add a row.
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line1 = "Activity_TD";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        } else if (type.equals("SE") && "Executive Presence".equals(courseName)) {

                            // The item's position is not used here. Only the exact texts
                            // "Assertiveness" and "Responsiveness" get an activity. Any other text
                            // is kept with an empty line2, and empty text adds no row.
                            String conflictStrategyText = contentObject.getString("text");
                            String line1 = "";
                            String line2 = "";
                            if (conflictStrategyText.equals("Assertiveness")) {
                                line1 = "Assertiveness";
                                line2 = "Activity_EP3";
                            } else if (conflictStrategyText.equals("Responsiveness")) {
                                line1 = "Responsiveness";
                                line2 = "Activity_EP4";
                            } else {
                                line1 = conflictStrategyText;
                            }

                            if (!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("SE") && "Conflict Strategies".equals(courseName)) {
                            // Same shape as "T,CB", with "Self evaluation" as the default for an
                            // empty even item. "SE" in a course other than these two adds no row.
                            String line1 = "";
                            String line2 = "";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if(line1.length() == 0){
                                    line1 = "Self evaluation";
                                    line2 = "Activity_SelfEvaluation";
                                }
                            } else {
                                line2 = contentObject.getString("text");
                                if(line2.length() == 0){
                                    line2 = "Activity_SelfEvaluation";
                                }
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, line2, "", 0, contentId, null, null);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }

                        }else if (type.equals("swt")) {   //submit the text

                            // line2 is never empty, so the check below always passes and the row
                            // is always added, even with empty text on an odd item. Both positions
                            // put the text in line1; only an even item's empty text becomes
                            // "Task:".
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                // The activity name goes in as a literal, and the media argument
                                // is always null.
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", imagelength, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setType(type);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }

                        }else if (type.equals("I,swt")) {                                         //submit the text with image

                            // Also needs an "image" key. It is read after the row is built, and a
                            // missing one drops the page.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", imagelength, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setImage(contentObject.getString("image"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,swt")) {                                           //submit the text with audio
                            // Also needs an "audio" key. The audio step below then sets the same
                            // value as the row's file.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", imagelength, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAudio(contentObject.getString("audio"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,swt")) {                                           //submit the text with video
                            // Also needs a "video" key, read after the row is built.
                            String line1 = "";
                            String line2 = "Activity_SubmitWithText";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithText", imagelength, 0, contentId, null, null);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setVideo(contentObject.getString("video"));
                                questioninfo.setType(type);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("I,swtl")) {                               //submit the sentence label with image
                            // Every key here except "assess_level" is required, even though the
                            // row would always be added. optString turns a missing "assess_level"
                            // into an empty string.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");
                            String image = contentObject.getString("image");
                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setImage(image);

                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("swtl")) {                                           //submit the sentence label
                            // Same rules as "I,swtl" without the image.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,swtl")) {                                           //submit the sentence label with audio
                            // Same rules as "swtl", plus a required "audio" that also becomes the
                            // row's file.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setAudio(contentObject.getString("audio"));

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,swtl")) {                                           //submit the sentence label with video
                            // Same rules as "swtl", plus a required "video".
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithTwoLabel";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithTwoLabel", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setVideo(contentObject.getString("video"));

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("sws")) {                                            //submit the sentence slider with text
                            // Needs label1 through label5 and "answer"; "assess_level" is
                            // optional.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);

                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("I,sws")) {                                        //submit the sentence slider with image
                            // Same rules as "sws", plus a required "image".
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setImage(contentObject.getString("image"));

                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("A,sws")) {                                        //submit the sentence slider with audio
                            // Same rules as "sws", plus a required "audio" that also becomes the
                            // row's file.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setAudio(contentObject.getString("audio"));
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("V,sws")) {                                        //submit the sentence slider with video
                            // Same rules as "sws", plus a required "video".
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String label4 = contentObject.getString("label4");
                            String label5 = contentObject.getString("label5");
                            String assessLebel = contentObject.optString("assess_level");
                            String answer = contentObject.getString("answer");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithSurvey";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithSurvey", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setLabel4(label4);
                                questioninfo.setLabel5(label5);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLebel);
                                questioninfo.setType(type);
                                questioninfo.setVideo(contentObject.getString("video"));
                                questioninfo.setAnswerPosition(answer);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("SESTAR")) {                                       //self evaluation with stars
                            // "questions" must be a JSON array; SEStarQuestionModel parses it. No
                            // explanation or check_answer is read for this type.
                            JSONArray mQuestionsString = contentObject.getJSONArray("questions");
                            String line1 = "";
                            String line2 = "Activity_SelfEvaluationStar";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SelfEvaluationStar", imagelength, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setSeStarQuestions(SEStarQuestionModel.parseListFrom(mQuestionsString));
                                // "compute_results" and "content_category" are required. A missing
                                // one throws after the row was added, so the page is dropped and
                                // nothing is saved.
                                question.setComputeAnswer(contentObject.getBoolean("compute_results"));
                                question.setContentCategory(contentObject.getString("content_category"));
                                strategyList.add(question);

                                // The page number and content id come from the row just built.
                                CourseLearnInteractiveExerciseModel test = new CourseLearnInteractiveExerciseModel(courseName, "", lessonName, question.getPageNumber(), "", question, question.getContentId());
                                // Saves the row to the default preferences under the course name.
                                // Each SESTAR item overwrites the one before it for the same
                                // course, so the last one read wins. A failure here is only
                                // printed and the row stays in the page list.
                                try {
                                    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                                    SharedPreferences.Editor prefsEditor = appPrefs.edit();
                                    Gson gson1 = new Gson();
                                    // The row is serialized here, before the audio step below, so
                                    // a file set there is not in the saved JSON.
                                    String jsonget1 = gson1.toJson(test);

                                    prefsEditor.putString(courseName, jsonget1);
                                    // apply() writes to disk in the background; the new value can
                                    // be read back from the preferences at once.
                                    prefsEditor.apply();
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }else if (type.equals("sar")) {

                            // "questions" must be a JSON array, parsed by SARQuestionGroupModel.
                            // No explanation or check_answer is read for this type.
                            JSONArray mQuestionGroupString = contentObject.getJSONArray("questions");

                            String line1 = "";
                            String line2 = "Activity_SAR";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SAR", imagelength, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setSarQuestionGroup(SARQuestionGroupModel.parseListFrom(mQuestionGroupString));
                                strategyList.add(question);

                            }

                        }else if (type.equals("swc")) {                  //submit the sentence checkbox

                            // "contentdesc", "label1" and "label2" are required; "assess_level" is
                            // optional.
                            String contentDesc = contentObject.getString("contentdesc");
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String assesslevel = contentObject.optString("assess_level");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithCheckbox";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithCheckbox", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setContentDesc(contentDesc);
                                questioninfo.setAssessLevel(assesslevel);
                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("swec")) {                  //submit the effective communication

                            // "label1" to "label3" are required; "assess_level" is optional.
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            String label3 = contentObject.getString("label3");
                            String assessLevel = contentObject.optString("assess_level");

                            String line1 = "";
                            String line2 = "Activity_SubmitWithEffectiveCommunication";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }


                            if(! line1.equals("") || !line2.equals("") ) {
                                ConflictStrategy questioninfo = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithEffectiveCommunication", imagelength, 0, contentId, null, null);
                                questioninfo.setLabel1(label1);
                                questioninfo.setLabel2(label2);
                                questioninfo.setLabel3(label3);
                                questioninfo.setCourseName(courseName);
                                questioninfo.setLessonName(lessonName);
                                questioninfo.setPageNumber(pageNo);
                                questioninfo.setAssessLevel(assessLevel);


                                if (contentObject.has("explanation")) {
                                    questioninfo.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    questioninfo.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(questioninfo);
                            }
                        }else if (type.equals("ste")) {                 // Trust exercise

                            // "questions" must be a JSON array, parsed by STEQuestionModel.
                            JSONArray mQuestionsString = contentObject.getJSONArray("questions");
                            String line1 = "";
                            String line2 = "Activity_SubmitTrustExercise";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitTrustExercise", imagelength, 0, contentId, null, null);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setsTeQuestion(STEQuestionModel.parseListFrom(mQuestionsString));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }
                        }else if (type.equals("mtf")) {                  //match the following
                            // "questions" is kept as the string getString returns and is not
                            // parsed here.
                            String mtfQuestionsJSONString = contentObject.getString("questions");
                            String line1 = "";
                            String line2 = "Activity_SubmitWithMTF";
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_SubmitWithMTF", imagelength, 0, contentId, null, null);

                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setMtfQuestionsJsonString(mtfQuestionsJSONString);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);
                            }
                        }else if (type.equals("im")) {                  //image mapping
                            // "questions", "image", "label1" and "label2" are all required, read
                            // before the text. This is the only type that passes its labels
                            // through the constructor.
                            String line1 = "";
                            String line2 = "Activity_IM";
                            String imQuestionJSONString = contentObject.getString("questions");
                            String imageAnswers = contentObject.getString("image");
                            String label1 = contentObject.getString("label1");
                            String label2 = contentObject.getString("label2");
                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {
                                line1 = contentObject.getString("text");
                            }

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_IM", imageAnswers, 0, contentId, label1, label2);
                                question.setCourseName(courseName);
                                question.setLessonName(lessonName);
                                question.setPageNumber(pageNo);
                                question.setImQuestionsJsonString(imQuestionJSONString);

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("es")) {
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            // Read after the text but still required. The media argument stays
                            // null for all editor types.
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("A,es")) {


                            // Same rules as "es", plus a required "audio" that also becomes the
                            // row's file.
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setAudio(contentObject.getString("audio"));
                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);
                            }
                        }else if (type.equals("I,es")) {
                            // Same rules as "es", plus a required "image".
                            String line1 = "";   //editor
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                                line1 = contentObject.getString("text");
                            }
                            String contentdesc = contentObject.getString("contentdesc");

                            if(! line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setImage(contentObject.getString("image"));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }
                                strategyList.add(question);

                            }
                        }else if (type.equals("V,es")) {   //editor
                            // Same rules as "es", plus a required "video".
                            String line1 = "";
                            String line2 = "Activity_ES";

                            if (ct % 2 == 0) {
                                line1 = contentObject.getString("text");
                                if (line1.length() == 0) {
                                    line1 = "Task:";
                                }
                            } else {

                               line1 = contentObject.getString("text");
                            }

                            String contentdesc = contentObject.getString("contentdesc");

                            if(!line1.equals("") || !line2.equals("")) {
                                ConflictStrategy question = new ConflictStrategy(courseName, lessonName, pageNo, line1, "Activity_ES", null, 0, contentId, null, null);
                                question.setContentDesc(contentdesc);
                                question.setVideo(contentObject.getString("video"));

                                if (contentObject.has("explanation")) {
                                    question.setExplanation(contentObject.getString("explanation"));
                                }

                                if (contentObject.has("check_answer")) {
                                    question.setCheck_answer(contentObject.getBoolean("check_answer"));
                                }

                                strategyList.add(question);

                            }
                        }

                        // attach the item's audio file to the strategy just added for it
                        if (contentObject.has("audio")) {
                            // Runs for every type with an "audio" key. Rows of "A", "T,A",
                            // "A,swt", "A,swtl", "A,sws" and "A,es" get the same value twice: once
                            // as their media or audio field and once as their file.
                            audioStr = contentObject.getString("audio");
                            // isBlank is true for empty and whitespace-only values, and those
                            // attach nothing.
                            if (!StringUtil.isBlank(audioStr)) {
                                if (strategyList.size() > strategyListSize)
                                    strategyList.get(strategyList.size() - 1).setFile(audioStr);
                            }

                        }
                    }
                    // A page joins the result only after every item on it parsed. A page whose
                    // items all add nothing still adds an empty list.
                    listInteraction.add(strategyList);
                } catch (Exception e) {
                    // The rows already built for the dropped page are lost too, but a preference
                    // written by a SESTAR item on it stays.
                    e.printStackTrace();
                }
            }

            // With no pages, this is the shared list, empty.
            return listInteraction;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
