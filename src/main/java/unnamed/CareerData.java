/*
 * Holds the career progress as static state: points, cash, the current level, level unlock flags,
 * star counts, car unlocks and per-car settings. resetCareer builds a fresh career and
 * resetSession clears only the session counters. loadCareer first resets and then reads the
 * "UserCareer" record field by field, and saveCareer writes the same fields in the same order, so
 * both methods must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CareerData {

    /**
     * One flag per level (15); a fresh career unlocks only index 0.
     */
    public static boolean[] unlocked = new boolean[15];
    private static int[] stars = new int[4];
    /**
     * One flag per car (9); the first three start unlocked.
     */
    private static boolean[] carUnlocked = {true, true, true, false, false, false, false, false, false};
    /**
     * Not written by saveCareer, so after loadCareer it keeps the values resetCareer built.
     */
    public static IntTriple[] carSettings = new IntTriple[9];
    private static int[] levelGroup = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3};
    private static int[] levelColumn = {0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2};
    private static String lastName;
    private static String lastTrack;
    /**
     * -1 means no level is in progress; hasCurrentLevel tests for 0 or above.
     */
    public static int currentLevel = -1;
    public static int lastEvent = 0;
    public static int selectedCar = 0;
    private static int cash = 0;
    private static int points;

    /**
     * Clears the per-session counters and rebuilds the car settings, but leaves unlocked and
     * carUnlocked as they are.
     */
    public static void resetSession() {
        points = 0;
        cash = 0;
        currentLevel = -1;

        stars[0] = 0;
        stars[1] = 0;
        stars[2] = 0;
        stars[3] = 0;
        lastEvent = 0;
        selectedCar = 0;
        lastName = "";
        lastTrack = "";
        if (Game.textBundle != null) {
            NameEntryScreen.playerName = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        carSettings[0] = new IntTriple(2048L, 2048L, 0, 0, 1, 2, 3);
        carSettings[1] = new IntTriple(2048L, 2048L, 0, 0, 1, 2, 3);
        carSettings[2] = new IntTriple(2048L, 2048L, 0, 0, 1, 2, 3);
        carSettings[3] = new IntTriple(1900L, 1600L, 1, 0, 1, 2, 3);
        carSettings[4] = new IntTriple(1900L, 1600L, 1, 0, 1, 2, 3);
        carSettings[5] = new IntTriple(1900L, 1600L, 1, 0, 1, 2, 3);
        carSettings[6] = new IntTriple(2300L, 2048L, 0, 0, 1, 2, 3);
        carSettings[7] = new IntTriple(2300L, 2048L, 0, 0, 1, 2, 3);
        carSettings[8] = new IntTriple(2300L, 2048L, 0, 0, 1, 2, 3);
    }

    /**
     * Restores a fresh career: only the first unlock flag is set, and the first three cars start
     * unlocked.
     */
    public static void resetCareer() {
        points = 0;
        cash = 0;
        currentLevel = -1;
        for (int i = 0; i < 15; i++)
            unlocked[i] = false;

        unlocked[0] = true;
        stars[0] = 0;
        stars[1] = 0;
        stars[2] = 0;
        stars[3] = 0;
        lastEvent = 0;
        carUnlocked[0] = true;
        carUnlocked[1] = true;
        carUnlocked[2] = true;
        carUnlocked[5] = carUnlocked[4] = carUnlocked[3] = false;
        carUnlocked[8] = carUnlocked[7] = carUnlocked[6] = false;
        selectedCar = 0;
        lastName = "";
        lastTrack = "";
        if (Game.textBundle != null) {
            NameEntryScreen.playerName = Game.textBundle.lookup(OptionsScreen.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }
        // Cars come in three groups of three that share settings: 0-2, 3-5 and 6-8.
        carSettings[0] = new IntTriple(2048L , 2048L, 0, 0, 1, 2, 3);
        carSettings[1] = new IntTriple(2048L , 2048L, 0, 0, 1, 2, 3);
        carSettings[2] = new IntTriple(2048L , 2048L, 0, 0, 1, 2, 3);
        carSettings[3] = new IntTriple(1900L , 1600L, 1, 0, 1, 2, 3);
        carSettings[4] = new IntTriple(1900L , 1600L, 1, 0, 1, 2, 3);
        carSettings[5] = new IntTriple(1900L , 1600L, 1, 0, 1, 2, 3);
        carSettings[6] = new IntTriple(2300L , 2048L, 0, 0, 1, 2, 3);
        carSettings[7] = new IntTriple(2300L , 2048L, 0, 0, 1, 2, 3);
        carSettings[8] = new IntTriple(2300L , 2048L, 0, 0, 1, 2, 3);
    }

    /**
     * Resetting first means a missing or empty record leaves a fresh career rather than stale
     * values.
     */
    public static void loadCareer() {
        int i;
        resetCareer();
        SaveStorage file;
        if ((file = SaveStorage.openForRead("UserCareer")) == null) {
            return;
        }
        try {
            DataInputStream reader;
            // An empty stream skips the reads, so the reset values remain.
            if ((reader = file.getDataInput()) != null && reader.available() > 0) {
                // The read order must match the write order in saveCareer exactly: three ints, 15
                // booleans, four star ints, lastEvent, 9 booleans, selectedCar, then three UTF
                // strings.
                currentLevel = reader.readInt();
                points = reader.readInt();
                cash = reader.readInt();
                for (i = 0; i < 15; i++)
                    unlocked[i] = reader.readBoolean();
                stars[0] = reader.readInt();
                stars[1] = reader.readInt();
                stars[2] = reader.readInt();
                stars[3] = reader.readInt();
                lastEvent = reader.readInt();
                for (i = 0; i < 9; i++)
                    carUnlocked[i] = reader.readBoolean();
                selectedCar = reader.readInt();
                lastName = reader.readUTF();
                lastTrack = reader.readUTF();
                NameEntryScreen.playerName = reader.readUTF();
            }
            file.close();
            return;
        } catch (Exception e) {
            file.close();
            resetCareer();
            return;
        }
    }

    public static void saveCareer() {
        SaveStorage file;
        if ((file = SaveStorage.openForWrite("UserCareer")) == null) {
            return;
        }
        try {
            // The fields are written in the order loadCareer reads them back.
            DataOutputStream writer = file.getDataOutput();
            System.out.println("1.1");
            writer.writeInt(currentLevel);
            writer.writeInt(points);
            writer.writeInt(cash);
            for (int i = 0; i < 15; i++)
                writer.writeBoolean(unlocked[i]);
            System.out.println("1.2");
            writer.writeInt(stars[0]);
            writer.writeInt(stars[1]);
            writer.writeInt(stars[2]);
            writer.writeInt(stars[3]);
            writer.writeInt(lastEvent);
            for (int i = 0; i < 9; i++)
                writer.writeBoolean(carUnlocked[i]);
            writer.writeInt(selectedCar);
            System.out.println("1.3");
            writer.writeUTF(lastName);
            writer.writeUTF(lastTrack);
            System.out.println("1.4");
            writer.writeUTF(NameEntryScreen.playerName);
            System.out.println("1.5");
            System.out.println("1.6");
            file.close();
            return;
        } catch (IOException e) {
            return;
        }
    }

    public static int getLevelColumn(int index) {
        return levelColumn[index];
    }

    /**
     * Maps a level index to its group; indices 0-4, 5-9 and 10-14 give 1, 2 and 3.
     */
    public static int getLevelGroup(int index) {
        return levelGroup[index];
    }

    public static boolean isCarUnlocked(int index) {
        return carUnlocked[index];
    }

    public static void unlockCar(int index) {
        carUnlocked[index] = true;
    }

    public static boolean hasCurrentLevel() {
        if (currentLevel >= 0) {
            return true;
        }
        return false;
    }

    public static int getPoints() {
        return points;
    }

    public static void addPoints(int amount) {
        points += amount;
    }

    /**
     * Cash is clamped at zero, so a negative amount can lower it but never below 0.
     */
    public static void addCash(int amount) {
        // Example: with cash 50, addCash(-80) gives -30, which is clamped to 0.
        if ((cash += amount) < 0)
            cash = 0;
    }
}
