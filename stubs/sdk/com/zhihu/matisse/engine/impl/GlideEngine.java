/* Stand-in for the Matisse image picker (not served): the Glide thumbnail loader; the stand-in shows no thumbnails. */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
