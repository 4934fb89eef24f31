/*
 * Adapts DatePicker2.OnResultListener to SelectorResultListener, passing each result object to the
 * wrapped listener unchanged; DatePicker2.show() uses it only when a result listener was set.
 */
package unnamed;

final class ResultListenerAdapter implements SelectorResultListener {
    private final DatePicker2.OnResultListener listener;

    private ResultListenerAdapter(DatePicker2.OnResultListener listener) {
        this.listener = listener;
    }

    static SelectorResultListener of(DatePicker2.OnResultListener onResultListener) {
        return new ResultListenerAdapter(onResultListener);
    }

    @Override
    public void onResult(Object object) {
        listener.onResult(object);
    }
}
