/*
 * Plain event object with two public string fields, lwg and jglx.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

/**
 * 选择结构类型事件
 */
public class JGLXEvent {
    public String lwg;
    public String jglx;//结构类型
}
