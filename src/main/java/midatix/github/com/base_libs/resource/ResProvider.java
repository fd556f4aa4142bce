/*
 * Indexed source of BaseImageRes items, with a count for iterating over them.
 */
package midatix.github.com.base_libs.resource;

public interface ResProvider {
    public int getCount();

    public BaseImageRes getRes(int index);
}
