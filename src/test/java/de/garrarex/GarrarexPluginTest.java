/*
 * Drives the plug-in end to end through a Console built from target/classes and a new temporary
 * plugins folder, feeding it typed lines such as join, cmd, click, chat, give, craft and tick.
 * Each test then checks the printed output and the files in the Garrarex data folder. Standard
 * output is swapped for an in-memory buffer before the Console starts and is restored after each
 * test, so run returns only the output of its own lines and restart returns only the start-up
 * messages. Tests that need a stored recipe restart first with GEM written to recipes.yml, which
 * the plug-in reads when it is enabled.
 */
package de.garrarex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.Console;

/** Each job of the plug-in, enabled through its plugin.yml by the stand-in server and driven by typed actions. */
class GarrarexPluginTest {
    /** A stored recipe: two diamonds from coal, with a water bucket, the coal and a potion retained, filed under PvP. */
    private static final String GEM = """
            recipes:
              gem:
                output: {'==': ItemStack, type: DIAMOND, amount: 2}
                category: PVP
                ingredients:
                  '3': {'==': ItemStack, type: WATER_BUCKET, amount: 1}
                  '4': {'==': ItemStack, type: COAL, amount: 5}
                  '5': {'==': ItemStack, type: POTION, amount: 1}
                retained: [3, 4, 5]
            """;
    /**
     * Used as the first line of a run, so alice joins with both the use and the edit permission.
     */
    private static final String EDITOR = "join alice garrarex.use garrarex.edit";

    /**
     * JUnit makes a new folder for each test, so config.yml, recipes.yml and per-player languages
     * never carry over from one test to another.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Captured when the instance is built, before start replaces System.out, so restore can put
     * the real stream back.
     */
    private final PrintStream original = System.out;
    private Console server;

    @BeforeEach
    void start() throws Exception {
        // Autoflush and UTF-8 on both ends keep umlauts, arrows and bullets in the menu titles
        // comparable with the expected strings.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // Built only after the redirect, so messages from enabling the plug-in land in the buffer
        // too.
        server = new Console(new File("target/classes"), plugins);
    }

    @AfterEach
    void restore() {
        System.setOut(original);
    }

    /**
     * Clears the buffer first, so output from setup lines in earlier run calls never satisfies a
     * later assertion; the given lines run in order against the same server.
     */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path file(String name) {
        // Files of the plug-in live in a folder named Garrarex inside the plugins folder.
        return plugins.toPath().resolve("Garrarex").resolve(name);
    }

