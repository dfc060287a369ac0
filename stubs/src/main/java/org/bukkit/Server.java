package org.bukkit;

import static java.lang.Integer.parseInt;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for a Minecraft server with one player, Steve, and a console. */
public class Server implements CommandSender {
    private record Handler(Plugin plugin, Listener listener, Method method) {
    }

    private final File pluginsFolder;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Player steve = new Player();
    private final List<String> received = new ArrayList<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
        enable(new ProtocolLibrary(), new PluginDescriptionFile(Map.of("name", "ProtocolLib", "version", "5.4.0")));
    }

    /** Loads and enables the plug-in of plugin.yml on the class path. */
    public Plugin load() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        for (String name : description.getCommands()) {
            commands.put(name, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        // Enables the plug-in at once; there is no onLoad step before it, as there is in Bukkit.
        enable(plugin, description);
        return plugin;
    }

    private void enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(description, new File(pluginsFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        enablePlugin(plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(plugins.get(name));
    }

    public void enablePlugin(Plugin plugin) {
        if (enabled.add(plugin)) plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        if (!enabled.remove(plugin)) return;
        plugin.onDisable();
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(plugin, listener, method));
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order and their priority is never read, unlike Bukkit,
        // which runs them from the lowest priority up to MONITOR.
        for (Handler handler : handlers) {
            Method method = handler.method();
            boolean skipped = event instanceof Cancellable cancellable && cancellable.isCancelled()
                && method.getAnnotation(EventHandler.class).ignoreCancelled();
            if (skipped || !method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The one thread is the main thread: a task runs at once. */
    public void runTask(Plugin plugin, Runnable task) {
        // Bukkit instead queues the task for the next tick and returns a BukkitTask, so here its
        // effects are visible before runTask returns.
        task.run();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Player getPlayer() {
        return steve;
    }

    private Player steveIn(String world) {
        steve.setWorld(getWorld(world));
        return steve;
    }

    private Block blockAt(String[] words) {
        return getWorld(words[1]).getBlockAt(parseInt(words[2]), parseInt(words[3]), parseInt(words[4]));
    }

    public void sendMessage(String message) {
        received.add(message);
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public List<String> getReceived() {
        return received;
    }

    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "block" -> blockAt(words).setType(Material.valueOf(words[5]));
            case "chunk" -> {
                PacketContainer packet = new PacketContainer(PacketType.Play.Server.MAP_CHUNK);
                packet.getIntegers().write(0, parseInt(words[2])).write(1, parseInt(words[3]));
                ProtocolLibrary.getProtocolManager().sendServerPacket(steveIn(words[1]), packet);
            }
            case "damage" -> callEvent(new BlockDamageEvent(steveIn(words[1]), blockAt(words)));
            case "break" -> callEvent(new BlockBreakEvent(steveIn(words[1]), blockAt(words)));
            case "quit" -> callEvent(new PlayerQuitEvent(steve));
            default -> dispatchCommand(line.startsWith("/") ? steve : this, line.replaceFirst("^/", ""));
        }
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        Plugin plugin = server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.console(line);
        }
        server.disablePlugin(plugin);
    }
}
