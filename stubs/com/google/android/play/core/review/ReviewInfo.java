/*
 * Stand-in for Play's in-app review ReviewInfo: the permission to show one review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
