// Host app stand-in: a receiver on the host's in-process broadcast bus (ActionManager).
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

public class ActionObservable {
    public abstract static class ActionReceiver extends BroadcastReceiver {
    }
}
