/* Stand-in for the Baidu navigation SDK's BaiduNaviManager: init reports start, auth OK and success on the main thread
   (failure without a storage path); launchNavigator jumps to the navigator once inited with two or more nodes (stubs/, not the real SDK). */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    public void init(Activity activity, final String sdcardPath, String appFolderName, final NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, Object ttsStateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.initStart();
                if (sdcardPath == null) {
                    if (listener != null) listener.initFailed();
                    return;
                }
                // Always reports status 0 with an empty message in this stub, whereas the SDK
                // checks the app's key.
                if (listener != null) listener.onAuthResult(0, "");
                inited = true;
                if (listener != null) listener.initSuccess();
            }
        });
    }

    public void launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean realNavi,
                                final RoutePlanListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                // No route is planned and no navigation screen opens in this stub, and preference
                // and realNavi are ignored.
                if (inited && nodes != null && nodes.size() >= 2) listener.onJumpToNavigator();
                else listener.onRoutePlanFailed();
            }
        });
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }
}
