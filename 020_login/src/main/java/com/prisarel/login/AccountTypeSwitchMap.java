package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;

class AccountTypeSwitchMap {

   private static int premiumIndex = 4194304 >>> 22 | 4194304 << ~22 + 1 & ~0;
   static final int[] $SwitchMap$com$prisarel$login$api$enums$AccountType;
   private static int bedrockIndex = Integer.reverse(1073741824);

   static {
      $SwitchMap$com$prisarel$login$api$enums$AccountType = new int[AccountType.values().length];
      try {
         $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.PREMIUM.ordinal()] = premiumIndex;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$com$prisarel$login$api$enums$AccountType[AccountType.BEDROCK.ordinal()] = bedrockIndex;
      } catch (NoSuchFieldError e) {
      }
   }
}
