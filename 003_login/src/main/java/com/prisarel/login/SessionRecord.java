package com.prisarel.login;

import lombok.Generated;

class SessionRecord {
   final long firstJoinMs;
   final boolean hasAccount;
   final boolean premiumMode;

   @Generated
   SessionRecord(final long firstJoinMs, final boolean premiumMode, final boolean hasAccount) {
      this.firstJoinMs = firstJoinMs;
      this.premiumMode = premiumMode;
      this.hasAccount = hasAccount;
   }
}
