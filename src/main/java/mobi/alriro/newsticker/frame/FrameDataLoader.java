/*
 * Builds a static, shared list of frame entries, one BannerFrameItem per banner in
 * PermissionBaseActivity.frameList, and looks up draw beans through it. getFrames loads the list
 * lazily on first use, while loadFrames replaces it with a fresh list on every call. getDrawBeans
 * works only once the list exists and otherwise returns null.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;

import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ImageRes;

import java.util.ArrayList;
import java.util.List;

public class FrameDataLoader {
	
	public static List<ImageRes> frameItems;
	
	public static void loadFrames(Context context){
		frameItems = new ArrayList<ImageRes>();

		for(NewBannerBean banner : PermissionBaseActivity.frameList){
			addBanner(context, banner);
		}


	}
	
	private static void addBanner(Context context, NewBannerBean bean){
		// Each entry gets an empty title and empty image and icon file names; only the banner bean
		// carries data.
		frameItems.add(createItem(context, // context
				"", // title
				"", // asset res name
				bean));// bean
	}
	
	public static List<ImageRes> getFrames(Context context){
		if(frameItems == null)
			loadFrames(context);
		return frameItems;
	}

	public static ArrayList<Frambean> getDrawBeans(int bannerPosition, int itemPosition){
		if(frameItems != null)
			return ((NewFrameItemBean) (((BannerFrameItem) frameItems.get(bannerPosition)).getBanner()).getFrameBeans().get(itemPosition)).getDrawbeans();
		else
			return null;
	}

	private static BannerFrameItem createItem(Context context, String title,
			String resName, NewBannerBean bean){
		BannerFrameItem item = new BannerFrameItem();

		item.setContext(context);

		item.setImageType(BaseImageRes.ResType.ASSERT);
		item.setIconType(BaseImageRes.ResType.ASSERT);
		
		item.setImageFileName(resName);
		item.setIconFileName(resName);
		
		item.setName(title);
		
		item.setBanner(bean);
		
		return item;
	}
	
}
