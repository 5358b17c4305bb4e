package unnamed;

/**
 * One road strip of the current frame.
 */
final class Particle {
    long depth;
    int scaleIndex;
    int screenX;
    int screenY;
    long texOffset;

    /**
     * The engine argument is not read; all fields start at zero.
     */
    Particle(GameEngine engine) {
    }
}
