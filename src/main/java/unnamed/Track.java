/*
 * Reads track pieces from a stream, lays them out as a ring of MemoryBlock nodes, and answers
 * position and projection queries on that ring. Each node stores its position, its arc-length
 * distance from startNode, and a per-node factor. deserialize reads the pieces and calls
 * buildTrack, which lays nodes piece by piece, closes the ring and computes factors and quarter
 * markers. locateNode and getSurfaceFactor turn a distance and a lateral offset into a world
 * position and heading. updateRenderState writes view-space coordinates onto nodes and scenery
 * items; interpolateNode and raycastDistance read those coordinates, so they depend on a prior
 * updateRenderState. Values are fixed point with 4096 as one, and angles use 4096 units per
 * degree, so 46080 * 32 is a full turn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Track nodes form a ring linked through next (forward along the track) and previous
 * (backward); startNode is where the distance measure is zero.
 */
final class Track {

    public static boolean verbose = false;

    public static int currentIndex = -1;
    /**
     * Slope angle of the last segment found by locateNode; updateRenderState reads it right after
     * its own locateNode call, so that order must be kept.
     */
    private long pitch = 0L;
    // 4096000 marks the smoothedPitch as not yet initialised
    public long smoothedPitch = 4096000L;
    /**
     * Scratch objects shared by the query methods; concurrent or nested calls would overwrite each
     * other's intermediate values.
     */
    private Vector3 deltaVec3 = new Vector3();
    private FixedVector deltaVec2 = new FixedVector();
    private Vector pieceList = new Vector(3, 2);
    private RotationMatrix transform = new RotationMatrix();
    private FixedVector tmpPoint = new FixedVector();
    private FixedVector tmpResult = new FixedVector();
    private Vector3 origin = new Vector3();
    private RotationMatrix rotator = new RotationMatrix();
    /**
     * Spacing of nodes on straight pieces: 50 track units, shifted by 12 bits in buildTrack.
     */
    private static long stepSize = 100L / 2L;
    /**
     * Heading change per node on arc pieces: 8192 units, which is two degrees.
     */
    private static long angleStep = 8192L;
    public long length = 0L;
    public int nodeCount = 0;
    public int[] indexMap = null;
    /**
     * Set by setLength to the one-third and two-thirds points of length.
     */
    public long[] splitDistances = new long[2];
    /**
     * Node at distance 0. It is null before buildTrack runs and after release.
     */
    public MemoryBlock startNode;
    /**
     * The quarter, half and three-quarter markers are each set to the node three steps before the
     * first node past that fraction of totalLength. A null-hint search can therefore start near
     * its target instead of at startNode.
     */
    private MemoryBlock quarterNode;
    private MemoryBlock halfNode;
    private MemoryBlock threeQuarterNode;
    /**
     * Arc length of the whole ring, including the closing segment back to startNode.
     */
    public long totalLength;
    private CarSpecs[] pieces;
    /**
     * Refilled on every updateRenderState: the caller's extras come first, then the items of each
     * piece near the view.
     */
    public Vector renderList = new Vector();
    public FixedVector lastDirection = new FixedVector();

    public Track() {
        this.startNode = null;
    }

    /**
     * @description: Find the physics point on the given lane at the given
     * distance from the start
     */
    public final MemoryBlock locateNode(long distance, long lateral, MemoryBlock hint, Vector3 outPos, FixedVector outDir) {
        MemoryBlock node = hint;

        // A chosen marker always has a distance at or below its fraction of totalLength. The extra
        // 204800 (one straight step) keeps distances just past a fraction on the earlier marker.
        if (hint == null) {
            if (distance < this.totalLength / 4L + 204800L) {
                node = this.startNode;
            } else if (distance < this.totalLength / 2L + 204800L) {
                node = this.quarterNode;
            } else if (distance < 3L * this.totalLength / 4L + 204800L) {
                node = this.halfNode;
            } else {
                node = this.threeQuarterNode;
            }
        }

        // Walks forward until a node lies beyond distance, then steps back once. It also stops at
        // the end of an open chain or at the ring's last node, whose next is startNode with
        // distance 0. A hint lying two or more nodes past distance is therefore not corrected.
        while (true) {
            if (node.distance > distance) {
                node = node.previous;
                break;
            }
            if (node.next == null) {
                break;
            }
            if (node.next.distance <= node.distance) {
                break;
            }
            node = node.next;
        }

        // Null only when the search stepped back from a node that has no previous.
        if (node == null) {
            return null;
        }

        // On the ring's last node the segment used runs to startNode, and offsetD is measured from
        // that last node.
        long offsetD = distance - node.distance;

        this.deltaVec3.x = node.next.x - node.x;
        this.deltaVec3.y = node.next.y - node.y;
        this.deltaVec3.z = node.next.z - node.z;
        this.deltaVec3.normalize();

        // normalize gives the direction a length of 4096, so offsetD * dir / 4096 is offsetD along
        // the segment. For example, offsetD 8192 on a segment pointing along +x moves x by 8192.
        outPos.x = node.x + offsetD * this.deltaVec3.x / 4096L;
        outPos.y = node.y + offsetD * this.deltaVec3.y / 4096L;
        outPos.z = node.z + offsetD * this.deltaVec3.z / 4096L;

        // Ground heading only, with y left out; it is returned to the caller and also used for the
        // lateral shift below.
        outDir.real = node.next.x - node.x;
        outDir.imag = node.next.z - node.z;
        outDir.normalize();

        // The slope vector pairs the segment's arc length with its height change, so its angle
        // measures climb against distance travelled.
        this.deltaVec2.imag = Math.abs(node.next.distance - node.distance);
        this.deltaVec2.real = node.next.y - node.y;

        this.deltaVec2.normalize();
        // The twelve-degree subtraction and the fold into the range around zero turn the slope
        // angle into a signed pitch.
        this.pitch = FixedVector.angle(this.deltaVec2) - 1536L * 32L;
        // Angles above 180 degrees are folded to negative values, giving a signed pitch.
        if (this.pitch > 23040L * 32L) {
            this.pitch -= 46080L * 32L;
        }

        // Shifts sideways along the perpendicular (imag, -real) of the heading; each lateral unit
        // moves 150 units.
        outPos.x += lateral * 150L * outDir.imag / 4096L;
        outPos.z += lateral * 150L * (-outDir.real) / 4096L;

        // The returned segment start can be passed back as the hint on the next call, provided the
        // distance does not move back by more than one node.
        return node;
    }

