package org.bukkit.event;

/** Stand-in for handler priorities. */
public enum EventPriority { NORMAL, MONITOR }
