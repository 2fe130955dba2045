/*
 * Declares a class with no fields or methods.
 */
package com.zentenia.core;

public class Image2 {
}
