// Stand-in for the Minecraft server's API (CraftBukkit): not the real server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player
{
    private final String name;
    private final PrintStream out;
    private final World world;
    private final EntityPlayer handle;
    public boolean op;
    public Player killer;

    public CraftPlayer(String name, PrintStream out, World world)
    {
        this.name = name;
        this.out = out;
        this.world = world;
        this.handle = new EntityPlayer(new PlayerConnection(name, out));
    }

    public String getName()
    {
        return this.name;
    }

    public UUID getUniqueId()
    {
        // Fixed name-based offline UUID here; a real CraftPlayer returns its profile's id.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
    }

    public void sendMessage(String message)
    {
        this.out.println("[" + this.name + "] " + message);
    }

    public boolean hasPermission(String permission)
    {
        // Only op counts; Bukkit also grants default-true permissions to non-ops.
        return this.op;
    }

    public Player getKiller()
    {
        return this.killer;
    }

    public Player getPlayer()
    {
        return this;
    }

    public World getWorld()
    {
        return this.world;
    }

    public Location getLocation()
    {
        return new Location();
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut)
    {
        this.out.println("[" + this.name + "] title: " + title + " | " + subtitle);
    }

    public EntityPlayer getHandle()
    {
        return this.handle;
    }
}
