/*
 * Simulates rain in two layers: a field of falling drops that wrap around the screen, and a list
 * of larger overlay splashes that fall through three states and are then removed. initDrops must
 * run before the other methods whenever mode is not 0, because they index the arrays it allocates.
 * updateDrops advances positions and timers, and paintDrops draws the current state. Mode 2 moves
 * and draws dropCount drops as small white squares. Other non-zero modes move maxDrops sprite
 * drops and draw the splashes.
 */
package unnamed;

import java.util.Vector;

public final class RainEffect {
    private int maxDrops;
    private int dropCount;
    private int[] dropX = null;
    private int[] dropY = null;
    private int[] dropSpeed = null;
    private int spawnDelay;
    /**
     * 0 switches both update and paint off, 2 selects square drops, and any other value selects
     * sprite drops with splashes.
     */
    int mode = 1;
    private Sprite[] dropFrames = null;
    private Sprite[] splashFrames = null;
    /**
     * Live RainDrop splashes, each with an x, a y in 4096ths of a pixel, a state from 0 to 2 and
     * an age.
     */
    private Vector splashes = new Vector();
    private long lastSplashTime = 0L;
    private long nextSplashTime = 0L;

    public RainEffect(){
    }

    public final void initDrops(final int maxDrops, final int dropCount) {
        if (this.dropFrames == null) {
            this.dropFrames = new Sprite[3];
        }
        this.dropFrames[0] = ObjectCache.get("/gameplay/rain_drop_1.png");
        this.dropFrames[1] = ObjectCache.get("/gameplay/rain_drop_2.png");
        this.dropFrames[2] = ObjectCache.get("/gameplay/rain_drop_3.png");
        if (this.splashFrames == null) {
            this.splashFrames = new Sprite[3];
        }
        this.splashFrames[0] = ObjectCache.get("/gameplay/scr_rain_1.png");
        this.splashFrames[1] = ObjectCache.get("/gameplay/scr_rain_2.png");
        this.splashFrames[2] = ObjectCache.get("/gameplay/scr_rain_3.png");
        this.maxDrops = 60 * 3;
        this.dropCount = 90;
        // The arrays take the larger of the two counts so both mode loops stay in bounds; 180
        // against 90 gives 180.
        int count = this.maxDrops;
        if (this.dropCount > this.maxDrops) {
            count = this.dropCount;
        }
        this.dropX = new int[count];
        this.dropY = new int[count];
        this.dropSpeed = new int[count];
        for (int n = 0; n < count; ++n) {
            this.dropX[n] = Math.abs(SeededRandom.next()) % Game.screenWidth;
            this.dropY[n] = Math.abs(SeededRandom.next()) % Game.screenHeight;
            this.dropSpeed[n] = Math.abs(SeededRandom.nextBounded(5)) + 1;
        }
        this.spawnDelay = 0;
    }

