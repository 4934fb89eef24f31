package android.databinding;

import android.view.View;

import com.ralrevia.evcs.R;

import unnamed.CommonDialogBinding;
import unnamed.TitleBarBinding;

/**
 * Supplied by the app for data binding library 1.3.x, which instantiates it: one branch per layout
 * written in the processed binding form (root tag layout/NAME_0).
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.view_title_bar && "layout/view_title_bar_0".equals(tag)) {
            return new TitleBarBinding(bindingComponent, view);
        }
        if (layoutId == R.layout.dialog_common && "layout/dialog_common_0".equals(tag)) {
            return new CommonDialogBinding(bindingComponent, view);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/view_title_bar_0".equals(tag)) {
            return R.layout.view_title_bar;
        }
        if ("layout/dialog_common_0".equals(tag)) {
            return R.layout.dialog_common;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
