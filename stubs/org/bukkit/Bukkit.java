// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit;

import org.bukkit.entity.Player;

public class Bukkit
{
    static Server server;

    public static Server getServer()
    {
        return server;
    }

    public static String getVersion()
    {
        return server.getVersion();
    }

    public static Player getPlayer(String name)
    {
        // Exact-name lookup only; Bukkit also matches a partial name.
        return server.players.get(name);
    }

    public static void broadcastMessage(String message)
    {
        for (Player player : server.players.values())
        {
            player.sendMessage(message);
        }
    }
}
