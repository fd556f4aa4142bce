/*
 * Tests ZipExtractor.extractZip on archives built by the zip helper, which ResourceDownloaderTest
 * also uses to build the packs it serves. One test checks that nested folders are created and
 * existing files are overwritten. The other checks that an entry whose path leaves the target
 * folder is refused with an IOException and writes nothing.
 */
package midatix.github.com.base_libs.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes a zip of name/content pairs; a name ending in "/" is a folder entry. */
    static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments are read as name/content pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException on the last name.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unpacksFilesIntoNestedFoldersAndReplacesOldContent() throws Exception {
        File dir = tmp.newFolder("pack");
        File old = new File(dir, "a/b.txt");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), "old content".getBytes(StandardCharsets.UTF_8));

        // The "c/" folder entry with empty content comes before c/d.png; a/b.txt already holds
        // "old content" and must end up holding "new".
        ZipExtractor.extractZip(zip(tmp.newFile("p.zip"), "a/b.txt", "new", "c/", "", "c/d.png", "png").getPath(), dir.getPath());

        assertEquals("new", new String(Files.readAllBytes(old.toPath()), StandardCharsets.UTF_8));
        assertEquals("png", new String(Files.readAllBytes(new File(dir, "c/d.png").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAnEntryThatEscapesTheFolderEvenIntoASiblingWithTheSamePrefix() throws Exception {
        File dir = tmp.newFolder("pack");
        // "../pack2" resolves to a sibling folder whose path starts with the same string as
        // "pack", so a plain string-prefix check on paths would let this entry through.
        File zip = zip(tmp.newFile("evil.zip"), "../pack2/evil.txt", "x");
        try {
            ZipExtractor.extractZip(zip.getPath(), dir.getPath());
            fail("an escaping entry was extracted");
        } catch (IOException expected) {
        }
        // The file must not exist even partially after the exception.
        assertFalse(new File(tmp.getRoot(), "pack2/evil.txt").exists());
    }
}
