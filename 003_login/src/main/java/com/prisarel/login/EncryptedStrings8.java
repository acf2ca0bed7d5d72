/*
 * Sends a fixed series of text lines to whoever runs the command. A player sender (AuthPlayer)
 * gets plain lines and title pairs through its session's Arguments. Any other sender gets each
 * line through Messages.send. Every line is stored encrypted. The static initializer sets numeric
 * operands, sizes both string tables and fills encodedStrings through initStrings. Each siteN
 * method links a call site once, with c as its bootstrap, and calls the call site's target with an
 * index and a key. The target, a, Base64-decodes and decrypts the entry for one index on first use
 * and caches the text in decryptedCache. CallSiteLinker keeps, in one write-once cell per method,
 * either the linked call site or the LinkageError that linking raised.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides execute from AbstractCommand. The constructor hands two decrypted strings, two flags
 * and a sized String array to the superclass constructor.
 */
public class EncryptedStrings8 extends AbstractCommand {

   /**
    * The int and long fields below are operands only. Class initialization gives each one its
    * value. Execute and the constructor then use the ints as table indices or array sizes, and
    * pass the longs, alone or XORed in pairs, as decryption keys.
    */
   private static int intConst01;
   private static int intConst02;
   private static int intConst03;
   private static long longConst01;
   private static long longConst02;
   private static long longConst03;
   private static int intConst04;
   private static long longConst04;
   private static int intConst05;
   private static long longConst05;
   private static int intConst06;
   private static int intConst07;
   private static int intConst08;
   /**
    * A slot holds null until a decrypts that index, and the decrypted text after that. Its length
    * is intConst09, which bounds every index a may be asked for.
    */
   private static String[] decryptedCache;
   private static long longConst06;
   private static long longConst07;
   private static int intConst09;
   private static long longConst08;
   private static long longConst09;
   private static int intConst10;
   private static int intConst11;
   private static long longConst10;
   private static long longConst11;
   private static long longConst12;
   private static long longConst13;
   /**
    * Base64 text for each index, filled once by initStrings during class initialization. A decodes
    * slot index, so the slot must be non-null for every index a is asked to decrypt.
    */
   private static String[] encodedStrings;
   private static long longConst14;
   private static long longConst15;
   private static int intConst12;
   private static long longConst16;
   private static int intConst13;
   private static long longConst50;
   private static long longConst17;
   private static int intConst14;
   private static int intConst15;
   private static int intConst16;
   private static long longConst18;
   private static long longConst19;
   private static int intConst17;
   private static long longConst20;
   private static long longConst21;
   private static long longConst22;
   private static long longConst23;
   private static long longConst24;
   private static int intConst18;
   private static long longConst25;
   private static long longConst26;
   private static int intConst19;
   private static long longConst27;
   private static int intConst20;
   private static int intConst21;
   private static int intConst22;
   private static long longConst28;
   private static int intConst23;
   private static long longConst29;
   private static int intConst24;
   private static int intConst25;
   private static int intConst26;
   private static long longConst30;
   private static int intConst27;
   private static int intConst28;
   private static long longConst31;
   private static long longConst32;
   private static int intConst29;
   private static int intConst30;
   private static long longConst33;
   private static long longConst34;
   private static int intConst31;
   private static int intConst32;
   private static long longConst35;
   private static long longConst36;
   private static long longConst37;
   private static int intConst33;
   private static long longConst38;
   private static int intConst34;
   private static long longConst39;
   private static int intConst35;
   private static long longConst40;
   private static int intConst36;
   private static int intConst37;
   private static long longConst41;
   private static long longConst42;
   private static long longConst43;
   private static int intConst38;
   private static int intConst39;
   private static long longConst44;
   private static int intConst40;
   private static int intConst41;
   private static int intConst42;
   private static long longConst45;
   private static int intConst43;
   private static long longConst46;
   private static long longConst47;
   /**
    * A field initializer runs in text order before the static block below. The constructor passes
    * this value to site27 as the table index.
    */
   private static int intConst44 = Integer.reverse(0);
   private static int intConst45;
   private static long longConst48;
   private static int intConst46;
   private static int intConst47;
   private static long longConst49;
   private static int intConst48;

