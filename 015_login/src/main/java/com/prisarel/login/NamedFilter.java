/*
 * Contract for a named string matcher. Its default addNames casts the implementing object to
 * NameRegistry, so implementations that are not also a NameRegistry get a ClassCastException
 * there.
 */
package com.prisarel.login;

public interface NamedFilter extends ValueProvider3 {

    String getName();

    boolean matches(String input);

    /**
     * Registers mainName before the extra names are walked, each through NameRegistry.add.
     */
    default void addNames(String mainName, String ... extraNames) {
        ((NameRegistry) this).add(mainName);
        String[] stringArray = extraNames;
        int n = extraNames.length;
        int n2 = StringDecoder7.E("\u0526\u0527\u0528", (byte) 74, 69).length()
                & (StringDecoder7.D("\u04b3\u04b4\u04b5", (byte) 74, 68).length()
                ^ -StringDecoder7.D("\u04b3", (byte) 74, 68).length());
        while (n2 < n) {
            String name = stringArray[n2];
            ((NameRegistry) this).add(name);
            ++n2;
            "".length();
            if (-StringDecoder7.A("\u0133\u0134", (byte) 74, 65).length() >= 0) {
                return;
            }
        }
    }
}
