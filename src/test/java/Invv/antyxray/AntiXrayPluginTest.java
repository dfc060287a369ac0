/*
 * Starts the AntiXray plug-in on the stub server with gold ore at 2 0 2 inside default stone, then
 * drives it through console lines and checks what Steve is sent, the command replies and the log.
 * Block lines, chunk packets, digging and quitting reach the plug-in as stub ProtocolLib packets
 * and Bukkit events. Settings are changed by rewriting config.yml and reloading from the console.
 * run returns all of Steve's messages before the console's, whatever order they were sent in.
 */
package Invv.antyxray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntiXrayPluginTest {
    /**
     * The same logger the stub JavaPlugin gives the plug-in, since both ask for the name AntiXray;
     * the static field keeps it, and its filter, from being collected.
     */
    private static final Logger LOGGER = Logger.getLogger("AntiXray");
    /**
     * Gold ore at 2 0 2 with every other block left as STONE, so the ore is enclosed; FAKE_GOLD
     * and REAL_GOLD are what Steve is sent for it when hidden and when revealed.
     */
    private static final String GOLD = "block world 2 0 2 GOLD_ORE";
    private static final List<String> FAKE_GOLD = List.of("world 2 0 2 STONE");
    private static final List<String> REAL_GOLD = List.of("world 2 0 2 GOLD_ORE");

    @TempDir
    Path plugins;
    private Server server;
    private final List<String> log = new ArrayList<>();

    @BeforeEach
    void setUp() {
        server = new Server(plugins.toFile());
        // add returns true, so each record is kept and still logged; a new filter in each test
        // gives that test its own list.
        LOGGER.setFilter(record -> log.add(record.getMessage()));
    }

    private Path config() {
        return plugins.resolve("AntiXray/config.yml");
    }

    /** Starts the plug-in, sets GOLD, then loads any config.yml lines given. */
    private void start(String... config) throws Exception {
        server.load();
        server.console(GOLD);
        if (config.length > 0) {
            // Replaces the config.yml written on enable, so only the given keys are set; the
            // reload reply is cleared by the next run.
            Files.write(config(), List.of(config));
            server.console("antixray reload");
        }
    }

    private List<String> run(String... lines) {
        List<String> steve = server.getPlayer().getReceived();
        // Drops replies left by start or by an earlier run.
        steve.clear();
        server.getReceived().clear();
        for (String line : lines) {
            server.console(line);
        }
        // Copied because the next run clears the live list.
        List<String> sent = new ArrayList<>(steve);
        sent.addAll(server.getReceived());
        return sent;
    }

    @Test
    void startWritesConfigAndLogs() throws Exception {
        start();
        assertEquals(List.of("AntiXray v3.2 aktywny! (ProtocolLib 5.4.0)", "Tryb silnika: 1 | Ukryte bloki: 19"), log);
        assertTrue(Files.exists(config()));
    }

    @Test
    void withoutProtocolLibTheStartIsRefused() throws Exception {
        server.disablePlugin(server.getPlugin("ProtocolLib"));
        start();
        assertTrue(log.get(0).startsWith("ProtocolLib nie znaleziony!") && log.get(1).startsWith("Pobierz"));
        assertFalse(server.isPluginEnabled("AntiXray"));
    }

    @Test
    void stopRemovesThePacketListener() throws Exception {
        start();
        server.disablePlugin(server.getPlugin("AntiXray"));
        // No listener is left, so the chunk packet makes no fake STONE.
        assertEquals(List.of(), run("chunk world 0 0"));
        assertTrue(log.contains("AntiXray wyłączony."));
    }

    @Test
    void settingsTakeNamesInAnyCaseAndSkipUnknownOnes() throws Exception {
        start("engine-mode: 2", "update-radius: 0", "hidden-blocks: [gold_ore, Bogus]", "obfuscate-with: [End_Stone]");
        // END_STONE replaces the gold, and the unlisted diamond gets nothing; with update-radius
        // 0, digging the stone above the gold reveals nothing.
        assertEquals(List.of("world 2 0 2 END_STONE"),
            run("block world 1 0 1 DIAMOND_ORE", "chunk world 0 0", "damage world 2 1 2"));
        assertTrue(log.contains("Nieznany materiał: Bogus"));
    }

    @Test
    void engineOneFakesHiddenOccludingBlocksByDimensionAndHeight() throws Exception {
        start("hidden-blocks: [gold_ore, chest]");
        // Gold at y -1 becomes DEEPSLATE and gold at y 0 becomes STONE; the non-occluding chest,
        // the unlisted diamond and the gold under air at 4 1 0 get nothing.
        assertEquals(List.of("world 0 -1 0 DEEPSLATE", "world 2 0 2 STONE", "world_nether 0 0 0 NETHERRACK",
                "world_the_end 0 0 0 END_STONE"),
            run("block world 0 -1 0 GOLD_ORE", "block world 1 0 0 CHEST", "block world 2 0 0 DIAMOND_ORE",
                "block world 4 0 0 GOLD_ORE", "block world 4 1 0 AIR",
                "chunk world 0 0", "block world_nether 0 0 0 GOLD_ORE", "chunk world_nether 0 0",
                "block world_the_end 0 0 0 GOLD_ORE", "chunk world_the_end 0 0"));
    }

    @Test
    void engineTwoFakesStoneWhenNoObfuscateWithNameIsKnown() throws Exception {
        start("engine-mode: 2", "obfuscate-with: [Bogus]");
        assertEquals(FAKE_GOLD, run("chunk world 0 0"));
    }

    @Test
    void diggingRevealsEachBlockOnceAndKeepsItReal() throws Exception {
        start();
        // The second dig reveals nothing more, and the later chunk leaves the revealed gold real.
        assertEquals(REAL_GOLD, run("damage world 2 1 2", "damage world 2 1 2", "chunk world 0 0"));
    }

    @Test
    void cancelledEventsRevealNothing() throws Exception {
        start();
        // Its output is dropped; only the chunk sent after the cancelled break is checked.
        run("chunk world 0 0");
        // Called straight through callEvent rather than the console, so the event can be cancelled
        // first.
        BlockBreakEvent event = new BlockBreakEvent(server.getPlayer(), server.getWorld("world").getBlockAt(2, 1, 2));
        event.setCancelled(true);
        server.callEvent(event);
        assertEquals(FAKE_GOLD, run("chunk world 0 0"));
    }

    @Test
    void breakingRevealsWhateverUpdateOnDamageSays() throws Exception {
        start("update-on-damage: false");
        assertEquals(List.of(), run("damage world 2 1 2"));
        assertEquals(REAL_GOLD, run("break world 2 1 2"));
    }

    @Test
    void quitForgetsTheRevealedBlocks() throws Exception {
        start();
        // The gold revealed by the dig is faked as STONE again in the chunk sent after the quit.
        assertEquals(List.of("world 2 0 2 GOLD_ORE", "world 2 0 2 STONE"),
            run("damage world 2 1 2", "quit", "chunk world 0 0"));
    }

    @Test
    void commandWithoutArgumentsShowsHelpStatusAndMode() throws Exception {
        start();
        assertEquals(List.of("§eStatus: §aDZIAŁA", "§eTryb: §b1"), run("antixray").subList(4, 6));
    }

    @Test
    void reloadReadsConfigAndForgetsRevealedBlocks() throws Exception {
        start();
        run("damage world 2 1 2");
        Files.write(config(), List.of("engine-mode: 2", "obfuscate-with: [end_stone]"));
        // Steve's END_STONE comes first even though the reply was sent first, and the gold dug
        // before is faked again.
        assertEquals(List.of("world 2 0 2 END_STONE", "§aKonfiguracja przeładowana!"),
            run("antixray reload", "chunk world 0 0"));
    }

    @Test
    void toggleSwitchesHidingAndRevealingOffAndOn() throws Exception {
        start();
        // While hiding is off, neither the chunk nor the dig sends Steve anything.
        assertEquals(List.of("§cAntiXray wyłączony!"), run("antixray toggle", "chunk world 0 0", "damage world 2 1 2"));
        assertEquals(List.of("world 2 0 2 STONE", "§aAntiXray włączony!"), run("antixray toggle", "chunk world 0 0"));
    }

    @Test
    void modeSetsTheEngineAndSavesItOrAnswersErrors() throws Exception {
        start();
        assertEquals(List.of("§cUżycie: /antixray mode <1|2>", "§cTryb musi być 1 lub 2!", "§cNieprawidłowy numer trybu!",
            "§aTryb zmieniony na: 2"), run("antixray mode", "antixray mode 3", "antixray mode x", "antixray mode 2"));
        assertEquals("§eTryb: §b2", run("antixray").get(5));
        assertTrue(Files.readString(config()).contains("engine-mode: 2"));
    }

    @Test
    void commandNeedsPermissionAndAKnownSubcommand() throws Exception {
        start();
        // The slash sends the line as Steve, who lacks permission; the console passes the check
        // and gets the unknown-subcommand reply.
        assertEquals(List.of("§cBrak uprawnień!", "§cNieznana komenda."), run("/antixray reload", "antixray foo"));
    }
}
