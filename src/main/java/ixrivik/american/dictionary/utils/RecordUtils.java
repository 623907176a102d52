/*
 * Builds paths and formats times for voice recordings. Recording files live in a
 * "macmillan.dict.record" folder on external storage when its root exists, otherwise under the
 * app's private files directory. Both createRecordingInfo and saveRecording create that folder and
 * return a map with "filename" (no extension) and "path" (the full path ending in .mp3).
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class RecordUtils {
    public static String formatDuration(long duration) {
        // Takes milliseconds: 3723000 gives h 1, m 2, s 3 and "01:02:03"; hours are not wrapped,
        // so 100 hours or more print three digits.
        long s = duration / 1000 % 60;
        long m = duration / (1000 * 60) % 60;
        long h = duration / (1000 * 60 * 60);
        String hString = h == 0 ? "00" : h < 10 ? "0" + h : String.valueOf(h);
        String mString = m == 0 ? "00" : m < 10 ? "0" + m : String.valueOf(m);
        String sString = s == 0 ? "00" : s < 10 ? "0" + s : String.valueOf(s);
        return hString + ":" + mString + ":" + sString;
    }

    public static HashMap<String, String> createRecordingInfo(Context context) {
        HashMap<String, String> result = new HashMap<>();
        // The suffix is only the millisecond field of the current time, a value from 0 to 999.
        String filename = "you_" + Calendar.getInstance().get(Calendar.MILLISECOND);
        result.put("filename", filename);
        filename = filename + ".mp3";

        File mediaStorageDir = null;
        if (Environment.getExternalStorageDirectory().exists()) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict.record");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            // Only the folder is created; the returned path names a file that does not exist yet.
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict.record/" + filename);
        } else {
            mediaStorageDir = new File(context.getFilesDir().getAbsolutePath() + "/macmillan.dict.record");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(context.getFilesDir().getAbsolutePath() + "/macmillan.dict.record/" + filename);
        }

        result.put("path", mediaStorageDir.getPath());
        return result;
    }

    public static String formatSeconds(int timeInSeconds) {
        // Negative input is clamped to 0, giving "00:00".
        if (timeInSeconds < 0) timeInSeconds = 0;
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String separator = ":";
        // The separator alternates with the seconds: 3725 gives 1 h, 2 min, 5 s and, since 5 is
        // odd, "01 02 05", while 3724 gives "01:02:04". Hours appear only when above zero, so 65
        // gives "01 05".
        if (seconds % 2 != 0) {
            separator = " ";
        }

        StringBuffer formattedTime = new StringBuffer();
        if (hours > 0) {
            formattedTime.append(hours < 10 ? "0" + hours : hours);
            formattedTime.append(separator);
        }
        if (minutes > 0) {
            formattedTime.append(minutes < 10 ? "0" + minutes : minutes);
            formattedTime.append(separator);
        } else {
            formattedTime.append("00");
            formattedTime.append(separator);
        }

        if (seconds > 0) {
            formattedTime.append(seconds < 10 ? "0" + seconds : seconds);
        } else {
            formattedTime.append("00");
        }
        return formattedTime.toString();
    }

    public static HashMap<String, String> saveRecording(Context context, File originPath, String newFilename) {
        HashMap<String, String> result = new HashMap<>();
        // newFilename gets the same 0 to 999 millisecond suffix, so "word" becomes, for example,
        // "word_417", with a path ending in "word_417.mp3".
        String filename = newFilename + "_" + Calendar.getInstance().get(Calendar.MILLISECOND);
        result.put("filename", filename);
        filename = filename + ".mp3";

        File mediaStorageDir = null;
        if (Environment.getExternalStorageDirectory().exists()) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict.record");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/macmillan.dict.record/" + filename);
        } else {
            mediaStorageDir = new File(context.getFilesDir().getAbsolutePath() + "/macmillan.dict.record");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(context.getFilesDir().getAbsolutePath() + "/macmillan.dict.record/" + filename);
        }

        // renameTo moves originPath into the record folder under the new name; the map returns the
        // destination path.
        originPath.renameTo(mediaStorageDir);
        result.put("path", mediaStorageDir.getPath());
        return result;
    }
}
