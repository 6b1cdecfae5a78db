/*
 * Feeds a fixed JSON answer to SearchProductVOEngine.ContentsList.parseData and checks the
 * SearchProductVO it returns. The checks cover the total count, the single result item with its
 * title and pricing list, and the per-content-type name and count. A second test deletes the
 * contentTypeList array from the same answer and expects parseData to return null.
 */
package com.sec.readershub2.store.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sec.readershub2.store.search.model.SearchProductVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search: the store's answer becomes result items and the per-type counts. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductVOEngineTest {
    /**
     * A single result item with every field filled, including one writer and one pricing type.
     */
    static final String ITEM = "{\"spName\":\"Samsung\",\"contentType\":\"01\",\"productId\":\"P1\",\"productTitle\":\"Moby Dick\","
            + "\"thumbnailImageUrl\":\"\",\"publisher\":\"Pub\",\"genre\":\"Novel\",\"clickLog\":\"c\",\"productTypeEx\":\"\","
            + "\"releaseDate\":\"2013-01-01\",\"packageYn\":\"N\",\"eventYn\":\"N\",\"seriesYn\":\"N\",\"premiumBadgeYn\":\"N\","
            + "\"ageLimit\":\"0\",\"bestRank\":1,\"price\":1000,\"discountPrice\":900,"
            + "\"writerList\":[{\"writerType\":1,\"title\":\"author\",\"name\":\"Melville\"}],"
            + "\"pricingTypeList\":[{\"pricingTypeCode\":1,\"productId\":\"P1\",\"productTitle\":\"Moby Dick\",\"orderType\":1,"
            + "\"periodType\":\"\",\"periodValue\":0,\"availCount\":0,\"price\":1000,\"discountPrice\":900,\"mileageRate\":0,\"mileage\":0}]}";
    /**
     * The answer sets contentTypeListYn to Y with a count of 1, and the contentTypeList array is
     * its last field; the rejection test removes exactly that field.
     */
    static final String ANSWER = "{\"resultCode\":0,\"totalCount\":1,\"startNum\":1,\"endNum\":1,\"contentTypeListYn\":\"Y\","
            + "\"contentTypeListCount\":1,\"list\":[" + ITEM + "],"
            + "\"contentTypeList\":[{\"contentType\":\"01\",\"contentTypeName\":\"eBook\",\"searchCount\":1}]}";

    @Test
    public void resultItemsAndTypeCounts() {
        // parseData's result is cast to SearchProductVO before its fields are read.
        SearchProductVO vo = (SearchProductVO) new SearchProductVOEngine.ContentsList().parseData(ANSWER);
        assertEquals(1, vo.totalCount.intValue());
        assertEquals("Moby Dick", vo.searchList.get(0).productTitle);
        assertEquals(1, vo.searchList.get(0).pricingTypeList.size());
        assertEquals("eBook", vo.searchContentTypeList.get(0).contentTypeName);
        assertEquals(1, vo.searchContentTypeList.get(0).searchCount);
    }

    @Test
    public void answerWithoutTypeListIsRejected() {
        // The target string must match the JSON text character for character. If ANSWER changes
        // and the match fails, the answer stays unchanged and the null check fails.
        String noTypes = ANSWER.replace(",\"contentTypeList\":[{\"contentType\":\"01\",\"contentTypeName\":\"eBook\",\"searchCount\":1}]", "");
        assertNull(new SearchProductVOEngine.ContentsList().parseData(noTypes));
    }
}
