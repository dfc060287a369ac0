package org.bukkit.command;

/** Stand-in for a command's code. */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
