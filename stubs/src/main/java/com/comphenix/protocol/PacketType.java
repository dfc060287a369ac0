package com.comphenix.protocol;

/** Stand-in for ProtocolLib's packet types. */
public class PacketType {
    public static class Play {
        public static class Server {
            public static final PacketType MAP_CHUNK = new PacketType();
        }
    }
}
