/*
 * Title bar that inflates its layout into itself through data binding and configures the title,
 * colors, background, margin and a default right button from XML attributes. Right buttons are
 * TextViews or framed ImageViews appended to the binding's rightBtnContainer, and the id-based
 * setters and removers look them up there again. rightTextView and rightIconView hold the
 * container's first child only when the matching attribute was set, and the methods documented as
 * acting on the first-added button use them. The default right button and rightBtnFrame call
 * listener fields read at click time, so those listeners can be set after construction.
 */
package com.ralrevia.evcs.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevia.evcs.base.R;

import android.databinding.DataBindingUtil;
import android.support.annotation.DrawableRes;
import unnamed.ImageLoader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import unnamed.TitleBarBinding;

/**
 * 公用的标题栏
 * 右侧按钮需调用相应方法加入ImageView或者TextView
 *
 */

public class TitleBarView extends FrameLayout {

    /**
     * Color for every text button added later, read once from textRightColor with opaque
     * 0xff333333 as default.
     */
    private int rightTextColor;
    private String rightText;
    /**
     * Nonzero when iconRight was set; addRightIcon and addRightIconImage then track their first
     * container child in rightIconView.
     */
    private int rightIconRes;
    private OnClickListener rightClickListener;
    private OnClickListener leftClickListener;

    /**
     * Set only when the button is the container's first child and its attribute was set; while
     * null, setRightText, setRightTextColor, setRightIcon and setRightButtonShow do nothing for
     * that kind of button.
     */
    private TextView rightTextView;
    private ImageView rightIconView;

    /**
     * The button created from the iconRight or textRight attribute, or null when neither was set.
     */
    private View defaultRightButton;

    private TitleBarBinding binding;

