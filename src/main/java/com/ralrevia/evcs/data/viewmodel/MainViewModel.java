/*
 * Holds one lazily created LiveData for the site info floating view's open status, so every caller
 * observes the same instance.
 */
package com.ralrevia.evcs.data.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ralrevia.evcs.ui.view.SiteInfoFloatingView;

public class MainViewModel extends ViewModel {

    private MutableLiveData<SiteInfoFloatingView.OpenStatusEnum> siteInfoData;

    public MutableLiveData<SiteInfoFloatingView.OpenStatusEnum> getSiteInfoFloatingViewStatus() {
        // Created only on first request, so later calls return the instance existing observers
        // already watch.
        if (siteInfoData == null) {
            siteInfoData = new MutableLiveData<>();
        }
        return siteInfoData;
    }
}
