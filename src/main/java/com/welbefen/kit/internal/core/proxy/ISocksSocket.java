package com.welbefen.kit.internal.core.proxy;

import java.net.Socket;

/** Supplies a socket through the VPN's socks tunnel. */
public interface ISocksSocket {

    Socket getSocksSocket() throws Exception;
}
