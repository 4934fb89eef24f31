/* Stand-in for the Matisse image picker (not served): where a photo taken from the picker would be saved. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