    /**
     * @description: Places the view at the given distance and projects the
     * nearby track nodes and scenery items into view space
     */
    public final MemoryBlock updateRenderState(long distance, long lateral, MemoryBlock hint, long limit, FixedVector dir, Track2[] extras, int count) {
        MemoryBlock node;

        // Locates with a null hint and writes the position into origin, which becomes the eye
        // point for every projection below.
        if ((node = this.locateNode(distance, lateral, null, this.origin, dir)) == null) {
            return null;
        }
        // The first frame takes the raw pitch; later frames move gradually toward it.
        if (this.smoothedPitch == 4096000L) {
            this.smoothedPitch = this.pitch;
        } else {
            // Folds the stored value into the signed range so it can be compared with the signed
            // pitch.
            if (this.smoothedPitch > 23040L * 32L) {
                this.smoothedPitch -= 46080L * 32L;
            }
            // Limit the change between frames to twelve degrees before blending.
            if (Math.abs(this.smoothedPitch - this.pitch) > 1536L * 32L) {
                if (this.pitch > this.smoothedPitch) {
                    this.pitch = this.smoothedPitch + 1536L * 32L;
                } else {
                    this.pitch = this.smoothedPitch - 1536L * 32L;
                }
            }
            // Blend with 3:1 weight; for example smoothedPitch 1000 and target 2000 give 1250.
            this.smoothedPitch = (3L * this.smoothedPitch + this.pitch) / 4L;
            // Wraps the blend back into 0 up to 360 degrees. Two corrections are enough because
            // the inputs lie within one turn of that range.
            if (this.smoothedPitch < 0L) {
                this.smoothedPitch += 46080L * 32L;
                if (this.smoothedPitch < 0L) {
                    this.smoothedPitch += 46080L * 32L;
                }
            } else if (this.smoothedPitch >= 46080L * 32L) {
                this.smoothedPitch -= 46080L * 32L;
                if (this.smoothedPitch >= 46080L * 32L) {
                    this.smoothedPitch -= 46080L * 32L;
                }
            }
            // These two clamps keep the view pitch between 320 and 30 degrees. For example, a
            // blend of 200 degrees becomes 320, which is 40 degrees down, and 90 degrees becomes
            // 30.
            if (this.smoothedPitch > 23040L * 32L && this.smoothedPitch < 40960L * 32L) {
                this.smoothedPitch = 40960L * 32L;
            }
            if (this.smoothedPitch < 23040L * 32L && this.smoothedPitch > 3840L * 32L) {
                this.smoothedPitch = 3840L * 32L;
            }
        }
        // Lifts the eye 20480 (five units) above the track surface.
        origin.y += 20480L;
        // lastDirection below -40960 marks "no previous direction" (set at start-node creation);
        // otherwise average the new direction with the last one.
        if (lastDirection.real > -40960L) {
            // This is the mean of the two components, (a + b) / 2. For example, real 4096 with a
            // last value of 0 gives 2048 before normalize.
            dir.real = (dir.real * 4096L + lastDirection.real * 4096L) / 8192L;
            dir.imag = (dir.imag * 4096L + lastDirection.imag * 4096L) / 8192L;
            dir.normalize();
        }
        lastDirection.real = dir.real;
        lastDirection.imag = dir.imag;
        // Collects the pieces whose scenery must be projected. It starts one node behind the
        // located node so the segment under the view is included.
        pieceList.removeAllElements();
        RotationMatrix.fromDirection(dir, transform);
        // On the ring, a node's previous is always set. Only the first node of an open chain stays
        // where it is.
        MemoryBlock cur = node;
        if (node.previous != null) {
            cur = cur.previous;
        }
        pieceList.addElement(cur.piece);
        CarSpecs lastPiece = cur.piece;
        MemoryBlock loopStart = cur;
        // Running arc length from loopStart. It limits the walk together with viewDepth, so sharp
        // bends that keep depth low still end.
        long walked = 0L;

        while (true) {
            tmpPoint.real = cur.x - this.origin.x;
            tmpPoint.imag = cur.z - this.origin.z;
            transform.transform(tmpPoint, tmpResult);
            // The view-space position is kept for interpolateNode and raycastDistance.
            cur.viewX = tmpResult.real;
            cur.viewY = cur.y - this.origin.y;
            cur.viewDepth = tmpResult.imag;

            rotator.setAngle(this.smoothedPitch);
            tmpPoint.real = cur.viewY;
            tmpPoint.imag = cur.viewDepth;
            rotator.transform(tmpPoint, tmpResult);
            cur.viewY = tmpResult.real;
            cur.viewDepth = tmpResult.imag;
            // Only a change of piece adds an entry. A piece met again after another one is added
            // again.
            if (cur.piece != lastPiece) {
                pieceList.addElement(cur.piece);
                lastPiece = cur.piece;
            }
            // The limit check comes after projecting, so the first node beyond the limit still
            // gets view coordinates; interpolateNode needs it as the far end of its last segment.
            if (cur.viewDepth > limit || walked > limit) {
                break;
            }
            if (cur.next == null) {
                break;
            }
            if (cur.next == loopStart) {
                break;
            }
            cur = cur.next;
            // segmentLength is the length of the segment that ends at cur.
            walked += cur.segmentLength;
        }
        // extras[0..count-1] go first, then every item of each collected piece in walk order.
        renderList.removeAllElements();
        for (int index = 0; index < count; ++index) {
            renderList.addElement(extras[index]);
        }
        int size = pieceList.size();
        for (int index = 0; index < size; ++index) {
            for (int j = ((CarSpecs) pieceList.elementAt(index)).size(), sub = 0; sub < j; ++sub) {
                renderList.addElement(((CarSpecs) pieceList.elementAt(index)).get(sub));
            }
        }
        int renderCount = renderList.size();
        // Same projection as for nodes: ground rotation by direction, then pitch rotation by
        // smoothedPitch.
        for (int index = 0; index < renderCount; ++index) {
            Track2 item = (Track2) renderList.elementAt(index);
            tmpPoint.real = item.worldX - this.origin.x;
            tmpPoint.imag = item.worldZ - this.origin.z;
            transform.transform(tmpPoint, tmpResult);
            item.viewX = tmpResult.real;
            item.viewY = item.worldY - this.origin.y;
            item.depth = tmpResult.imag;
            rotator.setAngle(this.smoothedPitch);
            tmpPoint.real = item.viewY;
            tmpPoint.imag = item.depth;
            rotator.transform(tmpPoint, tmpResult);
            item.viewY = tmpResult.real;
            item.depth = tmpResult.imag;
        }
        // Returns the located segment start, not a node from the projection walk.
        return node;
    }

