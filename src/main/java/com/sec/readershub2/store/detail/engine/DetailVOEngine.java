/*
 * Requests one product's detail from "/product/{productId}" and turns the JSON reply into a
 * DetailDataVO. A caller builds the engine with a context, a product id, an optional click log, an
 * optional lucky-box flag and a Handler, then calls initNetwork. initNetwork gathers the request
 * parameters from the shared RHBaseDataContainer singleton and hands them to NetworkEngine, with
 * this engine as the IParseManager. parseData reads the "product" object in this order: its scalar
 * fields, four required arrays, an optional event object and an optional purchase list. A JSON
 * error in any required part discards everything and yields null, while an error in an optional
 * part only leaves that part's fields unset.
 */
package com.sec.readershub2.store.detail.engine;

import android.content.Context;
import android.os.Handler;

import com.samsung.common.debug.Log;
import com.sec.readershub2.store.common.engine.CommonOptionItemMenuEngine;
import com.sec.readershub2.store.common.engine.main.RHBaseDataContainer;
import com.sec.readershub2.store.common.engine.main.RHOperationEngine;
import com.sec.readershub2.store.common.engine.product.IParseManager;
import com.sec.readershub2.store.common.engine.product.NetworkEngine;
import com.sec.readershub2.store.common.engine.product.ParseEngine;
import com.sec.readershub2.store.detail.model.DetailDataVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 상세 정보
 */
public class DetailVOEngine implements IParseManager {
    /**
     * Used only by the sign-in checks in initNetwork; parseData does not touch it.
     */
    private Context context;
    private Handler mHandler;
    /**
     * Appended unencoded to the request path, so "123" gives "/product/123" and a null id gives
     * "/product/null".
     */
    private String productId;
    /**
     * Optional values. When one is null, initNetwork leaves the matching "clickLog" or
     * "luckyBoxPrdYn" key out of the map instead of sending an empty value.
     */
    private String clickLog;
    private String luckyBoxPrdYn;

    /**
     * <pre>
     * 생성자
     * </pre>
     * 
     * @param context context
     * @param productId 상품 아이디
     * @param handler MsgHandler
     */
    public DetailVOEngine(Context context, String productId, Handler handler) {
        super();

        this.context = context;
        this.productId = productId;
        this.mHandler = handler;

        // With both optional fields null, initNetwork sends only deviceId and, when signed in,
        // userId.
        this.clickLog = null;
        this.luckyBoxPrdYn = null;
    }

    /**
     * Also takes the click log and the lucky-box flag. Either may still be null, and the same
     * omission rule as the shorter constructor then applies.
     */
    public DetailVOEngine(Context context, String productId, String mOriginClickLog, String mLuckyBoxPrdYn, Handler handler) {
        super();

        this.context = context;
        this.productId = productId;
        this.mHandler = handler;

        this.clickLog = mOriginClickLog;
        this.luckyBoxPrdYn = mLuckyBoxPrdYn;
    }

