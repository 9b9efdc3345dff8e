/*
 * Interface of int status codes where two names share 0 and the failure codes are negative.
 */
package com.prilemex.mainapp.constant;

public interface ErrorCode {

    public final static int SS_OK = 0;              //成功
    public final static int SS_ERROR = -1;          //失败
    public final static int RET_CODE_SUCCESS = 0;   //成功
    public final static int SS_PARAMS_ERR = -2;     //参数错误
}
