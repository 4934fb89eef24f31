/* Stand-in for the Matisse image picker (not served): the image types the app lets it offer. */
package com.zhihu.matisse;

public enum MimeType {
    JPEG,
    PNG,
    BMP
}