    /**
     * <pre>
     * 네트워크를 초기화한다.
     * </pre>
     */
    public void initNetwork() {
        // The product id travels in the path, not in the parameter map.
        String address = "/product/" + productId;

        RHOperationEngine operationEngine = RHOperationEngine.getInstance();
        RHBaseDataContainer dataContainer = RHBaseDataContainer.getInstance();

        // Runs before the map is built. Its return value is not kept; whether userId is added is
        // decided below by CommonOptionItemMenuEngine.checkSingIn.
        operationEngine.isSignIn(this.context);

        Map<String, Object> param = new HashMap<String, Object>();
        // deviceId is always sent, so the device info in the container must already be set when
        // this runs.
        param.put("deviceId", dataContainer.getDeviceInfo().deviceId);

        // userId is added only for a signed-in user, so an anonymous request carries just deviceId
        // and any optional fields.
        if (CommonOptionItemMenuEngine.checkSingIn(this.context)) {
            param.put("userId", dataContainer.getUserInfo().userId);
        }

        if (this.clickLog != null) {
            try {
                // The click log is percent-encoded before it goes into the map; for example "a
                // b&c" becomes "a+b%26c", because URLEncoder turns spaces into '+'.
                param.put("clickLog", URLEncoder.encode(this.clickLog, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // If encoding throws, the stack trace is printed and the request still goes out
                // without clickLog.
                e.printStackTrace();
            }
        }

        Log.e("LUCKYBOX", "[DetailVOENgine] luckyBoxPrdYn => " + luckyBoxPrdYn);

        // Sent exactly as given, without the encoding that clickLog gets.
        if(luckyBoxPrdYn != null) {
            param.put("luckyBoxPrdYn", luckyBoxPrdYn);
        }

        // Passes this engine as the parser and mHandler as the receiver of the outcome. The
        // request mode byte is 0 here, while the two rating engines pass 1.
        NetworkEngine.request((byte) 0, address, param, this, this.mHandler);
    }

    /**
     * <pre>
     * JSONObject에서 정상적으로 데이터 파싱이 되면 DetailDataVO를 반환한다.
     * </pre>
     * 
     * @return 상품 상세 정보 DetailDataVO
     */
    @Override
    public Object parseData(String data) {
        // Stays null on the JSONException path, so a null return means the reply could not be
        // parsed.
        DetailDataVO data_list = null;

        try {
            JSONObject jobj = new JSONObject(data);
            // getJSONObject throws when "product" is missing or is not an object, which sends
            // control to the outer catch and returns null.
            JSONObject content_list = jobj.getJSONObject("product");

            // The VO is created only after "product" is found. Any later required-key failure
            // still drops it in the outer catch.
            data_list = new DetailDataVO();
            data_list.spName = ParseEngine.toString(content_list, "spName");
            data_list.contentType = ParseEngine.toString(content_list, "contentType");
            data_list.newspaperCode = ParseEngine.toString(content_list, "newspaperCode");
            data_list.productId = ParseEngine.toString(content_list, "productId");
            data_list.productTitle = ParseEngine.toString(content_list, "productTitle");
            data_list.upLevelProductId = ParseEngine.toString(content_list, "upLevelProductId");
            data_list.thumbnailImageUrl = ParseEngine.toString(content_list, "thumbnailImageUrl");
            data_list.subTitle = ParseEngine.toString(content_list, "subTitle");
            data_list.publisher = ParseEngine.toString(content_list, "publisher");
            data_list.genre = ParseEngine.toString(content_list, "genre");
            data_list.releaseDate = ParseEngine.toString(content_list, "releaseDate");
            data_list.ageLimit = ParseEngine.toString(content_list, "ageLimit");
            data_list.avgRating = ParseEngine.toDouble(content_list, "avgRating");
            data_list.bestRank = ParseEngine.toInteger(content_list, "bestRank");

            data_list.description = ParseEngine.toString(content_list, "description");
            data_list.writerInfo = ParseEngine.toString(content_list, "writerInfo");
            data_list.bookContentsInfo = ParseEngine.toString(content_list, "bookContentsInfo");
            data_list.bookReview = ParseEngine.toString(content_list, "bookReview");

            data_list.commentCount = ParseEngine.toInteger(content_list, "commentCount");
            data_list.previewYn = ParseEngine.toString(content_list, "previewYn");
            data_list.previewFormatCode = ParseEngine.toString(content_list, "previewFormatCode");
            data_list.bonusProductYn = ParseEngine.toString(content_list, "bonusProductYn");
            data_list.bonusProductTitle = ParseEngine.toString(content_list, "bonusProductTitle");
            data_list.bonusProductPageCnt = ParseEngine.toInteger(content_list, "bonusProductPageCnt");
            data_list.bonusProductFileSize = ParseEngine.toString(content_list, "bonusProductFileSize");
            data_list.style = ParseEngine.toString(content_list, "style");
            data_list.totalPageNum = ParseEngine.toInteger(content_list, "totalPageNum");
            data_list.preProductId = ParseEngine.toString(content_list, "preProductId");
            data_list.postProductId = ParseEngine.toString(content_list, "postProductId");
            data_list.screenShotImgUrl = ParseEngine.toString(content_list, "screenShotImgUrl");
            data_list.screenShotImgCnt = ParseEngine.toInteger(content_list, "screenShotImgCnt");
            data_list.packageYn = ParseEngine.toString(content_list, "packageYn");
            data_list.premiumBadgeYn = ParseEngine.toString(content_list, "premiumBadgeYn");
            data_list.productTypeEx = ParseEngine.toString(content_list, "productTypeEx");
            data_list.packageCnt = ParseEngine.toInteger(content_list, "packageCnt");

            data_list.contentLanguage = ParseEngine.toString(content_list, "contentLanguage");
            data_list.isbn = ParseEngine.toString(content_list, "isbn");

            data_list.regWishlistId = ParseEngine.toString(content_list, "regWishlistId");
            data_list.baseString = ParseEngine.toString(content_list, "baseString");
            data_list.signature = ParseEngine.toString(content_list, "signature");
            // The JSON key is "timeStamp" with a capital S, while the field is timestamp; keys
            // must match the reply exactly.
            data_list.timestamp = ParseEngine.toString(content_list, "timeStamp");

            data_list.clickLog = ParseEngine.toString(content_list, "clickLog");

            // 작가 정보
            JSONArray writer_list = content_list.getJSONArray("writerList");

            // The preceding getJSONArray makes writerList required: if it is absent, the whole
            // result is discarded. An empty array just adds no writers.
            for (int i = 0; i < writer_list.length(); i++) {
                DetailDataVO.Writer writer = new DetailDataVO.Writer();
                JSONObject writer_object = writer_list.getJSONObject(i);

                writer.writerType = ParseEngine.toInteger(writer_object, "writerType");
                writer.title = ParseEngine.toString(writer_object, "title");
                writer.name = ParseEngine.toString(writer_object, "name");

                data_list.writerList.add(writer);
            }

            // 장치 그룹 정보
            JSONArray device_list = content_list.getJSONArray("deviceGroupList");

            // deviceGroupList is required in the same way, and each entry contributes only its
            // deviceGroupId.
            for (int i = 0; i < device_list.length(); i++) {
                DetailDataVO.DeviceGroup deviceGroup = new DetailDataVO.DeviceGroup();
                JSONObject device_object = device_list.getJSONObject(i);

                deviceGroup.deviceGroupId = ParseEngine.toInteger(device_object, "deviceGroupId");

                data_list.deviceList.add(deviceGroup);
            }

            // 포맷 종류 리스트
            JSONArray format_type_list = content_list.getJSONArray("fileformatList");

            // fileformatList is also required. Both formatCode and fileSize are kept as strings.
            for (int i = 0; i < format_type_list.length(); i++) {
                DetailDataVO.Fileformat fileformat = new DetailDataVO.Fileformat();
                JSONObject format_object = format_type_list.getJSONObject(i);

                fileformat.formatCode = ParseEngine.toString(format_object, "formatCode");
                fileformat.fileSize = ParseEngine.toString(format_object, "fileSize");

                data_list.fileformatList.add(fileformat);
            }

            // 이벤트 정보
            try {
                // eventInfo is optional because any exception in this block is swallowed. A
                // product without it keeps the VO's default promotion values, and a failure
                // partway keeps the promotion fields already set.
                JSONObject eventjobj = content_list.getJSONObject("eventInfo");
                data_list.promotionId = ParseEngine.toInteger(eventjobj, "promotionId");
                data_list.promotionType = ParseEngine.toInteger(eventjobj, "promotionType");
                data_list.promotionTitle = ParseEngine.toString(eventjobj, "promotionTitle");
                data_list.linkUrl = ParseEngine.toString(eventjobj, "linkUrl");
            } catch (Exception e) {

            }

            // 실제 구매가 이루어지는 pricingType에 대한 리스트
            JSONArray pricingTypeList = content_list.getJSONArray("pricingTypeList");

            // pricingTypeList comes after the optional event block but is still required. If it is
            // missing, the method returns null even though the event fields were already filled.
            for (int i = 0; i < pricingTypeList.length(); i++) {
                DetailDataVO.PricingType pricingType = new DetailDataVO.PricingType();
                JSONObject pricingType_object = pricingTypeList.getJSONObject(i);

                pricingType.pricingTypeCode = ParseEngine.toInteger(pricingType_object, "pricingTypeCode");
                pricingType.productId = ParseEngine.toString(pricingType_object, "productId");
                pricingType.productTitle = ParseEngine.toString(pricingType_object, "productTitle");
                pricingType.orderType = ParseEngine.toInteger(pricingType_object, "orderType");
                pricingType.periodType = ParseEngine.toString(pricingType_object, "periodType");
                pricingType.periodValue = ParseEngine.toInteger(pricingType_object, "periodValue");
                pricingType.availCount = ParseEngine.toInteger(pricingType_object, "availCount");

                pricingType.price = ParseEngine.toDouble(pricingType_object, "price");
                pricingType.discountPrice = ParseEngine.toDouble(pricingType_object, "discountPrice");
                pricingType.mileageRate = ParseEngine.toInteger(pricingType_object, "mileageRate");
                pricingType.mileage = ParseEngine.toInteger(pricingType_object, "mileage");

                data_list.pricingTypeList.add(pricingType);
            }

            int purchaseData_size;

            // purchaseList is optional: a missing array or a bad entry is caught here, and entries
            // already added stay. For example, if the third of five entries fails, two purchases
            // remain.
            try {
                JSONArray purchaseData = content_list.getJSONArray("purchaseList");
                purchaseData_size = purchaseData.length();
                JSONObject purchase;

                for (int i = 0; i < purchaseData_size; i++) {
                    DetailDataVO.Purchase purchaseVO = new DetailDataVO.Purchase();
                    purchase = purchaseData.getJSONObject(i);

                    purchaseVO.orderId = ParseEngine.toString(purchase, "orderId");
                    purchaseVO.pricingTypeCode = ParseEngine.toInteger(purchase, "pricingTypeCode");
                    purchaseVO.orderType = ParseEngine.toInteger(purchase, "orderType");
                    purchaseVO.startDate = ParseEngine.toString(purchase, "startDate");
                    purchaseVO.dueDate = ParseEngine.toString(purchase, "dueDate");
                    purchaseVO.downloadable = ParseEngine.toInteger(purchase, "downloadable");

                    data_list.purchaseList.add(purchaseVO);
                }

            } catch (Exception e) {
                // The stack trace prints only when verbose logging is on, and the method still
                // returns the VO.
                if (Log.V_ENABLED) e.printStackTrace();
            }

        } catch (JSONException e) {
            if (Log.V_ENABLED) e.printStackTrace();
            // A failure on any required key or array, even after many fields were filled, lands
            // here and the partly filled VO is dropped.
            data_list = null;
        }
        return data_list;
    }
}
