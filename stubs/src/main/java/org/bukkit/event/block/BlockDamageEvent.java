package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Stand-in for a player starting to dig a block. */
public class BlockDamageEvent extends BlockEvent {
    public BlockDamageEvent(Player player, Block block) {
        super(player, block);
    }
}
