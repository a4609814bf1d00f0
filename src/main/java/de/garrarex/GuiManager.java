/*
 * Runs the plugin's chest menus: an item browser, a list of recipes for one item, a single recipe
 * view, and an editor for the plugin's own recipes, plus the click, drag and chat listeners that
 * drive them. Each menu is a 54-slot inventory whose holder object stores the state needed to
 * handle the next click, such as page, query, category, the entry list or the definition being
 * edited. A click is routed by holder type, and the handler usually reopens or redraws a menu. The
 * typical path is browser, then recipe list, then view, then editor, and a save returns to the
 * recipe list. Two maps shared across calls hold each player's cached language and a pending chat
 * search started from the browser's compass.
 */
package de.garrarex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;

public final class GuiManager implements Listener {
    /**
     * Maps crafting-grid index r*3+c to a chest slot, with rows starting at 10, 19 and 28, nine
     * slots apart. For example, the centre cell (index 4) is slot 20 and the bottom-right cell
     * (index 8) is slot 30.
     */
    private static final int[] GRID = {10, 11, 12, 19, 20, 21, 28, 29, 30};

    private final GarrarexPlugin plugin;
    private final RecipeRepository repository;
    private final RecipeService service;
    /**
     * Filled lazily by lang() and overwritten by the language toggle in the browser, so the config
     * is read once per player.
     */
    private final Map<UUID, Lang> languages = new HashMap<>();
    /**
     * A concurrent map, because entries are put from inventory clicks and removed inside the
     * asynchronous chat event.
     */
    private final Map<UUID, SearchState> searches = new ConcurrentHashMap<>();

    public GuiManager(GarrarexPlugin plugin, RecipeRepository repository, RecipeService service) {
        this.plugin = plugin; this.repository = repository; this.service = service;
    }


    /**
     * Looks up the player's saved language, then default-language, then "de". Only a value equal
     * to "en", ignoring case, yields EN, and any other value yields DE. The result is cached in
     * languages.
     */
    public Lang lang(Player player) {
        return languages.computeIfAbsent(player.getUniqueId(),
                uuid -> "en".equalsIgnoreCase(plugin.getConfig().getString("players." + uuid + ".language", plugin.getConfig().getString("default-language", "de"))) ? Lang.EN : Lang.DE);
    }

    public void openBrowser(Player player) { openBrowser(player, 0, "", Category.ALL); }

    /**
     * Pages hold 45 items, and max is the page count rounded up, never below 1. For example, 100
     * items gives (100+44)/45 = 3 pages. A requested page of -1 (from the previous arrow on page
     * 0) or 7 is clamped to 0 or 2.
     */
    private void openBrowser(Player player, int page, String query, Category category) {
        Lang lang = lang(player);
        List<ItemStack> items = browserItems(query, category);
        int max = Math.max(1, (items.size() + 44) / 45);
        page = Math.max(0, Math.min(page, max - 1));
        // The holder must exist before createInventory, so the inventory is attached to it
        // afterwards. Click handlers read page, query and category back from it.
        BrowserHolder holder = new BrowserHolder(page, query, category);
        Inventory inv = Bukkit.createInventory(holder, 54, "§8Garrarex §7• §f" + category.label(lang));
        holder.inventory = inv;
        int offset = page * 45;
        for (int i = 0; i < 45 && offset + i < items.size(); i++) {
            ItemStack item = items.get(offset + i).clone();
            // Keeps an undecorated clone per slot, so clicking opens recipes for the real item
            // rather than the copy with the added lore line.
            holder.items.put(i, item.clone());
            inv.setItem(i, described(item, List.of("§7" + lang.text("Rezepte anzeigen", "Show recipes"))));
        }
        inv.setItem(45, icon(Material.ARROW, "§e← " + lang.text("Vorherige Seite", "Previous page"), "§7" + (page + 1) + "/" + max));
        inv.setItem(46, icon(Material.COMPASS, "§b" + lang.text("Suchen", "Search"), "§7" + (query.isBlank() ? "—" : query)));
        inv.setItem(47, icon(Material.KNOWLEDGE_BOOK, "§d" + lang.text("Sprache: Deutsch", "Language: English"), "§7DE / EN"));
        inv.setItem(48, icon(Material.HOPPER, "§a" + lang.text("Kategorie", "Category"), "§7" + category.label(lang)));
        inv.setItem(49, icon(Material.BARRIER, "§c" + lang.text("Schließen", "Close")));
        inv.setItem(50, icon(Material.PAPER, "§f" + lang.text("Filter zurücksetzen", "Reset filters")));
        inv.setItem(52, icon(Material.ARROW, "§e" + lang.text("Nächste Seite", "Next page") + " →", "§7" + (page + 1) + "/" + max));
        inv.setItem(53, icon(Material.LIME_DYE, "§a+ " + lang.text("Neues Rezept", "New recipe"),
                "§7" + lang.text("Inventar-Items im Editor anklicken", "Click inventory items in the editor")));
        player.openInventory(inv);
    }

