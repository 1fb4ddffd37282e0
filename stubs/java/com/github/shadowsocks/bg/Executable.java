// Stand-in for the VPN tunnel's native executables (a device stand-in): TunnelService starts no native process, so there is none to kill.
package com.github.shadowsocks.bg;

public final class Executable {
    private Executable() {
    }

    public static void killAll() {
    }
}
