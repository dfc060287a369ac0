/*
 * Hides chosen block types from each player by sending them fake replacement blocks. When
 * ProtocolLib reports a chunk packet going to a player, a task on the next server tick walks every
 * block of that chunk. For each hidden-type block that occludes and is boxed in on all six sides
 * by occluding blocks, it sends that player a fake block change. Damaging or breaking a block
 * reveals hidden-type blocks nearby by resending their real data and recording them in a
 * per-player set, which later chunk passes skip. That set is dropped on quit, reload and disable.
 */
package Invv.antyxray;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * AntiXrayPlugin – ukrywa wybrane bloki przed graczami, podmieniając je na bloki zastępcze.
 *
 * Zależności:
 *   - ProtocolLib (WYMAGANE!)
 */
public class AntiXrayPlugin extends JavaPlugin implements Listener {

    /**
     * Stays null when onEnable returns early because ProtocolLib is absent, which is why onDisable
     * checks it before use.
     */
    private ProtocolManager protocolManager;

    // ─── Ustawienia ───────────────────────────────────────────────────────────

    private final Set<Material> hiddenBlocks    = new HashSet<>();
    /**
     * Read only by engine mode 2; hiddenBlocks is read by every chunk pass and reveal.
     */
    private final Set<Material> obfuscateWith   = new HashSet<>();

    /** Wskazuje które bloki każdy gracz widzi oryginalnie */
    private final Map<UUID, Set<BlockLocation>> playerExposedBlocks = new ConcurrentHashMap<>();

    /**
     * Flipped by the toggle command and checked at the entry of the packet and event handlers;
     * tasks already scheduled by the packet listener do not check it again.
     */
    private boolean pluginEnabled;
    /**
     * Mode 1 chooses the fake block by dimension and height; any other value, including config
     * values outside 1 and 2, takes the random branch.
     */
    private int     engineMode;
    private boolean updateOnDamage;
    /**
     * Half-width of the reveal cube: r = 2 covers 5 × 5 × 5 = 125 positions around the touched
     * block.
     */
    private int     updateRadius;

    // ─── Cykl życia ───────────────────────────────────────────────────────────

    @Override
    public void onEnable() {
        // The plugin disables itself and returns before touching any ProtocolLib class, so no
        // listener, packet hook or command is registered.
        if (!Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            getLogger().severe("ProtocolLib nie znaleziony! Plugin zostanie wyłączony.");
            getLogger().severe("Pobierz ProtocolLib 5.4.0-SNAPSHOT z: " +
                "https://github.com/dmulloy2/ProtocolLib/releases");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }

        this.protocolManager = ProtocolLibrary.getProtocolManager();

        saveDefaultConfig();
        // Must run before the listeners below are registered, since they read the fields it fills;
        // saveDefaultConfig only writes the bundled file when none exists yet.
        loadConfiguration();

        Bukkit.getPluginManager().registerEvents(this, this);
        registerPacketListener();
        registerCommand();

        getLogger().info("AntiXray v3.2 aktywny! (ProtocolLib " +
            Bukkit.getPluginManager().getPlugin("ProtocolLib").getDescription().getVersion() + ")");
        getLogger().info("Tryb silnika: " + engineMode + " | Ukryte bloki: " + hiddenBlocks.size());
    }

    @Override
    public void onDisable() {
        if (protocolManager != null) {
            protocolManager.removePacketListeners(this);
        }
        playerExposedBlocks.clear();
        getLogger().info("AntiXray wyłączony.");
    }

    // ─── Konfiguracja ─────────────────────────────────────────────────────────

