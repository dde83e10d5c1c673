// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths over nested maps; a missing path falls back to the defaults. */
public class FileConfiguration
{
    final Map<String, Object> map;
    FileConfiguration defaults;
    private boolean copyDefaults;

    FileConfiguration(Map<String, Object> map)
    {
        this.map = map;
    }

    public void setDefaults(FileConfiguration defaults)
    {
        this.defaults = defaults;
    }

    public FileConfiguration options()
    {
        return this;
    }

    public void copyDefaults(boolean copyDefaults)
    {
        this.copyDefaults = copyDefaults;
    }

    @SuppressWarnings("unchecked")
    private Object get(String path)
    {
        Object value = this.map;
        for (String key : path.split("\\."))
        {
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        if (value == null && this.defaults != null)
        {
            return this.defaults.get(path);
        }
        return value;
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    public boolean contains(String path)
    {
        return get(path) != null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        Map<String, Object> section = this.map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++)
        {
            if (!(section.get(keys[i]) instanceof Map))
            {
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // A null value is kept as a null entry, whereas Bukkit removes the key.
        section.put(keys[keys.length - 1], value);
    }

    @SuppressWarnings("unchecked")
    public FileConfiguration getConfigurationSection(String path)
    {
        Object value = get(path);
        return value instanceof Map ? new FileConfiguration((Map<String, Object>) value) : null;
    }

    public Set<String> getKeys(boolean deep)
    {
        // The deep flag is ignored and only top-level keys come back; Bukkit with true also lists
        // every nested path.
        return new LinkedHashSet<String>(this.map.keySet());
    }

    @SuppressWarnings("unchecked")
    private static void copyMissing(Map<String, Object> from, Map<String, Object> to)
    {
        for (Map.Entry<String, Object> entry : from.entrySet())
        {
            if (!to.containsKey(entry.getKey()))
            {
                to.put(entry.getKey(), entry.getValue());
            }
            else if (entry.getValue() instanceof Map && to.get(entry.getKey()) instanceof Map)
            {
                copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) to.get(entry.getKey()));
            }
        }
    }

    public void save(File file) throws IOException
    {
        if (this.copyDefaults && this.defaults != null)
        {
            copyMissing(this.defaults.map, this.map);
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // The parent folder is not created here, so this throws if it is missing; Bukkit creates
        // it first.
        try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))
        {
            new Yaml(options).dump(this.map, writer);
        }
    }
}
