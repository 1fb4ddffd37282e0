// Stand-in for the VPN tunnel's server profile (a device stand-in: the tunnel's native part can't be had): the server a tunnel is started with.
package com.github.shadowsocks.database;

public class Profile {
    public String host = "";
    public int remotePort;
    public String password = "";
    public String method = "";
    public String route = "all";
}
