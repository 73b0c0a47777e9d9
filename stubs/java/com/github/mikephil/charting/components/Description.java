// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart 3.1, not
// served): the chart's description text, which the code only turns off; the plain chart draws
// none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
