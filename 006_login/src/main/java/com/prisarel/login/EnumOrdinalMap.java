package com.prisarel.login;

class EnumOrdinalMap {

  private static int mapValueF;
  static final int[] $SwitchMap$com$prisarel$login$MappedType;
  private static int mapValueD;
  private static int mapValueC;
  
  static {
    mapValueC = Integer.reverse(Integer.MIN_VALUE);
    mapValueD = Integer.reverse(1073741824);
    mapValueF = 6 >>> 33 | 6 << ~33 + 1;
    $SwitchMap$com$prisarel$login$MappedType = new int[MappedType.values().length];
    // constants missing at runtime are left unmapped
    try {
      $SwitchMap$com$prisarel$login$MappedType[MappedType.FIRST.ordinal()] = mapValueC;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$MappedType[MappedType.SECOND.ordinal()] = mapValueD;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$prisarel$login$MappedType[MappedType.THIRD.ordinal()] = mapValueF;
    } catch (NoSuchFieldError e) {}
  }
  
  
}
