/*
 * Pages through a list of PhotoItem entries, each page a PhotoView inflated from dialog_preview.
 * Each image loads through ImageLoader, and the result toggles the progress and error views. The
 * page view itself is the key object ViewPager tracks. setItems forces pages to be rebuilt by
 * making getItemPosition answer POSITION_NONE after a data change.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private List<PhotoItem> items;

    /**
     * Counts down the getItemPosition calls that still have to answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int lastItemCount;

    public PhotoPagerAdapter(Context context, List<PhotoItem> items) {
        this.context = context;
        this.items = items;
    }

    public static void loadImage(ImageView imageView, String url, final ProgressBar progressBar, final TextView errorTips) {

        ImageLoader.load(imageView,url,new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                errorTips.setVisibility(View.VISIBLE);
                // Returning false in either callback leaves Glide to update the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                errorTips.setVisibility(View.GONE);
                return false;
            }
        });
    }

    public void setItems(List<PhotoItem> items) {
        // Assigned before notifying, because notifyDataSetChanged reads getCount from the new
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        lastItemCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: with 3 items, notifyDataSetChanged sets the counter to 3. The next three calls
        // return POSITION_NONE, so ViewPager destroys and re-instantiates those pages, and later
        // calls fall back to the default.
        if (lastItemCount > 0) {
            lastItemCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(context).inflate(com.ralrevia.evcs.common.R.layout.dialog_preview, container, false);

        PhotoItem photoItem = items.get(position);
        // Example: an item whose previewUrl is null or empty loads its url instead.
        loadImage(((PhotoView) view.findViewById(com.ralrevia.evcs.common.R.id.img)), !TextUtils.isEmpty(photoItem.getPreviewUrl()) ? photoItem.getPreviewUrl() : photoItem.getUrl(), ((ProgressBar) view.findViewById(com.ralrevia.evcs.common.R.id.pb_down)), ((TextView) view.findViewById(com.ralrevia.evcs.common.R.id.tv_loadErrorTips)));

        container.addView(view);
        return view;
    }
}
