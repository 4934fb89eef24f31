/*
 * Footer view for load-more lists that inflates its layout into itself. It switches between
 * normal, loading and all-loaded states by toggling a progress bar and changing the status text.
 * Each show method sets the flag that isLoading() reports, so the flag is true only after
 * showLoading() and before the next showNormal() or showAllLoaded().
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrevia.evcs.common.R;

public class DefaultLoadMoreView extends FrameLayout implements LoadMoreView {
    private ProgressBar progressBar;
    private TextView statusText;

    private boolean loading = false;

    public DefaultLoadMoreView(Context context) {
        this(context, null);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is attached to this FrameLayout, so the two findViewById lookups must come
        // after the inflate.
        inflate(getContext(), R.layout.frv_view_def_load_more, this);
        progressBar = (ProgressBar) findViewById(R.id.frv_pbLoad);
        statusText = (TextView) findViewById(R.id.frv_tvLoadText);
    }

    @Override
    public void showNormal() {
        loading = false;
        progressBar.setVisibility(GONE);
        statusText.setText(getResources().getString(R.string.frv_def_load_more_view_status_normal));
        statusText.setTextSize(16);
    }
    @Override
    public void showAllLoaded() {
        loading = false;
        progressBar.setVisibility(GONE);
        statusText.setText("已全部加载完毕");
        // setTextSize takes scaled pixels, so this state uses 11sp against the 16sp of the other
        // two states.
        statusText.setTextSize(11);
    }

    @Override
    public void showLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        statusText.setText(getResources().getString(R.string.frv_def_load_more_view_status_loading));
        statusText.setTextSize(16);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public View getView() {
        return this;
    }
}
