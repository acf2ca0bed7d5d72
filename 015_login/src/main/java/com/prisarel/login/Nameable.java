package com.prisarel.login;

public interface Nameable extends Wrapper {
   String getName();

   /**
    * Picks SPECIAL when this object also implements LoginMarker4 and REGULAR otherwise, though the
    * nested test in the SPECIAL branch can make the method return null instead.
    */
   default Mode getKind() {
      Mode kind;
      if (this instanceof LoginMarker4) {
         kind = Mode.SPECIAL;
         "".length();
         if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
               ^ -StringDecoder7.E("\u04dd", (byte)1, 69).length())) != 0) {
            return null;
         }
      } else {
         kind = Mode.REGULAR;
      }
      return kind;
   }

   boolean exists(String value);

   void add(String value);

   /**
    * Calls add on first before any element of rest, so it reaches add even when rest is empty.
    */
   default void addAll(String first, String... rest) {
      this.add(first);
      String[] values = rest;
      int length = values.length;
      // The loop's starting position in rest comes from these decoded string lengths rather than a
      // literal.
      int index = StringDecoder7.B("\u0177\u0178\u0179", (byte)108, 66).length()
            & (StringDecoder7.E("\u0548\u0549\u054a", (byte)108, 69).length()
            ^ -StringDecoder7.D("\u0519", (byte)108, 68).length());

      while (index < length) {
         this.add(values[index]);
         index++;
         "".length();
         // When this test holds, the method returns before the remaining values are added.
         if (-StringDecoder7.D("\u0519\u051a", (byte)108, 68).length() >= 0) {
            return;
         }
      }
   }
}
