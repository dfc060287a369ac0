package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Stand-in for ProtocolLib's manager: hands packets to their listeners. */
public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    /**
     * Only calls matching listeners; unlike ProtocolLib, nothing is sent to the player.
     */
    public void sendServerPacket(Player player, PacketContainer packet) {
        for (PacketAdapter listener : listeners) {
            if (listener.listensTo(packet.getType())) listener.onPacketSending(new PacketEvent(player, packet));
        }
    }
}
