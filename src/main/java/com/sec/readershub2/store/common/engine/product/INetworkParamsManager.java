/*
 * Names the request parameter keys for user, device, paging range, sort and wishlist item ids.
 */
package com.sec.readershub2.store.common.engine.product;

public interface INetworkParamsManager {
  public static final String PARAM_USER_ID = "userId";
  public static final String PARAM_DEVICE_ID = "deviceId";

  public static final String PARAM_LIST_COUNT = "listCount";
  public static final String PARAM_START_NUM = "startNum";
  public static final String PARAM_END_NUM = "endNum";
  
  public static final String PARAM_SORT = "sort";
  /**
   * These two are values sent under the "sort" key, not keys themselves.
   */
  public static final String PARAM_SORT_DATE = "date";
  public static final String PARAM_SORT_ALPHABET = "alphabetical";

  public static final String PARAM_WISHLIST_ID_LIST = "wishItemIdList";
}
