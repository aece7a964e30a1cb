/*
 * Style marker whose builder field setStyle fills; build() checks only that a style is set.
 */
package notifystyle;

import notifycompat.NotificationBuilder;

/** Shows a custom content view inside the system's notification decoration (from API 24). */
public class DecoratedCustomViewStyle {
    public NotificationBuilder builder;
}
