/*
 * Simulates one rider per frame for the race engine. update() reads the frame time and the track,
 * then picks a speed limit: nitro, off-road, and for the AI a bend probed ahead. It integrates
 * speed from the throttle and brake flags, derives gear and rpm, reacts to riders ahead in the
 * opponents array, moves the lateral offset, and then advances along the track and places the
 * Track2 object and heading there. The input methods only set flags that the next update() reads.
 * position wraps at the lap length while progress keeps growing and decides the finish; radar
 * checks run only for the player in event 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A rider, the player (index 0) or an AI. Speeds are units/s << 12, distances units << 12, the
 * lateral offset 4096 = road edge; times in ms.
 */
public final class Rider {
    /**
     * How far ahead of progress a split distance is reported as a speed camera: 300 units.
     */
    private static final long RADAR_RANGE = 300L << 12;
    /**
     * A speed, compared with speed, above which the radar state becomes 2.
     */
    private static final long RADAR_LIMIT = 400L << 12;
    /**
     * The lateral gap below which two riders overlap; with the road edge at 4096 it is just over
     * half of the half-width.
     */
    private static final long CAR_WIDTH = 2184L;

    /** Hard turn, turn, slight turn, straight; each with Sprite.riderFrameCount pre-scaled frames. */
    public Sprite[] animations = new Sprite[4];
    /**
     * Rebuilt in every update() from the track direction and the sideways motion, then normalized.
     */
    public FixedVector direction = new FixedVector();
    /**
     * Milliseconds the left steer has been held; reset to 0 on any frame it is not held.
     */
    public long steerLeftTime;
    public long steerRightTime;
    public int steerFrame = 3;
    /** Current speed; the HUD shows a gear from it. */
    public long speed;
    /** Current gear, 0-based. */
    public int gear;

    /**
     * 1 takes throttle, brake and steering from the input methods; any other value lets update()
     * drive the rider as AI.
     */
    private int controlMode;
    /**
     * May include this rider too, since update() skips itself; only the first opponentCount
     * entries are checked.
     */
    private Rider[] opponents;
    private int opponentCount;
    private String name;
    /**
     * The world object that carries this rider; update() copies its coordinates from worldPos only
     * when the track lookup succeeds.
     */
    private Track2 object = new Track2();
    private Vector3 worldPos = new Vector3();
    private FixedVector trackDir = new FixedVector();
    private FixedVector probePos = new FixedVector();
    private FixedVector probeDir = new FixedVector();
    /**
     * Search hint for locateNode; cleared by setStartParameters and whenever position wraps.
     */
    private MemoryBlock node;
    /**
     * 0 stopped, 1 racing, 2 finished.
     */
    private int state;
    /**
     * Distance along the current lap, kept below track.totalLength.
     */
    private long position;
    /**
     * Distance since the start, never wrapped; compared with track.length for the finish and with
     * the split distances for the radar.
     */
    private long progress;
    private long lateral;
    private long lane;
    private long maxSpeed;
    private long accel;
    /**
     * Grows by dt * 1000 per racing frame, so it holds milliseconds << 12.
     */
    private long raceTime;
    private long finishTime;
    private long rpm;
    private int throttle;
    private int braking;
    private int steerDir;
    private boolean autoSteer;
    private boolean manual;
    /**
     * Charge from 0 to 4096; nitro can fire only when it is full.
     */
    private long nitro;
    private long nitroTime;
    private long accelFactor = 4096L;
    private long brakeFactor = 4096L;
    private long steerFactor = 4096L;
    private int radar;
    private long bumpTime;
    private int lean;
    private int screenX;
    private int screenY;

    /**
     * Rider 0 loads the rider strips and all others the opponent ones, named set + 0..3 + .png;
     * the object is 80 x 56 units.
     */
    public Rider(int index) {
        this.object.riderNumber = index + 1;
        this.object.width = 80L << 12;
        this.object.height = 56L << 12;
        String set = index == 0 ? "/gameplay/rider_" : "/gameplay/opponent_";
        for (int i = 0; i < 4; i++) {
            this.animations[i] = loadFrames(set + i + ".png");
        }
    }

