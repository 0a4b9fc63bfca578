/*
 * Shows a two-page ViewPager2 whose pages come from TradePagerAdapter, with a TabLayout bound to
 * it so tabs and pages stay in step. Views are found through a small id cache.
 */
package com.rennelin.idopthree;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.trade.PlaceholderFragment;
import app.trade.TradeRecordFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;


import java.util.HashMap;

public final class LiPangTradeRecordActivity extends AppCompatActivity {
    public HashMap _$_findViewCache;

    public static final class TradePagerAdapter extends FragmentStateAdapter {
        public TradePagerAdapter(AppCompatActivity appCompatActivity) {
            super(appCompatActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // With getItemCount fixed at 2, position 0 gives TradeRecordFragment and position 1
            // gives PlaceholderFragment. Any other position would also give TradeRecordFragment.
            if (position != 1) {
                return new TradeRecordFragment();
            }
            return new PlaceholderFragment();
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }

    /**
     * Calls findViewById only on the first request for an id. A null result is cached too, so that
     * id is looked up again on its next request.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_li_pang_trade_record);
        TradePagerAdapter tradePagerAdapter = new TradePagerAdapter(this);
        int vp2 = R.id.vp2;
        ViewPager2 viewPager2 = (ViewPager2) _$_findCachedViewById(vp2);
        // The adapter must be set before the mediator below attaches, because
        // TabLayoutMediator.attach throws IllegalStateException on a pager with no adapter.
        viewPager2.setAdapter(tradePagerAdapter);
        // Links the tabs to the pager
        new TabLayoutMediator((TabLayout) _$_findCachedViewById(R.id.tabLayout), (ViewPager2) _$_findCachedViewById(vp2), EmptyTabConfigurator.instance).attach();
    }
}
