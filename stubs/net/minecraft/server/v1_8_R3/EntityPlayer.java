// Stand-in for the Minecraft server's internals (1.8): not the real server.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer
{
    public final PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection)
    {
        this.playerConnection = playerConnection;
    }
}