    /**
     * Same lookup as locateNode, but in 2D, and returns the mean velocityFactor of four consecutive
     * nodes, or 4096 when no segment is found.
     */
    public final long getSurfaceFactor(long distance, long lateral, MemoryBlock hint, FixedVector pos, FixedVector dir) {
        // The start choice and search loop match locateNode, including the one-step back-off and
        // the stop at the ring's last node.
        MemoryBlock cur = hint;

        if (hint == null) {
            if (distance < this.totalLength / 4L + 204800L) {
                cur = this.startNode;
            } else if (distance < this.totalLength / 2L + 204800L) {
                cur = this.quarterNode;
            } else if (distance < 3L * this.totalLength / 4L + 204800L) {
                cur = this.halfNode;
            } else {
                cur = this.threeQuarterNode;
            }
        }

        while (true) {
            if (cur.distance > distance) {
                cur = cur.previous;
                break;
            }
            if (cur.next == null) {
                break;
            }
            if (cur.next.distance <= cur.distance) {
                break;
            }
            cur = cur.next;
        }

        // When no segment is found, pos and dir are left unchanged and the neutral 4096 is
        // returned.
        if (cur != null) {
            long offsetD = distance - cur.distance;
            dir.real = cur.next.x - cur.x;
            dir.imag = cur.next.z - cur.z;
            dir.normalize();
            pos.real = cur.x + offsetD * dir.real / 4096L;
            pos.imag = cur.z + offsetD * dir.imag / 4096L;
            pos.real += lateral * 150L * dir.imag / 4096L;
            pos.imag += lateral * 150L * (-dir.real) / 4096L;
        }
        // Needs three next links after cur; on an open track near the end this reaches null.
        return cur == null ? 4096L : (cur.velocityFactor + cur.next.velocityFactor + cur.next.next.velocityFactor + cur.next.next.next.velocityFactor) / 4L;
    }

