/*
 * Callback contract that receives an analytics event name together with its parameter bundle.
 */
package analytics;

import android.os.Bundle;

public interface AnalyticsEventListener {
    void onEvent(String name, Bundle params);
}
