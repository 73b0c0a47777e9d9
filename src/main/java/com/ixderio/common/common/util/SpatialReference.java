package com.ixderio.common.common.util;

/**
 *radius	椭球体半径
 f	扁率
 eSq	偏心率的平方
 a	长半轴
 b	短半轴
 */

public class SpatialReference{
    public double radius;
    public double f;
    public double eSq;
    public double a;
    public double b;
}
