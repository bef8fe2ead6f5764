// Stand-in for RongCloud's RongIM kit entry point: no IM server is here, so nothing connects.
// It keeps the ConnectionStatusListener registered with setConnectionStatusListener and the
// current status; logout() moves to DISCONNECTED and tells the listener.
package io.rong.imkit;

import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

public final class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static ConnectionStatusListener listener;
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener l) {
        listener = l;
    }

    public void logout() {
        status = ConnectionStatus.DISCONNECTED;
        ConnectionStatusListener l = listener;
        if (l != null) l.onChanged(status);
    }
}
