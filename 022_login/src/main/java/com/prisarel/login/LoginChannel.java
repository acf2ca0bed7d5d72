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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginChannel {

    public static final String channelName;
    private static int keyMaskX;
    private static int keyMaskAI;
    private static int keyMaskAF;
    private static long keyMaskT;
    private static int keyMaskS;
    private static int keyMaskW;
    private static String[] decryptedStrings;
    public static final int zeroCode;
    private static long keyMaskAG;
    private static int keyMaskAC;
    private static int keyMaskV;
    private static String[] encodedStrings;
    private static int decryptKey;
    private static int keyMaskAM;
    private static long keyMaskL;
    private static int keyMaskP;
    private static int keyMaskAA;
    private static int keyMaskM;
    private static long keyMaskG;
    /**
     * This evaluates to 0, the slot used by the feature flag lookup in open. Field initialisers
     * run in textual order before the static block, so it is set before any method reads it.
     */
    private static int PluginProvider = Integer.reverse(0);
    private static long keyMaskU;
    private final ServerSession LoginPlugin;
    private static int keyMaskH;
    private static long enabledMask;
    private static long bungeeMode;
    private static long keyMaskO;
    private static long keyMaskR;
    private static long encryptedStrings;
    private static long keyMaskF;
    private static int delayTotalAj;
    private static long keyMaskAN;
    private static long flagAh;
    private static int keyMaskAD;
    private static long keyMaskZ;
    private static long keyMaskAB;
    private static int disabledMask;
    private static int keyMaskAL;
    private static long keyMaskI;
    private static long keyMaskQ;
    private static long NAMESPACE_PATTERN;
    private static long decodedStrings = Long.reverse(5465351659832191469L);
    private static long keyMaskY;
    private static long keyMaskAE;
    private static int delayCountAk;

    @Nullable
    public static LoginChannel open(BackupFolder event) {
        MessageRecipients input = event.getConfig();
        if(!input.getBoolean(decryptSite1(PluginProvider, decodedStrings ^ encryptedStrings))) {
            return null;
        }
        Object serversElement = input.get(decryptSite2(decryptKey, keyMaskF ^ keyMaskG));
        if (serversElement == null) return null;
        List<String> servers;
        if (serversElement instanceof String) {
            servers = Collections.singletonList(serversElement.toString());
        } else if (serversElement instanceof List) {
            // Each element is converted with toString, so a null element in the list throws
            // NullPointerException.
            servers = ((List<?>) serversElement).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            // The rejected value is appended to the message so the bad config entry is visible.
            throw new IllegalArgumentException(decryptSite3(keyMaskH, keyMaskI ^ enabledMask) + serversElement);
        }

        if (servers.isEmpty()) throw new IllegalArgumentException(decryptSite4(disabledMask, keyMaskL));

        String successMessage = input.getString(decryptSite5(keyMaskM, bungeeMode ^ LoginChannel.keyMaskO));
        String failureMessage = input.getString(decryptSite6(keyMaskP, keyMaskQ ^ keyMaskR));
        boolean sendPassword =
                input.getBoolean(decryptSite7(LoginChannel.keyMaskS, keyMaskT ^ keyMaskU));

        // An empty message counts as not configured, so downstream code sees null for both cases.
        // A message of only whitespace is kept.
        if (successMessage != null && successMessage.isEmpty()) successMessage = null;
        if (failureMessage != null && failureMessage.isEmpty()) failureMessage = null;

        // keyMaskV rotates to 1 and keyMaskW to 0. So two or more servers take the multi-server
        // path, and a single server is read from index 0.
        ServerSession securityCheckChannel =
                servers.size() > keyMaskV
                        ? ServerSession.forServers(
                        event, servers, successMessage, failureMessage, sendPassword)
                        : ServerSession.forServer(
                        event, servers.get(keyMaskW), successMessage, failureMessage, sendPassword);
        return new LoginChannel(event, securityCheckChannel);
    }

    // Fills the encoded string table; only the first round is ever run.
    private static void initStrings() {
      try {
         // This field is assigned here rather than in the static block, so initStrings must run
         // before anything reads it.
         NAMESPACE_PATTERN = -5218045777436533806L;
         // This derives the key in the same way as a(), but from a fixed value with no per-entry
         // seed.
         long key = NAMESPACE_PATTERN ^ 0x34069bf1e2a389faL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;
         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.A("\u0117\u011e\u00f5\u00f9\u011d\u0116\u00f8\u0110\u0103\u0106\u011c\u00ea\u011f\u010d\u010f\u012a\u0109\u0138\u010f\u010d\u0110\u012b\u0102\u0103",
                        (byte) 24, 65);
                  encodedStrings[1] = StringDecoder7.F("\u0536\u054d\u054d\u0528\u054f\u051c\u0551\u052b\u052f\u0522\u0522\u0523\u054b\u054b\u0552\u052d\u0518\u0558\u0532\u0532\u0537\u053a\u0527\u0528",
                        (byte) 24, 70);
                  encodedStrings[2] = StringDecoder7.B("\u00e7\u00fa\u0121\u011b\u0105\u010e\u0117\u00ed\u0109\u00f9\u00ed\u0130\u0107\u00ef\u011e\u0118\u010e\u00eb\u0130\u0132\u0133\u013d\u0132\u0138\u0128\u0101\u0137\u00f9\u0140\u0119\u0117\u013c\u0131\u0101\u0139\u0139\u0126\u0136\u0123\u0106\u010d\u014d\u0150\u0117",
                        (byte) 24, 66);
                  encodedStrings[3] = StringDecoder7.D("\u044e\u0456\u0457\u0478\u046a\u0469\u0473\u0476\u047c\u0435\u046b\u0473\u043f\u046c\u0457\u0451\u0465\u0486\u045d\u0447\u0441\u047d\u0463\u048e\u046c\u048c\u0464\u0463\u0492\u047c\u0486\u0463\u0454\u0490\u0494\u0467\u046c\u0495\u0464\u0477\u048d\u049c\u0468\u0465",
                        (byte) 24, 68);
                  encodedStrings[4] = StringDecoder7.D("\u0452\u044e\u0433\u046b\u0463\u042d\u045a\u0448\u0475\u043d\u0457\u047f\u0439\u0471\u0459\u0473\u0441\u0447\u0455\u048a\u0487\u0463\u0450\u0451",
                        (byte) 24, 68);
                  encodedStrings[5] = StringDecoder7.F("\u050d\u0526\u0505\u0540\u0541\u051c\u0524\u054d\u052b\u052f\u0509\u0521\u0534\u0517\u055c\u0555\u055c\u054d\u055e\u053b\u0557\u052a\u0527\u0528",
                        (byte) 24, 70);
                  encodedStrings[6] = StringDecoder7.F("\u0549\u052f\u0529\u051e\u052a\u0532\u052c\u0547\u050c\u0522\u0558\u0543\u0535\u0549\u0525\u0533\u0513\u0529\u0531\u0518\u0558\u052a\u0527\u0528",
                        (byte) 24, 70);
                  encodedStrings[7] = StringDecoder7.F("\u050d\u054b\u054e\u054e\u0503\u0528\u0505\u053d\u0554\u0536\u0517\u054e\u0526\u054a\u0514\u052c\u0551\u055a\u0560\u0556\u052a\u0560\u0527\u0528",
                        (byte) 24, 70);
                  encodedStrings[8] = StringDecoder7.D("\u0471\u0477\u0474\u0448\u0442\u043a\u044f\u0459\u045d\u0474\u0454\u0445",
                        (byte) 24, 68);
                  encodedStrings[9] = StringDecoder7.F("\u052a\u051a\u054d\u0551\u053c\u051d\u0530\u0506\u0507\u052f\u051f\u051c",
                        (byte) 24, 70);
                  encodedStrings[10] = StringDecoder7.A("\u00e8\u0126\u0129\u0129\u00de\u0103\u00e0\u0118\u012f\u0111\u00f2\u0129\u0101\u0125\u00ef\u0107\u012c\u0135\u013b\u0131\u0105\u013b\u0102\u0103",
                        (byte) 24, 65);
                  encodedStrings[11] = StringDecoder7.B("\u00e8\u0126\u0129\u0129\u00de\u0103\u00e0\u0118\u012f\u0111\u00f2\u0129\u0101\u0125\u00ef\u0107\u012c\u0135\u013b\u0131\u0105\u013b\u0102\u0103",
                        (byte) 24, 66);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("\u053c\u0543\u051a\u051e\u0542\u053b\u051d\u0535\u0528\u052b\u0543\u0518\u052c\u054f\u0515\u0536\u0555\u0538\u0519\u052b\u053b\u0560\u0527\u0528",
                        (byte) 24, 69);
                  encodedStrings[1] = StringDecoder7.E("\u0536\u054d\u054d\u0528\u054f\u051c\u0551\u052b\u052f\u0522\u051f\u0510\u0525\u0525\u0529\u052b\u0516\u052d\u051f\u054c\u0533\u0560\u0537\u0522\u0532\u0523\u0534\u053c\u055e\u0544\u053f\u0555",
                        (byte) 24, 69);
                  encodedStrings[2] = StringDecoder7.E("\u050c\u051f\u0546\u0540\u052a\u0533\u053c\u0512\u052e\u051e\u0512\u0555\u052c\u0514\u0543\u053d\u0533\u0510\u0555\u0557\u0558\u0562\u0557\u055d\u054d\u0526\u055c\u051e\u0565\u053e\u053c\u0561\u054e\u0549\u0566\u0546\u056f\u052d\u0546\u0533\u053f\u0554\u0543\u056a\u0543\u054d\u0567\u0571\u0573\u0534\u0558\u053f\u053a\u0580\u0547\u0548",
                        (byte) 24, 69);
                  encodedStrings[3] = StringDecoder7.B("\u0100\u0108\u0109\u012a\u011c\u011b\u0125\u0128\u012e\u00e7\u011d\u0125\u00f1\u011e\u0109\u0103\u0117\u0138\u010f\u00f9\u00f3\u012f\u0115\u0140\u011e\u013e\u0116\u0115\u0144\u012e\u0138\u0115\u0135\u0149\u00fc\u0114\u0104\u010c\u010b\u012d\u0151\u010c\u0104\u012d\u014c\u013d\u0149\u0114\u0155\u0113\u0116\u0152\u0115\u0125\u0122\u0123",
                        (byte) 24, 66);
                  encodedStrings[4] = StringDecoder7.A("\u0104\u0100\u00e5\u011d\u0115\u00df\u010c\u00fa\u0127\u00ef\u0109\u0132\u012d\u011e\u0112\u0128\u0101\u010d\u0126\u012c\u0116\u0135\u012b\u0127\u010c\u013c\u012b\u012b\u00fd\u0114\u0101\u0140",
                        (byte) 24, 65);
                  encodedStrings[5] = StringDecoder7.A("\u00e8\u0101\u00e0\u011b\u011c\u00f7\u00ff\u0128\u0106\u010a\u00f2\u00eb\u012a\u0130\u0122\u00ee\u0119\u00f4\u012e\u00f6\u0128\u0125\u011c\u010d\u0131\u010e\u010b\u0135\u010d\u0121\u00ff\u013c",
                        (byte) 24, 65);
                  encodedStrings[6] = StringDecoder7.E("\u0549\u052f\u0529\u051e\u052a\u0532\u052c\u0547\u050c\u0522\u0555\u0515\u050b\u0550\u0550\u052b\u0529\u053d\u055c\u0538\u0559\u053a\u0527\u0528",
                        (byte) 24, 69);
                  encodedStrings[7] = StringDecoder7.E("\u050d\u054b\u054e\u054e\u0503\u0528\u0505\u053d\u0554\u0536\u0509\u0548\u0544\u054e\u053b\u054d\u052f\u0558\u0547\u0531\u0541\u0550\u0527\u0528",
                        (byte) 24, 69);
                  encodedStrings[8] = StringDecoder7.B("\u0102\u0113\u00f7\u0121\u0100\u012c\u00e4\u012e\u00ec\u00e8\u0124\u00f7",
                        (byte) 24, 66);
                  encodedStrings[9] = StringDecoder7.C("\u0431\u0451\u0447\u0454\u0474\u044c\u0432\u044e\u046a\u044c\u0476\u0445",
                        (byte) 24, 67);
                  encodedStrings[10] = StringDecoder7.B("\u00e8\u0126\u0129\u0129\u00de\u0103\u00e0\u0118\u012f\u0111\u00f2\u0113\u0115\u00ff\u00ff\u0123\u0101\u0138\u012e\u010f\u0112\u0105\u0102\u0103",
                        (byte) 24, 66);
                  encodedStrings[11] = StringDecoder7.C("\u0436\u0474\u0477\u0477\u042c\u0451\u042e\u0466\u047d\u045f\u0436\u043c\u046b\u044f\u0464\u0452\u0446\u0480\u0457\u045c\u0465\u0489\u0450\u0451",
                        (byte) 24, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("\u0470\u0474\u0478\u044e\u0452\u0434\u0450\u0449\u0468\u0480\u0448\u0445",
                        (byte) 24, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("\u0106\u0123\u00f2\u0107\u00f4\u0105\u010d\u0105\u010a\u0130\u010e\u012f\u00ea\u0100\u012f\u010c\u0118\u0129\u00f5\u00f6\u010c\u012b\u0102\u0103",
                        (byte) 24, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // rethrow passes the original Throwable through unchanged, so class initialisation fails
         // with the real cause.
         throw rethrow(thrown);
      }
   }

   /**
    * Bootstrap for every decryptSite. It resolves one static method of this class, whose name and
    * descriptor are built at runtime, and adapts it to the requested type. The name argument only
    * goes into the error message, so every site links to the same target. A failure, including a
    * WrongMethodTypeException from asType, becomes a RuntimeException. site() then wraps that in
    * BootstrapMethodError.
    */
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup
               .findStatic(
                  LoginChannel.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D(
                        "\u04c4\u04e6\u04e8\u04c8\u04ec\u050b\u0503\u0519\u0505\u04d4\u0512\u0508\u0516\u0510\u04d9\u04fe\u0520\u051f\u0517\u051d\u0517\u04ec",
                        (byte)77,
                        68
                     ),
                     LoginChannel.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B(
                  "\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04d2\u04e7\u04c0\u04df\u04d1\u04c2\u04f8\u04f6\u04fb\u04e9\u04e8\u04f3\u04f3\u04fc\u0172",
                  (byte)77,
                  66
               )
               + name
               + StringDecoder7.C("\u04d6", (byte)77, 67)
               + type.toString(),
            e
         );
      }
   }

   // Decrypts the encoded string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with two fixed values, so the same seed always yields the same key.
      // Callers must pass the seed that matches the index.
      long key = seed ^ 0x68L ^ 0x34069bf1e2a389faL;
      // Each slot is decrypted at most once and then cached. The array is not synchronized, so
      // concurrent first calls may each decrypt and store the entry.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u014a\u0157\u0156\u0119\u0159\u0155\u0150\u0159\u0164\u0153\u0120\u015e\u0162\u015b\u015e\u0164\u0126\u04a0\u04b5\u048e\u04ad\u049f\u0490\u04c6\u04c4\u04c9\u04b7\u04b6\u04c1\u04c1\u04ca", (byte)52, 65));
         }

         byte[] keyBytes = new byte[8];
         // These steps split the long into 8 big-endian bytes, as DESKeySpec requires. For key
         // 0x0102030405060708 this gives {1, 2, 3, 4, 5, 6, 7, 8}: byte i is the key shifted left
         // by 8*i and then right by 56.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64 decode throws IllegalArgumentException on malformed text. doFinal throws
         // BadPaddingException when the key does not match the entry. Nothing is cached on either
         // failure.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

    public void close() {
        // This closes the session given at construction. The channel sends nothing useful
        // afterwards.
        LoginPlugin.close();
    }

    /**
     * The listener is registered while the object is being constructed, so the session may deliver
     * responses as soon as this returns.
     */
    private LoginChannel(BackupFolder event, ServerSession LoginPlugin) {
        this.LoginPlugin = LoginPlugin;
        LoginPlugin.registerListener(decryptSite8(keyMaskX, keyMaskY ^ keyMaskZ), new ResponseListener(event));
    }

    /**
     * This wraps the caller's fields in an envelope: one key holds the type and another holds the
     * params object. The consumer fills params before it is attached. If the consumer throws,
     * nothing is sent.
     */
    public void send(int type, Consumer<JSONObject> consumer) {
        JSONObject handler = new JSONObject();
        handler.put(decryptSite9(keyMaskAA, keyMaskAB), type);

        JSONObject params = new JSONObject();
        consumer.accept(params);
        handler.put(decryptSite10(keyMaskAC & keyMaskAD, keyMaskAE), params);

        LoginPlugin.sendMessage(decryptSite11(keyMaskAF, keyMaskAG ^ flagAh), handler.toString());
    }

   /**
    * This throws any Throwable without wrapping it or declaring it, because the generic cast is
    * unchecked. The return type only lets callers write "throw rethrow(x)"; the method never
    * returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   static {
      encryptedStrings = Long.reverse(1585267068834414592L);
      // For int shifts only the low 5 bits of the distance count, so "x >>> n | x << -n" (and "~n
      // + 1" equals -n) rotates x right by n mod 32. Here 2^22 rotated by 118 & 31 = 22 gives 1.
      // In the same way line 294 gives 3, 305 gives 1 and 310 gives 8, since a rotation by 128 &
      // 31 = 0 leaves 8 unchanged.
      decryptKey = 4194304 >>> 118 | 4194304 << ~118 + 1;
      keyMaskF = Long.reverse(5465351659832191469L);
      keyMaskG = Long.reverse(1585267068834414592L);
      // Integer.reverse mirrors the bit order, so a single high bit becomes a small value: 2^30
      // becomes 2. Lines 296, 299, 307, 312, 315 and 321 give 4, 5, 7, 9, 10 and 11. Line 302
      // gives 6 and line 313 gives -1.
      keyMaskH = Integer.reverse(1073741824);
      keyMaskI = Long.reverse(5465351659832191469L);
      enabledMask = Long.reverse(1585267068834414592L);
      disabledMask = (12582912 >>> 182 | 12582912 << ~182 + 1) & ~0;
      keyMaskL = Long.reverse(6762388352514894317L);
      keyMaskM = Integer.reverse(536870912);
      bungeeMode = Long.reverse(5465351659832191469L);
      keyMaskO = Long.reverse(1585267068834414592L);
      keyMaskP = Integer.reverse(-1610612736);
      keyMaskQ = Long.reverse(5465351659832191469L);
      keyMaskR = Long.reverse(1585267068834414592L);
      keyMaskS = 3 >>> 95 | 3 << -95;
      keyMaskT = Long.reverse(5465351659832191469L);
      keyMaskU = Long.reverse(1585267068834414592L);
      keyMaskV = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
      keyMaskW = 0 >>> 95 | 0 << -95;
      keyMaskX = Integer.reverse(-536870912);
      keyMaskY = Long.reverse(5465351659832191469L);
      keyMaskZ = Long.reverse(1585267068834414592L);
      keyMaskAA = (8 >>> 128 | 8 << ~128 + 1) & ~0;
      keyMaskAB = Long.reverse(6762388352514894317L);
      keyMaskAC = Integer.reverse(-1879048192);
      keyMaskAD = -1 >>> 160 | -1 << ~160 + 1;
      keyMaskAE = Long.reverse(6762388352514894317L);
      keyMaskAF = Integer.reverse(1342177280);
      keyMaskAG = Long.reverse(5465351659832191469L);
      flagAh = Long.reverse(1585267068834414592L);
      keyMaskAI = (3145728 >>> 50 | 3145728 << -50) & ~0;
      delayTotalAj = 25165824 >>> 181 | 25165824 << ~181 + 1;
      delayCountAk = Integer.reverse(0);
      keyMaskAL = Integer.reverse(-805306368);
      keyMaskAM = Integer.reverse(-1);
      keyMaskAN = Long.reverse(6762388352514894317L);
      // Both tables need one slot per encoded string. The rotation at 318 gives 12 (3145728 is 3 *
      // 2^20; rotated right by 18 that is 3 * 4 = 12), and 319 also gives 12. Every decryptSite
      // call in this class passes an index from 0 to 11. a() indexes both arrays with its index,
      // so an index of 12 or more throws ArrayIndexOutOfBoundsException.
      decryptedStrings = new String[keyMaskAI];
      encodedStrings = new String[delayTotalAj];
      // The table must exist before initStrings fills it, and it must be filled before channelName
      // is derived on the next lines. Reordering these steps gives a NullPointerException or null
      // entries during class initialisation.
      initStrings();
      // delayCountAk comes from Integer.reverse(0), so zeroCode is 0.
      zeroCode = delayCountAk;
      // keyMaskAL & keyMaskAM is 11 & -1 = 11, the last slot of both tables.
      channelName = decryptSite0(keyMaskAL & keyMaskAM, keyMaskAN);
   }

   private static String decryptSite0(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(0)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  0,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(0, null, error);
               // This skips the invoke inside the block, so the stored error is raised by the
               // get() call below.
               break linking;
            }
         }

         try {
            // invokeExact needs the exact static type (int, long)String. Changing the argument
            // types or dropping the String cast throws WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(1)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  1,
                  MethodHandles.lookup()
                     .findStatic(
                        LoginChannel.class,
                        "c",
                        bootstrapType()
                     ),
                  null
               );
            } catch (ReflectiveOperationException error) {
               // Reflective exceptions are converted so that the slot only ever holds a
               // LinkageError.
               linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
               break linking;
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(1, null, error);
               break linking;
            }
         }

         return (MethodHandle)linked.get();
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(2)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  2,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(2, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(3)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  3,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(3, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(4)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  4,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(4, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(5)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  5,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(5, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(6)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  6,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(6, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(7)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  7,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(7, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(8)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  8,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(8, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(9)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  9,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(9, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(10)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  10,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(10, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(11)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  11,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(11, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteLinker linked;
      linking: {
         if ((linked = CallSiteLinker.cells.get(12)) == null) {
            try {
               linked = CallSiteLinker.keep(
                  12,
                  CallSiteLinker.site(
                     bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()
                  ),
                  null
               );
            } catch (LinkageError error) {
               linked = CallSiteLinker.keep(12, null, error);
               break linking;
            }
         }

         try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
         } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      /**
       * Slot 0 belongs to decryptSite0, slot 1 to bootstrapHandle, and slots 2 to 12 to
       * decryptSite1 to decryptSite11. Every slot is hard-coded and must stay unique, and a new
       * linked site needs this length raised.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         // Only the first value stored in a slot is kept. A thread that loses the race gets the
         // winner's entry back, so all callers share one call site or one error.
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         // A stored LinkageError is thrown again on every later call. A failed link therefore
         // stays failed for the life of the class, and the lookup is never retried.
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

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
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            // BootstrapMethodError is a LinkageError, so the decryptSite catch blocks store it in
            // the slot permanently.
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         // A LinkageError that is already the cause is returned as it is. Otherwise each
         // reflective exception maps to its Error counterpart, and IncompatibleClassChangeError is
         // the fallback.
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError link = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               link = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
               link = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
               link = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is kept so the first reflective failure shows in stack traces.
            link.initCause(cause.getCause() == null ? cause : cause.getCause());
            return link;
         }
      }

      /**
       * This has the same unwrapped rethrow behaviour as LoginChannel.rethrow, so errors from a
       * call-site target reach the caller as they are.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
