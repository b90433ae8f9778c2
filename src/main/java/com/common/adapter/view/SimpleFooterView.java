/*
 * Default load-more footer: a FrameLayout with a title and a progress bar that switches between a
 * loading state and a click-to-load state. showLoading and showClickToLoad set the loading flag,
 * the progress bar's visibility and the title together, and reset returns to click-to-load. The
 * footer listens for its own clicks and forwards them to the OnLoadMoreListener.
 */
package com.common.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.adapter.LoadMoreFooter;
import com.common.adapter.OnLoadMoreListener;
import com.common.adapter.R;

/**
 * Default footer.
 */
public class SimpleFooterView extends FrameLayout implements View.OnClickListener, LoadMoreFooter {

    private TextView titleView;
    private ProgressBar progressBar;

    private boolean loading = false;
    private OnLoadMoreListener loadMoreListener;

    public SimpleFooterView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // inflate attaches the layout to this FrameLayout and returns this footer, so the children
        // are found inside it.
        View view = inflate(context, R.layout.simple_footer, this);
        titleView = ((TextView) view.findViewById(R.id.text));
        progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
        setOnClickListener(this);
    }

    @Override
    public void showLoading() {
        loading = true;
        // Each use of the progress bar is null-checked, so a layout without it still switches text
        // and flag.
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        titleView.setText(getResources().getText(R.string.header_refreshing));
    }

    @Override
    public void reset() {
        showClickToLoad();
    }

    @Override
    public void showClickToLoad() {
        loading = false;
        if (progressBar != null) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        titleView.setText(getResources().getText(R.string.click_to_load_more));
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setClickToLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onClick(View v) {
        // The shown title, not the loading flag, decides whether a click is passed on: the
        // listener is called when the title equals the click-to-load string.
        if (titleView.getText().toString().equals(getResources().getText(R.string.click_to_load_more))) {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }
}
