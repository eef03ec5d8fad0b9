package joni.wildrtp.utils.random;

/**
 * A block column; y holds the Z coordinate.
 */
public record RandomPoint(int x, int y) {
}
