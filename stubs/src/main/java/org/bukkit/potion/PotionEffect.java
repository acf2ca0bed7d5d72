// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.potion;

/** A potion effect of one kind, for a time, at a strength. */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
