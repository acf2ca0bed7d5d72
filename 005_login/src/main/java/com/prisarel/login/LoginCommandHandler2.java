/*
 * Implements a console-only command that takes a player name, checks that the player exists, has a
 * registered account and is not pending, then passes the account to the authentication manager and
 * reports and logs the account's display text. Every fixed text it shows comes through the
 * decodeSite helpers. Each helper links, once, a call site whose bootstrap c binds it to a, which
 * decrypts the Base64 entry with the same index in encodedStrings and caches the plain text in
 * decodedStrings. The static initializer must run first, since it sizes both arrays and fills
 * encodedStrings. Link results and link failures are shared through the atomic cells of
 * CallSiteCache, where the first stored entry for a cell wins and is reused.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Registration data goes to BaseCommand through the constructor, and the command's work happens in
 * handle; the static helpers below only supply text.
 */
public class LoginCommandHandler2 extends com.prisarel.login.BaseCommand {

    /**
     * Slot index passed to decodeSite0 for the first constructor text, paired with the seed constD
     * ^ maskE.
     */
    private static int zeroConstant = 0;
    /**
     * Long.reverse mirrors the bit order of the literal; in the shown code these long seeds are
     * only XORed together in pairs or passed as they are to a decode site.
     */
    private static long constD = Long.reverse(3766120752028883841L);
    private static long maskE = Long.reverse(-4035225266123964416L);
    /**
     * bitMaskF & bitMaskG is 1 & -1 = 1, the slot for decodeSite1; AND with -1 leaves any int
     * unchanged.
     */
    private static int bitMaskF = 1;
    private static int bitMaskG = -1;
    private static long maskH = Long.reverse(-269104514095080575L);
    /**
     * flagI != 0 and flagJ != 0 become the constructor's two boolean arguments, true and false.
     */
    private static int flagI = 1;
    private static int flagJ = 0;
    /**
     * Sizes the empty String array passed last to the constructor.
     */
    private static int lengthK = 0;
    /**
     * Zero-length argument array for the console-only message, so that message gets no placeholder
     * values.
     */
    private static int emptyArgCount = 0;
    /**
     * handle accepts exactly two arguments; any other count, including none, gets the usage
     * message.
     */
    private static int expectedArgCount = 2;
    /**
     * objectSlots and indexO size and fill the single argument of the usage message.
     */
    private static int objectSlots = 1;
    private static int indexO = 0;
    /**
     * bitMaskP & bitMaskQ is 2 & -1 = 2, the decoded-string slot put before the command name in
     * the usage text; maskR is its seed.
     */
    private static int bitMaskP = 2;
    private static int bitMaskQ = -1;
    private static long maskR = Long.reverse(-269104514095080575L);
    /**
     * Slot 3 holds the text put after the command name in the usage text; its seed is
     * usageSuffixSeed ^ usageSuffixMask.
     */
    private static int usageSuffixIndex = 3;
    private static long usageSuffixSeed = Long.reverse(3766120752028883841L);
    private static long usageSuffixMask = Long.reverse(-4035225266123964416L);
    /**
     * Index into args of the player name: with two arguments the second one names the target, and
     * args[0] is not read in handle.
     */
    private static int flagIndexC = 1;
    /**
     * Zero-length argument array for the player-not-found message.
     */
    private static int slotIndexB = 0;
    /**
     * accountArgCount and indexY give the not-registered message one placeholder, filled with the
     * target's name.
     */
    private static int accountArgCount = 1;
    private static int indexY = 0;
    /**
     * argCountE and indexAa do the same for the pending message.
     */
    private static int argCountE = 1;
    private static int indexAa = 0;
    /**
     * flagAb and flagAc both become true when passed to the authentication manager's apply.
     */
    private static int flagAb = 1;
    private static int flagAc = 1;
    /**
     * Slot 4, the text put before the display text in the reply; its seed is maskAe ^ maskAf.
     */
    private static int argCountH = 4;
    private static long maskAe = Long.reverse(3766120752028883841L);
    private static long maskAf = Long.reverse(-4035225266123964416L);
    /**
     * Slot 5, appended after the display text in the reply, seeded by maskAh.
     */
    private static int activeSlots = 5;
    private static long maskAh = Long.reverse(-269104514095080575L);
    /**
     * Zero-length argument array for the raw reply.
     */
    private static int commandSlots = 0;
    /**
     * Slot 6, the start of the log line, seeded by maskAk.
     */
    private static int commandMillis = 6;
    private static long maskAk = Long.reverse(-269104514095080575L);
    /**
     * modeKey & maskAm is 7 & -1 = 7, the slot for the text between the display text and the
     * sender name in the log line.
     */
    private static int modeKey = 7;
    private static int maskAm = -1;
    private static long maskAn = Long.reverse(-269104514095080575L);
    /**
     * Slot 8, the end of the log line, seeded by maskAp ^ maskAq.
     */
    private static int maskAo = 8;
    private static long maskAp = Long.reverse(3766120752028883841L);
    private static long maskAq = Long.reverse(-4035225266123964416L);
    /**
     * Zero-length argument array for the log call.
     */
    private static int lengthAr = 0;
    /**
     * Both string tables have nine entries, one for each slot 0 to 8 used by decodeSite0 through
     * decodeSite8; any larger index would make a throw ArrayIndexOutOfBoundsException.
     */
    private static int decodedCount = 9;
    private static int encodedCount = 9;

