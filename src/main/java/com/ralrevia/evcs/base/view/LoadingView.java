/*
 * Overlay frame showing one of three states over a page: a spinner with loading text, an error
 * text with a reload button, or a plain message. hide() takes the overlay away. Each show method
 * first makes the frame visible, then sets the spinner, the text and the button for its state.
 * Tapping reload returns to the loading state before calling the listener. The listener then only
 * starts its request and later calls showError, showMessage or hide.
 */
package com.ralrevia.evcs.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面加载状态：加载中、出错（可重新加载）、提示信息，加载完成后隐藏
 */
public class LoadingView extends FrameLayout {

    public interface OnClickReloadListener {
        void onClickReload();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private final Button reloadButton;
    private OnClickReloadListener reloadListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable, the overlay takes taps itself, so they do not reach the views beneath
        // it.
        setClickable(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        reloadButton = new Button(context);
        reloadButton.setText("重新加载");
        // With no listener set, the button does nothing and the error stays on screen.
        reloadButton.setOnClickListener(v -> {
            if (reloadListener != null) {
                showLoading();
                reloadListener.onClickReload();
            }
        });
        content.addView(progressBar);
        content.addView(textView);
        content.addView(reloadButton);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new view starts visible in the loading state.
        showLoading();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText("加载中…");
        reloadButton.setVisibility(GONE);
    }

    public void showError() {
        showError("网络出错了…");
    }

    public void showError(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(message);
        reloadButton.setVisibility(VISIBLE);
    }

    public void showMessage(String message) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(message);
        reloadButton.setVisibility(GONE);
    }

    /**
     * Changes only the text; the spinner and the button keep their current visibility.
     */
    public void setText(String text) {
        textView.setText(text);
    }

    public void setButtonVisible(boolean visible) {
        reloadButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnClickReloadListener(OnClickReloadListener listener) {
        reloadListener = listener;
    }

    public void setOnBgClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
