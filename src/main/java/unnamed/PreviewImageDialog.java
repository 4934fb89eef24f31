/*
 * Full-screen image viewer with an optional delete button, configured only through its builder.
 * The builder writes straight into a dialog it created. show() then inflates the layout and sets
 * the window to full screen size. It either loads one photo into a zoomable view or pages through
 * a list with a "current/total" counter. The builder, the page listener and the delete handler all
 * share the current index.
 */
package unnamed;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrevia.evcs.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class PreviewImageDialog extends Dialog {

    private PhotoPagerAdapter adapter;
    private Context mContext;
    private PhotoView photoView;
    private ViewPager viewPager;
    private OnDeleteListener deleteListener;

    /**
     * Not range-checked when set; the delete handler compares it with the list size before using
     * it.
     */
    private int position = 0;
    private List<PhotoItem> images;

    private TextView numberText;
    private boolean showDelete = false;
    private ProgressBar progressBar;
    /**
     * True only after setImage; setImages and setImageUrls clear it, so the last of those builder
     * calls decides the mode.
     */
    private boolean singleImage;

    private PreviewImageDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        this.mContext = context;
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = getContext().getResources().getDisplayMetrics().heightPixels;
        lp.gravity = Gravity.BOTTOM;
        lp.y = 0;
        window.setAttributes(lp);

        setContentView(R.layout.dialog_preview_image);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        photoView = (PhotoView) findViewById(R.id.photoView);
        numberText = (TextView) findViewById(R.id.tv_num);
        progressBar = (ProgressBar) findViewById(R.id.pb_down);

        // Single-image mode shows the photo view and progress bar, and list mode shows the pager
        // and counter instead.
        viewPager.setVisibility(singleImage ? View.GONE : View.VISIBLE);
        numberText.setVisibility(singleImage ? View.GONE : View.VISIBLE);
        photoView.setVisibility(!singleImage ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(singleImage ? View.VISIBLE : View.GONE);

        findViewById(R.id.fl_closeBtn).setOnClickListener(v -> dismiss());

        if (showDelete) {
            FrameLayout button = (FrameLayout) findViewById(R.id.fl_deleteBtn);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                // Skips an index past the end. The listener sees the item before it is removed. In
                // list mode the pager is refreshed and the counter redrawn with the same index.
                // The dialog closes when nothing remains, or after any delete in single-image
                // mode.
                if (images.size() > position) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(images.get(position), position);
                    }
                    images.remove(position);
                    // no adapter exists in single-image mode
                    if (adapter != null) {
                        adapter.setItems(images);
                        updateNumber(position + 1, images.size());
                    }
                    if (singleImage || images.size() == 0) {
                        dismiss();
                    }
                }
            });
        }
    }

    private void setupPager() {
        if (singleImage) {
            // Uses the preview URL when it is non-empty and the full URL otherwise; in this mode
            // the list built by setImage holds exactly one item.
            PhotoItem image = images.get(0);
            PhotoPagerAdapter.loadImage(photoView,
                    !TextUtils.isEmpty(image.getPreviewUrl()) ? image.getPreviewUrl() : image.getUrl(),
                    progressBar, (TextView) findViewById(R.id.tv_loadErrorTips));
            return;
        }

        adapter = new PhotoPagerAdapter(mContext, images);
        viewPager.setAdapter(adapter);
        // Passing false jumps to the starting page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stores the new page index so a later delete acts on the image shown; for
                // example, moving to index 2 of 5 shows 3/5.
                PreviewImageDialog.this.position = position;
                updateNumber(PreviewImageDialog.this.position + 1, images.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateNumber(position + 1, images.size());
    }

    private void updateNumber(int current, int total) {
        numberText.setText(String.format(Locale.getDefault(), "%d/%d", current, total));
    }

    @Override
    public void show() {
        // initView must run before setupPager, which uses the pager, photo and counter views that
        // initView looks up; both run again on every show.
        super.show();
        initView();
        setupPager();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Compares with equals and stops at the first match; an image not in the list resets the index
     * to 0. The images list must be set first, or this throws NullPointerException.
     */
    public void selectImage(PhotoItem image) {
        for (int i = 0; i < images.size(); i++) {
            if (image.equals(images.get(i))) {
                position = i;
                return;
            }
        }
        position = 0;
    }

    public static class Builder {
        private PreviewImageDialog dialog;

        public Builder(Context context) {
            this.dialog = new PreviewImageDialog(context);
        }

        /**
         * Keeps the caller's list itself, so deletes remove items from that list too.
         */
        public Builder setImages(List<PhotoItem> images) {
            dialog.images = images;
            dialog.singleImage = false;
            return this;
        }

        public Builder setImageUrls(List<String> images) {
            dialog.images = new ArrayList<>();
            for (String url : images) {
                dialog.images.add(new PhotoItem(url));
            }
            dialog.singleImage = false;
            return this;
        }

        public Builder setImage(PhotoItem image) {
            dialog.images = new ArrayList<>();
            dialog.images.add(image);
            dialog.singleImage = true;
            return this;
        }

        public Builder setPosition(int position) {
            dialog.position = position;
            return this;
        }

        public Builder setShowDelete(boolean showDelete) {
            dialog.showDelete = showDelete;
            return this;
        }

        public Builder setOnDeleteListener(OnDeleteListener listener) {
            dialog.deleteListener = listener;
            return this;
        }

        public void show() {
            dialog.show();
        }

        public Builder setCurrentImage(PhotoItem image) {
            dialog.selectImage(image);
            return this;
        }
    }

    public interface OnDeleteListener {
        void onDelete(PhotoItem image, int position);
    }

}
