// Stand-in for the Minecraft server (Bukkit's host): not the real server. It loads the plugin named
// in plugin.yml, then takes console lines that play the players' part; see the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
    private final PluginManager pluginManager = new PluginManager();
    private final String version;
    private final PrintStream out;
    private final World world;
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder, String version, PrintStream out) throws ReflectiveOperationException
    {
        this.version = version;
        this.out = out;
        this.world = new World(out);
        // Each new Server simply replaces the static one, whereas Bukkit.setServer throws once a
        // server is set.
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        this.commands = (Map<String, Object>) description.get("commands");
        this.plugin = JavaPlugin.load((String) description.get("main"), new File(pluginsFolder, (String) description.get("name")));
        this.plugin.onEnable();
    }

    public static void main(String[] args) throws Exception
    {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        new Server(new File("plugins"), System.getProperty("mc.version", "1.12.2"), out).run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
    }

    public CommandSender getConsoleSender()
    {
        return new CommandSender()
        {
            public void sendMessage(String message)
            {
                Server.this.out.println(message);
            }

            public String getName()
            {
                return "CONSOLE";
            }

            /** The console has every permission. */
            public boolean hasPermission(String permission)
            {
                return true;
            }
        };
    }

    public String getVersion()
    {
        return "git-StandIn (MC: " + this.version + ")";
    }

    public PluginManager getPluginManager()
    {
        return this.pluginManager;
    }

    /** Takes console lines until "stop" or the end of input, then disables the plugin. */
    public void run(BufferedReader in) throws IOException
    {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop"))
        {
            try
            {
                handle(line.trim());
            }
            catch (Exception e)
            {
                this.out.println("Error: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
        }
        this.plugin.onDisable();
    }

    private void handle(String line) throws ReflectiveOperationException
    {
        String[] words = line.split(" ", 3);
        int needed = words[0].equals("chat") || words[0].equals("pvp") ? 3 : 2;
        if (!Arrays.asList("join", "op", "chat", "pvp", "kill").contains(words[0]) || words.length < needed)
        {
            this.out.println("Unknown console line: " + line);
            return;
        }
        if (words[0].equals("join"))
        {
            CraftPlayer joined = new CraftPlayer(words[1], this.out, this.world);
            this.players.put(words[1], joined);
            this.pluginManager.callEvent(new PlayerJoinEvent(joined));
            return;
        }
        CraftPlayer player = this.players.get(words[1]);
        CraftPlayer victim = words[0].equals("pvp") ? this.players.get(words[2]) : player;
        if (player == null || victim == null)
        {
            this.out.println((player == null ? words[1] : words[2]) + " is not online");
        }
        else if (words[0].equals("op"))
        {
            player.op = true;
        }
        else if (words[0].equals("pvp") || words[0].equals("kill"))
        {
            victim.killer = words[0].equals("pvp") ? player : null;
            this.pluginManager.callEvent(new PlayerDeathEvent(victim));
        }
        else if (words[2].startsWith("/"))
        {
            String[] parts = words[2].substring(1).split(" ");
            if (this.commands.containsKey(parts[0]))
            {
                // Unlike Bukkit, aliases and the command's plugin.yml permission are not checked,
                // and a false return sends no usage message.
                this.plugin.onCommand(player, new Command(parts[0]), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            }
            else
            {
                this.out.println("Unknown command: " + parts[0]);
            }
        }
        else
        {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player);
            this.pluginManager.callEvent(event);
            // Unlike Bukkit, the line goes to every online player rather than the event's
            // recipients, uses getName rather than the display name, and is not logged to the
            // console.
            Bukkit.broadcastMessage(String.format(event.getFormat(), player.getName(), words[2]));
        }
    }
}
