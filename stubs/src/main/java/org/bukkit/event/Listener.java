package org.bukkit.event;

/** Stand-in for a holder of event handlers. */
public interface Listener {
}
