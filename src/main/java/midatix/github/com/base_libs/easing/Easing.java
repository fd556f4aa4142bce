/*
 * DefaultEasing implements it; callers give t and d in the same units.
 */
package midatix.github.com.base_libs.easing;

/**
 * An easing curve: the value at time t of a change that starts at b, moves by c and lasts d.
 */
public interface Easing {
    double ease(double t, double b, double c, double d);
}
