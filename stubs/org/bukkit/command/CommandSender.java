// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.command;

public interface CommandSender
{
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
