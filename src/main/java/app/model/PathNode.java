/*
 * Gives nodes of a tree an address string and resolves such a string back to a node. getPath walks
 * up through getParent to the root and records, for each step, the child's hash-code key and its
 * 1-based position across the parent's subnode lists, written as # then the key in hex, / then the
 * position. findNode parses that string and walks down again, checking each key at its position.
 * Subclasses supply children by overriding getSubnodes, so its order fixes the positions.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import app.plist.ConfigElement;

public abstract class PathNode extends PlistModel implements NavNode {

    /**
     * Thrown for an empty or malformed path string, or when a node is not among its parent's
     * subnodes. As an IllegalArgumentException it needs no throws clause.
     */
    public static class PathException extends IllegalArgumentException {
        private PathException(String msg) {
            super(msg);
        }
    }

    private static class PathSegment {
        private final int nodeId;
        private final int position;
        private PathSegment(int nodeId, int position) {
            this.nodeId = nodeId;
            this.position = position;
        }
        public int getId() {
            return nodeId;
        }
        public int getPosition() {
            return position;
        }
        @Override public String toString() {
            return '{' + String.valueOf(nodeId) + ',' + String.valueOf(position) + '}';
        }
    }

    protected PathNode(ConfigElement element, PlistModel parent) {
        super(parent);
    }

    /**
     * Splits on both # and / and reads tokens in pairs: the first as a hex key, the second as a
     * decimal position. Example: #1f/0#a/3 gives the tokens 1f, 0, a and 3 and the segments {31,0}
     * and {10,3}. An odd count throws PathException, and a token that is not a number throws
     * NumberFormatException.
     */
    private static List<PathSegment> parsePath(String path) {
        StringTokenizer st = new StringTokenizer(path, "#/");
        int ntok = st.countTokens();
        if (ntok == 0) {
            throw new PathException("empty path: " + path);
        }
        if (ntok % 2 != 0) {
            throw new PathException("malformed path: " + path);
        }
        List<PathSegment> segments = new ArrayList<PathSegment>();
        while (st.hasMoreTokens()) {
            int nodeId = Integer.parseInt(st.nextToken(), 16);
            int position = Integer.parseInt(st.nextToken());
            segments.add(new PathSegment(nodeId, position));
        }
        return segments;
    }
    /**
     * A node's key in paths is its hash code, so a node whose hash code changes no longer matches
     * a stored path.
     */
    private int nodeKey() {
        return hashCode();
    }
    private static String formatPath(List<PathSegment> segments) {
        StringBuilder result = new StringBuilder();
        for (PathSegment segment : segments) {
            result.append('#');
            result.append(Integer.toString(segment.getId(), 16));
            result.append('/');
            result.append(segment.getPosition());
        }
        return result.toString();
    }

    /**
     * Counts positions from 1 through all subnode lists in order, as if they were joined, and
     * returns the first subnode whose key matches.
     */
    private PathSegment segmentFor(PathNode node) {
        int position = 0;
        for (List<? extends PathNode> subs : getSubnodes()) {
            for (PathNode sub : subs) {
                ++position;
                if (sub.nodeKey() == node.nodeKey()) {
                    return new PathSegment(sub.nodeKey(), position);
                }
            }
        }
        throw new PathException("not a subnode: " + node);
    }

    /**
     * Recurses to the root first, so segments are appended in root-to-node order: the root adds
     * itself with position 0, then each ancestor adds the segment of its child on the way to upTo.
     * Example: for a root with lists [A, B] and [C], C's path is the root key with 0 followed by
     * C's key with 3.
     */
    private void addPathSegments(PathNode upTo, List<PathSegment> segments) {
        PathNode node = getParent();
        if (node == null) {
            segments.add(new PathSegment(nodeKey(), 0));
        } else {
            node.addPathSegments(this, segments);
        }
        if (upTo.nodeKey() != nodeKey()) {
            segments.add(segmentFor(upTo));
        }
    }
    public final String getPath() {
        ArrayList<PathSegment> segments = new ArrayList<PathSegment>();
        addPathSegments(this, segments);
        return formatPath(segments);
    }

    /**
     * Only a parent that is itself a PathNode counts; any other parent makes this node the first
     * segment of its paths.
     */
    protected PathNode getParent() {
        return parent instanceof PathNode ? (PathNode)parent : null;
    }

    /**
     * A leaf by default. The order of the lists and of their items sets the positions in paths, so
     * reordering makes stored paths resolve to null.
     */
    protected List<List<? extends PathNode>> getSubnodes() {
        return Collections.emptyList();
    }

    /**
     * Walks down from this node using the segments from offset on. Positions are 1-based over the
     * joined lists: for position 3 with lists of sizes 2 and 1, the first list is skipped and 3
     * drops to 1, which picks the first item of the second list. Returns null when the position
     * lies past all lists or holds a node with another key.
     */
    private PathNode resolveNode(List<PathSegment> segments, int offset) {
        int segmentsLeft = segments.size() - offset;
        if (segmentsLeft == 0) {
            return this;
        }
        List<List<? extends PathNode>> lists = getSubnodes();
        PathSegment currentSegment = segments.get(offset);
        int listIndex = currentSegment.getPosition();
        for (List<? extends PathNode> subs : lists) {
            if (listIndex <= subs.size()) {
                PathNode node = subs.get(listIndex - 1);
                if (node.nodeKey() == currentSegment.getId()) {
                    if (segmentsLeft == 1) {
                        return node;
                    }
                    return node.resolveNode(segments, offset + 1);
                }
                // Another node stands at the position, so the path is stale.
                return null;
            }
            listIndex -= subs.size();
        }
        return null;
    }

    /**
     * Starts at the first segment whose key equals this node's key, so it works on any node named
     * in the path, not only the root, and resolves the segments after it. A path naming this node
     * last returns the node itself. Returns null when the path is null or does not name this node.
     */
    public final NavNode findNode(String path) {
        if (path == null) {
            return null;
        }
        List<PathSegment> segments = parsePath(path);
        if (segments.size() == 0) {
            return null;
        }
        for (PathSegment segment : segments) {
            if (segment.getId() == nodeKey()) {
                return resolveNode(segments, segments.indexOf(segment) + 1);
            }
        }
        return null;
    }
}