    /** Frames 80 units wide at the scales 1/5 .. 4/5, like the scenery frames. */
    private static Sprite loadFrames(String path) {
        // Sets the shared Sprite.frameCount as a side effect before the cache load.
        Sprite.frameCount = Sprite.riderFrameCount;
        int[] widths = new int[Sprite.frameCount];
        for (int i = 0; i < widths.length; i++) {
            // Frame i is (i + 1) / (n + 1) of 80 scaled units; with four frames and scaleFactor
            // 4096 the widths are 16, 32, 48 and 64 pixels.
            widths[i] = (int) (Race.engine.speedTable.scaleFactor * 80L * (i + 1) / (widths.length + 1) / 4096L);
        }
        Sprite sprite = ObjectCache.getOrLoad(path, 0, 1, widths, null);
        // When the cache gives nothing, blank images of the same widths and a 7:10 aspect (like 80
        // x 56) keep frames usable.
        if (sprite == null) {
            sprite = new Sprite();
            sprite.frames = new Image[widths.length];
            for (int i = 0; i < widths.length; i++) {
                sprite.frames[i] = Image.createImage(Math.max(1, widths[i]), Math.max(1, widths[i] * 7 / 10));
            }
        }
        return sprite;
    }

    public final void setControlMode(int mode) {
        this.controlMode = mode;
    }

    public final void setOpponents(int count, Rider[] all) {
        this.opponentCount = count;
        this.opponents = all;
    }

