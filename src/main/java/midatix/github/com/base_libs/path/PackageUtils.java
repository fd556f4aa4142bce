/*
 * Maps a package name to the name of a folder under external storage.
 */
package midatix.github.com.base_libs.path;

/**
 * Names the app's folder on external storage after the package that runs it.
 */
public class PackageUtils {

    /**
     * The folder of each known package, the same names the application class gives them as tags;
     * any other package gets its last name part.
     */
    public static String getFolderName(String packageName) {
        // Five package names get fixed folder names. Each comparison puts the literal first, so a
        // null name does not fail here and goes on to the fallback.
        if ("xyz.youworkshop.collagemaker".equals(packageName)) {
            return "CollageMaker";
        } else if ("piccollage.collagemaker.photoeditor".equals(packageName)) {
            return "PhotoEditor";
        } else if ("mobi.alriro.quicksquarenew".equals(packageName)) {
            return "InSquare";
        } else if ("photoeditor.photocollage.youcollage".equals(packageName)) {
            return "YouCollage";
        } else if ("com.photo.makeup.beauty".equals(packageName)) {
            return "FoTo";
        }
        // Keeps everything after the last dot, so a.b.demo gives demo. A name with no dot comes
        // back whole, because lastIndexOf returns -1 and the substring starts at 0.
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
