/*
 * Ring shapes: SQUARE measures the larger axis offset, CIRCLE the true distance.
 */
package joni.wildrtp.utils.random;

public enum RandomPointShape {
    SQUARE,
    CIRCLE
}
