/*
 * Example with b = 0, c = 1, d = 2: t = 0 gives 0, t = 1 gives 0.875, and t = 2 gives 1.
 */
package midatix.github.com.base_libs.easing;

/**
 * Cubic ease-out: fast at the start, slowing to a stop at d, where it gives b + c.
 */
public class DefaultEasing implements Easing {
    @Override
    public double ease(double t, double b, double c, double d) {
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }
}