    /**
     * @description: Interpolates the projected position at the given depth
     * between two projected nodes
     */
    public static MemoryBlock interpolateNode(long distance, MemoryBlock hint, FixedVector out) {
        int count = 0;
        MemoryBlock node = hint;

        // Uses node.previous, so hint must not be the first node of an open track.
        while (node.viewDepth <= distance) {
            // Gives up after 61 steps. This bounds the walk on a ring whose depths never exceed
            // distance.
            node = node.next;
            if (++count > 60) {
                return null;
            }
        }
        // Uses the view coordinates written by updateRenderState, so it relies on that call for
        // the current frame.
        long prevX = node.previous.viewX;
        long prevY = node.previous.viewY;
        long prevZ = node.previous.viewDepth;
        long curX = node.viewX;
        long curY = node.viewY;
        long curZ = node.viewDepth;
        // Linear interpolation by depth, written as one division. For example, prev (x 0, depth
        // 100) and cur (x 400, depth 300) at depth 200 give (400 * 100 + 0 * 200) / 200 = 200.
        out.real = ((curX - prevX) * (distance - prevZ) + prevX * (curZ - prevZ)) / (curZ - prevZ);
        out.imag = ((curY - prevY) * (distance - prevZ) + prevY * (curZ - prevZ)) / (curZ - prevZ);
        // Returns the segment start so a caller sampling increasing depths can pass it back as the
        // next hint.
        return node.previous;
    }

    /**
     * @description: Intersects the given ray with the projected track
     * segments; returns -4096 when nothing is hit
     */
    final long raycastDistance(long x, long y, long z, long w, MemoryBlock hint) {
        // Without a hint the walk starts at startNode. It follows next until the chain ends or
        // comes back to its first node.
        MemoryBlock node = this.startNode;
        if (hint != null) {
            node = hint;
        }
        MemoryBlock first = node;
        do {
            // Skips segments lying entirely behind the eye and segments whose depth does not
            // increase.
            if (node.viewDepth >= 0L || node.next.viewDepth >= 0L) {
                if (node.viewDepth < node.next.viewDepth) {
                    long by0 = node.viewY;
                    long bz0 = node.viewDepth;
                    long by1 = node.next.viewY;
                    long bz1 = node.next.viewDepth;
                    long bx = 0L;
                    // The ray is the segment from (x, 0) to (z, w) in the height-depth plane. (ax,
                    // az) is its normal and duv its line constant, so the line is ax * u + az * v
                    // + duv = 0.
                    long ax = w - bx;
                    long az = x - z;
                    long duv = -(ax * x + az * bx) / 4096L;
                    // (byd, bzd) is the normal of the track segment from (by0, bz0) to (by1, bz1),
                    // and dvw is its line constant.
                    long byd = bz1 - bz0;
                    long bzd = by0 - by1;
                    long dvw = -(byd * by0 + bzd * bz0) / 4096L;
                    long det;
                    long t;
                    // A zero determinant means the two lines are parallel, so this segment gives
                    // no hit.
                    if ((det = (ax * bzd - byd * az) / 4096L) == 0L) {
                        t = -4096L;
                    } else {
                        // Cramer's rule for the crossing point (u, w2) of the two lines.
                        long nu = -duv * bzd - -dvw * az;
                        long nw = ax * -dvw - byd * -duv;
                        long u = nu / det;
                        long w2 = nw / det;
                        // Exact coordinates replace the computed ones for a level track segment
                        // and for a ray with constant height, which avoids rounding in those
                        // cases.
                        if (by0 == by1) {
                            u = by0;
                        }
                        if (x == z) {
                            u = x;
                        }
                        // The crossing must lie within both the ray segment and the track segment.
                        if (!LineTest.inSegmentBounds(x, bx, z, w, u, w2)) {
                            t = -4096L;
                        } else if (!LineTest.inSegmentBounds(by0, bz0, by1, bz1, u, w2)) {
                            t = -4096L;
                        } else {
                            // t is the crossing's fraction along the ray, with 4096 as one. It is
                            // measured on depth when the ray has constant height and on height
                            // otherwise. For example, a crossing halfway up gives 2048.
                            t = 4096L * (x == z ? w2 - bx : u - x) / (x == z ? w : z - x);
                        }
                    }
                    // Returns the depth of the first hit in walk order. For example, t 2048 with w
                    // 40960 gives 20480.
                    if (t >= 0L) {
                        return bx + t * w / 4096L;
                    }
                }
            }
            // The walk ends once a segment start lies deeper than 3686400, after that segment has
            // been tested.
            if (node.viewDepth > 3686400L) {
                return -4096L;
            }
        } while ((node = node.next) != null && node != first);
        return -4096L;
    }

    private void createStartNode(long x, long y, long z, CarSpecs piece) {
        this.startNode = new MemoryBlock();
        this.startNode.x = 0L;
        this.startNode.y = 0L;
        this.startNode.z = 0L;
        this.startNode.distance = 0L;
        this.startNode.next = null;
        this.startNode.previous = null;
        this.startNode.piece = piece;
        // velocityFactor 4096 is neutral; buildTrack overwrites it for inner nodes.
        this.startNode.velocityFactor = 4096L;
        this.totalLength = 0L;
        // These values are far below the -40960 threshold used in updateRenderState, so the first
        // frame uses the new direction unaveraged.
        this.lastDirection.real = -100L * 4096L;
        this.lastDirection.imag = -100L * 4096L;
    }

