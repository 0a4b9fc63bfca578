/*
 * Tab setup for TabLayoutMediator that leaves every tab unchanged, so tabs get no text or icon. It
 * holds no state, so one shared instance serves all callers.
 */
package com.rennelin.idopthree;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class EmptyTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final EmptyTabConfigurator instance = new EmptyTabConfigurator();

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    }
}
