/*
 * Handles a player's command to change their own password. execute checks the sender, session
 * state, argument count and the new password's length and pattern, then consults the account
 * lookup and fires a change event. Under the player's lock it re-checks and applies the change,
 * fires an update event and notifies optional listeners. Some message text comes from linkedText
 * methods, each of which links a call site once, caches it in a Linkage slot and invokes its
 * target with an index and a key built from the siteSeed fields. The static initializer fills
 * encryptedStrings and sets volume and pitch, and method a turns an encrypted slot into text with
 * a DES cipher and caches it.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordChangeCommand extends BaseCommand {
  /**
   * Each seed is the bit-reversed form of a constant; the a/b pairs are XORed together where
   * execute uses them, while siteSeed1, siteSeed3 and siteSeed5 are passed alone.
   */
  private static long siteSeed0a = Long.reverse(-4604783580867737411L);
  
  private static long siteSeed0b = Long.reverse(8502796096475496448L);
  
  private static long siteSeed1 = Long.reverse(-5325359521247016771L);
  
  /**
   * Holds the same two constants as siteSeed0a and siteSeed0b, so every a/b pair yields the same
   * XOR; likewise siteSeed1, siteSeed3 and siteSeed5 are equal.
   */
  private static long siteSeed2a = Long.reverse(-4604783580867737411L);
  
  private static long siteSeed2b = Long.reverse(8502796096475496448L);
  
  private static long siteSeed3 = Long.reverse(-5325359521247016771L);
  
  private static long siteSeed4a = Long.reverse(-4604783580867737411L);
  
  private static long siteSeed4b = Long.reverse(8502796096475496448L);
  
  private static long siteSeed5 = Long.reverse(-5325359521247016771L);
  
  private static long siteSeed6a = Long.reverse(-4604783580867737411L);
  
  private static long siteSeed6b = Long.reverse(8502796096475496448L);
  
  public PasswordChangeCommand(CommandHandler plugin) {
    super(plugin);
    setup();
  }
  
  @Override
  public void execute(CommandSender2 sender, String label, String[] args) {
    // Only a PlayerConnection can change a password; any other sender gets the argIndexB message
    // built from linkedText pieces and the arguments joined by the linkedText3 separator, and
    // nothing else happens.
    if (!(sender instanceof PlayerConnection)) {
      MessageBundle.send(sender, LoginMessages2.argIndexB, new Object[] { linkedText0(0, siteSeed0a ^ siteSeed0b) + ((args.length > 0) ? linkedText1(1, siteSeed1) : linkedText2(2, siteSeed2a ^ siteSeed2b)) + String.join(linkedText3(3, siteSeed3), (CharSequence[])args) });
      return;
    } 
    PlayerConnection p = (PlayerConnection)sender;
    PlayerManager player = this.plugin.getOrCreateChannel().getSessionFor(p);
    LookupCursor cursor = (LookupCursor)player.resolve(SessionDataKeys.CURSOR);
    AuthFlags data = player.getBoundSession();
    // Returns silently, with no message, when flagF is set, or when flagG is not set and a cursor
    // exists whose state is not ACTIVE; a null cursor alone never blocks.
    if (data.has(AuthFlags.flagF) || (!data.hasFlag(AuthFlags.flagG) && cursor != null && cursor.state() != PluginContext2.ACTIVE))
      return; 
    // Exactly two arguments, old then new password, are required; otherwise a usage line is built
    // with String.format from the label and this player's messageD and messageE texts.
    if (args.length != 2) {
      String usage = String.format(linkedText4(4, siteSeed4a ^ siteSeed4b), new Object[] { label, MessageBundle.format(LoginMessages2.messageD, p, new Object[0]), MessageBundle.format(LoginMessages2.messageE, p, new Object[0]) });
      MessageBundle.send(p, LoginMessages2.argIndexB, new Object[] { usage });
      return;
    } 
    AuthPlayer authPlayer = player.getAuthPlayer();
    // An unloaded AuthPlayer ends the command with messageT plus the failure result, before any
    // password is read.
    if (!authPlayer.isLoaded()) {
      MessageBundle.send(p, LoginMessages2.messageT, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    String oldPassword = args[0];
    String newPassword = args[1];
    int newPasswordLength = newPassword.length();
    // Both length bounds are inclusive: with a minimum of 6, a 6-character password passes and a
    // 5-character one gets messageL; only a length above the maximum gets messageK.
    if (newPasswordLength < PluginSettings.MIN_LENGTH.value()) {
      MessageBundle.send(p, LoginMessages2.messageL, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    if (newPasswordLength > PluginSettings.MAX_LENGTH.value()) {
      MessageBundle.send(p, LoginMessages2.messageK, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    // The pattern is checked only when the PATTERN setting is enabled, and matches() requires the
    // whole password to fit it, not just a substring.
    if (PluginSettings.PATTERN.enabled() && !AuthConfig.getPattern2().matcher(newPassword).matches()) {
      MessageBundle.send(p, LoginMessages2.messageM, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    // Identical old and new passwords are rejected here, before the account lookup runs, so that
    // case costs no lookup.
    if (oldPassword.equals(newPassword)) {
      MessageBundle.send(p, LoginMessages2.messageJ, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    AccountLookup accountLookup = this.plugin.getAccountLookup();
    // A false result from exists for the old password ends with messageP; nothing has been fired
    // or changed yet.
    if (!accountLookup.exists(authPlayer, oldPassword)) {
      MessageBundle.send(p, LoginMessages2.messageP, new Object[0]);
      MessageBundle.send(p, CommandResult.FAILURE);
      return;
    } 
    UUID uuid = p.getUniqueId();
    String name = p.getName();
    // A listener can veto the change: when fire returns false the command stops without any
    // message, and nothing is saved or logged.
    if (!this.plugin.fire(EventEnum.CHANGE_PASSWORD, new Object[] { p, uuid, name, ChangePasswordSource.BY_PLAYER }))
      return; 
    // Code that synchronizes on the same authPlayer.lock is kept out while the stored state is
    // checked and replaced.
    synchronized (authPlayer.lock) {
      // Loading is re-checked under the lock because the state may have changed since the unlocked
      // check above, while the change event was being fired.
      if (!authPlayer.isLoaded()) {
        MessageBundle.send(p, LoginMessages2.messageT, new Object[0]);
        MessageBundle.send(p, CommandResult.FAILURE);
        return;
      } 
      // Pending data is saved before matches runs, so matches sees the saved state; a false result
      // ends with messageW.
      if (authPlayer.needsSave())
        authPlayer.save(); 
      if (!accountLookup.matches(authPlayer, newPassword)) {
        MessageBundle.send(p, LoginMessages2.messageW, new Object[0]);
        MessageBundle.send(p, CommandResult.FAILURE);
        return;
      } 
      // The log line puts the player name and host name between the linkedText5 and linkedText6
      // pieces.
      Logger3.log(linkedText5(5, siteSeed5) + name + linkedText6(6, siteSeed6a ^ siteSeed6b) + p.getHostName(), new Object[0]);
      // Only an ACTIVE cursor applies its current entry, with the plugin, connection and session;
      // the cursor read before the lock is reused here.
      if (cursor != null && cursor.state() == PluginContext2.ACTIVE)
        cursor.currentEntry().apply(this.plugin, p, player); 
      // Unlike the change event, this event's result is ignored; it carries the new password in
      // plain form.
      this.plugin.fire(EventEnum.PASSWORD_UPDATE_EVENT, new Object[] { p, uuid, name, newPassword, UpdatePasswordSource.BY_PLAYER });
      // The sound uses the volume and pitch computed in the static initializer.
      MessageBundle.send(sender, CommandResult.SOUND, volume, pitch);
      MessageBundle.send(p, LoginMessages2.messageO, new Object[0]);
      ListenerHolder listeners = this.plugin.getListeners();
      // Each listener is called only when it exists and the player's settings have the matching
      // primary or secondary entry; both can run for one change.
      if (listeners.getFirst() != null && authPlayer.getSettings().primary() != null)
        listeners.getFirst().onChange(authPlayer, p, newPassword); 
      if (listeners.getSecond() != null && authPlayer.getSettings().secondary() != null)
        listeners.getSecond().onChange(authPlayer, p, newPassword); 
      return;
    } 
  }
  
  /**
   * Set by loadEncryptedStrings and XORed there with a fixed constant to form that method's DES
   * key.
   */
  private static long stringKey;
  
  private static float volume;
  
  private static float pitch;
  
  /**
   * Filled lazily by a, one slot per index; a null slot means that index has not been decrypted
   * yet.
   */
  private static String[] decryptedStrings;
  
  /**
   * Base64 ciphertexts, seven slots filled by loadEncryptedStrings; indices match
   * decryptedStrings.
   */
  private static String[] encryptedStrings;
  
  static {
    // volume is the float whose raw bits are 3714 with its bit order reversed.
    volume = Float.intBitsToFloat(Integer.reverse(3714));
    // Shift distances on an int are masked to five bits, so 514 >>> 75 is 514 >>> 11 and 514 <<
    // -75 is 514 << 21, together a right rotation of 514 by 11 bits, then read as float bits.
    pitch = Float.intBitsToFloat(514 >>> 75 | 514 << ~75 + 1);
    // Both arrays must cover every index passed to a, since a reads and writes both at that index.
    decryptedStrings = new String[7];
    encryptedStrings = new String[7];
    // Must follow the array allocation, since loadEncryptedStrings writes into encryptedStrings.
    loadEncryptedStrings();
  }
  
  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key passed in is XORed with two constants to give the 64-bit value whose bytes form the
    // DES key.
    long desKey = key ^ 0x6eL ^ 0x2360d580624ac7baL;
    // Decryption runs only on the first call for an index; later calls return the cached string,
    // whatever key they pass.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Any failure to obtain the cipher or key factory becomes an unchecked RuntimeException.
        throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69));
      } 
      // The key is split big-endian: shifting left by i*8 and then unsigned right by 56 isolates
      // the i-th byte from the top, so for i = 1 bits 55 to 48 land in keyBytes[1].
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the DES block size.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The slot is Base64-decoded, decrypted and read as UTF-8; a null or malformed slot throws
      // here and leaves the cache slot null.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    } 
    return decryptedStrings[index];
  }
  
  private static void loadEncryptedStrings() {
    try {
      // stringKey is set before the key is derived from it, so the field holds this value once the
      // class is initialized.
      stringKey = -4822287165530499069L;
      long desKey = stringKey ^ 0x2360d580624ac7baL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // Same big-endian byte split as in a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (desKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With stageCount at 1, the loop body runs once, for stage 0, which fills all seven slots.
      int stageCount = 1;
      for (int stage = 0; stage < stageCount; stage++) {
        switch (stage) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 120, 69);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 120, 68);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 120, 69);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 120, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[2] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[3] = StringDecoder7.F("", (byte) 120, 70);
            encryptedStrings[4] = StringDecoder7.A("", (byte) 120, 65);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 120, 67);
            encryptedStrings[6] = StringDecoder7.A("", (byte) 120, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 120, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 120, 68);
            break;
          default:
            break;
        } 
      } 
    } catch (Throwable thrown) {
      // Any Throwable, checked or not, leaves unchanged through rethrow; thrown from the static
      // initializer, a non-Error becomes an ExceptionInInitializerError.
      throw rethrow(thrown);
    } 
  }
  
  /**
   * Builds a MutableCallSite whose target is a static method of this class, found by a one-byte
   * name and the descriptor from StringDecoder7.F, adapted with asType to the requested site type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PasswordChangeCommand.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 44, 70),
              PasswordChangeCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Lookup failures are wrapped with a message that includes the site name and type.
      throw new RuntimeException(StringDecoder7.D("", (byte) 44, 68) + name
          + StringDecoder7.F("", (byte) 44, 70) + type.toString(), e);
    } 
  }
  
  /**
   * The unchecked cast to T is erased, so the original Throwable is thrown as is, while callers
   * can write throw rethrow(...) to satisfy the compiler.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /**
   * Slot 0 of Linkage.cells holds this method's call site, linked on first use through
   * bootstrapHandle and siteType; a LinkageError is stored so later calls rethrow it instead of
   * retrying.
   */
  private static String linkedText0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      } 
    } 
    try {
      // invokeExact needs the call to match the target type exactly, (int, long) returning String,
      // which Linkage.site has already checked against siteType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    } 
  }
  
  /**
   * Slot 1 caches the bootstrap handle shared by every linkedText method; reflective failures are
   * stored as LinkageErrors through Linkage.failure.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(PasswordChangeCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      } 
    } 
    return (MethodHandle) linked.get();
  }
  
  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }
  
  private static MethodType siteType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }
  
  private static String linkedText1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
   * Slots 3 to 7 serve linkedText2 to linkedText6 in the same way as slot 0, and each slot links
   * only once.
   */
  private static String linkedText2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
  
  private static String linkedText3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
  
  private static String linkedText4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
  
  private static String linkedText5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
  
  private static String linkedText6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
  
  // Lazily linked call sites and handles, cached per slot; a failed link is cached as its error.
  private static final class Linkage {
    /**
     * Eight slots: 0 and 2 to 7 hold call sites for linkedText0 to linkedText6, and slot 1 holds
     * the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    
    final Object value;
    
    final LinkageError error;
    
    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    
    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps the first stored entry, so when threads race, every caller gets the
      // same Linkage back, even one that built its own value.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }
    
    /**
     * A cached error is thrown on every call, so a failed link never retries.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    
    /**
     * The arguments are the lookup, name and type; the result must be a CallSite whose target type
     * equals the requested type, otherwise a ClassCastException or WrongMethodTypeException is
     * raised and wrapped in a BootstrapMethodError.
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
    
    /**
     * Requires a bootstrap with at least two parameters and a Lookup first; its result goes
     * through an identity handle for the class in arguments[2], which casts it to that type.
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
    
    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is; otherwise the reflective exception maps to its
      // matching error, with IncompatibleClassChangeError as the fallback.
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
      // The cause is the original cause when there is one, else the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }
    
    /**
     * Uses the same erased cast as rethrow, so any Throwable from an invoked target leaves
     * unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