    /** Stops the server and starts it again, with recipes.yml as given unless null. */
    private String restart(String recipes) throws Exception {
        // Stopping saves recipes.yml, as the first test checks, so the given text is written only
        // after the stop, or that save would overwrite it.
        server.stop();
        if (recipes != null) {
            Files.writeString(file("recipes.yml"), recipes);
        }
        // Reset just before the new Console, so the returned text holds only its start-up output,
        // such as "Loaded 1 custom recipes.".
        out.reset();
        server = new Console(new File("target/classes"), plugins);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enableLoadsAndRegistersStoredRecipesAndDisableSavesThem() throws Exception {
        // config.yml already exists after the Console built in start, before any command, with
        // German as the default language.
        assertTrue(Files.readString(file("config.yml")).contains("default-language: de"));
        assertTrue(restart(GEM).contains("Loaded 1 custom recipes."));
        assertTrue(run("recipes").contains("garrarex:gem"));
        server.stop();
        // GEM has no shaped key, so this line can only come from the plug-in's own save on
        // disable.
        assertTrue(Files.readString(file("recipes.yml")).contains("shaped: true"));
    }

    @Test
    void commandOpensTheBrowserOnlyForPlayersWithUsePermission() {
        // The console is refused with an English message, while bob, who lacks garrarex.use, gets
        // the German default.
        assertTrue(run("cmd console garrarex").contains("only be used by players"));
        assertTrue(run("join bob", "cmd bob garrarex").contains("[bob] Keine Berechtigung"));
        assertTrue(run("join alice garrarex.use", "cmd alice garrarex").contains("alice sees menu \"Garrarex • Alle\""));
    }

    @Test
    void browserPagesResetsAndCloses() {
        // The page counter (1/2) shows that the common materials fill exactly two browser pages.
        assertTrue(run("join alice garrarex.use", "cmd alice garrarex").contains("\"Nächste Seite →\" (1/2)"));
        String second = run("click alice 52");
        assertTrue(second.contains("(2/2)") && second.contains("WOODEN_SWORD x1 (Rezepte anzeigen)"));
        assertTrue(run("click alice 45").contains("(1/2)"));
        assertTrue(run("click alice 48", "click alice 50").contains("\"Kategorie\" (Alle)"));
        assertTrue(run("click alice 49").contains("alice closes the menu"));
    }

    @Test
    void searchFiltersByChatAndCancelKeepsTheQuery() {
        run("join alice garrarex.use", "cmd alice garrarex");
        assertTrue(run("click alice 46").contains("Suchbegriff in den Chat schreiben"));
        String found = run("chat alice diamond sword");
        // Both words must match, so DIAMOND_SWORD is the only hit: there is a slot 0 line and no
        // slot 1 line.
        assertTrue(found.contains("0: DIAMOND_SWORD") && !found.contains("\n  1: "));
        // Cancelling with "abbrechen" leaves the earlier query on the search button.
        assertTrue(run("click alice 46", "chat alice abbrechen").contains("\"Suchen\" (diamond sword)"));
        // Once no search is pending, chat passes through as a normal message.
        assertTrue(run("chat alice hello").contains("<alice> hello"));
    }

    @Test
    void categoryFilterUsesTheCustomCategoryElseTheGuess() throws Exception {
        restart(GEM);
        run("join alice garrarex.use", "cmd alice garrarex");
        // The first click on slot 48 moves from Alle to Bauen; six more reach PvP, the seventh
        // category overall.
        String building = run("click alice 48");
        assertTrue(building.contains("\"Garrarex • Bauen\"") && building.contains("STONE") && !building.contains("DIAMOND_SWORD"));
        String pvp = run("click alice 48", "click alice 48", "click alice 48", "click alice 48", "click alice 48", "click alice 48");
        // GEM's stored PVP category puts DIAMOND x2 into PvP, next to DIAMOND_SWORD, which is
        // there by guess.
        assertTrue(pvp.contains("\"Garrarex • PvP\"") && pvp.contains("DIAMOND x2") && pvp.contains("DIAMOND_SWORD"));
    }

    @Test
    void languageIsKeptPerPlayerAcrossRestarts() throws Exception {
        // Slot 47 switches alice to English, which is stored as "language: en" in config.yml and
        // survives the restart, while bob still gets German.
        assertTrue(run("join alice garrarex.use", "cmd alice garrarex", "click alice 47").contains("\"Garrarex • All\""));
        assertTrue(Files.readString(file("config.yml")).contains("language: en"));
        restart(null);
        assertTrue(run("join alice garrarex.use", "cmd alice garrarex").contains("\"Language: English\""));
        assertTrue(run("join bob garrarex.use", "cmd bob garrarex").contains("bob sees menu \"Garrarex • Alle\""));
    }

    @Test
    void recipesForAnItemListServerAndOwnRecipes() throws Exception {
        restart(GEM);
        run("join alice garrarex.use", "cmd alice garrarex", "click alice 46", "chat alice diamond");
        String list = run("click alice 0");
        // Diamond has one recipe, the plug-in's own gem, listed as "Garrarex: gem".
        assertTrue(list.contains("\"Diamond (1)\"") && list.contains("Garrarex: gem"));
        run("click alice 49", "click alice 46", "chat alice chest");
        assertTrue(run("click alice 0").contains("CHEST x1 (Geformt | Vanilla / anderes Plugin)"));
    }

    @Test
    void viewShowsIngredientsAndOffersEditOnlyOnOwnRecipes() throws Exception {
        run("join alice garrarex.use", "cmd alice garrarex", "click alice 46", "chat alice chest", "click alice 0");
        String chest = run("click alice 0");
        // The chest's eight plank slots show one material plus a count of alternatives, and there
        // is no edit button because the recipe is not the plug-in's own.
        assertTrue(chest.contains("10,11,12,19,21,28,29,30: OAK_PLANKS x1 (+ 2 Alternativen)") && !chest.contains("Bearbeiten"));
        run("click alice 45", "click alice 49", "click alice 46", "chat alice book", "click alice 0");
        String book = run("click alice 0");
        assertTrue(book.contains("10,11,12: PAPER x1") && book.contains("19: LEATHER x1") && book.contains("24: BOOK x1 (Ausgabe | × 1)"));
        restart(GEM);
        run("join alice garrarex.use", "cmd alice garrarex", "click alice 46", "chat alice diamond", "click alice 0");
        String own = run("click alice 0");
        // Only a recipe stored by the plug-in offers both Bearbeiten and Löschen.
        assertTrue(own.contains("10: WATER_BUCKET x1") && own.contains("\"Bearbeiten\"") && own.contains("\"Löschen\""));
    }

    @Test
    void editorNeedsEditPermissionAndBuildsTheRecipe() {
        // Slot 53 opens the editor only with garrarex.edit, and bob has just garrarex.use.
        assertTrue(run("join bob garrarex.use", "cmd bob garrarex", "click bob 53").contains("Dafür fehlt dir garrarex.edit."));
        run(EDITOR, "give alice coal 3", "give alice water_bucket", "cmd alice garrarex", "click alice 53");
        // Slot 54 lies past the menu's last slot 53; a plain click there with the coal puts one
        // coal into grid slot 10.
        assertTrue(run("click alice 54").contains("10: COAL x1"));
        // A shift-left click sets the whole water bucket as the output in slot 24.
        assertTrue(run("click alice 55 shift_left").contains("24: WATER_BUCKET x1 (Ausgabe: ×1"));
        // The output is capped at the max stack size and removed at 0.
        assertFalse(run("click alice 24").contains("WATER_BUCKET x2"));
        // A right click lowers the output from 1 to 0, which removes it and leaves the BARRIER
        // placeholder.
        assertTrue(run("click alice 24 right").contains("24: BARRIER x1 \"Ausgabe fehlt\""));
        // The extra word names the item that the click places, here a stick into grid slot 12.
        assertTrue(run("click alice 12 left stick").contains("12: STICK x1"));
        // A shift-left click on a grid slot marks that ingredient as kept after crafting.
        assertTrue(run("click alice 12 shift_left").contains("✓ Bleibt nach Crafting erhalten"));
        // A right click takes the single coal out of slot 10, so no COAL line remains.
        assertFalse(run("click alice 10 right").contains("COAL"));
        assertTrue(run("click alice 34", "click alice 35").contains("\"Formloses Rezept\""));
        assertTrue(run("click alice 45").contains("\"Garrarex • Alle\""));
    }

    @Test
    void saveNeedsOutputAndIngredientThenStoresRegistersAndTrimsTheShape() throws Exception {
        // Bob joins without permissions before saving, to show that a saved recipe is handed to
        // each player already online.
        run("join bob", EDITOR, "give alice coal 64", "cmd alice garrarex", "click alice 53");
        assertTrue(run("click alice 49").contains("Ausgabe und mindestens eine Zutat werden benötigt."));
        // Coal in grid slots 11 and 20 sits in one column over two rows; the shift-click on 54
        // makes all 64 coal the output.
        String saved = run("click alice 11 left coal", "click alice 20 left coal", "click alice 54 shift_left", "click alice 49");
        assertTrue(saved.contains("bob discovers recipe garrarex:") && saved.contains("Rezept gespeichert.") && saved.contains("\"Coal (1)\""));
        assertTrue(Files.readString(file("recipes.yml")).contains("amount: 64"));
        // The stored shape is trimmed to that one column, so two rows of one letter each remain.
        assertArrayEquals(new String[] {"B", "E"}, ownRecipe().getShape());
    }

    @Test
    void deleteUnregistersAndRemovesFromTheFile() throws Exception {
        restart(GEM);
        run(EDITOR, "cmd alice garrarex", "click alice 46", "chat alice diamond", "click alice 0");
        assertTrue(run("click alice 0").contains("\"Löschen\""));
        // A shift-left click on slot 53 deletes the recipe on the view of the plug-in's own
        // recipe.
        assertTrue(run("click alice 53 shift_left").contains("Rezept gelöscht."));
        assertFalse(run("recipes").contains("garrarex:gem"));
        assertFalse(Files.readString(file("recipes.yml")).contains("gem"));
    }

    @Test
    void joiningPlayersDiscoverStoredRecipesUnlessTurnedOff() throws Exception {
        restart(GEM);
        // After 18 ticks nothing has been discovered; the discovery comes only with the next tick.
        assertFalse(run("join alice", "tick 18").contains("discovers"));
        assertTrue(run("tick").contains("alice discovers recipe garrarex:gem"));
        // The whole config.yml is replaced by this one key, which turns discovery off for the next
        // start.
        Files.writeString(file("config.yml"), "discover-recipes-on-join: false\n");
        restart(null);
        assertFalse(run("join alice", "tick 40").contains("discovers"));
    }

    @Test
    void craftingHandsBackRetainedIngredientsButBuckets() throws Exception {
        restart(GEM);
        // Shift-crafting a recipe with retained ingredients is refused with a message asking for
        // single crafts.
        assertTrue(run("join alice", "craft alice garrarex:gem shift").contains("bitte einzeln craften"));
        String inventory = run("craft alice garrarex:gem", "inv alice");
        // Coal and potion come back as retained, but the water bucket does not, although it is
        // marked retained too.
        assertTrue(inventory.contains("0: DIAMOND x2") && inventory.contains("1: COAL x1") && inventory.contains("2: POTION x1") && !inventory.contains("WATER_BUCKET"));
        // 2304 stone is 36 stacks of 64, so bob's inventory has no room and the retained coal is
        // dropped at his location.
        assertTrue(run("join bob", "give bob stone 2304", "craft bob garrarex:gem").contains("dropped at 0.0,64.0,0.0: COAL x1"));
        // Recipes that are not the plug-in's own are never blocked, shift-click or not.
        assertTrue(run("craft alice minecraft:book shift").contains("craft of minecraft:book went through"));
    }

    @Test
    void clicksAndDragsAreCancelledOnlyInTheMenus() {
        // With no menu open, clicks and drags in the player's own inventory pass through.
        String free = run("join alice garrarex.use", "give alice stone", "click alice 5", "drag alice 5 6");
        assertTrue(free.contains("click on 5 went through") && free.contains("drag over [5, 6] went through"));
        // Once the menu is open, even slots below it, such as 54 and 55, are cancelled.
        String menu = run("cmd alice garrarex", "click alice 54", "drag alice 54 55");
        assertTrue(menu.contains("click on 54 cancelled") && menu.contains("drag over [54, 55] cancelled"));
    }

    private static ShapedRecipe ownRecipe() {
        // Walks the registered recipes and returns the first shaped one in the garrarex namespace;
        // the save test stores only one.
        for (var recipes = Bukkit.recipeIterator(); recipes.hasNext(); ) {
            if (recipes.next() instanceof ShapedRecipe shaped && shaped.getKey().getNamespace().equals("garrarex")) {
                return shaped;
            }
        }
        throw new AssertionError("no garrarex recipe is registered");
    }
}
