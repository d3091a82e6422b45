package ru.pelraro;

import android.content.Context;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.concurrent.Callable;

import ru.pelraro.network.NetworkUtils;

/**
 * Runs an action only while the network is available and its measured quality is at least the
 * one asked for; a quality not measured yet (UNKNOWN) lets it run.
 */
public class ConnectionQualityTaskRunner<T> {

    private final Context mContext;
    private final ConnectionQuality mMinQuality;
    private final Callable<T> mAction;

    private ConnectionQualityTaskRunner(ConnectionQualityTaskBuilder<T> builder) {
        mContext = builder.mContext;
        mMinQuality = builder.mMinQuality;
        mAction = builder.mAction;
    }

    /**
     * The action's result, or null when it did not run.
     */
    public T execute() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return null;
        }
        ConnectionQuality quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
        if (quality != ConnectionQuality.UNKNOWN && quality.compareTo(mMinQuality) < 0) {
            return null;
        }
        try {
            return mAction.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class ConnectionQualityTaskBuilder<T> {

        private final Context mContext;
        private ConnectionQuality mMinQuality;
        private Callable<T> mAction;

        public ConnectionQualityTaskBuilder(Context context) {
            mContext = context;
        }

        public ConnectionQualityTaskBuilder<T> run(ConnectionQuality minQuality, Callable<T> action) {
            mMinQuality = minQuality;
            mAction = action;
            return this;
        }

        public ConnectionQualityTaskRunner<T> build() {
            return new ConnectionQualityTaskRunner<T>(this);
        }
    }
}
