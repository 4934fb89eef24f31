/* Stand-in for the XBanner library (not served): a banner page's model. */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
