/*
 * Tracks player-versus-player kills, deaths and levels on a Bukkit server. Per-player records live
 * in players.yml under players.<uuid>, and messages and settings come from config.yml. Join, death
 * and chat events drive the records: a join creates a record, a kill by a player counts down
 * kills-to-levelup and raises the level when it reaches zero, and chat puts the level in front of
 * messages while prefixes are enabled. The /level command reads and edits the same records through
 * playersCfg, and saveReload writes each change to disk. Several message fields hold placeholders
 * that are replaced in place, so the code rereads those fields from config before using them.
 */
package me.elmevia.pvplevels;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutTitle;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin object is also the event listener and registers itself in onEnable, so the handlers
 * and the command share its fields directly.
 */
public class Globallevel extends JavaPlugin implements Listener
{
    /**
     * In-memory YAML for players.yml. reloadFiles replaces the whole object, so any reference kept
     * from before a saveReload points at stale data.
     */
    public FileConfiguration playersCfg;
    /**
     * Location of players.yml in the data folder. createFiles sets it, and saveFiles and
     * reloadFiles both depend on it, so neither may run before createFiles.
     */
    public File playersFile;

    /**
     * Set in onEnable to the plugin's configuration. The rest of the class calls getConfig
     * directly instead.
     */
    public FileConfiguration config;
    public File cfile;

    /**
     * These initialisers run once, when the plugin object is constructed, and translate & colour
     * codes into the codes the client shows. The prefix ends with a space so that prefix + text
     * keeps a gap.
     */
    public String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.prefix")) + " ";
    /**
     * noperm, lvlup and announcelvlup already include the prefix. onPlayerKill rebuilds lvlup and
     * announcelvlup from config before it replaces their placeholders.
     */
    public String noperm = prefix + ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.no-perm"));
    public String lvlup = prefix + ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.level-up"));
    public String announcelvlup = prefix + ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.announce-lvlup"));
    /**
     * Holds %player%, which onCommand replaces inside the field itself. For that reason onCommand
     * rereads this field at the start of every call.
     */
    public String yourStats = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.stats"));
    public String header = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.header"));
    public String footer = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.footer"));
    /**
     * Holds %level%. onChat substitutes the level into a local copy and leaves this field with its
     * placeholder.
     */
    public String levelTitle = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.level-prefix"));
    /**
     * titleEnabled and titleDisabled are sent as they are, with no placeholder replaced, after a
     * prefix toggle.
     */
    public String titleEnabled = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.prefix-enabled"));
    public String titleDisabled = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.prefix-disabled"));
    public String titleAlready = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.prefix-already-on-off"));

    /**
     * The leaderboard that Top builds and the top subcommands read. Each Top call clears and
     * refills it, so it shows players.yml as of the last reload and never adds to an earlier list.
     */
    ArrayList<LTopPlayer> levelT = new ArrayList<LTopPlayer>();


