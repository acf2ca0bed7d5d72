// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.potion;

/** A kind of potion effect. */
public final class PotionEffectType {
    public static final PotionEffectType BLINDNESS = new PotionEffectType("blindness");

    private final String key;

    private PotionEffectType(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
