/*
 * Maps a tagged root view to the binding class for its layout. getDataBinder reads the view's
 * String tag, picks the binding type for that tag, and builds it only when the caller's layoutId
 * names the same layout. getLayoutId answers the reverse question, from a tag to its layout
 * resource. The two switches list the same sixteen tags, so a layout added to one must be added to
 * the other. The overload taking several views and convertBrIdToString answer only trivially.
 */
package android.databinding;

import android.view.View;

import com.ralrevia.evcs.R;
import com.ralrevia.evcs.databinding.ItemSiteImgBinding;

import com.ralrevia.evcs.databinding.ActivitySettingsBinding;

import unnamed.AlertDialogBinding;
import unnamed.CommonDialogBinding;
import unnamed.EditDialogBinding;
import unnamed.FragmentMyBinding;
import unnamed.ItemChargerHeadBinding;
import unnamed.ItemSiteListBinding;
import unnamed.LayoutSiteCurrentPriceBinding;
import unnamed.MapNavigationItemBinding;
import unnamed.QrCodeBinding;
import unnamed.SiteListBinding;
import unnamed.TitleBarBinding;
import unnamed.ViewRefreshRecyclerviewBinding;
import unnamed.ViewSearchBinding;
import unnamed.WaitChargingBinding;

/**
 * Supplied by the app for data binding library 1.3.x, which instantiates it: one branch per layout
 * written in the processed binding form (root tag layout/NAME_0).
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Example: a view tagged "layout/dialog_alert_0" with layoutId R.layout.dialog_alert yields an
     * AlertDialogBinding. The same view with R.layout.dialog_common yields null rather than a
     * binding built over the wrong layout.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        Object tag = view.getTag();
        // An untagged view has a null tag, which fails instanceof. It returns null without an
        // exception, as does a view tagged with a non-String object.
        if (!(tag instanceof String)) {
            return null;
        }
        switch ((String) tag) {
            case "layout/view_title_bar_0":
                return layoutId == R.layout.view_title_bar ? new TitleBarBinding(bindingComponent, view) : null;
            case "layout/dialog_common_0":
                return layoutId == R.layout.dialog_common ? new CommonDialogBinding(bindingComponent, view) : null;
            case "layout/dialog_alert_0":
                return layoutId == R.layout.dialog_alert ? new AlertDialogBinding(bindingComponent, view) : null;
            case "layout/dialog_edit_common_0":
                return layoutId == R.layout.dialog_edit_common ? new EditDialogBinding(bindingComponent, view) : null;
            case "layout/fragment_my_0":
                return layoutId == R.layout.fragment_my ? new FragmentMyBinding(bindingComponent, view) : null;
            case "layout/item_charger_head_0":
                return layoutId == R.layout.item_charger_head ? new ItemChargerHeadBinding(bindingComponent, view) : null;
            case "layout/item_map_navigation_0":
                return layoutId == R.layout.item_map_navigation ? new MapNavigationItemBinding(bindingComponent, view) : null;
            case "layout/view_search_0":
                return layoutId == R.layout.view_search ? new ViewSearchBinding(bindingComponent, view) : null;
            case "layout/view_refresh_recyclerview_0":
                return layoutId == R.layout.view_refresh_recyclerview ? new ViewRefreshRecyclerviewBinding(bindingComponent, view) : null;
            case "layout/item_site_img_0":
                return layoutId == R.layout.item_site_img ? new ItemSiteImgBinding(bindingComponent, view) : null;
            case "layout/item_site_list_0":
                return layoutId == R.layout.item_site_list ? new ItemSiteListBinding(bindingComponent, view) : null;
            case "layout/layout_site_current_price_0":
                return layoutId == R.layout.layout_site_current_price ? new LayoutSiteCurrentPriceBinding(bindingComponent, view) : null;
            case "layout/activity_settings_0":
                return layoutId == R.layout.activity_settings ? new ActivitySettingsBinding(bindingComponent, view) : null;
            case "layout/activity_qr_code_0":
                return layoutId == R.layout.activity_qr_code ? new QrCodeBinding(bindingComponent, view) : null;
            case "layout/activity_wait_charging_0":
                return layoutId == R.layout.activity_wait_charging ? new WaitChargingBinding(bindingComponent, view) : null;
            case "layout/activity_site_list_0":
                return layoutId == R.layout.activity_site_list ? new SiteListBinding(bindingComponent, view) : null;
            // Any tag not listed here gets no binding, including a tag that differs only in its
            // suffix.
            default:
                return null;
        }
    }

    /**
     * Always returns null, so a layout inflated as several root views gets no binding from this
     * mapper.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0, never a valid resource id, both for a null tag and for any tag outside the list.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/view_title_bar_0":
                return R.layout.view_title_bar;
            case "layout/dialog_common_0":
                return R.layout.dialog_common;
            case "layout/dialog_alert_0":
                return R.layout.dialog_alert;
            case "layout/dialog_edit_common_0":
                return R.layout.dialog_edit_common;
            case "layout/fragment_my_0":
                return R.layout.fragment_my;
            case "layout/item_charger_head_0":
                return R.layout.item_charger_head;
            case "layout/item_map_navigation_0":
                return R.layout.item_map_navigation;
            case "layout/view_search_0":
                return R.layout.view_search;
            case "layout/view_refresh_recyclerview_0":
                return R.layout.view_refresh_recyclerview;
            case "layout/item_site_img_0":
                return R.layout.item_site_img;
            case "layout/item_site_list_0":
                return R.layout.item_site_list;
            case "layout/layout_site_current_price_0":
                return R.layout.layout_site_current_price;
            case "layout/activity_settings_0":
                return R.layout.activity_settings;
            case "layout/activity_qr_code_0":
                return R.layout.activity_qr_code;
            case "layout/activity_wait_charging_0":
                return R.layout.activity_wait_charging;
            case "layout/activity_site_list_0":
                return R.layout.activity_site_list;
            default:
                return 0;
        }
    }

    /**
     * BR id 0 is the data binding library's "_all" entry. No other id has a name here.
     */
    String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
