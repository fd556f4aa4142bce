/*
 * Image resource entry that also carries the NewBannerBean it was built from, which
 * FrameDataLoader later reads back through getBanner.
 */
package mobi.alriro.newsticker.frame;

import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.resource.ImageRes;

public class BannerFrameItem extends ImageRes{

	private NewBannerBean banner;
	
	public BannerFrameItem(){
		super();
	}

	public NewBannerBean getBanner() {
		return banner;
	}

	public void setBanner(NewBannerBean banner) {
		this.banner = banner;
	}

}