    public final void updateDrops(final long elapsed) {
        if (this.mode == 0) {
            return;
        }
        // the detail level is fixed at 3, so only one branch ever applies
        int shift = -5;
        if (3L >= 4L) {
            shift = -1;
        } else if (3L >= 3L) {
            shift = -1;
        } else if (3L >= 2L) {
            shift = -2;
        } else if (3L >= 1L) {
            shift = -3;
        }
        if (this.mode == 2) {
            // shift is -1 here, and -1 / 2 truncates to 0 in Java. Mode 2 drops therefore fall
            // straight down by 4 pixels per speed unit.
            final int step = shift / 2;
            for (int n = 0; n < this.dropCount; ++n) {
                this.dropX[n] += step * this.dropSpeed[n];
                // A drop leaving the left edge re-enters at the right; one passing the bottom has
                // the screen height subtracted.
                if (this.dropX[n] < 0) {
                    this.dropX[n] += Game.screenWidth;
                }
                this.dropY[n] += 4 * this.dropSpeed[n];
                if (this.dropY[n] > Game.screenHeight) {
                    this.dropY[n] -= Game.screenHeight;
                }
            }
        } else {
            // In sprite mode the step is -1 << 1 = -2, so each update moves a drop 2 pixels left
            // and 24 down per speed unit.
            final int step = shift << 1;
            for (int n = 0; n < this.maxDrops; ++n) {
                this.dropX[n] += step * this.dropSpeed[n];
                if (this.dropX[n] < 0) {
                    this.dropX[n] += Game.screenWidth;
                }
                this.dropY[n] += 24 * this.dropSpeed[n];
                if (this.dropY[n] > Game.screenHeight) {
                    this.dropY[n] -= Game.screenHeight;
                }
            }
        }
        // The delay counts in units of 4096 elapsed, so elapsed 8192 removes 2. When it runs out
        // it is reset to 3000 plus a random remainder under 1000.
        this.spawnDelay -= (int)(elapsed / 4096L);
        if (this.spawnDelay <= 0) {
            Math.abs(SeededRandom.next());
            Math.abs(SeededRandom.next());
            this.spawnDelay = 3000 + Math.abs(SeededRandom.next()) % 1000;
            Math.abs(SeededRandom.next());
        }
        // A splash is added once the clock passes nextSplashTime. The next one is then scheduled
        // 400 to 799 later, since abs of a remainder mod 400 lies in 0 to 399.
        if (Game.now() > this.nextSplashTime) {
            final RainDrop drop = new RainDrop();
            drop.x = Math.abs(SeededRandom.next() % Game.screenWidth);
            // y is kept in fixed point with 12 fractional bits
            drop.y = Math.abs(SeededRandom.next() % Game.screenHeight) << 12;
            // Splashes start in state 0 or 1, so some skip the slowest stage.
            drop.state = Math.abs(SeededRandom.next() % 2);
            drop.age = 0L;
            this.splashes.addElement(drop);
            this.lastSplashTime = Game.now();
            this.nextSplashTime = this.lastSplashTime + (400 + Math.abs(SeededRandom.next() % 400));
        }
        // Walks backwards so that removing a finished splash does not shift entries still to be
        // visited.
        for (int index = this.splashes.size() - 1; index >= 0; --index) {
            final RainDrop drop = (RainDrop)this.splashes.elementAt(index);
            // dt = frameTime * 1000 / 4096, so a frameTime of 2048 gives dt 500.
            final long dt = 1000L * Race.engine.frameTime / 4096L;
            if (drop.state == 0) {
                // Fall speed grows with state: 6, 12, then 20 per 1000 of dt, in 4096ths of a
                // pixel. For example, dt 500 in state 0 adds 12288, which is 3 pixels.
                drop.y += 4096L * dt * 6L / 1000L;
            }
            else if (drop.state == 1) {
                drop.y += 4096L * dt * 12L / 1000L;
            }
            if (drop.state == 2) {
                drop.y += 4096L * dt * 20L / 1000L;
            }
            drop.age += dt;
            // Each state lasts until its age exceeds 300 dt units. A splash that leaves state 2 is
            // removed below.
            if (drop.age > 300L) {
                ++drop.state;
                drop.age = 0L;
            }
            if (drop.state > 2) {
                this.splashes.removeElementAt(index);
            }
        }
    }

    public final void paintDrops() {
        if (this.mode == 0) {
            return;
        }
        // Only every second drop is drawn, although all of them are moved.
        int step = 2;
        if (3L >= 4L) {
            step = 1;
        } else if (3L >= 3L) {
            step = 2;
        } else if (3L >= 2L) {
            step = 2;
        } else if (3L >= 1L) {
            step = 2;
        }
        if (this.mode == 2) {
            GraphicsHelper.setColor(16777215);
            for (int n = 0; n < this.dropCount; n += step) {
                GraphicsHelper.fillRect(this.dropX[n], this.dropY[n], 2, 2);
            }
        } else {
            if (this.dropFrames[0] != null) {
                for (int n = 0; n < this.maxDrops; n += step) {
                    // The frame is chosen at random on every paint, so a drop's sprite changes
                    // from one paint to the next.
                    final int frame = SeededRandom.nextBounded(3);
                    GraphicsHelper.drawSprite(this.dropFrames[frame], this.dropX[n], this.dropY[n], 20);
                }
            }
            if (this.splashFrames[0] == null) {
                return;
            }
            for (int index = this.splashes.size() - 1; index >= 0; --index) {
                final RainDrop drop = (RainDrop)this.splashes.elementAt(index);
                if (drop.state <= 2) {
                    // y is turned from 4096ths back into whole pixels for drawing.
                    GraphicsHelper.drawSprite(this.splashFrames[drop.state], drop.x, (int)drop.y / 4096, 36);
                }
            }
        }
    }
}