    public TitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs){

        // Inflates and attaches view_title_bar to this frame before any binding field is used
        // below.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.view_title_bar,this, true);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String textTitle = a.getString(R.styleable.TitleBarView_textTitle);
        rightText = a.getString(R.styleable.TitleBarView_textRight);
        rightIconRes = a.getResourceId(R.styleable.TitleBarView_iconRight,0);

        float defaultIconSize = getResources().getDimension(R.dimen.dp_17);
        float iconHeight = a.getDimension(R.styleable.TitleBarView_iconRightHeight, defaultIconSize);
        float iconWidth = a.getDimension(R.styleable.TitleBarView_iconRightWidth, defaultIconSize);
        float rightMargin = a.getDimension(R.styleable.TitleBarView_rightMargin,0);

        // The bottom line is hidden and the left button shown unless the attributes say otherwise.
        boolean isHideBottomLine = a.getBoolean(R.styleable.TitleBarView_isHideBottomLine, true);
        boolean isHideLeftBtn = a.getBoolean(R.styleable.TitleBarView_isHideLeftBtn, false);
        int textColor = a.getColor(R.styleable.TitleBarView_textTitleColor
                ,getResources().getColor(R.color.color_1c1b20));
        rightTextColor = a.getColor(R.styleable.TitleBarView_textRightColor, 0xff333333);
        // The android:background attribute is read here and defaults to opaque white.
        setBackgroundColor(a.getColor(R.styleable.TitleBarView_android_background,0xffffffff));

        if(!TextUtils.isEmpty(textTitle)){
            binding.setTitleText(textTitle);
        }

        binding.titleView.setTextColor(textColor);
        // An icon attribute wins over text: with both set, only the icon button is created. The
        // lambda checks rightClickListener on each click, so a listener set later still applies.
        if(rightIconRes != 0){
            defaultRightButton = addRightIcon(rightIconRes, iconWidth, iconHeight, v -> {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            });
        }else if(!TextUtils.isEmpty(rightText)){
            defaultRightButton = addRightText(rightText, v -> {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            });
        }

        // With no leftClickListener, a click finishes the hosting Activity; if the context is not
        // an Activity, the click does nothing.
        binding.rightBtnFrame.setOnClickListener(view -> {
            if(leftClickListener != null){
                leftClickListener.onClick(view);
            }else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // Only a positive rightMargin is applied, which requires rightBtnContainer's layout params
        // to be MarginLayoutParams for the cast.
        if(rightMargin > 0){
            MarginLayoutParams layoutParams = (MarginLayoutParams) binding.rightBtnContainer.getLayoutParams();
            layoutParams.rightMargin = (int) rightMargin;
            binding.rightBtnContainer.setLayoutParams(layoutParams);
        }

        // setTitle repeats the earlier setTitleText for non-empty titles and also executes pending
        // bindings so the text shows at once.
        setTitle(textTitle);
        // isHideLeftBtn drives setRightHidden and isHideBottomLine drives setLeftHidden;
        // setBottomLineShow later writes that same setLeftHidden value.
        binding.setRightHidden(isHideLeftBtn);
        binding.setLeftHidden(isHideBottomLine);
        a.recycle();
    }

    public void setTextTitle(String text){
        // Unlike setTitle, accepts empty text and leaves the binding to apply it on its next pass.
        binding.setTitleText(text);
    }

    /**
     * 添加右侧文本按钮
     *
     * @param text     文本内容
     * @param listener 点击事件监听
     * @return 已经添加到容器中的TextView
     */
    public TextView addRightText(String text, OnClickListener listener) {
        return addRightText(-1, text, listener);
    }

    /**
     * 添加右侧文本按钮
     *
     * @param id       用于区分按钮的id
     * @param text     文本内容
     * @param listener 点击事件监听
     * @return 已经添加到容器中的TextView
     */
    public TextView addRightText(int id, String text, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        // -1 means no id is assigned, so the id-based methods cannot find this button.
        if (id != -1) {
            textView.setId(id);
        }
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setTextColor(rightTextColor);
        // getDimension already returns pixels, hence the PX unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_13));
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.sel_common_title_bar_bg_tran);
        int padding = (int) getResources().getDimension(R.dimen.dp_10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setOnClickListener(listener);
        binding.rightBtnContainer.addView(textView);
        // The text button becomes rightTextView only if the textRight attribute exists and this is
        // the container's first child. With textRight set and no icon, the constructor's default
        // button is tracked and later text buttons are not.
        if (!TextUtils.isEmpty(rightText)) {
            if (binding.rightBtnContainer.getChildCount() == 1) {
                this.rightTextView = textView;
            }
        }
        return textView;
    }

    /**
     * 添加右侧的图标按钮
     *
     * @param iconRes  图标内容
     * @param listener 点击事件监听
     * @param width 宽度
     * @param height 高度
     * @return 已经添加到容器中的FrameLayout,内部包含图标的ImageView,外侧用于处理点击事件
     */
    public FrameLayout addRightIcon(@DrawableRes int iconRes, float width, float height, OnClickListener listener) {
        return addRightIcon(-1, iconRes, width, height, listener);
    }

    /**
     * 添加右侧的图标按钮
     *
     * @param id       用于区分按钮的id
     * @param iconRes  图标内容
     * @param listener 点击事件监听
     * @param width 宽度
     * @param height 高度
     * @return 已经添加到容器中的FrameLayout,内部包含图标的ImageView,外侧用于处理点击事件
     */
    public FrameLayout addRightIcon(int id, @DrawableRes int iconRes, float width, float height, OnClickListener listener) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.drawable.sel_common_title_bar_bg_tran);
        ImageView imageView = new ImageView(getContext());
        if (id != -1) {
            imageView.setId(id);
        }
        imageView.setImageResource(iconRes);
        // Width and height are pixel values truncated to whole pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)width, (int)height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        int padding = (int) getResources().getDimension(R.dimen.dp_10);
        layout.setPadding(padding, 0, padding, 0);
        layout.setOnClickListener(listener);

        // The id is set on the inner ImageView, not on the FrameLayout. Lookups by id therefore
        // find the ImageView; removeRightButtonById removes its frame.
        layout.addView(imageView);
        binding.rightBtnContainer.addView(layout);
        // Same first-child rule as for text, keyed on the iconRight attribute.
        if (rightIconRes != 0) {
            if (binding.rightBtnContainer.getChildCount() == 1) {
                rightIconView = imageView;
            }
        }
        return layout;
    }

    public int getRightBtnCount() {
        return binding.rightBtnContainer.getChildCount();
    }

    /**
     * 添加右侧的图标按钮(指定图标资源)
     *
     * @param iconRes  右边图标
     * @param listener 点击事件监听
     * @return 已经添加到容器中的FrameLayout
     */
    public FrameLayout addRightIconImage(String iconRes, OnClickListener listener) {
        return addRightIconImage(-1, iconRes, listener);
    }

    /**
     * 添加右侧的图标按钮(指定图标资源)
     *
     * @param id       用于区分按钮的id
     * @param iconRes  右边图标
     * @param listener 点击事件监听
     * @return 已经添加到容器中的FrameLayout
     */
    public FrameLayout addRightIconImage(int id, String iconRes, OnClickListener listener) {
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundResource(R.drawable.sel_common_title_bar_bg_tran);
        ImageView imageView = new ImageView(getContext());
        if (id != -1) {
            imageView.setId(id);
        }
        // Unlike addRightIcon, the size is fixed to the dp_17 dimension and the icon is centered
        // both ways.
        int sizeDimen = (int) getResources().getDimension(R.dimen.dp_17);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(sizeDimen, sizeDimen);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        layout.addView(imageView);
        // The string is handed to ImageLoader.load for this ImageView; no drawable resource is set
        // here.
        ImageLoader.load(imageView, iconRes);
        int padding = (int) getResources().getDimension(R.dimen.dp_10);
        layout.setPadding(padding, 0, padding, 0);
        layout.setOnClickListener(listener);
        binding.rightBtnContainer.addView(layout);
        // Tracks this ImageView as rightIconView only when iconRight was set and this frame is the
        // first child.
        if (rightIconRes != 0) {
            if (binding.rightBtnContainer.getChildCount() == 1) {
                rightIconView = imageView;
            }
        }
        return layout;
    }

    /**
     * 清空已添加的所有右侧按钮
     */
    public void clearRightButtons() {
        // Also removes the default button; rightTextView, rightIconView and defaultRightButton
        // keep referencing the removed views.
        binding.rightBtnContainer.removeAllViews();
    }

    /**
     * 根据 ID 删除右侧按钮
     *
     * @param id 按钮的ID
     */
    public void removeRightButtonById(int id) {
        View childView = binding.rightBtnContainer.findViewById(id);
        // An icon button's id is on its ImageView; the button is the frame around it.
        if (childView != null && childView.getParent() != binding.rightBtnContainer) {
            childView = (View) childView.getParent();
        }
        binding.rightBtnContainer.removeView(childView);
    }

    /**
     * 删除指定的右侧按钮
     *
     * @param button 要删除的按钮
     */
    public void removeRightButton(View button) {
        // Expects the top-level view that an add method returned, the TextView or the FrameLayout,
        // not an inner ImageView.
        binding.rightBtnContainer.removeView(button);
    }

    /**
     * 设置最先添加的文本内容
     *
     * @param text 文本内容
     */
    public void setRightText(String text) {
        if (rightTextView != null) {
            rightTextView.setText(text);
        }
    }

    /**
     * 设置文本颜色
     *
     * @param colorRes 颜色资源
     */
    public void setRightTextColor(Context context, int colorRes) {
        if (rightTextView != null) {
            // colorRes is a resource id resolved through the given context, unlike the color int
            // used for new buttons.
            rightTextView.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    /**
     * 根据 ID 设置右侧文本内容
     *
     * @param id   按钮的ID
     * @param text 文本内容
     */
    public void setRightButtonText(int id, String text) {
        View childView = binding.rightBtnContainer.findViewById(id);
        // Matches text buttons directly; icon buttons never match, because their id is on an
        // ImageView.
        if (childView instanceof TextView) {
            ((TextView) childView).setText(text);
        }
    }

    /**
     * 设置最先添加的图标
     *
     * @param iconRes 图标资源
     */
    public void setRightIcon(@DrawableRes int iconRes) {
        if (rightIconView != null) {
            rightIconView.setImageResource(iconRes);
        }
    }

    /**
     * 根据ID设置右侧图标按钮
     *
     * @param id      按钮的ID
     * @param iconRes 图标资源
     */
    public void setRightButtonIcon(int id, @DrawableRes int iconRes) {
        View childView = binding.rightBtnContainer.findViewById(id);
        // Works for icon buttons because both icon add methods put the id on the ImageView itself.
        if (childView instanceof ImageView) {
            ((ImageView) childView).setImageResource(iconRes);
        }
    }

    /**
     * 设置最先添加的右侧图标或文本是否展示
     *
     * @param isShow 是否显示
     */
    public void setRightButtonShow(boolean isShow) {
        // 文本
        if (rightTextView != null) {
            rightTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // 图标
        if (rightIconView != null) {
            ((FrameLayout) rightIconView.getParent()).setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据ID隐藏和显示右侧按钮
     *
     * @param id      按钮id
     * @param visible 按钮是否可见
     */
    public void setRightButtonVisible(int id, boolean visible) {
        View childView = binding.rightBtnContainer.findViewById(id);
        if (childView != null) {
            // For an icon button this changes only the inner ImageView, leaving its frame, padding
            // and click area in place; setRightButtonShow hides the frame instead.
            childView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    public void setRightButtonClickListener(OnClickListener listener){
        // Read only when the default right button is clicked; buttons added with their own
        // listeners ignore it.
        rightClickListener = listener;
    }

    public void setLeftButtonClickListener(OnClickListener listener){
        // Replaces the default rightBtnFrame behavior of finishing the Activity.
        leftClickListener = listener;
    }

    /**
     * 显示底部Line
     */

    public void setBottomLineShow(boolean isShow){
        // Inverts isShow into the same binding flag that the isHideBottomLine attribute sets.
        binding.setLeftHidden(!isShow);
    }

    public void setTitle(String title) {
        // Empty or null titles are ignored, so this cannot clear the title; setTextTitle can.
        if(!TextUtils.isEmpty(title)){
            binding.setTitleText(title);
            binding.executePendingBindings();
        }
    }

    public View getDefRightButton() {
        // Null when neither iconRight nor textRight was set; otherwise a FrameLayout for an icon
        // or a TextView for text.
        return defaultRightButton;
    }
}