    /**
     * position and progress both start here, and lane starts at lateral so the AI holds its
     * starting lane.
     */
    public final void setStartParameters(long start, long lateral, long maxSpeed, long accel) {
        this.position = start;
        this.progress = start;
        this.lateral = lateral;
        this.lane = lateral;
        this.maxSpeed = maxSpeed;
        this.accel = accel;
        this.node = null;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * With state 0, update() no longer changes speed or moves the rider; the nitro charge and
     * radar are emptied too.
     */
    public final void stop(int mode) {
        this.state = 0;
        this.speed = 0L;
        this.nitro = 0L;
        this.nitroTime = 0L;
        this.radar = 0;
    }

    public final void start() {
        this.state = 1;
        this.raceTime = 0L;
    }

    public final void update() {
        // dt is seconds << 12, so ms = dt * 1000 / 4096; a dt of 205 gives 50 ms.
        long dt = Race.engine.frameTime;
        long ms = dt * 1000L / 4096L;
        Track track = Race.engine.getSimulation();
        if (this.state == 1) {
            this.raceTime += dt * 1000L;
        }
        long top = this.maxSpeed;
        // During a boost the top speed is 5/4 of maxSpeed and the charge does not grow.
        if (this.nitroTime > 0L) {
            this.nitroTime -= ms;
            top = top * 5L / 4L;
        } else if (this.state == 1 && this.nitro < 4096L) {
            // full after about 14 s of racing
            this.nitro = Math.min(4096L, this.nitro + dt / 14L);
        }
        // Beyond the road edge the top speed is at most half of maxSpeed.
        if (Math.abs(this.lateral) > 4096L) {
            top = Math.min(top, this.maxSpeed / 2L);
        }
        if (this.bumpTime > 0L) {
            this.bumpTime -= ms;
        }
        long target = this.lane;
        long wanted = top;
        if (this.controlMode != 1) {
            // AI: look 150 units ahead and slow down for the bend found there
            long ahead = this.position + (150L << 12);
            MemoryBlock hint = this.node;
            // A point past the lap end wraps to the lap start, and the node hint is dropped
            // because it belongs to the end of the lap.
            if (ahead >= track.totalLength) {
                ahead -= track.totalLength;
                hint = null;
            }
            // The capped bend costs the AI at most half of maxSpeed; a surface factor of 20 gives
            // bend 600 and wanted = maxSpeed * 3496 / 4096, about 85 %.
            long bend = Math.min(2048L, 30L * track.getSurfaceFactor(ahead, this.lateral, hint, this.probePos, this.probeDir));
            wanted = Math.min(top, this.maxSpeed * (4096L - bend) / 4096L);
            this.throttle = this.speed < wanted ? 1 : 0;
            // Between wanted and wanted + 20 units/s the AI neither accelerates nor brakes, so it
            // does not switch every frame.
            this.braking = this.speed > wanted + (20L << 12) ? 1 : 0;
        } else if (this.state == 2) {
            this.throttle = 0;
            this.braking = 1;
        }
        if (this.state != 0) {
            // Only the manual box has a torque curve; the automatic one always pulls at full
            // strength.
            long torque = this.manual ? torque(this.rpm) : 4096L;
            long before = this.speed;
            if (this.throttle > 0) {
                // Fixed-point chain: accel scaled by accelFactor, torque and dt, each divided by
                // 4096. Nitro adds a second, unscaled accel * dt.
                this.speed += this.accel * this.accelFactor / 4096L * torque / 4096L * dt / 4096L;
                if (this.nitroTime > 0L) {
                    this.speed += this.accel * dt / 4096L;
                }
            }
            if (this.braking > 0) {
                // Brakes pull at three times accel scaled by brakeFactor; rolling with neither
                // flag set loses a quarter of accel.
                this.speed -= 3L * this.accel * this.brakeFactor / 4096L * dt / 4096L;
            } else if (this.throttle == 0) {
                this.speed -= this.accel / 4L * dt / 4096L;
            }
            // Above top, for example after a boost ends or off-road, speed falls by at most 2 *
            // accel * dt per frame but never below top: top 100, before 140 and a step of 10 give
            // 130.
            if (this.speed > top) {
                this.speed = Math.max(top, Math.min(this.speed, before - 2L * this.accel * dt / 4096L));
            }
            if (this.speed < 0L) {
                this.speed = 0L;
            }
        }
        // gears: the manual box revs within the chosen gear, the automatic one picks the gear
        long band = this.maxSpeed / 4L;
        if (this.manual) {
            // Manual: gear g spans band * (g + 1); at gear 1 and 1.5 bands, rpm is 4096 * 1.5 / 2
            // = 3072, capped at 4096. The divisions by band and maxSpeed need a maxSpeed of at
            // least 4.
            this.rpm = Math.min(4096L, this.speed * 4096L / (band * (this.gear + 1)));
        } else {
            // Automatic: the gear is the number of whole bands, capped at 3, and rpm is the
            // fraction into the band; 2.5 bands give gear 2 and rpm 2048.
            this.gear = (int) Math.min(3L, this.speed / band);
            this.rpm = Math.min(4096L, (this.speed - band * this.gear) * 4096L / band);
        }
        // a rider just ahead in the same lane bumps this one back; the AI passes slower ones
        for (int i = 0; i < this.opponentCount; i++) {
            Rider other = this.opponents[i];
            long gap = other.progress - this.progress;
            long apart = Math.abs(other.lateral - this.lateral);
            // Only riders ahead count, measured in progress, so a lap wrap does not affect the
            // gap.
            if (other == this || gap <= 0L) {
                continue;
            }
            // Within 15 units and overlapping sideways, speed is held to 7/8 of the other rider's.
            // A bump already running keeps its time and lean side; the lean points away from the
            // other rider.
            if (gap < (15L << 12) && apart < CAR_WIDTH) {
                // bumped: drop back behind the other rider
                this.speed = Math.min(this.speed, other.speed * 7L / 8L);
                if (this.bumpTime <= 0L) {
                    this.bumpTime = 400L;
                    this.lean = other.lateral > this.lateral ? -1 : 1;
                }
            }
            // AI: pass a rider ahead slower than the wanted speed (also after a bump), keeping clear until past it
            if (this.controlMode != 1 && gap < (400L << 12) && apart < 5000L && other.speed < wanted) {
                target = other.lateral > 0L ? other.lateral - 4600L : other.lateral + 4600L;
                target = Math.max(-3000L, Math.min(3000L, target));
            }
        }
        long oldLateral = this.lateral;
        // Full steering speed is 2048 per second at maxSpeed, scaled by steerFactor and the speed
        // fraction; at half speed and dt 205 it is about 51 per frame.
        long steerStep = 2048L * this.steerFactor / 4096L * this.speed / this.maxSpeed * dt / 4096L;
        // Player steering moves freely within three road half-widths; AI and auto-steer move
        // towards target and stop on it.
        if (this.controlMode == 1 && !this.autoSteer) {
            if (this.state != 0) {
                this.lateral += this.steerDir * steerStep;
            }
            this.lateral = Math.max(-3L * 4096L, Math.min(3L * 4096L, this.lateral));
        } else if (this.lateral < target) {
            this.lateral = Math.min(target, this.lateral + steerStep);
        } else {
            this.lateral = Math.max(target, this.lateral - steerStep);
        }
        this.steerLeftTime = this.steerDir < 0 ? this.steerLeftTime + ms : 0L;
        this.steerRightTime = this.steerDir > 0 ? this.steerRightTime + ms : 0L;
        long oldProgress = this.progress;
        long d = this.state == 0 ? 0L : this.speed * dt / 4096L;
        this.position += d;
        this.progress += d;
        // Only position wraps; progress keeps the whole race distance.
        if (this.position >= track.totalLength) {
            this.position -= track.totalLength;
            this.node = null;
        }
        MemoryBlock found = track.locateNode(this.position, this.lateral, this.node, this.worldPos, this.trackDir);
        // On a failed lookup the node and the object's world position stay as they were.
        if (found != null) {
            this.node = found;
            this.object.worldX = this.worldPos.x;
            this.object.worldY = this.worldPos.y;
            this.object.worldZ = this.worldPos.z;
        }
        // heading: the track direction turned by the sideways motion
        long yaw = d > 0L ? (this.lateral - oldLateral) * 150L * 4096L / d : 0L;
        this.direction.real = this.trackDir.real + this.trackDir.imag * yaw / 4096L;
        this.direction.imag = this.trackDir.imag - this.trackDir.real * yaw / 4096L;
        this.direction.normalize();
        // Split distances double as speed cameras. Crossing one while the last frame showed radar
        // 2 starts the camera timer and costs 50 cash. A camera within RADAR_RANGE ahead then
        // gives 1, or 2 above RADAR_LIMIT, with the later split overriding the earlier.
        if (this.controlMode == 1 && Race.eventIndex == 0 && this.state == 1) {
            int seen = 0;
            for (int k = 0; k < 2; k++) {
                long radarAt = track.splitDistances[k];
                if (this.radar == 2 && oldProgress < radarAt && this.progress >= radarAt) {
                    Race.startCameraTimer();
                    Race.cashBonus -= 50;
                }
                if (radarAt > this.progress && radarAt - this.progress <= RADAR_RANGE) {
                    seen = this.speed > RADAR_LIMIT ? 2 : 1;
                }
            }
            this.radar = seen;
        }
        // finishTime is in milliseconds; the radar is cleared at the finish.
        if (this.state == 1 && this.progress >= track.length) {
            this.state = 2;
            this.finishTime = this.raceTime / 4096L;
            this.radar = 0;
        }
    }

    /** Weak at low revs, flat in the middle, falling off above 3600. */
    private static long torque(long rpm) {
        // Rises linearly from 1536 at rpm 0 to 4096 at 2048 (1536 + 2560).
        if (rpm < 2048L) {
            return 1536L + rpm * 5L / 4L;
        }
        if (rpm <= 3600L) {
            return 4096L;
        }
        // Falls to 0 at 4096: rpm 3848 gives 248 * 4096 / 496 = 2048.
        return (4096L - rpm) * 4096L / 496L;
    }

    public final int getRaceState() {
        return this.state;
    }

    public final long getPosition() {
        return this.position;
    }

    public final long getLateralOffset() {
        return this.lateral;
    }

    public final Track2 getTrackObject() {
        return this.object;
    }

    public final long getProgress() {
        return this.progress;
    }

    public final int getSteerLeft() {
        return this.steerDir < 0 ? 1 : 0;
    }

    public final int getSteerRight() {
        return this.steerDir > 0 ? 1 : 0;
    }

    /** Non-zero for a moment after a bump, towards the side pushed to. */
    public final int getLean() {
        return this.bumpTime > 0L ? this.lean : 0;
    }

    public final void setScreenPosition(int x, int y) {
        this.screenX = x;
        this.screenY = y;
    }

    /**
     * Frees the four cached strips; animations holds only nulls afterwards.
     */
    public final void dispose() {
        for (int i = 0; i < this.animations.length; i++) {
            ObjectCache.remove(this.animations[i]);
            this.animations[i] = null;
        }
    }

    public final void accelerate() {
        this.throttle = 1;
        this.braking = 0;
    }

    /**
     * Leaves braking as it was; setBraking sets the level.
     */
    public final void brake() {
        this.throttle = 0;
    }

    /** The braking level set along with brake(). */
    public final void setBraking(int level) {
        this.braking = level;
    }

    public final void coast() {
        this.throttle = 0;
        this.braking = 0;
    }

    public final void steerLeft() {
        this.steerDir = -1;
    }

    public final void steerRight() {
        this.steerDir = 1;
    }

    public final void setSteer(int dir) {
        this.steerDir = dir;
    }

    /** Keeps the rider in its lane without steering input. */
    public final void setAutoSteer(boolean on) {
        this.autoSteer = on;
    }

    /** Switches to the manual gearbox in the given gear. */
    public final void setGear(int gear) {
        this.manual = true;
        this.gear = gear;
    }

    /** Tuning factors (4096 = 1): acceleration, braking, steering. */
    public final void setAccelFactor(long factor) {
        this.accelFactor = factor;
    }

    public final void setBrakeFactor(long factor) {
        this.brakeFactor = factor;
    }

    public final void setSteerFactor(long factor) {
        this.steerFactor = factor;
    }

    /** Radar state: 0 none, 1 camera ahead, 2 camera ahead and too fast. */
    public final int getRadarState() {
        return this.radar;
    }

    public final boolean canShiftUp() {
        return this.manual && this.gear < 3 && this.state == 1;
    }

    public final boolean isShiftReady() {
        // 3300 lies inside the flat torque range, which ends at 3600.
        return this.rpm >= 3300L;
    }

    public final long getNitro() {
        return this.nitro;
    }

    public final long getRpm() {
        return this.rpm;
    }

    public final long getSpeed() {
        // Fraction of maxSpeed with 4096 as full; above 4096 during a boost.
        return this.speed * 4096L / this.maxSpeed;
    }

    /** Race time; the finish time once finished, else an estimate from the distance left. */
    public final int getTime() {
        if (this.state == 2) {
            return (int) this.finishTime;
        }
        // The estimate assumes at least half of maxSpeed: 1000 units left at 200 units/s add 5000
        // ms to the elapsed time, and the result is clamped to 0..999999.
        long speed = Math.max(this.speed, this.maxSpeed / 2L);
        long estimate = this.raceTime / 4096L + (Race.engine.getSimulation().length - this.progress) * 1000L / speed;
        return (int) Math.min(999999L, Math.max(0L, estimate));
    }

    public final boolean isActive() {
        // The action key is live for a shift with the manual box, and otherwise when the charge is
        // full during the race.
        return this.manual ? canShiftUp() : this.nitro >= 4096L && this.state == 1;
    }

    /** Gear-up with the manual box, nitro otherwise. */
    public final void fireAction() {
        if (this.manual) {
            // The gear has no bound of its own here; canShiftUp is the check that keeps it at 3 or
            // below.
            this.gear++;
        } else if (this.nitro >= 4096L) {
            // A 3000 ms boost that empties the charge.
            this.nitroTime = 3000L;
            this.nitro = 0L;
        }
    }
}
