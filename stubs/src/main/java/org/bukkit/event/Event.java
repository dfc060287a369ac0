package org.bukkit.event;

/** Stand-in for an event handed to listeners. */
public abstract class Event {
}
