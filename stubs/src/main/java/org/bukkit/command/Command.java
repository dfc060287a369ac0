package org.bukkit.command;

/** Stand-in for a command. */
public abstract class Command {
}
