/*
 * Shows a single-column OptionsSelector over a list of strings and reports the index the user
 * chose. The constructor keeps the list reference and preconfigures an OptionsSelector.Builder,
 * and the setters adjust that builder. show() builds a new selector, loads the current list into
 * it and reattaches the stored result listener. Settings therefore apply from the next show().
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

public class OptionPicker {

    private List<String> options;
    private OptionsSelector.Builder builder;
    private OptionsSelector picker;
    private OnResultListener resultListener;

    public OptionPicker(Context context, List<String> data, final OnOptionClickListener listener) {
        options = data;
        // Only the first column index reaches the caller; option2 and options3 are dropped.
        buildPicker(context, (options1, option2, options3, v) -> listener.onOptionClick(options1, v));
    }

    private void buildPicker(Context context, final OptionsSelector.OnSelectListener listener) {
        builder = new OptionsSelector.Builder(context, listener)
                .setButtonTextSize(18)
                .setTitleSize(20)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFF0098A7)
                .setCancelColor(Color.GRAY)
                .setContentTextSize(18)
                .setLabels("", "", "")
                .setLabelCentered(false)
                .setLinkage(false, false, false)
                .setSelectOptions(1, 1, 1)
                .setCyclic(true)
                .setTitleBackgroundColor(Color.WHITE)
                .setBackgroundColor(Color.WHITE)
                .setDialogMode(false)
        ;
    }

    /**
     * Selects the first entry equal to val. Null or empty input, or a value not in the list,
     * leaves the selection as it was. For example, with [A, B, C] and "B", the builder gets index
     * 1.
     */
    public void setSelectedOption(String val) {
        if (TextUtils.isEmpty(val)) {
            return;
        }
        int len = options.size();
        for (int i = 0; i < len; i++) {
            if (val.equals(options.get(i))) {
                builder.setSelectOption(i);
                break;
            }
        }
    }

    public void setCyclic(boolean cyclic) {
        builder.setCyclic(cyclic);
    }

    public void setCancelText(String text) {
        builder.setCancelText(text);
    }

    public void setSubmitText(String text) {
        builder.setSubmitText(text);
    }

    public void setOnResultListener(final OnResultListener listener) {
        // Kept for the pickers that later show() calls build, and given to the one already shown.
        resultListener = listener;
        if (picker == null) {
            return;
        }
        // The null check inside the lambda means a null listener leaves a no-op callback instead
        // of failing.
        picker.setResultListener(o -> {
            if (listener != null) {
                listener.onResult(o);
            }
        });
    }

    public void show() {
        picker = builder.build();
        // The list is read at each show(), so changes made to it before then appear.
        picker.setItems(options);
        setOnResultListener(resultListener);
        picker.show();
    }

    public void dismiss() {
        // Before any show() there is no picker to dismiss.
        if (picker != null) {
            picker.dismiss();
        }
    }

    public interface OnResultListener {
        void onResult(Object object);
    }

    public interface OnOptionClickListener {
        void onOptionClick(int index, View v);
    }
}
