/*
 * Reads and writes whole files as UTF-8 text, and deletes files or whole folder trees. Each read
 * or write alias forwards to readFile, readFileContent or writeFile. A read reports a missing or
 * unreadable file as null or as an empty string, a write reports failure as false, and errors are
 * printed rather than thrown.
 */
package midatix.github.com.base_libs.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files (sort orders, json lists, logs) and deleting downloads. The read and write
 * names are the ones the callers use; they do the same.
 */
public class FileUtils {

    /** The whole file as UTF-8 text, or null when it does not exist or can't be read. */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file and filled in a loop, since one read may return
            // fewer bytes than asked for.
            byte[] data = new byte[(int) file.length()];
            int off = 0, n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            // Decoding only the first off bytes keeps a file that shrank while being read from
            // gaining trailing zeros.
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file's text, or "" when it is missing (its callers split or append to it). */
    public static String readFileContent(String path) { String s = readFile(path); return s == null ? "" : s; }
    public static String readFileText(String path) { return readFileContent(path); }
    public static String readFileToString(String path) { return readFileContent(path); }
    public static String readString(String path) { return readFileContent(path); }
    public static String readText(String path) { return readFileContent(path); }

    /** Replaces the file with content, making its folder first. */
    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // A plain FileOutputStream truncates the file, so old content is replaced rather than
        // appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFileContent(String content, String path) { return writeFile(content, path); }
    public static boolean writeSortFile(String content, String path) { return writeFile(content, path); }
    public static boolean writeText(String content, String path) { return writeFile(content, path); }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFolder(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or a missing path, so only folders recurse, and their
        // children go first so the folder is empty when its own delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        // The result is the delete of the top entry only; a missing path or a child left behind
        // gives false.
        return file.delete();
    }
}
