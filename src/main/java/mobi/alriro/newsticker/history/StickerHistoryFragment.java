/*
 * Shows the stickers of one source, by default the history, in a four-column grid and lets the
 * user pick them. A click adds or removes the sticker name in the static StickerActivity.nameList,
 * capped at 20 names, stores the item in StickerActivity.resMap and calls sizeListener so the host
 * can update its count. setType must be called before onCreateView, because the adapter is built
 * from type and sectionIndex there. onStart shows an empty-history view when the history folder
 * holds no files.
 */
package mobi.alriro.newsticker.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker.StickerSource;

import com.debug.log.Logger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.io.File;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.adapter.StickerHistoryAdapter;

public class StickerHistoryFragment extends Fragment {
    private StickerSource type= StickerSource.HISTORY;
    private int sectionIndex;
    /**
     * Screen width in pixels, shared by all instances and read from the display only while it is
     * still -1.
     */
    public static int screenWidth=-1;
    public static boolean[] selectedFlags = null;

    private TextView numberText;

    private StickerHistoryAdapter adapter;
    private View rootView;
    private RecyclerView recycler;
    private TextView titleText;
    public SizeListener sizeListener;
    private TextView sizeText;
    private View loadLayout;
    private View progressLayout;
    private View noNetworkLayout;
    private View stickerLayout;
    private ImageView iconView;
    private TextView iconNameText;
    public StickerHistoryFragment() {
    }

    /**
     * Sets the source and section used when the adapter is created; a call after onCreateView does
     * not change the grid already shown.
     */
    public void setType(StickerSource type, int index) {
        this.type = type;
        this.sectionIndex = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so attachToRoot has no effect and the layout root's params
        // are not taken from container.
        rootView=LayoutInflater.
                from(getContext()).inflate(R.layout.fragment_new,null,true);
        initViews();
        return rootView;
    }
    private void initViews() {
        recycler = (RecyclerView) rootView.findViewById(R.id.sticker_recycler);
        loadLayout=rootView.findViewById(R.id.load_layout);
        progressLayout=rootView.findViewById(R.id.progress_layout);
        noNetworkLayout=rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout=rootView.findViewById(R.id.sticker_layout);
        // The sticker header layout is hidden; this screen shows only the grid and the load or
        // empty views.
        stickerLayout.setVisibility(View.GONE);
        titleText= (TextView) rootView.findViewById(R.id.sticker_title);
        numberText = (TextView) rootView.findViewById(R.id.sticker_number);
        sizeText = (TextView) rootView.findViewById(R.id.sticker_size);
       numberText.setTypeface(AppUtils.secondaryTypeface);
        sizeText.setTypeface(AppUtils.secondaryTypeface);
        if (screenWidth==-1) {
            screenWidth=getContext().getResources().getDisplayMetrics().widthPixels;
        }
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        iconNameText = (TextView) rootView.findViewById(R.id.icon_name);
        iconNameText.setTypeface(AppUtils.primaryTypeface);
        setupRecycler();
    }

    private void setupRecycler() {
        // The same column count of 4 is passed to the adapter below.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        adapter = new StickerHistoryAdapter(getContext(), type, sectionIndex,4);
        // Stable ids let RecyclerView keep each cell's view across data changes; the adapter has
        // to return a fixed id per item.
        adapter.setHasStableIds(true);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new StickerHistoryAdapter.onItemClickListener() {
            @Override//有关itemView点击事件的监听实现
            public void onClick(View view, int pos, int id) {
                if (adapter != null) {
                    // The item is looked up by the id passed to the click, not by pos.
                    StickerItem stickerItem = (StickerItem) adapter.getStickerAssetsManager().getRes(id);

                    Logger.log("index:" + stickerItem.getName());
                    // remove returns true when the name was already chosen, so one call both tests
                    // and deselects; that branch then only updates the cell.
                    if (!StickerActivity.nameList.remove(stickerItem.getName())) {
                        // A new pick is accepted only while fewer than 20 names are chosen; the
                        // 21st shows a toast and nothing else changes.
                        if (StickerActivity.nameList.size() < 20) {
                            // A sectionIndex of -1 is passed to the adapter as section 0.
                            if (sectionIndex == -1) {
                                adapter.setSelected(0, id, view);
                            } else {
                                adapter.setSelected(sectionIndex, id, view);
                            }
                            StickerActivity.nameList.add(stickerItem.getName());
                            StickerActivity.resMap.put(stickerItem.getName(), stickerItem);
                        } else {
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (sectionIndex == -1) {
                            adapter.setSelected(0, id, view);
                        } else {
                            adapter.setSelected(sectionIndex, id, view);
                        }
                    }
                    Logger.log("index:" + StickerActivity.nameList.size());
                    // Called after every click, including a refused one.
                    if (sizeListener != null) {
                        sizeListener.showSize();
                    }
                    try {
                        // The second path segment is sent as the sticker name; a path without a
                        // slash throws, which is caught so the click still completes.
                        String[] sp=stickerItem.getPath().split("/");
                        Answers.getInstance().logCustom(new CustomEvent("Click Options").putCustomAttribute("Select StickerName", sp[1]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {

        // Only the history source gets the empty-state icon and text.
        if (type == StickerSource.HISTORY) {
            iconView.setImageResource(R.drawable.img_online_sticker_no_history);
            iconNameText.setText(R.string.no_history);
            try {
                String path=ResourceDownloader.getStickerHistoryPath();
                File file = new File(path);
                // listFiles returns null when the folder is missing or unreadable; the exception
                // that follows is caught and the empty view stays hidden. When the folder is
                // empty, the load layout appears with the no-network view as its message and the
                // progress view hidden.
                File[] files = file.listFiles();
                if (files.length < 1) {
                    loadLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    noNetworkLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Logger.log("返回了 History");
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
