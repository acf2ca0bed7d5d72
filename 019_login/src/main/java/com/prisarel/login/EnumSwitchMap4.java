/*
 * Maps each Variant ordinal to a switch case number, filling the table once at class
 * initialization from three computed static fields.
 */
package com.prisarel.login;

class EnumSwitchMap4 {
  private static int secondaryCase;
  
  private static int primaryCase = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
  
  private static int tertiaryCase;
  
  // Maps Variant ordinals to the case numbers of switches over Variant.
  static final int[] $SwitchMap$com$prisarel$login$Variant;
  
  static {
    // Set before the table fill below, which would otherwise copy zero.
    secondaryCase = Integer.reverse(1073741824);
    tertiaryCase = (100663296 >>> 217 | 100663296 << -217) & ~0;
    $SwitchMap$com$prisarel$login$Variant = new int[Variant.values().length];
    // A constant absent from the runtime Variant leaves its entry zero rather than failing
    // initialization.
    try {
      $SwitchMap$com$prisarel$login$Variant[Variant.PRIMARY.ordinal()] = primaryCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Variant[Variant.SECONDARY.ordinal()] = secondaryCase;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$Variant[Variant.TERTIARY.ordinal()] = tertiaryCase;
    } catch (NoSuchFieldError e) {}
  }
}
