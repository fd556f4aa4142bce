/*
 * Wraps a File with a keepFile flag, which stays false unless the two-argument constructor sets
 * it; getFileName returns only the file's name, without its directory.
 */
package mobi.alriro.textsticker.newText.model;

import java.io.File;

public class StickerFile {

    private boolean keepFile = false;
    private File file;

    public StickerFile(File file) {
        this.file = file;
    }

    public StickerFile(File file, boolean keepFile) {
        this.file = file;
        this.keepFile = keepFile;
    }

    public String getFileName(){
        return file.getName();
    }

    public boolean getKeepFile() {
        return keepFile;
    }

    public File getFile() {
        return file;
    }
}
