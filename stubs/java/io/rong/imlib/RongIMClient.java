// Stand-in for RongCloud's RongIMClient: no IM server is here. It only carries the
// connection-status listener type the app implements (utils.ConnectionStatusListener);
// ConnectionStatus is nested inside the listener so implementers can name it unqualified.
package io.rong.imlib;

public final class RongIMClient {
    private RongIMClient() {
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            NETWORK_UNAVAILABLE,
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
