/*
 * Static helpers used across screens: checking JSON text, reading a bundled asset and mapping it
 * to a country list with Gson, decoding an image in two passes to make a thumbnail, saving a
 * bitmap as a JPEG in app storage, checking a stored login value, validating a phone number,
 * showing the soft keyboard after a delay and coloring part of a TextView. loadCountryList chains
 * the private getDataFromAssets and convertRaw2JsonArray, and getThumbnail depends on
 * getPowerOfTwoForSampleRatio for its sample size. The class keeps no state, so calls can come in
 * any order.
 */
package com.pelvabex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvabex.model.CountryCode;
import com.pelvabex.multipicker_utils.api.listener.ImagePickerListener;
import com.pelvabex.multipicker_utils.api.CameraImagePicker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Accepts the string if it parses as a JSON object or, failing that, as a JSON array; false
     * comes back only when both parsers throw.
     */
    public static boolean isValidJson(String jsonInString){

        try {
            new JSONObject(jsonInString);

        } catch (JSONException e) {
            try {
                new JSONArray(jsonInString);
            } catch (JSONException jse) {
                return false;
            }
        }
        return true;
    }


    /**
     * Decodes the bytes as UTF-8 and parses them as a JSON array; null, empty or unparsable input
     * yields null rather than an exception, so callers must check the result.
     */
    private static JSONArray convertRaw2JsonArray(byte[] rawData) {
        if(rawData==null||rawData.length<1){
            return null;
        }else{
            String rawArray = new String(rawData, Charset.forName("UTF-8"));
            try{
                return new JSONArray(rawArray);
            }catch (Exception ex){
                return null;
            }
        }
    }

    /**
     * Binds a new CameraImagePicker to the fragment and registers the listener before returning
     * it, so the caller only has to start picking.
     */
    public static CameraImagePicker prepareCameraImagePicker(Fragment fragment,
                                                              ImagePickerListener listener) {
        CameraImagePicker picker = new CameraImagePicker(fragment);
        picker.setImagePickerListener(listener);
        return picker;
    }

    /**
     * Decodes the image twice: first with inJustDecodeBounds to read only its size, then from a
     * fresh stream with a power-of-two inSampleSize. For a 3000x2000 image and THUMBNAIL_SIZE 500,
     * the longer side 3000 gives ratio 6, which becomes sample size 4, so the result is about
     * 750x500. An IOException from opening the URI reaches the caller.
     */
    public static Bitmap getThumbnail(Uri uri, Context ctx, long THUMBNAIL_SIZE) throws IOException {
        InputStream input = ctx.getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;//optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();

        // -1 in either dimension means the bounds pass could not read the stream as an image, so
        // null is returned.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
            return null;
        }

        long originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
                : onlyBoundsOptions.outWidth;

        // The division is done on longs, so the quotient is cut down to a whole number before it
        // becomes a double; a longer side at or below THUMBNAIL_SIZE keeps ratio 1.
        double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true; //optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The bounds pass consumed and closed the first stream, so a new one is opened for the
        // real decode.
        input = ctx.getContentResolver().openInputStream(uri);
        Bitmap scaledBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return scaledBitmap;
    }

    /**
     * Rounds the ratio down to the largest power of two not above it, e.g. 6.0 to 4 and 8.0 to 8;
     * a ratio below 1 floors to 0, highestOneBit gives 0, and that is mapped to 1 so the decoder
     * never gets a zero sample size.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    /**
     * Reads a whole asset into a buffer sized by available(); any IOException is rethrown as an
     * unchecked RuntimeException.
     */
    private static byte[] getDataFromAssets(Context ctx, String assets_file_relative_path) {
        byte[] buffer = null;
        try {
            InputStream is = ctx.getAssets().open(assets_file_relative_path);
            int size = is.available();
            buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            is.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return buffer;
    }


    /**
     * Returns true when the default preferences hold a string under new_login other than FAILED;
     * FAILED is also the default, so a missing key and a stored FAILED both give false.
     */
    public static boolean checkForTheFirstTimeUser(Context context) {
        boolean isSuccess;
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String previous_login_object=shared_prefs.getString("new_login", "FAILED");
        isSuccess=!previous_login_object.equals("FAILED");
            return isSuccess;
    }

    /**
     * matches() requires the whole string, not just part of it, to fit the platform PHONE pattern.
     */
    public static boolean isValidMobile(String phone2) {
        return Patterns.PHONE.matcher(phone2).matches();
    }


    /**
     * Focuses the field at once; one second later, on the view's message queue, the cursor moves
     * to the end and the input method is asked to show the keyboard. Exceptions are only printed.
     */
    public static void activateKeyboard(final EditText editText, final Context context){
        try {
            editText.requestFocus();
            editText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    editText.setSelection(editText.getText().length());
                    InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null) {
                        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Writes the bitmap as a quality-100 JPEG to userimage.jpg in the app's internal files
     * directory, replacing any earlier copy. The File is returned even when writing failed; in
     * that case only a log entry records the error.
     */
    public static File getImageFile(Context context, Bitmap bitmap) {
        File dir = context.getFilesDir();
        File file = new File(dir, "userimage.jpg");

        try (OutputStream fOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
        }catch (Exception e) {
            Log.e("Profile Save", "Error writing bitmap", e);
        }

        return file;
    }


    /**
     * Sets the full text as spannable and colors the first occurrence of the target substring. If
     * the target is absent, indexOf gives -1, setSpan throws, the exception is printed and the
     * text stays uncolored.
     */
    public static void setDifferentColorTextView(TextView textView, String stringText, String stringTextToSetColor, int color){
        try {
            textView.setText(stringText, TextView.BufferType.SPANNABLE);
            Spannable s = (Spannable) textView.getText();
            int start = stringText.indexOf(stringTextToSetColor);
            s.setSpan(new ForegroundColorSpan(color), start, start + stringTextToSetColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads country_codes.json from assets, parses it into a JSONArray and lets Gson map that
     * array's text to CountryCode objects. Any failure, including a null array from
     * convertRaw2JsonArray, is caught and null is returned, so callers must handle null.
     */
    public static ArrayList<CountryCode> loadCountryList(Context context) {
        try {
            final Gson gson = new Gson();
            byte[] countryRaw = getDataFromAssets(context, "country_codes.json");
            Type type_country_array = new TypeToken<Collection<CountryCode>>() {
            }.getType();
            JSONArray countryArray=convertRaw2JsonArray(countryRaw);
            return gson.fromJson(countryArray.toString(), type_country_array);

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
