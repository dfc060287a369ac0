package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the ProtocolLib plug-in and its gate to the protocol manager. */
public class ProtocolLibrary extends JavaPlugin {
    private final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return ((ProtocolLibrary) Bukkit.getPluginManager().getPlugin("ProtocolLib")).manager;
    }
}
