/*
 * Declares an empty class with no members.
 */
package com.ixderio.agmobile.house.utils;

public class UnZipfile {

}
