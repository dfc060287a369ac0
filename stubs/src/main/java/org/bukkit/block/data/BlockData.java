package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for a block's state. */
public record BlockData(Material material) {
}
