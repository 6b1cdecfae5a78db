/*
 * Parses a promotion reply into a CommonDataListVO. It reads the top-level paging counts and
 * banner fields, then, for each item in "list", its product fields, its pricing types and its
 * writers. The engine holds no state; EventViewDataEngine creates a new one for each request and
 * passes it to NetworkEngine. Parsing is all-or-nothing: one missing required key anywhere, even
 * inside a single item's pricing entry, makes parseData return null.
 */
package com.sec.readershub2.store.detail.engine;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.common.model.CommonDataListVO;
import com.sec.readershub2.store.common.model.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventVOEngine implements IParseManager {

    /**
     * <pre>
     * 생성자
     * </pre>
     */
    public EventVOEngine() {
        super();
    }

    /**
     * <pre>
     * JSONObject에서 정상적으로 데이터 파싱이 되면 EventDataVO를 반환한다.
     * </pre>
     * 
     * @param data JSONObject
     * @return EventDataVO
     */
    @Override
    public Object parseData(String data) {
        CommonDataListVO data_list = null;

        try {
            // Created before the JSON is read, so the catch has to reset it to null for the
            // failure to show.
            data_list = new CommonDataListVO();

            JSONObject jobj = new JSONObject(data);

            // getDouble makes all four counts required and stores them as Doubles.
            data_list.resultCode = jobj.getDouble("resultCode");
            data_list.totalCount = jobj.getDouble("totalCount");
            data_list.startNum = jobj.getDouble("startNum");
            data_list.endNum = jobj.getDouble("endNum");

            // These banner fields go through ParseEngine instead of getDouble.
            data_list.promotionTitle = ParseEngine.toString(jobj, "promotionTitle");
            data_list.HTypeViewImgUrl = ParseEngine.toString(jobj, "HTypeViewImgUrl");
            data_list.VTypeViewImgUrl = ParseEngine.toString(jobj, "VTypeViewImgUrl");

            // "list" is required. An empty array gives a VO with valid counts and no items.
            JSONArray content_list = jobj.getJSONArray("list");

            for (int i = 0; i < content_list.length(); i++) {
                CommonDataListVO.CommonData data_info = new CommonDataListVO.CommonData();
                JSONObject content_object = content_list.getJSONObject(i);

                data_info.spName = ParseEngine.toString(content_object, "spName");
                data_info.contentType = ParseEngine.toString(content_object, "contentType");
                data_info.productId = ParseEngine.toString(content_object, "productId");
                data_info.productTitle = ParseEngine.toString(content_object, "productTitle");
                data_info.thumbnailImageUrl = ParseEngine.toString(content_object, "thumbnailImageUrl");
                data_info.publisher = ParseEngine.toString(content_object, "publisher");
                data_info.genre = ParseEngine.toString(content_object, "genre");
                data_info.releaseDate = ParseEngine.toString(content_object, "releaseDate");
                data_info.packageYn = ParseEngine.toString(content_object, "packageYn");
                data_info.eventYn = ParseEngine.toString(content_object, "eventYn");
                data_info.seriesYn = ParseEngine.toString(content_object, "seriesYn");
                data_info.premiumBadgeYn = ParseEngine.toString(content_object, "premiumBadgeYn");
                data_info.bestRank = ParseEngine.toInteger(content_object, "bestRank");
                data_info.price = ParseEngine.toDouble(content_object, "price");
                data_info.discountPrice = ParseEngine.toDouble(content_object, "discountPrice");
                data_info.ageLimit = ParseEngine.toString(content_object, "ageLimit");

                // Each item must carry its own pricingTypeList and writerList arrays, even if they
                // are empty.
                JSONArray pricingType_list = content_object.getJSONArray("pricingTypeList");

                for (int j = 0; j < pricingType_list.length(); j++) {
                    // PricingType is an inner class of CommonDataListVO, so a separate outer
                    // instance is created just to construct each entry.
                    CommonDataListVO.PricingType pricingType = new CommonDataListVO().new PricingType();
                    JSONObject pricingType_object = pricingType_list.getJSONObject(j);

                    // Unlike DetailVOEngine, the numeric pricing fields use getInt and getDouble
                    // directly, so each one must be present and numeric.
                    pricingType.pricingTypeCode = pricingType_object.getInt("pricingTypeCode");
                    pricingType.productId = ParseEngine.toString(pricingType_object, "productId");
                    pricingType.productTitle = ParseEngine.toString(pricingType_object, "productTitle");
                    pricingType.orderType = pricingType_object.getInt("orderType");
                    pricingType.periodType = ParseEngine.toString(pricingType_object, "periodType");
                    pricingType.periodValue = pricingType_object.getInt("periodValue");
                    pricingType.availCount = pricingType_object.getInt("availCount");
                    // Narrowed from double to float, which keeps only about seven significant
                    // digits; for example, 9900.0 is kept exactly.
                    pricingType.price = (float) pricingType_object.getDouble("price");
                    pricingType.discountPrice = (float) pricingType_object.getDouble("discountPrice");
                    pricingType.mileageRate = pricingType_object.getInt("mileageRate");
                    pricingType.mileage = (float) pricingType_object.getDouble("mileage");

                    data_info.pricingTypeList.add(pricingType);
                }

                // 작가 정보
                JSONArray writer_list = content_object.getJSONArray("writerList");

                for (int k = 0; k < writer_list.length(); k++) {
                    Writer writer = new Writer();
                    JSONObject writer_object = writer_list.getJSONObject(k);

                    // writerType is required here through getInt, while title and name go through
                    // ParseEngine.
                    writer.writerType = writer_object.getInt("writerType");
                    writer.title = ParseEngine.toString(writer_object, "title");
                    writer.name = ParseEngine.toString(writer_object, "name");

                    data_info.writerList.add(writer);
                }

                // An item is added only after both of its nested arrays have been read without
                // error.
                data_list.commonDataList.add(data_info);
            }

        } catch (JSONException e) {
            if (Log.V_ENABLED)
                e.printStackTrace();
            // Discards everything collected so far, including items that were already complete.
            data_list = null;
        }

        return data_list;
    }
}
