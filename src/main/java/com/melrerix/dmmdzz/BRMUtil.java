/*
 * Declares an empty utility class with no fields or methods.
 */
package com.melrerix.dmmdzz;

public class BRMUtil {
}
