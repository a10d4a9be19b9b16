/*
 * Checks that ProviderRegistry gives back the same ChartItemViewProvider that was registered. It
 * then checks that this provider builds the chart item view and that its getters return the views
 * in that item with the ids typeText, dataText, headerText and arrowImage. Registration has to
 * come before getProvider().
 */
package com.widget.kit.core.base.provider;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.adapter.base.ChartItemViewBase;
import app.chart.adapter.ChartItemViewProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kc.clean.imobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {

    /** The registered provider makes the chart item and hands out its title/value/header/arrow views. */
    @Test
    public void registeredProviderHandsOutTheItemViews() {
        Context context = RuntimeEnvironment.getApplication();
        ChartItemViewProvider registered = new ChartItemViewProvider();
        ProviderRegistry.registerProvider(registered);

        ChartItemViewBase provider = ProviderRegistry.getProvider();
        assertSame(registered, provider);
        // The item is created for the FrameLayout parent, and the holder wraps it, so every getter
        // reads from this one item.
        View item = provider.createItemView(new FrameLayout(context));
        BaseViewHolder holder = new BaseViewHolder(item);

        // assertSame proves the getter returns the view already in this item, not a new view.
        assertSame(item.findViewById(R.id.typeText), provider.getTitleView(holder));
        assertSame(item.findViewById(R.id.dataText), provider.getValueView(holder));
        assertSame(item.findViewById(R.id.headerText), provider.getHeaderView(holder));
        assertSame(item.findViewById(R.id.arrowImage), provider.getArrowView(holder));
        assertTrue(provider.getTitleView(holder) instanceof TextView);
        assertTrue(provider.getArrowView(holder) instanceof ImageView);
    }
}
