/*
 * An ImageRes holding a NewBannerBean that picks its decode path from the image type. ONLINE
 * defers to the inherited lookup, CACHE decodes iconFileName from the file system at reduced size,
 * and any other type loads the asset named by iconFileName.
 */
package midatix.github.com.base_libs.resource;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.Utils.BitmapLoader;

public class BannerRes extends ImageRes {

    private NewBannerBean banner;


    public NewBannerBean getBanner() {
        return banner;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }

    @Override
    public Bitmap getBitmap() {
        boolean lowMemory = false;
        // Runs before the type check, so setContext must have been called before any getBitmap,
        // even for ONLINE or CACHE images.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        // memoryClass is the per-app heap limit in megabytes. At 64 or below, assets load with
        // sample size 2, halving each side: for example, 1080x720 becomes 540x360.
        if (memoryClass <= 64){
            lowMemory = true;
        }

        if(this.getImageType() == ResType.ONLINE) {
            return super.getBitmap();
        }
        else if(this.getImageType() == ResType.CACHE){

            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);

            return bitmap;
        }
        else {
            return BitmapLoader.loadSampledAssetBitmap(this.getResources(), this.getIconFileName(), lowMemory ? 2 : 1);
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // ASSERT icons load imageFileName unsampled; other types go to ImageRes, which handles RES
        // and returns null for the rest.
        if(this.imageType == ResType.ASSERT)
            return BitmapLoader.loadAssetBitmap(this.getResources(),this.imageFileName);
        else return super.getIconBitmap();

    }

}