    /**
     * @description: Counts the nodes of the track
     */
    private int countNodes() {
        // Counts up to the null end of an open chain or up to the closing link of a ring, so it
        // works both before and after the ring is closed.
        if (this.startNode == null) {
            return 0;
        }
        int count = 1;
        MemoryBlock node = this.startNode;
        while (node.next != null) {
            if (node.next == this.startNode) {
                break;
            }
            node = node.next;
            ++count;
        }
        return count;
    }

    /**
     * Follows next index times. On an open chain an index past the end gives null, and on a ring
     * it wraps around.
     */
    private MemoryBlock nodeAt(int index) {
        if (this.startNode == null) {
            return null;
        }
        MemoryBlock node = this.startNode;
        int step = 0;
        while (step != index) {
            if ((node = node.next) == null) {
                return null;
            }
            ++step;
        }
        return node;
    }

    /**
     * Returns the tail of an open chain, or the node before startNode on a ring.
     */
    private MemoryBlock lastNode() {
        if (this.startNode == null) {
            return null;
        }
        MemoryBlock node = this.startNode;
        while (node.next != null) {
            if (node.next == this.startNode) {
                break;
            }
            node = node.next;
        }
        return node;
    }

    /**
     * @description: Appends a node after the last one and returns it
     */
    private MemoryBlock appendNode(long x, long y, long z) {
        if (this.startNode == null) {
            System.out.println("ERROR: m_pFirstTrackNode is null...");
        }
        // Only valid while the chain is still open; the walk ends only at a null next. buildTrack
        // creates the start node before the first append.
        MemoryBlock node = this.startNode;
        while (node.next != null) {
            node = node.next;
        }
        // Computes the 3D length of the new segment. Each squared term is rescaled by 4096 before
        // the square root.
        long segLen = MathUtil.sqrt((x - node.x) * (x - node.x) / 4096L + (y - node.y) * (y - node.y) / 4096L + (z - node.z) * (z - node.z) / 4096L);
        node.next = new MemoryBlock();
        node.next.x = x;
        node.next.y = y;
        node.next.z = z;
        node.next.velocityFactor = 4096L;
        // distance accumulates segment lengths, so it is the arc length from startNode.
        node.next.distance = node.distance + segLen;
        node.next.segmentLength = segLen;
        node.next.next = null;
        node.next.previous = node;
        // Tracks the open chain's length. buildTrack recomputes it once the ring closes.
        this.totalLength = node.next.distance;
        return node.next;
    }

    /**
     * @description: Cubic Bezier ease over [0, 4096] with control points
     * 0, 0, 4096, 4096
     */
    private static long cubicEase(long t) {
        // Inputs are clamped so values outside 0 to 4096 map to the end points.
        if (t <= 0L) {
            return 0L;
        }

        if (t >= 4096L) {
            return 4096L;
        }

        long tt = t * t / 4096L;
        long ttt = t * tt / 4096L;
        long u = 4096L - t;
        // Evaluates 3t²(1 - t) + t³ in fixed point. For example, t 2048 gives 1536 + 512 = 2048,
        // and t 1024 gives 576 + 64 = 640, so the ease starts slowly.
        return ((3L * tt * u << 12) / 4096L + (ttt << 12)) / 4096L;
    }

