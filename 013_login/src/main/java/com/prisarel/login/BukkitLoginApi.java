/*
 * Implements the Bukkit side of the login API: an availability check, spawn location lookup from
 * the locations config, and a login request that runs on the server's primary thread. Every
 * message text and config key prefix comes from a static string table. Nine Base64 entries are
 * filled when the class loads and are deciphered on first use by the static method a, using a DES
 * key taken from a long. Each text helper links a MutableCallSite once, through the bootstrap c,
 * and keeps it or its linking error in a shared Linkage slot. Later calls to that helper reuse the
 * stored call site.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Instance state is limited to internalApi and the inherited core. The static index and key fields
 * only pair a table slot with the key that unlocks it.
 */
public class BukkitLoginApi extends AbstractLoginAPI {

  /**
   * Caches plaintext by table index; a null slot means a has not deciphered that entry yet.
   */
  private static String[] decryptedStrings;
  private static int identityClassIndex;
  private static long invalidPluginKeyMask;
  private static long nullPluginKey;
  private static long spawnPrefixKey;
  private static long nullTypeKey;
  private static long pluginTypeKey;
  private static int pluginTypeIndex;
  private static int spawnPrefixIndexMask;
  private static int invalidIdentityIndex;
  private static int encryptedCount;
  private static long identityClassKey;
  private static int decryptedCount;
  /**
   * Created with this instance so internal() always returns the same object bound to this API.
   */
  private final InternalApiImpl internalApi = new InternalApiImpl(this);
  private static int nullIdentityIndex;
  private static int spawnPrefixIndex;
  private static int invalidPluginIndex;
  private static long identityClassKeyMask;
  private static int unavailableFlag;
  private static long invalidIdentityKey;
  private static int asyncFlag;
  private static long pluginSuffixKey;
  private static long nullIdentityKey;
  /**
   * Base64 ciphertext filled by initStrings; its length must cover every index passed to a.
   */
  private static String[] encryptedStrings;
  private static long keySeed;
  private static long invalidPluginKey;
  private static int nullTypeIndexMask;
  private static int pluginSuffixIndex;
  /**
   * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so this is 1.
   */
  private static int availableFlag = Integer.reverse(Integer.MIN_VALUE);
  private static long pluginSuffixKeyMask;
  private static int nullPluginIndex;
  private static int nullTypeIndex;
  private static long nullIdentityKeyMask;

  static {
    // Each rotate or reverse below yields a small constant; for example 64 >>> 166 uses a shift of
    // 166 mod 32 = 6, giving 1, and 64 << -166 shifts by 26, overflowing to 0, so spawnPrefixIndex
    // is 1.
    unavailableFlag = (0 >>> 204 | 0 << ~204 + 1) & ~0;
    nullTypeIndex = Integer.reverse(0);
    nullTypeIndexMask = Integer.reverse(-1);
    nullTypeKey = Long.reverse(-5479226100041165004L);
    spawnPrefixIndex = (64 >>> 166 | 64 << -166) & ~0;
    spawnPrefixIndexMask = Integer.reverse(-1);
    spawnPrefixKey = Long.reverse(-5479226100041165004L);
    nullPluginIndex = Integer.reverse(1073741824);
    nullPluginKey = Long.reverse(-5479226100041165004L);
    invalidPluginIndex = Integer.reverse(-1073741824);
    invalidPluginKey = Long.reverse(1870648491827484468L);
    invalidPluginKeyMask = Long.reverse(-6196953087261802496L);
    pluginTypeIndex = 134217728 >>> 25 | 134217728 << ~25 + 1;
    pluginTypeKey = Long.reverse(-5479226100041165004L);
    pluginSuffixIndex = 5120 >>> 42 | 5120 << -42;
    pluginSuffixKey = Long.reverse(1870648491827484468L);
    pluginSuffixKeyMask = Long.reverse(-6196953087261802496L);
    nullIdentityIndex = (98304 >>> 174 | 98304 << -174) & ~0;
    nullIdentityKey = Long.reverse(1870648491827484468L);
    nullIdentityKeyMask = Long.reverse(-6196953087261802496L);
    invalidIdentityIndex = Integer.reverse(-536870912);
    invalidIdentityKey = Long.reverse(-5479226100041165004L);
    identityClassIndex = Integer.reverse(268435456);
    identityClassKey = Long.reverse(1870648491827484468L);
    identityClassKeyMask = Long.reverse(-6196953087261802496L);
    // Traced the same way, the message indices are 0 through 8, one per entry, and asyncFlag is 0.
    asyncFlag = 0 >>> 222 | 0 << -222;
    // reverse(0x90000000) sets bits 0 and 3, giving 9; 2359296 is 9 << 18, so both tables get 9
    // slots.
    decryptedCount = Integer.reverse(-1879048192);
    encryptedCount = 2359296 >>> 114 | 2359296 << -114;
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // Must run after both arrays are allocated, because initStrings writes straight into
    // encryptedStrings.
    initStrings();
  }

