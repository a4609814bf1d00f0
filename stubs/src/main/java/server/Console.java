// Stand-in for the server: loads the plug-in jar, turns typed lines into players' actions and prints what they see.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Console {
    private static final String ACTIONS = "join, give, cmd, click, drag, chat, craft, close, tick, inv, recipes, stop";
    private final CommandSender console = new CommandSender("CONSOLE", Set.of());
    private final Map<String, Player> players = new HashMap<>();
    /** The menu last printed for each player, and how it looked, so that only a new or changed one is printed. */
    private final Map<Player, Inventory> shownMenu = new HashMap<>();
    private final Map<Player, String> shownText = new HashMap<>();
    private final JavaPlugin plugin;

    public Console(File pluginJar, File pluginsFolder) throws Exception {
        Bukkit.reset();
        // The server's own recipes, in the minecraft namespace.
        RecipeChoice planks = new RecipeChoice.MaterialChoice(Material.OAK_PLANKS, Material.SPRUCE_PLANKS, Material.BIRCH_PLANKS);
        RecipeChoice paper = new RecipeChoice.ExactChoice(new ItemStack(Material.PAPER));
        // Only these three recipes are registered, unlike a real server, which registers the full
        // vanilla recipe set.
        Bukkit.addRecipe(new ShapedRecipe(NamespacedKey.minecraft("chest"), new ItemStack(Material.CHEST))
                .shape("PPP", "P P", "PPP").setIngredient('P', planks));
        Bukkit.addRecipe(new ShapedRecipe(NamespacedKey.minecraft("crafting_table"), new ItemStack(Material.CRAFTING_TABLE))
                .shape("PP", "PP").setIngredient('P', planks));
        Bukkit.addRecipe(new ShapelessRecipe(NamespacedKey.minecraft("book"), new ItemStack(Material.BOOK)).addIngredient(paper)
                .addIngredient(paper).addIngredient(paper).addIngredient(new RecipeChoice.ExactChoice(new ItemStack(Material.LEATHER))));
        // The plug-in's classes come from its jar, the server API from this one.
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Console.class.getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(pluginJar + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        // Only name, main and commands are read and none is checked, unlike Bukkit, which refuses
        // a plugin.yml that lacks a name, version or main.
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> commands = description.get("commands") instanceof Map<?, ?> declared ? declared : Map.of();
        plugin.init(name, new File(pluginsFolder, name), commands.keySet().stream().map(String::valueOf).toList());
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server-stand-in.jar PLUGIN.jar   (then one action a line: " + ACTIONS + ")");
            System.exit(2);
        }
        Console server = new Console(new File(args[0]), new File("plugins"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            // Typed lines show on a terminal; piped ones are echoed, so the output reads as a session.
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            server.run(line);
        }
        server.stop();
    }

    /** One action; then one server tick passes and each menu that opened or changed is printed. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        List<String> rest = List.of(words).subList(Math.min(2, words.length), words.length);
        int ticks = 1;
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], rest);
                case "give" -> {
                    ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
                    item.setAmount(words.length > 3 ? Integer.parseInt(words[3]) : 1);
                    player(words[1]).getInventory().addItem(item).values().forEach(left -> System.out.println("does not fit: " + left));
                }
                case "cmd" -> command(words[1].equals("console") ? console : player(words[1]), words[2], rest.subList(1, rest.size()));
                case "click" -> {
                    ClickType click = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
                    ItemStack cursor = words.length > 4 ? new ItemStack(Material.valueOf(words[4].toUpperCase(Locale.ROOT))) : null;
                    report(new InventoryClickEvent(player(words[1]).getOpenInventory(), Integer.parseInt(words[2]), click, cursor), "click on " + words[2]);
                }
                case "drag" -> report(new InventoryDragEvent(player(words[1]).getOpenInventory()), "drag over " + rest);
                case "chat" -> {
                    // The event runs on this thread, in order with every other action, while a
                    // real server fires it off the main thread.
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player(words[1]), String.join(" ", rest));
                    if (!call(event)) {
                        System.out.println("<" + words[1] + "> " + event.getMessage());
                    }
                }
                case "craft" -> craft(player(words[1]), words[2], words.length > 3 && words[3].equals("shift"));
                case "close" -> player(words[1]).closeInventory();
                case "tick" -> ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                case "inv" -> {
                    Inventory inventory = player(words[1]).getInventory();
                    System.out.println(words[1] + "'s inventory (raw slot in a menu: menu size + index):");
                    for (int slot = 0; slot < inventory.getSize(); slot++) {
                        if (inventory.getItem(slot) != null) {
                            System.out.println("  " + slot + ": " + inventory.getItem(slot));
                        }
                    }
                }
                case "recipes" -> Bukkit.recipeIterator().forEachRemaining(recipe -> System.out.println(((Keyed) recipe).getKey()));
                default -> System.out.println("Unknown action " + words[0] + "; the actions: " + ACTIONS);
            }
        } catch (RuntimeException exception) {
            System.out.println("Cannot do '" + line.trim() + "': " + exception);
        }
        // Time passes only here, one tick per line unless the line was a tick action, while a real
        // server ticks on its own, twenty times a second.
        for (int tick = 0; tick < ticks; tick++) {
            Bukkit.getScheduler().tick();
        }
        showMenus();
    }

    public void stop() {
        plugin.onDisable();
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private void join(String name, List<String> permissions) {
        Player player = new Player(name, Set.copyOf(permissions));
        Bukkit.getOnlinePlayers().removeIf(online -> online.getName().equals(name));
        Bukkit.getOnlinePlayers().add(player);
        players.put(name, player);
        System.out.println(name + " joined with " + permissions);
        call(new PlayerJoinEvent(player));
    }

    private void command(CommandSender sender, String label, List<String> args) {
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command /" + label);
        } else {
            command.execute(sender, label, args.toArray(String[]::new));
        }
    }

    /**
     * Unlike a real server, crafting here needs no grid and no ingredients: any registered recipe
     * can be crafted by its key, and nothing is used up.
     */
    private void craft(Player player, String key, boolean shift) {
        List<Recipe> recipes = new ArrayList<>();
        Bukkit.recipeIterator().forEachRemaining(recipes::add);
        Recipe recipe = recipes.stream().filter(found -> ((Keyed) found).getKey().toString().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no recipe " + key + " is registered"));
        if (!report(new CraftItemEvent(recipe, player, shift), "craft of " + key)) {
            player.getInventory().addItem(recipe.getResult()).values()
                    .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        }
    }

    /** Calls the event; true if a listener cancelled it. */
    private boolean call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private boolean report(Event event, String what) {
        boolean cancelled = call(event);
        System.out.println(what + (cancelled ? " cancelled" : " went through"));
        return cancelled;
    }

    private void showMenus() {
        for (Player player : players.values()) {
            Inventory menu = player.getOpenInventory().getTopInventory();
            // A player without a menu looks at the crafting grid, which nothing holds here.
            if (menu.getHolder() == null) {
                shownMenu.remove(player);
                continue;
            }
            String text = render(menu);
            if (shownMenu.get(player) != menu || !text.equals(shownText.get(player))) {
                System.out.println(player.getName() + " sees " + text);
                shownMenu.put(player, menu);
                shownText.put(player, text);
            }
        }
    }

    /** The title, then each filled slot; slots holding the same item share a line. */
    private static String render(Inventory menu) {
        Map<String, List<Integer>> slots = new LinkedHashMap<>();
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                slots.computeIfAbsent(menu.getItem(slot).toString(), item -> new ArrayList<>()).add(slot);
            }
        }
        StringBuilder text = new StringBuilder("menu \"" + ChatColor.stripColor(menu.getTitle()) + "\":");
        slots.forEach((item, where) -> text.append("\n  ")
                .append(where.stream().map(String::valueOf).collect(Collectors.joining(","))).append(": ").append(item));
        return text.toString();
    }
}
