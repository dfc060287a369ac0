package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

/** Stand-in for a plug-in's plugin.yml. */
public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        return (String) yml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return (String) yml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        // A missing commands key throws here, while Bukkit gives an empty map.
        return ((Map<String, Object>) yml.get("commands")).keySet();
    }
}
