// Paper server API stand-in.
package org.bukkit.configuration.file;

import java.util.*;

public record FileConfiguration(Map<?, ?> root) {
    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }

    private Number number(String path, Number def) { return get(path) instanceof Number number ? number : def; }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public double getDouble(String path, double def) { return number(path, def).doubleValue(); }

    public long getLong(String path, long def) { return number(path, def).longValue(); }

    public int getInt(String path, int def) { return number(path, def).intValue(); }

    /**
     * Converts every entry, even null or maps, unlike Bukkit, which keeps only strings and
     * primitive wrappers.
     */
    public List<String> getStringList(String path) { return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of(); }
}
