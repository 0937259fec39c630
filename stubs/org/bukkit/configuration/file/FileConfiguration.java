// Stand-in for the game server's API.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    /**
     * Keys are flat here; Bukkit nests dotted paths.
     */
    private final Map<String, Object> values = new HashMap<>();

    public FileConfiguration(Path file) {
        try {
            if (Files.exists(file)) values.putAll(new Yaml().load(Files.readString(file)));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String getString(String path, String def) { return Objects.toString(values.get(path), def); }

    public void set(String path, Object value) { values.put(path, value); }

    public void save(Path file) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new Yaml().dump(values));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
