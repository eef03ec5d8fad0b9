package joni.wildrtp.utils.random;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Picks a random block between the min and max radius around a centre, every block of the ring
 * equally likely.
 */
public class GetRandomPoint {

    /**
     * The larger of |dx| and |dz| lies within [min, max].
     */
    public static RandomPoint getRandomPointOnSquare(int min, int max, int centerX, int centerZ) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        int dx;
        int dz;
        do {
            dx = random.nextInt(-max, max + 1);
            dz = random.nextInt(-max, max + 1);
        } while (Math.max(Math.abs(dx), Math.abs(dz)) < min);
        return new RandomPoint(centerX + dx, centerZ + dz);
    }

    /**
     * The distance from the centre lies within [min, max]. The squared radius is drawn uniformly, so
     * the points spread evenly over the ring's area; a point that rounding moves out of the ring is
     * drawn again.
     */
    public static RandomPoint getRandomPointOnCircle(int min, int max, int centerX, int centerZ) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        long minSq = (long) min * min;
        long maxSq = (long) max * max;
        long dx;
        long dz;
        do {
            double radius = Math.sqrt(minSq + random.nextDouble() * (maxSq - minSq));
            double angle = random.nextDouble() * 2 * Math.PI;
            dx = Math.round(radius * Math.cos(angle));
            dz = Math.round(radius * Math.sin(angle));
        } while (dx * dx + dz * dz < minSq || dx * dx + dz * dz > maxSq);
        return new RandomPoint(centerX + (int) dx, centerZ + (int) dz);
    }
}
