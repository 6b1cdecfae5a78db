/*
 * Stands in for the store server's API (and the library, news and update-check APIs on the other hosts): answers
 * each path the app's engines call with the fields their parsers read, computed from catalogue.json. Orders,
 * comments, wish lists, devices, coupons and note backups are kept in memory while it runs. As an app-store
 * stand-in it answers unpaid: an order that costs money is refused (5100); only a test's own markPaid() may
 * make a product owned.
 */
package com.sec.readershub.host.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle() routes each request by its path. File and image paths go to file(), and appCheck.as is
 * answered in XML by appCheck(). uploadNote keeps the body as that user's note zip. Every other
 * path, with any /api/readershub prefix cut off, goes to api(). api() first matches exact paths,
 * then the patterns product/<id>[/sub], eg/category/<id>/products and promotion/<id>, and a path
 * that fits none gets a 404. The catalogue parsed in the constructor is only read. The per-user
 * maps change only under handle() and markPaid(), both synchronized on the instance, and one
 * counter numbers comments, wish-list entries, devices and orders. List answers go through page(),
 * which cuts the array to the 1-based startNum..endNum range while totalCount still counts the
 * whole list. A product becomes owned only through freePurchase(), which refuses any item whose
 * due() price is above zero, so for a priced product markPaid() must come before the purchase
 * call.
 */
public class StoreApi {
    public static final int OK = 0;
    public static final int INVALID_VALUE = 1004;
    public static final int ALREADY_PURCHASED = 3015;
    public static final int PAYMENT_DECLINED = 5100;

    /** One answer: status, content type and body. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(String s) {
            return new Response(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Filter {
        boolean test(JSONObject product) throws JSONException;
    }

    private final StoreServer server;
    private final JSONObject cat;
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, List<JSONObject>> purchases = new HashMap<>();
    private final Map<String, List<String>> paid = new HashMap<>();
    private final Map<String, List<JSONObject>> comments = new HashMap<>();
    private final Map<String, List<JSONObject>> wishes = new HashMap<>();
    private final Map<String, List<JSONObject>> devices = new HashMap<>();
    private final Map<String, List<JSONObject>> coupons = new HashMap<>();
    private final Map<String, byte[]> notes = new HashMap<>();

    StoreApi(StoreServer server) throws IOException, JSONException {
        this.server = server;
        File file = new File(StoreServer.DIR, "catalogue.json");
        cat = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray list = cat.getJSONArray("products");
        for (int i = 0; i < list.length(); i++) {
            products.put(list.getJSONObject(i).getString("productId"), list.getJSONObject(i));
        }
    }

    /** The test's own payment: the user now owns the product as if it had been paid for. */
    public synchronized void markPaid(String userId, String productId) {
        paid.computeIfAbsent(userId, k -> new ArrayList<>()).add(productId);
    }

