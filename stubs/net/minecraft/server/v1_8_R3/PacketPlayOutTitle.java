// Stand-in for the Minecraft server's internals (1.8): not the real server.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutTitle implements Packet
{
    public enum EnumTitleAction
    {
        TITLE, SUBTITLE
    }

    final EnumTitleAction action;
    final IChatBaseComponent component;

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent component, int fadeIn, int stay, int fadeOut)
    {
        this.action = action;
        this.component = component;
    }
}
