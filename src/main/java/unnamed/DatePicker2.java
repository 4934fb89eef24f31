/*
 * Wraps a TimeSelector dialog as a date picker. The constructor configures a TimeSelector.Builder
 * with fixed styling and with either year–month or year–month–day–hour columns, and the setters
 * change that builder. Each show() builds a fresh TimeSelector from the builder, so setter calls
 * take effect on the next show(), not on a picker already on screen. The date callback is wrapped
 * by DateSelectListenerAdapter. The optional result callback is wrapped by ResultListenerAdapter
 * and is attached only in show(). dismiss() acts on the last picker built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class DatePicker2 {
    private OnResultListener resultListener;

    private TimeSelector.Builder builder;
    private TimeSelector picker;

    public DatePicker2(Context context, OnDateSelectedListener onDateSelectedListener) {
        this(context, onDateSelectedListener, false);
    }

    public DatePicker2(Context context, OnDateSelectedListener onDateSelectedListener, boolean yearMonthOnly) {
        // 创建时间选择器
        TimeSelector.OnTimeSelectListener listener = DateSelectListenerAdapter.of(onDateSelectedListener);
        builder = new TimeSelector.Builder(context, listener)
                .setCancelColor(Color.GRAY)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setLabelCentered(false)
                .setContentTextSize(18)
                .setButtonTextSize(15)
                .setOutsideCancelable(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFF0098A7)
                .setTitleBackgroundColor(Color.WHITE)
                .setBackgroundColor(Color.WHITE)
        ;
        if (yearMonthOnly) {
            // The six flags follow the same order as the setLabels parameters, year through
            // second, so only the year and month columns appear.
            builder.setVisibleFields(new boolean[]{true, true, false, false, false, false});
            builder.setLabels("", "", "", "", "", "");
        } else {
            builder.setVisibleFields(new boolean[]{true, true, true, true, false, false});
            builder.setLabels("年", "月", "日", "时", "", "");
        }
    }

    public void setLabels(String year, String month, String day, String hour, String minute, String second) {
        builder.setLabels(year, month, day, hour, minute, second);
    }

    public void setCancelText(String text) {
        builder.setCancelText(text);
    }

    public void setSubmitText(String text) {
        builder.setSubmitText(text);
    }

    public void setRange(Calendar start, Calendar end) {
        builder.setRange(start, end);
    }

    /**
     * The lower bound is now minus 50 years: called in year Y, the range runs from the same day in
     * year Y-50 up to max.
     */
    public void setMaxDate(Calendar max) {
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -50);
        builder.setRange(min, max);
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.resultListener = onResultListener;
    }

    public void setDate(Calendar calendar) {
        builder.setDate(calendar);
    }

    public void show() {
        picker = builder.build();
        // A listener set after this call does not reach the picker now being shown.
        if (resultListener != null) {
            picker.setResultListener(ResultListenerAdapter.of(resultListener));
        }
        picker.show();
    }

    public void dismiss() {
        if (picker != null) {
            picker.dismiss();
        }
    }

    public interface OnResultListener {
        void onResult(Object object);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date, View v);
    }
}
