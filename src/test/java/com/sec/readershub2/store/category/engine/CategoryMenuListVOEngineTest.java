/*
 * Feeds CategoryMenuListVOEngine.ContentsList.parseData a category list in JSON and checks the
 * parsed CategoryMenuListVO: categories with their subcategories, and null for malformed input.
 */
package com.sec.readershub2.store.category.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sec.readershub2.store.category.model.CategoryMenuListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenuListVOEngineTest {
    /**
     * Two categories: the first, All, has no subCategoryList key; the second, e-Book, lists Novels
     * and Poems.
     */
    private static final String CATEGORIES = "{\"resultCode\":0,\"totalCount\":2,\"startNum\":1,\"endNum\":2,\"list\":["
            + "{\"categoryId\":\"00\",\"categoryName\":\"All\",\"langFilterYn\":0,\"productCnt\":9,\"subCategoryTotalCnt\":0},"
            + "{\"categoryId\":\"10\",\"categoryName\":\"e-Book\",\"langFilterYn\":1,\"productCnt\":7,\"subCategoryTotalCnt\":2,"
            + "\"subCategoryList\":[{\"categoryId\":\"11\",\"categoryName\":\"Novels\",\"langFilterYn\":1,\"productCnt\":4},"
            + "{\"categoryId\":\"12\",\"categoryName\":\"Poems\",\"langFilterYn\":1,\"productCnt\":3}]}]}";

    @Test
    public void categoriesWithTheirSubCategories() {
        CategoryMenuListVO vo = (CategoryMenuListVO) new CategoryMenuListVOEngine.ContentsList().parseData(CATEGORIES);
        assertEquals(2, vo.categoryList.size());
        // The missing key in the first category yields an empty list, not null.
        assertEquals(0, vo.categoryList.get(0).subCategoryList.size());
        CategoryMenuListVO.CategoryList ebook = vo.categoryList.get(1);
        assertEquals("e-Book", ebook.categoryName);
        assertEquals(2, ebook.subCategoryList.size());
        assertEquals("Poems", ebook.subCategoryList.get(1).categoryName);
        // productCnt 3 of Poems lands in categoryProductCnt.
        assertEquals(3, ebook.subCategoryList.get(1).categoryProductCnt.intValue());
    }

    @Test
    public void laterCategoryWithoutSubListFailsTheParse() {
        // The greedy pattern spans from the second category's subCategoryList key to the closing
        // ]}]} and leaves }]}, so e-Book keeps subCategoryTotalCnt 2 but loses its list. The parse
        // then returns null, as it does for text that is not JSON.
        String broken = CATEGORIES.replaceAll(",\"subCategoryList\":\\[.*\\]\\}\\]\\}", "}]}");
        assertNull(new CategoryMenuListVOEngine.ContentsList().parseData(broken));
        assertNull(new CategoryMenuListVOEngine.ContentsList().parseData("not json"));
    }
}
