/*
 * One process-wide MutableLiveData of strings, created lazily when getInstance first loads the
 * holder class; the private constructor prevents any other instance.
 */
package com.renlelia.liantao.module.withdrawal;

import android.arch.lifecycle.MutableLiveData;

public class StatusLiveData extends MutableLiveData<String> {

    private StatusLiveData(){}

    private static class Holder{
        public static final StatusLiveData INSTANCE = new StatusLiveData();
    }

    public static StatusLiveData getInstance(){
        return Holder.INSTANCE;
    }
}