    public synchronized Response handle(String method, String path, Map<String, String> p, byte[] body) {
        try {
            if (path.startsWith("/files/") || path.startsWith("/notes/") || path.endsWith(".png") || path.endsWith(".jpg")) {
                return file(path);
            }
            if (path.endsWith("/appCheck.as")) {
                return appCheck(p);
            }
            if (path.startsWith("/api/readershub/")) {
                path = path.substring("/api/readershub".length());
            }
            if (path.equals("/order/method/uploadNote")) {
                notes.put(p.getOrDefault("userId", ""), body);
                return Response.json(ok().toString());
            }
            JSONObject r = api(path, p);
            return r == null ? new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                    : Response.json(r.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject api(String path, Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("userId", "");
        String[] seg = path.substring(1).split("/");
        switch (path) {
            case "/common/time":
                return ok().put("curTime", now());
            case "/common/store": {
                JSONObject s = cat.getJSONObject("store");
                return ok().put("storeUrl", StoreServer.HOST).put("countryCode", s.getString("countryCode"))
                        .put("curTime", now()).put("timeZone", s.getString("timeZone"));
            }
            case "/common/storeData":
                return storeData();
            case "/common/availableCountries":
                return ok().put("list", cat.getJSONObject("store").getJSONArray("countries"));
            case "/common/blackApps": {
                JSONArray list = new JSONArray();
                JSONArray names = cat.getJSONArray("blackApps");
                for (int i = 0; i < names.length(); i++) {
                    list.put(new JSONObject().put("packageName", names.getString(i)));
                }
                return ok().put("list", list);
            }
            case "/common/extLog":
            case "/member/method/createQna":
                return ok();
            case "/common/eula":
                return ok().put("value", "Terms of use of the store.").put("version", "1");
            case "/main/store/banners": {
                JSONArray list = new JSONArray();
                JSONArray banners = cat.getJSONArray("banners");
                for (int i = 0; i < banners.length(); i++) {
                    JSONObject b = new JSONObject(banners.getJSONObject(i).toString());
                    String img = server.base() + "/img/banner" + b.getInt("promotionId") + ".png";
                    JSONObject pr = products.get(b.optString("productId"));
                    b.put("HTypeViewImgUrl", img).put("VTypeViewImgUrl", img)
                            .put("contentType", pr == null ? "" : pr.getString("contentType"));
                    list.put(b);
                }
                return page(list, p);
            }
            case "/main/store/bestsellers":
            case "/main/store/newreleases":
            case "/main/store/featured":
            case "/main/store/frees": {
                String panel = seg[2];
                String type = p.getOrDefault("contentType", "");
                return page(items(pr -> has(pr.getJSONArray("panels"), panel)
                        && (type.isEmpty() || type.equals(pr.getString("contentType"))), user), p);
            }
            case "/main/store/events": {
                JSONArray list = new JSONArray();
                JSONArray events = cat.getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    list.put(new JSONObject().put("promotionId", e.getInt("promotionId")).put("title", e.getString("title")));
                }
                return ok().put("list", list);
            }
            case "/main/store/brandBanners": {
                JSONArray list = new JSONArray();
                JSONArray brands = cat.getJSONArray("brands");
                for (int i = 0; i < brands.length(); i++) {
                    JSONObject b = new JSONObject(brands.getJSONObject(i).toString());
                    list.put(b.put("imgUrl", server.base() + "/img/brand" + b.getString("sellerId") + ".png"));
                }
                return page(list, p);
            }
            case "/main/store/luckyBoxProduct": {
                JSONObject l = cat.getJSONObject("luckyBox");
                return ok().put("productId", l.getString("productId")).put("startTime", l.getString("startTime"));
            }
            case "/categories":
                return page(categories(p), p);
            case "/products/method/search":
                return search(p);
            case "/products/method/autoComplete": {
                JSONArray list = new JSONArray();
                for (JSONObject pr : products.values()) {
                    if (matches(pr, p.getOrDefault("keyword", ""))) {
                        list.put(new JSONObject().put("productTitle", pr.getString("productTitle")));
                    }
                }
                return page(list, p);
            }
            case "/product/method/registCommentEx":
            case "/product/method/registComment":
            case "/product/method/registRating":
                return registComment(p);
            case "/product/method/modifyCommentEx":
            case "/product/method/deleteComment":
            case "/product/method/recommendComment":
                return changeComment(seg[2], p);
            case "/product/method/checkRatingAuthority":
                return ok().put("authorityRating", owns(user, p.get("productId")) ? "Y" : "N");
            case "/member/method/addWishItems":
            case "/member/method/removeWishItems":
                return wish(seg[2], p);
            case "/member/wishList": {
                JSONArray list = new JSONArray();
                for (JSONObject w : wishes.getOrDefault(user, List.of())) {
                    list.put(product(products.get(w.getString("productId")), user)
                            .put("wishListId", w.getString("wishListId")).put("regDate", w.getString("regDate")));
                }
                return page(list, p);
            }
            case "/member/method/signIn":
                return signIn(p);
            case "/member/myDevices":
            case "/member/method/registDevice":
            case "/member/method/removeDevice":
                return device(seg[seg.length - 1], p);
            case "/member/myCoupon":
                return page(new JSONArray(coupons.getOrDefault(user, List.of())), p);
            case "/member/method/registCoupon":
                return registCoupon(p);
            case "/member/method/cardInfo":
                return ok().put("cardTypeCode", "").put("expireMonth", "").put("expireYear", "");
            case "/member/method/registerCard":
            case "/order/method/easybuyPurchase":
            case "/order/method/initiateInicisPurchase":
            case "/order/method/confirmInicisPurchase":
            case "/order/method/requestOrder":
            case "/order/method/paymentResultNotification":
                return new JSONObject().put("resultCode", PAYMENT_DECLINED);
            case "/member/method/removeCard":
                return ok();
            case "/member/purchases":
                return page(purchased(user, p.get("productId"), p.get("orderId"), ""), p);
            case "/order/paymentMethod":
                return paymentMethod(p);
            case "/order/method/freePurchase":
                return freePurchase(p);
            case "/order/method/downloadUrl":
                return downloadUrl(p);
            case "/library/purchases": {
                JSONObject r = page(purchased(user, null, null, p.getOrDefault("lastUpdateDate", "")), p);
                return r.put("curTime", now());
            }
            case "/library/productInfo":
                return productInfo(p.get("productId"));
            case "/library/checkProductUpdate": {
                JSONArray list = new JSONArray();
                for (String id : p.getOrDefault("productList", "").split("[@,]")) {
                    if (products.containsKey(id)) {
                        list.put(new JSONObject().put("productId", id).put("updateYn", "N"));
                    }
                }
                return ok().put("list", list);
            }
            case "/library/checkNewspaperUpdate":
            case "/library/checkSubscriptionUpdate":
                return newspaperUpdates();
            case "/library/newspaperServices":
                return newspaperServices();
            case "/library/newspaper/lastUpdateDate": {
                JSONObject issue = latestIssue(p.get("newspaperCode"));
                return ok().put("lastUpdateDate", issue == null ? "" : issue.getString("releaseDate"))
                        .put("updateUrl", issue == null ? "" : fileUrl(issue));
            }
            case "/library/subscriptionItems": {
                JSONArray list = new JSONArray();
                String code = p.getOrDefault("newspaperCode", "");
                for (JSONObject pr : products.values()) {
                    if (code.equals(pr.optString("newspaperCode"))) {
                        list.put(new JSONObject().put("releaseDate", pr.getString("releaseDate"))
                                .put("productId", pr.getString("productId")).put("headline", pr.getString("description"))
                                .put("thumbnailImageUrl", image(pr)).put("issueNo", pr.getString("issueNo")));
                    }
                }
                return ok().put("list", list);
            }
        }
        if (seg.length >= 2 && seg[0].equals("product")) {
            JSONObject pr = products.get(seg[1]);
            String sub = seg.length > 2 ? seg[2] : "";
            if (sub.equals("subProducts")) {
                return subProducts(seg[1], user, p);
            }
            if (pr == null) {
                return new JSONObject().put("resultCode", INVALID_VALUE);
            }
            switch (sub) {
                case "":
                    return ok().put("product", detail(pr, user));
                case "commentsEx":
                case "comments":
                    return commentList(seg[1], user, p);
                case "smartChoice": {
                    JSONArray list = items(o -> o != pr && o.getString("categoryId").equals(pr.getString("categoryId")), user);
                    return page(list, p).put("localContentCnt", list.length());
                }
                case "pricingTypes":
                    return ok().put("product", product(pr, user).put("purchaseList", purchaseList(pr, user))
                            .put("upLevelProductId", pr.optString("seriesId")).put("bonusProductYn", "N")
                            .put("bonusProductPageCnt", 0).put("packageCnt", 0));
                case "subscriptionTypes":
                    return ok().put("purchaseList", purchaseList(pr, user));
            }
        }
        if (seg.length == 4 && seg[0].equals("eg") && seg[1].equals("category") && seg[3].equals("products")) {
            String id = seg[2];
            String seller = p.getOrDefault("sellerId", "");
            JSONArray list = items(pr -> (id.equals("00") || pr.getString("categoryId").equals(id) || parentOf(pr.getString("categoryId")).equals(id))
                    && (seller.isEmpty() || seller.equals(sellerOf(pr))), user);
            return page(list, p).put("localContentCnt", list.length());
        }
        if (seg.length == 2 && seg[0].equals("promotion")) {
            JSONArray events = cat.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (String.valueOf(e.getInt("promotionId")).equals(seg[1])) {
                    JSONArray ids = e.getJSONArray("products");
                    String img = server.base() + "/img/event" + seg[1] + ".png";
                    return page(items(pr -> has(ids, pr.getString("productId")), user), p)
                            .put("promotionTitle", e.getString("title")).put("HTypeViewImgUrl", img).put("VTypeViewImgUrl", img);
                }
            }
            return new JSONObject().put("resultCode", INVALID_VALUE);
        }
        return null;
    }

    // ---- catalogue views

    private JSONObject storeData() throws JSONException {
        JSONObject s = cat.getJSONObject("store");
        JSONObject r = ok().put("timeZone", s.getString("timeZone")).put("curTime", now()).put("eulaVer", "1")
                .put("announceNum", 0).put("announceTitle", "")
                .put("currencySign", s.getString("currencySign")).put("currencyCode", s.getString("currencyCode"))
                .put("currencyUnitPrecedes", 0).put("currencyUnitHasPenny", 1).put("currencyUnitDivision", 1)
                .put("countryCd", s.getString("countryCode")).put("freeShopYn", "N").put("minCardPrice", s.getDouble("minCardPrice"))
                .put("2gLimit", 0).put("25gLimit", 0).put("3gLimit", 0).put("wifiLimit", 0)
                .put("defaultLangCode", s.getString("shopLangCode")).put("shopLangCode", s.getString("shopLangCode"))
                .put("curUnitPennySign", 0).put("curUnitDivisionSign", 0).put("luckyBoxYn", s.getString("luckyBoxYn"))
                .put("contentLanguageList", s.getJSONArray("languages"));
        for (String api : new String[] {"Featured", "Bestsellers", "Newreleases"}) {
            r.put("api" + api, "/main/store/" + api.toLowerCase(Locale.ROOT));
            r.put("apiStore" + api, "/main/store/" + api.toLowerCase(Locale.ROOT));
        }
        return r.put("apiPanels", "/main/store/featured").put("apiBrandBanners", "/main/store/brandBanners")
                .put("apiBanners", "/main/store/banners").put("apiCategories", "/categories")
                .put("apiFrees", "/main/store/frees").put("apiEvents", "/main/store/events");
    }

    private JSONArray categories(Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray cats = cat.getJSONArray("categories");
        String seller = p.getOrDefault("sellerId", "");
        // the list opens with "All" (no sub list: the parser skips the first entry's), and each sub list with its
        // own category's "All" (the sub-category screen drops the first entry)
        list.put(new JSONObject().put("categoryId", "00").put("categoryName", "All").put("langFilterYn", 0)
                .put("productCnt", items(pr -> seller.isEmpty() || seller.equals(sellerOf(pr)), "").length())
                .put("subCategoryTotalCnt", 0));
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            JSONArray subs = new JSONArray().put(new JSONObject().put("categoryId", c.getString("categoryId"))
                    .put("categoryName", "All").put("langFilterYn", 0).put("productCnt", 0));
            int total = 0;
            JSONArray sub = c.getJSONArray("sub");
            for (int j = 0; j < sub.length(); j++) {
                String id = sub.getJSONObject(j).getString("categoryId");
                int n = items(pr -> pr.getString("categoryId").equals(id) && (seller.isEmpty() || seller.equals(sellerOf(pr))), "").length();
                total += n;
                subs.put(new JSONObject().put("categoryId", id).put("categoryName", sub.getJSONObject(j).getString("categoryName"))
                        .put("langFilterYn", 0).put("productCnt", n));
            }
            subs.getJSONObject(0).put("productCnt", total);
            if (total > 0 || seller.isEmpty()) {
                list.put(new JSONObject().put("categoryId", c.getString("categoryId")).put("categoryName", c.getString("categoryName"))
                        .put("langFilterYn", 0).put("productCnt", total).put("subCategoryTotalCnt", subs.length())
                        .put("subCategoryList", subs));
            }
        }
        return list;
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String keyword = p.getOrDefault("keyword", "");
        String asked = p.getOrDefault("contentType", "");
        String type = asked.equals("00") ? "" : asked; // "00": all content types (SearchResultVO.ALL_CONTENTS_TYPE)
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject pr : products.values()) {
            if (matches(pr, keyword)) {
                counts.merge(pr.getString("contentType"), 1, Integer::sum);
            }
        }
        JSONArray list = items(pr -> matches(pr, keyword) && (type.isEmpty() || type.equals(pr.getString("contentType"))),
                p.getOrDefault("userId", ""));
        JSONArray types = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            types.put(new JSONObject().put("contentType", e.getKey()).put("contentTypeName", typeName(e.getKey()))
                    .put("searchCount", e.getValue()));
        }
        return page(list, p).put("contentTypeListYn", types.length() > 0 ? "Y" : "N")
                .put("contentTypeListCount", types.length()).put("contentTypeList", types);
    }

    /** Whether the product's title, writers or publisher hold the keyword. */
    private boolean matches(JSONObject pr, String keyword) throws JSONException {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return false;
        }
        StringBuilder text = new StringBuilder(pr.getString("productTitle")).append(' ').append(pr.getString("publisher"));
        for (String w : names(pr)) {
            text.append(' ').append(w);
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(k);
    }

    private JSONArray items(Filter filter, String user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject pr : products.values()) {
            if (filter.test(pr)) {
                list.put(product(pr, user));
            }
        }
        return list;
    }

    /** The product fields the list parsers read. */
    private JSONObject product(JSONObject pr, String user) throws JSONException {
        double price = pr.getDouble("price");
        JSONArray writers = new JSONArray();
        for (String name : names(pr)) {
            writers.put(new JSONObject().put("writerType", 1).put("name", name).put("title", "Author"));
        }
        JSONObject pricing = new JSONObject().put("pricingTypeCode", "01").put("orderType", 1).put("periodType", "")
                .put("periodValue", 0).put("availCount", 0).put("price", price).put("discountPrice", price)
                .put("mileage", 0).put("mileageRate", 0).put("productId", pr.getString("productId"))
                .put("productTitle", pr.getString("productTitle"));
        String series = pr.optString("seriesId");
        return new JSONObject().put("spName", "03").put("contentType", pr.getString("contentType"))
                .put("productId", pr.getString("productId")).put("productTitle", pr.getString("productTitle"))
                .put("thumbnailImageUrl", image(pr)).put("publisher", pr.getString("publisher"))
                .put("genre", pr.getString("genre")).put("releaseDate", pr.getString("releaseDate"))
                .put("packageYn", "N").put("bestRank", rank(pr)).put("price", price).put("discountPrice", price)
                .put("premiumBadgeYn", "N").put("previewYn", pr.has("previewFormatCode") ? "Y" : "N").put("eventYn", inEvent(pr) ? "Y" : "N")
                .put("seriesYn", series.isEmpty() ? "N" : "Y").put("ageLimit", "0").put("productTypeEx", "")
                .put("clickLog", "").put("formatCode", pr.getString("formatCode"))
                .put("newspaperCode", pr.optString("newspaperCode")).put("writerList", writers)
                .put("pricingTypeList", new JSONArray().put(pricing));
    }

    private JSONObject detail(JSONObject pr, String user) throws JSONException {
        List<JSONObject> cs = comments.getOrDefault(pr.getString("productId"), List.of());
        double rating = 0;
        for (JSONObject c : cs) {
            rating += c.getDouble("userRating") / cs.size();
        }
        String wishId = "";
        for (JSONObject w : wishes.getOrDefault(user, List.of())) {
            if (w.getString("productId").equals(pr.getString("productId"))) {
                wishId = w.getString("wishListId");
            }
        }
        // comics have screenshots (the detail page waits for the first one); screenshot n is asked for as shot<id>_n01.png (gallery row) or shot<id>_n.png (full size)
        int shots = pr.optInt("screenshots");
        JSONArray formats = new JSONArray().put(new JSONObject().put("formatCode", pr.getString("formatCode"))
                .put("fileSize", StoreFiles.make(pr).length));
        JSONObject d = product(pr, user).put("subTitle", "").put("upLevelProductId", pr.optString("seriesId"))
                .put("avgRating", rating).put("description", pr.getString("description"))
                .put("writerInfo", String.join(", ", names(pr))).put("bookContentsInfo", "").put("bookReview", "")
                .put("commentCount", cs.size()).put("totalPageNum", 3).put("style", "").put("contentLanguage", "en")
                .put("isbn", "").put("regWishlistId", wishId).put("screenShotImgCnt", shots)
                .put("screenShotImgUrl", shots == 0 ? "" : server.base() + "/img/shot" + pr.getString("productId") + "_001.png").put("bonusProductYn", "N")
                .put("preProductId", "").put("postProductId", "").put("fileformatList", formats)
                .put("deviceGroupList", new JSONArray()).put("purchaseList", purchaseList(pr, user))
                .put("previewFormatCode", pr.optString("previewFormatCode"));
        JSONArray events = cat.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            if (has(e.getJSONArray("products"), pr.getString("productId"))) {
                d.put("eventInfo", new JSONObject().put("promotionId", e.getInt("promotionId")).put("promotionType", 1)
                        .put("promotionTitle", e.getString("title")).put("linkUrl", ""));
            }
        }
        return d;
    }

    private JSONObject productInfo(String id) throws JSONException {
        JSONObject pr = products.get(id);
        if (pr == null) {
            return new JSONObject().put("resultCode", INVALID_VALUE);
        }
        String series = pr.optString("seriesId");
        // the library API names the service provider by its code (03 = this store), as DownloadUtil reads it
        return ok().put("product", product(pr, "").put("spName", "03").put("description", pr.getString("description"))
                .put("contentLanguage", "en").put("isbn", "").put("direction", "LTR")
                .put("preProductId", "").put("postProductId", "").put("srsYn", series.isEmpty() ? "N" : "Y")
                .put("srsId", series).put("srsTitle", seriesTitle(series)).put("srsCurrent", 1).put("srsTotal", 1)
                .put("srsImagePath", ""));
    }

    private JSONObject subProducts(String seriesId, String user, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject pr : products.values()) {
            if (seriesId.equals(pr.optString("seriesId"))) {
                list.put(product(pr, user).put("purchaseList", purchaseList(pr, user)));
            }
        }
        return page(list, p).put("localContentCnt", list.length()).put("srsTitle", seriesTitle(seriesId));
    }

    private JSONObject newspaperUpdates() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray papers = cat.getJSONArray("newspapers");
        for (int i = 0; i < papers.length(); i++) {
            String code = papers.getJSONObject(i).getString("newspaperCode");
            JSONObject issue = latestIssue(code);
            list.put(new JSONObject().put("newspaperCode", code).put("lastUpdateDate", issue.getString("releaseDate"))
                    .put("newProductId", issue.getString("productId")).put("issueNo", issue.getString("issueNo")));
        }
        return ok().put("list", list);
    }

    /** The papers, one group for the store's country; one issue a day each. */
    private JSONObject newspaperServices() throws JSONException {
        JSONArray papers = new JSONArray();
        JSONArray all = cat.getJSONArray("newspapers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            papers.put(new JSONObject().put("newspaperCode", n.getString("newspaperCode")).put("name", n.getString("name"))
                    .put("contentType", "04").put("issueCount", 1).put("paperViewYn", "Y").put("paperViewPdf", 1)
                    .put("paperViewJpg", 0).put("iReaderViewYn", "N").put("breakingNewsUrl", "").put("internetNewsUrl", ""));
        }
        JSONObject group = new JSONObject().put("countryCode", cat.getJSONObject("store").getString("countryCode"))
                .put("subCount", papers.length()).put("newspaperList", papers);
        return ok().put("list", new JSONArray().put(group));
    }

    private JSONObject latestIssue(String code) throws JSONException {
        JSONObject last = null;
        for (JSONObject pr : products.values()) {
            if (pr.optString("newspaperCode").equals(code)
                    && (last == null || pr.getString("releaseDate").compareTo(last.getString("releaseDate")) > 0)) {
                last = pr;
            }
        }
        return last;
    }

    // ---- comments, wish list, devices, coupons

    private JSONObject commentList(String productId, String user, Map<String, String> p) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : comments.getOrDefault(productId, List.of())) {
            list.put(new JSONObject(c.toString()).put("myCommentYn", c.getString("userId").equals(user) ? "Y" : "N"));
        }
        return page(list, p).put("commentAuthCode", owns(user, productId) ? 1 : 0).put("bestCommentCount", 0)
                .put("bestCommentList", new JSONArray()).put("purchaseYn", owns(user, productId) ? "Y" : "N");
    }

    private JSONObject registComment(Map<String, String> p) throws JSONException {
        String productId = p.getOrDefault("productId", "");
        if (!products.containsKey(productId)) {
            return new JSONObject().put("resultCode", INVALID_VALUE);
        }
        JSONObject c = new JSONObject().put("commentId", String.valueOf(ids.incrementAndGet()))
                .put("commentDate", now()).put("comment", p.getOrDefault("comment", ""))
                .put("userId", p.getOrDefault("userId", "")).put("userRating", rating(p)).put("recommendCnt", 0);
        comments.computeIfAbsent(productId, k -> new ArrayList<>()).add(c);
        return ok().put("commentId", c.getString("commentId")).put("avgRating", c.getDouble("userRating"));
    }

    private JSONObject changeComment(String action, Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("commentId", "");
        for (List<JSONObject> list : comments.values()) {
            for (JSONObject c : list) {
                if (!c.getString("commentId").equals(id)) {
                    continue;
                }
                boolean own = c.getString("userId").equals(p.get("userId"));
                if (action.equals("recommendComment")) {
                    c.put("recommendCnt", c.getInt("recommendCnt") + 1);
                } else if (!own) {
                    return new JSONObject().put("resultCode", INVALID_VALUE);
                } else if (action.equals("deleteComment")) {
                    list.remove(c);
                } else {
                    c.put("comment", p.getOrDefault("comment", "")).put("userRating", rating(p)).put("commentDate", now());
                }
                return ok().put("commentId", id);
            }
        }
        return new JSONObject().put("resultCode", INVALID_VALUE);
    }

    private static double rating(Map<String, String> p) {
        try {
            return Double.parseDouble(p.getOrDefault("userRating", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JSONObject wish(String action, Map<String, String> p) throws JSONException {
        List<JSONObject> list = wishes.computeIfAbsent(p.getOrDefault("userId", ""), k -> new ArrayList<>());
        if (action.equals("addWishItems")) {
            String productId = p.getOrDefault("productId", "");
            if (!products.containsKey(productId)) {
                return new JSONObject().put("resultCode", INVALID_VALUE);
            }
            for (JSONObject w : list) {
                if (w.getString("productId").equals(productId)) {
                    return new JSONObject().put("resultCode", 4201);
                }
            }
            JSONObject w = new JSONObject().put("wishListId", String.valueOf(ids.incrementAndGet()))
                    .put("productId", productId).put("regDate", now());
            list.add(w);
            return ok().put("wishListId", w.getString("wishListId"));
        }
        List<String> gone = List.of(p.getOrDefault("wishItemIdList", "").split("[@,]"));
        list.removeIf(w -> gone.contains(w.optString("wishListId")));
        return ok();
    }

    private JSONObject signIn(Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("egUserId", p.getOrDefault("userId", ""));
        if (user.isEmpty()) {
            return new JSONObject().put("resultCode", 1002);
        }
        // the hub signs in a device it has registered to the account (intent_result_registered_device): the
        // store lists it among the user's devices from then on
        boolean registered = false;
        for (JSONObject d : devices.getOrDefault(user, List.of())) {
            registered |= d.getString("uniqueId").equals(p.getOrDefault("uniqueId", ""));
        }
        if (!registered) {
            Map<String, String> q = new HashMap<>(p);
            q.put("userId", user);
            registered = device("registDevice", q).getInt("resultCode") == OK;
        }
        return ok().put("userId", user).put("adultAuthYn", "N").put("blackListCheck", 1)
                .put("deviceRegistResult", registered ? 1 : 0).put("userAge", 20);
    }

    private JSONObject device(String action, Map<String, String> p) throws JSONException {
        List<JSONObject> list = devices.computeIfAbsent(p.getOrDefault("userId", ""), k -> new ArrayList<>());
        String deviceId = p.getOrDefault("deviceId", "");
        if (action.equals("registDevice")) {
            for (JSONObject d : list) {
                if (d.getString("deviceId").equals(deviceId)) {
                    return new JSONObject().put("resultCode", 8003);
                }
            }
            if (list.size() >= cat.getJSONObject("devices").getInt("max")) {
                return new JSONObject().put("resultCode", 8002);
            }
            list.add(new JSONObject().put("deviceId", deviceId).put("deviceSeq", (long) ids.incrementAndGet())
                    .put("deviceName", deviceId.isEmpty() ? p.getOrDefault("uniqueId", "") : deviceId).put("deviceImageUrl", server.base() + "/img/device.png")
                    .put("registDate", now()).put("uniqueId", p.getOrDefault("uniqueId", "")));
            return ok();
        }
        if (action.equals("removeDevice")) {
            boolean removed = list.removeIf(d -> d.optString("deviceSeq").equals(p.get("deviceSeq")));
            return removed ? ok() : new JSONObject().put("resultCode", 8004);
        }
        JSONArray out = new JSONArray();
        for (JSONObject d : list) {
            out.put(new JSONObject(d.toString())
                    .put("myDeviceYn", d.getString("uniqueId").equals(p.getOrDefault("uniqueId", "")) ? "Y" : "N"));
        }
        return ok().put("list", out);
    }

    private JSONObject registCoupon(Map<String, String> p) throws JSONException {
        JSONArray all = cat.getJSONArray("coupons");
        List<JSONObject> mine = coupons.computeIfAbsent(p.getOrDefault("userId", ""), k -> new ArrayList<>());
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("couponCode").equalsIgnoreCase(p.getOrDefault("couponCode", ""))) {
                for (JSONObject m : mine) {
                    if (m.getInt("couponId") == c.getInt("couponId")) {
                        return new JSONObject().put("resultCode", 7006);
                    }
                }
                mine.add(new JSONObject(c.toString()).put("registDate", now()).put("couponUsableCode", "Y"));
                return ok();
            }
        }
        return new JSONObject().put("resultCode", 7001);
    }

    // ---- orders and downloads

    private boolean owns(String user, String productId) {
        for (JSONObject o : purchases.getOrDefault(user, List.of())) {
            if (o.optString("productId").equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray purchaseList(JSONObject pr, String user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject o : purchases.getOrDefault(user, List.of())) {
            if (o.getString("productId").equals(pr.getString("productId"))) {
                list.put(new JSONObject().put("orderId", o.getString("orderId")).put("pricingTypeCode", "01")
                        .put("orderType", 1).put("startDate", o.getString("purchaseDate")).put("dueDate", "")
                        .put("downloadable", 1));
            }
        }
        return list;
    }

    /** The user's purchases, of one product or order when given, made after {@code since} when given. */
    private JSONArray purchased(String user, String productId, String orderId, String since) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject o : purchases.getOrDefault(user, List.of())) {
            if (o.getString("purchaseDate").compareTo(since) <= 0
                    || (productId != null && !productId.isEmpty() && !productId.equals(o.getString("productId")))
                    || (orderId != null && !orderId.isEmpty() && !orderId.equals(o.getString("orderId")))) {
                continue;
            }
            JSONObject pr = products.get(o.getString("productId"));
            double price = o.getDouble("price");
            list.put(product(pr, user).put("orderId", o.getString("orderId")).put("orderType", 1).put("orderStatus", 1)
                    .put("pricingTypeCode", "01").put("pricingTypeDescription", "Buy").put("subTitle", "")
                    .put("purchaseDate", o.getString("purchaseDate")).put("rentStartDate", "").put("rentEndDate", "")
                    .put("normalPrice", pr.getDouble("price")).put("purchasePrice", price).put("availCount", 0)
                    .put("remainCount", 0).put("periodType", "").put("periodValue", 0).put("deviceSupportYn", "Y")
                    .put("bonusProductYn", "N").put("bonusProductTitle", "").put("bonusProductFileSize", "0")
                    .put("bonusProductPageCnt", 0).put("srsYn", pr.optString("seriesId").isEmpty() ? "N" : "Y")
                    .put("srsId", pr.optString("seriesId")).put("srsTitle", seriesTitle(pr.optString("seriesId")))
                    .put("srsOrder", "1").put("fileformatList", new JSONArray().put(new JSONObject()
                            .put("formatCode", pr.getString("formatCode")).put("fileSize", StoreFiles.make(pr).length))));
        }
        return list;
    }

    private List<JSONObject> requested(Map<String, String> p) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : p.getOrDefault("productIdList", "").split("@")) {
            if (products.containsKey(id)) {
                list.add(products.get(id));
            }
        }
        return list;
    }

    /** What the user still has to pay for the product: nothing when it is free or the test marked it paid. */
    private double due(String user, JSONObject pr) throws JSONException {
        return paid.getOrDefault(user, List.of()).contains(pr.getString("productId")) ? 0 : pr.getDouble("price");
    }

    private JSONObject paymentMethod(Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("userId", "");
        JSONArray orderable = new JSONArray();
        JSONArray failed = new JSONArray();
        double total = 0;
        for (JSONObject pr : requested(p)) {
            if (owns(user, pr.getString("productId"))) {
                failed.put(new JSONObject().put("productId", pr.getString("productId"))
                        .put("productTitle", pr.getString("productTitle")).put("orderCheckCode", ALREADY_PURCHASED)
                        .put("orderDate", now()));
            } else {
                total += due(user, pr);
                orderable.put(new JSONObject().put("productId", pr.getString("productId"))
                        .put("productTitle", pr.getString("productTitle")).put("price", due(user, pr))
                        .put("discountPrice", due(user, pr)));
            }
        }
        JSONObject multi = new JSONObject().put("totalSellingPrice", total).put("pricingTypeCode", 1)
                .put("orderableListCount", orderable.length()).put("orderfailListCount", failed.length())
                .put("orderableList", orderable).put("orderfailList", failed);
        return ok().put("totalCount", 0).put("startNum", 1).put("endNum", 0).put("usableMileageYn", "N")
                .put("minimumUsableMileage", 0).put("mileage", 0).put("usableCreditCardYn", "N")
                .put("useablePhoneBillYn", "N").put("cardTypeCode", "").put("cardRegistYn", "N")
                .put("baseString", "").put("signature", "").put("timeStamp", "")
                .put("couponList", new JSONArray(coupons.getOrDefault(user, List.of()))).put("multiorderInfo", multi);
    }

    private JSONObject freePurchase(Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("userId", "");
        List<JSONObject> items = requested(p);
        if (user.isEmpty() || items.isEmpty()) {
            return new JSONObject().put("resultCode", INVALID_VALUE);
        }
        for (JSONObject pr : items) {
            if (owns(user, pr.getString("productId"))) {
                return new JSONObject().put("resultCode", ALREADY_PURCHASED);
            }
            if (due(user, pr) > 0) {
                return new JSONObject().put("resultCode", PAYMENT_DECLINED);
            }
        }
        String orderId = "O" + ids.incrementAndGet();
        JSONArray list = new JSONArray();
        for (JSONObject pr : items) {
            JSONObject o = new JSONObject().put("orderId", orderId).put("productId", pr.getString("productId"))
                    .put("purchaseDate", now()).put("price", pr.getDouble("price") - due(user, pr));
            purchases.computeIfAbsent(user, k -> new ArrayList<>()).add(o);
            list.put(new JSONObject().put("productId", pr.getString("productId")).put("orderType", 1)
                    .put("purchaseDate", o.getString("purchaseDate")).put("rentStartDate", "").put("rentEndDate", ""));
        }
        return ok().put("orderId", orderId).put("eventCouponYn", "N").put("list", list);
    }

    private JSONObject downloadUrl(Map<String, String> p) throws JSONException {
        String user = p.getOrDefault("userId", "");
        if ("Y".equals(p.get("backupYn"))) {
            return ok().put("downloadURL", server.base() + "/notes/" + user + ".zip").put("formatCode", "12")
                    .put("version", "1").put("fileSize", notes.getOrDefault(user, StoreFiles.emptyZip()).length);
        }
        JSONObject pr = products.get(p.getOrDefault("productId", ""));
        boolean preview = "Y".equals(p.get("previewYn"));
        if (pr == null || (preview ? !pr.has("previewFormatCode") : !owns(user, pr.getString("productId")))) {
            return new JSONObject().put("resultCode", INVALID_VALUE);
        }
        return ok().put("downloadURL", fileUrl(pr)).put("formatCode", pr.getString("formatCode")).put("version", "1")
                .put("fileSize", StoreFiles.make(pr).length).put("externalPId", pr.optString("newspaperCode"))
                .put("folioViewerVersionName", "").put("folioViewerVersionCode", 0).put("folioViewerPackageName", "")
                .put("folioAdobeId", "");
    }

    private String fileUrl(JSONObject pr) throws JSONException {
        return server.base() + "/files/" + pr.getString("productId") + "." + StoreFiles.extension(pr);
    }

    private Response file(String path) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (path.startsWith("/notes/")) {
            return new Response(200, "application/zip", notes.getOrDefault(id, StoreFiles.emptyZip()));
        }
        if (path.startsWith("/files/")) {
            JSONObject pr = products.get(id);
            return pr == null ? new Response(404, "text/plain", new byte[0])
                    : new Response(200, "application/octet-stream", StoreFiles.make(pr));
        }
        return new Response(200, path.endsWith(".png") ? "image/png" : "image/jpeg", StoreFiles.image(name, path.endsWith(".png")));
    }

    /** appCheck.as: 2 (update) when the version the app sends is older than the catalogue's, else 1. */
    private Response appCheck(Map<String, String> p) throws JSONException {
        String[] info = p.getOrDefault("appInfo", "").split("@");
        String latest = cat.getJSONObject("apps").optString(info[0], "");
        int code = latest.isEmpty() || info.length < 2 ? 0 : older(info[1], latest) ? 2 : 1;
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><appId>" + info[0] + "</appId><resultCode>" + code
                + "</resultCode><resultMsg>" + (code == 2 ? "update " + latest : code == 1 ? "same version" : "unknown app")
                + "</resultMsg><version>" + latest + "</version></result>";
        return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    static boolean older(String have, String latest) {
        String[] a = have.split("\\.");
        String[] b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultCode", OK);
    }

    /** The list envelope, cut to startNum..endNum (1-based, inclusive). */
    private static JSONObject page(JSONArray all, Map<String, String> p) throws JSONException {
        int start = Math.max(1, number(p.getOrDefault("startNum", "1")));
        int end = p.containsKey("endNum") ? number(p.get("endNum")) : all.length();
        JSONArray list = new JSONArray();
        for (int i = start - 1; i < Math.min(end, all.length()); i++) {
            list.put(all.get(i));
        }
        return ok().put("totalCount", all.length()).put("startNum", start).put("endNum", start + list.length() - 1)
                .put("list", list);
    }

    private List<String> names(JSONObject pr) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray ws = pr.getJSONArray("writers");
        JSONArray all = cat.getJSONArray("writers");
        for (int i = 0; i < ws.length(); i++) {
            for (int j = 0; j < all.length(); j++) {
                if (all.getJSONObject(j).getString("writerId").equals(ws.getString(i))) {
                    out.add(all.getJSONObject(j).getString("name"));
                }
            }
        }
        return out;
    }

    private int rank(JSONObject pr) throws JSONException {
        int rank = 0;
        for (JSONObject o : products.values()) {
            if (has(o.getJSONArray("panels"), "bestsellers")) {
                rank++;
                if (o == pr) {
                    return rank;
                }
            }
        }
        return 0;
    }

    private boolean inEvent(JSONObject pr) throws JSONException {
        JSONArray events = cat.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            if (has(events.getJSONObject(i).getJSONArray("products"), pr.getString("productId"))) {
                return true;
            }
        }
        return false;
    }

    private String parentOf(String categoryId) throws JSONException {
        JSONArray cats = cat.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray sub = cats.getJSONObject(i).getJSONArray("sub");
            for (int j = 0; j < sub.length(); j++) {
                if (sub.getJSONObject(j).getString("categoryId").equals(categoryId)) {
                    return cats.getJSONObject(i).getString("categoryId");
                }
            }
        }
        return "";
    }

    private String sellerOf(JSONObject pr) throws JSONException {
        JSONArray brands = cat.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            if (brands.getJSONObject(i).getString("brandshopName").equals(pr.getString("publisher"))) {
                return brands.getJSONObject(i).getString("sellerId");
            }
        }
        return "";
    }

    private String seriesTitle(String id) throws JSONException {
        JSONArray series = cat.getJSONArray("series");
        for (int i = 0; i < series.length(); i++) {
            if (series.getJSONObject(i).getString("seriesId").equals(id)) {
                return series.getJSONObject(i).getString("title");
            }
        }
        return "";
    }

    private String image(JSONObject pr) throws JSONException {
        return server.base() + "/img/" + pr.getString("productId") + ".png";
    }

    private static String typeName(String contentType) {
        switch (contentType) {
            case "01": return "Books";
            case "02": return "Comics";
            case "03": return "Magazines";
            default: return "Newspapers";
        }
    }

    private static boolean has(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }
}
