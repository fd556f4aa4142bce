/*
 * Unpacks every entry of a zip file into a target folder, creating directories as needed and
 * overwriting files that already exist. Before each entry is created, checkInsideBase compares its
 * canonical path with the canonical target folder and, if the entry would land outside it, closes
 * the stream and throws IOException, so a name such as "../x" stops extraction; entries written
 * before that stay on disk.
 */
package midatix.github.com.base_libs.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    public static void extractZip(String zipPath, String filePath) throws IOException {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        // Canonical form resolves "..", symlinks and duplicate separators, so it can be compared
        // by prefix with each entry's canonical path.
        String basePath = new File(filePath + File.separator).getCanonicalPath();
        ZipEntry zipEntry;
        String name = "";
        while ((zipEntry = inZip.getNextEntry()) != null) {
            name = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                // Drop the trailing separator of the directory entry
                name = name.substring(0, name.length() - 1);
                File folder = new File(filePath + File.separator + name);
                checkInsideBase(folder, basePath, inZip);
                folder.mkdirs();
            } else {
                File file = new File(filePath + File.separator + name);
                checkInsideBase(file, basePath, inZip);
                // Parent folders are created here as well, since a file entry may come before its
                // directory entry or have none.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // Reads until the current entry ends; the stream returns -1 at each entry
                // boundary, not only at the end of the archive.
                while ((len = inZip.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        inZip.close();
    }

    private static void checkInsideBase(File target, String basePath, ZipInputStream inZip) throws IOException {
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Equality lets an entry that resolves to the base itself pass; the separator-ended prefix
        // rejects a sibling such as "/data/out2" when the base is "/data/out".
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            inZip.close();
            throw new IOException("Zip entry is outside of the target folder: " + target.getPath());
        }
    }
}