    private void loadConfiguration() {
        FileConfiguration config = getConfig();

        // Each key falls back to the given default when it is missing from the file.
        this.pluginEnabled  = config.getBoolean("enabled", true);
        this.engineMode     = config.getInt("engine-mode", 1);
        this.updateOnDamage = config.getBoolean("update-on-damage", true);
        this.updateRadius   = config.getInt("update-radius", 2);

        hiddenBlocks.clear();
        List<String> hiddenList = config.getStringList("hidden-blocks");
        // A missing or empty list falls back to the built-in ores, so the config cannot make the
        // set empty.
        if (hiddenList.isEmpty()) {
            hiddenList = Arrays.asList(
                "DIAMOND_ORE", "DEEPSLATE_DIAMOND_ORE",
                "EMERALD_ORE", "DEEPSLATE_EMERALD_ORE",
                "GOLD_ORE", "DEEPSLATE_GOLD_ORE",
                "IRON_ORE", "DEEPSLATE_IRON_ORE",
                "COAL_ORE", "DEEPSLATE_COAL_ORE",
                "LAPIS_ORE", "DEEPSLATE_LAPIS_ORE",
                "REDSTONE_ORE", "DEEPSLATE_REDSTONE_ORE",
                "COPPER_ORE", "DEEPSLATE_COPPER_ORE",
                "ANCIENT_DEBRIS", "NETHER_GOLD_ORE", "NETHER_QUARTZ_ORE"
            );
        }
        for (String name : hiddenList) {
            // Unknown names are logged and skipped; repeated names collapse in the set.
            parseMaterial(name).ifPresent(hiddenBlocks::add);
        }

        obfuscateWith.clear();
        List<String> obfList = config.getStringList("obfuscate-with");
        if (obfList.isEmpty()) {
            // If every configured name is unknown the set stays empty, and mode 2 then always
            // returns STONE.
            obfList = Arrays.asList("STONE", "DEEPSLATE", "NETHERRACK");
        }
        for (String name : obfList) {
            parseMaterial(name).ifPresent(obfuscateWith::add);
        }
    }

    private Optional<Material> parseMaterial(String name) {
        try {
            // Upper-casing lets lower-case config entries such as diamond_ore match the enum
            // constant.
            return Optional.of(Material.valueOf(name.toUpperCase()));
        } catch (IllegalArgumentException e) {
            getLogger().warning("Nieznany materiał: " + name);
            return Optional.empty();
        }
    }

    // ─── Pakiety ──────────────────────────────────────────────────────────────

    private void registerPacketListener() {
        // Only outgoing chunk packets are watched; the packet itself is never modified, and the
        // fake blocks follow as separate block changes.
        protocolManager.addPacketListener(new PacketAdapter(this, PacketType.Play.Server.MAP_CHUNK) {
            @Override
            public void onPacketSending(PacketEvent event) {
                if (!pluginEnabled) return;
                
                Player player = event.getPlayer();
                PacketContainer packet = event.getPacket();
                
                try {
                    obfuscateChunkPacket(player, packet);
                } catch (Exception e) {
                    AntiXrayPlugin.this.getLogger().warning("Błąd obfuskacji chunka: " + e.getMessage());
                }
            }
        });
    }

    private void obfuscateChunkPacket(Player player, PacketContainer packet) {
        // The first two integer fields of the packet are taken as chunk X and Z.
        int chunkX = packet.getIntegers().read(0);
        int chunkZ = packet.getIntegers().read(1);
        
        // Obfuskacja wykonywana w wątku głównym w następnym ticku
        World world = player.getWorld();
        // The world is captured when the packet is sent, so a player who changes world before the
        // task runs is checked against the earlier world. Running on the main thread one tick
        // later also places the fake changes after the real chunk data.
        Bukkit.getScheduler().runTask(this, () -> {
            if (!player.isOnline()) return;
            // Stops if the chunk was unloaded meanwhile, so getChunkAt below never loads it.
            if (!world.isChunkLoaded(chunkX, chunkZ)) return;
            
            Chunk chunk = world.getChunkAt(chunkX, chunkZ);
            obfuscateChunkForPlayer(player, chunk);
        });
    }

