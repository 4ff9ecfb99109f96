package com.pelvabex.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.provider.Settings;
import android.util.Log;

import com.pelvabex.model.CourseBean;
import com.pelvabex.model.DownloadMediaCacheModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

public class DataUtil {

    private static DownloadMediaCacheModel getAllMediaNames(Context context, CourseBean course, boolean canFilterCompletedCourses) throws JSONException {
        DownloadMediaCacheModel model = new DownloadMediaCacheModel();
        List<String> listImageName = model.listImageName;
        List<String> listImageNameForceDownload = model.listImageNameForceDownload;
        List<String> listVideoName = model.listVideoName;
        List<String> listAudioName = model.listAudioName;
        model.addAll(getCourseLogoMediaNames(context, course));

        //for modules
        JSONArray jsonArrayModule = course.getCourseDetails();
        Log.d("DataUtil", "getAllMediaNames: " + jsonArrayModule.toString());
        for (int cnt = 0; cnt < jsonArrayModule.length(); cnt++) {
            JSONObject jsonObject = jsonArrayModule.getJSONObject(cnt);
            String moduleName = jsonObject.getString("modulename");
            boolean isCourseCompleted = isCourseCompleted(context, course.getCourseName());
            // completed courses only keep their summary module (except the demo course)
            if (canFilterCompletedCourses && isCourseCompleted && !course.getCourseName().equals("DEMO")
                    && moduleName != null && !moduleName.equalsIgnoreCase("SUMMARY")) {
                continue;
            }

            JSONArray jsonArrayModuledtl = jsonObject.getJSONArray("moduledtl");
            for (int cntIn = 0; cntIn < jsonArrayModuledtl.length(); cntIn++) {
                try {
                    JSONArray jsonArrayContent = jsonArrayModuledtl.getJSONObject(cntIn).getJSONArray(
                            "content");
                    for (int i = 0; i < jsonArrayContent.length(); i++) {
                        jsonObject = jsonArrayContent.getJSONObject(i);
                        String type = jsonObject.getString("type");

                        {
                            if (type.equals("T")) {
                                // do nothing
                            } else if (type.equals("T,B")) {
                                String[] bubble = jsonObject.getString("bubble").split(",");
                                for (String aBubble : bubble) {
                                    listImageName.add(aBubble);
                                }
                            } else if (type.equals("T,C")) {
                                String[] coverflow = jsonObject.getString("coverflow").split(",");
                                for (String aCoverflow : coverflow) {
                                    listImageName.add(aCoverflow);
                                }
                            } else if (type.equals("C")) {
                                String[] coverflow = jsonObject.getString("coverflow").split(",");
                                for (String aCoverflow : coverflow) {
                                    listImageName.add(aCoverflow);
                                }
                            } else if (type.equals("V")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,swtl")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,swt")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("V,sws")) {
                                listVideoName.add(jsonObject.getString("video"));
                            } else if (type.equals("I,swtl")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("I,swt")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("I,sws")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("I")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("T,I")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("A")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,swtl")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,sws")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("A,swt")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("T,A")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("mtf")) {
                                JSONObject jsonQuestion = jsonObject.getJSONObject("questions");
                                if (jsonQuestion.has("OPTIONLEFT1_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT1")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT1_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT1"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT1"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT2_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT2")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT2_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT2"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT2"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT3_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT3")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT3_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT3"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT3"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT4_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT4")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT4_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT4"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT4"));
                                }
                                if (jsonQuestion.has("OPTIONLEFT5_TYPE")
                                        && jsonQuestion.has("OPTIONLEFT5")
                                        && "I".equals(jsonQuestion.getString("OPTIONLEFT5_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONLEFT5"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONLEFT5"));
                                }
                                // for right side of match the following
                                if (jsonQuestion.has("OPTIONRIGHT1_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT1")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT1_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT1"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT1"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT2_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT2")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT2_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT2"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT2"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT3_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT3")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT3_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT3"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT3"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT4_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT4")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT4_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT4"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT4"));

                                }
                                if (jsonQuestion.has("OPTIONRIGHT5_TYPE")
                                        && jsonQuestion.has("OPTIONRIGHT5")
                                        && "I".equals(jsonQuestion.getString("OPTIONRIGHT5_TYPE"))
                                        && !StringUtil.isBlank(jsonQuestion.getString("OPTIONRIGHT5"))) {
                                    listImageName.add(jsonQuestion.getString("OPTIONRIGHT5"));
                                }
                            } else if (type.equals("im")) {
                                listImageName.add(jsonObject.getString("image"));
                            } else if (type.equals("es")) {
                                // do nothing
                            } else if (type.equals("I,es")) {
                                String[] image = jsonObject.getString("image").split(",");
                                for (int byt = 0; byt < image.length; byt++) {
                                    listImageName.add(image[byt]);
                                }
                            } else if (type.equals("A,es")) {
                                listAudioName.add(jsonObject.getString("audio"));
                            } else if (type.equals("V,es")) {
                                listVideoName.add(jsonObject.getString("video"));
                            }
                        }
                        if (jsonObject.has("audio")) {
                            String audioName = jsonObject.getString("audio");
                            if (audioName == null || StringUtil.isBlank(audioName)) {
                            } else {
                                listAudioName.add(audioName);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        Log.e("NV", "ListImagesForceDownload Size :" + listImageNameForceDownload.size()
                + " >> ListImagesForceDownload:" + listImageNameForceDownload.toString());
        Log.e("NV", "ListImages Size :" + listImageName.size() + " >> ListImages:" + listImageName.toString());
        Log.e("NV", "ListVideo Size :" + listVideoName.size() + " >> ListVideo:" + listVideoName.toString());
        Log.e("NV", "ListAudio Size :" + listAudioName.size() + " >> ListAudio:" + listAudioName.toString());

        return model;
    }

    private static DownloadMediaCacheModel getCourseLogoMediaNames(Context context, CourseBean course) throws JSONException {
        DownloadMediaCacheModel model = new DownloadMediaCacheModel();
        JSONArray jsonArray = course.getCourseLogoDetails();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String os = obj.getString("os");
            String resolution = obj.getString("resolution");
            String logo = obj.getString("logo");
            if (os.equals("android") && resolution.equals("1x")) {
                model.listImageNameForceDownload.add(logo);
            }
        }

        return model;
    }

    public static String getFileNameFromUrl(String url) {
        if (url != null) {
            url = url.replace("\\/", "/");
            return url.substring(url.lastIndexOf('/') + 1, url.length());
        } else {
            return null;
        }

    }

    public static void downloadFile(String fileUrl, String fileLocation) {
        if (fileUrl != null)
            downloadFile(fileUrl, fileLocation, false);
    }

    public static void downloadFile(String fileUrl, String fileLocation, boolean canOverWriteExisting) {
        if (fileUrl != null) {
            fileUrl = fileUrl.replace("\\/", "/");
            int namePos = fileUrl.lastIndexOf('/') + 1;
            downloadFile(fileUrl.substring(namePos, fileUrl.length()), fileLocation
                    , fileUrl.substring(0, namePos), canOverWriteExisting);
        }
    }

    /**
     * @param baseUrl       should end with '/'
     * @param canOverwrite  can overwrite if file exists
     * @param fileLocation  where the file should be saved
     * @param fileLocalName name of the file to be save as
     */
    private static void downloadFile(String fileLocalName, String fileLocation, String baseUrl, boolean canOverwrite) {
        if (fileLocalName == null || fileLocalName.isEmpty() || fileLocalName.equalsIgnoreCase("null"))
            return;
        //set the download folder & file
        File dirLoc = new File(fileLocation);
        dirLoc.mkdirs();
        String path = dirLoc + File.separator + fileLocalName;
        File fileLoc = new File(path);
        if (!canOverwrite && fileLoc.exists()) {
            Log.i("DataUtil", "File already exists. Skipping Download : " + path);
            return;
        }
        try {
            String file = baseUrl + fileLocalName;
            Log.d("DataUtil", "Downloading: " + file + " to folder: " + path);
            //create the new connection
            URL url = new URL(file);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            //Stream to read file
            InputStream inputStream = new BufferedInputStream(url.openStream());

            //Stream to write file
            FileOutputStream outputStream = new FileOutputStream(fileLoc);

            byte[] data = new byte[1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            outputStream.flush();

            //close streams
            outputStream.close();
            inputStream.close();
            Log.d("DataUtil", "File Downloaded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // looks up a resource id by file name, ignoring case and extension
    public static int getResourceIdFromName(Context context, String name, String defType) {
        if (name == null || name.equals("")) {
            return 0;
        }

        name = name.toLowerCase();
        if (name.lastIndexOf('.') >= 0)
            name = name.substring(0, name.lastIndexOf('.'));
        return context.getResources().getIdentifier(
                name, defType, context.getPackageName());
    }

    public static String getUniqueId(Context context) {
        ContentResolver cr = context.getContentResolver();
        String UUID = Settings.Secure.getString(cr,
                Settings.Secure.ANDROID_ID);
        return UUID;
    }

    public static boolean isCourseCompleted(Context context, String courseName) {
        String key = getSharedPreferenceNameForCourseCompleted(courseName);
        if (key != null && !key.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            return pref.getString(key, "no").equals("yes");
        }
        return false;
    }

    public static boolean isPreviousCourseCompleted(Context context, String currentCourseName, List<CourseBean> courseList) {
        CourseBean previousCourse = getPreviousCourse(currentCourseName, courseList);
        return previousCourse == null || isCourseCompleted(context, previousCourse.getCourseName());
    }

    public static boolean isPreviousCourseCompletedToday(Context context, String currentCourseName, List<CourseBean> courseList) {
        try {
            if (courseList == null) {
                courseList = getDatabaseHelper(context).getCourseList();
            }
            CourseBean previousCourse = getPreviousCourse(currentCourseName, courseList);
            if (previousCourse == null) {
                return false;
            }
            SharedPreferences pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date date = new Date();
            String completedDate = pref.getString("courseCompletedDate" + previousCourse.getCourseName(), null);

            String today = sdf.format(date).substring(0, 8);
            String lastCompletedDate = completedDate.substring(0, 8);

            //return true if today and last completed Date are the same

            return today.equals(lastCompletedDate);

        } catch (Exception e) {
            return false;
        }
    }

    public static void setCourseComplete(Context context, String courseName) {
        Log.d("&&&&&&&& ", " complete --- " + courseName);
        setCourseComplete(context, courseName, new Date());
    }

    public static void setCourseComplete(Context context, String courseName, Date completeDate) {
        String key = getSharedPreferenceNameForCourseCompleted(courseName);
        if (key != null && !key.equals("")) {
            if (completeDate == null) {
                completeDate = new Date();
            }
            String completeDateKey = "courseCompletedDate" + courseName;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.putString(key, "yes");
            editor.putString(completeDateKey, sdf.format(completeDate));
            editor.apply();
        }
    }

    @SuppressWarnings("unused")
    private static void removeCourseComplete(Context context, String courseName) {
        String key = getSharedPreferenceNameForCourseCompleted(courseName);
        if (key != null && !key.equals("")) {
            SharedPreferences pref = context.getSharedPreferences("MyPrefs",
                    Context.MODE_PRIVATE);
            Editor editor = pref.edit();
            editor.remove(key);
            editor.apply();
        }
    }

}
