/*
 * Runs a login countdown that ticks once per second for every player from context.getPlayers(),
 * and stores its nine display texts as an encrypted table. startCountdown guards the shared static
 * countdown with the class lock and schedules a repeating task. Each tick lowers the count, sends
 * a title or the timeout message, and the task cancels itself on timeout, on cancellation, or when
 * a newer countdown replaces it. Each text comes from a decodeTextN helper that links a
 * MutableCallSite on first use and caches it in CallSiteLinkage.cells. The site's target is
 * a(index, key), which decrypts encodedStrings[index] once and caches the result in
 * decodedStrings. The static initializer must run first: it computes the numeric constants, sizes
 * both tables and fills encodedStrings through initStrings.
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
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginCountdown {
  
  /**
   * Evaluates to 1 in the static initializer, so startCountdown passes true to schedule().
   */
  private static int scheduleFlag;
  private static int closeInventoryFlag;
  private static int finishedState;
  /**
   * The long fields form key and mask pairs. Each text call passes key ^ mask as its second
   * argument, except the timeout message, the after-count text and the stop subtitle, which pass
   * the key alone; a() mixes that value further before building the cipher key.
   */
  private static long titleKey;
  private static int maskLow;
  private static int maskMid;
  private static int zeroIndexCode;
  private static int shiftCode;
  private static long stopTitleMask;
  private static long cipherKey;
  private static int messageIndexMask;
  private static long multipleSuffixMask;
  private static long stopSubtitleKey;
  private static int countdownStay;
  private static int singleSuffixIndex;
  private static int stopFadeIn;
  private static int beforeCountIndex;
  private static int lengthLimit;
  private static int titleIndex;
  private static long afterCountKey;
  private static long invalidSecondsMask;
  /**
   * Holds -1 while idle. While running it holds the number the next tick will decrement, starting
   * at seconds + 1. Every read and write shown here holds the LoginCountdown class lock, which
   * startCountdown's static synchronized modifier and the task's synchronized block share.
   */
  public static int countdown;
  private static long titleMask;
  /**
   * Holds nine Base64 cipher texts filled by initStrings. decodedStrings at the same index caches
   * the plain text after a() has decrypted it, and stays null until then.
   */
  private static String[] encodedStrings;
  private static long beforeCountMask;
  private static int notTimedOutFlag;
  private static int stopTitleIndex;
  private static int keepInventoryFlag;
  private static int multipleSuffixIndex;
  private static long invalidSecondsKey;
  private static long timeoutMessageKey;
  private static long beforeCountKey;
  private static int stopSubtitleIndex;
  private static int countdownFadeIn;
  private static int decodedCount;
  private static long singleSuffixMask;
  private static int stopStay;
  private static int singleRemaining;
  private static int cancelState;
  private static int encodedCount;
  private static int zeroCode;
  private static long multipleSuffixKey;
  private static int stopFadeOut;
  private static int idleState;
  private static int tickStep;
  private static String[] decodedStrings;
  private static int extraSecond;
  private static int afterCountIndex;
  private static long stopTitleKey;
  private static int afterCountMask;
  private static long singleSuffixKey;
  /**
   * Incremented by every countdown that starts. Each task keeps the value it was scheduled with
   * and stops once the two differ, so only the newest task keeps running.
   */
  private static int countdownGeneration;
  
  /**
   * Fills encodedStrings and is called from the static initializer after both arrays exist. Any
   * failure, checked or not, leaves through rethrow unchanged, and because it comes from class
   * initialization the class then fails to initialize.
   */
  private static void initStrings() {
    try {
      cipherKey = -3314828916413881812L;
      long key = cipherKey ^ 0x306AA943E767EA7FL;
      // The transformation and algorithm names are built from byte arrays; a() builds the same
      // pair for every decryption.
      Cipher cipher = Cipher.getInstance(
        new String(
          new byte[] { 
            68, 69, 83, 47, 67, 66, 67, 47, 80, 
            75, 67, 83, 53, 80, 97, 100, 100, 105, 
            110, 103 }, 
          StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
        new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      // Unpacks the long into eight big-endian bytes: bs[0] takes bits 63 to 56, and bs[i] shifts
      // byte i to the top and keeps it, so 0x0102030405060708 gives 1, 2, ... 8.
      byte[] bs = new byte[8];
      bs[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; i++) {
        bs[i] = (byte)((key << i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(
        2, 
        keyFactory.generateSecret(new DESKeySpec(bs)), 
        new IvParameterSpec(new byte[8]));
      // The loop body runs once with i = 0, so the case 0 branch supplies all nine entries. Entry
      // k is what a decodeText call reads when it passes index k.
      for (int i = 0; i < 1; i++) {
        switch (i) {
        case 1:
          encodedStrings[0] = 
            StringDecoder7.A(
              "\u018e\u0194\u0162\u0176\u018d\u016c\u0191\u0170\u015f\u0170\u015b\u0160\u0179\u019e\u015f\u019a\u0168\u0182\u015c\u015d\u019a\u0175\u0168\u01a3\u0186\u0188\u018d\u01ac\u016d\u0185\u0173\u01b7\u01b9\u0193\u0175\u0176\u01b2\u0194\u01b4\u01aa\u01bf\u0178\u01a1\u01b5\u019d\u0192\u0182\u01b3\u0195\u01c8\u01a5\u01c0\u0196\u01bb\u0192\u0193", 
              (byte)80, 65);
          encodedStrings[1] = 
            StringDecoder7.C(
              "\u051e\u04fb\u04ed\u04df\u0514\u04f1\u0521\u04db\u0501\u0507\u04fd\u04e5\u04e4\u0504\u04f8\u04f7\u050f\u051b\u0502\u051f\u051a\u0502\u0525\u0527\u0501\u04f5\u0504\u0527\u04ec\u0530\u0536\u051a\u0507\u051a\u0516\u0513\u0520\u0500\u0500\u04fe\u0536\u053c\u0549\u053a\u0544\u0509\u053f\u054c\u0522\u050f\u0531\u0508\u0551\u052b\u0518\u0519", 
              (byte)80, 67);
          encodedStrings[2] = 
            StringDecoder7.A(
              "\u016d\u018b\u016d\u018f\u0191\u0155\u017a\u015e\u0169\u016b\u0174\u017b\u015c\u0157\u019b\u0175\u0175\u019a\u0188\u017c\u018a\u019b\u0172\u0173", 
              (byte)80, 65);
          encodedStrings[3] = 
            StringDecoder7.E(
              "\u053b\u055d\u0543\u0586\u0552\u056a\u0581\u0579\u0588\u0547\u055a\u0587\u056c\u0589\u054e\u0551\u0585\u0577\u056a\u0573\u0556\u0555\u0555\u0567\u055b\u0599\u0555\u0572\u05a1\u056e\u0594\u057b\u0581\u059c\u0574\u05a2\u05aa\u059c\u057e\u0564\u0583\u058d\u0566\u0574", 
              (byte)80, 69);
          encodedStrings[4] = 
            StringDecoder7.E(
              "\u0579\u0562\u0564\u0560\u053f\u057b\u0584\u0543\u0588\u055d\u0563\u0554", 
              (byte)80, 69);
          encodedStrings[5] = 
            StringDecoder7.E(
              "\u0572\u0542\u0579\u055b\u0560\u0574\u055c\u0543\u0561\u0563\u0568\u055b\u0585\u0568\u0553\u0593\u0594\u0550\u0565\u0588\u0556\u0588\u055f\u0560", 
              (byte)80, 69);
          encodedStrings[6] = 
            StringDecoder7.A(
              "\u0193\u0198\u019b\u0174\u0176\u0156\u017b\u018d\u017f\u0180\u019c\u0184\u017d\u0198\u016e\u0183\u015a\u0192\u017b\u0197\u0163\u0185\u0172\u0173", 
              (byte)80, 65);
          encodedStrings[7] = 
            StringDecoder7.B(
              "\u016d\u018b\u016d\u018f\u0191\u0155\u017a\u015e\u0169\u016b\u0173\u01a2\u0174\u019e\u0193\u0180\u0193\u0182\u0186\u0167\u019e\u01ab\u0172\u0173", 
              (byte)80, 66);
          encodedStrings[8] = 
            StringDecoder7.A(
              "\u0169\u0158\u0159\u0199\u0154\u019c\u015a\u0157\u0175\u0153\u017d\u01a4\u0163\u0170\u0161\u0193\u0185\u0184\u0185\u0164\u0194\u01a7\u018e\u0169\u0191\u016f\u0193\u01a1\u01a8\u01b2\u0171\u018c", 
              (byte)80, 65);
          break;
        case 2:
          encodedStrings[0] = 
            StringDecoder7.F(
              "\u056d\u0575\u055e\u0559\u0546\u0588\u058b\u057f\u0559\u055f\u055c\u056f\u054d\u0569\u056c\u054b\u0565\u054c\u0595\u054a\u0550\u0572\u055f\u0560", 
              (byte)80, 70);
          break;
        case 0:
          encodedStrings[0] = 
            StringDecoder7.A(
              "\u018e\u0194\u0162\u0176\u018d\u016c\u0191\u0170\u015f\u0170\u015b\u0160\u0179\u019e\u015f\u019a\u0168\u0182\u015c\u015d\u019a\u0175\u0168\u01a3\u0186\u0188\u018d\u01ac\u016d\u0185\u0173\u01b7\u01a3\u01ac\u0176\u0186\u01b9\u01a7\u01b2\u01a9\u017f\u0195\u01b8\u0187", 
              (byte)80, 65);
          encodedStrings[1] = 
            StringDecoder7.A(
              "\u0198\u0175\u0167\u0159\u018e\u016b\u019b\u0155\u017b\u0181\u0177\u015f\u015e\u017e\u0172\u0171\u0189\u0195\u017c\u0199\u0194\u017c\u019f\u01a1\u017b\u016f\u017e\u01a1\u0166\u01aa\u01b0\u0194\u01b3\u01a9\u0191\u0179\u01b5\u01ab\u01b6\u01a8\u01b2\u01c2\u01b8\u0187", 
              (byte)80, 65);
          encodedStrings[2] = 
            StringDecoder7.F(
              "\u055a\u0578\u055a\u057c\u057e\u0542\u0567\u054b\u0556\u0558\u0561\u054c\u056f\u0571\u0569\u0564\u0551\u055f\u054e\u058b\u0572\u0598\u055f\u0560", 
              (byte)80, 70);
          encodedStrings[3] = 
            StringDecoder7.E(
              "\u053b\u055d\u0543\u0586\u0552\u056a\u0581\u0579\u0588\u0547\u055a\u0587\u056c\u0589\u054e\u0551\u0585\u0577\u056a\u0573\u0556\u0554\u0585\u055b\u0575\u0594\u0576\u0568\u0557\u0580\u0592\u0563", 
              (byte)80, 69);
          encodedStrings[4] = 
            StringDecoder7.E(
              "\u054f\u0578\u0588\u0562\u0565\u056a\u057a\u0589\u0549\u054c\u0567\u0554", 
              (byte)80, 69);
          encodedStrings[5] = 
            StringDecoder7.F(
              "\u0551\u0572\u056f\u053e\u0584\u0548\u0545\u0567\u0564\u0584\u0563\u0554", 
              (byte)80, 70);
          encodedStrings[6] = 
            StringDecoder7.B(
              "\u0186\u0164\u0156\u0166\u0185\u0179\u0194\u01a0\u015b\u016b\u0198\u0167", 
              (byte)80, 66);
          encodedStrings[7] = 
            StringDecoder7.D(
              "\u04f3\u0511\u04f3\u0515\u0517\u04db\u0500\u04e4\u04ef\u04f1\u04fa\u04e5\u0508\u050a\u0502\u04fd\u04ea\u04f8\u04e7\u0524\u050b\u0531\u04f8\u04f9", 
              (byte)80, 68);
          encodedStrings[8] = 
            StringDecoder7.A(
              "\u0169\u0158\u0159\u0199\u0154\u019c\u015a\u0157\u0175\u0153\u017d\u01a4\u0163\u0170\u0161\u0193\u0185\u0184\u0185\u0164\u0194\u019b\u019f\u01b0\u0199\u019c\u017e\u01a5\u018b\u0185\u0196\u01b3", 
              (byte)80, 65);
          break;
        case 4:
          encodedStrings[0] = 
            StringDecoder7.B(
              "\u016c\u0168\u015a\u0193\u019b\u0158\u017c\u019a\u0156\u017f\u0179\u0175\u017d\u017f\u0180\u0197\u017d\u0180\u0165\u0193\u019c\u019b\u0172\u0173", 
              (byte)80, 66);
        }
      }
    } catch (Throwable cause) {
      // rethrow lets a checked exception leave a method that declares none.
      throw rethrow(cause);
    }
  }
  
  /**
   * Holds one linked value or one linkage failure per cell. Only the first result stored for a
   * cell is kept, so a failure repeats on every later use and linking is not retried.
   */
  private static final class CallSiteLinkage {
    
    /**
     * Cell 0 and cells 2 to 9 belong to decodeText0 through decodeText8, and cell 1 belongs to
     * bootstrapHandle; the length must cover the highest index, 9.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = 
      new AtomicReferenceArray<>(10);
    /**
     * The callers shown set exactly one of value and error.
     */
    final Object value;
    final LinkageError error;
    
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    /**
     * compareAndSet only replaces null. When two threads link the same cell at once, the loser's
     * result is dropped and both return the stored winner.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A cached failure is thrown again on each call, as the same LinkageError instance every time.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * args are the lookup, the name and the expected MethodType, in that order, matching c's
     * parameters. The result must be a CallSite whose target type is exactly args[2]; any other
     * outcome is turned into an error.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }
    
    /**
     * Checks that the bootstrap takes a Lookup first and has at least two parameters, invokes it,
     * and passes the result through an identity handle of the class in args[2]. That casts the
     * result to the class, so a result of another type ends as a BootstrapMethodError.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != 
                MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2])
          .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }
    
    /**
     * Maps a reflective lookup failure to the matching LinkageError: IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError. The three types are
     * distinct subclasses, so at most one of the ifs replaces the default.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      // A LinkageError that is already the cause is returned as it stands.
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError)error.getCause();
      }
      LinkageError copy = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        copy = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        copy = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        copy = new NoSuchFieldError(error.getMessage());
      }
      // The new error's cause is the original's cause when there is one, and otherwise the
      // original itself.
      copy.initCause(error.getCause() == null ? error : error.getCause());
      return copy;
    }
    
    /**
     * Rethrows any Throwable without wrapping. T is erased, so the cast does nothing at run time,
     * and checked exceptions from a(), such as BadPaddingException, reach the caller unchanged.
     * The RuntimeException return type lets callers write throw pass(x).
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) 
        throws T {
      throw (T) error;
    }
    
  }
  
  static {
    // Integer.reverse mirrors the bit order: 0 and -1 stay as they are, and Integer.MIN_VALUE
    // becomes 1. So cancelState and lengthLimit hold -1, while extraSecond, tickStep,
    // scheduleFlag, zeroIndexCode and singleRemaining hold 1.
    zeroCode = Integer.reverse(0);
    // x >>> n | x << -n rotates x right by n mod 32; -1 rotated stays -1, so idleState is -1, and
    // the same holds for finishedState and maskLow.
    idleState = (-1 >>> 186 | -1 << -186) & ~0;
    cancelState = Integer.reverse(-1);
    lengthLimit = Integer.reverse(-1);
    extraSecond = Integer.reverse(Integer.MIN_VALUE);
    notTimedOutFlag = Integer.reverse(0);
    tickStep = Integer.reverse(Integer.MIN_VALUE);
    keepInventoryFlag = Integer.reverse(0);
    // 1073741824 (bit 30) reverses to 2. The other slot indices work out as beforeCountIndex 3,
    // afterCountIndex 4, singleSuffixIndex 5, multipleSuffixIndex 6, stopTitleIndex 7 and
    // stopSubtitleIndex 8. Together with 0 for the invalid seconds text and 1 for the timeout
    // message, they cover 0 to 8 of the nine-entry table.
    titleIndex = Integer.reverse(1073741824);
    // ~249 + 1 equals -249, and 249 mod 32 is 25. So 33554432 (2^25) rotated right by 25 becomes
    // 1, while the left part shifts it out entirely; closeInventoryFlag is 1.
    closeInventoryFlag = (33554432 >>> 249 | 33554432 << ~249 + 1) & ~0;
    afterCountIndex = Integer.reverse(536870912);
    afterCountMask = Integer.reverse(-1);
    beforeCountIndex = Integer.reverse(-1073741824);
    zeroIndexCode = Integer.reverse(Integer.MIN_VALUE);
    scheduleFlag = Integer.reverse(Integer.MIN_VALUE);
    finishedState = -1 >>> 185 | -1 << ~185 + 1;
    // 805306368 has bits 29 and 28 set, and rotating right by 155 mod 32 = 27 leaves bits 2 and 1.
    // So shiftCode is 6, the fade-out of the countdown titles.
    shiftCode = (805306368 >>> 155 | 805306368 << -155) & 0xFFFFFFFF;
    maskMid = Integer.reverse(Integer.MIN_VALUE);
    messageIndexMask = Integer.reverse(-1);
    // Bits 30 to 27 rotated right by 186 mod 32 = 26 land on bits 4 to 1, giving 30, the stay time
    // of the countdown titles.
    countdownStay = 2013265920 >>> 186 | 2013265920 << ~186 + 1;
    singleSuffixIndex = (10240 >>> 171 | 10240 << -171) & ~0;
    maskLow = -1 >>> 104 | -1 << ~104 + 1;
    stopFadeIn = Integer.reverse(0);
    // Rotates 3840 right by 7, giving 30 for the stop title's stay.
    stopStay = (3840 >>> 167 | 3840 << -167) & 0xFFFFFFFF;
    // Rotates 49152 right by 13, giving 6 for the stop title's fade-out.
    stopFadeOut = (49152 >>> 173 | 49152 << -173) & 0xFFFFFFFF;
    countdownFadeIn = Integer.reverse(0);
    stopTitleIndex = Integer.reverse(-536870912);
    stopSubtitleIndex = Integer.reverse(268435456);
    multipleSuffixIndex = (96 >>> 196 | 96 << -196) & 0xFFFFFFFF;
    singleRemaining = Integer.reverse(Integer.MIN_VALUE);
    titleKey = Long.reverse(3766328236787302283L);
    titleMask = Long.reverse(144115188075855872L);
    invalidSecondsMask = Long.reverse(144115188075855872L);
    invalidSecondsKey = Long.reverse(3766328236787302283L);
    timeoutMessageKey = Long.reverse(3910443424863158155L);
    beforeCountKey = Long.reverse(3766328236787302283L);
    beforeCountMask = Long.reverse(144115188075855872L);
    afterCountKey = Long.reverse(3910443424863158155L);
    singleSuffixKey = Long.reverse(3766328236787302283L);
    singleSuffixMask = Long.reverse(144115188075855872L);
    multipleSuffixKey = Long.reverse(3766328236787302283L);
    multipleSuffixMask = Long.reverse(144115188075855872L);
    stopTitleKey = Long.reverse(3766328236787302283L);
    stopTitleMask = Long.reverse(144115188075855872L);
    stopSubtitleKey = Long.reverse(3910443424863158155L);
    // -1879048192 has bits 31 and 28 set, which reverse to bits 0 and 3, so both tables get nine
    // entries.
    decodedCount = Integer.reverse(-1879048192);
    encodedCount = Integer.reverse(-1879048192);
    // The arrays must exist before initStrings writes into encodedStrings. countdown is set last,
    // so the class starts idle at -1.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initStrings();
    countdown = lengthLimit;
  }
  
  // Bootstrap for the text call sites; resolved by the name "c" in bootstrapHandle()
  private static Object c(MethodHandles.Lookup caller, String name, 
      MethodType callType) {
    // The found handle is adapted with asType to the call type, (int, long) returning String from
    // textType. That lets site()'s type check pass and lets invokeExact in each decodeText call
    // match.
    try {
      MethodHandle mh = 
        caller.findStatic(
          LoginCountdown.class, 
          new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
          MethodType.fromMethodDescriptorString(
            StringDecoder7.E(
              "\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", 
              (byte)79, 69), 
            LoginCountdown.class.getClassLoader()));
      // Each decodeText method keeps its own site in CallSiteLinkage, so the nine sites share one
      // target method and differ only in the arguments they pass.
      return new MutableCallSite(mh.asType(callType));
    } catch (Exception e) {
      // The name and call type are appended to the message. site() wraps this exception in a
      // BootstrapMethodError, which the calling decodeText method then caches for good.
      throw new RuntimeException(
        StringDecoder7.B(
          "\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04d7\u04ea\u04f7\u04d7\u04cd\u04f1\u04e8\u04f1\u04ef\u04f3\u04e0\u04eb\u04ff\u04db\u0502\u0177", 
          (byte)79, 66) 
          + name 
          + StringDecoder7.C("\u04dc", (byte)79, 67) 
          + callType.toString(), 
          e);
    }
  }
  
  // Decrypts and caches one table entry; resolved by the name "a" in c()
  private static String a(int i, long mask) 
      throws InvalidAlgorithmParameterException, InvalidKeyException, 
        InvalidKeySpecException, BadPaddingException, 
        IllegalBlockSizeException {
    // The cipher key is derived from the mask argument. Changing a call site's key expression
    // changes the derived key, and doFinal then yields other bytes or throws BadPaddingException.
    long key = mask ^ 0x40L ^ 0x306AA943E767EA7FL;
    Cipher cipher;
    SecretKeyFactory keyFactory;
    // Decryption runs only while the slot is still null. Later calls for that index return the
    // cached text, and their key argument is ignored.
    if (decodedStrings[i] == null) {
      try {
        cipher = 
          Cipher.getInstance(
            new String(
              new byte[] { 
                68, 69, 83, 47, 67, 66, 67, 47, 80, 
                75, 67, 83, 53, 80, 97, 100, 100, 
                105, 110, 103 }, 
              StandardCharsets.UTF_8));
        keyFactory = 
          SecretKeyFactory.getInstance(
            new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key-factory algorithm becomes an unchecked RuntimeException.
        throw new RuntimeException(
          StringDecoder7.C(
            "\u04c9\u04d6\u04d5\u0498\u04d8\u04d4\u04cf\u04d8\u04e3\u04d2\u049f\u04dd\u04e1\u04da\u04dd\u04e3\u04a5\u0820\u0833\u0840\u0820\u0816\u083a\u0831\u083a\u0838\u083c\u0829\u0834\u0848\u0824\u084b", 
            (byte)59, 67));
      }
      // Uses the same big-endian unpacking as initStrings.
      byte[] bs = new byte[8];
      bs[0] = (byte)(key >>> 56);
      for (int j = 1; j < 8; j++) {
        bs[j] = (byte)((key << j * 8) >>> 56);
      }
      cipher.init(
        2, 
        keyFactory.generateSecret(new DESKeySpec(bs)), 
        new IvParameterSpec(new byte[8]));
      // The stored entry is Base64 text: it is decoded to bytes, decrypted, and read as UTF-8. A
      // malformed entry makes the Base64 decoder throw IllegalArgumentException.
      decodedStrings[i] = 
        new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), 
          StandardCharsets.UTF_8);
    }
    return decodedStrings[i];
  }
  
  /**
   * Starts the shared countdown, or cancels one that is running. countdown holds -1 while idle. A
   * call while it holds anything else only sets it to -1 and returns; the running task sees -1 on
   * its next tick, sends the stop title and cancels itself. A timeout sets it back to -1, so the
   * next call starts a new countdown.
   */
  public static synchronized void startCountdown(PluginContext context, int seconds) {
    // Zero or negative seconds fail before any state changes, with text slot 0 as the message.
    if (seconds <= 0) {
      throw new IllegalArgumentException(decodeText0(zeroCode, invalidSecondsKey ^ invalidSecondsMask));
    }
    // cancelState also evaluates to -1, so this write makes the countdown idle at once. A call
    // made before the next tick therefore starts a fresh countdown. The old task is then stopped
    // by the generation check and does not send the stop title.
    if (countdown != idleState) {
      countdown = cancelState;
      return;
    }
    // The extra 1 is used up by the first tick, which runs without delay and decrements before
    // showing. For example, seconds = 3 starts at 4, the ticks show 3, 2 and 1, and the next tick
    // reaches 0.
    countdown = seconds + extraSecond;
    final int generation = ++countdownGeneration;
    // scheduleFlag is 1, so true is passed. The task first runs after 0 seconds and then every
    // second, and it receives itself as task so it can cancel.
    context.getScheduler().schedule(scheduleFlag != 0, task -> {
      int left;
      synchronized (LoginCountdown.class) {
        // A task from an earlier countdown that was cancelled and started again ends here.
        if (generation != countdownGeneration) {
          task.cancel();
          return;
        }
        // The guard keeps the value from dropping below zero. The tick that reaches zero also ends
        // the task, and the countdown is idle again.
        if (countdown > 0) {
          countdown -= tickStep;
        }
        // left is copied under the lock, so the sends below, which run outside the lock, use one
        // value even if another startCountdown call changes countdown meanwhile.
        left = countdown;
        if (left == 0) {
          countdown = idleState;
        }
      }
      // The player collection is fetched again on every tick.
      Collection<AuthPlayer> players = context.getPlayers().getAll();
      // A cancelled countdown shows up here as -1, because the guard skips the decrement at -1,
      // while a natural end stops at 0. The stop title uses slots 7 and 8 with fades of 0, 30 and
      // 6.
      if (left == finishedState) {
        players.forEach(
          p -> 
            p.sendTitle(
              decodeText1(stopTitleIndex, stopTitleKey ^ stopTitleMask), 
              decodeText2(stopSubtitleIndex & maskLow, stopSubtitleKey), 
              stopFadeIn, 
              stopStay, 
              stopFadeOut));
        task.cancel();
      } else {
        // Both are int flags taken from the constants. timeout is 1 when the countdown just
        // reached 0, and closeInv is 1 when the session kind is INVENTORY_KIND; otherwise each is
        // 0.
        int timeout = ((left == 0)) ? zeroIndexCode : notTimedOutFlag;
        int closeInv = ((context.getSession().getKind() == ProxyConstants.INVENTORY_KIND)) ? closeInventoryFlag : keepInventoryFlag;
        for (AuthPlayer player : players) {
          if (timeout != 0) {
            if (closeInv != 0) {
              // Any exception from closing one player's inventory, including a failed cast to
              // Player, is ignored, so the message and the remaining players are still handled.
              try {
                ((Player)player.getPlayer()).closeInventory();
              } catch (Exception exception) {}
            }
            player.sendMessage(decodeText3(maskMid & messageIndexMask, timeoutMessageKey));
          } else {
            // For left = 1 the subtitle ends with slot 5; any other count ends with slot 6. For
            // example, left = 2 gives slot 3, then 2, then slot 4, then slot 6. Fades are 0, 30
            // and 6.
            player.sendTitle(
              decodeText4(titleIndex, titleKey ^ titleMask), 
              decodeText5(beforeCountIndex, beforeCountKey ^ beforeCountMask) 
                + left 
                + decodeText6(afterCountIndex & afterCountMask, afterCountKey) 
                + ((left == singleRemaining) ? 
                    decodeText7(singleSuffixIndex, singleSuffixKey ^ singleSuffixMask) : 
                  decodeText8(multipleSuffixIndex, multipleSuffixKey ^ multipleSuffixMask)), 
              countdownFadeIn, 
              countdownStay, 
              shiftCode);
          }
        }
        // Players are saved once, after all of them have been messaged, and then the task stops;
        // countdown was already set back to -1 under the lock.
        if (timeout != 0) {
          context.getPlayers().save();
          task.cancel();
        }
      }
    }, 0L, 1L, TimeUnit.SECONDS);
  }
  
  /**
   * Works like CallSiteLinkage.pass and serves initStrings.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
    throw (T) cause;
  }
  
  /**
   * Reads cell 0 and links it on first use: site() runs the c bootstrap from bootstrapHandle, and
   * keep stores either the call site or the LinkageError if linking failed. The stored site's
   * target is then invoked with the index and key. decodeText1 to decodeText8 repeat this pattern
   * with cells 2 to 9.
   */
  private static String decodeText0(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            0, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e80", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to be exactly (int, long) returning String, and the
      // (String) cast is part of that. Changing either argument's type throws
      // WrongMethodTypeException.
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      // Whatever the target throws, including a()'s checked cipher exceptions, leaves unchanged
      // through pass.
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Resolves c once into cell 1. A ReflectiveOperationException is turned into the matching
   * LinkageError by failure and cached, so every later text lookup fails with it too.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            1, 
            MethodHandles.lookup().findStatic(
              LoginCountdown.class, 
              "c", 
              bootstrapType()), 
            null);
      } catch (ReflectiveOperationException error) {
        linkage = 
          CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle)linkage.get();
  }
  
  /**
   * Matches c's parameters, Lookup, String and MethodType, with Object as the return type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, types);
  }
  
  /**
   * Every text site is linked with this call type; c adapts its handle to it.
   */
  private static MethodType textType() {
    Class<?>[] types = { int.class, long.class };
    return MethodType.methodType(String.class, types);
  }
  
  /**
   * Uses cell 2 and serves the stop title.
   */
  private static String decodeText1(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            2, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e80", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 3 and serves the stop subtitle.
   */
  private static String decodeText2(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            3, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e83", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 4 and serves the timeout message.
   */
  private static String decodeText3(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            4, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e80", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 5 and serves the countdown title.
   */
  private static String decodeText4(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            5, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e83", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 6 and serves the text placed before the remaining count.
   */
  private static String decodeText5(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            6, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e86", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 7 and serves the text placed right after the count.
   */
  private static String decodeText6(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            7, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e89", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 8 and serves the suffix used when one second is left.
   */
  private static String decodeText7(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            8, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e8c", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
  /**
   * Uses cell 9 and serves the suffix for any other count. The name string it passes reaches only
   * c's error message.
   */
  private static String decodeText8(int arg0, long key) {
    CallSiteLinkage linkage = 
      (CallSiteLinkage)CallSiteLinkage.cells.get(9);
    if (linkage == null) {
      try {
        linkage = 
          CallSiteLinkage.keep(
            9, 
            CallSiteLinkage.site(
              bootstrapHandle(), 
              MethodHandles.lookup(), 
              "\u3e8f", 
              textType()), 
            null);
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, key);
    } catch (Throwable problem) {
      throw CallSiteLinkage.pass(problem);
    }
  }
  
}
