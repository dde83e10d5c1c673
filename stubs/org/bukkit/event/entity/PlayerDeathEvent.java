// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class PlayerDeathEvent
{
    private final Player entity;

    public PlayerDeathEvent(Player entity)
    {
        this.entity = entity;
    }

    public Player getEntity()
    {
        return this.entity;
    }
}
