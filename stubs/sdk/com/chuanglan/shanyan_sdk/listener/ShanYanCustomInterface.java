/* Stand-in for the ShanYan one-tap login SDK (not served): a click on a custom view of the auth page. */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
