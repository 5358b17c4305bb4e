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
    private long lateralOffset = 0L;
    // 4096000 marks the smoothedPitch as not yet initialised
    public long smoothedPitch = 4096000L;
    private Vector3 deltaVec3 = new Vector3();
    private FixedVector deltaVec2 = new FixedVector();
    private Vector pieceList = new Vector(3, 2);
    private RotationMatrix transform = new RotationMatrix();
    private FixedVector tmpPoint = new FixedVector();
    private FixedVector tmpResult = new FixedVector();
    private Vector3 origin = new Vector3();
    private RotationMatrix rotator = new RotationMatrix();
    /**
     * Node spacing for straight pieces, before the shift by 12 bits into fixed point.
     */
    private static long stepSize = 100L / 2L;
    /**
     * Angular step per node along an arc; 8192 is 2 in table units, and nodeUnits/4096 indexes the
     * 360-entry sine and cosine tables.
     */
    private static long angleStep = 8192L;
    public long length = 0L;
    public int nodeCount = 0;
    public int[] indexMap = null;
    public long[] splitDistances = new long[2];
    public MemoryBlock startNode;
    private MemoryBlock quarterNode;
    private MemoryBlock halfNode;
    private MemoryBlock threeQuarterNode;
    public long totalLength;
    private CarSpecs[] pieces;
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

        if (hint == null) {
            // Without a hint, start the search from the stored quarter node that lies just before
            // the distance; the 204800 margin allows for those nodes sitting three nodes back from
            // their quarter mark.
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

        // Walk forward until the first node whose distance passes the target, then step back one,
        // so node is the segment start; a drop in distance means the ring wrapped, so the search
        // stops there.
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

        // Distance already covered inside the segment that starts at node.
        long offsetD = distance - node.distance;

        this.deltaVec3.x = node.next.offset - node.offset;
        this.deltaVec3.y = node.next.size - node.size;
        this.deltaVec3.z = node.next.usedBytes - node.usedBytes;
        // The direction is normalised to 4096, so offsetD*dir/4096 moves offsetD units along the
        // segment.
        this.deltaVec3.normalize();

        outPos.x = node.offset + offsetD * this.deltaVec3.x / 4096L;
        outPos.y = node.size + offsetD * this.deltaVec3.y / 4096L;
        outPos.z = node.usedBytes + offsetD * this.deltaVec3.z / 4096L;

        outDir.real = node.next.offset - node.offset;
        outDir.imag = node.next.usedBytes - node.usedBytes;
        outDir.normalize();

        // Pitch of the segment: climb against horizontal distance, with the distance kept positive
        // so the angle stays in one half-plane.
        this.deltaVec2.imag = Math.abs(node.next.distance - node.distance);
        this.deltaVec2.real = node.next.size - node.size;

        this.deltaVec2.normalize();
        // The twelve-degree subtraction and the fold into the range around zero turn the slope
        // angle into a signed pitch.
        this.lateralOffset = FixedVector.angle(this.deltaVec2) - 1536L * 32L;
        if (this.lateralOffset > 23040L * 32L) {
            this.lateralOffset -= 46080L * 32L;
        }

        // Lateral offset moves along the perpendicular (imag, -real) of the ground direction, 150
        // units per lateral step.
        outPos.x += lateral * 150L * outDir.imag / 4096L;
        outPos.z += lateral * 150L * (-outDir.real) / 4096L;

        return node;
    }

    /**
     * @description: Places the view at the given distance and projects the
     * nearby track nodes and scenery items into view space
     */
    public final MemoryBlock updateRenderState(long distance, long lateral, MemoryBlock hint, long limit, FixedVector dir, Track2[] extras, int count) {
        MemoryBlock node;

        // The hint is ignored here; the search always starts from the quarter nodes.
        if ((node = this.locateNode(distance, lateral, (MemoryBlock) null, this.origin, dir)) == null) {
            return null;
        }
        // First call: take the pitch as it is, so there is nothing to smooth from.
        if (this.smoothedPitch == 4096000L) {
            this.smoothedPitch = this.lateralOffset;
        } else {
            if (this.smoothedPitch > 23040L * 32L) {
                this.smoothedPitch -= 46080L * 32L;
            }
            // Limit the change between frames to twelve degrees before blending.
            if (Math.abs(this.smoothedPitch - this.lateralOffset) > 1536L * 32L) {
                if (this.lateralOffset > this.smoothedPitch) {
                    this.lateralOffset = this.smoothedPitch + 1536L * 32L;
                } else {
                    this.lateralOffset = this.smoothedPitch - 1536L * 32L;
                }
            }
            // Blend with 3:1 weight; for example smoothedPitch 1000 and target 2000 give 1250.
            this.smoothedPitch = (3L * this.smoothedPitch + this.lateralOffset) / 4L;
            // The blend can leave the full-turn range; two corrections cover up to two turns
            // either way.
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
            // Clamp the pitch into two bands near zero so the view never tilts steeply.
            if (this.smoothedPitch > 23040L * 32L && this.smoothedPitch < 40960L * 32L) {
                this.smoothedPitch = 40960L * 32L;
            }
            if (this.smoothedPitch < 23040L * 32L && this.smoothedPitch > 3840L * 32L) {
                this.smoothedPitch = 3840L * 32L;
            }
        }
        // The camera sits 20480 above the track.
        origin.y += 20480L;
        // lastDirection below -40960 marks "no previous direction" (set at start-node creation);
        // otherwise average the new direction with the last one.
        if (lastDirection.real > -40960L) {
            dir.real = (dir.real * 4096L + lastDirection.real * 4096L) / 8192L;
            dir.imag = (dir.imag * 4096L + lastDirection.imag * 4096L) / 8192L;
            dir.normalize();
        }
        lastDirection.real = dir.real;
        lastDirection.imag = dir.imag;
        pieceList.removeAllElements();
        RotationMatrix.fromDirection(dir, transform);
        // Projection starts one node behind the current one, so the segment under the view is
        // included.
        MemoryBlock cur = node;
        if (node.previous != null) {
            cur = cur.previous;
        }
        pieceList.addElement((Object) cur.piece);
        CarSpecs lastPiece = cur.piece;
        MemoryBlock loopStart = cur;
        long walked = 0L;

        while (true) {
            tmpPoint.real = cur.offset - this.origin.x;
            tmpPoint.imag = cur.usedBytes - this.origin.z;
            transform.transform(tmpPoint, tmpResult);
            // lastOffset, totalSize and reserved hold view-space x, y and depth for
            // interpolateNode and raycastDistance.
            cur.lastOffset = tmpResult.real;
            cur.totalSize = cur.size - this.origin.y;
            cur.reserved = tmpResult.imag;

            rotator.setAngle(this.smoothedPitch);
            tmpPoint.real = cur.totalSize;
            tmpPoint.imag = cur.reserved;
            rotator.transform(tmpPoint, tmpResult);
            cur.totalSize = tmpResult.real;
            cur.reserved = tmpResult.imag;
            if (cur.piece != lastPiece) {
                pieceList.addElement((Object) cur.piece);
                lastPiece = cur.piece;
            }
            // Stop once depth or the distance walked passes limit, at the end of an open track, or
            // after one full lap of a closed ring.
            if (cur.reserved > limit || walked > limit) {
                break;
            }
            if (cur.next == null) {
                break;
            }
            if (cur.next == loopStart) {
                break;
            }
            cur = cur.next;
            // alignment is the length of the segment that ends at cur.
            walked += cur.alignment;
        }
        renderList.removeAllElements();
        // Scenery items are the given extras first, then every item of each piece met during the
        // walk.
        for (int index = 0; index < count; ++index) {
            renderList.addElement((Object) extras[index]);
        }
        int size = pieceList.size();
        for (int index = 0; index < size; ++index) {
            for (int j = ((CarSpecs) pieceList.elementAt(index)).size(), sub = 0; sub < j; ++sub) {
                renderList.addElement((Object) ((CarSpecs) pieceList.elementAt(index)).get(sub));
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
        return node;
    }

    /**
     * Same lookup as locateNode, but in 2D, and returns the mean pageSize of four consecutive
     * nodes, or 4096 when no segment is found.
     */
    public final long getSurfaceFactor(long distance, long lateral, MemoryBlock hint, FixedVector pos, FixedVector dir) {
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

        if (cur != null) {
            long offsetD = distance - cur.distance;
            dir.real = cur.next.offset - cur.offset;
            dir.imag = cur.next.usedBytes - cur.usedBytes;
            dir.normalize();
            pos.real = cur.offset + offsetD * dir.real / 4096L;
            pos.imag = cur.usedBytes + offsetD * dir.imag / 4096L;
            pos.real += lateral * 150L * dir.imag / 4096L;
            pos.imag += lateral * 150L * (-dir.real) / 4096L;
        } else {
            cur = null;
        }
        // Needs three next links after cur; on an open track near the end this reaches null.
        return cur == null ? 4096L : (cur.pageSize + cur.next.pageSize + cur.next.next.pageSize + cur.next.next.next.pageSize) / 4L;
    }

    /**
     * @description: Interpolates the projected position at the given depth
     * between two projected nodes
     */
    public static MemoryBlock interpolateNode(long distance, MemoryBlock hint, FixedVector out) {
        int count = 0;
        MemoryBlock node = hint;

        // Uses node.previous, so hint must not be the first node of an open track.
        while (node.reserved <= distance) {
            node = node.next;
            if (++count > 60) {
                return null;
            }
        }
        long prevX = node.previous.lastOffset;
        long prevY = node.previous.totalSize;
        long prevZ = node.previous.reserved;
        long curX = node.lastOffset;
        long curY = node.totalSize;
        long curZ = node.reserved;
        // Linear interpolation in depth between the two nodes; equal depths would divide by zero.
        out.real = ((curX - prevX) * (distance - prevZ) + prevX * (curZ - prevZ)) / (curZ - prevZ);
        out.imag = ((curY - prevY) * (distance - prevZ) + prevY * (curZ - prevZ)) / (curZ - prevZ);
        return node.previous;
    }

    /**
     * @description: Intersects the given ray with the projected track
     * segments; returns -4096 when nothing is hit
     */
    final long raycastDistance(long x, long y, long z, long w, MemoryBlock hint) {
        MemoryBlock node = this.startNode;
        if (hint != null) {
            node = hint;
        }
        MemoryBlock first = node;
        do {
            if (node.reserved >= 0.0F || node.next.reserved >= 0L) {
                if (node.reserved < node.next.reserved) {
                    long by0 = node.totalSize;
                    long bz0 = node.reserved;
                    long by1 = node.next.totalSize;
                    long bz1 = node.next.reserved;
                    long bx = 0L;
                    long ax = w - bx;
                    long az = x - z;
                    long duv = -(ax * x + az * bx) / 4096L;
                    long byd = bz1 - bz0;
                    long bzd = by0 - by1;
                    long dvw = -(byd * by0 + bzd * bz0) / 4096L;
                    long det;
                    long t;
                    // Parallel lines yield no hit.
                    if ((det = (ax * bzd - byd * az) / 4096L) == 0L) {
                        t = -4096L;
                    } else {
                        long nu = -duv * bzd - -dvw * az;
                        long nw = ax * -dvw - byd * -duv;
                        long u = nu / det;
                        long w2 = nw / det;
                        // Horizontal or vertical segments use exact coordinates instead of rounded
                        // division.
                        if (by0 == by1) {
                            u = by0;
                        }
                        if (x == z) {
                            u = x;
                        }
                        if (!LineTest.inSegmentBounds(x, bx, z, w, u, w2)) {
                            t = -4096L;
                        } else if (!LineTest.inSegmentBounds(by0, bz0, by1, bz1, u, w2)) {
                            t = -4096L;
                        } else {
                            // t is the hit's fraction along the ray, scaled by 4096; it is used
                            // only when it is not negative.
                            t = 4096L * (x == z ? w2 - bx : u - x) / (x == z ? w : z - x);
                        }
                    }
                    if (t >= 0L) {
                        return bx + t * w / 4096L;
                    }
                }
            }
            // Stop the search beyond depth 3686400.
            if (node.reserved > 3686400L) {
                return -4096L;
            }
        } while ((node = node.next) != null && node != first);
        return -4096L;
    }

    private void createStartNode(long x, long y, long z, CarSpecs piece) {
        this.startNode = new MemoryBlock();
        this.startNode.offset = 0L;
        this.startNode.size = 0L;
        this.startNode.usedBytes = 0L;
        this.startNode.distance = 0L;
        this.startNode.next = null;
        this.startNode.previous = null;
        this.startNode.piece = piece;
        // pageSize 4096 is the neutral surface factor; buildTrack overwrites it for inner nodes.
        this.startNode.pageSize = 4096L;
        this.totalLength = 0L;
        // Sets the "no previous direction" mark read by updateRenderState.
        this.lastDirection.real = -100L * 4096L;
        this.lastDirection.imag = -100L * 4096L;
    }

    /**
     * @description: Counts the nodes of the track
     */
    private int countNodes() {
        if (this.startNode == null) {
            return 0;
        }
        // Counts up to the end of an open track or once around a ring.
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

    private MemoryBlock nodeAt(int index) {
        if (this.startNode == null) {
            return null;
        }
        MemoryBlock node = this.startNode;
        int step = 0;
        // Steps forward index times; null if the track ends first.
        while (step != index) {
            if ((node = node.next) == null) {
                return null;
            }
            ++step;
        }
        return node;
    }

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
        MemoryBlock node = this.startNode;
        // This walk has no ring check, so appending is only valid before the loop is closed.
        while (node.next != null) {
            node = node.next;
        }
        // Each squared term is divided by 4096 to keep the fixed-point result at scale 4096 and to
        // limit overflow.
        long segLen = MathUtil.sqrt((x - node.offset) * (x - node.offset) / 4096L + (y - node.size) * (y - node.size) / 4096L + (z - node.usedBytes) * (z - node.usedBytes) / 4096L);
        node.next = new MemoryBlock();
        node.next.offset = x;
        node.next.size = y;
        node.next.usedBytes = z;
        node.next.pageSize = 4096L;
        // distance is the distance from startNode along the track; alignment is the length of
        // this segment.
        node.next.distance = node.distance + segLen;
        node.next.alignment = segLen;
        node.next.next = null;
        node.next.previous = node;
        this.totalLength = node.next.distance;
        return node.next;
    }

    /**
     * @description: Cubic Bezier ease over [0, 4096] with control points
     * 0, 0, 4096, 4096
     */
    private static long cubicEase(long t) {
        if (t <= 0L) {
            return 0L;
        }

        if (t >= 4096L) {
            return 4096L;
        }

        // Only the t² and t³ terms are used: result = 3t²(1−t) + t³ in 4096 units, so 2048 maps to
        // 2048 and 1024 maps to 640.
        long tt = t * t / 4096L;
        long ttt = t * tt / 4096L;
        long u = 4096L - t;
        long uu = u * u / 4096L;
        long uuu = u * uu / 4096L;
        long tuu = 3L * t * uu;
        long result;
        result = ((3L * tt * u << 12) / 4096L + (ttt << 12)) / 4096L;
        return result;
    }

    /**
     * @description: Builds the node loop of the track from its pieces
     */
    private void buildTrack() {
        long v;
        CarSpecs cp;
        int indexPieces;
        System.out.println("CreateTrackFromPieces...");

        this.startNode = null;
        int nPieces = pieces.length;
        for (int p = 0; p < nPieces; ++p) {
            // Type 0 is a straight piece: value is its length and accumulator is the total height
            // change, eased along the piece.
            if ((cp = pieces[p]).type == 0) {
                long segLen = cp.value << 12;
                long accum = cp.accumulator << 12;
                indexPieces = this.countNodes();
                if (indexPieces == 0) {
                    this.createStartNode(0L, 0L, 0L, cp);
                    indexPieces = 1;
                }
                long baseY = this.lastNode().size;
                long step = stepSize << 12;
                long travelled = 0L;
                long accumA = accum;
                long stepA = step;
                long lenA = segLen;
                // With only the start node there is no direction yet, so the first piece runs
                // along +z.
                if (indexPieces == 1) {
                    do {
                        if ((travelled += stepA) > lenA) {
                            travelled = lenA;
                        }
                        // A zero length would divide by zero here.
                        long pct = 4096L * travelled / lenA;
                        long eased = cubicEase(pct);
                        long off = eased * accumA / 4096L;
                        MemoryBlock append = this.appendNode(0L, baseY + off, travelled);
                        append.piece = cp;
                    } while (travelled < lenA);
                    continue;
                }
                // Continue in the direction of the last segment.
                MemoryBlock prev = this.nodeAt(indexPieces - 2);
                MemoryBlock last = this.nodeAt(indexPieces - 1);
                FixedVector dir = new FixedVector();
                dir.real = last.offset - prev.offset;
                dir.imag = last.usedBytes - prev.usedBytes;
                dir.normalize();
                while (true) {
                    if ((travelled += step) > segLen) {
                        travelled = segLen;
                    }
                    long pct2 = 4096L * travelled / segLen;
                    long eased2 = cubicEase(pct2);
                    long off2 = eased2 * accum / 4096L;
                    MemoryBlock placed = this.appendNode(last.offset + dir.real * travelled / 4096L, last.size + off2, last.usedBytes + dir.imag * travelled / 4096L);
                    placed.piece = cp;
                    if (travelled >= segLen) {
                        break;
                    }
                }
            } else {
                if (cp.type == CarSpecs.TYPE_SECOND) {
                    long dropRate = cp.dropRate << 12;
                    long value = cp.value << 12;
                    long accum2 = cp.accumulator << 12;
                    // Radius-like step: value divided by the turned angle in angleStep units.
                    long arcLen = MathUtil.abs((value << 12) / ((dropRate << 12) / angleStep));
                    long stepV2 = dropRate;
                    indexPieces = this.countNodes();
                    long nodeUnits = 0L;
                    if (indexPieces == 0) {
                        this.createStartNode(0L, 0L, 0L, cp);
                        indexPieces = 1;
                    }

                    MemoryBlock prev2;
                    MemoryBlock last2;
                    if (indexPieces != 1) {
                        prev2 = this.nodeAt(indexPieces - 2);
                        last2 = this.nodeAt(indexPieces - 1);
                        FixedVector dir2 = new FixedVector();
                        dir2.real = last2.offset - prev2.offset;
                        dir2.imag = last2.usedBytes - prev2.usedBytes;
                        dir2.normalize();
                        nodeUnits = FixedVector.angle(dir2);
                    }
                    // dropRate is the signed angle of the turn; its sign gives the direction.
                    long endUnits = nodeUnits + stepV2;

                    MemoryBlock lastAngle = this.nodeAt(indexPieces - 1);
                    last2 = this.nodeAt(indexPieces - 1);
                    long totalTravel = 0L;

                    // Create arc turn
                    while (true) {
                        totalTravel += angleStep;
                        if (stepV2 > 0L) {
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
                        int ix = (int) (nodeUnits / 4096L);
                        if (ix >= 360) {
                            ix -= 360;
                        }
                        if (ix < 0) {
                            ix += 360;
                        }
                        rot.real = MathUtil.sinTable[ix];
                        rot.imag = MathUtil.cosTable[ix];
                        long pct3 = 4096L * totalTravel / Math.abs(stepV2);
                        long eased3 = cubicEase(pct3);
                        long off3 = eased3 * accum2 / 4096L;
                        // Positions are taken from the previous node along the current angle;
                        // height eases from the node where the arc began.
                        MemoryBlock placed2 = this.appendNode(last2.offset + rot.real * arcLen / 4096L, lastAngle.size + off3, last2.usedBytes + rot.imag * arcLen / 4096L);
                        placed2.piece = cp;
                        // Close the loop once the arc comes back to the start node
                        if (MathUtil.abs(placed2.offset - this.startNode.offset) < 819L && MathUtil.abs(placed2.size - this.startNode.size) < 819L && MathUtil.abs(placed2.usedBytes - this.startNode.usedBytes) < 819L) {
                            MemoryBlock firstNext = placed2.previous;
                            (firstNext.next = this.startNode).previous = firstNext;
                            v = MathUtil.sqrt((firstNext.offset - this.startNode.offset) * (firstNext.offset - this.startNode.offset) / 4096L + (firstNext.usedBytes - this.startNode.usedBytes) * (firstNext.usedBytes - this.startNode.usedBytes) / 4096L);
                            this.totalLength = firstNext.distance + v;
                            break;
                        }
                        last2 = placed2;
                    }
                } else if (cp.type == CarSpecs.TYPE_THIRD) {
                    // Type third joins the last node back to the start with a cubic Bezier; with
                    // fewer than two nodes there is no tangent, so it is skipped.
                    int divisions = cp.steps;

                    indexPieces = this.countNodes();
                    if (indexPieces < 2) {
                        continue;
                    }
                    MemoryBlock last3 = this.lastNode();
                    Vector3 P0 = new Vector3();
                    P0.x = last3.offset;
                    P0.y = last3.size;
                    P0.z = last3.usedBytes;
                    Vector3 P3 = new Vector3();
                    P3.x = this.startNode.offset;
                    P3.y = this.startNode.size;
                    P3.z = this.startNode.usedBytes;
                    Vector3 tan0 = new Vector3();
                    tan0.x = P3.x - P0.x;
                    tan0.y = P3.y - P0.y;
                    tan0.z = P3.z - P0.z;
                    // base is the chord length; the control points sit 1638/4096 (about 0.4) of it
                    // out along the end tangents.
                    long base = tan0.normalize();
                    Vector3 P1 = new Vector3();
                    P1.x = P0.x - last3.previous.offset;
                    P1.y = P0.y - last3.previous.size;
                    P1.z = P0.z - last3.previous.usedBytes;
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
                    Vector3 P2 = new Vector3();
                    P2.x = P3.x - this.startNode.next.offset;
                    P2.y = P3.y - this.startNode.next.size;
                    P2.z = P3.z - this.startNode.next.usedBytes;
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
                    // A divisions value of zero throws here.
                    long stepP = 4096 / divisions;
                    long tT = stepP;
                    while (tT <= 4096L) {
                        long tt = tT * tT / 4096L;
                        long ttt = tT * tt / 4096L;
                        long u = 4096L - tT;
                        long uu = u * u / 4096L;
                        long uuu = u * uu / 4096L;
                        long sx = uuu * P0.x + 3L * tT * uu * P1.x / 4096L + 3L * tt * u * P2.x / 4096L + ttt * P3.x;
                        long sy = uuu * P0.y + 3L * tT * uu * P1.y / 4096L + 3L * tt * u * P2.y / 4096L + ttt * P3.y;
                        long sz = uuu * P0.z + 3L * tT * uu * P1.z / 4096L + 3L * tt * u * P2.z / 4096L + ttt * P3.z;
                        long xx = sx / 4096L;
                        long yy = sy / 4096L;
                        long zz = sz / 4096L;
                        MemoryBlock pt = this.appendNode(xx, yy, zz);
                        pt.piece = cp;
                        // Close the loop once a point lies within 122880 of the start in the
                        // horizontal plane; the point is left out of the ring.
                        if (MathUtil.sqrt((pt.offset - this.startNode.offset) * (pt.offset - this.startNode.offset) / 4096L + (pt.usedBytes - this.startNode.usedBytes) * (pt.usedBytes - this.startNode.usedBytes) / 4096L) <= 122880L) {
                            MemoryBlock last4 = pt.previous;
                            v = MathUtil.sqrt((last4.offset - this.startNode.offset) * (last4.offset - this.startNode.offset) / 4096L + (last4.usedBytes - this.startNode.usedBytes) * (last4.usedBytes - this.startNode.usedBytes) / 4096L);
                            this.totalLength = last4.distance + v;
                            (last4.next = this.startNode).previous = last4;
                            this.startNode.alignment = v;
                            break;
                        }
                        tT += stepP;
                    }
                }
            }
        }
        // Needs a closed ring; if no piece closed it, startNode.previous is null.
        this.totalLength = this.startNode.previous.distance + MathUtil.sqrt((this.startNode.offset - this.startNode.previous.offset) * (this.startNode.offset - this.startNode.previous.offset) / 4096L + (this.startNode.usedBytes - this.startNode.previous.usedBytes) * (this.startNode.usedBytes - this.startNode.previous.usedBytes) / 4096L);

        System.out.println("CalculateVelocityFactors...");
        this.quarterNode = null;
        this.halfNode = null;
        this.threeQuarterNode = null;
        MemoryBlock node = this.startNode;
        boolean bStart;
        do {
            bStart = node.next == null || node.next == this.startNode;
            // Each quarter node is set three nodes back from where the distance passes the mark,
            // leaving room for locateNode's forward search.
            if (this.quarterNode == null && node.distance > this.totalLength / 4L) {
                this.quarterNode = node.previous.previous.previous;
            }
            if (this.halfNode == null && node.distance > this.totalLength / 2L) {
                this.halfNode = node.previous.previous.previous;
            }
            if (this.threeQuarterNode == null && node.distance > 3L * this.totalLength / 4L) {
                this.threeQuarterNode = node.previous.previous.previous;
            }
            long turn = 0L;
            if (node.previous != null && node.next != null) {
                FixedVector inDir = new FixedVector();
                inDir.real = node.offset - node.previous.offset;
                inDir.imag = node.usedBytes - node.previous.usedBytes;
                long inLen = inDir.normalize();
                FixedVector outDir = new FixedVector();
                outDir.real = node.next.offset - node.offset;
                outDir.imag = node.next.usedBytes - node.usedBytes;
                long outLen = outDir.normalize();
                long dot = (inDir.real * outDir.real + inDir.imag * outDir.imag) / 4096L;
                long angleVal = MathUtil.acos(dot);
                if (angleVal > 23040L * 32L) {
                    angleVal = 46080L * 32L - angleVal;
                }
                // Turn angle per unit of length; sharper bends give a higher factor.
                long factor = 4096L * MathUtil.abs(angleVal) / (outLen + inLen);
                FixedVector.angle(inDir);
                FixedVector.angle(outDir);
                node.pageSize = MathUtil.abs(factor);
                FixedVector curveDir = new FixedVector();
                curveDir.imag = Math.abs(node.next.usedBytes - node.usedBytes);
                curveDir.real = node.next.size - node.size;
                curveDir.normalize();
                long curve = FixedVector.angle(curveDir);
                // Folds the slope angle into a signed pitch; climbs and drops add different
                // amounts.
                if (curve > 819200L) {
                    curve -= 46080L * 32L;
                }
                if (curve > 0L) {
                    node.pageSize += (int) (curve / 180L);
                } else {
                    node.pageSize += (int) (curve / 120L);
                }
                // Scales by 2/3, then clamps to [0, 2048].
                node.pageSize <<= 1;
                node.pageSize /= 3L;
                if (node.pageSize > 128L * 4L * 256L / 64L) {
                    node.pageSize = 128L * 4L * 256L / 64L;
                }
                if (node.pageSize < 0L) {
                    node.pageSize = 0L;
                }
            }
            if (bStart) {
                break;
            }
            node = node.next;
        } while (true);
        System.out.println("...OK");
    }

    final void setLength(long length) {
        this.length = length;
        // Split points at one third and two thirds of length.
        this.splitDistances[0] = this.length / 3L;
        this.splitDistances[1] = 2L * this.length / 3L;
    }

    public final void deserialize(DataInputStream dis) throws IOException {
        System.out.println("Track.deSerialize");
        System.out.println("int bTrackPieces = (int)dis.readByte();");
        // The piece count is a signed byte, so more than 127 pieces reads as a negative value and
        // the array allocation fails.
        byte bTrackPieces = dis.readByte();
        System.out.println("...OK");

        pieces = new CarSpecs[bTrackPieces];
        for (int index = 0; index < bTrackPieces; ++index) {
            System.out.println(new StringBuffer().append("deSerialize piecetrack ").append(index + 1).append(" / ").append(bTrackPieces).toString());
            pieces[index] = new CarSpecs();
            pieces[index].read(dis);
        }

        this.buildTrack();
    }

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
        do {
            node.previous = null;
            node = node.next;
            node.piece = null;
            node.previous = null;
        } while (node != head);
        node.next = null;
        this.startNode = null;
    }
}
