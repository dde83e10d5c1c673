// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit;

public class Location
{
}
