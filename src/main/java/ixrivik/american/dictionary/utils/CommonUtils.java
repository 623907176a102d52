/*
 * Static helpers for activities: legacy full-screen mode, an MD5 hex digest and hiding the soft
 * keyboard for an EditText.
 */
package ixrivik.american.dictionary.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    public static void enableFullScreenLegacy(Activity activity)
    {
        // Only devices at API 17 or lower get the flag; newer versions leave the window unchanged.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static String md5Hex (String message)
    {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] hash = md.digest(message.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<hash.length;i++) {
                // OR-ing with 0x100 forces three hex digits, so the substring keeps a leading
                // zero: byte 0x0A gives 0x10A, then "10a", then "0a"; a 16-byte digest yields 32
                // characters.
                hexString.append(Integer.toHexString((0xFF & hash[i]) | 0x100).substring(1, 3));
            }
            return hexString.toString();
        }
        catch (NoSuchAlgorithmException e) {

        } return null;
    }

    public static void hideKeyboard (Context context, EditText editText)
    {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
