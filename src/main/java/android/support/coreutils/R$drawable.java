/*
 * Groups twelve static int constants under one final class that callers reference by name, such as
 * R$drawable.notification_tile_bg.
 */
package android.support.coreutils;

public final class R$drawable
{

    /**
     * Private constructor, so no instance is made; all members are static.
     */
    private R$drawable()
    {
    }

    /**
     * Each field is one above the previous, running from 0x7f06006e to 0x7f060079; callers inline
     * these compile-time constants, so edits need them recompiled.
     */
    public static final int notification_action_background = 0x7f06006e;
    public static final int notification_bg = 0x7f06006f;
    public static final int notification_bg_low = 0x7f060070;
    public static final int notification_bg_low_normal = 0x7f060071;
    public static final int notification_bg_low_pressed = 0x7f060072;
    public static final int notification_bg_normal = 0x7f060073;
    public static final int notification_bg_normal_pressed = 0x7f060074;
    public static final int notification_icon_background = 0x7f060075;
    public static final int notification_template_icon_bg = 0x7f060076;
    public static final int notification_template_icon_low_bg = 0x7f060077;
    public static final int notification_tile_bg = 0x7f060078;
    public static final int notify_panel_notification_icon_bg = 0x7f060079;
}