    /**
     * Scans 16 × 16 columns over the full height: with a min of −64 and a max of 320 that is 16 ×
     * 16 × 384 = 98,304 blocks. A player who has revealed nothing gets an empty set without an
     * entry being created.
     */
    private void obfuscateChunkForPlayer(Player player, Chunk chunk) {
        if (!player.isOnline()) return;

        UUID uid = player.getUniqueId();
        Set<BlockLocation> exposed = playerExposedBlocks.getOrDefault(uid, Set.of());

        World world = chunk.getWorld();
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minY; y < maxY; y++) {
                    Block block = chunk.getBlock(x, y, z);

                    // Filtering first means a BlockLocation is built only for real candidates.
                    if (!shouldObfuscate(block)) continue;

                    BlockLocation loc = new BlockLocation(block);
                    if (exposed.contains(loc)) continue;

                    sendFakeBlock(player, block);
                }
            }
        }
    }

    private boolean shouldObfuscate(Block block) {
        Material type = block.getType();
        // The cheap type checks come first, so the six neighbour lookups in isExposed run only for
        // hidden, occluding types.
        return !type.isAir()
            && type.isOccluding()
            && hiddenBlocks.contains(type)
            && !isExposed(block);
    }

    /**
     * Example: an ore with air above it counts as exposed and keeps its real look, while one
     * surrounded by stone on all six sides is hidden. Neighbours may lie in adjacent chunks.
     */
    private boolean isExposed(Block block) {
        // A block beside a non-occluding one can be seen; it stays real.
        for (int[] d : new int[][] {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}}) {
            Block side = block.getWorld().getBlockAt(block.getX() + d[0], block.getY() + d[1], block.getZ() + d[2]);
            if (!side.getType().isOccluding()) return true;
        }
        return false;
    }

    private void sendFakeBlock(Player player, Block block) {
        Material fakeMat = getFakeMaterial(block);
        BlockData fakeData = fakeMat.createBlockData();

        // Only this player's client is changed; the block in the world stays as it is.
        player.sendBlockChange(block.getLocation(), fakeData);
    }

    private Material getFakeMaterial(Block block) {
        // Mode 1 example: an overworld ore at y = −10 becomes DEEPSLATE and one at y = 12 becomes
        // STONE; in the NETHER environment it becomes NETHERRACK, in THE_END it becomes END_STONE.
        if (engineMode == 1) {
            // Silnik 1: jeden kamień dla danego wymiaru
            String dim = block.getWorld().getEnvironment().name();
            if ("NETHER".equals(dim)) return Material.NETHERRACK;
            if ("THE_END".equals(dim)) return Material.END_STONE;
            return block.getY() < 0 ? Material.DEEPSLATE : Material.STONE;
        } else {
            // Silnik 2: losowy wybór
            if (obfuscateWith.isEmpty()) return Material.STONE;
            // The set is copied to a list so it can be indexed, with a fresh Random for each
            // block.
            List<Material> list = new ArrayList<>(obfuscateWith);
            return list.get(new Random().nextInt(list.size()));
        }
    }

    // ─── Eventy ───────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockDamage(BlockDamageEvent event) {
        // Running at MONITOR with ignoreCancelled means this fires only once other handlers have
        // left the event uncancelled; update-on-damage gates only this handler, and breaking
        // always reveals.
        if (!pluginEnabled || !updateOnDamage) return;

        Block b = event.getBlock();
        revealBlocksAround(event.getPlayer(), b.getX(), b.getY(), b.getZ());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!pluginEnabled) return;

        Block b = event.getBlock();
        revealBlocksAround(event.getPlayer(), b.getX(), b.getY(), b.getZ());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // A rejoining player starts with an empty set, so the next chunk passes hide all enclosed
        // hidden blocks again.
        playerExposedBlocks.remove(event.getPlayer().getUniqueId());
    }

    private void revealBlocksAround(Player player, int cx, int cy, int cz) {
        UUID uid = player.getUniqueId();
        Set<BlockLocation> exposed = playerExposedBlocks.computeIfAbsent(
            uid, k -> ConcurrentHashMap.newKeySet()
        );

        World world = player.getWorld();
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();
        int r = updateRadius;

        // Walks a (2r+1)³ cube around the block and skips layers outside the world's height range.
        for (int x = cx - r; x <= cx + r; x++) {
            for (int y = cy - r; y <= cy + r; y++) {
                if (y < minY || y >= maxY) continue;

                for (int z = cz - r; z <= cz + r; z++) {
                    Block block = world.getBlockAt(x, y, z);

                    // No exposure test is used here: every hidden-type block in the cube is
                    // revealed. Because add returns false for a location already recorded, each
                    // location is resent only once until the set is cleared.
                    if (hiddenBlocks.contains(block.getType())) {
                        BlockLocation loc = new BlockLocation(block);
                        if (exposed.add(loc)) {
                            // Sending the real block data overwrites any fake block the client was
                            // shown at that spot.
                            player.sendBlockChange(block.getLocation(), block.getBlockData());
                        }
                    }
                }
            }
        }
    }

    // ─── Komenda ──────────────────────────────────────────────────────────────

    private void registerCommand() {
        // Throws during enable if the antixray command is not declared for the plugin.
        PluginCommand cmd = Objects.requireNonNull(getCommand("antixray"));

        cmd.setExecutor((sender, command, label, args) -> {
            if (!sender.hasPermission("antixray.admin")) {
                sender.sendMessage("§cBrak uprawnień!");
                return true;
            }

            if (args.length == 0) {
                sender.sendMessage("§e=== AntiXray v3.2 ===");
                sender.sendMessage("§e/antixray reload        §7– Przeładuj konfigurację");
                sender.sendMessage("§e/antixray toggle        §7– Włącz/wyłącz plugin");
                sender.sendMessage("§e/antixray mode <1|2>   §7– Zmień tryb silnika");
                sender.sendMessage("§eStatus: " + (pluginEnabled ? "§aDZIAŁA" : "§cWYŁĄCZONY"));
                sender.sendMessage("§eTryb: §b" + engineMode);
                return true;
            }

            // Lower-casing makes the subcommand names case-insensitive.
            switch (args[0].toLowerCase()) {
                case "reload" -> {
                    reloadConfig();
                    loadConfiguration();
                    // Clearing the reveal sets means blocks revealed earlier get hidden again on
                    // the next chunk send and can be revealed anew.
                    playerExposedBlocks.clear();
                    sender.sendMessage("§aKonfiguracja przeładowana!");
                }
                case "toggle" -> {
                    // The toggle is kept only in memory; a reload sets it back to the config's
                    // enabled value.
                    this.pluginEnabled = !this.pluginEnabled;
                    sender.sendMessage(pluginEnabled ? "§aAntiXray włączony!" : "§cAntiXray wyłączony!");
                }
                case "mode" -> {
                    if (args.length < 2) {
                        sender.sendMessage("§cUżycie: /antixray mode <1|2>");
                        return true;
                    }
                    try {
                        int mode = Integer.parseInt(args[1]);
                        if (mode < 1 || mode > 2) {
                            sender.sendMessage("§cTryb musi być 1 lub 2!");
                            return true;
                        }
                        this.engineMode = mode;
                        // Unlike the toggle, the new mode is written to the config file, so it
                        // survives a reload.
                        getConfig().set("engine-mode", mode);
                        saveConfig();
                        sender.sendMessage("§aTryb zmieniony na: " + engineMode);
                    } catch (NumberFormatException e) {
                        sender.sendMessage("§cNieprawidłowy numer trybu!");
                    }
                }
                default -> sender.sendMessage("§cNieznana komenda.");
            }
            return true;
        });
    }

    // ─── Pomocnicza klasa ─────────────────────────────────────────────────────

    private static final class BlockLocation {
        /**
         * Identifies a block by its coordinates plus the world's name, so instances built
         * separately for the same spot are equal.
         */
        private final int x, y, z;
        private final String world;

        BlockLocation(Block block) {
            this.x     = block.getX();
            this.y     = block.getY();
            this.z     = block.getZ();
            this.world = block.getWorld().getName();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BlockLocation that)) return false;
            return x == that.x && y == that.y && z == that.z && world.equals(that.world);
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields that equals compares, keeping set lookups consistent
            // with equals.
            return Objects.hash(x, y, z, world);
        }
    }
}
