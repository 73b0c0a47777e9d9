/*
 * Declares an empty class that has no fields and no methods.
 */
package com.ixderio.agmobile.common.view.navigation;

public class NavigationViewPager
{
}
