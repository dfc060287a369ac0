package org.bukkit.event;

/** Stand-in for a cancellable event. */
public interface Cancellable {
    boolean isCancelled();
}
