/*
 * Drawable ids the game code uses for its own art, gathered in one place so the Java layer does not
 * depend on the resource names.
 */
package resources;

public class AppResources {
    public static final int closeButtonIcon = R.drawable.close_button;
    public static final int smallIcon = R.drawable.notification_small;
    public static final int largeIcon = R.drawable.notification_large;
}
