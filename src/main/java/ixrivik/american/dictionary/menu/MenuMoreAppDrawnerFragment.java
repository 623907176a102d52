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

import app.moreapps.core.adapter.ProductAdapter;
import app.content.MoreAppsRepository;
import app.content.ResultCallback;
import app.iap.model.Product;

import java.util.ArrayList;

import ixrivik.american.dictionary.R;

public class MenuMoreAppDrawnerFragment extends b.j.a.d_2 {

    /**
     * This uses the same file and key as MenuLeftDrawerFragment, so opening either drawer marks it
     * learned for both.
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
    ProductAdapter adapter;

    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerContainer;
    private boolean userLearnedDrawer;
    private boolean stateRestored;

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_moreapp, container, false);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        // The list stays empty until this callback runs. Each result builds a new adapter that
        // replaces any earlier one.
        MoreAppsRepository.fetchMoreApps(i(), "study", new ResultCallback<ArrayList<Product>>() {
            @Override
            public void onResult(ArrayList<Product> results) {
                // recyclerView is captured as final so the callback can still set it after a0 has
                // returned.
                adapter = new ProductAdapter(MenuMoreAppDrawnerFragment.this.i(), results);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }
        });

        return rootView;
    }

    @Override
    public void W(Bundle savedInstanceState) {
        super.W(savedInstanceState);
        // A missing value, or any text other than "true", reads as false.
        String userLearnedDraw = getPrefString(i(), "KEY_USER_LEARNED_DRAWER", "false");
        userLearnedDrawer = Boolean.valueOf(userLearnedDraw);
        if (savedInstanceState != null) {
            stateRestored = true;
        }
    }

    public void setupDrawer(int fragmentId, final DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerContainer = i().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(i(), drawerLayout, toolbar, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void c(View drawerView) {
                super.c(drawerView);
                // The flag is written only once per instance, because later openings find it
                // already true.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    setPrefString(MenuMoreAppDrawnerFragment.this.i(), "KEY_USER_LEARNED_DRAWER", "" + userLearnedDrawer);
                }
                MenuMoreAppDrawnerFragment.this.i().invalidateOptionsMenu();
            }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                MenuMoreAppDrawnerFragment.this.i().invalidateOptionsMenu();
            }
        };

        final boolean dontOpenFirstTime = userLearnedDrawer;

        // This replaces any drawer listener set earlier on this layout.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // The call is deferred to a later turn of the UI thread rather than run inside
        // setupDrawer.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.j();
            }
        });
        drawerToggle.h(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void r0() {
        super.r0();
    }

    @Override
    public void t0() {
        super.t0();
    }
}
