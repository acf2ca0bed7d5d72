/*
 * Handles the login command: it checks the sender and account state, verifies the password, and
 * tracks failed attempts in per-player data and a per-account expiring cache, which can kick the
 * player or block an address. Fixed message fragments and cache key prefixes are stored as Base64
 * ciphertext in a 24-slot table. They are decrypted on demand by the static method a and cached in
 * a second table. Each decodeSite method lazily links a MutableCallSite through a bootstrap
 * handle, caches it or its linkage error in a shared atomic array, and then invokes its target
 * with an index and key. The static initializer must finish first, because it computes every
 * index, key and count and fills the ciphertext table.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on the plugin field inherited from AbstractCommand, which the constructor sets through
 * super before registering.
 */
public class LoginCommand5
  extends AbstractCommand
{
  private static int idxCx;
  private static int idxBr;
  private static long keyDj;
  private static long keyDb;
  private static long delayCountAk;
  private static int maskBw;
  private static int offsetBa;
  private static long encryptedTableSize;
  private static int maskAz;
  private static int keyBb;
  private static long keyCq;
  /**
   * Base64 ciphertexts, one per decoded fragment. initEncryptedStrings fills slots 0 to 23 during
   * class initialization, and a reads them by index.
   */
  private static String[] encryptedStrings;
  /**
   * Per-index cache of plaintext. A slot stays null until a first decrypts that index, and later
   * calls return the cached string without touching a cipher.
   */
  private static String[] decryptedStrings;
  private static long keyBj;
  private static int idxCm;
  private static int encryptedLength;
  private static long keyBe;
  private static int idxCp;
  private static int idxCd;
  private static long keyDh;
  private static int stringTableSize;
  private static int keyMaskAI;
  private static int idxBl;
  private static int initialAttemptsBo;
  private static int maskBv;
  private static long keyMaterial;
  private static long keyCe;
  private static long keyDm;
  private static int sizeAy;
  private static int keyMaskAP;
  private static long keyBz;
  private static int sessionKeyAw;
  private static long keyMaskAO;
  private static int delayTotalAj;
  private static int decryptedLength;
  private static int maskDf;
  private static long minuteMulBu;
  private static long keyDn;
  private static int idxCg;
  private static long keyCn;
  private static int sizeCs;
  private static long primaryPattern;
  private static long keyBt;
  private static int encodedStringCount;
  private static long timeoutCr;
  private static int maskCv;
  private static int flagAx;
  private static int secondaryPattern;
  private static int incrementBp;
  private static int idxDl;
  private static int maskDg;
  private static long keyBk;
  private static long keyCb;
  private static long keyBn;
  private static long keyBh;
  private static int idxDc;
  private static int thresholdBq;
  private static long keyCy;
  private static long keyDk;
  private static int keyMaskAN;
  private static long keyDe;
  private static long keyMaskAL;
  private static long keyCo;
  private static long keyCl;
  private static long keyBm;
  private static long keyCi;
  private static long keyCz;
  private static long keyCc;
  private static int idxDi;
  private static int idxDa;
  /**
   * Written only by initEncryptedStrings and XORed there with the same 64-bit constant that a
   * uses.
   */
  private static long decryptKey;
  private static int idxBf;
  private static long keyCf;
  private static int indexCt;
  private static int decodedStringCount;
  private static int idxBi;
  /**
   * Integer.reverse of Integer.MIN_VALUE moves the single top bit to bit 0, so this is 1. That
   * size gives execute a one-element message argument array.
   */
  private static int flagAh = Integer.reverse(-2147483648);
  private static int maskCu;
  private static int keyMaskAM;
  private static long keyCw;
  private static long keyCh;
  private static long keyCk;
  private static int idxCa;
  private static long keyDd;
  private static int keyMaskAR;
  private static long keyMaskAS;
  private static int keyMaskAT;
  private static long keyBg;
  private static int idxCj;
  private static long keyMaskAQ;
  
  // Bootstrap for the call sites below: links each one to the static method a.
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try
    {
      // asType adapts the found handle to the type the call site requests. If the adaptation is
      // impossible, the exception is caught below and reported with the requested name and type.
      return new MutableCallSite(
        lookup.findStatic(LoginCommand5.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)111, 65), LoginCommand5.class.getClassLoader()))
        .asType(type));
    }
    catch (Exception e)
    {
      // Any lookup or adaptation failure becomes a RuntimeException carrying the requested name
      // and method type, with the original exception as its cause.
      throw new RuntimeException(StringDecoder7.C("", (byte)111, 67) + name + StringDecoder7.C("", (byte)111, 67) + type.toString(), e);
    }
  }
  
  @Override
  public void execute(CommandSender4 sender, String label, String[] args)
  {
    // Senders that are not a LoginPlayer, such as a console, get a player-only message and nothing
    // else runs.
    if (!(sender instanceof LoginPlayer))
    {
      // flagAh is 1, so the array has one slot, and keyMaskAI is 0, so the built text fills slot
      // 0.
      Object[] messageArgs = new Object[flagAh];
      // The single message argument joins two decoded fragments with the arguments, using a
      // decoded separator. The second fragment depends on whether any arguments were given. With
      // zero arguments String.join returns an empty string.
      messageArgs[keyMaskAI] = decodeSite0(delayTotalAj, delayCountAk ^ keyMaskAL) + (args.length > 0 ? decodeSite1(keyMaskAM & keyMaskAN, keyMaskAO) : decodeSite2(keyMaskAP, keyMaskAQ)) + String.join(decodeSite3(keyMaskAR, keyMaskAS), args);
      LoginMessages.send(sender, MessageKeys.PLAYER_ONLY, messageArgs);
      return;
    }
    LoginPlayer player = (LoginPlayer)sender;
    // Per-player state from the watchdog. It holds the flags checked here and the ATTEMPTS counter
    // that onFailedLogin updates.
    SessionStore data = plugin.getWatchdog().getData(player);
    // A player already logged in gets a notice with an empty argument array (keyMaskAT is 0), has
    // the logged-in data applied and is set to DENIED.
    if (data.getFlags().has(Token.LOGGED_IN))
    {
      LoginMessages.send(player, MessageKeys.ALREADY_LOGGED_IN, new Object[keyMaskAT]);
      
      LoginMessages.apply(player, DataFileKind.LOGGED_IN);
      LoginMessages.applyState(player, AuthState2.DENIED);
      return;
    }
    // With no password argument the usage message is sent. Each key is replaced with the label,
    // lower-cased in Locale.ENGLISH so the result does not depend on the server's default locale,
    // followed by a decoded suffix.
    if (args.length == 0)
    {
      MessageLogger logger = MessageLogger.of(plugin, player);
      LoginMessages.sendFormatted(
        player, 
        MessageKeys.LOGIN_USAGE, 
        key -> logger.replace(key, label.toLowerCase(Locale.ENGLISH) + decodeSite4(idxDl, keyDm ^ keyDn)), 
        new Object[decodedStringCount]);
      
      return;
    }
    AccountStorage basePlugin = plugin.getAccountStorage();
    LoginSession2 session = data.getAccount();
    // Unregistered accounts cannot log in. The player is told so and set to DENIED.
    if (!session.isRegistered())
    {
      LoginMessages.send(player, MessageKeys.NOT_REGISTERED, new Object[encodedStringCount]);
      
      LoginMessages.applyState(player, AuthState2.DENIED);
      return;
    }
    // Premium accounts return here without any message or state change, but only while the
    // PREMIUM_BYPASS option is on.
    if ((session.isPremium()) && 
      (LengthLimits.PREMIUM_BYPASS.asBoolean()))
    {
      return;
    }
    // sessionKeyAw is Integer.reverse(0), which is 0, so the first argument is the password and
    // any further arguments are ignored. The empty-arguments check above guarantees this index
    // exists.
    String password = args[sessionKeyAw];
    // A wrong password goes to onFailedLogin. A correct one hands everything to the login handler.
    // flagAx evaluates to 1, so the last argument passed there is true.
    if (!basePlugin.checkPassword(session, password))
    {
      onFailedLogin(session, player, data, password);
    }
    else
    {
      plugin.getLoginHandler().login(session, player, data, password, flagAx != 0);
    }
  }
  
  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long seed)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    // The lookup key is the caller's seed XORed with 0x20 and with a fixed 64-bit constant.
    // initEncryptedStrings XORs the same constant with its own seed.
    long key = seed ^ 0x20 ^ 0xD06193FA20874D66L;
    if (decryptedStrings[index] == null)
    {
      Cipher cipher;
      SecretKeyFactory factory;
      try
      {
        // A cipher and key factory are created on every cache miss. If either cannot be obtained,
        // the method throws a RuntimeException with a decoded message and drops the cause.
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(
          new byte[] {}, StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
        throw new RuntimeException(StringDecoder7.A("", (byte)111, 65));
      }
      // Splits the 64-bit key into 8 bytes, most significant first. For key 0x1122334455667788,
      // pos 1 shifts to 0x2233445566778800, and >>> 56 leaves 0x22, so the bytes are 11, 22
      // through 88.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(key >>> 56));
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = ((byte)(int)(key << pos * 8 >>> 56));
      }
      // Mode 2 is Cipher.DECRYPT_MODE. The 8-byte key goes through DESKeySpec and the key factory,
      // and the IV is eight zero bytes.
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64-decoded, decrypted and read as UTF-8. Padding or block-size
      // failures propagate as the declared checked exceptions, and the slot stays null.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }
  
  /**
   * register() runs after super(plugin), so the inherited plugin field is already set when the
   * command registers itself.
   */
  public LoginCommand5(AuthMode2 plugin)
  {
    super(plugin);
    register();
  }
  
  /**
   * Fires a wrong-password event first. It then counts the attempt, and below the configured
   * maximum it only warns. At or above the maximum it may start or extend an address block and
   * then kicks. Each path logs one info line with the player name and address, and exceptions are
   * logged and rethrown.
   */
  private void onFailedLogin(LoginSession2 session, LoginPlayer player, SessionStore data, String password)
  {
    // sizeAy is 1 and maskAz is 0, so the event receives exactly one argument, the player.
    Object[] eventArgs = new Object[sizeAy];
    eventArgs[maskAz] = player;
    // When dispatchEvent returns false the attempt is neither counted nor logged.
    if (!plugin.dispatchEvent(EventEnum.WRONG_PASSWORD_EVENT, eventArgs)) {
      return;
    }
    String playerName = player.getName();
    String currentAddress = player.getAddress();
    // offsetBa evaluates to 1, so the counter rises by one and is saved before any branch. An
    // exception later in the kick path still leaves it incremented. Example: a stored 2 becomes 3.
    int attempts = data.getInt(CacheKey.ATTEMPTS) + offsetBa;
    data.set(CacheKey.ATTEMPTS, Integer.valueOf(attempts));
    // Every way out of this block logs the failed attempt.
    attemptLogged:
    {
      try
      {
        // With MAX_ATTEMPTS at 3, the first and second failures take this branch: a warning, the
        // wrong-password data and the DENIED state. The break skips the kick and reaches the info
        // log after the labelled block.
        if (attempts < LengthLimits.MAX_ATTEMPTS.asInt())
        {
          LoginMessages.send(player, MessageKeys.WRONG_PASSWORD, new Object[keyBb]);
          LoginMessages.apply(player, DataFileKind.WRONG_PASSWORD);
          LoginMessages.applyState(player, AuthState2.DENIED);
          break attemptLogged;
        }
        // Address counting only happens when the player's address differs from the account's
        // stored session name and BLOCK_ADDRESS is enabled. Otherwise the code goes straight to
        // the kick.
        if ((!currentAddress.equals(session.getSessionName())) && 
          (LengthLimits.BLOCK_ADDRESS.asBoolean()))
        {
          ExpiringJsonCache cache = session.getCache();
          
          // The per-address counter lives under a decoded prefix plus the address. When it is
          // absent it starts from initialAttemptsBo, which is 0.
          Integer limit = (Integer)cache.get(decodeSite5(idxBl, keyBm ^ keyBn) + currentAddress);
          if (limit == null) {
            limit = Integer.valueOf(initialAttemptsBo);
          }
          // incrementBp is 1 and thresholdBq is 3. A missing counter becomes 1 and is stored, the
          // next kick makes 2, and the third kick from that address reaches 3 and triggers the
          // block.
          limit = Integer.valueOf(limit.intValue() + incrementBp);
          if (limit.intValue() >= thresholdBq)
          {
            int timeoutMinutes = LengthLimits.BLOCK_MINUTES.asInt();
            // minuteMulBu evaluates to 60000, so the stored value is an epoch-millisecond expiry.
            // For 5 minutes that is now plus 300000. The int-by-long product is computed in long.
            // The same minute count is passed as the entry's lifetime.
            cache.put(decodeSite6(idxBr, keyMaterial ^ keyBt) + currentAddress, 
              Long.valueOf(System.currentTimeMillis() + timeoutMinutes * minuteMulBu), timeoutMinutes, 
              TimeUnit.MINUTES);
            
            // Once the block is written the counter is removed, so counting restarts from 0 the
            // next time this address fails.
            cache.remove(decodeSite7(maskBv & maskBw, primaryPattern) + currentAddress);
            // The warning has two wordings built from different decoded fragments. The one used
            // depends on LoginMessages.isDefaultLanguage().
            ErrorLogger.warn(LoginMessages.isDefaultLanguage() ? decodeSite8(secondaryPattern, keyBz) + playerName + decodeSite9(idxCa, keyCb ^ keyCc) + currentAddress + decodeSite10(idxCd, keyCe ^ keyCf) : decodeSite11(idxCg, keyCh ^ keyCi) + playerName + decodeSite12(idxCj, keyCk ^ keyCl) + currentAddress + decodeSite13(idxCm, keyCn ^ keyCo));
          }
          else
          {
            // Below the threshold the raised counter is stored back with timeoutCr, which
            // evaluates to 20, as its lifetime in minutes.
            cache.put(decodeSite14(idxCp, keyCq) + currentAddress, limit, timeoutCr, TimeUnit.MINUTES);
          }
        }
        // sizeCs is 1 and indexCt is 0, so the kick message is formatted with the player as its
        // only argument.
        Object[] kickArgs = new Object[sizeCs];
        kickArgs[indexCt] = player;
        // Every attempt at or past the maximum is kicked, whether or not the address branch ran.
        player.kick(LoginMessages.format(MessageKeys.WRONG_PASSWORD_KICK, kickArgs));
      }
      catch (Throwable e)
      {
        // Any Throwable from the kick path is logged with name and address and rethrown unchanged.
        // Java's precise rethrow lets this compile without a throws clause, because the body
        // throws only unchecked exceptions.
        ErrorLogger.info(decodeSite15(idxDc, keyDd ^ keyDe) + playerName + decodeSite16(maskDf & maskDg, keyDh) + currentAddress + decodeSite17(idxDi, keyDj ^ keyDk));
        throw e;
      }
      // A completed kick path logs here and returns, so the log after the labelled block runs only
      // for the below-maximum break.
      ErrorLogger.info(decodeSite18(maskCu & maskCv, keyCw) + playerName + decodeSite19(idxCx, keyCy ^ keyCz) + currentAddress + decodeSite20(idxDa, keyDb));
      return;
    }
    ErrorLogger.info(decodeSite21(stringTableSize, encryptedTableSize ^ keyBe) + playerName + decodeSite22(idxBf, keyBg ^ keyBh) + currentAddress + decodeSite23(idxBi, keyBj ^ keyBk));
  }
  
  /**
   * The unchecked cast to T is erased, so any Throwable leaves without being declared. The
   * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the path
   * end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw ((T)t); }
  
  /**
   * Must run after both string tables are allocated, which is why the static initializer calls it
   * last.
   */
  private static void initEncryptedStrings()
  {
    try
    {
      decryptKey = 3046043394732794998L;
      // Derives the 64-bit key by XORing the seed with the same constant that a uses.
      long key = decryptKey ^ 0xD06193FA20874D66L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
        new byte[] {}, StandardCharsets.UTF_8));
      
      // Packs the key into 8 bytes, most significant first, using the same shifts as a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(key >>> 56));
      for (int pos = 1; pos < 8; pos++) {
        keyBytes[pos] = ((byte)(int)(key << pos * 8 >>> 56));
      }
      cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The loop runs once with i equal to 0, which selects the first case. That case assigns
      // every slot from 0 to 23 of the 24-slot table.
      for (int i = 0; i < 1; i++) {
        switch (i)
        {
        case 0: 
          // Each slot receives the Base64 ciphertext returned by one of the StringDecoder7
          // variants. a later decodes and decrypts it by the same index.
          encryptedStrings[0] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[1] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[2] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[3] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[4] = StringDecoder7.C("", (byte)48, 67);
          encryptedStrings[5] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[6] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[7] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[8] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[9] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[10] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[11] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[12] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[13] = StringDecoder7.B("", (byte)48, 66);
          encryptedStrings[14] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[15] = StringDecoder7.C("", (byte)48, 67);
          encryptedStrings[16] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[17] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[18] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[19] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[20] = StringDecoder7.F("", (byte)48, 70);
          encryptedStrings[21] = StringDecoder7.B("", (byte)48, 66);
          encryptedStrings[22] = StringDecoder7.B("", (byte)48, 66);
          encryptedStrings[23] = StringDecoder7.E("", (byte)48, 69);
          break;
        case 1: 
          encryptedStrings[0] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[1] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[2] = StringDecoder7.B("", (byte)48, 66);
          encryptedStrings[3] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[4] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[5] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[6] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[7] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[8] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[9] = StringDecoder7.C("", (byte)48, 67);
          encryptedStrings[10] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[11] = StringDecoder7.B("", (byte)48, 66);
          encryptedStrings[12] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[13] = StringDecoder7.D("", (byte)48, 68);
          encryptedStrings[14] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[15] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[16] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[17] = StringDecoder7.C("", (byte)48, 67);
          encryptedStrings[18] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[19] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[20] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[21] = StringDecoder7.A("", (byte)48, 65);
          encryptedStrings[22] = StringDecoder7.E("", (byte)48, 69);
          encryptedStrings[23] = StringDecoder7.B("", (byte)48, 66);
          break;
        case 2: 
          encryptedStrings[0] = StringDecoder7.B("", (byte)48, 66);
          break;
        case 4: 
          encryptedStrings[0] = StringDecoder7.C("", (byte)48, 67);
          break;
        default: 
          break;
        }
      }
    }
    catch (Throwable thrown)
    {
      // Any failure, checked or not, leaves unwrapped and so aborts class initialization.
      throw rethrow(thrown);
    }
  }
  
  // A lazily linked call site, or the error raised while linking it.
  private static final class CallSiteCache
  {
    /**
     * Callers set exactly one of the two: value holds the linked CallSite or MethodHandle, and
     * error holds the LinkageError raised while linking.
     */
    final Object value;
    final LinkageError error;
    
    CallSiteCache(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    /**
     * Twenty-five cells: cell 0 serves decodeSite0, cell 1 caches the bootstrap handle, and cells
     * 2 to 24 serve decodeSite1 to decodeSite23.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);
    
    /**
     * compareAndSet writes only into an empty cell. When two threads race, the first entry wins
     * and both get it back. A cached error therefore sticks for the life of the class.
     */
    static CallSiteCache store(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return (CallSiteCache)cells.get(index);
    }
    
    /**
     * Returns the linked object, or throws the cached error, the same instance on every call.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * args must be the lookup, a name and the requested MethodType in that order. The result has
     * to be a CallSite whose target type equals args[2]. Errors pass through as they are, and
     * anything else is wrapped in BootstrapMethodError, a LinkageError the decodeSite callers
     * cache.
     */
    static Object createCallSite(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) throw new ClassCastException(); CallSite cs = (CallSite)callSite;
        if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        BootstrapMethodError bme = new BootstrapMethodError(t);
        throw bme; }
    }
    
    static Object createConstant(MethodHandle bootstrap, Object... rawArgs) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>)rawArgs[2]).invoke(bootstrap.invokeWithArguments(rawArgs));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        BootstrapMethodError bme = new BootstrapMethodError(t);
        throw bme;
      }
    }
    
    /**
     * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
     * NoSuchMethodException and NoSuchFieldException map to their matching Error types, and
     * anything else maps to IncompatibleClassChangeError. The new error's cause is the original
     * cause, or the exception itself when it has none.
     */
    static LinkageError toLinkageError(ReflectiveOperationException error) {
      if ((error.getCause() instanceof LinkageError)) return (LinkageError)error.getCause();
      LinkageError le = new IncompatibleClassChangeError(error.getMessage());
      if ((error instanceof IllegalAccessException)) le = new IllegalAccessError(error.getMessage());
      if ((error instanceof NoSuchMethodException)) le = new NoSuchMethodError(error.getMessage());
      if ((error instanceof NoSuchFieldException)) le = new NoSuchFieldError(error.getMessage());
      le.initCause(error.getCause() == null ? error : error.getCause());
      return le;
    }
    
    /**
     * Same erased-cast trick as rethrow. It lets invokeExact's Throwable escape the decodeSite
     * methods without being declared.
     */
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T { throw ((T)error); }
  }
  
  /**
   * Links cell 0 once, then calls the site's target with invokeExact. That requires the exact
   * shape (int, long) returning String, so both the String cast and the primitive argument types
   * must match decodeType.
   */
  private static String decodeSite0(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(0);
    if (site == null) {
      try {
        // The bootstrap handle gets this class's lookup, the name and decodeType. A LinkageError
        // from linking is cached so later calls fail the same way.
        site = LoginCommand5.CallSiteCache.store(0, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(0, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  /**
   * Finds a static method of this class with bootstrapType and caches the handle in cell 1.
   * Reflective failures are converted with toLinkageError so they can be cached like linkage
   * errors.
   */
  private static MethodHandle bootstrapHandle() {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(1);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(1, 
          MethodHandles.lookup()
          .findStatic(LoginCommand5.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        site = LoginCommand5.CallSiteCache.store(1, null, LoginCommand5.CallSiteCache.toLinkageError(e));
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(1, null, e);
      } }
    return (MethodHandle)site.get();
  }
  
  /**
   * The bootstrap shape: a Lookup, a name and a MethodType, returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, params);
  }
  
  /**
   * The shape every decodeSite target must have: an int index and a long key, returning String.
   * createCallSite compares the target against it.
   */
  private static MethodType decodeType() {
    Class<?>[] params = { Integer.TYPE, Long.TYPE };
    return MethodType.methodType(String.class, params);
  }
  
  /**
   * Identical to decodeSite0 except that it uses cell 2. Each later site uses the cell one above
   * its number.
   */
  private static String decodeSite1(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(2);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(2, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(2, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite2(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(3);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(3, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(3, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite3(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(4);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(4, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(4, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite4(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(5);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(5, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(5, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite5(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(6);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(6, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(6, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite6(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(7);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(7, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(7, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite7(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(8);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(8, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(8, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite8(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(9);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(9, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(9, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite9(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(10);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(10, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(10, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite10(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(11);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(11, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(11, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite11(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(12);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(12, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(12, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite12(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(13);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(13, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(13, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite13(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(14);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(14, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(14, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite14(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(15);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(15, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(15, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite15(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(16);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(16, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(16, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite16(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(17);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(17, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(17, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite17(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(18);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(18, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(18, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite18(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(19);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(19, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(19, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite19(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(20);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(20, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(20, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite20(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(21);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(21, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(21, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite21(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(22);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(22, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(22, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  private static String decodeSite22(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(23);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(23, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(23, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  /**
   * The last site, using cell 24, the highest index the 25-cell array holds.
   */
  private static String decodeSite23(int index, long key)
  {
    LoginCommand5.CallSiteCache site = (LoginCommand5.CallSiteCache)LoginCommand5.CallSiteCache.cells.get(24);
    if (site == null) {
      try {
        site = LoginCommand5.CallSiteCache.store(24, LoginCommand5.CallSiteCache.createCallSite(bootstrapHandle(), 
          MethodHandles.lookup(), "", decodeType()), 
          null);
      } catch (LinkageError e) {
        site = LoginCommand5.CallSiteCache.store(24, null, e);
      } }
    try { return (String)((CallSite)site.get()).getTarget().invokeExact(index, key);
    } catch (Throwable t) {
      throw LoginCommand5.CallSiteCache.sneakyThrow(t);
    }
  }
  
  /**
   * Computes every index, key, count and size from Integer.reverse, Long.reverse or rotate
   * expressions, then allocates both string tables and fills the ciphertext table. The fill comes
   * last because it writes into the arrays created just before it.
   */
  static
  {
    // The pattern (x >>> n | x << (32 - n)) rotates x right by n, and int shifts use only the low
    // 5 bits of the distance. Rotating 0 gives 0, so keyMaskAI is 0.
    keyMaskAI = (0 >>> 15 | 0 << -15 + 32) & 0xFFFFFFFF;
    delayTotalAj = Integer.reverse(0);
    
    delayCountAk = Long.reverse(7936642768172851796L);
    keyMaskAL = Long.reverse(288230376151711744L);
    
    keyMaskAM = Integer.reverse(-2147483648);
    keyMaskAN = (-1 >>> 250 | -1 << -250 + 32) & 0xFFFFFFFF;
    
    keyMaskAO = Long.reverse(7648412392021140052L);
    keyMaskAP = 16777216 >>> 119 | 0x1000000 << -119 + 64;
    keyMaskAQ = Long.reverse(7648412392021140052L);
    
    keyMaskAR = (6144 >>> 75 | 6144 << -75 + 32) & 0xFFFFFFFF;
    keyMaskAS = Long.reverse(7648412392021140052L);
    
    keyMaskAT = Integer.reverse(0);
    decodedStringCount = Integer.reverse(0);
    
    encodedStringCount = Integer.reverse(0);
    
    sessionKeyAw = Integer.reverse(0);
    // Rotating 8 right by 3: 8 >>> 3 is 1, and 8 << 29 is 2^32, which overflows to 0. So flagAx is
    // 1.
    flagAx = (8 >>> 3 | 8 << -3 + 32) & 0xFFFFFFFF;
    
    sizeAy = Integer.reverse(-2147483648);
    maskAz = 0 >>> 41 | 0 << -41 + 32;
    
    // The int shifts mask their distances. 254 & 31 is 30, so 2^30 >>> 30 is 1. The left distance
    // is -190 & 31, which is 2, and 2^30 << 2 overflows to 0. So offsetBa is 1.
    offsetBa = (1073741824 >>> 254 | 1073741824 << -254 + 64) & 0xFFFFFFFF;
    keyBb = 0 >>> 181 | 0 << -181 + 64;
    
    stringTableSize = Integer.reverse(536870912);
    
    encryptedTableSize = Long.reverse(7936642768172851796L);
    keyBe = Long.reverse(288230376151711744L);
    idxBf = (167772160 >>> 217 | 167772160 << -217 + 64) & 0xFFFFFFFF;
    keyBg = Long.reverse(7936642768172851796L);
    keyBh = Long.reverse(288230376151711744L);
    idxBi = (1572864 >>> 114 | 1572864 << -114 + 64) & 0xFFFFFFFF;
    keyBj = Long.reverse(7936642768172851796L);
    keyBk = Long.reverse(288230376151711744L);
    
    idxBl = Integer.reverse(-536870912);
    keyBm = Long.reverse(7936642768172851796L);
    keyBn = Long.reverse(288230376151711744L);
    initialAttemptsBo = (0 >>> 17 | 0 << -17 + 64) & 0xFFFFFFFF;
    incrementBp = Integer.reverse(-2147483648);
    
    // -1073741824 is 0xC0000000, with bits 31 and 30 set. Reversing moves them to bits 0 and 1, so
    // thresholdBq is 3.
    thresholdBq = Integer.reverse(-1073741824);
    
    idxBr = Integer.reverse(268435456);
    keyMaterial = Long.reverse(7936642768172851796L);
    keyBt = Long.reverse(288230376151711744L);
    // The source value has exactly the bits of 60000 mirrored, so the reverse yields 60000.
    // onFailedLogin multiplies minutes by this to get milliseconds.
    minuteMulBu = Long.reverse(456833887201394688L);
    
    maskBv = Integer.reverse(-1879048192);
    maskBw = -1 >>> 157 | -1 << -157 + 64;
    
    primaryPattern = Long.reverse(7648412392021140052L);
    
    secondaryPattern = Integer.reverse(1342177280);
    keyBz = Long.reverse(7648412392021140052L);
    idxCa = 44 >>> 66 | 44 << -66 + 64;
    keyCb = Long.reverse(7936642768172851796L);
    keyCc = Long.reverse(288230376151711744L);
    
    idxCd = Integer.reverse(805306368);
    keyCe = Long.reverse(7936642768172851796L);
    keyCf = Long.reverse(288230376151711744L);
    idxCg = Integer.reverse(-1342177280);
    keyCh = Long.reverse(7936642768172851796L);
    keyCi = Long.reverse(288230376151711744L);
    idxCj = Integer.reverse(1879048192);
    keyCk = Long.reverse(7936642768172851796L);
    keyCl = Long.reverse(288230376151711744L);
    idxCm = Integer.reverse(-268435456);
    keyCn = Long.reverse(7936642768172851796L);
    keyCo = Long.reverse(288230376151711744L);
    idxCp = Integer.reverse(134217728);
    keyCq = Long.reverse(7648412392021140052L);
    // The source value sets bits 61 and 59. Reversed they become bits 2 and 4, so timeoutCr is 20.
    timeoutCr = Long.reverse(2882303761517117440L);
    // 1048576 is 2^20. 2^20 >>> (148 & 31 = 20) is 1, and 2^20 << (-84 & 31 = 12) overflows to 0.
    // So sizeCs is 1.
    sizeCs = 1048576 >>> 148 | 1048576 << -148 + 64;
    
    indexCt = 0 >>> 202 | 0 << -202 + 64;
    
    maskCu = (4352 >>> 168 | 4352 << -168 + 64) & 0xFFFFFFFF;
    maskCv = Integer.reverse(-1);
    
    keyCw = Long.reverse(7648412392021140052L);
    idxCx = (9437184 >>> 211 | 9437184 << -211 + 64) & 0xFFFFFFFF;
    keyCy = Long.reverse(7936642768172851796L);
    keyCz = Long.reverse(288230376151711744L);
    idxDa = Integer.reverse(-939524096);
    keyDb = Long.reverse(7648412392021140052L);
    idxDc = 10 >>> 255 | 10 << -255 + 64;
    keyDd = Long.reverse(7936642768172851796L);
    keyDe = Long.reverse(288230376151711744L);
    
    maskDf = Integer.reverse(-1476395008);
    maskDg = Integer.reverse(-1);
    keyDh = Long.reverse(7648412392021140052L);
    idxDi = (360448 >>> 78 | 360448 << -78 + 64) & 0xFFFFFFFF;
    keyDj = Long.reverse(7936642768172851796L);
    keyDk = Long.reverse(288230376151711744L);
    idxDl = Integer.reverse(-402653184);
    keyDm = Long.reverse(7936642768172851796L);
    keyDn = Long.reverse(288230376151711744L);
    // 402653184 is 0x18000000, with bits 28 and 27 set. Reversed they are bits 3 and 4, so
    // decryptedLength is 24.
    decryptedLength = Integer.reverse(402653184);
    // 6 >>> (190 & 31 = 30) is 0, and 6 << (-126 & 31 = 2) is 24. So encryptedLength is 24,
    // matching the plaintext cache.
    encryptedLength = (6 >>> 190 | 6 << -190 + 64) & 0xFFFFFFFF;
    
    // Both tables must exist before initEncryptedStrings writes slots 0 to 23. Calling it earlier
    // would dereference a null array.
    decryptedStrings = new String[decryptedLength];
    encryptedStrings = new String[encryptedLength];
    initEncryptedStrings();
  }
}
