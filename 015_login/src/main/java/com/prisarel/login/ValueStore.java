/*
 * Keeps trimmed key-value strings in insertion order for one LoginSession and sets that session's
 * cache dirty flag after every put or remove. The flag values come from putFlag and removeFlag,
 * which the static block derives once after initConstants fills the table.
 */
package com.prisarel.login;

import java.util.LinkedHashMap;

public class ValueStore {
   static int putFlag;
   static int[] constants;
   static int removeFlag;
   final LinkedHashMap<String, String> values;
   final LoginSession owner;

   /**
    * This returns the live map, so writes made through it skip both the trimming and the dirty
    * flag.
    */
   public LinkedHashMap<String, String> getValues() {
      return this.values;
   }

   public void remove(String key) {
      // Trimming makes " a" and "a" the same key, and a null key throws NullPointerException here.
      String trimmedKey = key.trim();
      this.values.remove(trimmedKey);
      "".length();
      this.owner.cache.dirty = removeFlag != 0;
      "".length();
   }

   static void initConstants() {
      constants = new int[4];
      constants[0] = 19 ^ 83;
      constants[1] = (54 ^ 89) + (133 ^ 129) - -(24 ^ 91) + (149 ^ 165);
      constants[2] = -StringDecoder7.E("\u050a", (byte)46, 69).length();
      constants[3] = StringDecoder7.A("\u00fb", (byte)46, 65).length();
   }

   static {
      initConstants();
      // Reversing Integer.MIN_VALUE gives 1, so put always sets dirty to true.
      putFlag = Integer.reverse(Integer.MIN_VALUE);
      removeFlag = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
   }

   public ValueStore(LoginSession session) {
      this.owner = session;
      this.values = new LinkedHashMap<>();
   }

   public void put(String key, String value) {
      String trimmedKey = key.trim();
      // LinkedHashMap.put keeps an existing key in its old position, so the key is removed first
      // to move it to the end of the order.
      this.values.remove(trimmedKey);
      "".length();
      // The value is trimmed as well, and a null value throws NullPointerException.
      this.values.put(trimmedKey, value.trim());
      "".length();
      this.owner.cache.dirty = putFlag != 0;
      "".length();
   }
}
