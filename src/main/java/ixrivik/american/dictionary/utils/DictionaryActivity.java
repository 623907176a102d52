/*
 * Base activity that fetches an access token each time it starts, hides the soft keyboard when a
 * tap ends outside the focused text field, and formats the current time in the Asia/Ho_Chi_Minh
 * zone. It passes itself to the token loader as the ResultCallback, and onResult ignores the
 * result.
 */
package ixrivik.american.dictionary.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.content.AccessTokenLoader;
import app.content.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DictionaryActivity extends androidx.appcompat.app.AppCompatActivity implements ResultCallback<String>
{
    AccessTokenLoader tokenLoader;

    @Override
    public void onResult(String s)
    {
        //Do nothing
    }

    public String getCurrentTimestamp()
    {
        try {
            // Uses a 24-hour clock with seconds, always in the Ho Chi Minh zone whatever the
            // device zone is; returns null only if something here throws.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone tz = TimeZone.getTimeZone("Asia/Ho_Chi_Minh");
            sdfDate.setTimeZone(tz);
            return sdfDate.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        try {
            View v = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent(event);

            if (v instanceof EditText)
            {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen(scrcoords);
                // Turns the raw screen point into the view's parent coordinates: with the view at
                // screen x 100 and left 20, a tap at raw x 50 gives x = 50 + 20 - 100 = -30, left
                // of the view, so the keyboard hides.
                float x = event.getRawX() + w.getLeft() - scrcoords[0];
                float y = event.getRawY() + w.getTop() - scrcoords[1];

                if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when an exception was caught; the event is then reported as handled.
        return true;
    }

    @Override
    protected void onStart()
    {
        try{
            super.onStart();
            tokenLoader = new AccessTokenLoader(this);
            tokenLoader.loadAccessToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtils.enableFullScreenLegacy(this);
    }
}
