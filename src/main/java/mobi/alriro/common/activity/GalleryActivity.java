/*
 * onCreate reads the start extras into mode flags, fills a grid from a media cursor, and binds a
 * horizontal strip to the static uriList. Every grid tap goes through pick, which either returns
 * the photo or opens an editor at once in single mode, or else appends to uriList and refreshes
 * both adapters. Strip taps go through remove, and Next passes uriList as strings to the next
 * editor. Because uriList is static it outlives this screen, and items is kept in step with it by
 * pick and remove.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.media.MediaCursorUtils;
import mobi.alriro.common.media.MediaItem;
import mobi.alriro.common.media.MediaSelection;
import mobi.alriro.common.utils.GalleryUtils;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;
import mobi.alriro.common.widget.adapter.SelectedImageAdapter;
import mobi.alriro.fotocollage.HomeActivity;

/**
 * The photo picker every editing flow starts from: the device's photos in a grid, the picks in a
 * strip below it.
 * <p>
 * start_activity_key 3 picks one photo: for the one-photo flow (isOnepic?) it opens the editor on
 * it, otherwise it goes back to the caller as the String extra select_single_result_key. Keys 1
 * (from home) and 102 (back from the editor, homeStart false, picks kept) pick up to
 * max_select_pic_key photos (20 unless given) in order, then Next opens the long picture
 * (islongpic?) or the collage editor (isdiy? for freestyle) with them as the extra uris.
 */
public class GalleryActivity extends PermissionBaseActivity {

    /** The picks in pick order; the editors read, replace and rebuild it. */
    public static ArrayList<Uri> uriList = new ArrayList<>();

    private GalleryCursorAdapter adapter;
    private SelectedImageAdapter selectedAdapter;
    private RecyclerView selectedView;
    private TextView countView;
    /**
     * Handed to the grid adapter; remove deletes a uri's entry from this list directly.
     */
    private final List<MediaItem> items = new ArrayList<>();
    /**
     * True when a single tap ends the picking: key 3 or the one-photo flow.
     */
    private boolean single;
    /**
     * True only for key 3 outside the one-photo flow, when the pick goes back to the caller and
     * back does not open home.
     */
    private boolean returnResult;
    private boolean onepic;
    private boolean diy;
    private boolean longpic;
    private int maxCount;

    /** The badge number of a picked photo (1 for the first pick), 0 when it is not picked. */
    public static int urinum(Uri uri) {
        // indexOf gives -1 for an absent uri, hence 0, and the third pick gives 3; removing an
        // earlier pick renumbers the later ones.
        return uriList.indexOf(uri) + 1;
    }

    /** False for a photo whose thumbnail failed or that does not open as an image. */
    public static boolean Uricanuse(Uri uri) {
        if (uri == null || GalleryCursorAdapter.failedUris.contains(uri)) {
            return false;
        }
        // When no app context is set yet, the decode check is skipped and the uri is accepted.
        return AppUtils.appContext == null || GalleryUtils.getInstance().canDecode(AppUtils.appContext, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Intent intent = getIntent();
        int startKey = intent.getIntExtra("start_activity_key", 1);
        onepic = intent.getBooleanExtra(FotoCollageApplication.isOnepicKey, false);
        diy = intent.getBooleanExtra(FotoCollageApplication.isDiyKey, false);
        longpic = intent.getBooleanExtra(FotoCollageApplication.isLongPicKey, false);
        maxCount = intent.getIntExtra("max_select_pic_key", 20);
        // Key 3 with isOnepic true gives single true and returnResult false, so a tap opens the
        // editor; key 1 without isOnepic gives both false, which is multi-pick.
        single = startKey == 3 || onepic;
        returnResult = startKey == 3 && !onepic;
        // A fresh multi-pick starts with no picks; the editor's return (homeStart false) keeps them.
        if (!single && intent.getBooleanExtra(FotoCollageApplication.homeStartKey, true)) {
            uriList.clear();
            GalleryCursorAdapter.pendingUris.clear();
        }

        // The policy allows multiple selection only outside single mode.
        MediaSelection policy = new MediaSelection.Builder().setMultiple(!single).build();
        Cursor cursor = MediaCursorUtils.queryImages(this);
        adapter = new GalleryCursorAdapter(this, cursor, 0, items, 1, policy, single);
        GridView grid = (GridView) findViewById(R.id.gallery_grid);
        grid.setAdapter(adapter);
        // As recycler listener, the adapter is told when grid cells scroll off into the scrap
        // heap.
        grid.setRecyclerListener(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position's cursor row is turned into its image uri; all handling
                // happens in pick.
                pick(MediaCursorUtils.getImageUri((Cursor) adapter.getItem(position)));
            }
        });

