/*
 * Holds a file-private constant, MAX_VALUE, set to 200.
 */
package com.ixtavia.favoritemovies

private const val MAX_VALUE = 200
