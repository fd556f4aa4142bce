/*
 * Hosts the filter bar. From the source bitmap it makes one 150-pixel square thumbnail, hands it
 * to every filter task of the shared FilterManager, and shows the tasks in a horizontal
 * RecyclerView through FilterBarAdapter. A tap is forwarded to the FilterChangeListener with the
 * tapped resource, the total count and the index, and is then logged as an analytics event.
 * selectFilterType maps a filter type to its row and highlights it, and recycle frees the
 * thumbnail and the adapter's bitmaps.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.recycler.SpacingDecoration;
import midatix.github.com.base_libs.resource.BaseImageRes;

import com.google.firebase.analytics.FirebaseAnalytics;

import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;

public class FilterBarView extends FrameLayout{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FilterBarAdapter adapter;
    private Bitmap sourceBitmap;

    public FilterBarView(Context context, Bitmap bitmap) {
        super(context);
        this.sourceBitmap = bitmap;
        // A failure during setup is only printed, which can leave adapter null; in that case
        // selectFilterType returns 0.
        try {
            setupViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setupViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_filter_bar_,this,true);
        FilterManager filterManager = FilterManager.getInstance(getContext());
        // Frees bitmaps that an earlier bar left in the shared tasks, before the new thumbnails
        // are set.
        filterManager.release();
        // The mutable copy leaves the caller's bitmap untouched. A null result from scaleAndCrop
        // makes the copy calls below throw, and the constructor's catch absorbs that.
        Bitmap tmpbitmap= scaleAndCrop(sourceBitmap.copy(sourceBitmap.getConfig(),true),150);
        sourceBitmap=null;
        sourceBitmap=tmpbitmap;
        for (int i = 0; i < filterManager.getCount(); i++) {
            AsyncFilterTask res=(AsyncFilterTask) filterManager.getRes(i);
            // Each Shake task gets its own copy, while every other task shares the one thumbnail,
            // so recycling it in recycle affects all of those tasks.
            if(res.getFilterType()==FilterType.Shake){

                    res.setSourceBitmap(sourceBitmap.copy(sourceBitmap.getConfig(),sourceBitmap.isMutable()));

            }else {
                res.setSourceBitmap(sourceBitmap);
            }

        }
        adapter = new FilterBarAdapter(getContext());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    FilterManager filterManager = FilterManager.getInstance(getContext());
                    // This call always passes null as the name.
                    listener.resourceFilterChanged(filterManager.getRes(position), null, filterManager.getCount(), position);

                    try {
                         FirebaseAnalytics mbundle= EventTracker.getAnalytics();
                        Bundle fila = new Bundle();
                        // The label is sent as the event's filter parameter; the event is skipped
                        // when no analytics instance is available.
                        fila.putString("filter", ((FilterManager) filterManager).getRes(position).getShowText());
                        if (mbundle!=null){
                            mbundle.logEvent(EventTracker.filterEventName, fila);
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }
        });

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        SpacingDecoration spacingDecoration = new SpacingDecoration();
        recyclerView.addItemDecoration(spacingDecoration);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    /**
     * If both sides are larger than size, the image is scaled so its shorter side equals size and
     * then centre-cropped to a square of that size; otherwise it comes back unchanged. A null
     * source, a size of zero or less, or a failing bitmap call gives null. For 600x400 and size
     * 150, destHeight is 600*150/400=225, so the image is scaled to 225x150 and cropped from x=37,
     * y=0.
     */
    private Bitmap scaleAndCrop(Bitmap source, int size) {
        if (source != null && size > 0) {
            int originWidth = source.getWidth();
            int originHeight = source.getHeight();

            if (originWidth > size && originHeight > size) {
                int destWidth, destHeight;
                //原图被压缩
                destHeight = (Math.max(originWidth, originHeight) * size)
                        / Math.min(originWidth, originHeight);
                destWidth = originWidth > originHeight ? destHeight : size;
                destHeight = originWidth > originHeight ? size : destHeight;

                Bitmap destBitmap;
                try {
                    destBitmap = Bitmap
                            .createScaledBitmap(source, destWidth, destHeight, true);
                } catch (Exception e) {
                    return null;
                }

                int cropX = (destWidth - size) / 2;
                int cropY = (destHeight - size) / 2;

                try {
                    source = Bitmap.createBitmap(destBitmap, cropX, cropY, size, size);
                } catch (Exception e) {
                    return null;
                }
            }
            return source;
        } else {
            return null;
        }
    }

    /**
     * Unknown types resolve to index 0, because indexOfFilterType falls back to it.
     */
    public int selectFilterType(FilterType filterType){
        FilterManager filterManager = FilterManager.getInstance(getContext());
        if (adapter != null){
            int position = filterManager.indexOfFilterType(filterType);
            adapter.setSelectedPosition(position);
            return position;
        }else {
            return 0;
        }
    }

    /**
     * Needs a completed setup and can run only once, because sourceBitmap is dereferenced here and
     * then cleared.
     */
    public void recycle(){
        sourceBitmap.recycle();
        sourceBitmap=null;
        if (adapter != null)
            adapter.release();

    }

    public FilterBarAdapter getAdapter() {
        return adapter;
    }

    public FilterChangeListener getmListener() {
        return listener;
    }

    public void setmListener(FilterChangeListener mListener) {
        this.listener = mListener;
    }

    public interface FilterChangeListener {
        void resourceFilterChanged(BaseImageRes res, String name, int total, int index);
    }

    /**
     * The click handler reads this at tap time, so setting it after setupViews still takes effect.
     */
    private FilterChangeListener listener;
}
