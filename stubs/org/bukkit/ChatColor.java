// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit;

public enum ChatColor
{
    GREEN('a'), AQUA('b'), RED('c'), GRAY('7'), DARK_RED('4'), BOLD('l');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    public String toString()
    {
        return "\u00a7" + this.code;
    }

    public static String translateAlternateColorCodes(char altChar, String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++)
        {
            if (chars[i] == altChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(chars[i + 1])) >= 0)
            {
                // Unlike Bukkit, the code letter is not lowercased.
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }
}
