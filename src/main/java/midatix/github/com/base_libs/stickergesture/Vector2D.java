/*
 * Mutable two-dimensional vector of doubles, with exact equality and angle comparison.
 */
package midatix.github.com.base_libs.stickergesture;

import java.io.Serializable;

public class Vector2D implements Serializable {
    protected double x;
    protected double y;

    public Vector2D(){
        this(0, 0);
    }

    public Vector2D(double x, double y){
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object other){
        if(other instanceof Vector2D){
            Vector2D o = (Vector2D)other;
            if(o.x == this.x && o.y == this.y) return true;
        }

        return false;
    }


    @Override
    public int hashCode(){

        // Truncates the sum, so (1.5, 2.4) hashes to 3; equal vectors always share a hash.
        return (int)(x + y);
    }


    public double getX(){
        return x;
    }

    public double getY(){
        return y;
    }

    @Override
    public Object clone(){
        return new Vector2D(x, y);
    }

    /**
     * Changes this vector in place and returns it; clone it first to keep the original.
     */
    public Vector2D subtract(Vector2D other){
        this.x -= other.getX();
        this.y -= other.getY();

        return this;
    }

    public double angleBetween(Vector2D other){
        // Difference of the two polar angles in radians. It is not normalized, so it lies between
        // -2π and 2π. For example, (0,1) against (1,0) gives π/2.
        return Math.atan2(y, x) - Math.atan2(other.y, other.x);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[Vector2D");
        sb.append(" x:").append(x);
        sb.append(" y:").append(y);
        sb.append("]");

        return sb.toString();
    }


}
