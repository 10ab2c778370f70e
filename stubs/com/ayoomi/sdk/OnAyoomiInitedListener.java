/*
 * Stand-in for the Ayoomi SDK's init listener.
 */
package com.ayoomi.sdk;

public interface OnAyoomiInitedListener {
    void onAyoomiInited(AyoomiData ayoomiData);
}
