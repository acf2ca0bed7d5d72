/*
 * Implements a command that schedules a login countdown and keeps every display string in
 * encrypted form. The static initializer fills encodedStrings with Base64 text. a(index, mask)
 * derives an 8-byte DES key from its mask, decrypts the entry at that index and caches the plain
 * text in decodedCache. The constructor and execute obtain all their strings through a. execute
 * messages the sender, writes a log line, reads an optional seconds argument and calls
 * LoginCountdownTask.scheduleCountdown. bootstrap links an invokedynamic call site to a static
 * method of this class.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class LoginStringCrypt extends BaseCommand {

  /**
   * The constants below are built with bit reversals and rotations. For int, x >>> n | x << -n
   * rotates right by n mod 32, and ~n + 1 equals -n. So flagF rotates 2^26 right by 26, giving 1,
   * and & ~0 leaves it unchanged.
   */
  private static int zeroC = Integer.reverse(0);
  private static long keyD = Long.reverse(2528293525403331218L);
  private static long keyE = Long.reverse(1152921504606846976L);
  private static int flagF = (67108864 >>> 26 | 67108864 << -26) & ~0;
  private static int maskG = (-1 >>> 41 | -1 << -41) & ~0;
  private static long seedH = Long.reverse(3681215030010178194L);
  private static int flagI = 0 >>> 95 | 0 << -95;
  private static int flagJ = (32768 >>> 143 | 32768 << -143) & ~0;
  private static int sizeK = 0 >>> 202 | 0 << ~202 + 1;
  private static int flagL = Integer.reverse(-1);
  private static int maskM = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
  private static int maskN = Integer.reverse(-1);
  private static long seedO = Long.reverse(3681215030010178194L);
  private static int maskP = Integer.reverse(-1073741824);
  private static int maskQ = -1 >>> 127 | -1 << -127;
  private static long seedR = Long.reverse(3681215030010178194L);
  private static int flagS = 0 >>> 67 | 0 << -67;
  private static int maskT = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
  private static int maskU = Integer.reverse(536870912);
  private static int maskV = (-1 >>> 239 | -1 << ~239 + 1) & ~0;
  private static long seedW = Long.reverse(3681215030010178194L);
  private static int maskX = Integer.reverse(-1610612736);
  private static long seedY = Long.reverse(2528293525403331218L);
  private static long keyZ = Long.reverse(1152921504606846976L);
  private static int shiftAa = 1536 >>> 104 | 1536 << -104;
  private static long keyAb = Long.reverse(2528293525403331218L);
  private static long keyAc = Long.reverse(1152921504606846976L);
  private static int indexAd = Integer.reverse(0);
  private static int defaultAe = Integer.reverse(1006632960);
  private static int indexAf = Integer.reverse(Integer.MIN_VALUE);
  private static int indexAg = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
  private static int lengthAh = 30 >>> 95 | 30 << ~95 + 1;
  private static int lengthAi = 56 >>> 163 | 56 << ~163 + 1;
  private static int lengthAj = Integer.reverse(-536870912);

  private static long cipherKey;
  /**
   * Both arrays are created by field initializers before the static block runs, so an index passed
   * to a must be below both lengthAi and lengthAj.
   */
  private static String[] decodedCache = new String[lengthAi];
  private static String[] encodedStrings = new String[lengthAj];

  static {
    // Runs once at class load, so encodedStrings is filled before the constructor or execute can
    // call a.
    initStrings();
  }

  @SneakyThrows
  private static void initStrings() {
    cipherKey = 5284879308529232068L;

    // Mixes the fixed cipherKey with the same constant that a uses, so both paths derive keys the
    // same way.
    long mixedKey = cipherKey ^ 0xdb3a7a2e1f16ba87L;
    Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
    SecretKey secretKey;
    byte[] key = new byte[8];
    // The key bytes are taken most-significant first: a mixedKey of 0x0102030405060708 yields
    // {1,2,3,4,5,6,7,8}.
    key[0] = (byte) (mixedKey >>> 56);

    for (int i = 1; i < 8; i++) {
      key[i] = (byte) (mixedKey << (i * 8) >>> 56);
    }

    DESKeySpec keySpec = new DESKeySpec(key);
    secretKey = secretKeyFactory.generateSecret(keySpec);
    // The all-zero IV is also used in a, so the result of decryption depends only on the key.
    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

    // only the first block of encoded strings is loaded
    int blockCount = 1;
    for ( int i = 0; i < blockCount; ++i ) {
      switch ( i ) {
        case 0:
          // Each slot receives Base64 text from a StringDecoder7 helper, and a later decodes it
          // from that slot.
          encodedStrings[0] = StringDecoder7.A("", (byte) 88, 65);
          encodedStrings[1] = StringDecoder7.A("", (byte) 88, 65);
          encodedStrings[2] = StringDecoder7.C("", (byte) 88, 67);
          encodedStrings[3] = StringDecoder7.C("", (byte) 88, 67);
          encodedStrings[4] = StringDecoder7.E("", (byte) 88, 69);
          encodedStrings[5] = StringDecoder7.A("", (byte) 88, 65);
          encodedStrings[6] = StringDecoder7.B("", (byte) 88, 66);
          break;
        case 1:
          encodedStrings[0] = StringDecoder7.B("", (byte) 88, 66);
          encodedStrings[1] = StringDecoder7.F("", (byte) 88, 70);
          encodedStrings[2] = StringDecoder7.F("", (byte) 88, 70);
          encodedStrings[3] = StringDecoder7.D("", (byte) 88, 68);
          encodedStrings[4] = StringDecoder7.B("", (byte) 88, 66);
          encodedStrings[5] = StringDecoder7.E("", (byte) 88, 69);
          encodedStrings[6] = StringDecoder7.E("", (byte) 88, 69);
          break;
        case 2:
          encodedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
          break;
        case 4:
          encodedStrings[0] = StringDecoder7.F("", (byte) 88, 70);
          break;
        default:
          break;
      }
    }
  }

  // decrypts and caches the encoded string at the given index; looked up by name from bootstrap
  @SneakyThrows
  private static String a(int index, long mask) {
    // With the extra XOR by 8, a mask m gives the same key that initStrings would build from
    // cipherKey = m ^ 8.
    final long mixedKey = mask ^ 8L ^ 0xdb3a7a2e1f16ba87L;
    // Each index is decrypted at most once when it succeeds; after that the cached String is
    // returned directly.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      SecretKey secretKey;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // Wraps a failure to obtain the cipher or key factory in an unchecked exception.
        throw new RuntimeException(StringDecoder7.A("", (byte) 80, 65));
      }

      byte[] keyArr = new byte[8];
      keyArr[0] = (byte) (mixedKey >>> 56);

      for (int i = 1; i < 8; i++) {
        keyArr[i] = (byte) (mixedKey << (i * 8) >>> 56);
      }

      DESKeySpec keySpec = new DESKeySpec(keyArr);
      secretKey = secretKeyFactory.generateSecret(keySpec);

      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

      // Base64-decodes, decrypts and reads the bytes as UTF-8. A bad key or padding makes doFinal
      // throw, passed on unchecked by @SneakyThrows, and the slot stays null so the next call
      // tries again.
      decodedCache[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
          StandardCharsets.UTF_8);
    }

    return decodedCache[index];
  }

  @Override
  public void execute(CommandSender2 commandSender, String[] args) {
    // The message text depends on whether countdownRemaining equals flagL. flagS rotates 0, so the
    // format argument array is empty.
    MessageSender2.sendMessage(commandSender, LoginCountdownTask.countdownRemaining != flagL ?
                    a(maskM & maskN, seedO) :
                    a(maskP & maskQ, seedR),
                new Object[flagS]);
    // The log line is the sender's name, then one of two strings chosen the same way, then a fixed
    // suffix.
    Logger2.log(commandSender.getName() +
                    (LoginCountdownTask.countdownRemaining != maskT ?
                            a(maskU & maskV, seedW) :
                            a(maskX, seedY ^ keyZ)) +
                    a(shiftAa, keyAb ^ keyAc),
            new Object[indexAd]);
    int seconds = LoginStringCrypt.defaultAe;
    // The default seconds are replaced only when args has more than indexAf entries, parsed from
    // args[indexAg] with the current value passed as the fallback.
    if (args.length > indexAf) {
      seconds = SizeFormatter.parseInteger(args[indexAg], seconds);
    }

    // A parsed value of 0 or -5 is replaced by lengthAh, so the task always gets a positive count.
    LoginCountdownTask.scheduleCountdown(plugin, seconds > 0 ? seconds : lengthAh);
  }

  public LoginStringCrypt(PluginContext2 plugin) {
    // flagI rotates 0 and so passes false; flagJ rotates 2^15 right by 143 mod 32 = 15, giving 1,
    // and so passes true. The String array has length sizeK, which is 0.
    super(plugin, a(zeroC, keyD ^ keyE),
            a(flagF & maskG, seedH),
            flagI != 0,
            flagJ != 0,
            new String[sizeK]);
  }

  // bootstrap that links a call site to the string decryption method
  private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
    // Finds a static method of this class by name and by a descriptor from StringDecoder7. asType
    // adapts it to the call site's type, and the result is wrapped in a MutableCallSite.
    try {
      CallSite callSite = new MutableCallSite(caller.findStatic(LoginStringCrypt.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 5, 67),
                      LoginStringCrypt.class.getClassLoader())
              ).asType(invokedType));
      return callSite;
    } catch (Exception e) {
      // Any lookup or adaptation failure is rethrown with the requested name and type in the
      // message.
      throw new RuntimeException(StringDecoder7.F("", (byte) 5, 70) + invokedName
              + StringDecoder7.A("", (byte) 5, 65) + invokedType.toString(), e);
    }
  }
}
