/*
 * Declares an empty class with no fields or methods.
 */
package com.android.bier.tools;

public class FileReadActivity {
}