    /**
     * Plain-text cache: a writes slot i the first time it is asked for i and returns the cached
     * text after that.
     */
    private static String[] decodedStrings;
    /**
     * Base64 cipher text per slot, filled by initCipherKeys; a reads an entry only while the
     * matching decodedStrings slot is still null.
     */
    private static String[] encodedStrings;
    /**
     * Set at the start of initCipherKeys and XORed there with a fixed constant to form that
     * method's key material.
     */
    private static long cipherSeed;

  static {
                 // Both arrays must exist before initCipherKeys runs, because it writes into
                 // encodedStrings and a later reads both.
                 com.prisarel.login.LoginCommandHandler2.decodedStrings = new String[decodedCount];
                 com.prisarel.login.LoginCommandHandler2.encodedStrings = new String[encodedCount];
                 com.prisarel.login.LoginCommandHandler2.initCipherKeys();
  }

  /**
   * Builds a cipher in decrypt mode from cipherSeed, then fills encodedStrings through
   * StringDecoder7. An exception thrown here leaves the static initializer, so the JVM reports it
   * as ExceptionInInitializerError (Errors pass as they are) and the class cannot be used
   * afterwards.
   */
  private static void initCipherKeys()
  {
    try {
        com.prisarel.login.LoginCommandHandler2.cipherSeed = -9090208381954702804L;
     long keyMaterial = com.prisarel.login.LoginCommandHandler2.cipherSeed ^ 0xd2a1d99cf675f185L;
     Cipher cipher = Cipher.getInstance(new String(
             new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 },
             StandardCharsets.UTF_8));
     SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
     byte[] keyBytes = new byte[8];
     // Splits the 64-bit key material into eight bytes, most significant first: byte i is
     // (keyMaterial << 8i) >>> 56, so 0x0102030405060708L gives 01, 02, up to 08.
     keyBytes[0] = (byte) (keyMaterial >>> 56);
     for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyMaterial << i * 8 >>> 56);
     }
     // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh new byte[8], so eight zero bytes.
     cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    // passes is 1, so the loop runs once and only case 0 executes; that case fills all nine
    // encodedStrings slots.
    int passes = 1;
    int pass = 0;
    for(; pass < passes; ++pass) {
      switch(pass) {
        case 0:
    // Each slot written here must line up with the index its decodeSite call passes, since
    // reordering these assignments changes which text appears where.
    encodedStrings[0] = StringDecoder7.D("\u04b0\u04b4\u04c1\u04a1\u0497\u04c3\u049c\u04ac\u04b2\u0497\u04c9\u04c9\u0494\u04b6\u04b4\u04e3\u04be\u04e3\u04c3\u04c9\u04ea\u04c3\u04b0\u04b1", (byte) 56, 68);
    encodedStrings[1] = StringDecoder7.D("\u04cb\u04d2\u04d0\u04d9\u0490\u04d7\u049b\u0497\u04a8\u049e\u04aa\u04d2\u04b7\u04cd\u04d5\u04b8\u04cf\u04d3\u04db\u04c1\u04d2\u04d9\u04b0\u04b1", (byte) 56, 68);
    encodedStrings[2] = StringDecoder7.A("\u0134\u015b\u013e\u015b\u0142\u012b\u0125\u0125\u014f\u0165\u013c\u014d\u012b\u0156\u016d\u0133\u0172\u014b\u014c\u0145\u0135\u0155\u0142\u0143", (byte) 56, 65);
    encodedStrings[3] = StringDecoder7.F("\u055b\u055c\u054d\u056a\u0562\u0568\u0525\u053e\u0544\u0569\u0542\u056a\u054b\u0547\u053a\u0534\u055d\u056d\u057b\u057a\u0572\u054a\u0547\u0548", (byte) 56, 70);
    encodedStrings[4] = StringDecoder7.D("\u04b5\u048d\u04d4\u0499\u04d5\u049b\u04dc\u04ad\u04c6\u04df\u04cd\u04ac\u04d3\u04ae\u04ba\u04d2\u04bc\u04e1\u04c3\u04a8\u04a0\u04c0\u04aa\u04d5\u04c8\u04c8\u04e3\u04c2\u04d1\u04cc\u04d4\u04ca\u04d2\u04c2\u04d5\u04da\u04ac\u04f3\u04f3\u04ea\u04ee\u04d8\u04f6\u04c5", (byte) 56, 68);
    encodedStrings[5] = StringDecoder7.D("\u04d3\u04cc\u04ce\u04d2\u04d8\u04ba\u04d3\u04d4\u04df\u04dd\u04af\u04a9\u04ab\u04de\u049d\u04dc\u04b7\u04c2\u04b2\u04c6\u04de\u04c3\u04b0\u04b1", (byte) 56, 68);
    encodedStrings[6] = StringDecoder7.B("\u0123\u0145\u0124\u0158\u0126\u0124\u0149\u0161\u0171\u014f\u0164\u0137", (byte) 56, 66);
    encodedStrings[7] = StringDecoder7.A("\u013b\u0151\u0125\u016a\u014d\u0155\u014f\u015b\u0169\u015f\u0161\u0147\u016f\u0172\u015f\u0134\u0165\u016a\u0177\u012d\u013b\u013a\u015e\u0135\u0175\u014b\u017c\u017c\u0184\u017f\u015a\u0163\u0175\u013b\u0158\u016b\u017b\u0185\u0187\u0179\u014d\u016d\u0181\u0185\u015c\u017d\u0186\u0163\u0162\u0173\u0167\u019a\u0194\u015b\u016f\u018f\u0178\u0199\u0160\u0192\u017a\u017d\u017f\u019e", (byte) 56, 65);
        encodedStrings[8] = StringDecoder7.C("\u04a6\u04b0\u048a\u04ba\u04ba\u0494\u0496\u049a\u04bb\u04cf\u049b\u04a5", (byte) 56, 67);
    break;
        case 1:
    encodedStrings[0] = StringDecoder7.B("\u0142\u0146\u0153\u0133\u0129\u0155\u012e\u013e\u0144\u0129\u0152\u014b\u0140\u0141\u0164\u0173\u0154\u016a\u012c\u014f\u013b\u016b\u0142\u0143", (byte) 56, 66);
    encodedStrings[1] = StringDecoder7.E("\u0562\u0569\u0567\u0570\u0527\u056e\u0532\u052e\u053f\u0535\u0540\u0556\u0568\u0534\u053b\u057a\u054f\u054b\u0575\u0580\u0577\u0570\u0547\u0548", (byte) 56, 69);
    encodedStrings[2] = StringDecoder7.A("\u0134\u015b\u013e\u015b\u0142\u012b\u0125\u0125\u014f\u0165\u013d\u0172\u0131\u0156\u016f\u0175\u016e\u017a\u0155\u0169\u0147\u017b\u0142\u0143", (byte) 56, 65);
    encodedStrings[3] = StringDecoder7.A("\u0156\u0157\u0148\u0165\u015d\u0163\u0120\u0139\u013f\u0164\u013d\u0161\u0141\u0169\u0164\u0157\u014b\u015a\u0138\u0164\u0178\u017b\u0142\u0143", (byte) 56, 65);
    encodedStrings[4] = StringDecoder7.A("\u0147\u011f\u0166\u012b\u0167\u012d\u016e\u013f\u0158\u0171\u015f\u013e\u0165\u0140\u014c\u0164\u014e\u0173\u0155\u013a\u0132\u0152\u013c\u0167\u015a\u015a\u0175\u0154\u0163\u015e\u0166\u015c\u0146\u0189\u0159\u0189\u017d\u017e\u0146\u017d\u015d\u015a\u015e\u0157", (byte) 56, 65);
    encodedStrings[5] = StringDecoder7.C("\u04d3\u04cc\u04ce\u04d2\u04d8\u04ba\u04d3\u04d4\u04df\u04dd\u04ae\u04af\u04b8\u04b3\u04ac\u04cf\u04b7\u04b3\u04c8\u04a6\u04dd\u04c3\u04d6\u04e8\u04dc\u04ce\u04da\u04cb\u04da\u04af\u04df\u04dd", (byte) 56, 67);
        encodedStrings[6] = StringDecoder7.C("\u04cc\u04ae\u04c1\u04cb\u04a7\u04d9\u04b3\u04c5\u049d\u04d2\u049f\u04a5", (byte) 56, 67);
    encodedStrings[7] = StringDecoder7.A("\u013b\u0151\u0125\u016a\u014d\u0155\u014f\u015b\u0169\u015f\u0161\u0147\u016f\u0172\u015f\u0134\u0165\u016a\u0177\u012d\u013b\u013a\u015e\u0135\u0175\u014b\u017c\u017c\u0184\u017f\u015a\u0163\u0175\u013b\u0158\u016b\u017b\u0185\u0187\u0179\u014d\u016d\u0181\u0185\u015c\u017d\u0186\u0163\u0162\u0173\u0167\u019a\u0194\u019c\u0174\u0157\u0178\u018b\u0170\u016f\u01a5\u0170\u0177\u0190", (byte) 56, 65);
    encodedStrings[8] = StringDecoder7.F("\u054a\u0539\u0545\u055a\u0541\u056d\u0541\u052b\u0548\u052e\u0561\u053c", (byte) 56, 70);
    break;
        case 2:
    encodedStrings[0] = StringDecoder7.E("\u0537\u0569\u0567\u0548\u056f\u0561\u0533\u0566\u0561\u0573\u0563\u0547\u0578\u0566\u0567\u0556\u057e\u053b\u0572\u0555\u0579\u054a\u0547\u0548", (byte) 56, 69);
    break;
        case 4:
    encodedStrings[0] = StringDecoder7.F("\u0535\u052c\u056c\u055c\u053c\u0561\u0552\u0560\u0554\u0545\u0565\u053c", (byte) 56, 70);
    break;
        default:
    break;
      }
    }
    } catch (Throwable thrown) {
      // rethrow lets a checked exception, such as one from Cipher.getInstance, leave this method
      // without being declared or wrapped.
      throw rethrow(thrown);
    }
  }

   public LoginCommandHandler2(PluginHost2 pluginHost)
   {
      // decodeSite0 and decodeSite1 decrypt slots 0 and 1 for the two text arguments of the
      // BaseCommand constructor; the remaining arguments evaluate to true, false and an empty
      // String array.
      super(pluginHost, decodeSite0(zeroConstant, constD ^ maskE), decodeSite1(bitMaskF & bitMaskG, maskH), flagI != 0, flagJ != 0, new String[lengthK]);
   }

   /**
    * Runs its checks in a fixed order (sender kind, argument count, player lookup, registration,
    * pending state) and stops at the first one that fails, with a message to the sender. Only when
    * all of them pass does it act, via the authentication manager, and then reply and log.
    */
   @Override
   public void handle(CommandSender2 sender, String[] args)
   {
      // Players get the console-only message, so only non-player senders get past this point.
      if (sender instanceof Player2) {
         Messenger2.sendMessage(sender, com.prisarel.login.MessageKeys.CONSOLE_ONLY, new Object[emptyArgCount]);
      } else if (args.length != expectedArgCount) {
         com.prisarel.login.MessageKeys usageKey = MessageKeys.USAGE;
         Object[] usageArgs = new Object[objectSlots];
         // Usage text is slot 2 + command name + slot 3; lowercasing with Locale.ENGLISH keeps the
         // name independent of the default locale, for example one that maps 'I' to a dotless i.
         usageArgs[indexO] = decodeSite2(bitMaskP & bitMaskQ, maskR) + this.getName2().toLowerCase(Locale.ENGLISH) + decodeSite3(usageSuffixIndex, usageSuffixSeed ^ usageSuffixMask);
         Messenger2.sendMessage(sender, usageKey, usageArgs);
      } else {
         // args[1] is the player name; the registry may return null, which the next check handles.
         Player2 target = this.arguments.getPlayerRegistry().findPlayer(args[flagIndexC]);
         if (target == null) {
            Messenger2.sendMessage(sender, MessageKeys.PLAYER_NOT_FOUND, new Object[slotIndexB]);
         } else {
            SessionManager sessions = this.arguments.getSessionManager();
            // The account is read from the target's session before the registration check, so
            // every later branch works on this same AccountData2 object.
            AccountData2 account = sessions.getSession(target).getAccount();
            if (!account.isRegistered()) {
               com.prisarel.login.MessageKeys notRegisteredKey = MessageKeys.NOT_REGISTERED;
               Object[] notRegisteredArgs = new Object[accountArgCount];
               notRegisteredArgs[indexY] = target.getName();
               Messenger2.sendMessage(sender, notRegisteredKey, notRegisteredArgs);
            } else if (sessions.isPending(target)) {
               com.prisarel.login.MessageKeys pendingKey = MessageKeys.PLAYER_PENDING;
               Object[] pendingArgs = new Object[argCountE];
               pendingArgs[indexAa] = target.getName();
               Messenger2.sendMessage(sender, pendingKey, pendingArgs);
            } else {
               // Both flags passed here are true; the display text is read only after apply
               // returns.
               this.arguments.getAuthManager().apply(account, target, flagAb != 0, flagAc != 0);
               String result = account.getDisplayText();
               // Reply is slot 4 + display text + slot 5, sent raw with no placeholder values.
               Messenger2.sendRaw(sender, decodeSite4(argCountH, maskAe ^ maskAf) + result + decodeSite5(activeSlots, maskAh), new Object[commandSlots]);
               // Log line is slot 6 + display text + slot 7 + sender name + slot 8.
               Logger2.log(decodeSite6(commandMillis, maskAk) + result + decodeSite7(modeKey & maskAm, maskAn) + sender.getName() + decodeSite8(maskAo, maskAp ^ maskAq), new Object[lengthAr]);
            }
         }
      }

   }

    // Looked up by name "a" from the bootstrap method c.
    private static String a(int index, long keyMaterial)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every decode call site ends up here. The seed is XORed with 0x13 and a fixed constant to
        // get the key material, and on the first request for an index encodedStrings[index] is
        // decrypted and cached. The cipher's checked exceptions are declared and reach the
        // decodeSite caller, which rethrows them unwrapped.
        final long rotatedKeyMaterial = keyMaterial ^ 0x13L ^ 0xd2a1d99cf675f185L;
        // Later calls for the same index skip the cipher work; the check is not synchronized, so
        // simultaneous first calls may each decrypt.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (final Exception exception) {
                throw new RuntimeException(StringDecoder7.A("\u01d4\u01e1\u01e0\u01a3\u01e3\u01df\u01da\u01e3\u01ee\u01dd\u01aa\u01e8\u01ec\u01e5\u01e8\u01ee\u01b0\u0545\u0538\u053c\u053b\u053e\u053d\u054c\u053f", (byte) 121, 65));
            }

            final byte[] keyBytes = new byte[8];
            // Same most-significant-first byte split as in initCipherKeys.
            keyBytes[0] = (byte) (rotatedKeyMaterial >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (rotatedKeyMaterial << (i * 8) >>> 56);
            }
            // Decrypt mode (2) with an eight-byte zero IV; the input is the Base64-decoded entry
            // for the slot, and the plain bytes are read as UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method, looked up by name "c".
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Bootstrap for the decode sites: finds the static method a using a type built from a
        // descriptor, adapts it with asType to the requested type and wraps it in a
        // MutableCallSite. The name argument only appears in the failure message, so the target
        // does not depend on it.
        try {
            return new MutableCallSite(
                lookup.findStatic(
                    com.prisarel.login.LoginCommandHandler2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.D("\u048e\u04b0\u04b2\u0492\u04b6\u04d5\u04cd\u04e3\u04cf\u049e\u04dc\u04d2\u04e0\u04da\u04a3\u04c8\u04ea\u04e9\u04e1\u04e7\u04e1\u04b6", (byte) 59, 68),
                        com.prisarel.login.LoginCommandHandler2.class.getClassLoader()
                    )
                ).asType(type)
            );
        } catch (Exception e) {
            // Lookup failures and asType failures (WrongMethodTypeException is a RuntimeException)
            // become a RuntimeException that names the site's name and type and keeps the cause.
            throw new RuntimeException(StringDecoder7.A("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04c9\u04bc\u04c0\u04bf\u04c2\u04c1\u04d0\u04c3\u0148", (byte) 59, 65) + name + StringDecoder7.E("\u0531", (byte) 59, 69) + type.toString(), e);
        }
    }

   /**
    * T is inferred as RuntimeException at the call, so the cast is unchecked and the original
    * throwable, checked or not, is thrown as it is; the return type only lets callers write throw
    * rethrow(x).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use by running the bootstrap handle with a lookup, a site name and the
    * (int, long) to String type, then calls the site's target with key and seed. A LinkageError
    * during linking is stored in the cell, so this call and every later one rethrow it. keep
    * returns whichever entry reached the cell first, so racing threads share one call site.
    */
   private static String decodeSite0(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact static type (int, long)String, which the (String) cast and
         // the int and long parameters give.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         // pass rethrows whatever the target throws, including checked cipher exceptions from a,
         // without wrapping.
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to bootstrap c; a missing method or denied access is turned by
    * failure into the matching LinkageError, which is cached so later calls fail the same way.
    */
   private static MethodHandle linkHandle() {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.LoginCommandHandler2.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException failure) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches c's signature (Lookup, String, MethodType) returning Object, which findStatic needs
    * exactly.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) returning String: the type every decode site is linked with and that site checks
    * the target against.
    */
   private static MethodType decodeType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decodeSite0, on cell 2; the site name differs, but c uses it only in
    * error text.
    */
   private static String decodeSite1(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 3, used for the usage-text prefix.
    */
   private static String decodeSite2(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 4, used for the usage-text suffix.
    */
   private static String decodeSite3(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 5, used before the display text in the reply.
    */
   private static String decodeSite4(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 6, used after the display text in the reply.
    */
   private static String decodeSite5(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 7, used at the start of the log line.
    */
   private static String decodeSite6(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 8, used between the display text and the sender name.
    */
   private static String decodeSite7(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Same pattern on cell 9, used at the end of the log line.
    */
   private static String decodeSite8(int key, long seed) {
      CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking it; cells 0 and 2 to 9
    * hold decode sites, and cell 1 holds the bootstrap handle.
    */
   private static final class CallSiteCache {
      /**
       * Ten cells, indices 0 to 9, all starting null, which means not yet linked.
       */
      static final AtomicReferenceArray cells = new AtomicReferenceArray(10);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         CallSiteCache entry = new CallSiteCache(value, error);
         // compareAndSet stores only into an empty cell, so the first entry wins; reading the cell
         // back returns that winner even when this call's entry was discarded.
         cells.compareAndSet(cell, null, entry);
         return (CallSiteCache)cells.get(cell);
      }

      /**
       * A cached link failure is rethrown on every call instead of linking again.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with the lookup, name and type, then checks that it returned a
       * CallSite whose target type equals the requested type in arguments[2]. Errors pass through
       * unchanged; any other throwable, including the ClassCastException and
       * WrongMethodTypeException thrown here, becomes a BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Runs only a bootstrap that takes at least two parameters and a Lookup first, then passes
       * its result through an identity handle for the class in arguments[2], which casts it to
       * that class; any other bootstrap gets a BootstrapMethodError without being called.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as it
       * is; otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
       * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
       * else becomes IncompatibleClassChangeError, each keeping the message.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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

            // The cause is the original's cause when it has one, else the original exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked rethrow as the outer rethrow, used by the decode sites.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
