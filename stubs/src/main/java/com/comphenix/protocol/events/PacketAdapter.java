package com.comphenix.protocol.events;

import java.util.Arrays;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

/** Stand-in for a packet listener. */
public abstract class PacketAdapter {
    private final Plugin plugin;
    private final PacketType[] types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = types;
    }

    /**
     * Does nothing here, while ProtocolLib's default throws IllegalStateException.
     */
    public void onPacketSending(PacketEvent event) {
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public boolean listensTo(PacketType type) {
        return Arrays.asList(types).contains(type);
    }
}
