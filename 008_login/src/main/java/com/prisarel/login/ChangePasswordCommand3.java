/*
 * Lets a command sender set another account's password, with both events marked as BY_ADMIN.
 * changePassword checks the argument count, looks up the account, and rejects accounts that are
 * not offline, passwords outside the length bounds and passwords equal to the current one. It then
 * fires a change event, and if that event allows it, writes the new password under the account's
 * lock. After a successful write it logs the change, fires an update event, notifies the account's
 * database record if one exists, and sends success lines to the sender. The command name, label,
 * alias and message pieces come from decryptSite0 to decryptSite12. Each of these links its own
 * MutableCallSite to method a, which DES-decrypts one Base64 entry of encryptedStrings and caches
 * it in decryptedStrings. Every slot, count, index and key is a static field set once in the
 * static initializer, and initEncryptedStrings runs last there, before any constructor.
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

public class ChangePasswordCommand3 extends AbstractCommand {

  private static int changedPrefixIndex;
  private static int targetArgIndex;
  private static long logSuffixKey;
  /**
   * Volume passed with the SUCCESS notice, paired with successPitch; both are built from int bit
   * patterns.
   */
  private static float successVolume;
  /**
   * Index and key for the command name, used through decryptSite0 in the constructor.
   */
  private static int nameIndex = Integer.reverse(0);
  private static int changeEventArgCount;
  private static long changedSuffixKey;
  private static int notFoundArgCount;
  private static int labelIndex;
  private static int updateEventPlayerSlot;
  private static int changedSuffixIndex;
  private static int elapsedOption;
  private static int usageArgSlot;
  private static long logMiddleKey;
  private static long nameKey = Long.reverse(-2524471015657751654L);
  private static long logPrefixKey;
  private static int updateEventNameSlot;
  private static long elapsedSuffixKey;
  private static int samePasswordArgCount;
  private static float successPitch;
  private static int aliasCount;
  private static int logMiddleIndex;
  private static int usageArgCount;
  private static int logPrefixIndex;
  private static int updateEventPasswordSlot;
  private static int aliasSlot;
  private static int detailLineIndex;
  private static int usageSuffixIndex;
  /**
   * XORed with logPrefixKey at the call. Each decrypted piece with a Mask field gets its key this
   * way; pieces without one use the key as it is.
   */
  private static long logPrefixMask;
  private static int elapsedPrefixIndex;
  private static int secondOption;
  /**
   * An int mask ANDed with changedSuffixIndex before the lookup, unlike the long masks, which are
   * XORed into keys.
   */
  private static int changedSuffixMask;
  private static int expectedArgCount;
  private static int changeEventSourceSlot;
  private static int updateFailedArgCount;
  private static long detailLineKey;
  private static int changeEventNameSlot;
  private static int changeEventPlayerSlot;
  private static int updateEventUuidSlot;
  /**
   * Length of encryptedStrings; initEncryptedStrings writes indices 0 to 12, so it must be at
   * least 13.
   */
  private static int encryptedStringCount;
  private static long aliasKey;
  private static long labelKey;
  private static int passwordArgIndex;
  private static long usagePrefixMask;
  private static int tooLongArgCount;
  private static int logSuffixIndex;
  private static String[] decryptedStrings;
  /**
   * Assigned inside initEncryptedStrings rather than in the initializer, so it reads 0 until that
   * method starts.
   */
  private static long keySeed;
  private static int tooShortArgCount;
  private static int firstOption;
  private static int usagePrefixIndex;
  private static int premiumArgCount;
  private static long elapsedSuffixMask;
  private static long logSuffixMask;
  private static int updateEventSourceSlot;
  private static int aliasIndex;
  private static long changedPrefixKey;
  /**
   * Length of decryptedStrings; every index passed to a must be below both this and
   * encryptedStringCount.
   */
  private static int decryptedStringCount;
  private static String[] encryptedStrings;
  private static int changeEventUuidSlot;
  private static long elapsedPrefixKey;
  private static long usageSuffixMask;
  private static int elapsedSuffixIndex;
  private static int changedArgCount;
  private static long labelKeyMask;
  private static long usagePrefixKey;
  private static int updateEventArgCount;
  private static long logMiddleMask;
  private static long usageSuffixKey;
  private static long changedPrefixMask;

  static {
    // Values are computed by bit rotation. For an int, x >>> n | x << -n rotates right by n mod
    // 32, so 0x10 rotated by 4 gives 1, and & ~0 keeps every bit. The spelling ~n + 1 equals -n,
    // so ~38 + 1 is -38 and rotates by the same amount.
    labelIndex = (4096 >>> 12 | 4096 << -12) & ~0;
    // Long.reverse mirrors all 64 bits, so bit 0 becomes bit 63; a key and its mask are XORed
    // together only where they are used.
    labelKey = Long.reverse(-5118544401023157350L);
    labelKeyMask = Long.reverse(7205759403792793600L);
    firstOption = Integer.reverse(Integer.MIN_VALUE);
    secondOption = 0 >>> 38 | 0 << ~38 + 1;
    aliasCount = 524288 >>> 147 | 524288 << ~147 + 1;
    aliasSlot = Integer.reverse(0);
    aliasIndex = Integer.reverse(1073741824);
    aliasKey = Long.reverse(-2524471015657751654L);
    expectedArgCount = (12582912 >>> 214 | 12582912 << -214) & ~0;
    usageArgCount = 1073741824 >>> 158 | 1073741824 << ~158 + 1;
    usageArgSlot = 0 >>> 156 | 0 << ~156 + 1;
    usagePrefixIndex = (402653184 >>> 59 | 402653184 << -59) & ~0;
    usagePrefixKey = Long.reverse(-5118544401023157350L);
    usagePrefixMask = Long.reverse(7205759403792793600L);
    usageSuffixIndex = Integer.reverse(536870912);
    usageSuffixKey = Long.reverse(-5118544401023157350L);
    usageSuffixMask = Long.reverse(7205759403792793600L);
    targetArgIndex = Integer.reverse(Integer.MIN_VALUE);
    notFoundArgCount = Integer.reverse(0);
    premiumArgCount = Integer.reverse(0);
    passwordArgIndex = Integer.reverse(1073741824);
    tooShortArgCount = 0 >>> 209 | 0 << ~209 + 1;
    tooLongArgCount = Integer.reverse(0);
    samePasswordArgCount = 0 >>> 200 | 0 << ~200 + 1;
    changeEventArgCount = (64 >>> 36 | 64 << ~36 + 1) & ~0;
    changeEventPlayerSlot = 0 >>> 220 | 0 << ~220 + 1;
    changeEventUuidSlot = 1048576 >>> 244 | 1048576 << ~244 + 1;
    changeEventNameSlot = Integer.reverse(1073741824);
    changeEventSourceSlot = Integer.reverse(-1073741824);
    updateFailedArgCount = (0 >>> 7 | 0 << -7) & ~0;
    logPrefixIndex = Integer.reverse(-1610612736);
    logPrefixKey = Long.reverse(-5118544401023157350L);
    logPrefixMask = Long.reverse(7205759403792793600L);
    logMiddleIndex = 3 >>> 255 | 3 << -255;
    logMiddleKey = Long.reverse(-5118544401023157350L);
    logMiddleMask = Long.reverse(7205759403792793600L);
    logSuffixIndex = 458752 >>> 16 | 458752 << -16;
    logSuffixKey = Long.reverse(-5118544401023157350L);
    logSuffixMask = Long.reverse(7205759403792793600L);
    updateEventArgCount = (5120 >>> 10 | 5120 << -10) & ~0;
    updateEventPlayerSlot = Integer.reverse(0);
    updateEventUuidSlot = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
    updateEventNameSlot = Integer.reverse(1073741824);
    updateEventPasswordSlot = Integer.reverse(-1073741824);
    updateEventSourceSlot = Integer.reverse(536870912);
    changedArgCount = Integer.reverse(0);
    // Float.intBitsToFloat reads the rotated int as IEEE 754 bits rather than converting its
    // numeric value.
    successVolume = Float.intBitsToFloat(17154048 >>> 218 | 17154048 << -218);
    successPitch = Float.intBitsToFloat(8224 >>> 143 | 8224 << -143);
    changedPrefixIndex = Integer.reverse(268435456);
    changedPrefixKey = Long.reverse(-5118544401023157350L);
    changedPrefixMask = Long.reverse(7205759403792793600L);
    changedSuffixIndex = 73728 >>> 141 | 73728 << -141;
    changedSuffixMask = -1 >>> 103 | -1 << -103;
    changedSuffixKey = Long.reverse(-2524471015657751654L);
    detailLineIndex = (83886080 >>> 23 | 83886080 << ~23 + 1) & ~0;
    detailLineKey = Long.reverse(-2524471015657751654L);
    elapsedPrefixIndex = Integer.reverse(-805306368);
    elapsedPrefixKey = Long.reverse(-2524471015657751654L);
    elapsedOption = Integer.reverse(1073741824);
    elapsedSuffixIndex = 768 >>> 134 | 768 << -134;
    elapsedSuffixKey = Long.reverse(-5118544401023157350L);
    elapsedSuffixMask = Long.reverse(7205759403792793600L);
    decryptedStringCount = 52 >>> 66 | 52 << ~66 + 1;
    encryptedStringCount = 218103808 >>> 56 | 218103808 << -56;
    // Both arrays must exist before initEncryptedStrings fills encryptedStrings and before a
    // caches into decryptedStrings.
    decryptedStrings = new String[decryptedStringCount];
    encryptedStrings = new String[encryptedStringCount];
    // Runs after every count, index and key above is set; any exception it throws escapes class
    // initialization.
    initEncryptedStrings();
  }

  /**
   * Passes AbstractCommand the decrypted name and label, two flags that are true when their option
   * value is nonzero, and the alias array. The first construction links cells 0, 1, 2 and 3.
   */
  public ChangePasswordCommand3(AccountManager3 accountManager) {
    super(accountManager, decryptSite0(nameIndex, nameKey), decryptSite1(labelIndex, labelKey ^ labelKeyMask),
        firstOption != 0, secondOption != 0, aliases());
  }

  // Builds the alias array handed to the base command.
  private static String[] aliases() {
    // The array length comes from aliasCount and only aliasSlot is filled, so any other slots stay
    // null.
    String[] aliases = new String[aliasCount];
    aliases[aliasSlot] = decryptSite2(aliasIndex, aliasKey);
    return aliases;
  }

  /**
   * Finds the static method a in this class, using a descriptor from StringDecoder7.F, and adapts
   * it to the requested type. A failure becomes a RuntimeException naming the site name and type,
   * with the cause kept.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(
          caller.findStatic(
              ChangePasswordCommand3.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.F("", (byte) 99, 70),
                  ChangePasswordCommand3.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(
          StringDecoder7.E("", (byte) 99, 69)
              + name
              + StringDecoder7.B("", (byte) 99, 66)
              + type.toString(),
          e);
    }
  }

  /**
   * Any argument count other than expectedArgCount gets a usage message. Otherwise
   * args[targetArgIndex] names the account and args[passwordArgIndex] is the new password. The
   * checks run in a fixed order: account exists, account is offline, length lies within bounds,
   * password differs, event allowed. Each failed check sends its own message and stops.
   */
  @Override
  public void changePassword(Messenger2 messenger, String[] args) {
    if (args.length != expectedArgCount) {
      EventTypes messageKey = EventTypes.USAGE;
      Object[] usageArgs = new Object[usageArgCount];
      // The usage line is a decrypted prefix, the command name in lower case and a decrypted
      // suffix; Locale.ENGLISH keeps the case mapping the same whatever the server's default
      // locale is.
      usageArgs[usageArgSlot] =
          decryptSite3(usagePrefixIndex, usagePrefixKey ^ usagePrefixMask)
              + this.getName3().toLowerCase(Locale.ENGLISH)
              + decryptSite4(usageSuffixIndex, usageSuffixKey ^ usageSuffixMask);
      Messages.send(messenger, messageKey, usageArgs);
    } else {
      TimeFormatter formatter = new TimeFormatter();
      AccountRowReader accountsSql = this.context.getSettings();
      AccountCallback oAccount = accountsSql.findAccount(args[targetArgIndex]);
      // No such account, so the sender gets both an ERROR message and a FAILURE notice.
      if (oAccount == null) {
        Messages.send(messenger, EventTypes.ERROR, new Object[notFoundArgCount]);
        Messages.send(messenger, MessageLevel.FAILURE);
      } else if (!oAccount.isOffline()) {
        Messages.send(messenger, EventTypes.PREMIUM_ACCOUNT, new Object[premiumArgCount]);
      } else {
        String newPassword = args[passwordArgIndex];
        int passwordSize;
        // Both bounds are exclusive: with a minimum of 4 and a maximum of 32, lengths 4 and 32 are
        // rejected and 5 to 31 pass. The length is counted in UTF-16 chars.
        if ((passwordSize = newPassword.length())
            <= PluginSettings.minPasswordLength.getValue()) {
          Messages.send(messenger, EventTypes.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
        } else if (passwordSize
            >= PluginSettings.maxPasswordLength.getValue()) {
          Messages.send(messenger, EventTypes.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
        } else if (accountsSql.isSamePassword(oAccount, newPassword)) {
          Messages.send(messenger, EventTypes.PASSWORD_SAME, new Object[samePasswordArgCount]);
        } else {
          String nickname = oAccount.getNickname();
          // The UUID comes from the database record when the nickname has one; otherwise it comes
          // from the account row, and account stays null.
          AccountRecord2 account = this.context.getDatabase().findAccount(nickname);
          UUID uuid = account != null
              ? account.getUuid()
              : oAccount.getUuid();
          // Event arguments go into the fixed slots set in the static initializer: the record,
          // which may be null, the UUID, the nickname and the BY_ADMIN source.
          Object[] changeArgs = new Object[changeEventArgCount];
          changeArgs[changeEventPlayerSlot] = account;
          changeArgs[changeEventUuidSlot] = uuid;
          changeArgs[changeEventNameSlot] = nickname;
          changeArgs[changeEventSourceSlot] = ChangePasswordSource.BY_ADMIN;
          // If fireEvent returns false, the change stops with no message sent to the sender.
          if (this.context.fireEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) {
            // Holding oAccount.lock keeps the write and everything that follows it from
            // interleaving with other code that locks on the same object.
            synchronized (oAccount.lock) {
              // The log entry, update event and success messages happen only after a successful
              // write; a failed write sends ERROR and FAILURE instead.
              if (accountsSql.updatePassword(oAccount, newPassword)) {
                // Log line: decrypted prefix, target nickname, decrypted middle, sender name and
                // decrypted suffix.
                ErrorLogger.log(
                    decryptSite5(logPrefixIndex, logPrefixKey ^ logPrefixMask)
                        + nickname
                        + decryptSite6(logMiddleIndex, logMiddleKey ^ logMiddleMask)
                        + messenger.getName()
                        + decryptSite7(logSuffixIndex, logSuffixKey ^ logSuffixMask));
                Object[] updateArgs = new Object[updateEventArgCount];
                updateArgs[updateEventPlayerSlot] = account;
                updateArgs[updateEventUuidSlot] = uuid;
                updateArgs[updateEventNameSlot] = nickname;
                // The update event carries the new plaintext password in its password slot.
                updateArgs[updateEventPasswordSlot] = newPassword;
                updateArgs[updateEventSourceSlot] = UpdatePasswordSource.BY_ADMIN;
                this.context.fireEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                // The target is told only when a database record was found for the nickname.
                if (account != null) {
                  Messages.send(account, EventTypes.PASSWORD_CHANGED, new Object[changedArgCount]);
                }

                // The SUCCESS notice uses the fixed volume and pitch, followed by three raw lines.
                Messages.send(messenger, MessageLevel.SUCCESS, successVolume, successPitch);
                // The index for the suffix is the AND of changedSuffixIndex and changedSuffixMask,
                // so the stored index is not used directly.
                messenger.sendRaw(decryptSite8(changedPrefixIndex, changedPrefixKey ^ changedPrefixMask) + nickname
                    + decryptSite9(changedSuffixIndex & changedSuffixMask, changedSuffixKey));
                messenger.sendRaw(decryptSite10(detailLineIndex, detailLineKey));
                // formatElapsed receives the unit and elapsedOption from a formatter created
                // before any of the checks ran.
                messenger.sendRaw(
                    decryptSite11(elapsedPrefixIndex, elapsedPrefixKey)
                        + formatter.formatElapsed(TimeUnit.MILLISECONDS, elapsedOption)
                        + decryptSite12(elapsedSuffixIndex, elapsedSuffixKey ^ elapsedSuffixMask));
              } else {
                Messages.send(messenger, EventTypes.ERROR, new Object[updateFailedArgCount]);
                Messages.send(messenger, MessageLevel.FAILURE);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Sets keySeed and builds a DES decrypt cipher the same way a does, then fills encryptedStrings.
   * The loop runs once, with i equal to 0, so only the case 0 assignments to indices 0 to 12 take
   * effect. Any throwable is passed on through rethrow.
   */
  private static void initEncryptedStrings() {
    try {
      keySeed = 6475278586992586525L;
      // XORs the seed with the same constant that a applies after its own 0x26 XOR.
      long incomingKey = keySeed ^ 0xe8f3dd92664fa900L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] secretKeyBytes = new byte[8];
      secretKeyBytes[0] = (byte) (int) (incomingKey >>> 56);
      for (int count = 1; count < 8; count++) {
        // Byte count holds bits 63-8count down to 56-8count, so 0x0102030405060708 splits into 01,
        // 02 and so on up to 08.
        secretKeyBytes[count] = (byte) (int) (incomingKey << count * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)),
          new IvParameterSpec(new byte[8]));
      int resources = 1;
      for (int i = 0; i < resources; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[6] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[7] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[9] = StringDecoder7.D("", (byte) 3, 68);
            encryptedStrings[10] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[11] = StringDecoder7.A("", (byte) 3, 65);
            encryptedStrings[12] = StringDecoder7.C("", (byte) 3, 67);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[1] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[4] = StringDecoder7.B("", (byte) 3, 66);
            encryptedStrings[5] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[6] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[7] = StringDecoder7.E("", (byte) 3, 69);
            encryptedStrings[8] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[9] = StringDecoder7.F("", (byte) 3, 70);
            encryptedStrings[10] = StringDecoder7.D("", (byte) 3, 68);
            encryptedStrings[11] = StringDecoder7.C("", (byte) 3, 67);
            encryptedStrings[12] = StringDecoder7.E("", (byte) 3, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 3, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 3, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Resolved by name from the bootstrap method; decrypts and caches the string at the given index.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The call-site key is XORed with 0x26 and a fixed constant; a key of 0x26 therefore yields
    // exactly that constant.
    long incomingKey = key ^ 0x26L ^ 0xe8f3dd92664fa900L;
    // Decryption runs once per index; after that the cached string is returned regardless of the
    // key passed.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or factory becomes a RuntimeException with a message from
        // StringDecoder7.A and no cause attached.
        throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65));
      }
      byte[] secretKeyBytes = new byte[8];
      secretKeyBytes[0] = (byte) (int) (incomingKey >>> 56);
      for (int count = 1; count < 8; count++) {
        secretKeyBytes[count] = (byte) (int) (incomingKey << count * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)),
          new IvParameterSpec(new byte[8]));
      // Base64 decoding comes before doFinal. A wrong key or corrupt data surfaces as
      // BadPaddingException or IllegalBlockSizeException, which this method declares and the call
      // site passes on.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  /**
   * Throws any throwable without declaring it; the erased cast leaves the original object
   * unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0. decryptSite1 to decryptSite12 repeat this pattern with cells 2 to 13, and cell 1
   * holds the bootstrap handle they all share. Each site links once, and a failed link is cached
   * and rethrown on every call.
   */
  private static String decryptSite0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String shape, so the result is cast to String
      // right at the call.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the bootstrap handle for every site. A reflective failure is mapped to a
   * LinkageError and cached, so later calls rethrow it instead of repeating the lookup.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(ChangePasswordCommand3.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Signature the bootstrap handle must match: Lookup, String and MethodType in, Object out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Shape every decrypt site must have; Linkage.site compares the linked target's type against it.
   */
  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Uses cell 2 and serves the command label in the constructor.
   */
  private static String decryptSite1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
   * Uses cell 3 and serves the single alias.
   */
  private static String decryptSite2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
   * Uses cell 4 and serves the usage prefix.
   */
  private static String decryptSite3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 5 and serves the usage suffix.
   */
  private static String decryptSite4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 6 and serves the log prefix.
   */
  private static String decryptSite5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 7 and serves the log middle piece.
   */
  private static String decryptSite6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 8 and serves the log suffix.
   */
  private static String decryptSite7(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 9 and serves the prefix of the first success line.
   */
  private static String decryptSite8(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

  /**
   * Uses cell 10 and serves the suffix of the first success line.
   */
  private static String decryptSite9(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Uses cell 11 and serves the second success line.
   */
  private static String decryptSite10(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Uses cell 12 and serves the prefix of the elapsed-time line.
   */
  private static String decryptSite11(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Uses cell 13 and serves the suffix of the elapsed-time line.
   */
  private static String decryptSite12(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Lazily links and caches the call sites and the bootstrap handle used by the string lookups.
  private static final class Linkage {
    /**
     * Fourteen cells: cells 0 and 2 to 13 hold decrypt call sites and cell 1 holds the bootstrap
     * handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // The first writer wins; a thread that loses the race returns the stored entry, so every
      // caller sees one result per cell.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A cached link failure is rethrown on every use rather than retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target type
     * equals arguments[2]. Errors pass through as they are; anything else becomes a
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

    /**
     * Requires a bootstrap taking at least two parameters with a Lookup first. It passes the
     * result through an identity handle of class arguments[2], so a result of an incompatible type
     * fails.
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
     * Returns a LinkageError cause unchanged. Otherwise it maps IllegalAccessException to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError, keeping the underlying
     * cause.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Lets the decrypt sites rethrow whatever the target threw without declaring it.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
