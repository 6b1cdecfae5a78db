/*
 * Plain data holders for a cover screen. A CoverModel holds one MarketingModel and a list of
 * PromotionModel areas. Marketing and promotion entries each carry a list of CopyModel text runs
 * with size and colour, plus link, category and product targets. All fields are public and
 * mutable, and every list or nested-object field starts non-null and empty.
 */
package com.sec.readershub.main.cover.model;

import java.util.ArrayList;

public interface CoverModels {

    class CopyModel {
        public String text;
        public double size;
        public String color;
    }

    class PromotionModel {
        public int promotionType;
        public String promotionId;
        public String promotionImageUrl;
        public ArrayList<CopyModel> promotionCopyList = new ArrayList<CoverModels.CopyModel>();
        public String linkUrl;
        public String categoryId;
        public String productId;
    }

    class MarketingModel {
        public String promotionId;
        public int marketingCopyType;
        public ArrayList<CopyModel> marketingCopyList = new ArrayList<CoverModels.CopyModel>();
        public String linkUrl;
        public String categoryId;
        public String productId;
    }

    class CoverModel {
        public String templateCode;
        public MarketingModel marketingCopy = new MarketingModel();
        /**
         * Nothing in these classes keeps this count in step with promotionAreaList.size().
         */
        public int promotionAreaCnt;
        public ArrayList<PromotionModel> promotionAreaList = new ArrayList<PromotionModel>();
        public String coverImageUrl;
    }
}
