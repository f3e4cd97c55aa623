/*
 * Declares an empty class with no fields or methods.
 */
package com.sellemex.tuimeng.db;

public class DaoThumbnails {
}
