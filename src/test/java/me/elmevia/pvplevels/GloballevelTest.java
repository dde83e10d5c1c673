/*
 * Exercises the plugin end to end: each run builds a Server from the stubs, whose constructor
 * enables the plugin, feeds it console lines such as join, op, pvp, kill and chat, and ends with
 * onDisable when the lines run out or "stop" comes. Everything printed goes to a UTF-8 buffer and
 * loses its colour codes, so assertions compare plain text. Runs within one test carry stats over
 * only through the PvPLevels folder in the temporary directory, which is how later runs check what
 * earlier ones saved. Stats are read straight from players.yml under each player's name-derived
 * UUID.
 */
package me.elmevia.pvplevels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin on the stand-in server with console lines and reads what it printed and saved. */
class GloballevelTest
{
    /**
     * JUnit gives each test a fresh empty folder, so every test starts without config.yml or
     * players.yml, while the runs inside one test share it.
     */
    @TempDir
    File plugins;

    /**
     * The version string is what Bukkit.getVersion reports inside "(MC: ...)"; the 1.8.8 test
     * relies on it to get title packets instead of sendTitle.
     */
    private String run(String version, BufferedReader in) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Server(this.plugins, version, new PrintStream(bytes, true, "UTF-8")).run(in);
        // Printed and decoded as UTF-8 so the section sign survives; the regex then drops each
        // section sign with the character after it, e.g. "§aLevel" becomes "Level".
        return bytes.toString("UTF-8").replaceAll("\u00a7.", "");
    }

    private String run(String... lines) throws Exception
    {
        return run("1.12.2", new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    private static String kills(String killer, String victim, int count)
    {
        // kills("Alice", "Bob", 3) yields three "pvp Alice Bob" lines, each a death of Bob with
        // Alice as killer.
        return String.join("\n", Collections.nCopies(count, "pvp " + killer + " " + victim));
    }

    private File file(String name)
    {
        // file("") is the plugin's own folder, used where a test must create it or load the plugin
        // from it.
        return new File(this.plugins, "PvPLevels/" + name);
    }

    private static String uuid(String player)
    {
        // A player built with null stream and world is enough, since the id comes only from the
        // name and so matches that of the same name joined on the server.
        return new CraftPlayer(player, null, null).getUniqueId().toString();
    }

    private int stat(String player, String key)
    {
        // getInt yields 0 for a missing key, so a stat the plugin never wrote reads as 0 rather
        // than failing.
        return YamlConfiguration.loadConfiguration(file("players.yml")).getInt("players." + uuid(player) + "." + key);
    }

    @Test
    void enableWritesConfigAndPlayersFile() throws Exception
    {
        // Only "stop", so the output is just the enable and disable messages; a first start in an
        // empty folder adds the players-file line.
        String out = run("stop");
        assertTrue(out.startsWith("--- The PVP Levelling system is being enabled! ---\nThe players file has been created!\n--- The PVP Levelling system is now enabled! ---\n"));
        assertTrue(out.endsWith("--- The PVP Levelling system is being disabled! ---\n--- The PVP Levelling system is now disabled! ---\n"));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
        assertEquals(20, config.getInt("config.defaults.settings.kills-for-lvl-zero"));
        assertEquals("ENTITY_PLAYER_LEVELUP", config.getString("config.defaults.settings.lvl-up-sound.sound"));
        assertTrue(config.getBoolean("config.defaults.msgs.title.enabled"));
        assertTrue(file("players.yml").exists());
    }

    @Test
    void joinCreatesPlayerAndRejoinKeepsStats() throws Exception
    {
        // With default settings a new player starts at 20 for both kill counters.
        run("join Alice", "join Bob");
        assertEquals("Alice", YamlConfiguration.loadConfiguration(file("players.yml")).getString("players." + uuid("Alice") + ".name"));
        assertEquals(20, stat("Alice", "kills-to-levelup"));
        assertEquals(20, stat("Alice", "current-level-kills"));
        // 21 kills: the 20th raises Alice to level 1 with 25 to go, and the 21st leaves 24.
        run("join Alice", "join Bob", kills("Alice", "Bob", 21));
        // A run with only a rejoin checks that joining an existing entry keeps its stats.
        run("join Alice");
        assertEquals(21, stat("Alice", "kills"));
        assertEquals(1, stat("Alice", "level"));
        assertEquals(24, stat("Alice", "kills-to-levelup"));
        assertEquals(25, stat("Alice", "current-level-kills"));
        assertEquals(21, stat("Bob", "deaths"));
    }

    @Test
    void twentiethKillLevelsUp() throws Exception
    {
        // 19 kills leave 1 to go; "kill Alice" is a death with no killer, which neither levels
        // anyone nor adds to Alice's deaths.
        String out = run("join Alice", "join Bob", kills("Alice", "Bob", 19), "kill Alice");
        assertFalse(out.contains("level 1"));
        assertEquals(1, stat("Alice", "kills-to-levelup"));
        assertEquals(0, stat("Alice", "deaths"));
        // A new run picks up the saved count, so this one kill is the 20th and triggers the
        // level-up output.
        out = run("join Alice", "join Bob", "pvp Alice Bob");
        assertTrue(out.contains("sound ENTITY_PLAYER_LEVELUP volume 1.0 pitch 1.0\n[Alice] [PvPLevels] You are now level 1!\n"
                + "[Alice] title: Level 1 | Alice levelled up!\n[Alice] [PvPLevels] Alice is now level 1!\n[Bob] [PvPLevels] Alice is now level 1!\n"));
        assertEquals(1, stat("Alice", "level"));
        assertEquals(20, stat("Alice", "kills"));
        assertEquals(25, stat("Alice", "kills-to-levelup"));
        assertEquals(20, stat("Bob", "deaths"));
    }

    @Test
    void levelUpOnOneEightSendsTitlePackets() throws Exception
    {
        // On 1.8.8 the title arrives as TITLE and SUBTITLE packets on the player's connection
        // rather than through sendTitle.
        String out = run("1.8.8", new BufferedReader(new StringReader("join Alice\njoin Bob\n" + kills("Alice", "Bob", 20))));
        assertTrue(out.contains("[Alice] packet TITLE: Level 1\n[Alice] packet SUBTITLE: Alice levelled up!\n"));
    }

    @Test
    void chatShowsLevelPrefixOnlyWhenEnabled() throws Exception
    {
        String out = run("join Alice", "join Bob", "chat Bob hi", "op Alice", "chat Alice /level prefix off", "chat Bob hi");
        // Each chat line is broadcast to both online players, in join order.
        assertTrue(out.contains("[Alice] [Lvl 0] <Bob> hi\n[Bob] [Lvl 0] <Bob> hi\n"));
        assertTrue(out.contains("[Alice] <Bob> hi\n[Bob] <Bob> hi\n"));
    }

    @Test
    void levelShowsOwnAndOnlinePlayersStats() throws Exception
    {
        String out = run("join Alice", "join Bob", kills("Alice", "Bob", 7), kills("Bob", "Alice", 2), "chat Alice /level", "chat Bob /level Alice", "chat Bob /level Carl");
        // KDR 3 for 7 kills and 2 deaths, and 20 - 7 = 13 kills still needed at level 0.
        assertTrue(out.contains("[Alice] ----- Alice -----\n[Alice] Level: 0\n[Alice] Kills: 7\n[Alice] Deaths: 2\n[Alice] KDR: 3\n[Alice] You need 13 kills to level up.\n"));
        assertTrue(out.contains("[Bob] ----- Alice -----\n[Bob] Level: 0\n[Bob] Kills: 7\n[Bob] Deaths: 2\n[Bob] KDR: 3\n[Bob] They need 13 kills to level up.\n"));
        assertTrue(out.contains("[Bob] [PvPLevels] Please use the correct syntax!\n"));
    }

    @Test
    void topListsHighestFirstInPagesOfTen() throws Exception
    {
        StringBuilder joins = new StringBuilder();
        for (int i = 0; i <= 10; i++)
        {
            joins.append("join P").append(i).append('\n');
        }
        // joins ends with a newline, so the op line starts a new console line; P10 at level 3
        // becomes the top entry.
        run(joins + "op P0\nchat P0 /level set P10 level 3");
        String page1 = run("join P0", "chat P0 /level top 1");
        // Page 1 holds ten: P10 first, then the level-0 players from P0 on through P8, ending in a
        // divider.
        assertTrue(page1.contains("[P0] P10: 3\n[P0] P0: 0\n"));
        assertTrue(page1.contains("[P0] P8: 0\n[P0] -----"));
        // Page 2 holds only P9, followed by the end marker.
        assertTrue(run("join P0", "chat P0 /level top 2").contains("[P0] P9: 0\n[P0] -- End of Level Top --\n"));
        String all = run("join P0", "chat P0 /level top");
        assertTrue(all.contains("[P0] P10: 3\n[P0] P0: 0\n") && all.contains("[P0] P9: 0\n[P0] -----"));
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() throws Exception
    {
        String out = run("join Alice", "chat Alice /level help");
        assertTrue(out.contains("[Alice] /level top "));
        assertFalse(out.contains("/level rl"));
        out = run("join Alice", "op Alice", "chat Alice /level help");
        assertTrue(out.contains("[Alice] /level set <Player Name : All> <Kills : Level> <Number>"));
        assertTrue(out.contains("[Alice] /level rl "));
    }

    @Test
    void reloadRereadsEditedPlayersFile() throws Exception
    {
        // readLine is overridden so that, as Alice's rl line is read and before it is handled,
        // players.yml on disk is edited to level 7 while the plugin runs.
        BufferedReader in = new BufferedReader(new StringReader("join Alice\njoin Bob\nop Alice\nchat Bob /level rl\nchat Alice /level rl\nchat Alice /level"))
        {
            public String readLine() throws IOException
            {
                String line = super.readLine();
                if ("chat Alice /level rl".equals(line))
                {
                    YamlConfiguration players = YamlConfiguration.loadConfiguration(file("players.yml"));
                    players.set("players." + uuid("Alice") + ".level", 7);
                    players.save(file("players.yml"));
                }
                return line;
            }
        };
        String out = run("1.12.2", in);
        assertTrue(out.contains("[Bob] [PvPLevels] You do not have permission to do that!\n"));
        assertTrue(out.contains("[Alice] [PvPLevels] The configuration files have now been reloaded!\n"));
        // Level 7 after rl shows the plugin replaced its in-memory stats with the edited file.
        assertTrue(out.contains("[Alice] Level: 7\n"));
    }

    @Test
    void consoleCanReload() throws Exception
    {
        // The Server is built only to set Bukkit's server and console; run is never called, so no
        // console lines are read and no disable happens.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Server(this.plugins, "1.12.2", new PrintStream(bytes, true, "UTF-8"));
        Globallevel plugin = (Globallevel) JavaPlugin.load(Globallevel.class.getName(), file(""));
        plugin.onEnable();
        // The console sender grants every permission, so rl passes the admin check.
        plugin.onCommand(Bukkit.getServer().getConsoleSender(), new Command("level"), "level", new String[] {"rl"});
        assertTrue(bytes.toString("UTF-8").contains("The configuration files have now been reloaded!\n"));
    }

    @Test
    void prefixSwitchIsSavedAndReported() throws Exception
    {
        String out = run("join Alice", "join Bob", "chat Bob /level prefix", "chat Bob /level prefix off", "op Alice",
                "chat Alice /level prefix on", "chat Alice /level prefix off", "chat Alice /level prefix off", "chat Alice /level rl", "chat Alice hi");
        assertTrue(out.contains("[Bob] [PvPLevels] Level prefixes are currently Enabled!\n[Bob] [PvPLevels] You can turn them off with: /level prefix off\n"));
        assertTrue(out.contains("[Bob] [PvPLevels] You do not have permission to do that!\n"));
        assertTrue(out.contains("[Alice] [PvPLevels] Level prefixes are already enabled!\n[Alice] [PvPLevels] Level prefixes are now disabled!\n"
                + "[Alice] [PvPLevels] Level prefixes are already disabled!\n"));
        // No prefix after rl shows the off setting was read back from disk.
        assertTrue(out.contains("[Alice] <Alice> hi\n"));
        assertFalse(YamlConfiguration.loadConfiguration(file("config.yml")).getBoolean("config.defaults.msgs.lvl-prefix.enabled"));
    }

    @Test
    void resetClearsOnePlayerOrAll() throws Exception
    {
        run("join Alice", "join Bob", kills("Alice", "Bob", 21), kills("Bob", "Alice", 3), "op Alice", "chat Alice /level reset Bob");
        // Zed never joined, so reset by name fails with the syntax message.
        assertTrue(run("join Alice", "op Alice", "chat Alice /level reset Zed").contains("[Alice] [PvPLevels] Please use the correct syntax!\n"));
        assertEquals(0, stat("Bob", "kills"));
        assertEquals(21, stat("Alice", "kills"));
        String out = run("join Alice", "op Alice", "chat Alice /level reset all");
        assertTrue(out.contains("[Alice] [PvPLevels] Successfully reset everyone's stats!\n"));
        // After reset all, kills, deaths and level sum to 0 and both counters return to 20.
        assertEquals(0, stat("Alice", "kills") + stat("Alice", "deaths") + stat("Alice", "level"));
        assertEquals(20, stat("Alice", "kills-to-levelup"));
        assertEquals(20, stat("Alice", "current-level-kills"));
    }

    @Test
    void setKillsAndLevelUseKillsForLevelZero() throws Exception
    {
        // The folder must exist before Files.write, and the file is written before the first run
        // so the plugin starts with kills-for-lvl-zero 10.
        file("").mkdirs();
        Files.write(file("config.yml").toPath(), "config:\n  defaults:\n    settings:\n      kills-for-lvl-zero: 10\n".getBytes(StandardCharsets.UTF_8));
        String out = run("join Alice", "join Bob", "op Alice", "chat Alice /level set Bob kills 5", "chat Alice /level set Alice level 3", "chat Alice /level set Zed kills 9");
        assertTrue(out.contains("[Alice] [PvPLevels] Please use the correct syntax!\n"));
        assertEquals(5, stat("Bob", "kills"));
        // With a base of 10, level 3 gives 25 kills to go.
        assertEquals(25, stat("Alice", "kills-to-levelup"));
        assertEquals(3, stat("Alice", "level"));
        run("join Alice", "op Alice", "chat Alice /level set all kills 7", "chat Alice /level set all level 2");
        assertEquals(7, stat("Bob", "kills"));
        assertEquals(20, stat("Bob", "current-level-kills"));
        assertEquals(2, stat("Bob", "level"));
    }

    @Test
    void wrongSyntaxGetsSyntaxMessage() throws Exception
    {
        String out = run("join Alice", "op Alice", "chat Alice /level a b c", "chat Alice /level foo bar", "chat Alice /level set Alice kills 5 6");
        // Splitting on the message and subtracting one counts its occurrences; each is followed by
        // a newline, so no trailing piece is dropped.
        assertEquals(3, out.split("Please use the correct syntax!").length - 1);
        // Zero kills shows the set with an extra number did not apply.
        assertEquals(0, stat("Alice", "kills"));
    }
}