    /**
     * Order matters here. The data folder must exist before saveConfig and createFiles write into
     * it, and the listener is registered last so that no handler runs before playersCfg is loaded.
     */
    public void onEnable() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "--- The PVP Levelling system is being enabled! ---");

        if (Bukkit.getServer().getVersion().contains("1.8"))
        {
            // Server is Bukkit 1.8
        }

        if (!getDataFolder().exists()) getDataFolder().mkdir();
        config = getConfig();
        // copyDefaults(true) with saveConfig writes the default values bundled with the plugin
        // into config.yml, so keys missing from an edited file are written back.
        config.options().copyDefaults(true);
        saveConfig();
        cfile= new File(this.getDataFolder(), "config.yml");
        // Must come before registerEvents, because every handler reads playersCfg.
        createFiles();
        this.getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "--- The PVP Levelling system is now enabled! ---");
    }

    /**
     * Reads config.yml and players.yml back from disk instead of saving them. Player changes were
     * already written by the saveReload calls in the handlers and in the command branches that
     * edit records.
     */
    public void onDisable() {
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.AQUA + "--- The PVP Levelling system is being disabled! ---");
        reloadConfig();
        reloadFiles();
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "--- The PVP Levelling system is now disabled! ---");
    }

    /**
     * Creates players.yml if it is missing, loads it into playersCfg, then writes it and reloads
     * it through saveReload. If createNewFile throws, the error is only logged and loading still
     * goes ahead.
     */
    public void createFiles()
    {
        playersFile = new File(getDataFolder(), "players.yml"); //Represents players file
        if(!playersFile.exists()){ //Check for the existence of the file
            try {
                playersFile.createNewFile();
            }
            catch (IOException e)
            {
                Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "The players file cold not be created!");
            }
        }

        playersCfg = YamlConfiguration.loadConfiguration(playersFile);

        // Printed on every enable, whether the file was just created or already existed.
        Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "The players file has been created!");

        saveReload();
    }

    /**
     * Writes playersCfg to playersFile. An IOException is logged to the console and not rethrown,
     * so callers carry on and the in-memory data stays as it is.
     */
    public void saveFiles()
    {	//Attempt to save playersCfg
        try{
            playersCfg.save(playersFile);
        }

        catch (IOException e)
        {
            Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED + "The players file could not be saved!");
        }
    }

    /**
     * Replaces playersCfg with a fresh load of playersFile. Any in-memory change that was not
     * saved first is lost.
     */
    public void reloadFiles()
    {	//Load playersCfg from the players file
        playersCfg = YamlConfiguration.loadConfiguration(playersFile);
    }

    /**
     * Leaderboard snapshot of one record. It copies only the stored name and level, so later edits
     * to playersCfg reach it only when Top runs again.
     */
    class LTopPlayer
    {
        int level;
        String name;
    }



    /**
     * Shared reply for arguments that are not recognised or cannot be resolved. Every caller
     * returns false right after it.
     */
    public void syntax(CommandSender p)
    {
        p.sendMessage(prefix + ChatColor.RED + "Please use the correct syntax!");
    }

    /**
     * Rereads levelTitle and titleAlready from the config. The prefix command substitutes %bool%
     * into titleAlready in place, so without this reread the placeholder would be gone after its
     * first use and every later message would repeat the first value.
     */
    public void resetVar()
    {
        this.levelTitle = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.level-prefix"));
        this.titleAlready = ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.lvl-prefix.prefix-already-on-off"));
    }

    /**
     * Rebuilds levelT from every key under players, reading each stored name and level, then sorts
     * it highest level first. Example: levels 2, 5, 5, 0 become 5, 5, 2, 0. ArrayList.sort is
     * stable, so the two level 5 entries keep the order in which getKeys returned them.
     */
    public void Top()
    {
        this.levelT.clear();
        // getKeys(false) returns only the UUID keys directly under players, not their nested
        // fields.
        for (String uuid : this.playersCfg.getConfigurationSection("players").getKeys(false))
        {
            String name = this.playersCfg.getString("players." + uuid + ".name");
            // getInt returns 0 for a missing level, so such a record sorts among the level 0
            // players.
            int level = this.playersCfg.getInt("players." + uuid + ".level");
            LTopPlayer Lplayer = new LTopPlayer();
            Lplayer.level = level;
            Lplayer.name = name;
            this.levelT.add(Lplayer);
        }
        // Returns -1 when p1 has the higher level, which puts higher levels first and gives
        // descending order.
        this.levelT.sort(new Comparator<LTopPlayer>() {public int compare(LTopPlayer p1, LTopPlayer p2) {
            if (p1.level > p2.level) {
                return -1;
            }
            else if (p1.level < p2.level) {
                return 1;
            }
            return 0;
        }
        });
    }

    /**
     * Writes playersCfg to disk and then replaces it with what was written.
     */
    public void saveReload()
    {
        // Saving must come before reloading, because reloadFiles throws away anything not yet on
        // disk.
        saveFiles();
        reloadFiles();
    }

    /**
     * Runs for each chat message. The event is asynchronous, so it may run off the main server
     * thread. The prefix flag is read from config on every message, so /level prefix on or off
     * takes effect from the next message without a restart.
     */
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e)
    {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        resetVar();
        // The level goes into a local copy, so the field keeps %level% for the next message. A
        // player with no record gets 0 from getInt. Example: [%level%] for a level 4 player
        // becomes [4].
        String levelTitle = this.levelTitle.replaceAll("%level%",String.valueOf(playersCfg.getInt("players." + uuid +  ".level")));
        boolean prefixEnabled = getConfig().getBoolean("config.defaults.msgs.lvl-prefix.enabled");
        if (prefixEnabled) {
            // Prepends to the existing format and keeps its %1$s name and %2$s message slots,
            // which the chat formatter fills in.
            e.setFormat(levelTitle + e.getFormat());
        }
        else
        {
            // With prefixes off, the format is set to the plain layout: the name in angle
            // brackets, then the message.
            e.setFormat("<%1$s> %2$s");
        }

    }

    /**
     * Creates a record on first join, keyed by UUID. The name is written only at that point, and
     * it is the name the leaderboard shows. Both countdown fields start at kills-for-lvl-zero:
     * with a value of 10, ten kills reach level 1.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        UUID uuid = p.getUniqueId();
        String pName = p.getName();
        if (!this.playersCfg.contains("players." + uuid))
        {
            this.playersCfg.set("players." + uuid + ".name", pName);
            this.playersCfg.set("players." + uuid + ".kills", 0);
            this.playersCfg.set("players." + uuid + ".kills-to-levelup", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
            this.playersCfg.set("players." + uuid + ".deaths", 0);
            this.playersCfg.set("players." + uuid + ".level", 0);
            this.playersCfg.set("players." + uuid + ".current-level-kills", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
        }
        else if (!this.playersCfg.contains("players." + uuid + ".current-level-kills"))
        {
            // A record that exists but has no current-level-kills gets the level-zero value.
            // onPlayerKill adds the increment to this key on a level-up, and without it getInt
            // would start from 0.
            this.playersCfg.set("players." + uuid + ".current-level-kills", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
        }
        // Saved on every join, even when nothing changed.
        saveReload();
        return;
    }

    /**
     * Counts a death for the victim and a kill for the killer only when the killer is a player.
     * Other deaths change nothing, though they still reach the save at the end. Each kill lowers
     * the killer's kills-to-levelup by one. At zero or below, the level rises, current-level-kills
     * grows by increment-per-level, and the countdown restarts from that new total.
     */
    @EventHandler
    public void onPlayerKill(PlayerDeathEvent e){
        if (e.getEntity().getKiller() instanceof Player) {
            // getEntity is the dying player, so ded is the victim.
            Player ded = e.getEntity().getPlayer();
            UUID deduuid = ded.getUniqueId();
            int deaths = this.playersCfg.getInt("players." + deduuid + ".deaths");
            deaths++;
            this.playersCfg.set("players." + deduuid + ".deaths", deaths);

            Player p = e.getEntity().getKiller();
            UUID uuid = p.getUniqueId();
            // Kills and the countdown are read into locals, changed there and written back
            // together.
            int updKills = this.playersCfg.getInt("players." + uuid + ".kills");
            updKills++;
            int updKLvlUp = this.playersCfg.getInt("players." + uuid + ".kills-to-levelup");
            updKLvlUp--;
            this.playersCfg.set("players." + uuid + ".kills", updKills);
            this.playersCfg.set("players." + uuid + ".kills-to-levelup", updKLvlUp);
            // Example with kills-for-lvl-zero 10 and increment-per-level 5. A new player needs 10
            // kills. The tenth kill takes kills-to-levelup from 1 to 0, current-level-kills
            // becomes 15, the countdown restarts at 15 and the level goes from 0 to 1. Level 2
            // then needs 15 more kills, and level 3 needs 20.
            if (updKLvlUp <= 0) {
                // Rebuilt from config because the announce branch below replaces %player% and
                // %level% in the field itself. Reusing the field would keep the previous player's
                // values.
                announcelvlup = prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.announce-lvlup"));
                // Must run before the next line, which copies this new total into
                // kills-to-levelup.
                this.playersCfg.set("players." + uuid + ".current-level-kills", this.playersCfg.getInt("players." + uuid + ".current-level-kills") + getConfig().getInt("config.defaults.settings.increment-per-level"));
                this.playersCfg.set("players." + uuid + ".kills-to-levelup", this.playersCfg.getInt("players." + uuid + ".current-level-kills"));
                int updLevel = this.playersCfg.getInt("players." + uuid + ".level");
                updLevel++;
                this.playersCfg.set("players." + uuid + ".level", updLevel);

                // Saves the new level before any message is built. The title code below reads the
                // level back from playersCfg.
                saveReload();

                // Rebuilt from config for the same reason as announcelvlup, because %level% is
                // replaced inside the field.
                lvlup = prefix + ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.level-up"));
                lvlup = lvlup.replace("%level%", String.valueOf(updLevel));


                World world = p.getWorld();
                // Sound.valueOf needs the exact name of an enum constant, so the config value is
                // upper-cased first. A name that matches no constant throws
                // IllegalArgumentException. Volume and pitch are read from config as whole
                // numbers.
                world.playSound(p.getLocation(), Sound.valueOf(getConfig().getString("config.defaults.settings.lvl-up-sound.sound").toUpperCase()), getConfig().getInt("config.defaults.settings.lvl-up-sound.volume"), getConfig().getInt("config.defaults.settings.pitch"));

                p.sendMessage(lvlup);

                // Titles depend on the server version string. 1.9 to 1.12 use Player.sendTitle
                // with fade timings in ticks, 1.8 sends title packets straight to the connection,
                // and any other version shows no title.
                if (getConfig().getBoolean("config.defaults.msgs.title.enabled")) {
                    if (Bukkit.getVersion().contains("1.9") || Bukkit.getVersion().contains("1.10") || Bukkit.getVersion().contains("1.11") || Bukkit.getVersion().contains("1.12")) {
                        int fadeIn = getConfig().getInt("config.defaults.msgs.title.fade-in-ticks");
                        int stay = getConfig().getInt("config.defaults.msgs.title.stay-ticks");
                        int fadeOut = getConfig().getInt("config.defaults.msgs.title.fade-out-ticks");
                        String titleText = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.title.level-up-title"));
                        // replaceAll treats %level% as a regular expression, and here it matches
                        // literally. The level is read back from playersCfg, which was saved
                        // above.
                        titleText = titleText.replaceAll("%level%", String.valueOf(playersCfg.getInt("players." + uuid + ".level")));
                        titleText = titleText.replaceAll("%player%", p.getName());
                        String subtitleText = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.title.level-up-subtitle"));
                        subtitleText = subtitleText.replaceAll("%level%", String.valueOf(playersCfg.getInt("players." + uuid + ".level")));
                        subtitleText = subtitleText.replaceAll("%player%", p.getName());
                        p.sendTitle(titleText, subtitleText, fadeIn, stay, fadeOut);

                    } else if (Bukkit.getVersion().contains("1.8")) {
                        // 1.8 has no sendTitle, so the title packets are sent directly
                        int fadeIn = getConfig().getInt("config.defaults.msgs.title.fade-in-ticks");
                        int stay = getConfig().getInt("config.defaults.msgs.title.stay-ticks");
                        int fadeOut = getConfig().getInt("config.defaults.msgs.title.fade-out-ticks");
                        String titleText = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.title.level-up-title"));
                        titleText = titleText.replaceAll("%level%", String.valueOf(playersCfg.getInt("players." + uuid + ".level")));
                        titleText = titleText.replaceAll("%player%", p.getName());
                        // The text is wrapped in a JSON chat component by string concatenation,
                        // and the packet constructor takes the fade, stay and fade-out timings.
                        PacketPlayOutTitle title = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, IChatBaseComponent.ChatSerializer.a("{text:\"" + titleText + "\"}"), fadeIn, stay, fadeOut);
                        String subtitleText = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.title.level-up-subtitle"));
                        subtitleText = subtitleText.replaceAll("%level%", String.valueOf(playersCfg.getInt("players." + uuid + ".level")));
                        subtitleText = subtitleText.replaceAll("%player%", p.getName());
                        PacketPlayOutTitle subtitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, IChatBaseComponent.ChatSerializer.a("{text:\"" + subtitleText + "\"}"), fadeIn, stay, fadeOut);
                        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(title);
                        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(subtitle);
                    }
                }
                // With announce on, every online player gets the broadcast. announcelvlup was
                // rebuilt at the start of this level-up, so its placeholders are still in place.
                if (getConfig().getBoolean("config.defaults.settings.announce")) {
                    announcelvlup = announcelvlup.replace("%player%", p.getName());
                    announcelvlup = announcelvlup.replace("%level%", String.valueOf(updLevel));
                    Bukkit.broadcastMessage(announcelvlup);
                }
            }
        }
        // Runs for every death event, including deaths with no player killer and level-ups that
        // were already saved above.
        saveReload();
    }

    /**
     * Handles /level. The sender's stats are read before the subcommand is known, so they are
     * ready for plain /level. The argument count picks the branch. No arguments shows the sender's
     * stats. One argument handles top, rl, help, prefix or another player's name. Two arguments
     * handle paged top, reset and prefix on or off. Four arguments handle set. Three arguments, or
     * more than four, get the syntax reply.
     */
    public boolean onCommand(CommandSender p, Command cmd, String label, String[] args)
    {
        // Reread because the stats branches replace %player% inside this field.
        this.yourStats = ChatColor.translateAlternateColorCodes('&', getConfig().getString("config.defaults.msgs.stats"));
        // Null when the sender is not a player.
        UUID uuid = (p instanceof Player) ? ((Player) p).getUniqueId() : null;
        int kills = this.playersCfg.getInt("players." + uuid + ".kills");
        int deaths = this.playersCfg.getInt("players." + uuid + ".deaths");
        int killsToLvlUp = this.playersCfg.getInt("players." + uuid + ".kills-to-levelup");
        int level = this.playersCfg.getInt("players." + uuid + ".level");
        // KDR uses whole-number division: 7 kills and 2 deaths give 3. With no deaths, KDR equals
        // the kill count, so 5 kills and 0 deaths give 5.
        int kdr = 0;
        if (deaths == 0) {
            kdr = kills;
        }
        else if (kills == 0) {
            kdr = 0;
        }
        else if (deaths > 0)
        {
            kdr = kills / deaths;
        }
        // Only the level command is handled here. Any other name falls through to the final
        // return.
        if (cmd.getName().equalsIgnoreCase("level"))
        {
            if (args.length == 0)
            {
                // %player% becomes the sender's own name. The field is restored from config on the
                // next call.
                this.yourStats = this.yourStats.replace("%player%", p.getName());
                p.sendMessage(this.yourStats);
                p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Level: " +  ChatColor.AQUA + level);
                p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Kills: " + ChatColor.AQUA + kills);
                p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Deaths: " + ChatColor.AQUA + deaths);
                p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "KDR: " + ChatColor.AQUA + kdr);
                p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "You need " +  ChatColor.AQUA + killsToLvlUp +  ChatColor.GREEN + "" + ChatColor.BOLD + " kills to level up.");
            }
            if (args.length == 1)
            {
                if (args[0].equalsIgnoreCase("top"))
                {
                    // The wait message goes out before Top, which reads every record.
                    p.sendMessage(prefix+  ChatColor.translateAlternateColorCodes('&',getConfig().getString("config.defaults.msgs.wait")));
                    Top();
                    p.sendMessage(this.header);
                    // Lists every entry with no page limit.
                    for (int i = 0; i < levelT.size(); i++) {
                        if (levelT.get(i) == null) {
                            p.sendMessage(ChatColor.RED + "-- End of Level Top --");
                            break;
                        }
                        p.sendMessage(ChatColor.GRAY + levelT.get(i).name + ": " +  ChatColor.AQUA + levelT.get(i).level);

                    }
                    p.sendMessage(this.footer);

                }
                else if (args[0].equalsIgnoreCase("rl"))
                {
                    // rl needs the pvplevel.admin permission.
                    if (!p.hasPermission("pvplevel.admin"))
                    {
                        p.sendMessage(this.noperm);
                        return false;
                    }
                    // Rereads both files, so hand edits made to players.yml while the server runs
                    // are loaded here.
                    reloadConfig();
                    reloadFiles();
                    p.sendMessage(this.prefix +  ChatColor.GREEN + "The configuration files have now been reloaded!");
                }
                else if (args[0].equalsIgnoreCase("help"))
                {
                    p.sendMessage(this.header);
                    p.sendMessage(ChatColor.AQUA + "/level " +  ChatColor.GRAY + "- This command lets you check your stats. (Level, kills, deaths, etc.)");
                    p.sendMessage(ChatColor.AQUA + "/level <Player Name> " +  ChatColor.GRAY + "- This command lets you check someone elses stats. (Works only if the player has joined before)");
                    p.sendMessage(ChatColor.AQUA+ "/level top " +  ChatColor.GRAY + "- This command lets you check the top levelled players in order from highest level to lowest.");
                    // The admin lines go only to holders of pvplevel.admin, the same permission
                    // that the rl, reset, prefix on/off and set branches check.
                    if (p.hasPermission("pvplevel.admin"))
                    {
                        p.sendMessage(ChatColor.AQUA + "/level prefix [On : Off]"  +  ChatColor.GRAY + "- This command lets you turn on or off level prefixes.");
                        p.sendMessage(ChatColor.AQUA + "/level reset <Player Name : All >"  +  ChatColor.GRAY + "- This command lets you reset a specific players stats, or all of the player stats.");
                        p.sendMessage(ChatColor.AQUA + "/level set <Player Name : All> <Kills : Level> <Number>" +  ChatColor.GRAY + "- This command lets you set a specific player, or all the players, kills or levels");
                        p.sendMessage(ChatColor.AQUA + "/level rl " +  ChatColor.GRAY + "- This command reloads the configuration file. (NOTE: Sometimes even after using the command you" +
                                " will need to perform a /rl this will ensure the file has saved.)");
                    }
                }
                else if (args[0].equalsIgnoreCase("prefix"))
                {
                    // With one argument, prefix only reports the current state and needs no
                    // permission. Changing the state takes the two-argument form.
                    boolean prefixEnabled = getConfig().getBoolean("config.defaults.msgs.lvl-prefix.enabled");
                    if (prefixEnabled)
                    {
                        p.sendMessage(this.prefix+  ChatColor.GRAY + "Level prefixes are currently " + ChatColor.GREEN + "Enabled!");
                        p.sendMessage(this.prefix + ChatColor.GRAY + "You can turn them off with: /level prefix off");
                    }
                    else
                    {
                        p.sendMessage(this.prefix+  ChatColor.GRAY + "Level prefixes are currently " + ChatColor.DARK_RED + "Disabled!");
                        p.sendMessage(this.prefix + ChatColor.GRAY + "You can turn them on with: /level prefix on");
                    }
                }
                else
                {
                    // Any other single argument is treated as a player name. Bukkit.getPlayer
                    // finds only players who are online, so an offline player gets the syntax
                    // reply even if they have a record.
                    if (Bukkit.getPlayer(args[0]) instanceof Player)
                    {
                        // The UUID comes from the live player, but the stats below are read from
                        // players.yml.
                        UUID otherPlayer = Bukkit.getPlayer(args[0]).getUniqueId();
                        int levelo = this.playersCfg.getInt("players." + otherPlayer + ".level");
                        int killso = this.playersCfg.getInt("players." + otherPlayer + ".kills");
                        int deathso = this.playersCfg.getInt("players." + otherPlayer + ".deaths");
                        int killsToLvlUpo = this.playersCfg.getInt("players." + otherPlayer + ".kills-to-levelup");
                        // Same KDR rule as for the sender: whole-number kills per death, or the
                        // kill count when there are no deaths.
                        int kdro = 0;
                        if (deathso == 0) {
                            kdro = killso;
                        }
                        else if (killso == 0) {
                            kdro = 0;
                        }
                        else if (deathso > 0)
                        {
                            kdro = killso / deathso;
                        }
                        // Uses the name as typed, not the stored name, so the heading shows the
                        // argument as entered.
                        this.yourStats = this.yourStats.replace("%player%", args[0]);
                        p.sendMessage(this.yourStats);
                        p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Level: " +  ChatColor.AQUA + levelo);
                        p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Kills: " + ChatColor.AQUA + killso);
                        p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "Deaths: " + ChatColor.AQUA + deathso);
                        p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "KDR: " + ChatColor.AQUA + kdro);
                        p.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD +  "They need " +  ChatColor.AQUA + killsToLvlUpo +  ChatColor.GREEN + "" + ChatColor.BOLD + " kills to level up.");
                    }
                    else
                    {
                        syntax(p);
                        return false;
                    }
                }
            }
            if (args.length == 2)
            {
                if (args[0].equalsIgnoreCase("top"))
                {
                    // Page n covers list indices max - 10 up to max - 1. Page 1 is indices 0 to 9,
                    // and page 2 is indices 10 to 19, from the list rebuilt here.
                    Top();
                    // Integer.parseInt throws NumberFormatException when the page is not a number.
                    int max = Integer.parseInt(args[1]) * 10;
                    int low = max - 10;
                    p.sendMessage(this.header);
                    for (int i = low;i < max;i++) {
                        // The size check ends the page after the last entry. Page 3 of a 25-player
                        // list prints indices 20 to 24 and then the end marker.
                        if (i >= levelT.size() || levelT.get(i) == null) {
                            p.sendMessage(ChatColor.RED + "-- End of Level Top --");
                            break;
                        }
                        p.sendMessage(ChatColor.GRAY + levelT.get(i).name + ": " +  ChatColor.AQUA + levelT.get(i).level);

                    }
                    p.sendMessage(this.footer);
                }
                else if (args[0].equalsIgnoreCase("reset"))
                {
                    if (!p.hasPermission("pvplevel.admin"))
                    {
                        p.sendMessage(this.noperm);
                        return false;
                    }
                    // reset all sets every record to level 0 with zero kills and deaths, and both
                    // countdowns to kills-for-lvl-zero. Stored names are kept.
                    if (args[1].equalsIgnoreCase("all"))
                    {
                        for (String uuid1 : this.playersCfg.getConfigurationSection("players").getKeys(false))
                        {
                            this.playersCfg.set("players." + uuid1 + ".level", 0);
                            this.playersCfg.set("players." + uuid1 + ".kills", 0);
                            this.playersCfg.set("players." + uuid1 + ".deaths", 0);
                            this.playersCfg.set("players." + uuid1 + ".kills-to-levelup", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
                            this.playersCfg.set("players." + uuid1 + ".current-level-kills", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
                            // Saved once for each player inside the loop.
                            saveReload();
                        }
                        p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully reset "  + ChatColor.AQUA + "everyone" + ChatColor.GREEN + "'s stats!");
                    }
                    else
                    {
                        // Looks up an online player only. Any other name gets the syntax message.
                        if (Bukkit.getPlayer(args[1]) == null)
                        {
                            syntax(p);
                            return false;
                        }
                        UUID resetP = Bukkit.getPlayer(args[1]).getUniqueId();
                        // Writes the same fields as reset all, for one online player.
                        this.playersCfg.set("players." + resetP + ".level", 0);
                        this.playersCfg.set("players." + resetP + ".kills", 0);
                        this.playersCfg.set("players." + resetP + ".deaths", 0);
                        this.playersCfg.set("players." + resetP + ".kills-to-levelup", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
                        this.playersCfg.set("players." + resetP + ".current-level-kills", getConfig().getInt("config.defaults.settings.kills-for-lvl-zero"));
                        p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully reset "  + ChatColor.AQUA + args[1] + ChatColor.GREEN + "'s stats!");
                        saveReload();
                    }
                }
                else if (args[0].equalsIgnoreCase("prefix"))
                {
                    if (!p.hasPermission("pvplevel.admin"))
                    {
                        p.sendMessage(this.noperm);
                        return false;
                    }
                    // The toggle is saved to config.yml, so it stays after a reload or restart.
                    boolean prefixEnabled = getConfig().getBoolean("config.defaults.msgs.lvl-prefix.enabled");
                    // on and off write config.yml only when the state actually changes. Otherwise
                    // they reply with titleAlready, with %bool% filled in. Any second argument
                    // other than on or off sends no reply.
                    if (args[1].equalsIgnoreCase("on"))
                    {
                        if (prefixEnabled)
                        {
                            this.titleAlready = this.titleAlready.replace("%bool%", "enabled");
                            p.sendMessage(this.prefix + this.titleAlready);
                            resetVar();
                        }
                        else
                        {
                            // Written through getConfig and saveConfig. onChat reads this flag on
                            // every message, so the change applies to the next message.
                            getConfig().set("config.defaults.msgs.lvl-prefix.enabled", true);
                            saveConfig();
                            p.sendMessage(this.prefix + this.titleEnabled);
                        }
                    }
                    else if (args[1].equalsIgnoreCase("off"))
                    {
                        if (!prefixEnabled)
                        {
                            this.titleAlready = this.titleAlready.replace("%bool%", "disabled");
                            p.sendMessage(this.prefix + this.titleAlready);
                            resetVar();
                            return false;
                        }
                        else
                        {
                            getConfig().set("config.defaults.msgs.lvl-prefix.enabled", false);
                            saveConfig();
                            p.sendMessage(this.prefix + this.titleDisabled);
                        }

                    }
                }
                else
                {
                    syntax(p);
                    return false;
                }
            }
            // No three-argument form exists.
            if (args.length == 3)
            {
                syntax(p);
                return false;
            }
            if (args.length == 4)
            {
                // set needs the admin permission and either all or the name of an online player,
                // then kills or level, then a number.
                if (args[0].equalsIgnoreCase("set"))
                {
                    if (!p.hasPermission("pvplevel.admin"))
                    {
                        p.sendMessage(this.noperm);
                        return false;
                    }
                    // Like reset, a name that is not online gets the syntax message.
                    if (!args[1].equalsIgnoreCase("all") && Bukkit.getPlayer(args[1]) == null)
                    {
                        syntax(p);
                        return false;
                    }
                    // Only the kill total changes. Level and countdown fields stay as they are, so
                    // setting kills never causes a level-up.
                    if (args[2].equalsIgnoreCase("kills"))
                    {
                        if (args[1].equalsIgnoreCase("all"))
                        {
                            for (String uuid1 : this.playersCfg.getConfigurationSection("players").getKeys(false))
                            {
                                // Integer.valueOf throws NumberFormatException for a count that is
                                // not a number, so no success message is sent.
                                this.playersCfg.set("players." + uuid1 + ".kills", Integer.valueOf(args[3]));
                            }
                            p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully set "  + ChatColor.AQUA + "everyone" + ChatColor.GREEN + "'s kills to" + ChatColor.AQUA + args[3] + ChatColor.GREEN + "!");
                            saveReload();
                        }
                        else
                        {
                            UUID resetP = Bukkit.getPlayer(args[1]).getUniqueId();
                            this.playersCfg.set("players." + resetP + ".kills", Integer.valueOf(args[3]));
                            p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully set "  + ChatColor.AQUA + args[1] + ChatColor.GREEN + "'s kills to " + ChatColor.AQUA + args[3] + ChatColor.GREEN + "!");
                            saveReload();
                        }
                    }
                    else if (args[2].equalsIgnoreCase("level"))
                    {
                        if (args[1].equalsIgnoreCase("all"))
                        {
                            // Every record gets the same level, and both countdowns are set to the
                            // full value for that level, so progress toward the next level starts
                            // over.
                            for (String uuid1 : this.playersCfg.getConfigurationSection("players").getKeys(false))
                            {
                                // Parsed once per player. The same three values apply to everyone.
                                int newLevel = Integer.parseInt(args[3]);
                                int lvlZeroKills = getConfig().getInt("config.defaults.settings.kills-for-lvl-zero");
                                int increment = getConfig().getInt("config.defaults.settings.increment-per-level");
                                // For level 0, both countdowns become kills-for-lvl-zero, the same
                                // value the formula below would give.
                                if (newLevel == 0)
                                {
                                    this.playersCfg.set("players." + uuid1 + ".kills-to-levelup", lvlZeroKills);
                                    this.playersCfg.set("players." + uuid1 + ".current-level-kills", lvlZeroKills);
                                }
                                else
                                {
                                    // A nonzero level maps to newLevel * increment + lvlZeroKills, the value
                                    // that many kill-driven level-ups reach from kills-for-lvl-zero.
                                    int levelKills = (newLevel * increment) + lvlZeroKills;
                                    this.playersCfg.set("players." + uuid1 + ".kills-to-levelup", levelKills);
                                    this.playersCfg.set("players." + uuid1 + ".current-level-kills", levelKills);
                                }
                                // Written after the countdowns, so the record holds a level that
                                // matches them.
                                this.playersCfg.set("players." + uuid1 + ".level", newLevel);
                            }
                            p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully set "  + ChatColor.AQUA + "everyone" + ChatColor.GREEN + "'s level to " + ChatColor.AQUA + args[3] + ChatColor.GREEN + "!");
                            saveReload();
                        }
                        else
                        {
                            // The level is stored from args[3] and parsed again on the next line
                            // for the countdown calculation.
                            UUID resetP = Bukkit.getPlayer(args[1]).getUniqueId();
                            this.playersCfg.set("players." + resetP + ".level", Integer.valueOf(args[3]));
                            int newLevel = Integer.parseInt(args[3]);
                            int lvlZeroKills = getConfig().getInt("config.defaults.settings.kills-for-lvl-zero");
                            int increment = getConfig().getInt("config.defaults.settings.increment-per-level");
                            if (newLevel == 0)
                            {
                                this.playersCfg.set("players." + resetP + ".kills-to-levelup", lvlZeroKills);
                                this.playersCfg.set("players." + resetP + ".current-level-kills", lvlZeroKills);
                            }
                            else
                            {
                                // Same level-to-countdown mapping as the "all" branch: level 3
                                // with increment 5 gives 15 + kills-for-lvl-zero, and level 0 uses
                                // kills-for-lvl-zero.
                                int levelKills = (newLevel * increment) + lvlZeroKills;
                                this.playersCfg.set("players." + resetP + ".kills-to-levelup", levelKills);
                                this.playersCfg.set("players." + resetP + ".current-level-kills", levelKills);
                            }
                            p.sendMessage(this.prefix +  ChatColor.GREEN + "Successfully set "  + ChatColor.AQUA + args[1] + ChatColor.GREEN + "'s level to " + ChatColor.AQUA + args[3] + ChatColor.GREEN + "!");
                            saveReload();
                        }
                    }
                    else
                    {
                        syntax(p);
                        return false;
                    }
                }
            }
            // Five or more arguments match no form.
            if (args.length > 4)
            {
                syntax(p);
                return false;
            }
        }
        return false;
    }

}
