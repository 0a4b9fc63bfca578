/*
 * Title bar layout that inflates id_app_bar into itself and wires its back icon to a
 * CloseClickListener built from the same context. It offers setters for the title text and colour,
 * and finds its children through findCachedViewById, which looks up each id once and keeps the
 * result.
 */
package com.rennelin.idopthree.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennelin.idopthree.R;

import app.trade.task.CloseClickListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class IdAppBar extends ConstraintLayout {
    public HashMap viewCache;

    /**
     * A null title raises an exception before any view is touched.
     */
    public final void setTitleText(String title) {
        if (title == null) {
            Intrinsics.checkNotNullParameter(title, "title");
            throw null;
        } else {
            TextView titleView = (TextView)this.findCachedViewById(R.id.idBarTitleTv);
            titleView.setText(title);
            this.invalidate();
        }
    }

    public final void setTitleTextColor(int color) {
        ((TextView)this.findCachedViewById(R.id.idBarTitleTv)).setTextColor(color);
        this.invalidate();
    }

    /**
     * Creates the map on first use. A lookup that finds nothing stores null, so later calls search
     * again.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            viewCache.put(viewId, view);
        }

        return view;
    }

    public IdAppBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else {
            // attachToRoot is true, so the inflated views become children of this layout, which is
            // where the cached lookups search.
            LayoutInflater.from(context).inflate(R.layout.id_app_bar, this, true);
            ((ImageView)this.findCachedViewById(R.id.idBackIconIv)).setOnClickListener(new CloseClickListener(context));
        }
    }

    public IdAppBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdAppBar(Context context) {
        this(context, (AttributeSet)null, 0);
    }
}
