package org.bukkit;

import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's block types. */
public enum Material {
    AIR, STONE, DEEPSLATE, NETHERRACK, END_STONE, CHEST,
    DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE,
    GOLD_ORE, DEEPSLATE_GOLD_ORE, IRON_ORE, DEEPSLATE_IRON_ORE,
    COAL_ORE, DEEPSLATE_COAL_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE,
    REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE,
    ANCIENT_DEBRIS, NETHER_GOLD_ORE, NETHER_QUARTZ_ORE;

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isOccluding() {
        return this != AIR && this != CHEST;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}
