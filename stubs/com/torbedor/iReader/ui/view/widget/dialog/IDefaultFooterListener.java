// Host app stand-in: a dialog's button events (11 confirm, 12 cancel).
package com.torbedor.iReader.ui.view.widget.dialog;

public interface IDefaultFooterListener {
    void onEvent(int event, Object data);
}
