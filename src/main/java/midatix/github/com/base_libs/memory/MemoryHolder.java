/*
 * One static int shared app-wide, which stays 0 until something assigns it.
 */
package midatix.github.com.base_libs.memory;

/**
 * The memory class of the device (MB, from ActivityManager.getMemoryClass), set at start.
 */
public class MemoryHolder {
    public static int memoryClass;
}
