/*
 * Pairs a user id with an access token and inherits ErrorVO's error fields.
 */
package com.sec.readershub2.store.common.model;

public class AccessTokenVO extends ErrorVO {
    public String userId;
    public String accessToken;
}
