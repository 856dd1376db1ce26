/* Stand-in for the Baidu navigation SDK's BNOuterLogUtil: keeps the log switch (stubs/, not the real SDK). */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
    /**
     * Only stored in this stub, while the SDK switches its logging.
     */
    static boolean logSwitcher;

    public static void setLogSwitcher(boolean on) {
        logSwitcher = on;
    }
}
