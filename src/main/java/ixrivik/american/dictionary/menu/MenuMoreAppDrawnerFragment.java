/*
 * Shows a list of other apps in a drawer, filled asynchronously from MoreAppsRepository once
 * onCreateView has requested it. Its drawer setup mirrors the left menu drawer: setupDrawer links
 * a toggle to the host's DrawerLayout and toolbar, and the "learned drawer" flag is read in
 * onCreate and written on the first open. The flag lives under the same key in the same
 * "TEST_PREF" file as the left drawer's, so opening either drawer sets it for both.
 */
package ixrivik.american.dictionary.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dictionary.ui.adapter.UsAppAdapter;
import app.content.MoreAppsRepository;
import app.content.ResultCallback;
import app.iap.model.Product;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

public class MenuMoreAppDrawnerFragment extends androidx.fragment.app.Fragment {

    /**
     * Same file name and lookup as the left drawer's helper, so both fragments read and write one
     * shared set of values.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    View rootView;
    /**
     * Null until the repository callback delivers results; it is replaced each time the callback
     * runs.
     */
    UsAppAdapter adapter;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerContainer;
    private boolean userLearnedDrawer;
    private boolean stateRestored;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_moreapp, container, false);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        // The layout manager is set at once, while the adapter arrives later, so the list shows
        // nothing until the fetch completes.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The "study" argument is passed as given to the repository; results arrive through
        // onResult, possibly after onCreateView has returned.
        MoreAppsRepository.fetchMoreApps(requireActivity(), "study", new ResultCallback<ArrayList<Product>>() {
            @Override
            public void onResult(ArrayList<Product> results) {
                // recyclerView is captured as final so the callback can still set it after
                // onCreateView has returned.
                adapter = new UsAppAdapter(MenuMoreAppDrawnerFragment.this.requireActivity(), results);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the flag shared with the left drawer; only the text "true", in any letter case,
        // counts as learned.
        userLearnedDrawer = Boolean.valueOf(getPrefString(requireActivity(), "KEY_USER_LEARNED_DRAWER", "false"));
        if (savedInstanceState != null) {
            stateRestored = true;
        }
    }

    /**
     * Must be called after the host's layout is set, because fragmentId is looked up in the
     * activity's views; the toggle built here replaces any listener already on the DrawerLayout.
     */
    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = requireActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The first open stores "true" under the shared key, so the left drawer also
                // treats the drawer as learned afterwards.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    setPrefString(MenuMoreAppDrawnerFragment.this.requireActivity(), "KEY_USER_LEARNED_DRAWER", "" + userLearnedDrawer);
                }
                MenuMoreAppDrawnerFragment.this.requireActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MenuMoreAppDrawnerFragment.this.requireActivity().invalidateOptionsMenu();
            }
        };

        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is deferred until after the pending layout so that the toggle matches the
        // drawer's actual state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // The toggle's drawer icon stays hidden; only the open and close callbacks above take
        // effect.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