  @Override
  public boolean isAvailable() {
    // While core is not disabling this yields availableFlag & 1, which is true; during disabling
    // it yields unavailableFlag & 1, which is false.
    return !core.isDisabling() ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
  }

  public Optional<Location> getSpawnLocation(SpawnType type) {
    // Rejects a null type before type.name() would fail further down.
    if (type == null) {
      throw new IllegalArgumentException(nullTypeMessage(nullTypeIndex & nullTypeIndexMask, BukkitLoginApi.nullTypeKey));
    }
    String locationString = core.getConfigs().getLocations().getString(
        spawnKeyPrefix(spawnPrefixIndex & spawnPrefixIndexMask, spawnPrefixKey) + type.name().toLowerCase(Locale.ENGLISH));
    // A missing config entry is reported as an empty Optional rather than as an error.
    if (locationString == null) {
      return Optional.empty();
    }
    // Copies the world name, coordinates, yaw and pitch into the API's own location type, so
    // callers never receive the Bukkit object.
    org.bukkit.Location location = BukkitLocations.deserialize(locationString);
    return Optional.of(new WorldLocation(
        location.getWorld().getName(),
        location.getX(), location.getY(), location.getZ(),
        location.getYaw(), location.getPitch()));
  }

  public BukkitLoginApi(final AuthConfig config) {
    super(config);
  }