   static {
      // The long operands are bit-mirrors of three literals, so fields built from the same literal
      // hold equal values. Checked against every call site in execute and the constructor, each
      // key is either a mirror of 1303573911391989129L alone, or a mirror of 3032956168302259593L
      // XORed with a mirror of 4035225266123964416L. Long.reverse distributes over XOR, so all the
      // XORed keys are one and the same value, and editing one literal changes the key for a whole
      // group of lines.
      longConst28 = Long.reverse(1303573911391989129L);
      // Integer.reverse mirrors the bit order. Integer.MIN_VALUE has only bit 31 set, so its
      // mirror has only bit 0 set, giving 1.
      intConst19 = Integer.reverse(Integer.MIN_VALUE);
      longConst21 = Long.reverse(3032956168302259593L);
      longConst14 = Long.reverse(4035225266123964416L);
      intConst12 = Integer.reverse(0);
      intConst03 = Integer.reverse(0);
      // The form (x >>> n | x << -n) rotates x right by n. With x equal to 0, any rotation gives
      // 0, and the trailing & ~0 keeps all bits, so it changes nothing.
      intConst05 = (0 >>> 45 | 0 << -45) & ~0;
      // Java uses only the low five bits of an int shift distance. A distance of 167 acts as 167 &
      // 31 = 7, and -167 acts as 25. Together the two shifts rotate 256 right by 7: bit 8 moves to
      // bit 1, and the left shift pushes it past bit 31, where it is lost.
      intConst27 = 256 >>> 167 | 256 << -167;
      // The expression ~158 + 1 is two's-complement negation, so it equals -158 and this is the
      // same rotate form. Rotating -1, which has all bits set, by any distance gives -1, so
      // intConst27 & intConst39 in execute is simply intConst27.
      intConst39 = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
      longConst09 = Long.reverse(1303573911391989129L);
      intConst31 = Integer.reverse(-1073741824);
      longConst29 = Long.reverse(3032956168302259593L);
      longConst04 = Long.reverse(4035225266123964416L);
      intConst32 = 8192 >>> 171 | 8192 << -171;
      longConst36 = Long.reverse(3032956168302259593L);
      longConst10 = Long.reverse(4035225266123964416L);
      intConst45 = Integer.reverse(-1610612736);
      longConst48 = Long.reverse(1303573911391989129L);
      // ~180 + 1 equals -180, so this is again a right rotation of the literal. The distance used
      // is 180 & 31 = 20.
      intConst17 = 6291456 >>> 180 | 6291456 << ~180 + 1;
      longConst23 = Long.reverse(3032956168302259593L);
      longConst06 = Long.reverse(4035225266123964416L);
      intConst10 = (114688 >>> 110 | 114688 << ~110 + 1) & ~0;
      longConst30 = Long.reverse(1303573911391989129L);
      intConst21 = (67108864 >>> 87 | 67108864 << -87) & ~0;
      longConst22 = Long.reverse(3032956168302259593L);
      longConst16 = Long.reverse(4035225266123964416L);
      intConst33 = Integer.reverse(-1879048192);
      // A rotation of -1 stays -1, so intConst47 has all bits set and intConst33 & intConst47 in
      // execute equals intConst33.
      intConst47 = -1 >>> 9 | -1 << -9;
      longConst07 = Long.reverse(1303573911391989129L);
      intConst16 = 1280 >>> 103 | 1280 << -103;
      longConst18 = Long.reverse(1303573911391989129L);
      intConst37 = Integer.reverse(-805306368);
      longConst20 = Long.reverse(3032956168302259593L);
      longConst35 = Long.reverse(4035225266123964416L);
      intConst02 = (12288 >>> 74 | 12288 << -74) & ~0;
      longConst12 = Long.reverse(3032956168302259593L);
      longConst05 = Long.reverse(4035225266123964416L);
      intConst30 = (3328 >>> 104 | 3328 << ~104 + 1) & ~0;
      longConst19 = Long.reverse(3032956168302259593L);
      longConst13 = Long.reverse(4035225266123964416L);
      intConst24 = 1879048192 >>> 91 | 1879048192 << ~91 + 1;
      longConst01 = Long.reverse(3032956168302259593L);
      longConst31 = Long.reverse(4035225266123964416L);
      intConst15 = Integer.reverse(-268435456);
      longConst17 = Long.reverse(3032956168302259593L);
      longConst47 = Long.reverse(4035225266123964416L);
      intConst36 = Integer.reverse(134217728);
      longConst27 = Long.reverse(3032956168302259593L);
      longConst41 = Long.reverse(4035225266123964416L);
      intConst23 = (272 >>> 228 | 272 << ~228 + 1) & ~0;
      longConst02 = Long.reverse(3032956168302259593L);
      longConst50 = Long.reverse(4035225266123964416L);
      intConst46 = Integer.reverse(1207959552);
      longConst46 = Long.reverse(3032956168302259593L);
      longConst37 = Long.reverse(4035225266123964416L);
      intConst34 = Integer.reverse(0);
      intConst26 = Integer.reverse(-939524096);
      // Reversing -1 leaves all bits set, so intConst26 & intConst41 in execute equals intConst26.
      intConst41 = Integer.reverse(-1);
      longConst49 = Long.reverse(1303573911391989129L);
      intConst29 = (0 >>> 154 | 0 << ~154 + 1) & ~0;
      intConst35 = Integer.reverse(671088640);
      longConst15 = Long.reverse(3032956168302259593L);
      longConst03 = Long.reverse(4035225266123964416L);
      intConst08 = Integer.reverse(0);
      intConst22 = (176160768 >>> 87 | 176160768 << -87) & ~0;
      longConst43 = Long.reverse(3032956168302259593L);
      longConst34 = Long.reverse(4035225266123964416L);
      intConst38 = Integer.reverse(0);
      intConst43 = -1073741822 >>> 125 | -1073741822 << -125;
      longConst24 = Long.reverse(3032956168302259593L);
      longConst40 = Long.reverse(4035225266123964416L);
      intConst14 = Integer.reverse(0);
      intConst07 = Integer.reverse(-402653184);
      longConst45 = Long.reverse(1303573911391989129L);
      intConst25 = Integer.reverse(0);
      intConst40 = Integer.reverse(402653184);
      longConst44 = Long.reverse(3032956168302259593L);
      longConst38 = Long.reverse(4035225266123964416L);
      intConst42 = (0 >>> 23 | 0 << ~23 + 1) & ~0;
      intConst04 = Integer.reverse(-1744830464);
      longConst39 = Long.reverse(3032956168302259593L);
      longConst42 = Long.reverse(4035225266123964416L);
      intConst13 = Integer.reverse(0);
      intConst20 = (425984 >>> 78 | 425984 << ~78 + 1) & ~0;
      longConst08 = Long.reverse(3032956168302259593L);
      longConst26 = Long.reverse(4035225266123964416L);
      intConst01 = (0 >>> 98 | 0 << -98) & ~0;
      intConst28 = Integer.reverse(-671088640);
      longConst33 = Long.reverse(1303573911391989129L);
      intConst48 = Integer.reverse(0);
      intConst06 = Integer.reverse(939524096);
      longConst32 = Long.reverse(3032956168302259593L);
      longConst25 = Long.reverse(4035225266123964416L);
      intConst18 = 0 >>> 238 | 0 << -238;
      intConst09 = -402653184 >>> 59 | -402653184 << ~59 + 1;
      intConst11 = 232 >>> 195 | 232 << ~195 + 1;
      // Both tables must exist before initStrings runs, because it stores into encodedStrings.
      // InitStrings writes slots 0 to 28, so the length given by intConst11 must be at least 29,
      // or the first fill throws ArrayIndexOutOfBoundsException.
      decryptedCache = new String[intConst09];
      encodedStrings = new String[intConst11];
      // This runs last, so every operand above is set before any entry is stored. A throwable
      // escaping here aborts class initialization: the JVM wraps it in ExceptionInInitializerError
      // unless it is an Error, and the class cannot be used afterwards.
      initStrings();
   }

