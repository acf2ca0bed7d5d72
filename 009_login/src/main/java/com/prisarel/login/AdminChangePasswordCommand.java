/*
 * Handles a command that lets a sender set a new password on someone else's account. It checks the
 * argument count and looks up the account record. It then rejects unregistered accounts, passwords
 * outside the configured length bounds, and a password equal to the current one. Next it fires a
 * change-password event and goes on only when that call returns true; the update runs while
 * holding the record's lock. Text fragments and the integers used as argument indexes, counts and
 * array lengths come from static fields set in the static initializer. Each fragment is produced
 * by a decodeSite method that links a call site once through CallSiteLinker and bootstrap, then
 * calls a target shaped like a, which decrypts Base64 entries of encodedStrings and caches them in
 * decodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.ChangePasswordSource;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AdminChangePasswordCommand extends BaseCommand {
  private static long keyLongBi;
  private static int attributes;
  /**
   * Seed long for the key in loadEncodedStrings; a receives its own long as a parameter and does
   * not read this field.
   */
  private static long counter;
  private static long keyLongBj;
  private static long keyLongE;
  private static long keyLongBf;
  private static long keyLongBq;
  private static long keyIntH;
  private static int keyIntAh;
  private static int keyIntAo;
  private static int plugin;
  private static int keyIntAe;
  private static int keyLongAk;
  private static int keyIntBh;
  private static int seedBs;
  private static int keyLongY;
  private static int keyLongAb;
  private static long keyLongN;
  private static int maskAm;
  private static long maskBp;
  private static int keyIntAy;
  private static int keyIntBg;
  private static int keyLongK;
  private static long keyLongBm;
  private static int keyLongAf;
  private static int keyIntAv;
  private static long keyLongAq;
  private static int keyIntAj;
  private static int keyIntAu;
  private static int keyLongAi;
  private static int keyLongI;
  private static int keyIntAx;
  private static int seedBl;
  private static int keyIntBk;
  private static int seedBo;
  private static int keyIntZ;
  private static long argCountAl;
  private static long siteArrayLength;
  private static long keyLongX;
  private static long keyLongAp;
  private static int keyIntAd;
  private static long maskBc;
  private static long keyLongD;
  private static long encodedArrayLength;
  private static int keyLongL;
  private static long keyIntW;
  private static long keyLongG;
  private static int seedBr;
  private static int keyIntS;
  private static int shiftBt;
  /**
   * soundVolume and soundPitch are built from int bit patterns in the static block and passed to
   * sendAction after a successful update.
   */
  private static float soundVolume;
  private static int encodedStrings2;
  private static int keyIntBe;
  private static float soundPitch;
  private static int keyLongP;
  private static long keyIntT;
  /**
   * Lazily filled cache of decrypted text, one slot per index that a accepts; a null slot means
   * that index has not been decrypted yet.
   */
  private static String[] decodedStrings;
  private static int keyIntAt;
  private static long cipherKey;
  private static int seedAr;
  private static int keyIntV;
  private static int keyIntBb;
  private static int seedAs;
  /**
   * Base64 ciphertexts that a decrypts by index; loadEncodedStrings fills them during class
   * initialization.
   */
  private static String[] encodedStrings;
  private static long keyLongBd;
  private static int handleArrayLength;
  private static int keyIntBn;
  private static int keyLongAc;
  private static int keyIntAg;
  private static int keyIntAw;
  /**
   * Initialized at its declaration, which runs before the static block because static initializers
   * run in textual order.
   */
  private static int keyIntC2 = Integer.reverse(0);
  private static int keyIntJ;
  private static int keyLongQ;
  
  /**
   * Every argument to the super constructor is computed from static fields, so it depends on class
   * initialization having already run loadEncodedStrings and sized both string arrays; the two int
   * fields become booleans by comparison with zero.
   */
  public AdminChangePasswordCommand(PlayerContext paramPlayerContext) {
    super(paramPlayerContext, decodeSite0(keyIntC2, keyLongD ^ keyLongE),
        decodeSite1(encodedStrings2, keyLongG ^ keyIntH),
        keyLongI != 0, keyIntJ != 0, aliases());
  }
  
  // Built in a helper so that the array is ready before the super constructor runs.
  private static String[] aliases() {
    // The length comes from a static field, and only the slot at keyLongL is filled; if the length
    // is greater than one, the other slots stay null.
    String[] arrayOfString = new String[keyLongK];
    arrayOfString[keyLongL] = decodeSite2(attributes, keyLongN ^ cipherKey);
    return arrayOfString;
  }
  
  // Decrypts the string at the given index once and caches it.
  private static String a(int paramInt, long counter) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key long is derived in two XOR steps; a caller's long must already be the matching
    // value, because a wrong key makes doFinal fail with a padding or block-size exception rather
    // than return garbage.
    long l1 = counter ^ 0x4fL;
    long l2 = l1 ^ 0x83c2ee55655fc343L;
    // Only the first call for an index decrypts; later calls return the cached string. Nothing
    // here synchronizes, so two threads may both decrypt the same slot, and each writes the same
    // result.
    if (decodedStrings[paramInt] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.D("",
            (byte) 47, 68));
      }
      // The DES key bytes are the eight bytes of l2, most significant first. For example,
      // 0x1122334455667788 gives the bytes 11, 22, 33, 44, 55, 66, 77, 88.
      byte[] arrayOfByte = new byte[8];
      arrayOfByte[0] = (byte) (int) (l2 >>> 56);
      // Multiplication binds tighter than shifting, so this shifts left by 8*b bits and then keeps
      // the top byte. With the example above and b = 1, the left shift leaves 0x2233445566778800
      // and >>> 56 yields 0x22.
      for (byte b = 1; b < 8; b++)
        arrayOfByte[b] = (byte) (int) (l2 << b * 8 >>> 56);
      // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh array of eight zero bytes, the block size
      // DES needs.
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
      // The decrypted bytes are read as UTF-8; a malformed Base64 entry makes the decoder throw
      // IllegalArgumentException before the cipher runs.
      decodedStrings[paramInt] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStrings[paramInt])),
          StandardCharsets.UTF_8);
    } 
    return decodedStrings[paramInt];
  }
  
  @Override
  public void execute(CommandSender3 paramCommandSender3, String[] paramArrayOfString) {
    // Any other argument count only sends the usage message; no lookup or change happens.
    if (paramArrayOfString.length != keyLongP) {
      LocalizedMessages.sendMessage(paramCommandSender3, Messages.USAGE, new Object[] { decodeSite3(keyIntS, keyIntT ^ siteArrayLength) + getName3().toLowerCase(Locale.ENGLISH) + decodeSite4(keyIntV, keyIntW ^ keyLongX) });
      return;
    } 
    // Started before the lookup, so the elapsed time shown at the end covers lookup, checks, both
    // events and the storage update.
    Stopwatch stopwatch = new Stopwatch();
    AccountRegistry accountRegistry = this.context.getAccountRegistry();
    // A null record ends the command with no message sent from here.
    AccountRecord2 accountRecord2 = accountRegistry.findRecord(paramCommandSender3, super.scope, paramArrayOfString, paramArrayOfString[keyLongY]);
    if (accountRecord2 == null)
      return; 
    if (!accountRecord2.isRegistered()) {
      LocalizedMessages.sendMessage(paramCommandSender3, Messages.NOT_REGISTERED, new Object[keyIntZ]);
      return;
    } 
    String str1 = paramArrayOfString[plugin];
    int i = str1.length();
    // Both bounds are exclusive. With a configured minimum of 5, a five-character password is
    // still refused as too short; with a maximum of 20, a twenty-character one is refused as too
    // long.
    if (i <= ArgsProvider.PASSWORD_MIN_LENGTH.getInt()) {
      LocalizedMessages.sendMessage(paramCommandSender3, Messages.PASSWORD_TOO_SHORT, new Object[keyLongAb]);
      return;
    } 
    if (i >= ArgsProvider.PASSWORD_MAX_LENGTH.getInt()) {
      LocalizedMessages.sendMessage(paramCommandSender3, Messages.PASSWORD_TOO_LONG, new Object[keyLongAc]);
      return;
    } 
    // Comparing against the stored password happens before any event fires, so listeners never see
    // a no-op change.
    if (accountRegistry.isSamePassword(accountRecord2, str1)) {
      LocalizedMessages.sendMessage(paramCommandSender3, Messages.SAME_PASSWORD, new Object[keyIntAd]);
      return;
    } 
    String str2 = accountRecord2.getAccountName();
    PlayerSession6 playerSession6 = this.context.getSessions().findSession(
        str2);
    // Prefers the live session's id and falls back to the stored record's id when the account has
    // no session.
    UUID uUID = (playerSession6 != null) ?
        playerSession6.getUniqueId() : accountRecord2.getUniqueId();
    // The update proceeds only if this call returns true; otherwise the method ends without a
    // message to the sender.
    if (this.context.callEvent(EventEnum.CHANGE_PASSWORD, new Object[] {
            playerSession6,
            uUID,
            str2,
            ChangePasswordSource.BY_ADMIN
    })) {
      // Holding the record's lock serializes this update with any other code that locks the same
      // record, so two concurrent changes cannot interleave.
      synchronized (accountRecord2.lock) {
        if (accountRegistry.updatePassword(accountRecord2, str1)) {
          // The log line, the update event and all success feedback happen only after
          // updatePassword reports success.
          ErrorLogger.log(decodeSite5(keyLongAk, argCountAl) + str2 + decodeSite6(maskAm, encodedArrayLength) + paramCommandSender3.getName() + decodeSite7(keyIntAo, keyLongAp ^ keyLongAq), new Object[seedAr]);
          // This second event carries the new plain password, after the change-password event that
          // carried none.
          this.context.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, new Object[] {
                  playerSession6, uUID, str2, str1, UpdatePasswordSource.BY_ADMIN });
          // The account owner is told only if a session exists; an offline account gets no notice.
          if (playerSession6 != null)
            LocalizedMessages.sendMessage(playerSession6, Messages.PASSWORD_CHANGED, new Object[keyIntAy]);
          // Plays the success action for the sender, then sends three formatted lines, the last
          // showing the elapsed milliseconds from the stopwatch.
          LocalizedMessages.sendAction(paramCommandSender3, ActionType.SUCCESS, soundVolume, soundPitch);
          LocalizedMessages.sendFormatted(paramCommandSender3, decodeSite8(keyIntBb, maskBc ^ keyLongBd) + str2 + decodeSite9(keyIntBe, keyLongBf), new Object[keyIntBg]);
          LocalizedMessages.sendFormatted(paramCommandSender3, decodeSite10(keyIntBh, keyLongBi ^ keyLongBj), new Object[keyIntBk]);
          LocalizedMessages.sendFormatted(paramCommandSender3, decodeSite11(seedBl, keyLongBm) + stopwatch.formatElapsed(TimeUnit.MILLISECONDS, keyIntBn) + decodeSite12(seedBo, maskBp ^ keyLongBq), new Object[seedBr]);
        } else {
          // On a failed update the sender gets the failure message and no log line or update event
          // is produced.
          LocalizedMessages.sendMessage(paramCommandSender3, Messages.PASSWORD_UPDATE_FAILED, new Object[keyIntAj]);
          LocalizedMessages.sendAction(playerSession6, ActionType.FAILURE);
        } 
      } 
    } 
  }
  
  // Links a call site to the string decryptor method.
  private static Object bootstrap(MethodHandles.Lookup paramLookup,
      String paramString, MethodType paramMethodType) {
    try {
      // Resolves a static method of this class by a name taken from a byte array and a descriptor
      // loaded through this class's loader. It adapts the method with asType to the type the call
      // site asks for and wraps it in a MutableCallSite, so its target can later be swapped.
      return new MutableCallSite(paramLookup.findStatic(AdminChangePasswordCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                  StringDecoder7.B("",
                      (byte) 35, 66),
                  AdminChangePasswordCommand.class.getClassLoader())).asType(paramMethodType));
    } catch (Exception exception) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
      // requested name and type, keeping the original as its cause.
      throw new RuntimeException(StringDecoder7.F("",
          (byte) 35, 70) + paramString + StringDecoder7.A("", (byte) 35, 65) + paramMethodType.toString(), exception);
    } 
  }
  
  // Caches each linked call site or handle, or the error raised while linking it.
  private static final class CallSiteLinker {
    /**
     * One slot per linked item: slot 1 holds the bootstrap handle, and slots 0 and 2 through 13
     * hold one call site each for decodeSite0 through decodeSite12.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(14);
    
    /**
     * Exactly one of value and error is meaningful: error is set when linking failed, and value is
     * null in that case.
     */
    final Object value;
    
    final LinkageError error;
    
    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteLinker keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps whichever result was stored first, so when threads race, all of them
      // read back the same cell even if they built different ones.
      cells.compareAndSet(index, null, new CallSiteLinker(value, error));
      return (CallSiteLinker)cells.get(index);
    }
    
    Object get() {
      // A stored error is rethrown on every call, so a failed link fails the same way each time
      // instead of being retried.
      if (this.error != null)
        throw this.error; 
      return this.value;
    }
    
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        // The arguments are passed in order as lookup, name and expected type. The result must be
        // a CallSite whose target type equals that expected type, which lets callers use
        // invokeExact on it safely.
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite))
          throw new ClassCastException(); 
        if (!((CallSite)site).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException(); 
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }
    
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        // Requires a bootstrap that takes a Lookup first and at least two parameters; it then runs
        // the result through an identity handle for the class in args[2], which checks and
        // converts the produced value to that class.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
          .parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError(); 
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      } 
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      // A cause that is already a LinkageError is returned as it is; otherwise the exception type
      // picks the error. IllegalAccessException maps to IllegalAccessError, NoSuchMethodException
      // to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
      // IncompatibleClassChangeError.
      if (exception.getCause() instanceof LinkageError)
        return (LinkageError)exception.getCause(); 
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException)
        error = new IllegalAccessError(exception.getMessage()); 
      if (exception instanceof NoSuchMethodException)
        error = new NoSuchMethodError(exception.getMessage()); 
      if (exception instanceof NoSuchFieldException)
        error = new NoSuchFieldError(exception.getMessage()); 
      // The new error's cause is the original's cause when there is one, else the original
      // exception itself.
      error.initCause((exception.getCause() == null) ? exception : exception
          .getCause());
      return error;
    }
    
    /**
     * The cast to T is erased at run time, so any throwable, checked ones included, is thrown
     * without being declared. The RuntimeException return type exists only so callers can write
     * throw pass(...) and the compiler sees the branch end.
     */
    static <T extends Throwable> RuntimeException pass(Throwable paramThrowable) throws T {
      throw (T)paramThrowable;
    }
  }
  
  static {
    // Long.reverse and Integer.reverse reverse the bit order; Integer.reverse(1), for example, is
    // Integer.MIN_VALUE.
    keyLongD = Long.reverse(
        8984381334381819913L);
    keyLongE = Long.reverse(
        -1008806316530991104L);
    // x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and int shift counts
    // use only their low five bits, so large counts wrap. The trailing & ~0 used elsewhere leaves
    // the value unchanged.
    encodedStrings2 = 67108864 >>> 186 | 67108864 << ~186 + 1;
    keyLongG = Long.reverse(
        8984381334381819913L);
    keyIntH = Long.reverse(
        -1008806316530991104L);
    keyLongI = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << ~255 + 1);
    keyIntJ = Integer.reverse(0);
    keyLongK = (65536 >>> 80 | 65536 << ~80 + 1) & ~0;
    keyLongL = (0 >>> 242 | 0 << ~242 + 1);
    attributes = Integer.reverse(1073741824);
    keyLongN = Long.reverse(
        8984381334381819913L);
    cipherKey = Long.reverse(
        -1008806316530991104L);
    keyLongP = Integer.reverse(-1073741824);
    keyLongQ = Integer.reverse(Integer.MIN_VALUE);
    handleArrayLength = Integer.reverse(0);
    keyIntS = 6291456 >>> 245 | 6291456 << -245;
    keyIntT = Long.reverse(8984381334381819913L);
    siteArrayLength = Long.reverse(-1008806316530991104L);
    keyIntV = Integer.reverse(536870912);
    keyIntW = Long.reverse(8984381334381819913L);
    keyLongX = Long.reverse(-1008806316530991104L);
    keyLongY = Integer.reverse(Integer.MIN_VALUE);
    keyIntZ = (0 >>> 93 | 0 << ~93 + 1) & ~0;
    plugin = 33554432 >>> 184 | 33554432 << ~184 + 1;
    keyLongAb = Integer.reverse(0);
    keyLongAc = (0 >>> 197 | 0 << ~197 + 1) & ~0;
    keyIntAd = Integer.reverse(0);
    keyIntAe = (4194304 >>> 52 | 4194304 << ~52 + 1) & ~0;
    keyLongAf = (0 >>> 154 | 0 << -154) & ~0;
    keyIntAg = 33554432 >>> 185 | 33554432 << ~185 + 1;
    keyIntAh = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
    keyLongAi = (192 >>> 70 | 192 << -70) & ~0;
    keyIntAj = (0 >>> 245 | 0 << -245) & ~0;
    keyLongAk = Integer.reverse(-1610612736);
    argCountAl = Long.reverse(-8165326046645028855L);
    maskAm = -2147483647 >>> 222 | -2147483647 << ~222 + 1;
    encodedArrayLength = Long.reverse(-8165326046645028855L);
    keyIntAo = Integer.reverse(-536870912);
    keyLongAp = Long.reverse(8984381334381819913L);
    keyLongAq = Long.reverse(-1008806316530991104L);
    seedAr = Integer.reverse(0);
    seedAs = (167772160 >>> 217 | 167772160 << ~217 + 1) & ~0;
    keyIntAt = (0) >>> 179 | 0 << ~179 + 1;
    keyIntAu = (268435456 >>> 220 | 268435456 << -220) & ~0;
    keyIntAv = Integer.reverse(1073741824);
    keyIntAw = (3072 >>> 106 | 3072 << ~106 + 1) & ~0;
    keyIntAx = Integer.reverse(536870912);
    keyIntAy = (0 >>> 232 | 0 << -232) & ~0;
    // Float.intBitsToFloat turns the int bit pattern into a float directly, with no numeric
    // conversion.
    soundVolume = Float.intBitsToFloat(Integer.reverse(3714));
    soundPitch = Float.intBitsToFloat(1028 >>> 204 | 1028 << -204);
    keyIntBb = (16 >>> 65 | 16 << ~65 + 1) & ~0;
    maskBc = Long.reverse(8984381334381819913L);
    keyLongBd = Long.reverse(-1008806316530991104L);
    keyIntBe = (36 >>> 130 | 36 << -130) & ~0;
    keyLongBf = Long.reverse(-8165326046645028855L);
    keyIntBg = Integer.reverse(0);
    keyIntBh = (Integer.reverse(1342177280));
    keyLongBi = Long.reverse(8984381334381819913L);
    keyLongBj = Long.reverse(-1008806316530991104L);
    keyIntBk = (Integer.reverse(0));
    seedBl = (92274688 >>> 55 | 92274688 << -55) & ~0;
    keyLongBm = Long.reverse(-8165326046645028855L);
    keyIntBn = Integer.reverse(1073741824);
    seedBo = Integer.reverse(805306368);
    maskBp = Long.reverse(8984381334381819913L);
    keyLongBq = Long.reverse(-1008806316530991104L);
    seedBr = Integer.reverse(0);
    seedBs = Integer.reverse(-1342177280);
    shiftBt = Integer.reverse(-1342177280);
    // Both arrays must exist before loadEncodedStrings writes into encodedStrings and before any
    // decodeSite call can reach a.
    decodedStrings = new String[seedBs];
    encodedStrings = new String[shiftBt];
    // Runs last in the static block, after every field it or a later decode might read has been
    // set.
    loadEncodedStrings();
  }
  
  private static void loadEncodedStrings() {
    try {
      // Same key derivation as in a: XOR with the fixed constant, then spread into eight
      // big-endian bytes.
      counter = -8061902554705464002L;
      Cipher cipher;
      long l1 = counter ^ 0x83c2ee55655fc343L;
      SecretKeyFactory secretKeyFactory;
      cipher = Cipher.getInstance(new String(new byte[] { },
          StandardCharsets.UTF_8));
      secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { },
          StandardCharsets.UTF_8));
      byte[] arrayOfByte = new byte[8];
      // The top byte is taken first, then the loop fills bytes 1 to 7 by shifting each into the
      // top position.
      arrayOfByte[0] = (byte) (int) (l1 >>> 56);
      for (byte b = 1; b < 8; b++)
        arrayOfByte[b] = (byte) (int) (l1 << b * 8 >>> 56);
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
      byte b1 = 1;
      for (byte b2 = 0; b2 < b1; b2++) {
        // Each case assigns Base64 text produced by a StringDecoder7 call into consecutive slots
        // of encodedStrings.
        switch (b2) {
          case 0:
            encodedStrings[0] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[1] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[2] = StringDecoder7.C("",
                (byte) 54, 67);
            encodedStrings[3] = StringDecoder7.A("",
                (byte) 54, 65);
            encodedStrings[4] = StringDecoder7.D("",
                (byte) 54, 68);
            encodedStrings[5] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[6] = StringDecoder7.A("",
                (byte) 54, 65);
            encodedStrings[7] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[8] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[9] = StringDecoder7.A("",
                (byte) 54, 65);
            encodedStrings[10] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[11] = StringDecoder7.D("",
                (byte) 54, 68);
            encodedStrings[12] = StringDecoder7.D("",
                (byte) 54, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 54, 70);
            encodedStrings[1] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[2] = StringDecoder7.C("",
                (byte) 54, 67);
            encodedStrings[3] = StringDecoder7.A("",
                (byte) 54, 65);
            encodedStrings[4] = StringDecoder7.A("",
                (byte) 54, 65);
            encodedStrings[5] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[6] = StringDecoder7.F("",
                (byte) 54, 70);
            encodedStrings[7] = StringDecoder7.F("",
                (byte) 54, 70);
            encodedStrings[8] = StringDecoder7.B("",
                (byte) 54, 66);
            encodedStrings[9] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[10] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[11] = StringDecoder7.E("",
                (byte) 54, 69);
            encodedStrings[12] = StringDecoder7.E("",
                (byte) 54, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.C("",
                (byte) 54, 67);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.D("",
                (byte) 54, 68);
            break;
        } 
      } 
    } catch (Throwable throwable) {
      // Any failure, checked or not, is rethrown unchanged; a non-Error throwable leaving the
      // static initializer reaches callers as ExceptionInInitializerError, and the class then
      // stays unusable.
      throw rethrow(throwable);
    } 
  }
  
  /**
   * Same erased-cast rethrow as CallSiteLinker.pass, kept at this level for the static
   * initializer.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {
    throw (T)paramThrowable;
  }
  
  private static String decodeSite0(int paramInt, long paramLong) {
    // Slot 0 is linked on first use. A missing cell is built by running the bootstrap handle with
    // this class's lookup, an empty name and the (int, long) String type.
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(0);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(0, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        // A linking failure is cached in the slot, so every later call rethrows the same error
        // without linking again.
        callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      // invokeExact needs the exact (int, long) String type; site already checked the target
      // against decodeType, so the call matches.
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      // Unwrapped rethrow, so a decryption exception from the target reaches the caller as it was
      // thrown.
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  private static MethodHandle bootstrapHandle() {
    // Slot 1 caches the bootstrap handle that every decodeSite method needs; it is looked up once
    // and shared.
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(1);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(1,
            MethodHandles.lookup().findStatic(AdminChangePasswordCommand.class,
                "", bootstrapType()), null);
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // Reflective lookup failures are converted to LinkageErrors before caching, so get
        // rethrows an unchecked error.
        callSiteLinker = CallSiteLinker.keep(1, 
            null, CallSiteLinker.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
      }  
    return (MethodHandle)callSiteLinker.get();
  }
  
  private static MethodType bootstrapType() {
    // Same shape as bootstrap: a Lookup, a String name and a MethodType in, an Object out.
    return MethodType.methodType(Object.class, new Class[] {
          MethodHandles.Lookup.class, String.class, MethodType.class });
  }
  
  private static MethodType decodeType() {
    // Same (int, long) String shape as a, and the type that site compares each linked target
    // against.
    return MethodType.methodType(String.class, new Class[] { int.class,
          long.class });
  }
  
  /**
   * Same linking scheme as decodeSite0, using slot 2; its result is the second text argument to
   * the super constructor.
   */
  private static String decodeSite1(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(2);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(2, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 3; its result fills the single alias slot in aliases.
   */
  private static String decodeSite2(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(3);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(3, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 4 and supplies the text placed before the lowercased command name in the usage
   * message.
   */
  private static String decodeSite3(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(4);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(4, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 5 and supplies the text placed after the command name in the usage message.
   */
  private static String decodeSite4(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(5);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(5, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 6 and supplies the log text placed before the account name.
   */
  private static String decodeSite5(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(6);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(6, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 7 and supplies the log text between the account name and the sender's name.
   */
  private static String decodeSite6(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(7);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(7, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 8 and supplies the log text after the sender's name.
   */
  private static String decodeSite7(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(8);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(8, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 9 and supplies the first success line's text before the account name.
   */
  private static String decodeSite8(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(9);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(9, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 10 and supplies that line's text after the account name.
   */
  private static String decodeSite9(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(10);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(10, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 11 and supplies the whole second success line.
   */
  private static String decodeSite10(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(11);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(11, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 12 and supplies the text before the elapsed time in the third success line.
   */
  private static String decodeSite11(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(12);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(12, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
  
  /**
   * Uses slot 13, the last of the 14 slots, and supplies the text after the elapsed time.
   */
  private static String decodeSite12(int paramInt, long paramLong) {
    CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(13);
    if (callSiteLinker == null)
      try {
        callSiteLinker = CallSiteLinker.keep(13, 
            CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                "", decodeType()), null);
      } catch (LinkageError linkageError) {
        callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
      }  
    try {
      MethodHandle methodHandle = ((CallSite)callSiteLinker.get()).getTarget();
      return (String)methodHandle.invokeExact(paramInt, paramLong);
    } catch (Throwable throwable) {
      throw CallSiteLinker.<RuntimeException>pass(throwable);
    } 
  }
}
