/*
 * Keeps the app-wide ordered list of fonts offered to the text editor, as a singleton created on
 * first use. The list is built in a fixed order: Roboto first, then every file found under the
 * downloaded-font folder with the newest first, then the bundled asset fonts. refreshFonts
 * rebuilds that list and the parallel typeface list in InstaTextView, so both stay aligned by
 * index. The static context must be set before the first getInstance call, because every item is
 * created with it.
 */
package mobi.alriro.textsticker.instatetext.resource.manager;

import android.content.Context;
import android.graphics.Typeface;

import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.textsticker.instatetext.edit.FontListAdapter;
import mobi.alriro.textsticker.instatetext.resource.FontItem;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

public class FontManager {

  /**
   * Null until getInstance is first called; refreshFonts reads it directly, so getInstance must
   * have run before a refresh.
   */
  public static FontManager instance;
  ArrayList<FontItem> fonts = new ArrayList<>();
  private FontManager() {

    loadFonts("");
  }

  public static FontManager getInstance() {

    if (instance == null) {
      instance = new FontManager();
    }
    return instance;
  }



  public static void refreshFonts() {

    instance.fonts.clear();
    instance.loadFonts("");
    // The typeface list is filled in the same order as fonts, so index i refers to the same font
    // in both. A font that fails to load adds null, which keeps the positions aligned.
    InstaTextView.getTfList().clear();
    int count = getInstance().getFontCount();
    for (int i = 0; i < count; i++) {

      FontItem fontItem = getInstance().getFont(i);
      Typeface typeface = fontItem.loadTypeface(context);
      InstaTextView.getTfList().add(typeface);

    }
    // Indices above 1 move up by one; indices 0 and 1 stay as they are.
    if(FontListAdapter.selectedIndex>1)
    FontListAdapter.selectedIndex++;

  }

  public void loadFonts(String perfontPath) {



      fonts.add(createFont("Roboto", "text_fonts/Roboto.ttf", "Roboto.png"));

    // Downloaded fonts come right after Roboto, so their number shifts the index of every bundled
    // font listed below them.
    loadDownloadedFonts();
    fonts.add(createFont("Fiolex Girl", "text_fonts/Fiolex Girl.TTF", "Fiolex Girl.png"));
    fonts.add(createFont("Sail", "text_fonts/Sail.otf", "Sail.png"));
    fonts.add(createFont("daniel","text_fonts/daniel.ttf","daniel.png"));
    fonts.add(createFont("ADVENTURE","text_fonts/ADVENTURE.otf","ADVENTURE.png"));
    fonts.add(createFont("alittlesunshine","text_fonts/alittlesunshine.ttf","alittlesunshine.png"));
    fonts.add(createFont("DaddysGirl","text_fonts/DaddysGirl.ttf","DaddysGirl.png"));
    fonts.add(createFont("Simplicity","text_fonts/Simplicity.ttf","Simplicity.png"));
    fonts.add(createFont("WALTER","text_fonts/WALTER.ttf","WALTER.png"));
    fonts.add(createFont("SEASIDE","text_fonts/SEASIDE.ttf","SEASIDE.png"));
    fonts.add(createFont("Gotham.otf","text_fonts/Gotham.otf","Gotham.png"));
    fonts.add(createFont("BLACKOUT","text_fonts/BLACKOUT.ttf","BLACKOUT.png"));
    fonts.add(createFont("Geosans","text_fonts/Geosans.ttf","Geosans.png"));
    fonts.add(createFont("INTRO","text_fonts/INTRO.otf","INTRO.png"));
    fonts.add(createFont("Jenna Sue","text_fonts/Jenna Sue.ttf","Jenna Sue.png"));
    fonts.add(createFont("Nuptial Script","text_fonts/Nuptial Script.otf","Nuptial Script.png"));
    fonts.add(createFont("LANGDON","text_fonts/LANGDON.otf","LANGDON.png"));
    fonts.add(createFont("OSTRICH","text_fonts/OSTRICH.ttf","OSTRICH.png"));
    fonts.add(createFont("MidnightConstellations","text_fonts/MidnightConstellations.ttf","MidnightConstellations.png"));
    fonts.add(createFont("Denne Shuffle","text_fonts/Denne Shuffle.ttf","Denne Shuffle.png"));

  }

  public static Context context;
  private void loadDownloadedFonts() {

    // Files in subfolders are included too; a missing folder gives an empty list and so no
    // downloaded fonts.
    List<File> fontList = FontManager.listSortedFiles(ResourceDownloader.sdCardPath+"/fotoeditor//.font/");

    for (File f : fontList) {

      com.debug.log.Logger.log(""+f.getName());
      // The name "down" makes FontItem.loadTypeface read the absolute path from the file system,
      // and the same path is also used as the preview path.
      FontItem item = createFont("down", f.getAbsolutePath(), f.getAbsolutePath());
      fonts.add(item);
    }

  }

  public static String emptyPath = "";
  public static String addFontTag = "addfont";

  /**
   * Collects every file below path and orders the files by last-modified time, newest first; e.g.
   * files changed at times 9 and 5 come out as 9, then 5. Files with equal times keep their
   * listing order because Collections.sort is stable.
   */
  public static List<File> listSortedFiles(String path) {


    // Newest files first
    Comparator<File> fileComparator = new Comparator<File>() {

      @Override
      public int compare(File arg0, File arg1) {
        if (arg0.lastModified() < arg1.lastModified()) {
          return 1;
        } else if (arg0.lastModified() == arg1.lastModified()) {
          return 0;
        } else {
          return -1;
        }
      }
    };

    List<File> fs = FontManager.collectFiles(path, new ArrayList<File>());

    if (fs != null && fs.size() > 0) {
      Collections.sort(fs, fileComparator);
    }
    return fs;
  }


  /**
   * Walks path depth-first, adding plain files to ite and recursing into folders; ite is both
   * filled and returned. A path that is not a directory, or cannot be listed, adds nothing.
   */
  public static List<File> collectFiles(String path, List<File> ite) {
    File file = new File(path);
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      if (files != null) {
        for (File f : files) {
          if (f.isDirectory()) {
            collectFiles(f.getAbsolutePath(), ite);
          } else {
            ite.add(f);
          }
        }
      }
    }
    return ite;
  }

  /**
   * Every font is marked ASSERT, the only type FontItem.loadTypeface accepts, so the name alone
   * decides between asset loading and file loading.
   */
  protected FontItem createFont(String title, String fileName, String previewPath) {

    FontItem font = new FontItem();
    font.setContext(context);
    font.setName(title);
    font.setPreviewPath(previewPath);
    font.setPath(fileName);
    font.setImageType(BaseImageRes.ResType.ASSERT);

    return font;
  }

  public int getFontCount() {
    return fonts.size();
  }

  /**
   * List.get throws IndexOutOfBoundsException for an index outside 0 to getFontCount() - 1.
   */
  public FontItem getFont(int index) {
    return fonts.get(index);

  }
  public ArrayList<String> fontNames=new ArrayList<>();
  public static int refreshCount=0;
}
