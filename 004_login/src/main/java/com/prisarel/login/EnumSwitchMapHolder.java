/*
 * Lookup from DatabaseType ordinal to case number: MySQL 1, PostgreSQL 2; other or runtime-missing
 * constants stay 0.
 */
package com.prisarel.login;

class EnumSwitchMapHolder {
   static final int[] MAP = new int[DatabaseType.values().length];
   static {
      try {
         MAP[DatabaseType.MySQL.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {}
      try {
         MAP[DatabaseType.PostgreSQL.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {}
   }
}
