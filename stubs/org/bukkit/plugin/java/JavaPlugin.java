// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Imitates a plugin base class: instances take the folder set by load, and config is read on first
 * getConfig.
 */
public class JavaPlugin
{
    private static File loadingFolder;
    private final File dataFolder = loadingFolder;
    private FileConfiguration config;

    /** Constructs the main class with its data folder already known, as a plugin loader does. */
    public static JavaPlugin load(String mainClass, File dataFolder) throws ReflectiveOperationException
    {
        loadingFolder = dataFolder;
        return (JavaPlugin) Class.forName(mainClass).getDeclaredConstructor().newInstance();
    }

    public File getDataFolder()
    {
        return this.dataFolder;
    }

    public Server getServer()
    {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig()
    {
        if (this.config == null)
        {
            reloadConfig();
        }
        return this.config;
    }

    /** Loads config.yml from the data folder, with the jar's config.yml as its defaults. */
    public void reloadConfig()
    {
        this.config = YamlConfiguration.loadConfiguration(new File(this.dataFolder, "config.yml"));
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
        {
            this.config.setDefaults(YamlConfiguration.load(in));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void saveConfig()
    {
        this.dataFolder.mkdirs();
        try
        {
            getConfig().save(new File(this.dataFolder, "config.yml"));
        }
        catch (IOException e)
        {
            // Save failures go to the console sender here, while Bukkit's JavaPlugin logs them
            // through the plugin's logger.
            Bukkit.getServer().getConsoleSender().sendMessage("Could not save config.yml: " + e);
        }
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }
}
