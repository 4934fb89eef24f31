package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrevia.evcs.common.R;

/**
 * Two-button dialog bound to dialog_common. Either button runs its listener, if one is set, and
 * then dismisses.
 */
public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private CommonDialogBinding binding;
    private CommonDialogContent content;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    /**
     * Variant with no title; the title is passed as null.
     */
    public CommonDialog(Context context, String content,
                        String leftText, String rightText) {
        this(context, null, content, leftText, rightText);
    }

    public CommonDialog(Context context, String title,
                        String content, String leftText, String rightText) {
        super(context);
        this.mContext = context;
        // content must be filled before initView, because initView hands it to the binding.
        this.content = new CommonDialogContent();
        this.content.setContent(content);
        this.content.setLeftText(leftText);
        this.content.setRightText(rightText);
        this.content.setTitle(title);
        initView();
    }

    private void initView() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.dialog_common, null, false);

        binding.setItem(content);

        setContentView(binding.getRoot());
        binding.tvCancel.setOnClickListener(this);
        binding.tvOk.setOnClickListener(this);
        // Width is 80% of the screen; a height of 0 leaves the height unchanged.
        setSizeRatio(0.8f, 0);

    }

    /**
     * Casts to LinearLayout.LayoutParams, so this throws ClassCastException unless tvContent sits
     * in a LinearLayout.
     */
    public void alignContentLeft() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.tvContent.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        binding.tvContent.setLayoutParams(layoutParams);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The listener runs before dismiss. The dialog closes even when no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
            dismiss();
        } else if (id == R.id.tv_ok) {
            if (confirmListener != null) {
                confirmListener.onClick();
            }
            dismiss();
        }
    }

    /**
     * Plain holder for the texts shown by the layout.
     */
    public static class CommonDialogContent {

        private String title;
        private String leftText;
        private String rightText;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLeftText() {
            return leftText;
        }

        public void setLeftText(String leftText) {
            this.leftText = leftText;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public interface OnCancelListener {
        void onClick();
    }

}
