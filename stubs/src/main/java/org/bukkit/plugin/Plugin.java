package org.bukkit.plugin;

/** Stand-in for a plug-in. */
public interface Plugin {
    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
