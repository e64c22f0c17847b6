/*
 * Stand-in for the Meta Audience Network's AdSettings: it keeps the data processing options the game
 * sets for its mediated ads.
 */
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options.clone();
    }
}
