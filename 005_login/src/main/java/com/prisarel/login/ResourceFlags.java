package com.prisarel.login;

public final class ResourceFlags {
   public static final int ONE = 1;
   public static final int FIFTEEN = 15;
   public static final int ZERO = 0;
   public static final int NINE = 9;
   public static final int EIGHT = 8;
   public static final int ELEVEN = 11;
   public static final int TWENTY_THREE = 23;
   public static final int ALT_ZERO = 0;
   public static final int ALT_ONE = 1;
   public static final int TWO = 2;
}
