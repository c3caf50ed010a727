// Stand-in for the P2P tunnel SDK (com.tutk.IOTC), a native library that no package registry serves
// and that would reach public relay servers: only the members RemoteActivity calls, in pure Java.
// Which UID reaches which box is a System property: p2p.<UID> = 127.0.0.1:<port> (the box stand-in's
// port; only 127.0.0.1 or localhost is accepted). Optional p2p.<UID>.pwd = the password the auth block
// must carry. Connect returns a session id >= 0 when the UID is mapped and its box accepts a TCP
// connection; otherwise -30011 (UID unknown, which RemoteActivity reports as a plain failure), -30014
// (box not reachable) or -30008 (wrong password: RemoteActivity's "error").
// PortMapping listens on 127.0.0.1:<local port> and forwards bytes both ways to the mapped box (the
// remote port the app asks for, 80, is the box's own; the stand-in forwards to the property's port);
// a busy local port gives -30002, so the caller's loop over 8080..8090 tries the next one.
package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PTunnelAPIs {

    private static final int TUNNEL_ER_BIND_LOCAL_SERVICE = -30002;
    private static final int TUNNEL_ER_AUTH_FAILED = -30008;
    private static final int TUNNEL_ER_INVALID_SID = -30010;
    private static final int TUNNEL_ER_UID_UNLICENSE = -30011;
    private static final int TUNNEL_ER_DEVICE_NOT_ONLINE = -30014;

    /** What the SDK reports back to the app; this stand-in never calls it. */
    public interface IP2PTunnelCallback {
        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object);

        void onTunnelStatusChanged(int nErrCode, int nSID);
    }

    private final IP2PTunnelCallback callback;
    // The SDK's agent is one per process (native state), whichever object the calls go through:
    // a screen opened later disconnects the tunnel that an earlier one connected.
    private static final Object LOCK = new Object();
    private static int nextSid;
    /** Session id to the box address "127.0.0.1:<port>". */
    private static final Map<Integer, InetSocketAddress> sessions = new HashMap<>();
    /** Mapping index to its listener; index = position, closed ones are left null. */
    private static final List<Mapping> mappings = new ArrayList<>();

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public int P2PTunnelAgentInitialize(int nMaxConnection) {
        return 0;
    }

    public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authDataLength, int[] pnErrFromDeviceCB) {
        String address = System.getProperty("p2p." + uid);
        int colon = address == null ? -1 : address.lastIndexOf(':');
        String host = colon < 0 ? "" : address.substring(0, colon).trim();
        if (!host.equals("127.0.0.1") && !host.equals("localhost")) {
            return TUNNEL_ER_UID_UNLICENSE;
        }
        InetSocketAddress box;
        try {
            box = new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.parseInt(address.substring(colon + 1).trim()));
        } catch (Exception e) {
            return TUNNEL_ER_UID_UNLICENSE;
        }
        String expected = System.getProperty("p2p." + uid + ".pwd");
        if (expected != null) {
            // auth block: user name char[64], password char[64], each NUL-padded
            String auth = new String(authData, 0, Math.min(authDataLength, authData.length), StandardCharsets.UTF_8);
            String pwd = auth.length() > 64 ? auth.substring(64).replace("\0", "") : "";
            if (!pwd.equals(expected)) {
                return TUNNEL_ER_AUTH_FAILED;
            }
        }
        try (Socket probe = new Socket()) {
            probe.connect(box, 2000);
        } catch (IOException e) {
            return TUNNEL_ER_DEVICE_NOT_ONLINE;
        }
        synchronized (LOCK) {
            int sid = nextSid++;
            sessions.put(sid, box);
            return sid;
        }
    }

    public int P2PTunnelAgent_PortMapping(int nSID, int nLocalPort, int nRemotePort) {
        synchronized (LOCK) {
            InetSocketAddress box = sessions.get(nSID);
            if (box == null) {
                return TUNNEL_ER_INVALID_SID;
            }
            ServerSocket listener;
            try {
                listener = new ServerSocket();
                listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), nLocalPort));
            } catch (IOException e) {
                return TUNNEL_ER_BIND_LOCAL_SERVICE;
            }
            Mapping mapping = new Mapping(nSID, listener, box);
            mappings.add(mapping);
            mapping.start();
            return mappings.size() - 1;
        }
    }

    public void P2PTunnelAgent_StopPortMapping(int nMapIndex) {
        synchronized (LOCK) {
            if (nMapIndex >= 0 && nMapIndex < mappings.size() && mappings.get(nMapIndex) != null) {
                mappings.get(nMapIndex).close();
                mappings.set(nMapIndex, null);
            }
        }
    }

    public int P2PTunnelAgent_Disconnect(int nSID) {
        synchronized (LOCK) {
            if (sessions.remove(nSID) == null) {
                return TUNNEL_ER_INVALID_SID;
            }
            for (int i = 0; i < mappings.size(); i++) {
                if (mappings.get(i) != null && mappings.get(i).sid == nSID) {
                    P2PTunnelAgent_StopPortMapping(i);
                }
            }
            return 0;
        }
    }

    public void P2PTunnelAgentDeInitialize() {
        synchronized (LOCK) {
            for (int i = 0; i < mappings.size(); i++) {
                P2PTunnelAgent_StopPortMapping(i);
            }
            sessions.clear();
        }
    }

    /** One local listener: each accepted connection is piped both ways to the box. */
    private static final class Mapping extends Thread {
        final int sid;
        private final ServerSocket listener;
        private final InetSocketAddress box;
        private final List<Socket> open = new ArrayList<>();

        Mapping(int sid, ServerSocket listener, InetSocketAddress box) {
            super("p2p-map-" + listener.getLocalPort());
            setDaemon(true);
            this.sid = sid;
            this.listener = listener;
            this.box = box;
        }

        @Override
        public void run() {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    Socket remote = new Socket();
                    try {
                        remote.connect(box, 5000);
                    } catch (IOException e) {
                        client.close();
                        continue;
                    }
                    synchronized (open) {
                        open.add(client);
                        open.add(remote);
                    }
                    AtomicInteger ends = new AtomicInteger();
                    pipe(client, remote, ends);
                    pipe(remote, client, ends);
                } catch (IOException e) {
                    // listener closed
                }
            }
        }

        /** Copies one direction; on its end the other side's output is shut, after both ends both close. */
        private void pipe(final Socket from, final Socket to, final AtomicInteger ends) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[16384];
                    boolean clean = false;
                    try {
                        InputStream in = from.getInputStream();
                        OutputStream out = to.getOutputStream();
                        for (int n; (n = in.read(buf)) >= 0; ) {
                            out.write(buf, 0, n);
                            out.flush();
                        }
                        to.shutdownOutput();
                        clean = true;
                    } catch (IOException e) {
                        // a side closed
                    }
                    if (!clean || ends.incrementAndGet() == 2) {
                        closeQuietly(from);
                        closeQuietly(to);
                        synchronized (open) {
                            open.remove(from);
                            open.remove(to);
                        }
                    }
                }
            }, "p2p-pipe");
            t.setDaemon(true);
            t.start();
        }

        void close() {
            closeQuietly(listener);
            synchronized (open) {
                for (Socket s : open) {
                    closeQuietly(s);
                }
                open.clear();
            }
        }

        private static void closeQuietly(java.io.Closeable c) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
