/*
 * Unchecked exception that carries the number of attempts made, in its message and through
 * getAttempts, when no spot passed.
 */
package joni.wildrtp.utils.location;

/**
 * Thrown when every allowed attempt was rejected.
 */
public class SafeLocationNotFoundException extends RuntimeException {

    private final int attempts;

    public SafeLocationNotFoundException(int attempts) {
        super("No safe location found after " + attempts + " attempts");
        this.attempts = attempts;
    }

    public int getAttempts() {
        return attempts;
    }
}
