// Host app stand-in: the host's in-process broadcast bus; receivers hear matching intents on the main thread.
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionManager {
    private static final Map<BroadcastReceiver, IntentFilter> RECEIVERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        RECEIVERS.put(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        MAIN.post(() -> {
            for (Map.Entry<BroadcastReceiver, IntentFilter> entry : RECEIVERS.entrySet()) {
                if (entry.getValue().hasAction(intent.getAction()) && RECEIVERS.containsKey(entry.getKey())) {
                    entry.getKey().onReceive(PluginRely.getAppContext(), intent);
                }
            }
        });
    }
}