    /**
     * Collects every non-air, non-legacy item material plus each custom recipe output. Materials
     * are keyed by namespaced key and custom outputs by fingerprint, so a custom output with its
     * own meta shows up beside its plain material. Repeated identical outputs collapse into one
     * entry.
     */
    private List<ItemStack> browserItems(String query, Category category) {
        Map<String, ItemStack> all = new LinkedHashMap<>();
        for (Material material : Material.values()) if (!material.isAir() && material.isItem() && !material.isLegacy()) {
            all.put(material.getKey().toString(), new ItemStack(material));
        }
        for (RecipeDefinition custom : repository.all()) {
            ItemStack out = custom.output(); if (out == null) continue;
            all.put(fingerprint(out), out);
        }
        // Spaces become underscores for matching against enum names: "oak log" becomes "oak_log"
        // and matches OAK_LOG. The display-name test instead uses the query only lowercased,
        // spaces kept.
        String q = query.toLowerCase(Locale.ROOT).replace(' ', '_');
        return all.values().stream()
                .filter(i -> q.isBlank() || i.getType().name().toLowerCase(Locale.ROOT).contains(q) ||
                        plainName(i).toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                .filter(i -> category == Category.ALL || categoryFor(i) == category)
                .sorted(Comparator.comparing(GuiManager::plainName)).toList();
    }

    /**
     * The first custom recipe whose output isSimilar to the item decides the category, and
     * otherwise the material is guessed. The repository is scanned once for each item tested.
     */
    private Category categoryFor(ItemStack item) {
        for (RecipeDefinition custom : repository.all())
            if (custom.output() != null && custom.output().isSimilar(item)) return custom.category();
        return Category.guess(item.getType());
    }

    /**
     * Uses the same 45-per-page clamping as the browser. The holder keeps the exact entry list
     * drawn here, and clicks index into it.
     */
    private void openRecipeList(Player player, ItemStack output, int page) {
        Lang lang = lang(player);
        List<RecipeService.RecipeEntry> entries = service.recipesFor(output);
        int max = Math.max(1, (entries.size() + 44) / 45);
        page = Math.max(0, Math.min(page, max - 1));
        RecipeListHolder holder = new RecipeListHolder(output.clone(), page, entries);
        Inventory inv = Bukkit.createInventory(holder, 54, "§8" + plainName(output) + " §7(" + entries.size() + ")");
        holder.inventory = inv;
        int offset = page * 45;
        for (int i = 0; i < 45 && offset + i < entries.size(); i++) {
            RecipeService.RecipeEntry entry = entries.get(offset + i);
            // Only shaped and shapeless recipes get translated labels. Any other recipe type shows
            // its class's simple name.
            String type = entry.recipe() instanceof ShapedRecipe ? lang.text("Geformt", "Shaped")
                    : entry.recipe() instanceof ShapelessRecipe ? lang.text("Formlos", "Shapeless") : entry.recipe().getClass().getSimpleName();
            List<String> lore = new ArrayList<>();
            lore.add("§7" + type);
            // A null customId marks a recipe that did not come from this plugin's repository.
            lore.add(entry.customId() == null ? "§8Vanilla / anderes Plugin" : "§aGarrarex: " + entry.customId());
            inv.setItem(i, described(entry.recipe().getResult().clone(), lore));
        }
        inv.setItem(45, icon(Material.ARROW, "§e← " + lang.text("Seite", "Page"), "§7" + (page + 1) + "/" + max));
        inv.setItem(49, icon(Material.OAK_DOOR, "§c" + lang.text("Zur Item-Liste", "Back to items")));
        inv.setItem(52, icon(Material.ARROW, "§e" + lang.text("Nächste Seite", "Next page") + " →", "§7" + (page + 1) + "/" + max));
        inv.setItem(53, icon(Material.LIME_DYE, "§a+ " + lang.text("Weiteres Rezept", "Additional recipe")));
        player.openInventory(inv);
    }

    private void openView(Player player, RecipeService.RecipeEntry entry, ItemStack output) {
        Lang lang = lang(player);
        ViewHolder holder = new ViewHolder(entry, output.clone());
        Inventory inv = Bukkit.createInventory(holder, 54, "§8" + lang.text("Rezept", "Recipe") + " §7• §f" + plainName(entry.recipe().getResult()));
        holder.inventory = inv;
        // Panes fill every slot first, and the nine grid slots are then overwritten. An empty cell
        // gets null, so it shows as a gap rather than a pane.
        fill(inv, Material.GRAY_STAINED_GLASS_PANE);
        ItemStack[] ingredients = extractIngredients(entry.recipe());
        for (int i = 0; i < 9; i++) inv.setItem(GRID[i], ingredients[i]);
        inv.setItem(24, described(entry.recipe().getResult().clone(), List.of("§e" + lang.text("Ausgabe", "Output"), "§7× " + entry.recipe().getResult().getAmount())));
        inv.setItem(45, icon(Material.ARROW, "§e← " + lang.text("Zurück", "Back")));
        // Edit and delete buttons appear only for the plugin's own recipes, and clickView checks
        // the same condition again.
        if (entry.customId() != null) {
            inv.setItem(49, icon(Material.WRITABLE_BOOK, "§b" + lang.text("Bearbeiten", "Edit")));
            inv.setItem(53, icon(Material.TNT, "§c" + lang.text("Löschen", "Delete"),
                    "§7" + lang.text("Shift-Klick zum Bestätigen", "Shift-click to confirm")));
        }
        player.openInventory(inv);
    }

    /**
     * Shaped rows and columns are capped at 3 and placed top-left, so a 2x2 shape fills indices 0,
     * 1, 3 and 4. A blank shape character has no choice, so choiceIcon(null) leaves that cell
     * null. Shapeless choices fill indices 0 to 8 in list order.
     */
    private ItemStack[] extractIngredients(Recipe recipe) {
        ItemStack[] result = new ItemStack[9];
        if (recipe instanceof ShapedRecipe shaped) {
            String[] shape = shaped.getShape(); Map<Character, RecipeChoice> choices = shaped.getChoiceMap();
            for (int r = 0; r < shape.length && r < 3; r++)
                for (int c = 0; c < shape[r].length() && c < 3; c++)
                    result[r * 3 + c] = choiceIcon(choices.get(shape[r].charAt(c)));
        } else if (recipe instanceof ShapelessRecipe shapeless) {
            List<RecipeChoice> choices = shapeless.getChoiceList();
            for (int i = 0; i < choices.size() && i < 9; i++) result[i] = choiceIcon(choices.get(i));
        }
        return result;
    }

    /**
     * An exact choice shows a clone of its first item. A material choice shows its first material,
     * with a lore line counting the rest, for example "+ 2" for three materials. Any other choice,
     * an empty choice or null gives null.
     */
    private ItemStack choiceIcon(RecipeChoice choice) {
        if (choice instanceof RecipeChoice.ExactChoice exact && !exact.getChoices().isEmpty()) return exact.getChoices().getFirst().clone();
        if (choice instanceof RecipeChoice.MaterialChoice material && !material.getChoices().isEmpty())
            return described(new ItemStack(material.getChoices().getFirst()), List.of("§7+ " + (material.getChoices().size() - 1) + " Alternativen"));
        return null;
    }

    private void openEditor(Player player, RecipeDefinition definition, ItemStack backOutput) {
        Lang lang = lang(player);
        // The editor works on a copy of the definition, so unsaved changes never reach the
        // repository. backOutput decides whether cancel and delete return to the browser (null) or
        // to that item's recipe list.
        EditorHolder holder = new EditorHolder(definition.copy(), backOutput == null ? null : backOutput.clone());
        Inventory inv = Bukkit.createInventory(holder, 54, "§8Garrarex §7• §b" + lang.text("Editor", "Editor"));
        holder.inventory = inv;
        renderEditor(player, holder);
        player.openInventory(inv);
    }

    /**
     * Redraws the whole editor from holder.definition after every change. Filling with panes first
     * clears anything left from the previous render.
     */
    private void renderEditor(Player player, EditorHolder holder) {
        Inventory inv = holder.inventory;
        Lang lang = lang(player);
        fill(inv, Material.GRAY_STAINED_GLASS_PANE);
        for (int i = 0; i < 9; i++) {
            ItemStack item = holder.definition.ingredient(i);
            if (item == null) inv.setItem(GRID[i], null);
            else {
                List<String> lore = new ArrayList<>();
                lore.add("§7" + lang.text("Rechtsklick: entfernen", "Right-click: remove"));
                lore.add("§7" + lang.text("Shift-Linksklick: behalten", "Shift-left-click: retain"));
                // This line is added only for cells flagged as retained, toggled by
                // shift-left-click in clickEditor.
                if (holder.definition.retained(i)) lore.add("§a✓ " + lang.text("Bleibt nach Crafting erhalten", "Retained after crafting"));
                inv.setItem(GRID[i], described(item, lore));
            }
        }
        ItemStack output = holder.definition.output();
        inv.setItem(24, output == null
                ? icon(Material.BARRIER, "§c" + lang.text("Ausgabe fehlt", "Output missing"),
                "§7" + lang.text("Shift-Klick auf ein Inventar-Item", "Shift-click an inventory item"))
                : described(output, List.of("§e" + lang.text("Ausgabe", "Output") + ": ×" + output.getAmount(),
                "§7" + lang.text("Links/Rechts: Menge ändern", "Left/right: change amount"))));
        inv.setItem(34, icon(holder.definition.shaped() ? Material.CRAFTING_TABLE : Material.PAPER,
                "§b" + (holder.definition.shaped() ? lang.text("Geformtes Rezept", "Shaped recipe") : lang.text("Formloses Rezept", "Shapeless recipe")),
                "§7" + lang.text("Klicken zum Wechseln", "Click to toggle")));
        inv.setItem(35, icon(Material.HOPPER, "§d" + lang.text("Kategorie", "Category"), "§7" + holder.definition.category().label(lang)));
        inv.setItem(45, icon(Material.ARROW, "§e← " + lang.text("Abbrechen", "Cancel")));
        inv.setItem(47, icon(Material.CHEST, "§f" + lang.text("Inventar-Hilfe", "Inventory help"),
                "§7" + lang.text("Klick: nächste freie Zutat", "Click: next free ingredient"),
                "§7" + lang.text("Shift-Klick: Ausgabe", "Shift-click: output")));
        inv.setItem(49, icon(Material.LIME_CONCRETE, "§a✓ " + lang.text("Speichern", "Save")));
        inv.setItem(53, icon(Material.TNT, "§c" + lang.text("Rezept löschen", "Delete recipe"), "§7Shift + Klick"));
    }

    /**
     * Every click is cancelled while one of these menus is on top, including clicks in the
     * player's own inventory below, so no item is ever moved. Raw slots 0 to 53 are the menu, and
     * higher raw slots are the player inventory.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof GarrarexHolder)) return;
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (top.getHolder() instanceof BrowserHolder holder) clickBrowser(player, holder, slot);
        else if (top.getHolder() instanceof RecipeListHolder holder) clickRecipeList(player, holder, slot);
        else if (top.getHolder() instanceof ViewHolder holder) clickView(player, holder, slot, event.getClick());
        else if (top.getHolder() instanceof EditorHolder holder) clickEditor(player, holder, slot, event);
    }

    private void clickBrowser(Player player, BrowserHolder holder, int slot) {
        // Item slots are checked before the switch. Empty item slots on a short last page match no
        // case and do nothing.
        if (holder.items.containsKey(slot)) { openRecipeList(player, holder.items.get(slot), 0); return; }
        switch (slot) {
            case 45 -> openBrowser(player, holder.page - 1, holder.query, holder.category);
            // The inventory is closed so the player can type. onChat consumes this state with the
            // next chat message.
            case 46 -> { searches.put(player.getUniqueId(), new SearchState(holder.page, holder.query, holder.category));
                player.closeInventory(); player.sendMessage("§bGarrarex §7» §f" + lang(player).text("Suchbegriff in den Chat schreiben (oder 'abbrechen').", "Type a search term in chat (or 'cancel').")); }
            case 47 -> { Lang toggled = lang(player) == Lang.DE ? Lang.EN : Lang.DE; languages.put(player.getUniqueId(), toggled);
                // The new language is written to the config and the config file is saved on every
                // toggle. The browser is then redrawn in the new language.
                plugin.getConfig().set("players." + player.getUniqueId() + ".language", toggled.name().toLowerCase()); plugin.saveConfig();
                openBrowser(player, holder.page, holder.query, holder.category); }
            // Changing category cycles it with next() and goes back to page 0, because the
            // filtered list changes length.
            case 48 -> openBrowser(player, 0, holder.query, next(holder.category));
            case 49 -> player.closeInventory();
            case 50 -> openBrowser(player, 0, "", Category.ALL);
            case 52 -> openBrowser(player, holder.page + 1, holder.query, holder.category);
            // A new recipe gets a random UUID without dashes as its id and starts with no output.
            case 53 -> { if (canEdit(player)) openEditor(player, new RecipeDefinition(UUID.randomUUID().toString().replace("-", ""), null), null); }
            default -> {}
        }
    }

    private void clickRecipeList(Player player, RecipeListHolder holder, int slot) {
        // The slot range check keeps navigation slots and bottom-inventory raw slots from being
        // treated as list entries. The index check ignores empty cells on the last page.
        int index = holder.page * 45 + slot;
        if (slot >= 0 && slot < 45 && index < holder.entries.size()) { openView(player, holder.entries.get(index), holder.output); return; }
        if (slot == 45) openRecipeList(player, holder.output, holder.page - 1);
        else if (slot == 49) openBrowser(player);
        else if (slot == 52) openRecipeList(player, holder.output, holder.page + 1);
        else if (slot == 53 && canEdit(player)) openEditor(player, new RecipeDefinition(UUID.randomUUID().toString().replace("-", ""), holder.output), holder.output);
    }

    private void clickView(Player player, ViewHolder holder, int slot, ClickType click) {
        if (slot == 45) openRecipeList(player, holder.output, 0);
        else if (slot == 49 && holder.entry.customId() != null && canEdit(player)) {
            RecipeDefinition definition = repository.get(holder.entry.customId());
            if (definition != null) openEditor(player, definition, holder.output);
        } else if (slot == 53 && click.isShiftClick() && holder.entry.customId() != null && canEdit(player)) {
            // Deletion needs a shift-click. Afterwards the recipe list is reopened, so it reflects
            // the removal.
            delete(player, holder.entry.customId()); openRecipeList(player, holder.output, 0);
        }
    }

    private void clickEditor(Player player, EditorHolder holder, int slot, InventoryClickEvent event) {
        // Clicks in the player's inventory pick items. A plain click puts a one-item copy into the
        // first empty grid cell, or does nothing if all nine are filled. A shift-click passes the
        // clicked stack as the output.
        if (slot >= holder.inventory.getSize()) {
            ItemStack picked = event.getCurrentItem();
            if (picked == null || picked.getType().isAir()) return;
            if (!event.isShiftClick()) {
                for (int i = 0; i < 9; i++) if (holder.definition.ingredient(i) == null) {
                    ItemStack item = picked.clone(); item.setAmount(1); holder.definition.ingredient(i, item); break;
                }
            } else holder.definition.output(picked);
            renderEditor(player, holder); return;
        }
        int gridIndex = indexOfGrid(slot);
        if (gridIndex >= 0) {
            ItemStack cursor = event.getCursor();
            // Branch order matters. Shift-left toggles retained, any other right-click
            // (shift-right included) clears the cell and its retained flag, and a plain left-click
            // places one of the cursor item. A left-click with an empty cursor changes nothing.
            if (event.isShiftClick() && event.isLeftClick()) holder.definition.retained(gridIndex, !holder.definition.retained(gridIndex));
            else if (event.isRightClick()) { holder.definition.ingredient(gridIndex, null); holder.definition.retained(gridIndex, false); }
            else if (cursor != null && !cursor.getType().isAir()) { ItemStack item = cursor.clone(); item.setAmount(1); holder.definition.ingredient(gridIndex, item); }
            renderEditor(player, holder); return;
        }
        if (slot == 24) {
            ItemStack cursor = event.getCursor();
            if (cursor != null && !cursor.getType().isAir()) holder.definition.output(cursor);
            else if (holder.definition.output() != null) {
                // Left adds one and right removes one. For example, right-clicking an output of 1
                // gives 0 and removes the output, while left-clicking 64 on a 64-stack item gives
                // 65, capped back to 64.
                ItemStack output = holder.definition.output(); int amount = output.getAmount() + (event.isRightClick() ? -1 : 1);
                if (amount <= 0) holder.definition.output(null); else { output.setAmount(Math.min(output.getMaxStackSize(), amount)); holder.definition.output(output); }
            }
            renderEditor(player, holder);
        } else if (slot == 34) { holder.definition.shaped(!holder.definition.shaped()); renderEditor(player, holder); }
        else if (slot == 35) { holder.definition.category(next(holder.definition.category())); renderEditor(player, holder); }
        else if (slot == 45) { if (holder.backOutput == null) openBrowser(player); else openRecipeList(player, holder.backOutput, 0); }
        else if (slot == 49) save(player, holder);
        else if (slot == 53 && event.isShiftClick()) { if (repository.get(holder.definition.id()) != null) delete(player, holder.definition.id());
            if (holder.backOutput == null) openBrowser(player); else openRecipeList(player, holder.backOutput, 0); }
    }

    /**
     * Checks that the output and at least one ingredient are present, then stores the definition,
     * writes the file and registers it. Each step runs only after the previous one succeeds. If
     * the write fails, the definition stays stored in memory but is not registered. After success,
     * the list of recipes for the output opens.
     */
    private void save(Player player, EditorHolder holder) {
        RecipeDefinition definition = holder.definition;
        if (definition.output() == null || definition.output().getType().isAir() || !definition.hasIngredient()) {
            player.sendMessage("§c" + lang(player).text("Ausgabe und mindestens eine Zutat werden benötigt.", "An output and at least one ingredient are required.")); return;
        }
        repository.put(definition);
        try { repository.save(); } catch (IOException exception) { plugin.getLogger().severe("Could not save recipes.yml: " + exception.getMessage()); player.sendMessage("§cSpeichern fehlgeschlagen."); return; }
        if (!service.register(definition)) { player.sendMessage("§c" + lang(player).text("Das Rezept konnte nicht registriert werden.", "The recipe could not be registered.")); return; }
        player.sendMessage("§aGarrarex §7» §f" + lang(player).text("Rezept gespeichert.", "Recipe saved."));
        openRecipeList(player, definition.output(), 0);
    }

    /**
     * Unregisters the recipe from the service before removing it from the repository. A failed
     * file write is only logged, and the player is still told the recipe was deleted.
     */
    private void delete(Player player, String id) {
        service.unregister(id); repository.remove(id);
        try { repository.save(); } catch (IOException exception) { plugin.getLogger().severe("Could not save recipes.yml: " + exception.getMessage()); }
        player.sendMessage("§cGarrarex §7» §f" + lang(player).text("Rezept gelöscht.", "Recipe deleted."));
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // remove() both checks and consumes the pending search, so only the first message after
        // the compass click counts. Other chat passes through untouched.
        SearchState state = searches.remove(event.getPlayer().getUniqueId());
        if (state == null) return;
        event.setCancelled(true);
        String value = event.getMessage();
        // Either cancel word, ignoring case, keeps the previous query instead of searching for
        // that word.
        if (value.equalsIgnoreCase("abbrechen") || value.equalsIgnoreCase("cancel")) value = state.query;
        final String query = value;
        // The chat event may run off the main server thread, so reopening the browser is scheduled
        // onto it. The result always starts at page 0.
        Bukkit.getScheduler().runTask(plugin, () -> openBrowser(event.getPlayer(), 0, query, state.category));
    }

    /**
     * Dragging across slots fires a drag event rather than a click event, so it is cancelled
     * separately to keep menu items in place.
     */
    @EventHandler
    public void onDrag(InventoryDragEvent event) { if (event.getView().getTopInventory().getHolder() instanceof GarrarexHolder) event.setCancelled(true); }

    @EventHandler public void onClose(InventoryCloseEvent event) {}

    /**
     * Also tells the player which permission is missing, so callers can use the result directly in
     * a condition.
     */
    private boolean canEdit(Player player) {
        if (player.hasPermission("garrarex.edit")) return true;
        player.sendMessage("§c" + lang(player).text("Dafür fehlt dir garrarex.edit.", "You need garrarex.edit.")); return false;
    }

    /**
     * Wraps from the last category back to the first by ordinal.
     */
    private static Category next(Category category) {
        Category[] values = Category.values(); return values[(category.ordinal() + 1) % values.length];
    }

    /**
     * Returns -1 for any slot outside the crafting grid, which sends clickEditor on to the other
     * buttons.
     */
    private static int indexOfGrid(int slot) {
        for (int i = 0; i < GRID.length; i++) if (GRID[i] == slot) return i; return -1;
    }

    /**
     * Two items with the same material and equal serialized form get the same key, which is how
     * browserItems merges duplicate custom outputs.
     */
    private static String fingerprint(ItemStack item) { return item.getType().getKey() + ":" + item.serialize().hashCode(); }

    /**
     * A display name wins, with colour codes stripped. Otherwise the enum name is title-cased, so
     * DIAMOND_SWORD becomes "Diamond Sword".
     */
    private static String plainName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) return ChatColor.stripColor(item.getItemMeta().getDisplayName());
        String[] parts = item.getType().name().toLowerCase(Locale.ROOT).split("_");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1)).append(' ');
        return builder.toString().trim();
    }

    private static ItemStack icon(Material material, String name, String... lore) {
        return described(new ItemStack(material), List.of(lore), name);
    }

    private static ItemStack described(ItemStack item, List<String> lore) {
        return described(item, lore, null);
    }

    /**
     * Works on a clone, so the caller's item keeps its meta. New lore lines are appended after any
     * existing lore, and the name is replaced only when one is given.
     */
    private static ItemStack described(ItemStack item, List<String> lore, String name) {
        ItemStack copy = item.clone(); ItemMeta meta = copy.getItemMeta();
        if (name != null) meta.setDisplayName(name);
        List<String> newLore = new ArrayList<>();
        if (meta.hasLore() && meta.getLore() != null) newLore.addAll(meta.getLore());
        newLore.addAll(lore); meta.setLore(newLore); copy.setItemMeta(meta); return copy;
    }

    private static void fill(Inventory inventory, Material material) {
        // The filler's name is a single space.
        ItemStack filler = icon(material, " ");
        for (int i = 0; i < inventory.getSize(); i++) inventory.setItem(i, filler);
    }

    /**
     * Marker type that lets the listeners recognise all of these menus with one instanceof check.
     */
    private interface GarrarexHolder extends InventoryHolder {}
    private record SearchState(int page, String query, Category category) {}

    /**
     * inventory stays null until openBrowser attaches the created inventory. items maps slots 0 to
     * 44 to the undecorated item shown there.
     */
    private static final class BrowserHolder implements GarrarexHolder {
        private Inventory inventory; final int page; final String query; final Category category;
        final Map<Integer, ItemStack> items = new HashMap<>();
        BrowserHolder(int page, String query, Category category) { this.page = page; this.query = query; this.category = category; }
        @Override public Inventory getInventory() { return inventory; }
    }

    private static final class RecipeListHolder implements GarrarexHolder {
        private Inventory inventory; final ItemStack output; final int page; final List<RecipeService.RecipeEntry> entries;
        RecipeListHolder(ItemStack output, int page, List<RecipeService.RecipeEntry> entries) { this.output = output; this.page = page; this.entries = entries; }
        @Override public Inventory getInventory() { return inventory; }
    }

    private static final class ViewHolder implements GarrarexHolder {
        private Inventory inventory; final RecipeService.RecipeEntry entry; final ItemStack output;
        ViewHolder(RecipeService.RecipeEntry entry, ItemStack output) { this.entry = entry; this.output = output; }
        @Override public Inventory getInventory() { return inventory; }
    }

    private static final class EditorHolder implements GarrarexHolder {
        private Inventory inventory; final RecipeDefinition definition; final ItemStack backOutput;
        EditorHolder(RecipeDefinition definition, ItemStack backOutput) { this.definition = definition; this.backOutput = backOutput; }
        @Override public Inventory getInventory() { return inventory; }
    }
}