    /**
     * @description: Builds the node loop of the track from its pieces
     */
    private void buildTrack() {
        long closingLength;
        CarSpecs cp;
        int numNodes;
        System.out.println("CreateTrackFromPieces...");

        // Pieces are applied in file order, each one extending the chain from its current tail.
        this.startNode = null;
        int nPieces = pieces.length;
        for (int p = 0; p < nPieces; ++p) {
            // Type 0 is a straight piece; its height changes by heightChange, eased along the
            // piece.
            if ((cp = pieces[p]).type == 0) {
                // Length and height change are given in whole units and are shifted into fixed
                // point here.
                long segLen = cp.length << 12;
                long accum = cp.heightChange << 12;
                numNodes = this.countNodes();
                // The first piece creates the start node at the origin.
                if (numNodes == 0) {
                    this.createStartNode(0L, 0L, 0L, cp);
                    numNodes = 1;
                }
                long baseY = this.lastNode().y;
                // Straight pieces get a node every 50 units, and the last step is clipped to the
                // piece end. For example, length 120 gives nodes at 50, 100 and 120.
                long step = stepSize << 12;
                long travelled = 0L;
                // With only the start node there is no heading yet, so the first straight runs
                // along +z from the origin.
                if (numNodes == 1) {
                    do {
                        if ((travelled += step) > segLen) {
                            travelled = segLen;
                        }
                        // Height follows the eased fraction of the piece travelled, added to the
                        // height where the piece starts.
                        long pct = 4096L * travelled / segLen;
                        long eased = cubicEase(pct);
                        long off = eased * accum / 4096L;
                        MemoryBlock append = this.appendNode(0L, baseY + off, travelled);
                        append.piece = cp;
                    } while (travelled < segLen);
                    continue;
                }
                // Later straights continue along the ground heading of the last two nodes.
                MemoryBlock prev = this.nodeAt(numNodes - 2);
                MemoryBlock last = this.nodeAt(numNodes - 1);
                FixedVector dir = new FixedVector();
                dir.real = last.x - prev.x;
                dir.imag = last.z - prev.z;
                dir.normalize();
                while (true) {
                    if ((travelled += step) > segLen) {
                        travelled = segLen;
                    }
                    long pct = 4096L * travelled / segLen;
                    long eased = cubicEase(pct);
                    long off = eased * accum / 4096L;
                    MemoryBlock placed = this.appendNode(last.x + dir.real * travelled / 4096L, last.y + off, last.z + dir.imag * travelled / 4096L);
                    placed.piece = cp;
                    if (travelled >= segLen) {
                        break;
                    }
                }
            } else {
                if (cp.type == CarSpecs.TYPE_ARC) {
                    // turn is a signed angle in degrees, shifted into 4096 units per degree.
                    long turn = cp.turn << 12;
                    long segLen = cp.length << 12;
                    long accum = cp.heightChange << 12;
                    // Radius-like step: segLen divided by the turned angle in angleStep units.
                    long arcLen = MathUtil.abs((segLen << 12) / ((turn << 12) / angleStep));
                    // arcLen is the length of each two-degree step. For example, length 100 and
                    // turn 90 give 45 steps of about 9102 each, which is 100 / 45 units.
                    numNodes = this.countNodes();
                    long nodeUnits = 0L;
                    if (numNodes == 0) {
                        this.createStartNode(0L, 0L, 0L, cp);
                        numNodes = 1;
                    }

                    MemoryBlock prev;
                    MemoryBlock last;
                    // The start heading is the angle of the last segment. For the first piece it
                    // is 0, which the sine and cosine below map to +z, matching the first
                    // straight.
                    if (numNodes != 1) {
                        prev = this.nodeAt(numNodes - 2);
                        last = this.nodeAt(numNodes - 1);
                        FixedVector dir = new FixedVector();
                        dir.real = last.x - prev.x;
                        dir.imag = last.z - prev.z;
                        dir.normalize();
                        nodeUnits = FixedVector.angle(dir);
                    }
                    // turn is a signed angle; its sign gives the direction.
                    long endUnits = nodeUnits + turn;

                    // arcStart fixes the base height of the whole arc, while last moves forward
                    // with each placed node.
                    MemoryBlock arcStart = this.nodeAt(numNodes - 1);
                    last = this.nodeAt(numNodes - 1);
                    long totalTravel = 0L;

                    // Create arc turn
                    while (true) {
                        // The heading moves two degrees per node until it passes endUnits, so a 90
                        // degree turn places 45 nodes.
                        totalTravel += angleStep;
                        if (turn > 0L) {
                            nodeUnits += angleStep;
                            if (nodeUnits > endUnits) {
                                break;
                            }
                        } else {
                            nodeUnits -= angleStep;
                            if (nodeUnits < endUnits) {
                                break;
                            }
                        }
                        FixedVector rot = new FixedVector();
                        // Converts to a whole degree to index the 360-entry tables. A single wrap
                        // covers headings from -360 up to but not including 720 degrees.
                        int ix = (int) (nodeUnits / 4096L);
                        if (ix >= 360) {
                            ix -= 360;
                        }
                        if (ix < 0) {
                            ix += 360;
                        }
                        rot.real = MathUtil.sinTable[ix];
                        rot.imag = MathUtil.cosTable[ix];
                        // The eased height uses the fraction of the turn completed, so the height
                        // change spreads over the whole arc.
                        long pct = 4096L * totalTravel / Math.abs(turn);
                        long eased = cubicEase(pct);
                        long off = eased * accum / 4096L;
                        // Each node lies arcLen from the previous one along the current heading.
                        MemoryBlock placed = this.appendNode(last.x + rot.real * arcLen / 4096L, arcStart.y + off, last.z + rot.imag * arcLen / 4096L);
                        placed.piece = cp;
                        // Close the loop once the arc comes back to the start node
                        if (MathUtil.abs(placed.x - this.startNode.x) < 819L && MathUtil.abs(placed.y - this.startNode.y) < 819L && MathUtil.abs(placed.z - this.startNode.z) < 819L) {
                            // The node that reached the start is dropped: its predecessor is
                            // linked to startNode and becomes the last node of the ring.
                            MemoryBlock lastKept = placed.previous;
                            (lastKept.next = this.startNode).previous = lastKept;
                            closingLength = MathUtil.sqrt((lastKept.x - this.startNode.x) * (lastKept.x - this.startNode.x) / 4096L + (lastKept.z - this.startNode.z) * (lastKept.z - this.startNode.z) / 4096L);
                            this.totalLength = lastKept.distance + closingLength;
                            break;
                        }
                        last = placed;
                    }
                } else if (cp.type == CarSpecs.TYPE_CLOSE) {
                    // Type 2 joins the last node back to the start with a cubic Bezier; with
                    // fewer than two nodes there is no tangent, so it is skipped.
                    int divisions = cp.steps;

                    // Closing needs the last segment's direction, so it requires at least two
                    // nodes.
                    numNodes = this.countNodes();
                    if (numNodes < 2) {
                        continue;
                    }
                    // The Bezier runs from the last node P0 to startNode P3. P1 and P2 set the
                    // tangents so the curve leaves along the last segment and arrives in line with
                    // the first segment.
                    MemoryBlock last = this.lastNode();
                    Vector3 P0 = new Vector3();
                    P0.x = last.x;
                    P0.y = last.y;
                    P0.z = last.z;
                    Vector3 P3 = new Vector3();
                    P3.x = this.startNode.x;
                    P3.y = this.startNode.y;
                    P3.z = this.startNode.z;
                    Vector3 chord = new Vector3();
                    chord.x = P3.x - P0.x;
                    chord.y = P3.y - P0.y;
                    chord.z = P3.z - P0.z;
                    long base = chord.normalize();
                    // P1 extends the last segment's direction beyond P0 by 1638 / 4096, about 0.4,
                    // of the chord length base.
                    Vector3 P1 = new Vector3();
                    P1.x = P0.x - last.previous.x;
                    P1.y = P0.y - last.previous.y;
                    P1.z = P0.z - last.previous.z;
                    P1.normalize();
                    P1.x *= 1638L * base / 4096L;
                    P1.x /= 4096L;
                    P1.y *= 1638L * base / 4096L;
                    P1.y /= 4096L;
                    P1.z *= 1638L * base / 4096L;
                    P1.z /= 4096L;
                    P1.x += P0.x;
                    P1.y += P0.y;
                    P1.z += P0.z;
                    // P2 lies behind P3, opposite the direction from startNode to its next node,
                    // again 0.4 of the chord away.
                    Vector3 P2 = new Vector3();
                    P2.x = P3.x - this.startNode.next.x;
                    P2.y = P3.y - this.startNode.next.y;
                    P2.z = P3.z - this.startNode.next.z;
                    P2.normalize();
                    P2.x *= 1638L * base / 4096L;
                    P2.x /= 4096L;
                    P2.y *= 1638L * base / 4096L;
                    P2.y /= 4096L;
                    P2.z *= 1638L * base / 4096L;
                    P2.z /= 4096L;
                    P2.x += P3.x;
                    P2.y += P3.y;
                    P2.z += P3.z;
                    // Samples the curve at divisions evenly spaced values of t. Integer division
                    // means t may stop just short of 4096 when divisions does not divide it.
                    long stepP = 4096 / divisions;
                    long t = stepP;
                    while (t <= 4096L) {
                        long tt = t * t / 4096L;
                        long ttt = t * tt / 4096L;
                        long u = 4096L - t;
                        long uu = u * u / 4096L;
                        long uuu = u * uu / 4096L;
                        // Bernstein form of the cubic. The products stay in 4096-squared scale
                        // until the division by 4096 below.
                        long sx = uuu * P0.x + 3L * t * uu * P1.x / 4096L + 3L * tt * u * P2.x / 4096L + ttt * P3.x;
                        long sy = uuu * P0.y + 3L * t * uu * P1.y / 4096L + 3L * tt * u * P2.y / 4096L + ttt * P3.y;
                        long sz = uuu * P0.z + 3L * t * uu * P1.z / 4096L + 3L * tt * u * P2.z / 4096L + ttt * P3.z;
                        MemoryBlock pt = this.appendNode(sx / 4096L, sy / 4096L, sz / 4096L);
                        pt.piece = cp;
                        // Once a sample comes within 122880 of the start on the ground, that
                        // sample is dropped and its predecessor is linked to startNode.
                        if (MathUtil.sqrt((pt.x - this.startNode.x) * (pt.x - this.startNode.x) / 4096L + (pt.z - this.startNode.z) * (pt.z - this.startNode.z) / 4096L) <= 122880L) {
                            MemoryBlock lastKept = pt.previous;
                            closingLength = MathUtil.sqrt((lastKept.x - this.startNode.x) * (lastKept.x - this.startNode.x) / 4096L + (lastKept.z - this.startNode.z) * (lastKept.z - this.startNode.z) / 4096L);
                            this.totalLength = lastKept.distance + closingLength;
                            (lastKept.next = this.startNode).previous = lastKept;
                            // The closing segment's length is stored on startNode, matching
                            // segmentLength as the length of the segment ending at a node.
                            this.startNode.segmentLength = closingLength;
                            break;
                        }
                        t += stepP;
                    }
                }
            }
        }
        // Needs a closed ring; if no piece closed it, startNode.previous is null.
        this.totalLength = this.startNode.previous.distance + MathUtil.sqrt((this.startNode.x - this.startNode.previous.x) * (this.startNode.x - this.startNode.previous.x) / 4096L + (this.startNode.z - this.startNode.previous.z) * (this.startNode.z - this.startNode.previous.z) / 4096L);

        // A single pass around the ring sets the quarter markers and each node's factor.
        System.out.println("CalculateVelocityFactors...");
        this.quarterNode = null;
        this.halfNode = null;
        this.threeQuarterNode = null;
        MemoryBlock node = this.startNode;
        boolean atEnd;
        do {
            atEnd = node.next == null || node.next == this.startNode;
            // Stepping three nodes back from the first node past each fraction keeps the marker at
            // or before that fraction. This needs at least three nodes before it.
            if (this.quarterNode == null && node.distance > this.totalLength / 4L) {
                this.quarterNode = node.previous.previous.previous;
            }
            if (this.halfNode == null && node.distance > this.totalLength / 2L) {
                this.halfNode = node.previous.previous.previous;
            }
            if (this.threeQuarterNode == null && node.distance > 3L * this.totalLength / 4L) {
                this.threeQuarterNode = node.previous.previous.previous;
            }
            // On the closed ring every node, startNode included, has both neighbours.
            if (node.previous != null && node.next != null) {
                FixedVector inDir = new FixedVector();
                inDir.real = node.x - node.previous.x;
                inDir.imag = node.z - node.previous.z;
                long inLen = inDir.normalize();
                FixedVector outDir = new FixedVector();
                outDir.real = node.next.x - node.x;
                outDir.imag = node.next.z - node.z;
                long outLen = outDir.normalize();
                // The dot product of the unit ground directions gives the cosine of the turn, and
                // acos gives the turn angle, folded to at most 180 degrees.
                long dot = (inDir.real * outDir.real + inDir.imag * outDir.imag) / 4096L;
                long angleVal = MathUtil.acos(dot);
                if (angleVal > 23040L * 32L) {
                    angleVal = 46080L * 32L - angleVal;
                }
                // Turn angle per unit of the two adjacent segment lengths, so tight, short bends
                // give large values.
                long factor = 4096L * MathUtil.abs(angleVal) / (outLen + inLen);
                node.velocityFactor = MathUtil.abs(factor);
                // Slope angle from height change against the absolute z change. Above 200 degrees
                // it is folded to negative.
                FixedVector slopeDir = new FixedVector();
                slopeDir.imag = Math.abs(node.next.z - node.z);
                slopeDir.real = node.next.y - node.y;
                slopeDir.normalize();
                long slope = FixedVector.angle(slopeDir);
                if (slope > 819200L) {
                    slope -= 46080L * 32L;
                }
                // Climbs add slope / 180, and descents subtract with the heavier weight slope /
                // 120.
                if (slope > 0L) {
                    node.velocityFactor += (int) (slope / 180L);
                } else {
                    node.velocityFactor += (int) (slope / 120L);
                }
                // Scales by two thirds and clamps to 0 up to 2048. For example, 3000 becomes 2000,
                // while 3600 becomes 2400 and is clamped to 2048.
                node.velocityFactor <<= 1;
                node.velocityFactor /= 3L;
                if (node.velocityFactor > 128L * 4L * 256L / 64L) {
                    node.velocityFactor = 128L * 4L * 256L / 64L;
                }
                if (node.velocityFactor < 0L) {
                    node.velocityFactor = 0L;
                }
            }
            if (atEnd) {
                break;
            }
            node = node.next;
        } while (true);
        System.out.println("...OK");
    }

