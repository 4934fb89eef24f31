/*
 * Adapts DatePicker2.OnDateSelectedListener to TimeSelector.OnTimeSelectListener by passing each
 * selected Date and View through unchanged. The wrapped listener must be non-null, or the callback
 * throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import java.util.Date;

final class DateSelectListenerAdapter implements TimeSelector.OnTimeSelectListener {
    private final DatePicker2.OnDateSelectedListener dateListener;

    private DateSelectListenerAdapter(DatePicker2.OnDateSelectedListener dateListener) {
        this.dateListener = dateListener;
    }

    static TimeSelector.OnTimeSelectListener of(DatePicker2.OnDateSelectedListener onDateSelectedListener) {
        return new DateSelectListenerAdapter(onDateSelectedListener);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        dateListener.onDateSelected(date, v);

    }
}
