package org.bukkit;

/** Stand-in for a block's place. */
public record Location(World world, int x, int y, int z) {
}
