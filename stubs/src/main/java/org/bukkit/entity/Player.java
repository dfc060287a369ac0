package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;

/** Stand-in for the one player, Steve, who keeps and prints all he is sent. */
public class Player implements CommandSender {
    private final UUID id = UUID.randomUUID();
    private final List<String> received = new ArrayList<>();
    private World world;

    public UUID getUniqueId() {
        return id;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public boolean isOnline() {
        return true;
    }

    public boolean hasPermission(String permission) {
        // Always false; Bukkit checks granted permissions and op status.
        return false;
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println("Steve <- " + message);
    }

    public void sendBlockChange(Location at, BlockData data) {
        // Records a text line where Bukkit sends a block-change packet.
        sendMessage(at.world().getName() + " " + at.x() + " " + at.y() + " " + at.z() + " " + data.material());
    }

    public List<String> getReceived() {
        return received;
    }
}
