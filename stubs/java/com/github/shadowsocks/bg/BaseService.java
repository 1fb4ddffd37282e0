// Stand-in for the VPN tunnel's service states (a device stand-in): the state codes TunnelService reports, and its mode.
package com.github.shadowsocks.bg;

public final class BaseService {
    public static final int IDLE = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int STOPPING = 3;
    public static final int STOPPED = 4;
    public static final int FORCE_DISCONNECT = 5;

    /**
     * The tunnel is a VpnService (TunnelService); there is no local proxy mode.
     */
    public static boolean usingVpnMode = true;

    private BaseService() {
    }
}
