/*
 * Serializable bean whose five int fields A1 to A5 and five double fields B1 to B5 start with
 * fixed initial values, so a fresh instance returns non-zero figures before any setter runs.
 */
package com.ixderio.agmobile.house.screenstatistics.model;

import java.io.Serializable;

public class TestScreenStatisticsBean implements Serializable {
    /**
     * Primitive fields can never be null; each setter replaces the initial value for that instance
     * only, as the fields are not static.
     */
    private int A1 = 700;
    private int A2 = 200;
    private int A3 = 400;
    private int A4 = 180;
    private int A5 = 120;

    /**
     * The double initializers carry one decimal place; arithmetic on them may show binary
     * rounding.
     */
    private double B1 = 700.2;
    private double B2 = 200.2;
    private double B3 = 400.3;
    private double B4 = 180.6;
    private double B5 = 120.8;

    public int getA1() {
        return A1;
    }

    public void setA1(int a1) {
        A1 = a1;
    }

    public int getA2() {
        return A2;
    }

    public void setA2(int a2) {
        A2 = a2;
    }

    public int getA3() {
        return A3;
    }

    public void setA3(int a3) {
        A3 = a3;
    }

    public int getA4() {
        return A4;
    }

    public void setA4(int a4) {
        A4 = a4;
    }

    public int getA5() {
        return A5;
    }

    public void setA5(int a5) {
        A5 = a5;
    }

    public double getB1() {
        return B1;
    }

    public void setB1(double b1) {
        B1 = b1;
    }

    public double getB2() {
        return B2;
    }

    public void setB2(double b2) {
        B2 = b2;
    }

    public double getB3() {
        return B3;
    }

    public void setB3(double b3) {
        B3 = b3;
    }

    public double getB4() {
        return B4;
    }

    public void setB4(double b4) {
        B4 = b4;
    }

    public double getB5() {
        return B5;
    }

    public void setB5(double b5) {
        B5 = b5;
    }

}
