package com.torvevo.zhuzhou.ui.television.fragment;

import android.view.View;

/**
 * Nothing hosts this fragment; TVListAdapter takes only its row click listener type, beside
 * TVListFragment's.
 */
public class TVListNewFragment {

    public interface TvListClickListener extends View.OnClickListener {
    }
}
