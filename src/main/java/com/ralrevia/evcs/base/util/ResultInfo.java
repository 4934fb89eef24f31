/*
 * Immutable pair of a result code and an optional Intent. component1 and component2 let Kotlin
 * destructure it as (code, data).
 */
package com.ralrevia.evcs.base.util;

import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * startActivityForResult 的返回：resultCode 和 data
 */
public class ResultInfo {
    private final int resultCode;
    @Nullable
    private final Intent data;

    public ResultInfo(int resultCode, @Nullable Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Null when the finished activity returned no data Intent.
     */
    @Nullable
    public Intent getData() {
        return data;
    }

    public int component1() {
        return resultCode;
    }

    @Nullable
    public Intent component2() {
        return data;
    }
}
