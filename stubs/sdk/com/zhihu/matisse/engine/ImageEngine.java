/* Stand-in for the Matisse image picker (not served): what loads the picker's thumbnails; the stand-in shows none. */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
