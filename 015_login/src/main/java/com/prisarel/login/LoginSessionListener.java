/*
 * Handles one player's login step for an authentication sub-task, with all literal text fetched at
 * run time. The five-argument handle answers by account state; on the open path it sets the
 * IN_PROGRESS flag, may send a JSON message on the PLAYER channel, records a challenge and stores
 * a formatted prompt. handleFallback sets the same flag, restores and logs in the session, then
 * defers to the interface default. isAllowed gates on settings, a tracker bridge and a premium
 * cache lookup, and the four-argument handle turns formatted message lines into title pairs or
 * plain lines. Strings come from lookupString call sites, linked once through CallSiteLinker to a
 * bootstrap and cached per index, so the static initializer must fill constants, the flags and
 * both string tables first.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import org.bukkit.entity.Player;

public class LoginSessionListener implements SubTaskSource {

   /**
    * Lazily filled cache of decrypted text, one slot per index and sized by decryptedCount; a null
    * slot means that index has not been decrypted yet.
    */
   static String[] decryptedStrings;
   static int prefixSeedA;
   static int emptyArgCountA;
   static long seedB;
   static int nameIndex;
   static long seedC;
   static int maskA;
   /**
    * Base64 ciphertext per index, written by initEncryptedStrings during class initialization and
    * read by _480513521 on first use of each index.
    */
   static String[] encryptedStrings;
   static long seedD;
   static long seedE;
   static long seedF;
   static int keyIndexA;
   static int maskB;
   static int minLengthA;
   static long seedG;
   static int decryptedCount;
   static long seedH;
   static int maskC;
   static int defaultFlagB;
   static int defaultFlagA;
   static int byteSeedA;
   /**
    * Set once by the constructor. It is embedded in the title keys built in the question (handle), so
    * listeners with different ids produce different keys.
    */
   final int id;
   static long seedI;
   static long seedJ;
   static int keyIndexB;
   static int indexC;
   static int valueA;
   static int argCountA;
   /**
    * Read only by isActive, which reports true when this value is non-zero.
    */
   static int activeFlag;
   static int maskD;
   static long seedK;
   static long seedL;
   static int lastCharIndex;
   static int maskE;
   /**
    * Table of 50 derived integers filled by initConstants; every other static field and both
    * string routines index into it, so it has to exist before anything else in the static block
    * runs.
    */
   static int[] constants;
   static int charCodeA;
   static long seedM;
   static int argCountB;
   static int charIndex;
   static long seedN;
   static int defaultFlagC;
   static int substringStart;
   static int maskF;
   static int maskG;
   static int maskH;
   static int substringTrim;
   static int maskI;
   static long seedO;
   /**
    * isAllowed returns this value's truth (non-zero) for players the tracker bridge reports,
    * skipping the account checks.
    */
   static int bypassFlag;
   static long seedP;
   static long seedQ;
   static int argCountC;
   static int maskJ;
   static int maskK;
   static long seedR;
   static long seedS;
   static int maskL;
   static long seedT;
   static int encryptedCount;
   static int maskM;
   static int expectedPartCount;
   static int argCountD;
   static int maskN;
   static long seedU;
   /**
    * Base seed for the key of the string table; initEncryptedStrings assigns it and XORs it with a
    * fixed mask before splitting it into key bytes.
    */
   static long keySeed;
   static int endCharCode;
   static int maskO;

   static {
      // Must run first: every assignment below reads the constants array, and a missing table
      // would fail the class initialization with a NullPointerException.
      initConstants();
      // Combines an unsigned right shift with a left shift whose count comes from other table
      // slots; Java masks int shift counts to their low five bits, so any count in range produces
      // a valid shift.
      bypassFlag = constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3];
      defaultFlagC = constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[2]) + constants[3];
      defaultFlagB = Integer.reverse(constants[0]);
      // The `x >>> n | x << -n` form is a rotate right by n bits, because Java uses only the low
      // five bits of -n, which equals 32 - n for n from 1 to 31.
      defaultFlagA = constants[0] >>> constants[6] | constants[0] << -constants[6];
      argCountB = Integer.reverse(constants[0]);
      minLengthA = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[2];
      charIndex = Integer.reverse(constants[0]);
      charCodeA = Integer.reverse(constants[9]);
      // Integer.MIN_VALUE has only bit 31 set, so reversing its bits leaves only bit 0:
      // lastCharIndex, substringStart, substringTrim and maskI all become 1.
      lastCharIndex = Integer.reverse(Integer.MIN_VALUE);
      endCharCode = Integer.reverse(constants[10]);
      substringStart = Integer.reverse(Integer.MIN_VALUE);
      substringTrim = Integer.reverse(Integer.MIN_VALUE);
      maskL = Integer.reverse(constants[0]);
      // The seeds come in pairs that are XORed together, or used alone, to form the long key
      // argument of each lookupString call.
      seedD = Long.reverse(-3746951250471437678L);
      seedH = Long.reverse(-6629298651489370112L);
      maskI = Integer.reverse(Integer.MIN_VALUE);
      maskH = Integer.reverse(constants[2]);
      seedM = Long.reverse(7494033419445320338L);
      expectedPartCount = Integer.reverse(constants[11]);
      prefixSeedA = Integer.reverse(constants[11]);
      maskC = Integer.reverse(constants[2]);
      seedK = Long.reverse(7494033419445320338L);
      maskD = Integer.reverse(constants[12]);
      seedT = Long.reverse(-3746951250471437678L);
      seedQ = Long.reverse(-6629298651489370112L);
      maskK = Integer.reverse(constants[13]);
      seedN = Long.reverse(-3746951250471437678L);
      seedG = Long.reverse(-6629298651489370112L);
      maskO = Integer.reverse(constants[14]);
      maskB = constants[2] >>> constants[15] | constants[2] << -constants[15];
      seedP = Long.reverse(7494033419445320338L);
      nameIndex = constants[0] >>> constants[16] | constants[0] << -constants[16];
      indexC = (constants[17] >>> constants[18] | constants[17] << (constants[18] ^ constants[2]) + constants[3]) & constants[2];
      maskF = Integer.reverse(constants[19]);
      seedB = Long.reverse(-3746951250471437678L);
      seedO = Long.reverse(-6629298651489370112L);
      maskJ = Integer.reverse(constants[20]);
      seedS = Long.reverse(7494033419445320338L);
      argCountA = Integer.reverse(constants[0]);
      emptyArgCountA = Integer.reverse(constants[0]);
      argCountC = Integer.reverse(constants[0]);
      keyIndexB = constants[21] >>> constants[22] | constants[21] << -constants[22];
      seedE = Long.reverse(-3746951250471437678L);
      seedI = Long.reverse(-6629298651489370112L);
      valueA = (constants[23] >>> constants[24] | constants[23] << -constants[24]) & constants[2];
      keyIndexA = (constants[25] >>> constants[26] | constants[25] << -constants[26]) & constants[2];
      seedF = Long.reverse(-3746951250471437678L);
      seedL = Long.reverse(-6629298651489370112L);
      maskA = constants[27] >>> constants[28] | constants[27] << -constants[28];
      maskM = constants[2] >>> constants[29] | constants[2] << -constants[29];
      seedJ = Long.reverse(7494033419445320338L);
      byteSeedA = Integer.reverse(constants[0]);
      argCountD = Integer.reverse(constants[0]);
      maskE = constants[30] >>> constants[31] | constants[30] << (constants[31] ^ constants[2]) + constants[3];
      maskG = constants[2] >>> constants[32] | constants[2] << -constants[32];
      seedU = Long.reverse(7494033419445320338L);
      maskN = Integer.reverse(constants[33]);
      seedC = Long.reverse(-3746951250471437678L);
      seedR = Long.reverse(-6629298651489370112L);
      activeFlag = constants[0] >>> constants[34] | constants[0] << -constants[34];
      decryptedCount = (constants[35] >>> constants[36] | constants[35] << -constants[36]) & constants[2];
      encryptedCount = (constants[37] >>> constants[38] | constants[37] << -constants[38]) & constants[2];
      // Both arrays are sized here before initEncryptedStrings runs, because that method writes
      // into encryptedStrings by index and would otherwise meet a null array.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      // Runs last, once the key-derivation constants and the sized array exist.
      initEncryptedStrings();
   }

   public LoginSessionListener(int id) {
      this.id = id;
   }

   /**
    * Bootstrap for each string call site. It resolves a static method of this class whose name and
    * descriptor are produced at run time, adapts it to the type the site requests and wraps it in
    * a MutableCallSite. Any Exception during resolution or adaptation becomes a RuntimeException
    * that carries the site name and type.
    */
   static Object _1911638678(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> owner = LoginSessionListener.class;
         String methodName = StringDecoder7.A("\u0120\u0128\u012d\u0126\u012c\u0129\u012c\u012f\u012d\u012d", (byte)58, 65);
         String descriptor = StringDecoder7.D("\u048b\u04ad\u04af\u048f\u04b3\u04d2\u04ca\u04e0\u04cc\u049b\u04d9\u04cf\u04dd\u04d7\u04a0\u04c5\u04e7\u04e6\u04de\u04e4\u04de\u04b3", (byte)58, 68);
         ClassLoader loader = LoginSessionListener.class.getClassLoader();
         // The class loader is passed so that class names in the descriptor resolve against this
         // class's loader rather than the system loader.
         MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
         MethodHandle handle = lookup.findStatic(owner, methodName, methodType);
         // asType converts the found handle to the exact (int,long)String type the caller will use
         // with invokeExact; an incompatible method raises WrongMethodTypeException, which the
         // catch below wraps.
         handle = handle.asType(type);
         return new MutableCallSite(handle);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u082d\u0808\u0827\u0820\u0833\u083b\u0831\u0838\u082d\u0826\u0839\u0832\u0834\u0814\u04bc", (byte)58, 68) + name + StringDecoder7.C("\u049d", (byte)58, 67) + type.toString(), e);
      }
   }

   /**
    * Answers by account state, at most once per cache: nothing happens while IN_PROGRESS is set, a
    * missing, unregistered or already logged-in account gets one message each, and only a
    * registered account that is not yet logged in reaches the branch that sets the flag and starts
    * the challenge.
    */
   @Override
   public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache, ArrayIterator iterator, int index) {
      if(!cache.has(AuthFlag.IN_PROGRESS)) {
         AccountRecord session = cache.getAccount();
         if(session == null) {
            MessageService.send(player, MessageKey.NO_ACCOUNT, new Object[argCountA]);
         } else if(!session.isRegistered()) {
            MessageService.send(player, MessageKey.NOT_LOGGED_IN, new Object[emptyArgCountA]);
         } else if(session.isLoggedIn()) {
            MessageService.send(player, MessageKey.ACCOUNT_VALID, new Object[argCountC]);
         } else {
            // The flag is stored before any message or challenge work, so a second call to this
            // method or to handleFallback on the same cache returns at its guard instead of
            // repeating it.
            cache.store(AuthFlag.IN_PROGRESS, null);
            "".length();
            String name = authPlayer.getName();
            // The JSON message is sent only when CallSiteTable.isAuthenticated() returns true; the
            // challenge and prompt below run either way.
            if(CallSiteTable.isAuthenticated()) {
               JSONObject object = new JSONObject();
               // The object carries two entries: a numeric field set from valueA and the player's
               // name, each under a key read from the string table.
               object.put(lookupString0(keyIndexB, seedE ^ seedI), valueA);
               "".length();
               object.put(lookupString1(keyIndexA, seedF ^ seedL), name);
               "".length();
               login.getChannelRegistrar().sendJson(authPlayer, DataChannel.PLAYER, lookupString2(maskA & maskM, seedJ), object);
               "".length();
            }

            // The challenge value is byteSeedA cast to byte, so only its low eight bits are kept;
            // a value of 300 would be stored as 44.
            PremiumCache.putChallenge(login, name, (byte)byteSeedA);
            // The formatted prompt text is passed to setIp on the player wrapper, replacing
            // whatever value it held.
            authPlayer.setIp(MessageService.format(MessageKey.LOGIN_PROMPT, new Object[argCountD]));
         }
      }
   }

   // Decrypts the encrypted string at the given index once and caches it
   private static String _480513521(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x25L ^ 0xaa6afa139484e6d7L;
      if(decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The transformation and key factory names are produced at run time; an unknown name
            // is wrapped in a RuntimeException before any key is built.
            cipher = Cipher.getInstance(StringDecoder7.A("\u00df\u00e1\u00f0\u00cd\u00e2\u00e2\u00e4\u00d1\u00f3\u00ef\u00e8\u00f9\u00dc\u00f8\u010a\u010e\u010f\u0115\u011b\u0115", (byte)14, 65));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u050e\u0510\u051f", (byte)14, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0465\u0440\u045f\u0458\u046b\u0473\u0469\u0470\u0465\u045e\u0471\u046a\u046c\u044c", (byte)14, 65));
         }
         "".length();
         if(null != null) {
            return null;
         }

         // constants[39] evaluates to 0x53 ^ 0x5b = 8, so the key array has eight bytes, the
         // length DESKeySpec reads.
         byte[] keyBytes = new byte[constants[39]];
         // constants[40] evaluates to 56, so shifting the long right by 56 keeps only its top byte
         // as byte 0.
         keyBytes[constants[0]] = (byte)(int)(mixedKey >>> constants[40]);
         int position = constants[3];
         while(position < constants[39]) {
            // For position p the long is shifted left by 8*p and then right by 56, giving byte p
            // counted from the high end; for p = 1 the second-highest byte is kept, so the array
            // holds the long in big-endian order.
            keyBytes[position] = (byte)(int)(mixedKey << position * constants[39] >>> constants[40]);
            position++;
            "".length();
            if((0xe9 ^ 0x80 ^ (0x61 ^ 0xc)) == 0) {
               return null;
            }
         }

         // The IV is eight zero bytes, and the mode comes from constants[41], so the same key
         // material and IV always produce the same output for a slot.
         cipher.init(constants[41], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[39]]));
         // The stored text is Base64-decoded, run through doFinal and decoded as UTF-8; bad Base64
         // throws IllegalArgumentException and a wrong key or padding throws BadPaddingException.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Every slot is computed from integer literals, except the few that use the lengths of
    * StringDecoder7 results, so those slots depend on that class being loadable during this
    * class's initialization.
    */
   static void initConstants() {
      constants = new int[50];
      constants[0] = (0x35 ^ 0x5c ^ (0xcf ^ 0xb2)) & (13 + 58 - -28 + 35 ^ 53 + 19 - -19 + 55 ^ -StringDecoder7.C("\u049e", (byte)67, 67).length());
      constants[1] = 138 + 7 - 8 + 16;
      constants[2] = -StringDecoder7.A("\u0125", (byte)67, 65).length();
      constants[3] = StringDecoder7.F("\u051f", (byte)67, 70).length();
      constants[4] = ~0x2d1 & 0x22d1;
      constants[5] = 0x23 ^ 0x51 ^ 47 + 31 - 6 + 55;
      constants[6] = 82 + 22 - 25 + 173;
      constants[7] = -(~0x2418 & 0x7fdf) & (~0x401 & 0xffc7);
      constants[8] = 131 + 12 - 122 + 120;
      constants[9] = -(-(~0x4005 & 0x6afd) & (~0x1400 & 0x26003ef7));
      constants[10] = -(~0x385c & 0x4600385c);
      constants[11] = -(~0 & 0x27cd) & (~0x1811 & 0x40003fdd);
      constants[12] = -(~0x17ee & 0x400017ee);
      constants[13] = -(~0x84 & 0x27ae) & (~0x5084 & 0x200077ad);
      constants[14] = -(~0x5dca & 0x60005dca);
      constants[15] = 72 + 142 - 189 + 121;
      constants[16] = 218 + 106 - 152 + 81;
      constants[17] = 0x56 ^ 0x76;
      constants[18] = 0x65 ^ 0x73 ^ (0x43 ^ 0x10);
      constants[19] = ~0x7c10 & 0x60007c10;
      constants[20] = -(-(~0x2889 & 0x7fed) & (~0x94 & 0x200057f7));
      constants[21] = ~0x42cf & 0x52cf;
      constants[22] = 0xae ^ 0x87;
      constants[23] = -(~0x61b9 & 0x7fbf) & (~0xea & 0x15eef);
      constants[24] = 37 + 128 - 33 + 70 + (0x77 ^ 0x41) - (13 + 65 - 27 + 101) + (125 + 24 - 122 + 107);
      constants[25] = ~0x49a & 0x2000049b;
      constants[26] = (0xd6 ^ 0x9b) + (21 + 150 - 84 + 126) - (80 + 151 - 161 + 126) + (26 + 13 - 13 + 101);
      constants[27] = -(~0x1a02 & 0x1e13) & (~0x7285 & 0x287695);
      constants[28] = 103 + 55 - 155 + 125 + (0x1c ^ 0x55) - (0x47 ^ 0x53) + (0x1f ^ 2);
      constants[29] = 0x99 ^ 0xa0 ^ (0x4b ^ 0x78);
      constants[30] = ~0x29e & 0x1629e;
      constants[31] = 217 + 210 - 298 + 108;
      constants[32] = 59 + 8 - -9 + 74 ^ 4 + 102 - 96 + 151;
      constants[33] = -(~0x600 & 0x5fbf) & (~0x2600 & 0x30007fbe);
      constants[34] = (0xff ^ 0xba) + (0xe1 ^ 0x9a) - (108 + 87 - 131 + 118) + (86 + 87 - 84 + 78);
      constants[35] = ~0xca2 & 0x1a00ca2;
      constants[36] = 0x45 ^ 0x10;
      constants[37] = -(~0x1d10 & 0x3fff) & (~0x5c10 & 0x687efe);
      constants[38] = 92 + 56 - 0 + 63;
      // Evaluates to 8, which sets the key length and IV length and is also the multiplier that
      // turns a byte position into a bit shift.
      constants[39] = 0x53 ^ 0x5b;
      // Evaluates to 0xea ^ 0xbc = 0x56 combined with 9 ^ 0x67 = 0x6e, giving 0x38 = 56, the shift
      // that leaves one byte of a long.
      constants[40] = 0xea ^ 0xbc ^ (9 ^ 0x67);
      // These two slots are decoded string lengths; slot 41 is the cipher mode, and slot 42
      // indexes the string table.
      constants[41] = StringDecoder7.F("\u051f\u0520", (byte)67, 70).length();
      constants[42] = StringDecoder7.F("\u051f\u0520\u0521", (byte)67, 70).length();
      constants[43] = 0xb2 ^ 0x95 ^ (0xe5 ^ 0xc6);
      constants[44] = 0x18 ^ 0x4f ^ (0x44 ^ 0x16);
      constants[45] = 0x83 ^ 0xaf ^ (0x57 ^ 0x7d);
      constants[46] = 0xdb ^ 0xc7 ^ (0xd8 ^ 0xc3);
      constants[47] = 0x7a ^ 0x73;
      constants[48] = 0x58 ^ 0x53;
      constants[49] = 0x3b ^ 0x37;
   }

   /**
    * Guarded by the same IN_PROGRESS flag as the first answer (handle). It is set first, so whichever of the
    * two runs first for a cache blocks the other.
    */
   @Override
   public void handleFallback(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache, ArrayIterator iterator, int index) {
      // The flag is checked and then stored before the account is read, so this method and the
      // five-argument handle run their bodies at most once per cache between them.
      if(!cache.has(AuthFlag.IN_PROGRESS)) {
         cache.store(AuthFlag.IN_PROGRESS, null);
         "".length();
         AccountRecord session = cache.getAccount();
         // Only an existing account that is not logged in gets the UUID restore, reset and login;
         // otherwise execution goes straight to the interface default.
         if(session != null && !session.isLoggedIn()) {
            EntryCache data = session.getLoginHandler();
            // When the session's entry cache holds the looked-up key, the account takes the live
            // player's UUID, and a second looked-up key is removed so the next call skips this
            // step.
            if(data.contains(lookupString3(maskE & maskG, seedU))) {
               session.setUuid(player.getUniqueId());
               data.remove(lookupString4(maskN, seedC ^ seedR));
            }

            // Reset happens before login, so the login starts from a cleared session state.
            session.reset();
            session.login(login);
         }

         // Delegates to the interface's default first answer after the session has been reset and
         // logged in.
         SubTaskSource.super.handle(login, authPlayer, player, cache, iterator, index);
      }
   }

   /**
    * Returns the truth of one of four static flags. When settings are disabled or no tracker
    * exists it is defaultFlagA; for bridge-tracked players it is bypassFlag; otherwise the choice
    * depends on the account and a premium cache match.
    */
   @Override
   public boolean isAllowed(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
      if(ConfigSetting.settings.isEnabled() && login.getRuntimeHelper().getTracker() != null) {
         // The tracker is fetched a second time here, so the null check on the bridge guards the
         // value actually used.
         FloodgateBridge bridge = login.getRuntimeHelper().getTracker();
         if(bridge != null && bridge.isFloodgatePlayer(authPlayer.getUniqueId())) {
            return bypassFlag != 0;
         }

         AccountRecord session = cache.getAccount();
         int flag;
         // defaultFlagC applies only when an account exists, is either unregistered or needs
         // login, and the premium cache reports MATCHED for the player's name; a null account
         // always goes to defaultFlagB.
         if(session != null && (!session.isRegistered() || session.requiresLogin()) && PremiumCache.lookupCached(authPlayer.getName()) == CacheEntry.MATCHED) {
            flag = defaultFlagC;
            "".length();
            if(StringDecoder7.E("\u0529\u052a", (byte)77, 69).length() == StringDecoder7.E("\u0529\u052a\u052b", (byte)77, 69).length()) {
               return ((0xb8 ^ 0x8f ^ (0xa5 ^ 0x81)) & (114 + 46 - 70 + 71 ^ 40 + 38 - -49 + 51 ^ -StringDecoder7.D("\u04bc", (byte)77, 68).length()) & 1) != 0;
            }
         } else {
            flag = defaultFlagB;
         }

         // Only bit 0 is tested, unlike the bypassFlag and defaultFlagA paths, which test the
         // whole value for non-zero.
         return (flag & 1) != 0;
      } else {
         return defaultFlagA != 0;
      }
   }

   /**
    * Walks the formatted message lines for a player. A line framed by the expected first and last
    * characters that splits into exactly expectedPartCount parts becomes a title pair; every other
    * line is added to the player after two placeholder substitutions.
    */
   @Override
   public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache cache) {
      String name = authPlayer.getName();
      // One sender is created per call and reused for every title pair found in the loop.
      SessionFactory titleSender = SessionFactory.of(player);

      for(String line : MessageService.formatList(MessageKey.MESSAGE_LINES, name, new Object[argCountB])) {
         // Since lastCharIndex is 1, the second test reads line.charAt(line.length() - 1), the
         // final character; the minimum-length test comes first so short lines fail before either
         // charAt call.
         if(line.length() > minLengthA && line.charAt(charIndex) == charCodeA && line.charAt(line.length() - lastCharIndex) == endCharCode) {
            // substringStart and substringTrim are both 1, so the first and last characters are
            // removed; for a line of length 10 this keeps indexes 1 to 8.
            String content = line.substring(substringStart, line.length() - substringTrim);
            if(content.contains(lookupString5(maskL, seedD ^ seedH))) {
               // String.split takes a regular expression, so the looked-up separator is matched as
               // a pattern, and trailing empty parts are dropped before the count check.
               String[] parts = content.split(lookupString6(maskI & maskH, seedM));
               // A part count other than expectedPartCount sends the line through the plain path
               // below, content intact.
               if(parts.length == expectedPartCount) {
                  // Each title key is a looked-up prefix, this listener's id and a looked-up
                  // suffix, so two listeners with different ids never build the same key.
                  String first = new StringBuilder().append(lookupString8(prefixSeedA & maskC, seedK)).append(id).append(lookupString7(maskD, seedT ^ seedQ)).toString();
                  String second = new StringBuilder().append(lookupString10(maskK, seedN ^ seedG)).append(id).append(lookupString9(maskO & maskB, seedP)).toString();
                  // The two chosen parts become the values for the two keys; the last two
                  // arguments are passed as null.
                  titleSender.sendPairs(first, second, parts[nameIndex], parts[indexC], null, null);
                  "".length();
                  if(((0xc2 ^ 0xc5 ^ (0x62 ^ 0x52)) & (0x8d ^ 0xa7 ^ (0xba ^ 0xa7) ^ -StringDecoder7.F("\u04e2", (byte)6, 70).length())) != ((0x7b ^ 0x17 ^ (0xd5 ^ 0xa2)) & (0x53 ^ 7 ^ (0xce ^ 0x81) ^ -StringDecoder7.F("\u04e2", (byte)6, 70).length()))) {
                     return;
                  }
                  // A line sent as a title pair is not also added as plain text.
                  continue;
               }
            }
         }

         // The name placeholder is replaced before the host placeholder, so a player name that
         // contains the host placeholder text would have it replaced with the host too.
         authPlayer.add(line.replace(lookupString12(maskF, seedB ^ seedO), name).replace(lookupString11(maskJ, seedS), authPlayer.getHost()));
         "".length();
         if(null != null) {
            return;
         }
      }
   }

   // Fills the encrypted string table that the call sites decrypt lazily
   static void initEncryptedStrings() {
      try {
         keySeed = 5286539012811784243L;
         long mixedKey = keySeed ^ 0xaa6afa139484e6d7L;
         Cipher cipher = Cipher.getInstance(StringDecoder7.C("\u04b0\u04b2\u04c1\u049e\u04b3\u04b3\u04b5\u04a2\u04c4\u04c0\u04b9\u04ca\u04ad\u04c9\u04db\u04df\u04e0\u04e6\u04ec\u04e6", (byte)61, 67));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u053d\u053f\u054e", (byte)61, 70));
         // Same eight-byte big-endian split as in _480513521: byte 0 is the top byte and byte p
         // comes from a left shift of 8*p followed by a right shift of 56.
         byte[] keyBytes = new byte[constants[39]];
         keyBytes[constants[0]] = (byte)(int)(mixedKey >>> constants[40]);
         int position = constants[3];
         while(position < constants[39]) {
            keyBytes[position] = (byte)(int)(mixedKey << position * constants[39] >>> constants[40]);
            position++;
            "".length();
            if(StringDecoder7.C("\u048c\u048d", (byte)61, 67).length() >= StringDecoder7.C("\u048c\u048d\u048e", (byte)61, 67).length()) {
               return;
            }
         }

         cipher.init(constants[41], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[39]]));
         // Runs the switch once for each variant from 0 up to constants[3] minus 1; a variant with
         // no case falls to default and writes nothing.
         int variantCount = constants[3];
         int variant = constants[0];
         while(variant < variantCount) {
            // Each case writes into slots already written by earlier cases, so for every slot the
            // text of the highest variant that ran is the one that remains.
            switch(variant) {
            case 0: {
               encryptedStrings[constants[0]] = StringDecoder7.F("\u055b\u053c\u0534\u056d\u0561\u0551\u0563\u0542\u0578\u0567\u0558\u0541", (byte)61, 70);
               encryptedStrings[constants[3]] = StringDecoder7.A("\u015b\u013c\u0134\u016d\u0161\u0151\u0163\u0142\u0178\u0167\u0158\u0141", (byte)61, 65);
               encryptedStrings[constants[41]] = StringDecoder7.D("\u04b1\u04bf\u04ba\u049e\u04c5\u04e2\u04da\u04cd\u04e8\u04a0\u04a9\u04db\u04c6\u04b2\u04df\u04c7\u04c4\u04ac\u04c8\u04b2\u04c5\u04da\u04f3\u04e5\u04d1\u04d0\u04ba\u04e8\u04d0\u04c0\u04d2\u04cf\u04e4\u04d6\u04d9\u04f6\u04fd\u0505\u04fe\u04fc\u04d8\u0507\u04fa\u04ea\u0508\u04dd\u04f1\u04e2\u050d\u04c8\u04f7\u04f3\u0513\u04e2\u04df\u04e0", (byte)61, 68);
               encryptedStrings[constants[42]] = StringDecoder7.D("\u04c1\u049d\u04d0\u04dd\u04ba\u04e9\u04c7\u04c4\u04e8\u04cf\u04bb\u04b4", (byte)61, 68);
               encryptedStrings[constants[43]] = StringDecoder7.C("\u04b1\u04bf\u04ba\u049e\u04c5\u04e2\u04da\u04cd\u04e8\u04a0\u04a9\u04db\u04c6\u04b2\u04df\u04c7\u04c4\u04ac\u04c8\u04b2\u04c5\u04da\u04f3\u04e5\u04d1\u04d0\u04ba\u04e8\u04d0\u04c0\u04d2\u04cf\u04e4\u04d6\u04d9\u04f6\u04fd\u0505\u04fe\u04fc\u04d8\u0507\u04fa\u04ea\u0508\u04dd\u04f1\u04e2\u050d\u04c8\u04f7\u04f3\u0513\u04e2\u04df\u04e0", (byte)61, 67);
               encryptedStrings[constants[44]] = StringDecoder7.D("\u04a1\u04e5\u049f\u049e\u04bb\u04b8\u04b9\u04a5\u04ec\u04ea\u04b7\u04b4", (byte)61, 68);
               encryptedStrings[constants[45]] = StringDecoder7.B("\u0147\u012d\u012c\u0163\u013f\u0149\u0156\u0175\u016f\u0165\u016a\u0141", (byte)61, 66);
               encryptedStrings[constants[46]] = StringDecoder7.B("\u012e\u0172\u0165\u0161\u012f\u012f\u0141\u0176\u014a\u0155\u0156\u013c\u0175\u017c\u0172\u0156\u017e\u0159\u0164\u0180\u017b\u0175\u014c\u014d", (byte)61, 66);
               encryptedStrings[constants[39]] = StringDecoder7.F("\u056f\u0560\u0571\u0545\u0549\u0547\u0558\u0543\u055b\u057b\u0572\u0541", (byte)61, 70);
               encryptedStrings[constants[47]] = StringDecoder7.F("\u0531\u0560\u052b\u056f\u0555\u0552\u056f\u0556\u0577\u0571\u0537\u0541", (byte)61, 70);
               encryptedStrings[constants[29]] = StringDecoder7.A("\u0153\u0150\u0165\u012c\u014a\u0162\u0162\u016a\u0175\u0152\u017d\u016c\u0138\u017b\u0138\u0171\u0173\u0153\u0160\u0184\u0151\u015f\u014c\u014d", (byte)61, 65);
               encryptedStrings[constants[48]] = StringDecoder7.F("\u056b\u053f\u056e\u053f\u0554\u0535\u0550\u0572\u056d\u0576\u0569\u0574\u056d\u055a\u054d\u056c\u0539\u0556\u0542\u0556\u0586\u0585\u054c\u054d", (byte)61, 70);
               encryptedStrings[constants[49]] = StringDecoder7.E("\u056b\u053f\u056e\u053f\u0554\u0535\u0550\u0572\u056d\u0576\u0569\u0574\u056d\u055a\u054d\u056c\u0539\u0556\u0542\u0556\u0586\u0585\u054c\u054d", (byte)61, 69);
               "".length();
               if(((0x62 ^ 0x28) & ~(0x72 ^ 0x38)) <= -StringDecoder7.B("\u0119", (byte)61, 66).length()) {
                  return;
               }
               break;
            }
            case 1: {
               encryptedStrings[constants[0]] = StringDecoder7.F("\u056a\u0571\u054a\u0571\u0560\u0571\u0573\u056e\u0572\u057c\u057a\u0541", (byte)61, 70);
               encryptedStrings[constants[3]] = StringDecoder7.F("\u0545\u056a\u055f\u055e\u0536\u0562\u0544\u0568\u0536\u056f\u0572\u0541", (byte)61, 70);
               encryptedStrings[constants[41]] = StringDecoder7.C("\u04b1\u04bf\u04ba\u049e\u04c5\u04e2\u04da\u04cd\u04e8\u04a0\u04a9\u04db\u04c6\u04b2\u04df\u04c7\u04c4\u04ac\u04c8\u04b2\u04c5\u04da\u04f3\u04e5\u04d1\u04d0\u04ba\u04e8\u04d0\u04c0\u04d2\u04cf\u04e4\u04d6\u04d9\u04f6\u04fd\u0505\u04fe\u04fc\u04d8\u0507\u04fc\u04df\u04fe\u04e0\u04fb\u04fd\u0512\u04ef\u050c\u04d0\u0519\u04f2\u04df\u04e0", (byte)61, 67);
               encryptedStrings[constants[42]] = StringDecoder7.E("\u052e\u0561\u0561\u052b\u0535\u0577\u0576\u0555\u0550\u0568\u0554\u0541", (byte)61, 69);
               encryptedStrings[constants[43]] = StringDecoder7.B("\u013e\u014c\u0147\u012b\u0152\u016f\u0167\u015a\u0175\u012d\u0136\u0168\u0153\u013f\u016c\u0154\u0151\u0139\u0155\u013f\u0152\u0167\u0180\u0172\u015e\u015d\u0147\u0175\u015d\u014d\u015f\u015c\u0171\u0163\u0166\u0183\u018a\u0192\u018b\u0189\u0165\u0194\u0186\u019b\u0177\u0179\u019c\u0194\u015a\u0178\u0172\u0184\u0182\u017f\u016c\u016d", (byte)61, 66);
               encryptedStrings[constants[44]] = StringDecoder7.C("\u04a3\u04c5\u04d0\u04e5\u04bb\u04b6\u04a3\u04da\u04bc\u04c9\u04bc\u04c0\u04e3\u04e0\u04e0\u04df\u04cc\u04ad\u04d2\u04e2\u04e4\u04c2\u04bf\u04c0", (byte)61, 67);
               encryptedStrings[constants[45]] = StringDecoder7.D("\u04a0\u04df\u04c3\u04b6\u04bc\u04d9\u04de\u04c0\u04d5\u04bf\u04a9\u04ce\u04ca\u04a8\u04e7\u04ed\u04df\u04e6\u04e4\u04c2\u04b2\u04e8\u04bf\u04c0", (byte)61, 68);
               encryptedStrings[constants[46]] = StringDecoder7.C("\u04a1\u04e5\u04d8\u04d4\u04a2\u04a2\u04b4\u04e9\u04bd\u04c8\u04ca\u04cd\u04e1\u04ee\u04ae\u04ea\u04b4\u04e4\u04d0\u04ae\u04da\u04f8\u04bf\u04c0", (byte)61, 67);
               encryptedStrings[constants[39]] = StringDecoder7.F("\u055b\u0569\u0571\u053d\u0566\u056e\u0558\u0574\u056c\u0539\u053b\u0541", (byte)61, 70);
               encryptedStrings[constants[47]] = StringDecoder7.C("\u04ce\u04e3\u04d6\u04b3\u04e7\u04be\u04de\u04a6\u04e6\u04cb\u04d8\u04a7\u04e2\u04d1\u04d4\u04bc\u04b5\u04c3\u04f3\u04b8\u04ca\u04c2\u04bf\u04c0", (byte)61, 67);
               encryptedStrings[constants[29]] = StringDecoder7.C("\u04c6\u04c3\u04d8\u049f\u04bd\u04d5\u04d5\u04dd\u04e8\u04c5\u04ee\u04e3\u04bd\u04e1\u04db\u04bc\u04ef\u04e7\u04d1\u04f4\u04ed\u04e8\u04bf\u04c0", (byte)61, 67);
               encryptedStrings[constants[48]] = StringDecoder7.D("\u04de\u04b2\u04e1\u04b2\u04c7\u04a8\u04c3\u04e5\u04e0\u04e9\u04db\u04e0\u04d0\u04c8\u04be\u04d4\u04d1\u04c0\u04b0\u04e9\u04d0\u04c2\u04bf\u04c0", (byte)61, 68);
               encryptedStrings[constants[49]] = StringDecoder7.E("\u056b\u053f\u056e\u053f\u0554\u0535\u0550\u0572\u056d\u0576\u0568\u0547\u055a\u0575\u0555\u0582\u0552\u0574\u053e\u0563\u0576\u0575\u054c\u054d", (byte)61, 69);
               "".length();
               if((0xb1 ^ 0xb5) == 0) {
                  return;
               }
               break;
            }
            case 2: {
               encryptedStrings[constants[0]] = StringDecoder7.D("\u04c1\u04bb\u04b4\u04b5\u04c6\u04e9\u04c5\u04c0\u04eb\u04ef\u04a7\u04aa\u04d9\u04aa\u04e9\u04c0\u04ef\u04b1\u04ec\u04af\u04ec\u04f8\u04bf\u04c0", (byte)61, 68);
               "".length();
               if(((0x68 ^ 0x20) & ~(0xee ^ 0xa6)) != 0) {
                  return;
               }
               break;
            }
            case 4:
               encryptedStrings[constants[0]] = StringDecoder7.D("\u04dc\u04ce\u04a1\u04d0\u04d5\u04bb\u04d5\u04d9\u04b6\u04c2\u04eb\u04d9\u04ab\u04c6\u04f0\u04cc\u04d1\u04a8\u04e1\u04aa\u04c8\u04e8\u04bf\u04c0", (byte)61, 68);
               break;
            default:
               break;
            }
            variant++;
            "".length();
            if(null != null) {
               return;
            }
         }
         "".length();
         if(StringDecoder7.A("\u0119", (byte)61, 65).length() <= ((0x30 ^ 0x60 ^ (0xa2 ^ 0xc4)) & (0x9d ^ 0xaa ^ StringDecoder7.E("\u0519", (byte)61, 69).length() ^ -StringDecoder7.C("\u048c", (byte)61, 67).length()))) {
            return;
         }
      } catch (Throwable thrown) {
         // rethrow lets checked exceptions from cipher setup leave a method that declares none,
         // without wrapping them.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the id fixed at construction, which also goes into the title keys built in the
    * four-argument handle.
    */
   @Override
   public int getId() {
      return this.id;
   }

   @Override
   public boolean isActive() {
      return activeFlag != 0;
   }

   /**
    * Because of generic erasure the cast is unchecked at run time, so the original Throwable,
    * checked or not, is thrown as is; the RuntimeException return type only lets callers write
    * throw so the compiler sees the path end.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use and then invokes its target with exactly (int,long)String, the type
    * makeCallSite checked. A link failure is stored in the cell, so later calls throw the same
    * LinkageError without retrying; this pattern repeats for every lookupString method below.
    */
   private static String lookupString0(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(0);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(0, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "903361925", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(0, null, error);
         }
      }

      try {
         // The String cast and the int and long arguments give this call the exact symbolic type
         // (int,long)String; any other type would make invokeExact throw WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions raised by the linked target, including checked ones from decryption,
         // propagate unchanged.
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the bootstrap method or the error from looking it up; reflective
    * failures are turned into LinkageError first, so every later call rethrows that stored error.
    */
   private static MethodHandle bootstrapHandle() {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(1);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(1, MethodHandles.lookup().findStatic(LoginSessionListener.class, "_1911638678", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(1, null, LoginSessionListener.CallSiteLinker.toLinkageError(error));
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the bootstrap signature (Lookup, String, MethodType) returning Object; findStatic
    * fails if the declared method differs.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The call-site type shared by all thirteen string sites, used both to request the target and
    * to check the site after bootstrap.
    */
   private static MethodType stringSiteType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; its result is the JSON key for the player's name in the five-argument handle.
    */
   private static String lookupString1(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(2);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(2, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-2016059854", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 3; supplies the message name passed with sendJson on the PLAYER channel.
    */
   private static String lookupString2(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(3);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(3, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "857962085", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 4; supplies the entry key whose presence triggers the UUID restore in handleFallback.
    */
   private static String lookupString3(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(4);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(4, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-1557717759", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 5; supplies the entry key removed from the login data after the UUID is set.
    */
   private static String lookupString4(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(5);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(5, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "968962937", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 6; supplies the substring a framed line must contain before it is split into title
    * parts.
    */
   private static String lookupString5(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(6);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(6, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-178030669", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 7; supplies the separator pattern given to String.split.
    */
   private static String lookupString6(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(7);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(7, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-404884923", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 8; supplies the suffix of the first title key, placed after the listener id.
    */
   private static String lookupString7(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(8);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(8, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "1486030347", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 9; supplies the prefix of the first title key, placed before the listener id.
    */
   private static String lookupString8(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(9);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(9, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-1712270052", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 10; supplies the suffix of the second title key.
    */
   private static String lookupString9(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(10);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(10, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-1540165130", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 11; supplies the prefix of the second title key.
    */
   private static String lookupString10(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(11);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(11, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "1038801150", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 12; supplies the placeholder that plain lines replace with the player's host.
    */
   private static String lookupString11(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(12);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(12, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-690626677", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Cell 13; supplies the placeholder that plain lines replace with the player's name, applied
    * before the host replacement.
    */
   private static String lookupString12(int index, long key) {
      LoginSessionListener.CallSiteLinker linked = LoginSessionListener.CallSiteLinker.cells.get(13);
      if(linked == null) {
         try {
            linked = LoginSessionListener.CallSiteLinker.keepCell(13, LoginSessionListener.CallSiteLinker.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "-82914615", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = LoginSessionListener.CallSiteLinker.keepCell(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw LoginSessionListener.CallSiteLinker.sneakyThrow(thrown);
      }
   }

   /**
    * Immutable holder for a linked value or the LinkageError raised while linking it; the shared
    * 14-slot array holds call sites in cells 0 and 2 through 13 and the bootstrap handle in cell
    * 1.
    */
   private static final class CallSiteLinker {

      /**
       * Slots start null, and a non-null slot never changes, because keepCell writes only through
       * compareAndSet from null.
       */
      static final AtomicReferenceArray<LoginSessionListener.CallSiteLinker> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;


      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * If two threads link the same cell at once, only the first compareAndSet succeeds; both
       * return the stored holder, so every caller uses the same call site or sees the same error.
       */
      static LoginSessionListener.CallSiteLinker keepCell(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LoginSessionListener.CallSiteLinker(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the stored error on every call instead of linking again, so one failed link keeps
       * failing the same way.
       */
      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
       * result must be a CallSite whose target has exactly that type; Errors pass through
       * unchanged and any other Throwable is wrapped in BootstrapMethodError.
       */
      static Object makeCallSite(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * Maps a reflective exception to the LinkageError of matching kind, defaulting to
       * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
       * otherwise the new error's cause is the original cause, or the exception itself when there
       * is none.
       */
      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if(thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if(thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same unchecked-cast rethrow as the outer rethrow, used by the lookup methods so exceptions
       * from invokeExact reach the caller unwrapped.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
