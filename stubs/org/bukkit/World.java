// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit;

import java.io.PrintStream;

public class World
{
    private final PrintStream out;

    public World(PrintStream out)
    {
        this.out = out;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch)
    {
        this.out.println("sound " + sound + " volume " + volume + " pitch " + pitch);
    }
}
