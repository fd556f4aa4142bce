/*
 * Names five storage places where an image may be saved.
 */
package midatix.github.com.base_libs.image.save;

public enum SaveLocation {
    DCIM,
    SDROOT,
    APPDIR,
    PICTURES,
    PICTURESAPPDIR
}
