package com.ralrevia.evcs.data.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrevia.evcs.ui.view.SiteInfoFloatingView;

public class MainViewModel extends ViewModel {

    private MutableLiveData<SiteInfoFloatingView.OpenStatusEnum> siteInfoData;

    public MutableLiveData<SiteInfoFloatingView.OpenStatusEnum> getSiteInfoData() {
        // Created lazily on first call; later calls return the same instance, so every observer
        // shares one stream. Not synchronized.
        if (siteInfoData == null) {
            siteInfoData = new MutableLiveData<>();
        }
        return siteInfoData;
    }
}
