/*
 * Binds a list of programs to RecyclerView rows, each showing a start time, a title and one of
 * four action labels. getItemViewType classifies every program from its play state, the selected
 * date position and its program id, and onBindViewHolder uses that class to choose which label is
 * visible and which listener it gets. Callers set the programs, channel, date position and flags
 * through the setters before binding, because classification and the reservation lookup read them.
 * Each bound program is stored as the tag of all action labels so the shared click listeners can
 * tell which row was tapped.
 */
package com.torvevo.zhuzhou.ui.television.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.bean.Channel;
import com.torvevo.zhuzhou.bean.Program;
import com.torvevo.zhuzhou.db.ReservationDao;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProgramListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; setPrograms does not notify the adapter, so the caller must
     * do so after changing it.
     */
    private List<Program> programs;

    private View.OnClickListener liveListener;

    private View.OnClickListener reviewListener;

    /**
     * Receives taps on the booking label of rows that are still unplayed.
     */
    private View.OnClickListener resertListener;

    private Channel channel;

    /**
     * Only the value 2 lets rows be classified as bookable or live; with any other value, programs
     * with a usable id go to the review types.
     */
    private int datePosition;

    /**
     * Row index that gets the current-play marker; the default -1 matches no row.
     */
    private int cureentIndex = -1;

    /**
     * True by default; together with cureentIndex it decides whether a live row shows the marker.
     */
    private boolean isLive = true;

    /**
     * False by default, so no review row shows the marker until setIsReview(true) is called.
     */
    private boolean isReview = false;

    private ReservationDao dao;

    private Context context;

    public ProgramListAdapter(Context context, View.OnClickListener liveListener, View.OnClickListener reviewListener, View.OnClickListener resertListener) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.liveListener = liveListener;
        this.reviewListener = reviewListener;
        this.resertListener = resertListener;
        // Reservation store queried each time a bookable row is bound.
        this.dao = new ReservationDao();
        this.context = context;
    }

    /**
     * Codes returned by getItemViewType; every type shares one layout and differs only in which
     * label is visible.
     */
    private static final int TYPE_REVIEW = 0;
    private static final int TYPE_REVIEW_LISTEN = 1;
    private static final int TYPE_LIVE = 2;
    private static final int TYPE_PREVIEW = 3;
    private static final int VIEW_TYPE_COUNT = 4;

    public void setCureentIndex(int cureentIndex) {
        this.cureentIndex = cureentIndex;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a program that is both unplayed and playing on date position
        // 2 becomes TYPE_PREVIEW. Example: with datePosition 1, a playing program with id "15"
        // skips both first branches and becomes a review type.
        Program mProgram = programs.get(position);
        if ( mProgram.isUnplayProgram()  && datePosition == 2) {
            //可预约
            return TYPE_PREVIEW;
        }else if (mProgram.isPlaying() && datePosition == 2) {
            //直播
            return TYPE_LIVE;
        } else if (!TextUtils.isEmpty(mProgram.getProgramid()) &&
                !(TextUtils.isEmpty(mProgram.getProgramid()) || Integer.parseInt(mProgram.getProgramid()) == 0)) {
            // A program id that is empty or parses to 0 falls through to -1; otherwise channel
            // type 1 gives TYPE_REVIEW and any other channel type gives TYPE_REVIEW_LISTEN.
            if (channel.getChanneType() == 1)
                return TYPE_REVIEW;
            return TYPE_REVIEW_LISTEN;
        }
        // Returned for programs that match none of the cases above; onBindViewHolder handles it in
        // its default branch.
        return -1;
    }

    /**
     * Counts the four type constants; the -1 result of getItemViewType is not among them.
     */
    public static int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because all four row kinds use the same layout.
        View view = inflater.inflate(R.layout.fragment_program_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Program program = programs.get(position);
        // Stores the row position in the program, so a listener that reads the tag also learns the
        // row index.
        program.setIndex(position);
        // Tags are set on all four labels before the switch, so whichever label ends up visible
        // carries this program.
        holder.program_live.setTag(program);
        holder.program_review.setTag(program);
        holder.program_review_listen.setTag(program);
        holder.program_preview.setTag(program);
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_REVIEW:
                setCurrentVisiable(position, holder);
                holder.program_review.setVisibility(View.VISIBLE);
                holder.program_review_listen.setVisibility(View.GONE);
                setAudioVisible(holder);
                break;
            case TYPE_REVIEW_LISTEN:
                setCurrentVisiable(position, holder);
                holder.program_review.setVisibility(View.GONE);
                holder.program_review_listen.setVisibility(View.VISIBLE);
                setAudioVisible(holder);
                break;
            case TYPE_LIVE:
                holder.program_review.setVisibility(View.GONE);
                holder.program_review_listen.setVisibility(View.GONE);
                holder.program_live.setVisibility(View.VISIBLE);
                holder.program_preview.setVisibility(View.GONE);
                if (liveListener != null) holder.program_live.setOnClickListener(liveListener);
                // The marker shows only when this row is cureentIndex and isLive is true.
                if (position == cureentIndex && isLive) {
                    holder.current_play.setVisibility(View.VISIBLE);
                } else holder.current_play.setVisibility(View.GONE);
                break;
            case TYPE_PREVIEW:
                holder.program_review.setVisibility(View.GONE);
                holder.current_play.setVisibility(View.GONE);
                holder.program_review_listen.setVisibility(View.GONE);
                holder.program_live.setVisibility(View.GONE);
                holder.program_preview.setVisibility(View.VISIBLE);
                if (resertListener != null) holder.program_preview.setOnClickListener(resertListener);
                Drawable rightDrawable;
                try {
                    // The channel id and the start time in milliseconds form the reservation key;
                    // a non-null lookup result means a booking exists.
                    long million = program.getStartTimeFormatMS();
                    if ((dao.isReservated(channel.getChannel_id(), million) != null)) {
                        holder.program_preview.setText("已预约");
                        holder.program_preview.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        rightDrawable = context.getResources().getDrawable(R.mipmap.program_prviewed);
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; the fourth argument places the icon below
                        // the text.
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        holder.program_preview.setCompoundDrawables(null, null, null, rightDrawable);
                    } else {
                        holder.program_preview.setText("预约");
                        holder.program_preview.setTextColor(context.getResources().getColor(R.color.title_color));
                        rightDrawable = context.getResources().getDrawable(R.mipmap.program_prview);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        holder.program_preview.setCompoundDrawables(null, null, null, rightDrawable);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                // Reached for type -1: the divider and the right-hand state area are hidden but
                // still take up their space.
                holder.divider.setVisibility(View.INVISIBLE);
                holder.right_state.setVisibility(View.INVISIBLE);
                break;
        }
        // Time and title are filled for every type, including the default branch.
        holder.time.setText(program.getStartTime());
        holder.title.setText(program.getName());
    }

    /**
     * Marker for review rows: it is visible only when isReview is true and this row is
     * cureentIndex, and hidden in every other case.
     */
    private void setCurrentVisiable(int position, ViewHolder holder) {
        if (isReview) {
            if (position == cureentIndex) holder.current_play.setVisibility(View.VISIBLE);
            else holder.current_play.setVisibility(View.GONE);
        } else holder.current_play.setVisibility(View.GONE);
    }

    /**
     * Shared by both review types: it hides the live and booking labels and points both review
     * labels at reviewListener.
     */
    private void setAudioVisible(ViewHolder holder) {
        holder.program_live.setVisibility(View.GONE);
        holder.program_preview.setVisibility(View.GONE);
        if (reviewListener != null) {
            holder.program_review.setOnClickListener(reviewListener);
            holder.program_review_listen.setOnClickListener(reviewListener);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setPrograms supplies a list.
        return programs != null ? programs.size() : 0;
    }

    public void setDatePosition(int datePosition) {
        this.datePosition = datePosition;
    }

    public void setIsReview(boolean isReview) {
        this.isReview = isReview;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.divider)
        private View divider;
        @ViewInject(R.id.program_time)
        private TextView time;
        @ViewInject(R.id.program_title)
        private TextView title;
        @ViewInject(R.id.current_play)
        private ImageView current_play;
        @ViewInject(R.id.program_review)
        private TextView program_review;
        @ViewInject(R.id.program_live)
        private TextView program_live;
        @ViewInject(R.id.program_preview)
        private TextView program_preview;
        @ViewInject(R.id.program_review_listen)
        private TextView program_review_listen;
        @ViewInject(R.id.right_state)
        private LinearLayout right_state;

        public ViewHolder(View itemView) {
            this(itemView, true);
        }

        /**
         * Passing false skips injection and leaves every view field null.
         */
        public ViewHolder(View itemView, boolean isNeed) {
            super(itemView);
            if (isNeed) {
                x.view().inject(this, itemView);
            }
        }
    }
}
