/*
 * Sets a LiveData value from any thread: directly on the main thread, posted otherwise.
 */
package app.utils;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public abstract class LiveDataUtils {
    public static <T> void update(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }
}