  /**
   * Derives a single DES key and cipher, then fills the ciphertext table; any failure is rethrown
   * unchecked and aborts class initialisation.
   */
  private static void initStrings() {
    try {
      keySeed = 3236680096425684888L;
      // The key is the seed XORed with a constant. The method a applies the same constant, plus
      // 0x55, to each per-entry key.
      long secret = keySeed ^ 0xee330dedc124aa32L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (62 + 6), (byte) (65 + 4), 83,
          (byte) (5 + 42), (byte) (23 + 44), (byte) (57 + 9), (byte) (29 + 38), (byte) (21 + 26),
          (byte) (36 + 44), (byte) (28 + 47), 67, (byte) (43 + 40), (byte) (18 + 35), (byte) (3 + 77),
          (byte) (95 + 2), (byte) (50 + 50), (byte) (38 + 62), (byte) (13 + 92), (byte) (107 + 3),
          (byte) (19 + 84)}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69,
          (byte) (75 + 8)}, StandardCharsets.UTF_8));
      // Splits the 64-bit secret into 8 big-endian bytes: byte 0 is the top 8 bits, and byte i is
      // bits shifted left by 8·i then down by 56.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (secret >>> 56);
      for (int i = 1; i < 8; i++) {
        bytes[i] = (byte) (secret << i * 8 >>> 56);
      }
      // The IV is eight zero bytes, the same as in a, so both must stay in step for decryption to
      // succeed.
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      // With length 1 the loop runs only for i = 0, so case 0 supplies the table's nine entries.
      int length = 1;
      for (int i = 0; i < length; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("\u0163\u0161\u019b\u017a\u0163\u015f\u01ab\u016b\u0181\u019b\u016e\u0172\u0170\u0173\u01b2\u01b3\u0188\u01b1\u01ba\u01b4\u0190\u01a5\u01b5\u017b\u0198\u01ae\u01b9\u017a\u01c5\u01a3\u01b9\u01a3\u01c1\u01c0\u01c8\u01c1\u01b8\u01c2\u018a\u01ac\u01cb\u01c7\u018d\u0197",
                (byte) 88, 65);
            encryptedStrings[1] = StringDecoder7.B("\u0177\u0194\u016a\u017c\u01a6\u017e\u0169\u0180\u0199\u0182\u01a8\u0177",
                (byte) 88, 66);
            encryptedStrings[2] = StringDecoder7.C("\u052f\u0500\u050c\u0528\u0535\u053b\u04f5\u04f4\u050d\u04f7\u050d\u050a\u051f\u0539\u052f\u04fb\u0502\u051c\u0501\u0528\u0523\u0504\u053a\u053a\u0546\u0525\u0539\u0552\u051a\u054e\u0555\u050c\u0556\u0533\u0521\u052d\u0528\u0511\u054f\u052f\u055b\u0515\u055a\u0525",
                (byte) 88, 67);
            encryptedStrings[3] = StringDecoder7.A("\u01a1\u0172\u017e\u019a\u01a7\u01ad\u0167\u0166\u017f\u0169\u017e\u017f\u017c\u016c\u0185\u0188\u0190\u0193\u01b3\u01b8\u01b4\u01b4\u0192\u01b2\u0192\u01b2\u01bb\u0192\u0184\u019c\u0197\u0184",
                (byte) 88, 65);
            encryptedStrings[4] = StringDecoder7.D("\u04ef\u052d\u0500\u0536\u053b\u051b\u04f2\u051b\u0512\u053e\u0540\u053c\u052e\u0511\u0511\u0503\u0547\u0503\u04ff\u04fb\u0548\u0542\u0519\u054a\u054c\u0544\u050c\u050a\u054a\u050e\u0552\u053d\u050c\u0554\u052f\u0536\u0544\u0528\u053c\u0528\u054d\u051e\u053c\u0525",
                (byte) 88, 68);
            encryptedStrings[5] = StringDecoder7.F("\u054c\u0583\u0580\u057c\u0567\u058f\u0551\u0561\u0576\u0563\u0563\u055c",
                (byte) 88, 70);
            encryptedStrings[6] = StringDecoder7.E("\u0580\u056b\u0590\u0569\u0567\u057b\u058a\u054e\u056c\u0597\u0588\u056a\u0564\u0598\u057c\u0569\u058e\u058b\u059b\u056b\u059d\u058d\u056e\u0592\u059c\u0561\u0580\u0571\u059a\u0594\u05aa\u0563\u05a5\u0585\u05a8\u057e\u059f\u05a5\u05a0\u0572\u0573\u05a7\u058f\u057c",
                (byte) 88, 69);
            encryptedStrings[7] = StringDecoder7.B("\u019b\u0186\u01ab\u0184\u0182\u0196\u01a5\u0169\u0187\u01b2\u01a3\u01a2\u0187\u01a4\u016d\u01a1\u01b8\u0187\u0178\u016d\u01ae\u019e\u017d\u017f\u0198\u01af\u01ab\u018e\u01a2\u01a2\u01b5\u017e\u01c4\u01c7\u01c9\u01bf\u019f\u01a0\u0188\u0185\u01c8\u01a5\u01a6\u0197",
                (byte) 88, 66);
            encryptedStrings[8] = StringDecoder7.E("\u0566\u058b\u055d\u0558\u057f\u0552\u057b\u0591\u057d\u057e\u0598\u054e\u0570\u0550\u0568\u059c\u0558\u0557\u059a\u0572\u057b\u05a0\u0567\u0568",
                (byte) 88, 69);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("\u0163\u0161\u019b\u017a\u0163\u015f\u01ab\u016b\u0181\u019b\u016e\u0172\u0170\u0173\u01b2\u01b3\u0188\u01b1\u01ba\u01b4\u0190\u01a5\u01b5\u017b\u0198\u01ae\u01b9\u017a\u01c5\u01a3\u01b9\u01a3\u01bb\u0185\u019c\u01b8\u01ad\u01ba\u01a0\u0189\u01a3\u019b\u0189\u0197",
                (byte) 88, 66);
            encryptedStrings[1] = StringDecoder7.A("\u01a6\u0167\u0166\u01aa\u0175\u0169\u017f\u0199\u01a2\u017d\u0168\u0180\u018a\u0185\u01b1\u019f\u0182\u018d\u0193\u01a4\u01a8\u01bb\u0182\u0183",
                (byte) 88, 65);
            encryptedStrings[2] = StringDecoder7.A("\u01a1\u0172\u017e\u019a\u01a7\u01ad\u0167\u0166\u017f\u0169\u017f\u017c\u0191\u01ab\u01a1\u016d\u0174\u018e\u0173\u019a\u0195\u0176\u01ac\u01ac\u01b8\u0197\u01ab\u01c4\u018c\u01c0\u01c7\u017e\u01b4\u01ca\u01be\u0186\u01bb\u01c5\u01a8\u018b\u01be\u01ce\u01c0\u0197",
                (byte) 88, 65);
            encryptedStrings[3] = StringDecoder7.F("\u0586\u0557\u0563\u057f\u058c\u0592\u054c\u054b\u0564\u054e\u0563\u0564\u0561\u0551\u056a\u056d\u0575\u0578\u0598\u059d\u0599\u0595\u0555\u057c\u0583\u05a3\u059b\u0575\u0562\u057c\u05a2\u05a2\u058e\u0598\u057e\u057b\u0581\u056a\u05aa\u05a6\u05b1\u05a5\u058f\u057c",
                (byte) 88, 70);
            encryptedStrings[4] = StringDecoder7.A("\u0161\u019f\u0172\u01a8\u01ad\u018d\u0164\u018d\u0184\u01b0\u01b2\u01ae\u01a0\u0183\u0183\u0175\u01b9\u0175\u0171\u016d\u01ba\u01b4\u018b\u01bc\u01be\u01b6\u017e\u017c\u01bc\u0180\u01c4\u01af\u01a2\u01c3\u01b7\u01a9\u01b7\u01c0\u01bd\u01ab\u01cc\u01cf\u019a\u0197",
                (byte) 88, 65);
            encryptedStrings[5] = StringDecoder7.B("\u01a1\u01a2\u017f\u0169\u0178\u016d\u0182\u018c\u018a\u017b\u0186\u0177",
                (byte) 88, 66);
            encryptedStrings[6] = StringDecoder7.D("\u0529\u0514\u0539\u0512\u0510\u0524\u0533\u04f7\u0515\u0540\u0531\u0513\u050d\u0541\u0525\u0512\u0537\u0534\u0544\u0514\u0546\u0536\u0517\u053b\u0545\u050a\u0529\u051a\u0543\u053d\u0553\u050c\u054a\u0526\u0534\u0533\u0536\u0536\u0557\u055c\u054f\u0556\u0517\u0525",
                (byte) 88, 68);
            encryptedStrings[7] = StringDecoder7.E("\u0580\u056b\u0590\u0569\u0567\u057b\u058a\u054e\u056c\u0597\u0588\u0587\u056c\u0589\u0552\u0586\u059d\u056c\u055d\u0552\u0593\u0583\u0562\u0564\u057d\u0594\u0590\u0573\u0587\u0587\u059a\u0563\u05a3\u0597\u0598\u0590\u05ac\u056d\u059c\u05b2\u0585\u05b1\u05a8\u05aa\u05a1\u05ad\u0589\u057b\u059e\u05b2\u0597\u05ba\u059a\u059a\u0587\u0588",
                (byte) 88, 69);
            encryptedStrings[8] = StringDecoder7.A("\u0181\u01a6\u0178\u0173\u019a\u016d\u0196\u01ac\u0198\u0199\u01b2\u019b\u01a2\u01b3\u0180\u0182\u01a4\u0190\u01ab\u01af\u0189\u0185\u0182\u0183",
                (byte) 88, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("\u0548\u0577\u054d\u0589\u056f\u058d\u0551\u054e\u056e\u0582\u0571\u0555\u056f\u0572\u0578\u0575\u0569\u0559\u057d\u056a\u057c\u05a3\u0590\u05a2\u0572\u0560\u0560\u0580\u057a\u05a8\u0569\u058d",
                (byte) 88, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("\u01a4\u017c\u0177\u0162\u0166\u01ac\u01a6\u016c\u0188\u01a3\u0180\u016d\u0193\u019d\u0195\u01b8\u01aa\u0189\u01b0\u018d\u01a7\u01b1\u01b3\u01a8\u01bd\u019b\u018c\u0181\u0183\u0198\u017e\u0184",
                (byte) 88, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // sneakyThrow lets checked crypto exceptions escape a static initializer without being
      // wrapped.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Deciphers table entry index on first request and caches the result, so each entry is decoded
   * at most once. The index must be below 9 or the array access throws.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is first XORed with 0x55 and the shared constant, which must match the
    // value the entry was encrypted with.
    long secret = key ^ 0x55L ^ 0xee330dedc124aa32L;
    // The check and store are not synchronized, so concurrent first calls may both decipher; each
    // writes the same text.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), (byte) (68 + 1), (byte) (66 + 17),
            (byte) (6 + 41), (byte) (25 + 42), (byte) (7 + 59), (byte) (8 + 59), (byte) (44 + 3),
            (byte) (67 + 13), 75, (byte) (2 + 65), (byte) (73 + 10), (byte) (32 + 21), (byte) (75 + 5),
            (byte) (73 + 24), (byte) (43 + 57), (byte) (44 + 56), 105, (byte) (35 + 75), (byte) (56 + 47)},
            StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (36 + 47)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is reported as a RuntimeException instead of
        // the checked provider exceptions.
        throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u051d\u0512\u0513\u0517\u0522\u051a\u0521\u0528\u052b\u0515\u04f7\u051e\u0524",
            (byte) 101, 66));
      }
      // Same big-endian key byte layout as in initStrings.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (secret >>> 56);
      for (int i = 1; i < 8; i++) {
        bytes[i] = (byte) (secret << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it, and reads the plaintext as UTF-8.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  @Nonnull
  public nLoginAPI$nLoginInternal internal() {
    return internalApi;
  }

  // Bootstrap for the string call sites; binds them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // The name argument is used only in the error message. The handle is adapted to the requested
    // type with asType, and the result is wrapped in a MutableCallSite.
    try {
      return new MutableCallSite(lookup.findStatic(BukkitLoginApi.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012d\u014f\u0151\u0131\u0155\u0174\u016c\u0182\u016e\u013d\u017b\u0171\u017f\u0179\u0142\u0167\u0189\u0188\u0180\u0186\u0180\u0155",
              (byte) 67, 65), BukkitLoginApi.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d3\u08c8\u08c9\u08cd\u08d8\u08d0\u08d7\u08de\u08e1\u08cb\u08ad\u08d4\u08da\u0557",
          (byte) 67, 69) + name
          + StringDecoder7.C("\u04b8", (byte) 67, 67)
          + type.toString(), e);
    }
  }

  /**
   * Checks run in a fixed order: plugin null, plugin type, identity null, identity type. Each
   * failure throws IllegalArgumentException, and its message is assembled from several table
   * entries and the class names involved.
   */
  public void requestLogin(Identity identity, Object plugin) {
    if (plugin == null) {
      throw new IllegalArgumentException(nullPluginMessage(nullPluginIndex, nullPluginKey));
    }
    // Only a Bukkit Plugin instance is accepted, even though the parameter is typed Object.
    if (!(plugin instanceof Plugin)) {
      throw new IllegalArgumentException(invalidPluginMessage(invalidPluginIndex, invalidPluginKey ^ invalidPluginKeyMask) + plugin
          + pluginTypeMessage(pluginTypeIndex, pluginTypeKey) + Plugin.class
          + pluginSuffixMessage(pluginSuffixIndex, pluginSuffixKey ^ pluginSuffixKeyMask));
    }
    if (identity == null) {
      throw new IllegalArgumentException(nullIdentityMessage(nullIdentityIndex, nullIdentityKey ^ nullIdentityKeyMask));
    }
    // Identities from other implementations are rejected; the message names both the required
    // class and the class actually passed.
    if (!(identity instanceof ObfuscatedStringBase)) {
      throw new IllegalArgumentException(invalidIdentityMessage(invalidIdentityIndex, invalidIdentityKey)
          + ObfuscatedStringBase.class.getCanonicalName()
          + identityClassMessage(identityClassIndex, identityClassKey ^ identityClassKeyMask) + identity.getClass().getCanonicalName());
    }
    // The name is resolved on the calling thread, before any scheduling takes place.
    String name = resolveName(identity);
    // Looks up the session by name when the task runs; if no session exists at that point, nothing
    // happens.
    final Runnable task = () -> {
      final PlayerSession session = core.getSessions().get(name);
      if (session != null) {
        core.getHandlers().getLoginHandler().login(session, core.getAccounts().find(session));
      }
    };
    // On the primary thread the login runs immediately and synchronously.
    if (Bukkit.getServer().isPrimaryThread()) {
      task.run();
    } else {
      // From any other thread the task is wrapped and handed to the scheduler; asyncFlag is 0, so
      // the first argument is false.
      core.getScheduler().run(asyncFlag != 0, new SynchronizeWithServerThreadTask(task));
    }
  }

  /**
   * The unchecked cast to T lets any Throwable propagate undeclared. Because the return type is
   * RuntimeException, callers can write throw sneakyThrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links slot 0 on first use, then invokes the call site's target with exactly (int, long).
   * Changing the argument types or the String cast would make invokeExact throw
   * WrongMethodTypeException.
   */
  private static String nullTypeMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // If linking fails, the error is stored in the slot, so every later call rethrows it
        // instead of retrying.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Caches the handle to c in slot 1 and shares it across all text helpers; a lookup failure is
   * stored as a LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(BukkitLoginApi.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective exceptions are converted by failure so they can be stored and rethrown like
        // other linkage errors.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * The signature c must have: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The call-site type (int, long) to String, matching a and every invokeExact in the helpers.
   */
  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking pattern as nullTypeMessage, using slot 2. It supplies the config key prefix used
   * by getSpawnLocation.
   */
  private static String spawnKeyPrefix(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Slot 3 is used for the null plugin message; each helper needs its own slot so the linked call
   * sites do not overwrite one another.
   */
  private static String nullPluginMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Slots 4 to 9 follow the same lazy-link-then-invokeExact pattern for the remaining message
   * pieces.
   */
  private static String invalidPluginMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String pluginTypeMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String pluginSuffixMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String nullIdentityMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String invalidIdentityMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String identityClassMessage(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds each linked call site or handle, or the error raised while linking it.
  private static final class Linkage {
    /**
     * Ten slots: 0 and 2 to 9 hold call sites, and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps whichever value was stored first. Rereading the slot means racing
     * threads all end up using that single stored entry.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown each time, so a slot that failed to link keeps failing the same
     * way.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type). It requires the result to be a CallSite whose
     * target type equals the requested type in arguments[2], and it wraps non-Error failures in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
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
     * Reuses a LinkageError cause when there is one. Otherwise it picks the error matching the
     * reflective failure, defaulting to IncompatibleClassChangeError.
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
      // The cause is the original exception's own cause when present, and otherwise the exception
      // itself, so the stack trace is kept.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used by the helpers to pass invocation failures
     * through unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
