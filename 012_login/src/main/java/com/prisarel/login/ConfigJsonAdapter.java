package com.prisarel.login;

public class ConfigJsonAdapter extends EncryptedEntryLoader {
   public ConfigJsonAdapter(AuthSession2 session) {
      super(session, CallSiteFlags.CONFIG);
   }
}
