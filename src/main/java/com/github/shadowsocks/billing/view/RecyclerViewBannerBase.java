/*
 * A RecyclerView with a horizontal layout manager and a PagerSnapHelper fills the frame, and the
 * subclass supplies the adapter. initBannerData sets the adapter, jumps to the first item far into
 * the position range and starts play. The play task scrolls one position further every three
 * seconds and reposts itself. Touches, attach and detach stop and restart it, and a scroll
 * listener resyncs mCurrentIndex with the page the user swiped to.
 */
package com.github.shadowsocks.billing.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.shadowsocks.billing.model.BaseBannerModel;

import java.util.List;

/**
 * Horizontal banner that pages one item at a time and moves on by itself every few seconds while
 * it is shown and not touched.
 */
public abstract class RecyclerViewBannerBase extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 3000;

    protected final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private int mDataSize;
    /**
     * Adapter position of the shown page, not a data index.
     */
    private int mCurrentIndex;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // The pre-increment moves to the next adapter position; the adapter's huge item count
            // keeps it from running out.
            mRecyclerView.smoothScrollToPosition(++mCurrentIndex);
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Only taken when scrolling has settled and a page is fully visible; during a drag
                // or fling no position is recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION) {
                    mCurrentIndex = position;
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract RecyclerView.Adapter createAdapter(List<BaseBannerModel> data);

    public void initBannerData(List<BaseBannerModel> data) {
        mDataSize = data == null ? 0 : data.size();
        mRecyclerView.setAdapter(createAdapter(data));
        setCurPosition(0);
        setPlaying(true);
    }

    /**
     * Shows the item at position, counted from the first item of the data.
     */
    public void setCurPosition(int position) {
        if (mDataSize == 0) {
            return;
        }
        // Start far from position 0 so the banner can be swiped back as well as forward.
        mCurrentIndex = mDataSize * 1000 + position % mDataSize;
        // Example: with 4 items, position 6 gives 4000 + 6 % 4 = 4002, which the adapter maps back
        // to item 2 (4002 % 4).
        mRecyclerView.scrollToPosition(mCurrentIndex);
    }

    private void setPlaying(boolean playing) {
        // Removing first keeps at most one pending play task.
        removeCallbacks(mPlayTask);
        // A single item never auto-plays, and nothing is posted while detached; onAttachedToWindow
        // starts play later.
        if (playing && mDataSize > 1 && isAttachedToWindow()) {
            postDelayed(mPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down pauses play so the banner does not move under the user; lifting or
        // cancelling restarts the full three-second delay.
        if (action == MotionEvent.ACTION_DOWN) {
            setPlaying(false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPlaying(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setPlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        setPlaying(false);
        super.onDetachedFromWindow();
    }
}
