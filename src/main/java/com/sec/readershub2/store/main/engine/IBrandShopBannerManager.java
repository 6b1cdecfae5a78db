/*
 * Callback that receives the loaded brand banners, or null when the request yielded no result.
 */
package com.sec.readershub2.store.main.engine;

import com.sec.readershub2.store.main.model.SMSsBrandBannerVO;

public interface IBrandShopBannerManager {
	void brandShopBannerLoaded (SMSsBrandBannerVO resultData);
}
