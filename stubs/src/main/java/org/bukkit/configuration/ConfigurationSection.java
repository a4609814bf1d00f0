// Stand-in of the server API: values under dotted paths, each dot a nested section.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    /** Marks a map in the file that holds an item stack rather than a section. */
    private static final String ITEM = "==";
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Only the keys of this section itself are asked for. */
    public Set<String> getKeys(boolean deep) {
        // The deep flag is ignored in this stub, so only direct keys come back; Bukkit also
        // returns nested paths when deep is true.
        return new LinkedHashSet<>(values.keySet());
    }

    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    /** null removes the value. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) values.remove(path); else values.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(values.get(head) instanceof ConfigurationSection) && value != null) {
            values.put(head, new ConfigurationSection());
        }
        if (values.get(head) instanceof ConfigurationSection section) {
            section.set(path.substring(dot + 1), value);
        }
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? fallback : value.toString();
    }

    public boolean getBoolean(String path, boolean fallback) {
        return get(path) instanceof Boolean value ? value : fallback;
    }

    public List<Integer> getIntegerList(String path) {
        // In this stub only numbers are kept, and strings such as "3" are dropped, while Bukkit's
        // getIntegerList parses numeric strings and characters too.
        return get(path) instanceof List<?> list
                ? list.stream().filter(Number.class::isInstance).map(value -> ((Number) value).intValue()).toList() : List.of();
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item.clone() : null;
    }

    /** Plain maps, lists and scalars for the YAML writer. */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            if (value instanceof ConfigurationSection section) {
                map.put(key, section.toMap());
            } else if (value instanceof ItemStack item) {
                Map<String, Object> stack = new LinkedHashMap<>(Map.of(ITEM, "ItemStack"));
                stack.putAll(item.serialize());
                map.put(key, stack);
            } else {
                map.put(key, value);
            }
        });
        return map;
    }

    @SuppressWarnings("unchecked")
    protected void fromMap(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested && nested.containsKey(ITEM)) {
                values.put(String.valueOf(key), ItemStack.deserialize((Map<String, Object>) nested));
            } else if (value instanceof Map<?, ?> nested) {
                ConfigurationSection section = new ConfigurationSection();
                section.fromMap(nested);
                values.put(String.valueOf(key), section);
            } else {
                values.put(String.valueOf(key), value);
            }
        });
    }
}
