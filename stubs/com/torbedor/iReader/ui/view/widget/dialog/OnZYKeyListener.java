// Host app stand-in: a key pressed while a host dialog shows.
package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.KeyEvent;

public interface OnZYKeyListener {
    boolean onKeyCallback(ZYDialog dialog, int requestCode, KeyEvent event);
}
