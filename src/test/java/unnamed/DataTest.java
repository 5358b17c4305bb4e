/*
 * Checks the shipped data against the names the main sources use. setUp reads every source file
 * into one string, and literals pulls quoted names out of that string by regex. The names are then
 * checked against the text table for each language, the level files and the image cache. Keys and
 * paths that the code builds at run time are added by hand. setUp must also load a font into
 * Game.fontNormal before any text lookup, because the texts decode through it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Shipped data: the text table, the level files and the images the code names. */
class DataTest {
    /**
     * Holds all main sources joined end to end and is filled once in setUp. A regex in literals
     * can therefore match in any file.
     */
    private static String sources = "";

    @BeforeAll
    static void setUp() throws Exception {
        MicroEmuTestSupport.init(null);
        // The path is relative, so the test must run from the project root.
        for (File f : new File("src/main/java/unnamed").listFiles())
            sources += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        Game.screenWidth = 240;
        Game.screenHeight = 320;
        Game.fontNormal = BitmapFont.load(Layout.fontFile, null);   // the texts decode through the font
    }

    /**
     * Returns each distinct group-1 capture in sorted order. Duplicates collapse, and failure
     * messages list names in a stable order.
     */
    private static Set<String> literals(String regex) {
        Set<String> found = new TreeSet<String>();
        Matcher m = Pattern.compile(regex).matcher(sources);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    @Test
    void everyLanguageHoldsEveryKeyTheCodeLooksUp() {
        // Upper-case literals, less built-key prefixes ("..._" or followed by +) and non-keys;
        // the ID_KART*/ID_TUNING_MENU_* arrays only give their length.
        Set<String> keys = literals("\"([A-Z][A-Z0-9_]+[A-Z0-9])\"(?!\\s*\\+)");
        keys.remove("NULL");
        keys.remove("NO_STRING_FOUND");
        // Loops over a copy so that removing from keys cannot throw
        // ConcurrentModificationException.
        for (String k : new TreeSet<String>(keys))
            if (k.matches("ID_KART\\d_NAME|ID_TUNING_MENU_.*")) keys.remove(k);
        // Shows that the regex really found keys, so an empty sources string cannot make the check
        // below pass trivially.
        assertTrue(keys.contains("SPLASH_ENABLESOUND") && keys.contains("RIDER_NAME_4") && keys.size() > 70);
        // These keys exist only as concatenations in the code: 27 car stats, 3 event names and 2
        // story steps.
        for (int car = 1; car <= 9; car++)
            for (int stat = 1; stat <= 3; stat++) keys.add("TID_CAR" + car + "_STAT_" + stat);
        for (int i = 0; i < 3; i++) keys.add("TID_EVENT_NAME_" + i);
        for (int i = 0; i < 2; i++) keys.add("TID_INTRO_STORY_STEP_" + i);

        for (int lang = 0; lang < 7; lang++) {          // en de es it fr pt ptbr
            StringTable table = StringTable.load("/gameTexts.EEE", lang);
            assertNotNull(table, "language " + lang);
            assertEquals(7, table.getLanguageCount());
            Set<String> missing = new TreeSet<String>();
            // A key counts as missing when its lookup gives the fallback text or an empty string.
            for (String key : keys)
                if (table.lookup(lang, key).equals("NO_STRING_FOUND") || table.lookup(lang, key).length() == 0)
                    missing.add(key);
            assertEquals("[]", missing.toString(), "language " + lang);
            // "\n" in the table becomes the paragraph separator, never a bare CR
            String controls = table.lookup(lang, "TID_HELP_CONTROLS");
            // The check needs a separator after the first character and no carriage return
            // anywhere.
            assertTrue(controls.indexOf('\u00ff') > 0 && controls.indexOf('\r') < 0);
            assertEquals("NO_STRING_FOUND", table.lookup(lang, "NO_SUCH_KEY"));
        }
        // a language past the table's end finds nothing
        assertEquals("NO_STRING_FOUND", StringTable.load("/gameTexts.EEE", 7).lookup(0, "TID_HELP"));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)   // a bad ring can loop forever
    void everyLevelBuildsAClosedRingLongerThanItsRaces() throws Exception {
        // levelLengths is private, so it is read by reflection. It is indexed as city * 3 + event,
        // so it needs at least nine entries.
        Field f = Race.class.getDeclaredField("levelLengths");
        f.setAccessible(true);
        int[] durations = (int[]) f.get(null);
        for (int city = 0; city < 3; city++) {
            for (int event = 0; event < 3; event++) {
                Race.cupIndex = city;
                Race.eventIndex = event;
                Track.currentIndex = -1;
                // Event 1 uses level10 in every city. For example, city 2 event 1 loads
                // /gameplay/level10.bin, and city 2 event 0 loads /gameplay/level2.bin.
                String path = "/gameplay/level" + (event == 1 ? 10 : city) + ".bin";   // as LoadingScreen
                Race.loadLevel(new DataInputStream(AssetLoader.open(path)));
                Track track = Race.engine.getSimulation();
                MemoryBlock node = track.startNode;
                int n = 0;
                // The walk stops on null, on a return to startNode, or at 100000 steps. The step
                // that reaches startNode does not increment n, so n ends as the ring size minus
                // one: a 102-node ring gives n = 101, which passes the n > 100 check.
                do {
                    node = node.next;
                } while (node != null && node != track.startNode && ++n < 100000);
                assertTrue(node == track.startNode && n > 100, path + " ring");
                // The track's total length must exceed the race length stored for that city and
                // event.
                assertTrue(track.totalLength > durations[city * 3 + event], path + " length");
            }
        }
    }

    @Test
    void everyImageTheCodeNamesShips() {
        // Absolute paths only, since the match must start with a slash.
        Set<String> paths = literals("\"(/[\\w/]+\\.png)\"");
        // A relative literal such as "x.png" becomes /gameplay/track1/x.png,
        // /gameplay/track2/x.png and /gameplay/track3/x.png.
        for (String name : literals("\"([a-z0-9]\\w*\\.png)\""))        // Track2 scenery, per city
            for (int city = 1; city <= 3; city++) paths.add("/gameplay/track" + city + "/" + name);
        // Image names built from numbers never appear whole in the sources, so they are listed
        // here.
        for (int i = 1; i <= 9; i++) {
            paths.add("/car_" + i + ".png");
            paths.add("/car_" + i + "_name.png");
            paths.add("/gameplay/speedCamera_picture_" + i + ".png");
        }
        for (int i = 1; i <= 3; i++) {
            paths.add("/city_" + i + "_ico.png");
            paths.add("/city_" + i + "_name.png");
            paths.add("/event_" + i + "_ico.png");
            for (String s : new String[] {"BackGround", "Horiz1Texture", "Horiz2Texture"})
                paths.add("/gameplay/" + s + i + ".png");
        }
        for (int i = 0; i < 4; i++) {
            paths.add("/gameplay/rider_" + i + ".png");
            paths.add("/gameplay/opponent_" + i + ".png");
            if (i < 2) paths.add("/intro_story_" + i + ".png");
        }
        // Guards against the regexes finding almost nothing.
        assertTrue(paths.size() > 150);
        Set<String> missing = new TreeSet<String>();
        for (String p : paths)
            if (ObjectCache.get(p) == null) missing.add(p);
        assertEquals("[]", missing.toString());
    }
}
