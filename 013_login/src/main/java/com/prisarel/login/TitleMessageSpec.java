/*
 * Holds the text parts, duration, style and visibility of one titled message in public final
 * fields. The constructor sets each field once, and nothing here checks the values.
 */
package com.prisarel.login;

public class TitleMessageSpec {

    public final String label, hint, prefix, suffix, format, title, subtitle;
    public final int duration;
    public final AccountSettings style;
    public final boolean visible;

    public TitleMessageSpec(
            String label, String hint, String prefix, String suffix, String format,
            String title, String subtitle, int duration, AccountSettings style, boolean visible) {
        this.label = label;
        this.hint = hint;
        this.prefix = prefix;
        this.suffix = suffix;
        this.format = format;
        this.title = title;
        this.subtitle = subtitle;
        // The duration is stored exactly as passed, so zero or negative values pass through.
        this.duration = duration;
        this.style = style;
        this.visible = visible;
    }
}
