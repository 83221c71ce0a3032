/*
 * Holds two process-wide mutable flags, both false until set elsewhere.
 */
package app.state;

public class AppFlags {
    public static boolean ready = false;
    public static boolean enabled = false;
}
