// Stand-in for the Minecraft server's internals (1.8): not the real server.
package net.minecraft.server.v1_8_R3;

import java.io.PrintStream;

public class PlayerConnection
{
    private final String name;
    private final PrintStream out;

    public PlayerConnection(String name, PrintStream out)
    {
        this.name = name;
        this.out = out;
    }

    public void sendPacket(Packet packet)
    {
        // Prints rather than sending; non-title packets fail this cast.
        PacketPlayOutTitle title = (PacketPlayOutTitle) packet;
        this.out.println("[" + this.name + "] packet " + title.action + ": " + title.component.text);
    }
}
