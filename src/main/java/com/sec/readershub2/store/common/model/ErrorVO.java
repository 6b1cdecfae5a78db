/*
 * Error code, message and description inherited by AccessTokenVO and AccountInfoVO.
 */
package com.sec.readershub2.store.common.model;

public class ErrorVO {
    public String errorCode;
    public String errorMsg;
    public String errorDesc;
}
