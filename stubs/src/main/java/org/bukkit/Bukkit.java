package org.bukkit;

/** Stand-in for Bukkit's gate to the server, which is its plugin manager and scheduler. */
public final class Bukkit {
    static Server server;

    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }
}
