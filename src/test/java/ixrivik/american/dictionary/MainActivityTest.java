package ixrivik.american.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrivik.american.dictionary.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void startsWithSearchBoxAndTopWordsFromBundledDatabase() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.etValueSearch);
        assertNotNull(search);
        assertEquals(activity.getString(R.string.search), search.getHint().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerList);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(32, list.getAdapter().getItemCount());
        RecyclerView wordOfDay = activity.findViewById(R.id.recyclerListWordday);
        Backend.waitFor(() -> wordOfDay.getAdapter() != null && wordOfDay.getAdapter().getItemCount() > 0);
        assertTrue(activity.getDatabasePath("macmillan.sqlite").exists());
    }
}
