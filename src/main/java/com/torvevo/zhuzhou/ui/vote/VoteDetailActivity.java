/*
 * Hosts a single VoteFragment. On creation it reads the vote id, raffle id, count id and the
 * isFromHD flag from the launching intent and passes them to a new fragment through setters. It
 * then places that fragment in vote_container. The back button only finishes the activity.
 */
package com.torvevo.zhuzhou.ui.vote;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_vote_detail)
public class VoteDetailActivity extends BaseActivity {

    public static final String EXTRA_ID = "id";
    public static final String RAFFLE_ID = "raffleId";
    public static final String EXTRA_COUNTID = "countID";
    public static final String FROM_HD = "isFromHD";

    private int id;
    private int countId;
    private int raffleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Event(R.id.back_button)
    private void onClickBack(View view) {
        finish();
    }

    private void init() {
        // Missing extras fall back to 0, or false for FROM_HD. The fragment sends no request when
        // the vote id is 0.
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        raffleId = getIntent().getIntExtra(RAFFLE_ID, 0);
        countId = getIntent().getIntExtra(EXTRA_COUNTID, 0);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment gets its values through setters before the transaction is committed, so
        // they are set before its view is created.
        FragmentTransaction ft = fm.beginTransaction();
        VoteFragment fragment = new VoteFragment();
        fragment.setVoteId(id);
        fragment.setRaffleId(raffleId);
        fragment.setCountId(countId);
        fragment.setIsFromHD(getIntent().getBooleanExtra(FROM_HD, false));
        ft.replace(R.id.vote_container, fragment);
        ft.commitAllowingStateLoss();
    }

}
