/*
 * Converts marker-prefixed codes in strings. It swaps one marker character for another where the
 * marker starts a recognised code or a run of hex digits, strips or replaces regular-expression
 * matches, upper-cases the first character after any leading codes, and rewrites each matched
 * group into a prefixed, separated form. Every character set, regular expression and replacement
 * string it uses is an encrypted Base64 table entry that a() decrypts once per index and caches.
 * The link methods reach a() through call sites made by the bootstrap c and held in CallSiteCache.
 * Class initialization must assign the numeric fields, create both arrays and run initTables
 * before any link call or Pattern compile.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ValueMapper {
   /**
    * Apart from zeroFlag, these fields get their values during class initialization. Each *Index
    * and *Key pair is the (index, key) argument pair a link method passes to a(), so the index
    * picks the table entry and the key feeds the DES key derivation.
    */
   private static int capitalizeCodeCharsThreshold;
   private static int capitalizeCodeCharsIndex;
   /**
    * colorPrefix, markerChar and separatorChar are cast from int fields in the static block after
    * initTables, and the cast keeps only the low 16 bits.
    */
   public static final char colorPrefix;
   public static final String encodedPrefix;
   private static int tagReplacement;
   private static int digitIndex5;
   private static int bufferExtraCapacity;
   private static long hexCharsKey;
   private static long capitalizeCodeCharsKey;
   private static int hexCodeMinLength;
   private static long groupPrefixKey;
   private static int hexCodeDigitsStart;
   private static int formatsOnlyFormatFlag;
   /**
    * Holds one Base64 ciphertext per index, written by initTables and read by a() at the same
    * index as decodedCache.
    */
   private static String[] encodedTable;
   private static int scanEndMargin;
   private static int separatorValue;
   private static long codeCharsKey;
   private static long altStripRegexKey;
   private static int hexOnlyFormatFlag;
   private static int groupSeparator3;
   private static int groupSeparator1;
   private static long codeCharsKeyMask;
   private static long groupPrefixKeyMask;
   private static int sectionToAmpersandFormatFlag;
   public static final char markerChar;
   private static int sectionToAmpersandHexFlag;
   private static long encodedPrefixKey;
   public static final char separatorChar;
   private static int hexDigitsStart;
   private static int hexCodeCharsIndex;
   private static int encodedSuffixIndex;
   private static int digitIndex3;
   private static int groupSeparator2;
   private static int formatsOnlyReplacement;
   private static int ampersandToSectionFormatFlag;
   private static int codeUpperOffset;
   private static int stripReplacementIndex;
   private static long stripReplacementKey;
   private static int stripRegexIndex;
   private static int hexOnlyReplacement;
   private static long stripRegexKey;
   private static int hexMinLengthOffset;
   private static int codeMinLength;
   /**
    * A null slot means that index has not been decrypted yet. Once a() fills a slot, later calls
    * return it without using the cipher again.
    */
   private static String[] decodedCache;
   private static int tableSize;
   public static final String encodedSuffix;
   private static int sectionToAmpersandMarker;
   private static long hexCodeCharsKey;
   private static int groupPrefixIndex;
   private static int codeHexMarker;
   private static int digitIndex0;
   private static int nextCharOffset;
   private static int scanStart;
   private static long encodedPrefixKeyMask;
   private static long encodedSuffixKey;
   private static int formatsOnlyMarker;
   private static int formatsOnlyHexFlag;
   private static int altStripRegexIndex;
   private static int matchReplacementIndex;
   private static int digitIndex4;
   private static int defaultReplaceAlt;
   /**
    * Assigned in initTables before the key is derived from it.
    */
   private static long seedLong;
   private static int digitIndex1;
   private static int cacheSize;
   private static long formatCodeRegexKey;
   private static int groupSeparator5;
   private static int hexMarker;
   private static int capitalizeCodeCharsMask;
   private static long hexCharsKeyMask;
   private static int notFound;
   /**
    * The four Patterns are compiled once in the static block from decrypted regex text. Pattern
    * instances are immutable, so each call builds its own Matcher from the shared Pattern.
    */
   private static final Pattern stripPattern;
   private static int markerValue;
   private static int hexCodeNotFound;
   private static int codeCharsThreshold;
   private static long matchReplacementKey;
   private static int altStripRegexMask;
   private static int sectionToAmpersandReplacement;
   private static long colorCodeRegexKeyMask;
   private static final Pattern colorCodePattern;
   private static int ampersandToSectionMarker;
   private static int digitIndex2;
   private static int hexOnlyHexFlag;
   private static long colorCodeRegexKey;
   private static int hexOnlyMarker;
   private static final Pattern altStripPattern;
   private static int hexDigitsEnd;
   private static int hexCodeEnd;
   private static long matchReplacementKeyMask;
   private static int formatCodeRegexIndex;
   private static int ampersandToSectionHexFlag;
   private static int groupIndex;
   private static final Pattern formatCodePattern;
   private static int stripReplacementMask;
   /**
    * Integer.reverse(0) is 0, so removeDefaultMatches always passes false and always uses
    * stripPattern.
    */
   private static int zeroFlag = Integer.reverse(0);
   private static int capitalizeStart;
   private static int codeCharsIndex;
   private static int encodedPrefixIndex;
   private static int hexCharsIndex;
   private static int codeCharOffset;
   private static int colorPrefixValue;
   private static int groupSeparator4;
   private static int colorCodeRegexIndex;

   /**
    * Each of the four marker wrappers casts its own marker and replacement fields to char and
    * turns its two int flags into booleans with != 0. Null or empty input comes back unchanged,
    * through replaceMarkers.
    */
   public static String sectionToAmpersand(String text) {
      return replaceMarkers(text, (char)sectionToAmpersandMarker, (char)sectionToAmpersandReplacement, sectionToAmpersandFormatFlag != 0, sectionToAmpersandHexFlag != 0);
   }

   // Decrypts the table entry at the given index once and caches it; bound by name from the call-site bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The derived key matters only when the slot is empty. A cached entry is returned whatever
      // seed the caller passes.
      long key = seed ^ 5L ^ 0xa245d1eb4439ad7L;
      // The entry is decrypted at most once per index while it succeeds. If decryption throws, the
      // slot stays null and the next call tries again.
      if (decodedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher and the key factory are looked up by names built from byte arrays. Any
            // lookup failure becomes a RuntimeException, so no decryption happens on that call.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(37 + 31),
                     (byte)(52 + 17),
                     (byte)(14 + 69),
                     (byte)(44 + 3),
                     (byte)(29 + 38),
                     (byte)(12 + 54),
                     (byte)(44 + 23),
                     (byte)(35 + 12),
                     (byte)(9 + 71),
                     (byte)(58 + 17),
                     67,
                     (byte)(28 + 55),
                     (byte)(28 + 25),
                     (byte)(19 + 61),
                     (byte)(30 + 67),
                     (byte)(70 + 30),
                     (byte)(88 + 12),
                     (byte)(79 + 26),
                     (byte)(21 + 89),
                     (byte)(30 + 73)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(81 + 2)}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(
               StringDecoder7.A(
                  "\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u050a\u0500\u0508\u050e\u04f0\u04ff\u04f5\u050a\u0500", (byte)91, 65
               )
            );
         }

         // The DES key is the big-endian bytes of the derived long.
         byte[] keyBytes = new byte[8];
         // For a key of 0x0102030405060708, keyBytes[0] becomes 0x01.
         keyBytes[0] = (byte)(key >>> 56);

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            // Shifting left by byteIndex * 8 moves the wanted byte to the top, and >>> 56 brings
            // it down. For the same key and byteIndex 3, the left shift gives 0x0405060708000000,
            // and the result is 0x04.
            keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The DES secret comes from the eight key bytes, and the
         // IV is a fixed eight-byte array.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry must be valid Base64, or Base64.getDecoder().decode throws
         // IllegalArgumentException before the cipher runs. The decrypted bytes are read back as
         // UTF-8.
         decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
      }

      return decodedCache[index];
   }

   /**
    * Same marker rewrite as the other wrappers, using the hexOnly marker, replacement and flags.
    */
   public static String ampersandToSectionHex(String text) {
      return replaceMarkers(text, (char)hexOnlyMarker, (char)hexOnlyReplacement, hexOnlyFormatFlag != 0, hexOnlyHexFlag != 0);
   }

   // Swaps the marker for the replacement where it starts a format code and/or a six-digit hex code.
   private static String replaceMarkers(String text, char marker, char replacement, boolean allowFormat, boolean allowHex) {
      // Null and empty strings are returned as they are, with no scan.
      if (text != null && !text.isEmpty()) {
         // Edits happen in this char array copy, and the result is built from it at the end.
         char[] chars = text.toCharArray();
         // The scan label lets the digit loop abandon a candidate marker. The upper bound
         // subtracts scanEndMargin, so chars[index + nextCharOffset] stays in bounds only while
         // nextCharOffset does not exceed that margin.
         scan:
         for (int index = scanStart; index < chars.length - scanEndMargin; index++) {
            // Only positions holding the marker character are considered. Every other character is
            // left as it is.
            if (chars[index] == marker) {
               char next = chars[index + nextCharOffset];
               // The hex branch needs allowHex, the hex marker right after the marker, and enough
               // length. For the digit reads to stay in bounds, hexMinLengthOffset must be at
               // least hexDigitsEnd.
               if (allowHex && next == hexMarker && chars.length > index + hexMinLengthOffset) {
                  // Each digit must appear in the linked hex-character string. linkHexChars is
                  // called once per digit, but after the first call it only returns the cached
                  // string from a().
                  for (int j = index + hexDigitsStart; j <= index + hexDigitsEnd; j++) {
                     char ch = chars[j];
                     if (
                        linkHexChars(
                              hexCharsIndex, hexCharsKey ^ hexCharsKeyMask
                           )
                           .indexOf(ch)
                           == notFound
                     ) {
                        // One bad digit leaves the marker unchanged and resumes at the next index.
                        // The format branch is not tried for this marker, because the else-if was
                        // not reached.
                        continue scan;
                     }
                  }

                  // Only the marker changes. The digits after it stay as they were.
                  chars[index] = replacement;
                  // Together with the loop's increment, this resumes eight positions on, so
                  // characters inside the hex code are never treated as markers. A marker at 3
                  // resumes the scan at 11.
                  index += 7;
               } else if (allowFormat
                  && linkCodeChars(
                        codeCharsIndex, codeCharsKey ^ codeCharsKeyMask
                     )
                     .indexOf(next)
                     > codeCharsThreshold) {
                  // The format branch needs the following character to sit at a position above
                  // codeCharsThreshold in the linked code-character string. A character missing
                  // from that string gives -1 there.
                  chars[index] = replacement;
                  // The index moves onto the code character, so the loop's own increment then
                  // steps past it.
                  index++;
                  // Character.toLowerCase leaves digits and other non-letters unchanged. An 'A'
                  // after a replaced marker becomes 'a'.
                  chars[index] = Character.toLowerCase(chars[index]);
               }
            }
         }

         // Always a new String built from the edited array, even when nothing was replaced.
         return new String(chars);
      } else {
         return text;
      }
   }

   /**
    * Uses the pattern chosen by defaultReplaceAlt through replaceMatches.
    */
   public static String replaceDefaultMatches(String text) {
      return replaceMatches(text, defaultReplaceAlt != 0);
   }

   /**
    * Stripping runs first and replacing runs on its output, so the strip pattern never sees text
    * that the replacement produced.
    */
   public static String removeAndReplaceDefault(String text) {
      return replaceDefaultMatches(removeDefaultMatches(text));
   }

   /**
    * Same marker rewrite as the other wrappers, with tagReplacement as the replacement character.
    */
   public static String ampersandToSection(String text) {
      return replaceMarkers(text, (char)ampersandToSectionMarker, (char)tagReplacement, ampersandToSectionFormatFlag != 0, ampersandToSectionHexFlag != 0);
   }

   /**
    * One alt flag picks both the strip pattern and the replace pattern. Stripping happens first.
    */
   public static String removeAndReplace(String text, boolean alt) {
      return replaceMatches(removeMatches(text, alt), alt);
   }

   // Bootstrap for the string call sites; links them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String text, MethodType type) {
      // The name argument is used only in the failure message. Every call site therefore links to
      // the same method, and only the index and key passed at invocation decide which string comes
      // back.
      try {
         // asType adapts the found handle to the requested type. CallSiteCache.site later checks
         // that the target's type equals that requested type exactly.
         return new MutableCallSite(
            lookup.findStatic(
                  ValueMapper.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.C(
                        "\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528", (byte)97, 67
                     ),
                     ValueMapper.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception exception) {
         // Any lookup or type failure is wrapped with the requested name and type appended to the
         // message, and the original exception is kept as the cause.
         throw new RuntimeException(
            StringDecoder7.A(
                  "\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u0516\u050c\u0514\u051a\u04fc\u050b\u0501\u0516\u050c\u0195", (byte)97, 65
               )
               + text
               + StringDecoder7.A(
                  "\u017b", (byte)97, 65
               )
               + type.toString(),
            exception
         );
      }
   }

   /**
    * zeroFlag is 0, so this always strips with stripPattern.
    */
   public static String removeDefaultMatches(String text) {
      return removeMatches(text, zeroFlag != 0);
   }

   /**
    * alt picks altStripPattern, otherwise stripPattern. Null and empty text skip the regex.
    */
   public static String removeMatches(String text, boolean alt) {
      if (text != null && !text.isEmpty()) {
         Pattern pattern = alt ? altStripPattern : stripPattern;
         // Matcher.replaceAll treats $ and \ in the replacement as group references and escapes.
         // The index is masked with stripReplacementMask before it reaches a().
         return pattern.matcher(text).replaceAll(linkStripReplacement(stripReplacementIndex & stripReplacementMask, stripReplacementKey));
      } else {
         return text;
      }
   }

   /**
    * Same marker rewrite as the other wrappers, using the formatsOnly marker, replacement and
    * flags.
    */
   public static String ampersandToSectionFormats(String text) {
      return replaceMarkers(text, (char)formatsOnlyMarker, (char)formatsOnlyReplacement, formatsOnlyFormatFlag != 0, formatsOnlyHexFlag != 0);
   }

   /**
    * alt selects formatCodePattern, otherwise colorCodePattern. This is the same choice
    * rewriteGroups makes.
    */
   public static String replaceMatches(String text, boolean alt) {
      if (text != null && !text.isEmpty()) {
         Pattern pattern = alt ? formatCodePattern : colorCodePattern;
         // The replacement string is decrypted on first use. Like any replaceAll replacement, its
         // $ and \ characters are read as group references and escapes.
         return pattern.matcher(text).replaceAll(linkMatchReplacement(matchReplacementIndex, matchReplacementKey ^ matchReplacementKeyMask));
      } else {
         return text;
      }
   }

   // Upper-cases the first character that is not part of a leading color or hex code.
   public static String capitalizeFirst(String text) {
      // Null and empty strings are returned unchanged.
      if (text != null && !text.isEmpty()) {
         char[] chars = text.toCharArray();
         // break scan ends the whole search once one character has been upper-cased. A plain break
         // only leaves the switch and moves on to the next index.
         scan:
         for (int index = capitalizeStart; index < chars.length; index++) {
            // With capitalizeStart at 0, "  hello" skips both spaces and reaches the default case,
            // giving "  Hello".
            switch (chars[index]) {
               // Spaces are skipped without ending the search.
               case ' ':
                  break;
               case '#':
                  // end is one past the last character the hex check reads.
                  int end = index + hexCodeEnd;
                  // Text too short for a full hex code leaves '#' as it is and continues scanning
                  // from the next character.
                  if (chars.length < end) {
                     break;
                  }

                  // The first character whose indexOf in the linked string equals hexCodeNotFound
                  // gets upper-cased, and the search ends there.
                  for (int pos = index + hexCodeDigitsStart; pos < end; pos++) {
                     char ch = chars[pos];
                     if (
                        linkHexCodeChars(
                              hexCodeCharsIndex, hexCodeCharsKey
                           )
                           .indexOf(ch)
                           == hexCodeNotFound
                     ) {
                        chars[pos] = Character.toUpperCase(chars[pos]);
                        break scan;
                     }
                  }

                  // When every character passes, this skips the code. With the loop's increment, a
                  // '#' at 0 resumes the scan at 7.
                  index += 6;
                  break;
               // Both the ampersand and the section sign start a two-character code here.
               case '&':
               case '\u00a7':
                  // If the code character would lie past the end, the marker is passed over and
                  // scanning continues.
                  if (chars.length < index + codeMinLength) {
                     break;
                  }

                  // ch is the character right after the marker, and the branches below decide
                  // whether it is skipped or capitalised.
                  char ch = chars[index + codeCharOffset];
                  // A hex marker after the code marker is not handled as a code. Scanning resumes
                  // at the next character, so the '#' case can then process the hex part.
                  if (ch == codeHexMarker) {
                     break;
                  }

                  // A code character above the threshold in the linked string is skipped together
                  // with its marker, and the search goes on.
                  if (
                     linkCapitalizeCodeChars(
                           capitalizeCodeCharsIndex & capitalizeCodeCharsMask,
                           capitalizeCodeCharsKey
                        )
                        .indexOf(ch)
                     > capitalizeCodeCharsThreshold
                  ) {
                     index++;
                     break;
                  }

                  // Any other code character is upper-cased in place and ends the search.
                  chars[index + codeUpperOffset] = Character.toUpperCase(ch);
                  break scan;
               default:
                  // The first plain character is upper-cased and the search stops.
                  chars[index] = Character.toUpperCase(chars[index]);
                  break scan;
            }
         }

         // A new String is returned even when no character changed.
         return new String(chars);
      } else {
         return text;
      }
   }

   /**
    * alt selects formatCodePattern, otherwise colorCodePattern. Each match is replaced by the
    * rebuilt text of its captured group.
    */
   public static String rewriteGroups(String text, boolean alt) {
      if (text != null && !text.isEmpty()) {
         Pattern pattern = alt ? formatCodePattern : colorCodePattern;
         Matcher matcher = pattern.matcher(text);
         // The spare capacity leaves room for replacements that are longer than the matched text.
         StringBuffer buffer = new StringBuffer(text.length() + bufferExtraCapacity);

         while (matcher.find()) {
            // Locale.ROOT keeps the lower-casing independent of the default locale. The captured
            // group must be longer than the largest digitIndex, or charAt throws
            // StringIndexOutOfBoundsException.
            String group = matcher.group(groupIndex).toLowerCase(Locale.ROOT);
            // Because the chain starts with a String, each char is appended as text rather than
            // added numerically. appendReplacement also reads $ and \ in this text as group
            // references and escapes.
            matcher.appendReplacement(
               buffer,
               linkGroupPrefix(groupPrefixIndex, groupPrefixKey ^ groupPrefixKeyMask)
                  + group.charAt(digitIndex0)
                  + (char)groupSeparator1
                  + group.charAt(digitIndex1)
                  + (char)groupSeparator2
                  + group.charAt(digitIndex2)
                  + (char)groupSeparator3
                  + group.charAt(digitIndex3)
                  + (char)groupSeparator4
                  + group.charAt(digitIndex4)
                  + (char)groupSeparator5
                  + group.charAt(digitIndex5)
            );
         }

         // appendTail copies the text after the last match. With no match, the result equals the
         // input.
         return matcher.appendTail(buffer).toString();
      } else {
         return text;
      }
   }

   // Fills the table of encrypted strings that a(int, long) decrypts on demand.
   private static void initTables() {
      try {
         // This assignment runs inside the static initializer, through initTables.
         seedLong = -7270165218489579807L;
         // The key is derived from seedLong by XOR with a constant and then split into big-endian
         // bytes, as in a().
         long key = seedLong ^ 0xa245d1eb4439ad7L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(37 + 31),
                  (byte)(3 + 66),
                  (byte)(51 + 32),
                  (byte)(42 + 5),
                  (byte)(24 + 43),
                  (byte)(2 + 64),
                  (byte)(43 + 24),
                  (byte)(5 + 42),
                  (byte)(33 + 47),
                  (byte)(55 + 20),
                  67,
                  (byte)(58 + 25),
                  53,
                  (byte)(12 + 68),
                  (byte)(21 + 76),
                  (byte)(47 + 53),
                  (byte)(18 + 82),
                  (byte)(74 + 31),
                  (byte)(70 + 40),
                  (byte)(44 + 59)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
            new String(
               new byte[]{(byte)(40 + 28), 69, 83}, StandardCharsets.UTF_8
            )
         );
         // Same byte split as in a(): byteIndex n takes bits 63-8n down to 56-8n.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With passes set to 1, the loop body runs once, for pass 0.
         int passes = 1;

         for (int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  // Case 0 fills indexes 0 to 12 with strings from StringDecoder7. a() later
                  // Base64-decodes these, so each must be valid Base64 for a() to succeed.
                  encodedTable[0] = StringDecoder7.C(
                     "\u0565\u0591\u057c\u057f\u0596\u0578\u05a1\u0596\u0565\u05a7\u056e\u0574", (byte)125, 67
                  );
                  encodedTable[1] = StringDecoder7.D(
                     "\u0565\u0591\u057c\u057f\u0596\u0578\u05a1\u0596\u0565\u05a7\u056e\u0574", (byte)125, 68
                  );
                  encodedTable[2] = StringDecoder7.A(
                     "\u01af\u01c9\u01e1\u01cb\u01e4\u01f8\u01b2\u01d6\u01e2\u01d4\u01c4\u01c1", (byte)125, 65
                  );
                  encodedTable[3] = StringDecoder7.E(
                     "\u05a6\u058d\u058f\u058b\u0584\u0586\u0587\u05ba\u05b7\u05b4\u05b8\u0589\u0589\u059c\u05a9\u0579\u05af\u05ad\u05c1\u05a4\u0591\u05be\u05c8\u05bb\u0581\u0593\u05b8\u05bd\u05b6\u05a1\u059d\u05c8", (byte)125, 69
                  );
                  encodedTable[4] = StringDecoder7.B(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u01fa\u01e7\u01e7\u0205\u01c9\u01e1\u01e5\u01de\u0205\u01d0\u01ff\u01f3\u01f4\u01d4\u0210\u01ce\u01e9\u0212\u01d5\u01f4\u01d3\u01e5\u01d3\u0215\u021a\u01fc\u01dd\u01db\u021a\u0201\u021e\u01e0\u01ff\u01ec\u01ed", (byte)125, 66
                  );
                  encodedTable[5] = StringDecoder7.A(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u01fa\u01e7\u01e7\u0205\u01c9\u01e1\u01e5\u01de\u0205\u01d0\u01ff\u01f3\u01f4\u01d4\u0210\u01ce\u01e9\u0212\u01d5\u01f4\u01d3\u01e5\u01d3\u0215\u021a\u01fc\u01dd\u01db\u021a\u0201\u021e\u01e0\u01ff\u01ec\u01ed", (byte)125, 65
                  );
                  encodedTable[6] = StringDecoder7.D(
                     "\u0599\u0580\u0582\u057e\u0577\u0579\u057a\u05ad\u05aa\u05a7\u05ab\u057c\u057c\u058f\u059c\u056c\u05a2\u05a0\u05b4\u0597\u0584\u05b1\u05bb\u05ae\u0574\u0586\u05ab\u05b0\u05a9\u0594\u0590\u05bb", (byte)125, 68
                  );
                  encodedTable[7] = StringDecoder7.B(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u01fa\u01e7\u01e7\u0205\u01c9\u01e1\u01e5\u01de\u0205\u01d0\u01ff\u01f3\u01f4\u01d4\u0210\u01ce\u01e9\u0212\u01d5\u01f4\u01d3\u01e5\u01d3\u0215\u021a\u01fc\u01dd\u01db\u021a\u0201\u021e\u01e0\u01ff\u01ec\u01ed", (byte)125, 66
                  );
                  encodedTable[8] = StringDecoder7.E(
                     "\u05a6\u058d\u058f\u058b\u0584\u0586\u0587\u05ba\u05b7\u05b4\u05b8\u0589\u0589\u059c\u05a9\u0579\u05af\u05ad\u05c1\u05a4\u0591\u05be\u05c8\u05bb\u0581\u0593\u05b8\u05bd\u05b6\u05a1\u059d\u05c8", (byte)125, 69
                  );
                  encodedTable[9] = StringDecoder7.E(
                     "\u059f\u057d\u059d\u056b\u05a2\u0595\u058d\u0598\u05a5\u0572\u05bc\u059b\u058b\u05ad\u05b0\u0595\u0597\u05ac\u05b9\u05c6\u05b9\u05b1\u05be\u05c2\u059f\u05b4\u0587\u0584\u0599\u05c6\u05cd\u05ce\u05c6\u059b\u059f\u05d1\u05b0\u059f\u05c0\u05a9\u05ca\u05d3\u05da\u05a1", (byte)125, 69
                  );
                  encodedTable[10] = StringDecoder7.E(
                     "\u05b1\u0589\u058d\u05b3\u0596\u0583\u0582\u05b3\u05b2\u05a8\u059d\u05b0\u0574\u0597\u0593\u05b4\u0593\u058b\u0592\u0597\u05b7\u05b4\u05c9\u059b\u0583\u05a0\u059c\u0587\u05aa\u05a6\u05cf\u059d\u05bb\u059c\u05a8\u05c3\u0592\u058f\u05cb\u0594\u05d4\u05b5\u05b0\u05a1", (byte)125, 69
                  );
                  encodedTable[11] = StringDecoder7.D(
                     "\u055b\u0574\u057d\u0560\u055f\u057a\u05a9\u0579\u056b\u0565\u0599\u058e\u0585\u059c\u059e\u05a4\u0587\u057e\u058f\u0578\u0590\u0589\u05a9\u0574\u057b\u05a8\u058b\u057f\u05b5\u05a3\u05a3\u0582", (byte)125, 68
                  );
                  encodedTable[12] = StringDecoder7.E(
                     "\u05a8\u0590\u05ab\u0591\u05aa\u05a7\u056a\u0572\u0571\u05b9\u05b9\u0590\u05b4\u058f\u0590\u0589\u05bc\u057d\u0583\u059c\u05a5\u05b1\u05bd\u0594\u059e\u0583\u05c4\u0597\u05c4\u05ae\u05a6\u05a0", (byte)125, 69
                  );
                  break;
               case 1:
                  encodedTable[0] = StringDecoder7.E(
                     "\u05a0\u05b4\u059c\u0573\u05a1\u0587\u0583\u05b7\u0594\u05bc\u05b2\u0581", (byte)125, 69
                  );
                  encodedTable[1] = StringDecoder7.B(
                     "\u01ab\u01f2\u01df\u01ea\u01cf\u01f2\u01ed\u01d5\u01f1\u01cb\u01d4\u01c1", (byte)125, 66
                  );
                  encodedTable[2] = StringDecoder7.C(
                     "\u0575\u059d\u0565\u0597\u0566\u057a\u0598\u059e\u0583\u059d\u059e\u05ab\u057a\u05a4\u05b2\u05a2\u058f\u05a5\u0591\u058a\u05b9\u05b8\u057f\u0580", (byte)125, 67
                  );
                  encodedTable[3] = StringDecoder7.A(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u0202\u01e6\u01f1\u01f2\u01fc\u020a\u01ea\u01fe\u01f7\u01ce\u0204\u01cd\u020f\u0208\u0212\u020b\u01c9\u01d2\u01d9\u021a\u0210\u021a\u01e1", (byte)125, 65
                  );
                  encodedTable[4] = StringDecoder7.C(
                     "\u0599\u0580\u0582\u057e\u0577\u0579\u057a\u05ad\u05aa\u05a7\u05ab\u057c\u057c\u058f\u059c\u056c\u05a2\u05a0\u05b4\u0597\u0584\u05ad\u059a\u059a\u05b8\u057c\u0594\u0598\u0591\u05b8\u0583\u05b2\u05a6\u05a7\u0587\u05c3\u0581\u059c\u05c5\u0588\u05a7\u0586\u0599\u05c2\u05cc\u059d\u05c8\u058e\u05cf\u05c6\u05d1\u05cb\u05d4\u05d8\u059f\u05a0", (byte)125, 67
                  );
                  encodedTable[5] = StringDecoder7.F(
                     "\u05a6\u058d\u058f\u058b\u0584\u0586\u0587\u05ba\u05b7\u05b4\u05b8\u0589\u0589\u059c\u05a9\u0579\u05af\u05ad\u05c1\u05a4\u0591\u05ba\u05a7\u05a7\u05c5\u0589\u05a1\u05a5\u059e\u05c5\u0590\u05bf\u05b3\u05b4\u0594\u05d0\u058e\u05a9\u05d2\u0595\u05b4\u0593\u05a4\u05c5\u0596\u05b1\u05ab\u05ab\u05c2\u05d2\u05e4\u05bb\u05a6\u05af\u05ac\u05ad", (byte)125, 70
                  );
                  encodedTable[6] = StringDecoder7.E(
                     "\u05a6\u058d\u058f\u058b\u0584\u0586\u0587\u05ba\u05b7\u05b4\u05b8\u0589\u0589\u059c\u05a9\u0579\u05af\u05ad\u05c1\u05a4\u0591\u05bb\u0580\u05c0\u05cb\u05a4\u059f\u05cc\u0580\u0597\u05a6\u058c\u0592\u05c7\u05c0\u0592\u05aa\u05b3\u05d8\u05b3\u05c3\u0591\u05b4\u05a1", (byte)125, 69
                  );
                  encodedTable[7] = StringDecoder7.B(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u01fa\u01e7\u01e7\u0205\u01c9\u01e1\u01e5\u01de\u0205\u01d0\u01ff\u01f3\u01f4\u01d4\u0210\u01ce\u01e9\u0212\u01d5\u01f4\u01d3\u01e7\u0213\u01e6\u01fa\u01d8\u0215\u020b\u0212\u01ed\u0214\u0222\u01ef\u01ec\u01ed", (byte)125, 66
                  );
                  encodedTable[8] = StringDecoder7.B(
                     "\u01e6\u01cd\u01cf\u01cb\u01c4\u01c6\u01c7\u01fa\u01f7\u01f4\u01f8\u01c9\u01c9\u01dc\u01e9\u01b9\u01ef\u01ed\u0201\u01e4\u01d1\u01fd\u0208\u01ea\u01dd\u01e5\u01be\u01c7\u020e\u01fa\u01ec\u01fc\u01ef\u01fc\u0212\u01e2\u0214\u01cf\u01f1\u021a\u01ea\u01fb\u0216\u01e1", (byte)125, 66
                  );
                  encodedTable[9] = StringDecoder7.E(
                     "\u059f\u057d\u059d\u056b\u05a2\u0595\u058d\u0598\u05a5\u0572\u05bc\u059b\u058b\u05ad\u05b0\u0595\u0597\u05ac\u05b9\u05c6\u05b9\u05b1\u05be\u05c2\u059f\u05b4\u0587\u0584\u0599\u05c6\u05cd\u05ce\u059b\u05cb\u058b\u05cf\u0596\u05c6\u05a5\u0599\u0590\u05b1\u0597\u05a1", (byte)125, 69
                  );
                  encodedTable[10] = StringDecoder7.D(
                     "\u05a4\u057c\u0580\u05a6\u0589\u0576\u0575\u05a6\u05a5\u059b\u0590\u05a3\u0567\u058a\u0586\u05a7\u0586\u057e\u0585\u058a\u05aa\u05a7\u05bc\u058e\u0576\u0593\u058f\u057a\u059d\u0599\u05c2\u0590\u0580\u0583\u059e\u0581\u05a9\u05ba\u0581\u0585\u059b\u05b7\u05ab\u0594", (byte)125, 68
                  );
                  encodedTable[11] = StringDecoder7.B(
                     "\u01a8\u01c1\u01ca\u01ad\u01ac\u01c7\u01f6\u01c6\u01b8\u01b2\u01e6\u01db\u01d2\u01e9\u01eb\u01f1\u01d4\u01cb\u01dc\u01c5\u01dd\u01d3\u01d3\u01dc\u0208\u01cb\u0209\u01d7\u01db\u01e4\u01fc\u020a\u01ee\u01c5\u01f4\u020c\u01df\u01e9\u0202\u01d9\u0218\u01e6\u020a\u01e1", (byte)125, 66
                  );
                  encodedTable[12] = StringDecoder7.A(
                     "\u01e8\u01d0\u01eb\u01d1\u01ea\u01e7\u01aa\u01b2\u01b1\u01f9\u01f9\u01d0\u01f4\u01cf\u01d0\u01c9\u01fc\u01bd\u01c3\u01dc\u01e5\u01e7\u01f2\u01f3\u01ff\u01fa\u01ca\u01c6\u020e\u0200\u01f1\u01ea", (byte)125, 65
                  );
                  break;
               case 2:
                  encodedTable[0] = StringDecoder7.F(
                     "\u05ac\u056e\u0580\u057f\u05a3\u05aa\u05b7\u0576\u058d\u05b6\u057c\u057d\u05a9\u059c\u05b9\u05bf\u05b6\u05c0\u05b6\u058d\u057c\u0592\u05b6\u0599\u05a9\u0597\u05c2\u05ae\u059e\u05a7\u058f\u05c6", (byte)125, 70
                  );
                  break;
               case 4:
                  encodedTable[0] = StringDecoder7.F(
                     "\u0593\u058c\u05a5\u05a2\u0568\u058c\u05a2\u0572\u0597\u05a5\u0578\u057b\u05be\u059d\u0591\u0590\u058b\u05ab\u05a5\u05b5\u059d\u058f\u058c\u058d", (byte)125, 70
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves initTables unwrapped. Because this runs during
         // class initialization, it surfaces as ExceptionInInitializerError, and later uses of the
         // class get NoClassDefFoundError.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to an erased type variable lets a checked Throwable escape without being declared.
    * Returning RuntimeException lets callers write throw rethrow(x), so the compiler sees the path
    * end.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      // Each x >>> n | x << -n is a 32-bit rotate right by n mod 32, the same as
      // Integer.rotateRight(x, n). All values are set before the arrays below are sized from them.
      stripReplacementIndex = 0 >>> 9 | 0 << -9;
      stripReplacementMask = -1 >>> 83 | -1 << -83;
      // Long.reverse reverses the bit order of its argument, and the result is a key later passed
      // to a().
      stripReplacementKey = Long.reverse(2838078848392026329L);
      defaultReplaceAlt = 0 >>> 233 | 0 << -233;
      matchReplacementIndex = Integer.reverse(-2147483648);
      matchReplacementKey = Long.reverse(-8691136197676443431L);
      matchReplacementKeyMask = Long.reverse(-6917529027641081856L);
      sectionToAmpersandMarker = Integer.reverse(-452984832);
      sectionToAmpersandReplacement = -2147483639 >>> 126 | -2147483639 << -126;
      sectionToAmpersandFormatFlag = Integer.reverse(-2147483648);
      sectionToAmpersandHexFlag = 67108864 >>> 250 | 67108864 << -250;
      ampersandToSectionMarker = 637534208 >>> 120 | 637534208 << -120;
      tagReplacement = 334 >>> 129 | 334 << -129;
      ampersandToSectionFormatFlag = 1024 >>> 42 | 1024 << -42;
      ampersandToSectionHexFlag = Integer.reverse(-2147483648);
      formatsOnlyMarker = 19456 >>> 9 | 19456 << -9;
      formatsOnlyReplacement = 939524101 >>> 27 | 939524101 << -27;
      formatsOnlyFormatFlag = 8192 >>> 237 | 8192 << -237;
      formatsOnlyHexFlag = 0 >>> 250 | 0 << -250;
      hexOnlyMarker = Integer.reverse(1677721600);
      hexOnlyReplacement = 5344 >>> 101 | 5344 << -101;
      hexOnlyFormatFlag = 0 >>> 207 | 0 << -207;
      hexOnlyHexFlag = 512 >>> 105 | 512 << -105;
      bufferExtraCapacity = 2097152 >>> 80 | 2097152 << -80;
      groupIndex = 536870912 >>> 61 | 536870912 << -61;
      groupPrefixIndex = 16384 >>> 13 | 16384 << -13;
      groupPrefixKey = Long.reverse(-8691136197676443431L);
      groupPrefixKeyMask = Long.reverse(-6917529027641081856L);
      digitIndex0 = 0 >>> 55 | 0 << -55;
      groupSeparator1 = 668 >>> 226 | 668 << -226;
      digitIndex1 = Integer.reverse(-2147483648);
      groupSeparator2 = Integer.reverse(-452984832);
      digitIndex2 = Integer.reverse(1073741824);
      groupSeparator3 = Integer.reverse(-452984832);
      digitIndex3 = Integer.reverse(-1073741824);
      groupSeparator4 = -1493172224 >>> 24 | -1493172224 << -24;
      digitIndex4 = Integer.reverse(536870912);
      groupSeparator5 = Integer.reverse(-452984832);
      digitIndex5 = Integer.reverse(-1610612736);
      scanStart = Integer.reverse(0);
      scanEndMargin = 1073741824 >>> 222 | 1073741824 << -222;
      nextCharOffset = Integer.reverse(-2147483648);
      hexMarker = 573440 >>> 174 | 573440 << -174;
      hexMinLengthOffset = Integer.reverse(-536870912);
      hexDigitsStart = Integer.reverse(1073741824);
      hexDigitsEnd = 114688 >>> 206 | 114688 << -206;
      hexCharsIndex = 393216 >>> 177 | 393216 << -177;
      hexCharsKey = Long.reverse(-8691136197676443431L);
      hexCharsKeyMask = Long.reverse(-6917529027641081856L);
      notFound = Integer.reverse(-1);
      codeCharsIndex = 33554432 >>> 87 | 33554432 << -87;
      codeCharsKey = Long.reverse(-8691136197676443431L);
      codeCharsKeyMask = Long.reverse(-6917529027641081856L);
      codeCharsThreshold = -1 >>> 16 | -1 << -16;
      capitalizeStart = Integer.reverse(0);
      codeMinLength = 2097152 >>> 148 | 2097152 << -148;
      codeCharOffset = Integer.reverse(-2147483648);
      codeHexMarker = 35840 >>> 74 | 35840 << -74;
      capitalizeCodeCharsIndex = 163840 >>> 143 | 163840 << -143;
      capitalizeCodeCharsMask = Integer.reverse(-1);
      capitalizeCodeCharsKey = Long.reverse(2838078848392026329L);
      capitalizeCodeCharsThreshold = -1 >>> 223 | -1 << -223;
      codeUpperOffset = Integer.reverse(-2147483648);
      hexCodeEnd = Integer.reverse(-536870912);
      hexCodeMinLength = 64 >>> 38 | 64 << -38;
      hexCodeDigitsStart = 32 >>> 69 | 32 << -69;
      hexCodeCharsIndex = Integer.reverse(1610612736);
      hexCodeCharsKey = Long.reverse(2838078848392026329L);
      hexCodeNotFound = -1 >>> 203 | -1 << -203;
      cacheSize = 27262976 >>> 53 | 27262976 << -53;
      tableSize = Integer.reverse(-1342177280);
      separatorValue = Integer.reverse(-1006632960);
      markerValue = 318767104 >>> 151 | 318767104 << -151;
      colorPrefixValue = Integer.reverse(-452984832);
      encodedPrefixIndex = 224 >>> 37 | 224 << -37;
      encodedPrefixKey = Long.reverse(-8691136197676443431L);
      encodedPrefixKeyMask = Long.reverse(-6917529027641081856L);
      encodedSuffixIndex = 16777216 >>> 85 | 16777216 << -85;
      encodedSuffixKey = Long.reverse(2838078848392026329L);
      stripRegexIndex = Integer.reverse(-1879048192);
      stripRegexKey = Long.reverse(2838078848392026329L);
      altStripRegexIndex = Integer.reverse(1342177280);
      altStripRegexMask = -1 >>> 41 | -1 << -41;
      altStripRegexKey = Long.reverse(2838078848392026329L);
      colorCodeRegexIndex = 180224 >>> 110 | 180224 << -110;
      colorCodeRegexKey = Long.reverse(-8691136197676443431L);
      colorCodeRegexKeyMask = Long.reverse(-6917529027641081856L);
      formatCodeRegexIndex = Integer.reverse(805306368);
      formatCodeRegexKey = Long.reverse(2838078848392026329L);
      // Both arrays must exist before initTables writes encodedTable and before any link call
      // makes a() read decodedCache.
      decodedCache = new String[cacheSize];
      encodedTable = new String[tableSize];
      // initTables must run before the first link call below, because a() reads encodedTable
      // entries that it fills.
      initTables();
      // These three final chars take the low 16 bits of their int fields.
      separatorChar = (char)separatorValue;
      markerChar = (char)markerValue;
      colorPrefix = (char)colorPrefixValue;
      // This is the first link call, so it also makes bootstrapHandle resolve c and store that
      // handle in cell 1.
      encodedPrefix = linkEncodedPrefix(encodedPrefixIndex, encodedPrefixKey ^ encodedPrefixKeyMask);
      encodedSuffix = linkEncodedSuffix(encodedSuffixIndex, encodedSuffixKey);
      // Each Pattern.compile runs once. A decryption or regex syntax failure here makes class
      // initialization fail.
      stripPattern = Pattern.compile(
         linkStripRegex(stripRegexIndex, stripRegexKey)
      );
      altStripPattern = Pattern.compile(
         linkAltStripRegex(altStripRegexIndex & altStripRegexMask, altStripRegexKey)
      );
      colorCodePattern = Pattern.compile(
         linkColorCodeRegex(colorCodeRegexIndex, colorCodeRegexKey ^ colorCodeRegexKeyMask)
      );
      formatCodePattern = Pattern.compile(
         linkFormatCodeRegex(formatCodeRegexIndex, formatCodeRegexKey)
      );
   }

   // Each link method binds its call site once through the bootstrap c and then invokes it.
   private static String linkEncodedPrefix(int index, long key) {
      // Cell 0 belongs to this method only. A null cell means the site has not been linked yet.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            // If two threads link at once, both may run the bootstrap, but keep stores only the
            // first result and both use it.
            linked = CallSiteCache.keep(
               0,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            // A linking failure is cached, so every later call throws the same LinkageError
            // instead of retrying.
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long) String type. The String cast and the int and
         // long arguments match callSiteType, which the target was adapted to.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Any throwable from a(), including checked cipher exceptions, is rethrown as it is.
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the handle to c that every link method shares.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(
                     ValueMapper.class, "c", bootstrapType()
                  ),
               null
            );
         } catch (ReflectiveOperationException error) {
            // A reflective lookup failure is converted to a LinkageError so it can be cached and
            // replayed like the other link failures.
            linked = CallSiteCache.keep(
               1, null, CallSiteCache.failure(error)
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      // get either returns the cached handle or throws the cached error.
      return (MethodHandle)linked.get();
   }

   /**
    * This must stay equal to c's signature (Lookup, String, MethodType) returning Object, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{
         MethodHandles.Lookup.class, String.class, MethodType.class
      };
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * This is both the type each call site asks for and the exact type invokeExact uses. It must
    * match a(int, long) returning String.
    */
   private static MethodType callSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Uses cell 2 and runs once, to set encodedSuffix.
    */
   private static String linkEncodedSuffix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               2,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 3 and supplies the regex for stripPattern.
    */
   private static String linkStripRegex(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               3,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 4 and supplies the regex for altStripPattern.
    */
   private static String linkAltStripRegex(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               4,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 5 and supplies the regex for colorCodePattern.
    */
   private static String linkColorCodeRegex(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               5,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 6 and supplies the regex for formatCodePattern.
    */
   private static String linkFormatCodeRegex(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               6,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 7 and is called for each candidate hex digit in replaceMarkers.
    */
   private static String linkHexChars(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               7,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 8 and supplies the code-character string for the format branch of replaceMarkers.
    */
   private static String linkCodeChars(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               8,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 9 and is called on every non-empty removeMatches call.
    */
   private static String linkStripReplacement(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               9,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 10 and checks hex characters in capitalizeFirst.
    */
   private static String linkHexCodeChars(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               10,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 11 and supplies the code-character string for capitalizeFirst.
    */
   private static String linkCapitalizeCodeChars(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               11,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 12 and supplies the replacement for replaceMatches.
    */
   private static String linkMatchReplacement(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               12,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Uses cell 13 and is called once per match in rewriteGroups.
    */
   private static String linkGroupPrefix(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells
         .get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(
               13,
               CallSiteCache.site(
                  bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Holds each linked call site or the error raised while linking it.
   private static final class CallSiteCache {
      /**
       * Fourteen cells: index 1 holds the bootstrap handle and 0 and 2 to 13 each belong to one
       * link method. A new link method needs its own index and a larger array.
       */
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
      /**
       * Holds either the linked CallSite or MethodHandle, or null when linking failed.
       */
      final Object value;
      /**
       * When set, this error is thrown by get on every use in place of value.
       */
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet only writes into an empty cell, so the first stored entry wins. Returning
       * cells.get gives each caller that winning entry rather than its own.
       */
      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      /**
       * A cached failure is rethrown on every call, so a site that failed to link never runs.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }

         return this.value;
      }

      /**
       * arguments are (lookup, name, type), so arguments[2] is the requested MethodType that the
       * target must equal.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               // A non-CallSite result throws here and is wrapped below in BootstrapMethodError.
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               // A type mismatch throws here and is wrapped below in BootstrapMethodError as well.
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unchanged.
            throw error;
         } catch (Throwable thrown) {
            // BootstrapMethodError is a LinkageError, so the link methods' catch clauses cache it.
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is reused. Otherwise the exception type picks the
       * error: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
       * that exception. Types not named below become IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         }

         return error;
      }

      /**
       * Rethrows the throwable unwrapped through the same erased cast as rethrow, so checked
       * exceptions from a() reach the caller as they are.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