   // Bootstrap for the string call sites; links them to the decrypting method a.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // The name argument does not choose the target. Every site links to the same static
         // method, found by a name built from a byte array and a descriptor that StringDecoder7
         // returns and that this class's loader parses. The handle is then adapted with asType to
         // the requested type, so its type equals the type that CallSiteLinker.site checks.
         return new MutableCallSite(lookup.findStatic(EncryptedStrings8.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04b8\u04da\u04dc\u04bc\u04e0\u04ff\u04f7\u050d\u04f9\u04c8\u0506\u04fc\u050a\u0504\u04cd\u04f2\u0514\u0513\u050b\u0511\u050b\u04e0",
               (byte) 73, 67), EncryptedStrings8.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // The site name and type go into the message, and they are the only use of name in this
         // method. CallSiteLinker.site wraps this RuntimeException in a BootstrapMethodError,
         // which the siteN methods catch as a LinkageError and cache.
         throw new RuntimeException(StringDecoder7.C("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0868\u083d\u083e\u0856\u085c\u085b\u085b\u0867\u085e\u04e4",
               (byte) 73, 67) + name + StringDecoder7.C("\u04ca", (byte) 73, 67)
               + type.toString(), e);
      }
   }

   // Decrypts the encoded string at the given index once and caches the result.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Two fixed terms are XORed into the caller's key, so equal keys always yield the same key
      // material. The key matters only on a cache miss: once the slot is filled, later calls get
      // the cached text whatever key they pass.
      long derivedKey = key ^ 0x1cL ^ 0x3a780cb2913ea694L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // A new cipher and key factory are created on each miss, so no cipher state is shared
            // between indices. A failure to obtain either one becomes an unchecked
            // RuntimeException, not one of the declared checked exceptions.
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (60 + 9), (byte) (78 + 5),
                  (byte) (8 + 39), 67, (byte) (65 + 1), (byte) (47 + 20), (byte) (35 + 12), (byte) (44 + 36),
                  (byte) (62 + 13), (byte) (23 + 44), (byte) (28 + 55), (byte) (12 + 41), (byte) (78 + 2),
                  (byte) (12 + 85), (byte) (25 + 75), (byte) (26 + 74), 105, (byte) (5 + 105), (byte) (40 + 63)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (4 + 65), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u051d\u04f2\u04f3\u050b\u0511\u0510\u0510\u051c\u0513",
                  (byte) 99, 65));
         }
         // Unpacks derivedKey big-endian into eight bytes. For position p, the left shift by 8p
         // drops the p higher bytes, and >>> 56 brings the next byte down. For
         // 0x0102030405060708L, position 1 shifts to 0x0203040506070800L and >>> 56 gives 0x02, so
         // keyBytes ends as 01 through 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (derivedKey >>> 56);
         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes,
         // which holds exactly eight. The IV is a fresh array of eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Decoding and decryption happen in one doFinal. If either throws, the slot stays null
         // and the exception reaches the caller, so a later call for that index tries again.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   @Override
   public void execute(CommandSender2 sender, String[] args) {
      // The sender's type chooses between two separate output paths. Both end with the same kind
      // of EXTENDED-only extra line before their final line.
      if (sender instanceof AuthPlayer) {
         // A session must exist for this player, because getArguments is called on the returned
         // session without a null check.
         Arguments arguments = loginMode.getSessionManager()
               .getSession((AuthPlayer) sender).getArguments();
         // Each siteN call returns one decrypted string, with the int as the table index and the
         // long as the key. The order of the send calls fixes the order in which the player sees
         // the lines.
         arguments.sendPlain(site0(intConst27 & intConst39, longConst09));
         arguments.sendPlain(site1(intConst31, longConst29 ^ longConst04));
         // SendTitle takes two decrypted strings, each from its own site method and therefore its
         // own call-site cell.
         arguments.sendTitle(site2(intConst32, longConst36 ^ longConst10), site3(intConst45, longConst48));
         arguments.sendTitle(site4(intConst17, longConst23 ^ longConst06), site5(intConst10, longConst30));
         arguments.sendPlain(site6(intConst21, longConst22 ^ longConst16));
         // IntConst47 has all bits set, so the index is intConst33, and the key is a single
         // mirrored literal with no XOR partner.
         arguments.sendPlain(site7(intConst33 & intConst47, longConst07));
         arguments.sendTitle(site8(intConst16, longConst18), site9(intConst37, longConst20 ^ longConst35));
         arguments.sendTitle(site10(intConst02, longConst12 ^ longConst05), site11(intConst30, longConst19 ^ longConst13));
         arguments.sendPlain(site12(intConst24, longConst01 ^ longConst31));
         // Only an EXTENDED server type adds this title pair. Any other type goes straight to the
         // last plain line.
         if (serverType == ServerType.EXTENDED) {
            arguments.sendTitle(site13(intConst15, longConst17 ^ longConst47), site14(intConst36, longConst27 ^ longConst41));
         }
         arguments.sendPlain(site15(intConst23, longConst02 ^ longConst50));
      } else {
         // Each message is sent with a new Object array whose length is an int operand from the
         // static block. Its elements are all null.
         Messages.send(sender, site16(intConst46, longConst46 ^ longConst37), new Object[intConst34]);
         // IntConst41 has all bits set, so the AND leaves the index at intConst26.
         Messages.send(sender, site17(intConst26 & intConst41, longConst49), new Object[intConst29]);
         Messages.send(sender, site18(intConst35, longConst15 ^ longConst03), new Object[intConst08]);
         Messages.send(sender, site19(intConst22, longConst43 ^ longConst34), new Object[intConst38]);
         Messages.send(sender, site20(intConst43, longConst24 ^ longConst40), new Object[intConst14]);
         Messages.send(sender, site21(intConst07, longConst45), new Object[intConst25]);
         Messages.send(sender, site22(intConst40, longConst44 ^ longConst38), new Object[intConst42]);
         Messages.send(sender, site23(intConst04, longConst39 ^ longConst42), new Object[intConst13]);
         Messages.send(sender, site24(intConst20, longConst08 ^ longConst26), new Object[intConst01]);
         // Only an EXTENDED server type sends this extra message. It sits second to last, matching
         // its position in the player path.
         if (serverType == ServerType.EXTENDED) {
            Messages.send(sender, site25(intConst28, longConst33), new Object[intConst48]);
         }
         // The final message for non-player senders. Its index and key follow the same pattern as
         // the lines above.
         Messages.send(sender, site26(intConst06, longConst32 ^ longConst25), new Object[intConst18]);
      }
   }

   // Fills the table of encoded strings that a decrypts on demand.
   private static void initStrings() {
      try {
         // LongConst11 is assigned here, not in the static block. The key below is this value
         // XORed with the same constant that a also mixes in.
         longConst11 = -7947094763493332908L;
         long key = longConst11 ^ 0x3a780cb2913ea694L;
         // Set up the same way as in a: a cipher named by a byte array, a key factory for
         // DESKeySpec keys, big-endian key bytes and decrypt mode with a zero IV. Any failure goes
         // to the catch at the end of the method.
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (39 + 30), 83,
               (byte) (19 + 28), (byte) (12 + 55), (byte) (14 + 52), (byte) (46 + 21), (byte) (2 + 45),
               (byte) (12 + 68), (byte) (23 + 52), (byte) (27 + 40), (byte) (39 + 44), (byte) (27 + 26),
               (byte) (47 + 33), (byte) (95 + 2), 100, (byte) (77 + 23), (byte) (81 + 24), (byte) (104 + 6),
               (byte) (8 + 95)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (46 + 22), 69, 83},
               StandardCharsets.UTF_8));
         // Same byte unpacking as in a: byte 0 is the top eight bits of key and byte 7 the lowest.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The loop visits sections 0 up to i - 1 in ascending order, and a later section would
         // overwrite slots that an earlier one wrote. A section with no matching case falls to
         // default and stores nothing.
         int i = 1;
         for (int section = 0; section < i; section++) {
            switch (section) {
               case 0:
                  // Each slot receives the string that a StringDecoder7 method returns for the
                  // literal and the two trailing arguments. A reads these strings later as Base64
                  // text.
                  encodedStrings[0] = StringDecoder7.A("\u0181\u0176\u0149\u0162\u016a\u015c\u0167\u015c\u0188\u0196\u0184\u015b",
                        (byte) 74, 65);
                  // Slots are filled in ascending order. Some literals repeat under another method
                  // or slot, as in slots 17, 22 and 28, which each produce their own entry.
                  encodedStrings[1] = StringDecoder7.F("\u0538\u0554\u057e\u0575\u057a\u0543\u057d\u0544\u057d\u0580\u0563\u0557\u0543\u055c\u055c\u0579\u0545\u055f\u055a\u0588\u0551\u056c\u0559\u055a",
                        (byte) 74, 70);
                  encodedStrings[2] = StringDecoder7.C("\u04fa\u04d6\u04e3\u050c\u04ce\u04cb\u04e8\u04fc\u0513\u04ec\u04cd\u04db",
                        (byte) 74, 67);
                  encodedStrings[3] = StringDecoder7.A("\u017d\u0163\u0180\u018f\u0160\u0165\u018e\u0182\u018c\u0160\u0169\u0173\u0157\u016f\u0166\u0197\u0173\u0166\u018a\u0199\u017e\u0194\u0175\u0173\u0172\u01a6\u0175\u0174\u01a3\u01a6\u0194\u0188",
                        (byte) 74, 65);
                  encodedStrings[4] = StringDecoder7.F("\u054c\u0577\u055a\u0572\u0574\u055b\u0556\u0563\u0575\u0584\u0544\u0585\u057f\u0578\u056b\u058f\u0588\u0571\u0582\u0583\u056a\u058b\u058b\u056b\u056a\u0571\u0550\u0566\u059c\u0558\u059d\u0586\u0592\u0571\u055e\u055f\u0591\u0592\u057d\u055f\u057d\u059c\u0595\u0581\u0578\u0597\u0597\u056c\u0569\u05ae\u0582\u0586\u05a8\u05b2\u0579\u057a",
                        (byte) 74, 70);
                  encodedStrings[5] = StringDecoder7.D("\u04f6\u04c7\u0508\u04eb\u04e8\u04f9\u04c4\u04ed\u04cf\u050e\u04ce\u0513\u0500\u04d4\u0511\u04f6\u04ee\u04cf\u0506\u04fc\u04f7\u0514\u04f7\u04fa\u04e0\u04fa\u051d\u0523\u0504\u04fd\u0527\u0527",
                        (byte) 74, 68);
                  encodedStrings[6] = StringDecoder7.A("\u0186\u0156\u0147\u014f\u0150\u0168\u0160\u0183\u014e\u0196\u014c\u0185\u0170\u0181\u0170\u0184\u016d\u017d\u0172\u0167\u019a\u0190\u015d\u0197\u019c\u019d\u017e\u0199\u015a\u0166\u0193\u0161\u01aa\u0165\u01af\u017c\u0188\u01a6\u01ac\u016d\u0189\u0188\u018e\u0193\u01ab\u01a8\u0191\u01a7\u0184\u01b9\u0187\u01b3\u01aa\u01aa\u01c2\u0194\u019b\u0191\u0182\u01a4\u01b5\u01a9\u01bc\u01bb",
                        (byte) 74, 65);
                  encodedStrings[7] = StringDecoder7.E("\u0569\u053a\u057b\u055e\u055b\u056c\u0537\u0560\u0542\u0581\u0542\u057d\u0573\u0557\u0555\u055c\u0541\u0560\u056e\u0550\u054b\u0573\u0561\u0573\u056b\u0555\u0595\u057a\u0594\u058e\u0593\u0575\u0572\u057f\u0561\u055d\u0576\u0578\u055c\u0561\u0567\u0591\u057b\u0560\u0574\u05a9\u0564\u0589\u058b\u0588\u05a6\u058d\u0573\u05a2\u0579\u057a",
                        (byte) 74, 69);
                  encodedStrings[8] = StringDecoder7.F("\u056d\u0549\u0556\u057f\u0541\u053e\u055b\u056f\u0586\u055f\u0540\u054e",
                        (byte) 74, 70);
                  encodedStrings[9] = StringDecoder7.E("\u0579\u057a\u053d\u056e\u057a\u0564\u0563\u0550\u0577\u0589\u0578\u056b\u0543\u055a\u0576\u055c\u055a\u0581\u0551\u056f\u0566\u0586\u0560\u0585\u0589\u0556\u0571\u0573\u059a\u0555\u0575\u056b\u055d\u058e\u0557\u0590\u057b\u058d\u0591\u0578\u0566\u057b\u0564\u056e",
                        (byte) 74, 69);
                  encodedStrings[10] = StringDecoder7.F("\u053d\u056b\u0574\u0553\u057e\u0577\u055e\u0557\u0550\u055f\u0558\u0581\u0583\u0589\u0584\u0559\u0560\u0586\u0572\u0560\u0581\u0564\u0547\u0580\u0589\u054a\u0592\u0590\u055a\u0568\u057e\u057a\u0589\u059b\u0570\u0574\u057b\u0591\u0595\u05a2\u0572\u05a8\u05a2\u0573\u0586\u055e\u058b\u0576\u0569\u05ae\u05ad\u057d\u0580\u0581\u058c\u0572\u058d\u058a\u058d\u05b7\u0583\u0576\u0578\u0599\u0596\u05a0\u059a\u05a2\u05b9\u05a5\u05b0\u05a0\u05bb\u0588\u0584\u058e",
                        (byte) 74, 70);
                  encodedStrings[11] = StringDecoder7.A("\u0176\u0147\u0188\u016b\u0168\u0179\u0144\u016d\u014f\u018e\u014f\u0155\u0191\u0190\u0198\u0199\u0195\u0193\u0173\u0191\u018b\u0180\u0197\u0175\u017a\u01a4\u017b\u0186\u015a\u015f\u0177\u019a\u01a8\u016b\u01a2\u0189\u0162\u0183\u01b1\u016c\u01a2\u01ae\u01ac\u017b",
                        (byte) 74, 65);
                  encodedStrings[12] = StringDecoder7.B("\u0165\u0155\u016b\u017b\u0147\u014f\u017f\u0194\u0153\u0162\u0152\u016b\u0174\u0196\u018d\u0194\u0175\u015c\u015b\u016d\u016a\u019c\u015f\u0162\u019f\u0174\u0197\u0177\u01a2\u0166\u01ab\u019c\u01aa\u0195\u019a\u01a9\u019e\u0168\u0171\u0165\u01aa\u018b\u01a1\u01a9\u0194\u0187\u01ab\u0172\u01a6\u018b\u0187\u01af\u0199\u01b9\u01bf\u0194\u01a5\u017b\u01c6\u01a5\u01b8\u0188\u01ba\u01be",
                        (byte) 74, 66);
                  encodedStrings[13] = StringDecoder7.D("\u04f6\u04c7\u0508\u04eb\u04e8\u04f9\u04c4\u04ed\u04cf\u050e\u04ce\u0513\u0500\u04d4\u0511\u04f6\u04ee\u04cf\u0506\u04fc\u04f7\u0517\u0517\u04db\u0522\u04fb\u04ef\u0512\u051a\u0518\u0526\u0501\u0523\u0504\u04fa\u0518\u0522\u04ee\u04ea\u051f\u0528\u04ec\u0512\u04fb",
                        (byte) 74, 68);
                  encodedStrings[14] = StringDecoder7.E("\u0536\u0560\u0574\u0534\u056f\u0559\u0577\u053d\u0583\u0543\u0568\u0575\u057b\u0568\u0560\u0569\u0562\u0582\u0579\u058d\u0572\u055e\u0563\u058f\u0565\u0554\u056c\u0557\u0564\u0586\u055c\u057c\u055f\u0593\u057a\u059c\u0597\u0573\u055d\u055f\u0593\u0599\u0584\u0584\u0566\u0578\u0597\u0579\u05a1\u0582\u059f\u056c\u05a6\u057c\u0579\u057a",
                        (byte) 74, 69);
                  encodedStrings[15] = StringDecoder7.E("\u055f\u057a\u053b\u0550\u055d\u0581\u0577\u0538\u0566\u0560\u0572\u057b\u0565\u0583\u0565\u0563\u054e\u0565\u0592\u0569\u055e\u058b\u0593\u054f\u0560\u0588\u0562\u0582\u0591\u0566\u055b\u057f\u057b\u058f\u056e\u058e\u057c\u0582\u058d\u058e\u0571\u05a5\u057f\u0560\u059e\u0597\u0597\u0589\u0579\u0587\u0589\u05a1\u058f\u05b2\u0579\u057a",
                        (byte) 74, 69);
                  encodedStrings[16] = StringDecoder7.A("\u0176\u0147\u0188\u016b\u0168\u0179\u0144\u016d\u014f\u018e\u014e\u0193\u0180\u0154\u0191\u0176\u016e\u014f\u0186\u017c\u0177\u019c\u019e\u0176\u016d\u0174\u0195\u017c\u0173\u01a3\u0188\u018c\u017e\u01aa\u0197\u01a6\u01ad\u01a5\u0170\u01a0\u017d\u01b6\u01b0\u017b",
                        (byte) 74, 65);
                  encodedStrings[17] = StringDecoder7.A("\u017a\u0156\u0163\u018c\u014e\u014b\u0168\u017c\u0193\u016c\u014d\u015b",
                        (byte) 74, 65);
                  encodedStrings[18] = StringDecoder7.E("\u056d\u0549\u0556\u057f\u0541\u053e\u055b\u056f\u0586\u055f\u0540\u054e",
                        (byte) 74, 69);
                  encodedStrings[19] = StringDecoder7.D("\u04fd\u04e3\u0500\u050f\u04e0\u04e5\u050e\u0502\u050c\u04e0\u04e9\u04f3\u04d7\u04ef\u04e6\u0517\u04f3\u04e6\u050a\u0519\u04fe\u0514\u04f5\u04f3\u04f2\u0526\u04f5\u04f4\u0523\u0526\u0514\u0508",
                        (byte) 74, 68);
                  encodedStrings[20] = StringDecoder7.F("\u054c\u0577\u055a\u0572\u0574\u055b\u0556\u0563\u0575\u0584\u0544\u0585\u057f\u0578\u056b\u058f\u0588\u0571\u0582\u0583\u056a\u058b\u058b\u056b\u056a\u0571\u0550\u0566\u059c\u0558\u059d\u0586\u0592\u0571\u055e\u055f\u0591\u0592\u057d\u055f\u057d\u059c\u0595\u0581\u0578\u0597\u0597\u056c\u0569\u05ae\u0582\u0586\u05a8\u05b2\u0579\u057a",
                        (byte) 74, 70);
                  encodedStrings[21] = StringDecoder7.B("\u0186\u0156\u0147\u014f\u0150\u0168\u0160\u0183\u014e\u0196\u014c\u0185\u0170\u0181\u0170\u0184\u016d\u017d\u0172\u0167\u019a\u0190\u015d\u0197\u019c\u019d\u017e\u0199\u015a\u0166\u0193\u0161\u01aa\u0165\u01af\u017c\u0188\u01a6\u01ac\u016d\u0189\u0188\u018e\u0193\u01ab\u01a8\u0191\u01a7\u0184\u01b9\u0187\u01b3\u01aa\u01aa\u01c2\u0194\u019b\u0191\u0182\u01a4\u01b5\u01a9\u01bc\u01bb",
                        (byte) 74, 66);
                  encodedStrings[22] = StringDecoder7.A("\u017a\u0156\u0163\u018c\u014e\u014b\u0168\u017c\u0193\u016c\u014d\u015b",
                        (byte) 74, 65);
                  encodedStrings[23] = StringDecoder7.B("\u0186\u0187\u014a\u017b\u0187\u0171\u0170\u015d\u0184\u0196\u0185\u0178\u0150\u0167\u0183\u0169\u0167\u018e\u015e\u017c\u0173\u0193\u016d\u0192\u0196\u0163\u017e\u0180\u01a7\u0162\u0182\u0178\u016a\u019b\u0164\u019d\u0188\u019a\u019e\u0185\u0173\u0188\u0171\u017b",
                        (byte) 74, 66);
                  encodedStrings[24] = StringDecoder7.E("\u053d\u056b\u0574\u0553\u057e\u0577\u055e\u0557\u0550\u055f\u0558\u0581\u0583\u0589\u0584\u0559\u0560\u0586\u0572\u0560\u0581\u0564\u0547\u0580\u0589\u054a\u0592\u0590\u055a\u0568\u057e\u057a\u0589\u059b\u0570\u0574\u057b\u0591\u0595\u05a2\u0572\u05a8\u05a2\u0573\u0586\u055e\u058b\u0576\u0569\u05ae\u05ad\u057d\u0580\u0581\u058c\u0572\u058d\u058a\u058d\u05b7\u0583\u0576\u0578\u0599\u0596\u05a0\u059a\u05a2\u05b9\u05a5\u05b0\u05a0\u05bb\u0588\u0584\u058e",
                        (byte) 74, 69);
                  encodedStrings[25] = StringDecoder7.D("\u04e5\u04d5\u04eb\u04fb\u04c7\u04cf\u04ff\u0514\u04d3\u04e2\u04d2\u04eb\u04f4\u0516\u050d\u0514\u04f5\u04dc\u04db\u04ed\u04ea\u051c\u04df\u04e2\u051f\u04f4\u0517\u04f7\u0522\u04e6\u052b\u051c\u052a\u0515\u051a\u0529\u051e\u04e8\u04f1\u04e5\u052a\u050b\u0521\u0529\u0514\u0507\u052b\u04f2\u0526\u050b\u0507\u052f\u0519\u0539\u053f\u0514\u0525\u04fb\u0546\u0525\u0538\u0508\u053a\u053e",
                        (byte) 74, 68);
                  encodedStrings[26] = StringDecoder7.A("\u0143\u016d\u0181\u0141\u017c\u0166\u0184\u014a\u0190\u0150\u0175\u0182\u0188\u0175\u016d\u0176\u016f\u018f\u0186\u019a\u017f\u016b\u0170\u019c\u0172\u0161\u0179\u0164\u0171\u0193\u0169\u0189\u016c\u01a0\u0187\u01a9\u01a4\u0180\u016a\u016c\u01a0\u01a6\u0191\u0191\u0173\u0185\u01a4\u0186\u01ae\u018f\u01ac\u0179\u01b3\u0189\u0186\u0187",
                        (byte) 74, 65);
                  encodedStrings[27] = StringDecoder7.B("\u016c\u0187\u0148\u015d\u016a\u018e\u0184\u0145\u0173\u016d\u017f\u0188\u0172\u0190\u0172\u0170\u015b\u0172\u019f\u0176\u016b\u0198\u01a0\u015c\u016d\u0195\u016f\u018f\u019e\u0173\u0168\u018c\u0188\u019c\u017b\u019b\u0189\u018f\u019a\u019b\u017e\u01b2\u018c\u016d\u01ab\u01a4\u01a4\u0196\u0186\u0194\u0196\u01ae\u019c\u01bf\u0186\u0187",
                        (byte) 74, 66);
                  encodedStrings[28] = StringDecoder7.B("\u017a\u0156\u0163\u018c\u014e\u014b\u0168\u017c\u0193\u016c\u014d\u015b",
                        (byte) 74, 66);
                  // Section 0 fills all 29 slots, 0 through 28. These are the slots the site
                  // methods and the constructor may ask a for.
                  break;
               case 1:
                  // Same slot layout as section 0, but different literals for every slot. It is
                  // reached only when the loop bound admits section 1.
                  encodedStrings[0] = StringDecoder7.C("\u04da\u04e6\u04ca\u050f\u04dc\u04df\u04f2\u0513\u04cc\u04e4\u04e7\u04cf\u0508\u04d6\u04ed\u0519\u04fc\u04ec\u04dc\u04de\u04fe\u04e9\u04e6\u04e7",
                        (byte) 74, 67);
                  encodedStrings[1] = StringDecoder7.B("\u0145\u0161\u018b\u0182\u0187\u0150\u018a\u0151\u018a\u018d\u016e\u0192\u0154\u0170\u0170\u0167\u0168\u0185\u019e\u0192\u017e\u018f\u0166\u0167",
                        (byte) 74, 66);
                  encodedStrings[2] = StringDecoder7.F("\u057a\u0553\u054d\u055f\u0561\u0565\u0580\u0556\u055a\u0572\u0551\u054e",
                        (byte) 74, 70);
                  encodedStrings[3] = StringDecoder7.F("\u0570\u0556\u0573\u0582\u0553\u0558\u0581\u0575\u057f\u0553\u055c\u0566\u054a\u0562\u0559\u058a\u0566\u0559\u057d\u058c\u0571\u058d\u054f\u054c\u0585\u0550\u0584\u0559\u057b\u0578\u059a\u0571",
                        (byte) 74, 70);
                  encodedStrings[4] = StringDecoder7.D("\u04d9\u0504\u04e7\u04ff\u0501\u04e8\u04e3\u04f0\u0502\u0511\u04d1\u0512\u050c\u0505\u04f8\u051c\u0515\u04fe\u050f\u0510\u04f7\u0518\u0518\u04f8\u04f7\u04fe\u04dd\u04f3\u0529\u04e5\u052a\u0513\u051f\u04fe\u04eb\u04ec\u051e\u051f\u050a\u04ec\u050a\u0529\u0521\u0503\u0527\u052e\u0507\u0524\u0516\u0526\u0531\u050f\u0516\u052f\u0506\u0507",
                        (byte) 74, 68);
                  encodedStrings[5] = StringDecoder7.C("\u04f6\u04c7\u0508\u04eb\u04e8\u04f9\u04c4\u04ed\u04cf\u050e\u04ce\u0513\u0500\u04d4\u0511\u04f6\u04ee\u04cf\u0506\u04fc\u04f7\u0512\u0512\u04ec\u051a\u051c\u04f3\u04f3\u0500\u04f4\u04f7\u04fc\u0524\u04fc\u0501\u050f\u04ee\u04e3\u04fd\u0511\u0526\u04f2\u04ed\u04fb",
                        (byte) 74, 67);
                  encodedStrings[6] = StringDecoder7.E("\u0579\u0549\u053a\u0542\u0543\u055b\u0553\u0576\u0541\u0589\u053f\u0578\u0563\u0574\u0563\u0577\u0560\u0570\u0565\u055a\u058d\u0583\u0550\u058a\u058f\u0590\u0571\u058c\u054d\u0559\u0586\u0554\u059d\u0558\u05a2\u056f\u057b\u0599\u059f\u0560\u057c\u057b\u0581\u0586\u059e\u059b\u0584\u059a\u0577\u05ac\u057a\u05a6\u059d\u0595\u0592\u0571\u058c\u0594\u0582\u05b8\u058c\u0592\u058e\u0588\u05ab\u0589\u059e\u05ba\u0581\u0591\u0593\u05c1\u059e\u059f\u05a5\u058e",
                        (byte) 74, 69);
                  encodedStrings[7] = StringDecoder7.E("\u0569\u053a\u057b\u055e\u055b\u056c\u0537\u0560\u0542\u0581\u0542\u057d\u0573\u0557\u0555\u055c\u0541\u0560\u056e\u0550\u054b\u0573\u0561\u0573\u056b\u0555\u0595\u057a\u0594\u058e\u0593\u0575\u0572\u057f\u0561\u055d\u0576\u0578\u055c\u0561\u0567\u0591\u0579\u0592\u056b\u056a\u055f\u0597\u05b0\u05b0\u05a6\u05aa\u05a7\u058c\u0579\u057a",
                        (byte) 74, 69);
                  encodedStrings[8] = StringDecoder7.C("\u04c4\u0507\u04dd\u04fd\u04c9\u0512\u04ea\u0511\u04f4\u04ee\u050c\u04db",
                        (byte) 74, 67);
                  encodedStrings[9] = StringDecoder7.D("\u0506\u0507\u04ca\u04fb\u0507\u04f1\u04f0\u04dd\u0504\u0516\u0505\u04f8\u04d0\u04e7\u0503\u04e9\u04e7\u050e\u04de\u04fc\u04f3\u0513\u04ed\u0512\u0516\u04e3\u04fe\u0500\u0527\u04e2\u0502\u04f8\u052c\u04fb\u04e8\u04e7\u04f8\u04f1\u04ef\u04fb\u050c\u04eb\u0516\u04f5\u0532\u052a\u04f6\u0537\u053d\u0515\u04fa\u04f1\u04f8\u052f\u0506\u0507",
                        (byte) 74, 68);
                  encodedStrings[10] = StringDecoder7.B("\u014a\u0178\u0181\u0160\u018b\u0184\u016b\u0164\u015d\u016c\u0165\u018e\u0190\u0196\u0191\u0166\u016d\u0193\u017f\u016d\u018e\u0171\u0154\u018d\u0196\u0157\u019f\u019d\u0167\u0175\u018b\u0187\u0196\u01a8\u017d\u0181\u0188\u019e\u01a2\u01af\u017f\u01b5\u01af\u0180\u0193\u016b\u0198\u0183\u0176\u01bb\u01ba\u018a\u018d\u018e\u0199\u017f\u019a\u0197\u019a\u01c4\u0190\u0183\u0185\u01a6\u019d\u0195\u01ab\u01bd\u01ba\u018b\u01ab\u0185\u01b2\u0190\u01a2\u0189\u01b3\u01ca\u01b6\u01b7\u0193\u01ce\u01b3\u019f\u01bb\u01cf\u01a6\u01a7",
                        (byte) 74, 66);
                  encodedStrings[11] = StringDecoder7.B("\u0176\u0147\u0188\u016b\u0168\u0179\u0144\u016d\u014f\u018e\u014f\u0155\u0191\u0190\u0198\u0199\u0195\u0193\u0173\u0191\u018b\u0180\u0197\u0175\u017a\u01a4\u017b\u0186\u015a\u015f\u0177\u019a\u0168\u0178\u019a\u019f\u019c\u01a3\u016d\u01b1\u0183\u016d\u018f\u0169\u01ac\u01a7\u0197\u01b9\u0198\u0179\u0199\u018d\u0193\u0199\u0186\u0187",
                        (byte) 74, 66);
                  encodedStrings[12] = StringDecoder7.F("\u0558\u0548\u055e\u056e\u053a\u0542\u0572\u0587\u0546\u0555\u0545\u055e\u0567\u0589\u0580\u0587\u0568\u054f\u054e\u0560\u055d\u058f\u0552\u0555\u0592\u0567\u058a\u056a\u0595\u0559\u059e\u058f\u059d\u0588\u058d\u059c\u0591\u055b\u0564\u0558\u059d\u057e\u0594\u059c\u0587\u057a\u059e\u0565\u0599\u057e\u057a\u05a2\u058c\u05a9\u0567\u0584\u0583\u0593\u05b8\u0570\u0595\u057c\u0589\u05b6",
                        (byte) 74, 70);
                  encodedStrings[13] = StringDecoder7.B("\u0176\u0147\u0188\u016b\u0168\u0179\u0144\u016d\u014f\u018e\u014e\u0193\u0180\u0154\u0191\u0176\u016e\u014f\u0186\u017c\u0177\u0197\u0197\u015b\u01a2\u017b\u016f\u0192\u019a\u0198\u01a6\u0181\u016c\u01a6\u018e\u0168\u018c\u019f\u016c\u019c\u018c\u0182\u01a9\u01aa\u0195\u0170\u01aa\u01ab\u0179\u0189\u0196\u0176\u0178\u01bf\u0186\u0187",
                        (byte) 74, 66);
                  encodedStrings[14] = StringDecoder7.B("\u0143\u016d\u0181\u0141\u017c\u0166\u0184\u014a\u0190\u0150\u0175\u0182\u0188\u0175\u016d\u0176\u016f\u018f\u0186\u019a\u017f\u016b\u0170\u019c\u0172\u0161\u0179\u0164\u0171\u0193\u0169\u0189\u016c\u01a0\u0187\u01a9\u01a4\u0180\u016a\u016c\u01a0\u01a6\u0191\u01b1\u01ad\u01b1\u0179\u01ab\u0189\u0193\u0177\u01b6\u01be\u01af\u0186\u0187",
                        (byte) 74, 66);
                  encodedStrings[15] = StringDecoder7.C("\u04ec\u0507\u04c8\u04dd\u04ea\u050e\u0504\u04c5\u04f3\u04ed\u04ff\u0508\u04f2\u0510\u04f2\u04f0\u04db\u04f2\u051f\u04f6\u04eb\u0518\u0520\u04dc\u04ed\u0515\u04ef\u050f\u051e\u04f3\u04e8\u050c\u0508\u051c\u04fb\u051b\u0509\u050f\u051a\u051b\u04fe\u0532\u050b\u0523\u04ea\u04f4\u04f5\u0510\u051c\u053b\u04f6\u0529\u0530\u0509\u0506\u0507",
                        (byte) 74, 67);
                  encodedStrings[16] = StringDecoder7.C("\u04f6\u04c7\u0508\u04eb\u04e8\u04f9\u04c4\u04ed\u04cf\u050e\u04ce\u0513\u0500\u04d4\u0511\u04f6\u04ee\u04cf\u0506\u04fc\u04f7\u051c\u051e\u04f6\u04ed\u04f4\u0515\u04fc\u04f3\u0523\u0508\u050c\u04f6\u04e8\u0522\u0510\u0525\u050f\u04ef\u0533\u0513\u04f5\u050a\u04fb",
                        (byte) 74, 67);
                  encodedStrings[17] = StringDecoder7.E("\u0559\u054a\u0555\u0542\u0571\u0540\u0553\u0551\u0551\u0566\u057f\u054e",
                        (byte) 74, 69);
                  encodedStrings[18] = StringDecoder7.E("\u0580\u053c\u053d\u055a\u0557\u0556\u0561\u055d\u057f\u0559\u057f\u054e",
                        (byte) 74, 69);
                  encodedStrings[19] = StringDecoder7.B("\u017d\u0163\u0180\u018f\u0160\u0165\u018e\u0182\u018c\u0160\u0169\u0173\u0157\u016f\u0166\u0197\u0173\u0166\u018a\u0199\u017e\u0196\u0182\u018c\u0175\u01a2\u0198\u019b\u0183\u0172\u0161\u019a",
                        (byte) 74, 66);
                  encodedStrings[20] = StringDecoder7.E("\u054c\u0577\u055a\u0572\u0574\u055b\u0556\u0563\u0575\u0584\u0544\u0585\u057f\u0578\u056b\u058f\u0588\u0571\u0582\u0583\u056a\u058b\u058b\u056b\u056a\u0571\u0550\u0566\u059c\u0558\u059d\u0586\u0592\u0571\u055e\u055f\u0591\u0592\u057d\u055f\u057d\u059c\u0595\u0588\u0565\u0576\u057d\u05a0\u05ac\u05b1\u057e\u059c\u05a7\u05a2\u0579\u057a",
                        (byte) 74, 69);
                  encodedStrings[21] = StringDecoder7.E("\u0579\u0549\u053a\u0542\u0543\u055b\u0553\u0576\u0541\u0589\u053f\u0578\u0563\u0574\u0563\u0577\u0560\u0570\u0565\u055a\u058d\u0583\u0550\u058a\u058f\u0590\u0571\u058c\u054d\u0559\u0586\u0554\u059d\u0558\u05a2\u056f\u057b\u0599\u059f\u0560\u057c\u057b\u0581\u0586\u059e\u059b\u0584\u059a\u0577\u05ac\u057a\u05a6\u059d\u05a1\u056c\u05a3\u0580\u05a1\u0588\u0595\u05a6\u0596\u05b3\u05b7\u05ad\u059a\u0596\u057f\u05bf\u05bd\u0583\u05b5\u057e\u0586\u0599\u058e",
                        (byte) 74, 69);
                  encodedStrings[22] = StringDecoder7.C("\u04c8\u04fe\u04fc\u04e6\u04dc\u04e2\u04fa\u04e2\u04fd\u0510\u04e6\u04db",
                        (byte) 74, 67);
                  encodedStrings[23] = StringDecoder7.D("\u0506\u0507\u04ca\u04fb\u0507\u04f1\u04f0\u04dd\u0504\u0516\u0505\u04f8\u04d0\u04e7\u0503\u04e9\u04e7\u050e\u04de\u04fc\u04f3\u0513\u04ed\u0512\u0516\u04e3\u04fe\u0500\u0527\u04e2\u0502\u04f8\u0520\u04e3\u04fd\u052a\u04e6\u0504\u0500\u04fc\u0524\u0525\u04ec\u04f1\u0515\u0527\u0503\u052c\u052e\u052a\u0514\u04fc\u0509\u053f\u0506\u0507",
                        (byte) 74, 68);
                  encodedStrings[24] = StringDecoder7.B("\u014a\u0178\u0181\u0160\u018b\u0184\u016b\u0164\u015d\u016c\u0165\u018e\u0190\u0196\u0191\u0166\u016d\u0193\u017f\u016d\u018e\u0171\u0154\u018d\u0196\u0157\u019f\u019d\u0167\u0175\u018b\u0187\u0196\u01a8\u017d\u0181\u0188\u019e\u01a2\u01af\u017f\u01b5\u01af\u0180\u0193\u016b\u0198\u0183\u0176\u01bb\u01ba\u018a\u018d\u018e\u0199\u017f\u019a\u0197\u019a\u01c4\u0190\u0183\u0185\u01a6\u018b\u01c1\u0184\u0185\u01c7\u01bb\u01a9\u01cf\u01d3\u01b6\u01ae\u01d6\u0198\u01d7\u01cf\u01d2\u01aa\u01d5\u01ab\u01b2\u01da\u01df\u01a6\u01a7",
                        (byte) 74, 66);
                  encodedStrings[25] = StringDecoder7.F("\u0558\u0548\u055e\u056e\u053a\u0542\u0572\u0587\u0546\u0555\u0545\u055e\u0567\u0589\u0580\u0587\u0568\u054f\u054e\u0560\u055d\u058f\u0552\u0555\u0592\u0567\u058a\u056a\u0595\u0559\u059e\u058f\u059d\u0588\u058d\u059c\u0591\u055b\u0564\u0558\u059d\u057e\u0594\u059c\u0587\u057a\u059e\u0565\u0599\u057e\u057a\u05a2\u058c\u05a7\u058e\u0584\u058d\u05a8\u058c\u05a3\u058a\u05b5\u05ad\u058a",
                        (byte) 74, 70);
                  encodedStrings[26] = StringDecoder7.D("\u04c3\u04ed\u0501\u04c1\u04fc\u04e6\u0504\u04ca\u0510\u04d0\u04f5\u0502\u0508\u04f5\u04ed\u04f6\u04ef\u050f\u0506\u051a\u04ff\u04eb\u04f0\u051c\u04f2\u04e1\u04f9\u04e4\u04f1\u0513\u04e9\u0509\u04ec\u0520\u0507\u0529\u0524\u0500\u04ea\u04ec\u0520\u0526\u050f\u0517\u0529\u0518\u0516\u051a\u0512\u052e\u0533\u0509\u052b\u052f\u0506\u0507",
                        (byte) 74, 68);
                  encodedStrings[27] = StringDecoder7.D("\u04ec\u0507\u04c8\u04dd\u04ea\u050e\u0504\u04c5\u04f3\u04ed\u04ff\u0508\u04f2\u0510\u04f2\u04f0\u04db\u04f2\u051f\u04f6\u04eb\u0518\u0520\u04dc\u04ed\u0515\u04ef\u050f\u051e\u04f3\u04e8\u050c\u0508\u051c\u04fb\u051b\u0509\u050f\u051a\u051b\u04fe\u0532\u050d\u0538\u04f6\u0506\u0522\u0536\u052a\u0539\u050f\u0510\u0513\u0519\u0506\u0507",
                        (byte) 74, 68);
                  encodedStrings[28] = StringDecoder7.D("\u0504\u04d5\u0503\u0506\u04ee\u04fb\u04e5\u0501\u04ec\u04f3\u04e2\u04db",
                        (byte) 74, 68);
                  break;
               case 2:
                  // Replaces slot 0 alone and leaves the other slots as earlier sections set them.
                  encodedStrings[0] = StringDecoder7.D("\u04fa\u04e6\u04c9\u04e3\u04f8\u04ea\u04c9\u0510\u0505\u04e0\u0504\u04f7\u04ce\u0519\u04f3\u0505\u04fa\u04ee\u04f1\u04eb\u04f6\u051f\u04e6\u04e7",
                        (byte) 74, 68);
                  break;
               case 4:
                  // Also touches slot 0 only. Section 3 has no case and stores nothing.
                  encodedStrings[0] = StringDecoder7.B("\u0181\u0183\u0156\u0159\u0162\u0143\u0192\u017f\u014b\u0194\u0176\u0197\u0152\u0190\u0153\u0163\u017d\u016d\u019c\u0190\u016f\u0169\u0166\u0167",
                        (byte) 74, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked or not, leaves unchanged through rethrow, so the static
         // initializer receives the original exception, not a wrapper.
         throw rethrow(thrown);
      }
   }

   public EncryptedStrings8(PluginContext context) {
      // The superclass receives two decrypted strings, two flags that are true when their int
      // operand is non-zero, and a String array of length intConst05 whose elements are null.
      // Site27 and site28 use cells 28 and 29, so the first construction links them apart from
      // execute's sites.
      super(context, site27(intConst44, longConst28), site28(intConst19, longConst21 ^ longConst14), intConst12 != 0,
            intConst03 != 0, new String[intConst05]);
   }

   /**
    * Throws the argument unchanged. The cast to T is unchecked and erased, and T is inferred as
    * RuntimeException at the call, so a checked exception passes without a throws clause. The
    * RuntimeException return type only lets callers write throw rethrow(x), so the compiler treats
    * the path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String site0(int index, long key) {
      // Cell 0 belongs to site0 and bootstrapHandle uses cell 1. For N from 1 to 28, siteN uses
      // cell N + 1, so each of the 30 cells, 0 to 29, serves exactly one method.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         // On first use the site is linked. bootstrapHandle returns the handle for c,
         // CallSiteLinker.site calls it with this class's lookup, a one-character name and
         // siteType, and keep stores the result unless another thread stored first.
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // Get rethrows a cached error. Otherwise the target is invoked with exactly (int, long)
         // returning String, which must equal the type that asType gave it in c, or invokeExact
         // throws WrongMethodTypeException.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from a, including its declared checked ones, reach the caller unchanged.
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Resolves c once and caches the handle in cell 1, where every site method reads it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            // The requested type must match c's signature exactly, (Lookup, String, MethodType)
            // returning Object, or findStatic fails.
            linked = CallSiteLinker.keep(1,
                  MethodHandles.lookup().findStatic(EncryptedStrings8.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Failure converts the reflective exception to the matching LinkageError before
            // caching, so each later call throws that same error object.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      // Get throws a cached error here. The calling siteN catches it as a LinkageError and caches
      // it again in its own cell.
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // The three parameters, in this order, are the arguments that each siteN passes on to c
      // through CallSiteLinker.site.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // Every site is linked and invoked with this (int, long) to String type. CallSiteLinker.site
      // compares the linked target's type against it.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same lazy linking as site0, but in cell 2. Execute uses it for the second plain line.
    */
   private static String site1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 3. It supplies the first argument of execute's first title pair.
    */
   private static String site2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 4. It supplies the second argument of the first title pair, keyed by a single
    * mirrored literal.
    */
   private static String site3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 5. It supplies the first argument of the second title pair.
    */
   private static String site4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 6. It supplies the second argument of the second title pair.
    */
   private static String site5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 7. Execute uses it for the plain line that follows the second title pair.
    */
   private static String site6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 8. Its index is the AND result that reduces to intConst33.
    */
   private static String site7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 9. It supplies the first argument of the third title pair.
    */
   private static String site8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 10. It supplies the second argument of the third title pair.
    */
   private static String site9(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 11. It supplies the first argument of the fourth title pair.
    */
   private static String site10(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 12. It supplies the second argument of the fourth title pair.
    */
   private static String site11(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 13. Its plain line is sent on every server type, just before the EXTENDED
    * check.
    */
   private static String site12(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 14. It is reached only on an EXTENDED server, so on other types the cell stays
    * empty.
    */
   private static String site13(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 15, and like site13 it is reached only on an EXTENDED server.
    */
   private static String site14(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 16. It gives the last line sent to a player.
    */
   private static String site15(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 17. It gives the first message for a sender that is not an AuthPlayer.
    */
   private static String site16(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 18. Its index is intConst26, since the AND with intConst41 leaves it
    * unchanged.
    */
   private static String site17(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 19. It gives the third non-player message.
    */
   private static String site18(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 20. It gives the fourth non-player message.
    */
   private static String site19(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 21. It gives the fifth non-player message.
    */
   private static String site20(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 22. Its key is a single mirrored literal, not an XOR pair.
    */
   private static String site21(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 23. It gives the seventh non-player message.
    */
   private static String site22(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(23);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 24. It gives the eighth non-player message.
    */
   private static String site23(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(24);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 25. It gives the last non-player message that is sent on every server type.
    */
   private static String site24(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(25);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 26. It is reached only for a non-player sender on an EXTENDED server.
    */
   private static String site25(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(26);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Linked in cell 27. It gives the final non-player message.
    */
   private static String site26(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(27);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Shares site0's name string but uses cell 28, so it links its own call site. The name only
    * appears in c's error message. The constructor calls it.
    */
   private static String site27(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(28);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Shares site1's name string but uses cell 29, the last cell. The constructor calls it for the
    * superclass's second string.
    */
   private static String site28(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(29);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(29, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Write-once holder. Each slot of cells holds a linked value, or the LinkageError that linking
    * raised, and the holder is never replaced after the first store.
    */
   private static final class CallSiteLinker {
      /**
       * The 30 slots match the 30 users: site0, bootstrapHandle and site1 through site28.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(30);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * CompareAndSet succeeds only while the slot is null. Threads racing on a first call all
       * return whichever holder landed first, and a losing thread's new holder is dropped.
       */
      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Every caller passes null for value whenever it passes an error, so a holder yields either
       * its value or its error, never both.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * The arguments are lookup, name and type in that order, which is why arguments[2] serves as
       * the expected target type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            // Two checks: the bootstrap result must be a CallSite, and its target's type must
            // equal the requested type. Either failure throws and is wrapped below.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Here the bootstrap must take at least two parameters with a Lookup first. Its result goes
       * through an identity handle for the class in arguments[2]. Invoke then casts the result to
       * that class, or unboxes it for a primitive class.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
       * returned as is. Otherwise the exception type picks the error class, with
       * IncompatibleClassChangeError as the default. For example, a NoSuchMethodException without
       * a cause becomes a NoSuchMethodError with the same message and that exception as its cause.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The new error is built from a message alone, so its cause is still unset and initCause
         // succeeds. The cause is the original cause when there is one, and otherwise the
         // exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked rethrow as the outer rethrow. Each siteN uses it to let a's exceptions
       * reach its caller unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