    /**
     * Keeps length and the two split points consistent. For example, 900 gives 300 and 600.
     */
    final void setLength(long length) {
        this.length = length;
        this.splitDistances[0] = this.length / 3L;
        this.splitDistances[1] = 2L * this.length / 3L;
    }

    public final void deserialize(DataInputStream dis) throws IOException {
        System.out.println("Track.deSerialize");
        System.out.println("int bTrackPieces = (int)dis.readByte();");
        // A single signed byte gives the piece count.
        byte bTrackPieces = dis.readByte();
        System.out.println("...OK");

        // Each piece reads its own fields from the stream in order, so the stream must hold
        // exactly the pieces announced.
        pieces = new CarSpecs[bTrackPieces];
        for (int index = 0; index < bTrackPieces; ++index) {
            System.out.println(new StringBuffer().append("deSerialize piecetrack ").append(index + 1).append(" / ").append(bTrackPieces).toString());
            pieces[index] = new CarSpecs();
            pieces[index].read(dis);
        }

        // The node ring is rebuilt from scratch from the pieces just read.
        this.buildTrack();
    }

    /**
     * Drops markers, the render list and the pieces, then breaks the node ring. This relies on the
     * closed ring that buildTrack produces.
     */
    public final void release() {
        this.quarterNode = null;
        this.halfNode = null;
        this.threeQuarterNode = null;
        this.renderList.removeAllElements();
        int nPieces = pieces.length;
        for (int p = 0; p < nPieces; ++p) {
            pieces[p].clear();
            pieces[p] = null;
        }
        pieces = null;
        MemoryBlock head = this.startNode;

        // Walk once around the node loop and unlink every node
        MemoryBlock node = head;
        // Clears each node's previous link and piece reference. The forward links stay, except
        // head's, which is cleared after the loop.
        do {
            node.previous = null;
            node = node.next;
            node.piece = null;
            node.previous = null;
        } while (node != head);
        // Breaking head.next leaves the chain open, and startNode null marks the track as empty.
        node.next = null;
        this.startNode = null;
    }
}
