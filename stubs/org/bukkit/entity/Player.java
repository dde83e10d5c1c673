// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
    UUID getUniqueId();

    Player getKiller();

    Player getPlayer();

    World getWorld();

    Location getLocation();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
}