        countView = (TextView) findViewById(R.id.gallery_count);
        selectedView = (RecyclerView) findViewById(R.id.gallery_selected);
        selectedView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this, uriList);
        selectedAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                remove(position);
            }
        });
        selectedView.setAdapter(selectedAdapter);
        // In single mode the strip, the Next button and the counter are hidden, since a tap ends
        // the picking.
        if (single) {
            selectedView.setVisibility(View.GONE);
            findViewById(R.id.gallery_next).setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        }
        updateCount();

        findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.gallery_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void pick(Uri uri) {
        // Unusable photos are refused in every mode with a toast, before any state changes.
        if (!Uricanuse(uri)) {
            Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
            return;
        }
        if (returnResult) {
            Intent data = new Intent();
            data.putExtra("select_single_result_key", uri.toString());
            // The uri travels back as a String, and uriList is left untouched in this mode.
            setResult(RESULT_OK, data);
            finish();
        } else if (single) {
            // The one-photo flow replaces all earlier picks with this one and also passes it as
            // the intent data.
            uriList.clear();
            uriList.add(uri);
            Intent intent = new Intent(this, TemplateCollageActivity.class);
            intent.putExtra(FotoCollageApplication.isOnepicKey, true);
            intent.setData(uri);
            startActivity(intent);
            finish();
        } else if (!uriList.contains(uri)) {
            // With the default limit of 20, the 21st distinct pick is refused with a toast naming
            // the limit.
            if (uriList.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.gallery_max_pick, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            uriList.add(uri);
            adapter.addItem(new MediaItem(1, uri));
            // Only the new last strip item is announced, then the strip scrolls to show it.
            selectedAdapter.notifyRangeInserted(uriList.size() - 1);
            selectedView.scrollToPosition(uriList.size() - 1);
            adapter.notifyDataSetChanged();
            updateCount();
        }
    }

    private void remove(int position) {
        // The strip was built over uriList, so its positions are uriList indexes; the uri is also
        // dropped from the adapter's pending set and from items.
        Uri uri = uriList.remove(position);
        GalleryCursorAdapter.pendingUris.remove(uri);
        items.remove(new MediaItem(1, uri));
        selectedAdapter.removeItem(position);
        adapter.notifyDataSetChanged();
        updateCount();
    }

    private void updateCount() {
        // Shown as picks over the limit, for example 3/20.
        countView.setText(uriList.size() + "/" + maxCount);
    }

    private void next() {
        if (uriList.isEmpty()) {
            Toast.makeText(this, R.string.editor_no_photo, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> uris = new ArrayList<>();
        for (Uri uri : uriList) {
            uris.add(uri.toString());
        }
        // LongpicActivity wins when both longpic and diy are set, though the isDiy extra is still
        // added.
        Intent intent = new Intent(this, longpic ? LongpicActivity.class : TemplateCollageActivity.class);
        intent.putStringArrayListExtra("uris", uris);
        if (diy) {
            intent.putExtra(FotoCollageApplication.isDiyKey, true);
        }
        startActivity(intent);
        // The collage editor comes back by opening a new gallery; the long picture returns here.
        if (!longpic) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Home finished when it opened the gallery, so leaving a flow goes back to it.
        if (!returnResult) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps both adapters hold, then hands the grid adapter a null cursor.
        adapter.recycleImages();
        selectedAdapter.recycleImages();
        adapter.changeCursor(null);
    }
}
