/*
 * Two-button confirmation dialog whose text comes from a data-bound content holder. The
 * constructors fill the holder, inflate the bound layout, give it the holder and set the window to
 * 80% of the screen width. Clicks on both buttons go to one handler, which runs the matching
 * listener if one is set and then always dismisses. The nested builder collects text and
 * framework-style click listeners, and in create() it adapts them to the dialog's own listener
 * interfaces.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrevia.evcs.common.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private CommonDialogBinding binding;
    /**
     * Filled in the constructor before initView runs, so binding.setItem receives all four strings
     * at once.
     */
    private CommonDialogContent content;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public CommonDialog(Context context, String content,
                        String leftText, String rightText) {
        // Passes null as the title, so the dialog has none; note that the five-argument form takes
        // the title second.
        this(context, null, content, leftText, rightText);
    }

    public CommonDialog(Context context, String title,
                        String content, String leftText, String rightText) {
        super(context);
        this.mContext = context;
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
        binding.primaryText.setOnClickListener(this);
        binding.secondaryText.setOnClickListener(this);
        // Width becomes 80% of the screen width; the zero height ratio leaves the height from the
        // style and layout untouched.
        setSizeRatio(0.8f, 0);

    }

    /**
     * Changes only the body text's gravity inside its parent; the cast throws ClassCastException
     * if the layout puts that text in anything other than a LinearLayout.
     */
    public void alignContentLeft() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.contentText.getLayoutParams();
        layoutParams.gravity = Gravity.LEFT;
        binding.contentText.setLayoutParams(layoutParams);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: the cancel id runs the cancel listener and the ok id runs the
        // confirm listener, and both dismiss whether or not a listener is set. Any other id does
        // nothing.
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
     * Plain holder for the title, button texts and body text read by the bound layout; any field
     * may be null.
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

    /**
     * Builds a CommonDialog whose left button is the negative one and right button the positive
     * one; each listener gets the dialog and DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    public static class Builder {
        private final Context context;
        private String content;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Same as setContent: both write one field, so whichever is called last wins.
         */
        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call, with the negative text on the left and the positive
         * text on the right, and passes no title. The lambdas read the builder's listener fields
         * at click time, not at creation, so builder changes made after create() still reach that
         * dialog.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context, content, negativeText, positiveText);
            dialog.setCancelListener(() -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            dialog.setConfirmListener(() -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }

}
