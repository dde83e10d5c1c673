// Stand-in for the Minecraft server's internals (1.8): not the real server.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

public class IChatBaseComponent
{
    final String text;

    IChatBaseComponent(String text)
    {
        this.text = text;
    }

    public static class ChatSerializer
    {
        /** Parses a chat component's JSON, leniently, and keeps its text. */
        public static IChatBaseComponent a(String json)
        {
            return new IChatBaseComponent(JsonParser.parseString(json).getAsJsonObject().get("text").getAsString());
        }
    }
}
