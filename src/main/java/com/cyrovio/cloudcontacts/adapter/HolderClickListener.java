/*
 * Click listener tied to one IndexedValue holder at construction; each click passes the view and
 * that holder to onHolderClick, seeing whatever index and value were last bound.
 */
package com.cyrovio.cloudcontacts.adapter;

import android.view.View;

public abstract class HolderClickListener implements View.OnClickListener {
    private IndexedValue holder;

    public HolderClickListener(IndexedValue holder) {
        this.holder = holder;
    }

    public abstract void onHolderClick(View v, IndexedValue holder);

    @Override
    public void onClick(View v) {
        onHolderClick(v, holder);
    }
}
