/*
 * Starts activities for result and turns each reply into a one-shot PublishSubject: start assigns
 * a fresh request code and stores its subject, then onActivityResult removes the matching subject,
 * emits one ResultInfo and completes it.
 */
package com.ralrevia.evcs.base.util

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import io.reactivex.subjects.PublishSubject

/**
 * 使用管道的方式开启另一个activity并且拿到回调结果
 */
class RxOnActivityResultFragment : Fragment() {
    private val mSubjects by lazy { mutableMapOf<Int,PublishSubject<ResultInfo>>() }
    /**
     * The first request code used is 11, because start increments the counter before storing and
     * sending it.
     */
    private var mRequestCodeCounter = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is retained across configuration changes, so pending subjects survive
        // activity recreation.
        retainInstance = true
    }

    /**
     * Request codes with no stored subject are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for ((key, value) in mSubjects) {
            if (requestCode == key) {
                mSubjects.remove(requestCode)
                value.onNext(ResultInfo(resultCode, data))
                value.onComplete()
                return
            }
        }
    }
    fun start(zClass:Class<out Activity>): PublishSubject<ResultInfo> {
        return start(Intent(activity,zClass))
    }
    fun start(intent: Intent) : PublishSubject<ResultInfo>{
        val mSubject = PublishSubject.create<ResultInfo>()
        mSubjects[++mRequestCodeCounter] = mSubject
        startActivityForResult(intent,mRequestCodeCounter)
        return mSubject
    }

}
