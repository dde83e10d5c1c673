// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
    YamlConfiguration(Map<String, Object> map)
    {
        super(map);
    }

    /** A missing or empty file loads as an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        if (!file.exists())
        {
            return new YamlConfiguration(new LinkedHashMap<String, Object>());
        }
        try (InputStream in = Files.newInputStream(file.toPath()))
        {
            return load(in);
        }
        catch (IOException e)
        {
            // A read error throws here, whereas Bukkit logs it, as it does invalid YAML, and
            // returns an empty configuration.
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static YamlConfiguration load(InputStream in)
    {
        Object data = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return new YamlConfiguration(data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>());
    }
}
