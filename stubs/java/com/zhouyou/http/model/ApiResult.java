/*
 * Stand-in for RxEasyHttp's ApiResult model, written for this app from its one caller
 * (AgStatisticsRepository), which only creates it and passes it on as a raw type.
 */
package com.zhouyou.http.model;

public class ApiResult {
}
