/*
 * Handles the unregister command: a sender that is not an AuthPlayer gets a usage message, a
 * player with no arguments gets the formatted usage, and a player who gives the right password has
 * their account deleted once an UNREGISTER event lets it through. The texts that execute builds
 * inline come from stringSite0 to stringSite6. On first use, each of these links its own
 * MutableCallSite through bootstrap and then calls a(int, long), which decrypts an entry of
 * encryptedStrings with DES and caches the result in plainStrings. The static initializer must
 * create both string arrays and fill encryptedStrings before any text is requested. CallSiteCache
 * keeps only the first stored link result for each site.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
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

/**
 * Extends AbstractCommand and registers itself when constructed; every field is static, so all
 * instances share the same tables and keys.
 */
public class UnregisterCommand extends AbstractCommand {
    private static int unregisterArgs;
    private static int pwUpdateUuidSlot;
    private static int hintArgs;
    private static int usageArgs;
    private static int messageSiteSuffixIndex;
    private static long decodeSiteBMask;
    private static int formatSlot0;
    /**
     * Decrypted texts, filled lazily by a(int, long); a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] plainStrings;
    private static int decodeSiteBIndex;
    private static int formatArgSlot1;
    private static int unregisterNameSlot;
    private static int pwUpdateSourceSlot;
    private static int pwUpdateArgs;
    private static int deniedArgs;
    private static int formatArgsCount;
    private static int joinSiteIndex;
    private static long messageSiteKey;
    /**
     * Seed for the key that initStrings builds; it is assigned inside initStrings rather than
     * here.
     */
    private static long decryptKey;
    private static long decodeSiteAMask;
    private static int unregisterPlayerSlot;
    private static int decodeSiteAIndex;
    private static int formatArgSlot0;
    private static int unregisterSourceSlot;
    private static long decodeSiteAKey;
    private static int decodeSiteCIndex;
    private static int fallbackArgs;
    /**
     * Length of the argument array for the non-player usage message, computed by the same rotation
     * form the static block uses.
     */
    private static int argsLength = 512 >>> 201 | 512 << -201;
    private static int zeroIndex = Integer.reverse(0);
    private static int pwUpdateNullSlot;
    /**
     * Base64 cipher texts written by initStrings and read by a(int, long), indexed in step with
     * plainStrings.
     */
    private static String[] encryptedStrings;
    private static int logArgsA;
    private static int cipherStringCount;
    private static int pwUpdateNameSlot;
    private static int sendErrArgs;
    private static int messageArgs;
    private static int formatSiteMask;
    private static long formatSiteKey;
    private static int plainStringCount;
    private static int pwUpdatePlayerSlot;
    private static int notFoundArgs;
    private static long messageSiteMask;
    private static long messageSiteMask2;
    private static int logArgsB;
    private static int argIndexPassword;
    private static int formatSiteHigh;
    private static long messageSiteSuffixKey;
    private static int messageSiteIndex;
    private static int unregisterUuidSlot;
    private static long decodeSiteCKey;
    private static long joinSiteKey;

    static {
        // Each int field is set by Integer.reverse or by the form x >>> n | x << -n, which rotates
        // x right by n mod 32 because Java masks int shift counts to five bits; long fields use
        // Long.reverse. Changing one of them moves an array slot, resizes an array or changes a
        // decryption key.
        decodeSiteAIndex = 0 >>> 253 | 0 << -253;
        // Where a call XORs a key field with a mask field before passing it on, only the combined
        // value reaches a(int, long), which XORs it again before building the DES key.
        decodeSiteAKey = Long.reverse(7348373421648988455L);
        decodeSiteAMask = Long.reverse(-5764607523034234880L);
        decodeSiteBIndex = 8388608 >>> 151 | 8388608 << -151;
        messageSiteMask = Long.reverse(7348373421648988455L);
        decodeSiteBMask = Long.reverse(-5764607523034234880L);
        decodeSiteCIndex = 4194304 >>> 149 | 4194304 << -149;
        decodeSiteCKey = Long.reverse(-3027920119812634329L);
        joinSiteIndex = Integer.reverse(-1073741824);
        joinSiteKey = Long.reverse(-3027920119812634329L);
        formatSiteHigh = Integer.reverse(536870912);
        formatSiteMask = Integer.reverse(-1);
        formatSiteKey = Long.reverse(-3027920119812634329L);
        formatArgsCount = Integer.reverse(1073741824);
        formatArgSlot0 = 0 >>> 95 | 0 << -95;
        formatArgSlot1 = 524288 >>> 51 | 524288 << -51;
        hintArgs = Integer.reverse(0);
        usageArgs = Integer.reverse(Integer.MIN_VALUE);
        formatSlot0 = Integer.reverse(0);
        sendErrArgs = 0 >>> 96 | 0 << -96;
        argIndexPassword = 0 >>> 35 | 0 << -35;
        deniedArgs = Integer.reverse(0);
        unregisterArgs = 64 >>> 132 | 64 << -132;
        unregisterPlayerSlot = Integer.reverse(0);
        unregisterUuidSlot = 16777216 >>> 184 | 16777216 << -184;
        unregisterNameSlot = 2097152 >>> 84 | 2097152 << -84;
        unregisterSourceSlot = 192 >>> 134 | 192 << -134;
        notFoundArgs = 0 >>> 37 | 0 << -37;
        fallbackArgs = Integer.reverse(0);
        messageSiteIndex = 40 >>> 67 | 40 << -67;
        messageSiteKey = Long.reverse(7348373421648988455L);
        messageSiteMask2 = Long.reverse(-5764607523034234880L);
        messageSiteSuffixIndex = Integer.reverse(1610612736);
        messageSiteSuffixKey = Long.reverse(-3027920119812634329L);
        messageArgs = 0 >>> 103 | 0 << -103;
        pwUpdateArgs = 83886080 >>> 152 | 83886080 << -152;
        pwUpdatePlayerSlot = Integer.reverse(0);
        pwUpdateUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        pwUpdateNameSlot = 67108864 >>> 153 | 67108864 << -153;
        pwUpdateNullSlot = 24 >>> 227 | 24 << -227;
        pwUpdateSourceSlot = 134217728 >>> 25 | 134217728 << -25;
        logArgsA = 0 >>> 190 | 0 << -190;
        logArgsB = Integer.reverse(0);
        // The arrays are created before initStrings, which writes into encryptedStrings; both
        // counts use the same expression, so the two arrays have equal length and share indexes.
        cipherStringCount = Integer.reverse(-536870912);
        plainStringCount = Integer.reverse(-536870912);
        plainStrings = new String[cipherStringCount];
        encryptedStrings = new String[plainStringCount];
        initStrings();
    }

    @Override
    public void execute(final CommandSender2 sender, final String label, final String[] args) {
        // Only an AuthPlayer can unregister; any other sender receives a usage message and nothing
        // else happens.
        if (!(sender instanceof AuthPlayer)) {
            final Object[] usageMessageArgs = new Object[UnregisterCommand.argsLength];
            // The single message argument joins three pieces: a decrypted prefix, one of two
            // decrypted texts chosen by whether any arguments were given, then the arguments
            // joined by a decrypted separator. With no arguments, String.join returns an empty
            // string, so only the prefix and the second text remain.
            usageMessageArgs[UnregisterCommand.zeroIndex] = stringSite0(UnregisterCommand.decodeSiteAIndex, UnregisterCommand.decodeSiteAKey ^ UnregisterCommand.decodeSiteAMask)
                    + (args.length > 0 ? stringSite1(UnregisterCommand.decodeSiteBIndex, UnregisterCommand.messageSiteMask ^ UnregisterCommand.decodeSiteBMask) : stringSite2(UnregisterCommand.decodeSiteCIndex, UnregisterCommand.decodeSiteCKey))
                    + String.join(stringSite3(UnregisterCommand.joinSiteIndex, UnregisterCommand.joinSiteKey), args);
            Messenger2.send(sender, MessageKey.USAGE, usageMessageArgs);
            return;
        }
        final AuthPlayer authPlayer = (AuthPlayer) sender;
        // Without a password argument, the decrypted format string is filled with the command
        // label and the USAGE_ARGUMENTS text. The result is sent as the USAGE message; the site
        // index is formatSiteHigh masked by formatSiteMask.
        if (args.length == 0) {
            final String usageFormat = stringSite4(UnregisterCommand.formatSiteHigh & UnregisterCommand.formatSiteMask, UnregisterCommand.formatSiteKey);
            final Object[] formatArgs = new Object[UnregisterCommand.formatArgsCount];
            formatArgs[UnregisterCommand.formatArgSlot0] = label;
            formatArgs[UnregisterCommand.formatArgSlot1] = Messenger2.format(MessageKey.USAGE_ARGUMENTS, authPlayer, new Object[UnregisterCommand.hintArgs]);
            final String usage = String.format(usageFormat, formatArgs);
            final Object[] usageMessage = new Object[UnregisterCommand.usageArgs];
            usageMessage[UnregisterCommand.formatSlot0] = usage;
            Messenger2.send(authPlayer, MessageKey.USAGE, usageMessage);
            return;
        }
        // From here on, args holds at least one element; the loaded account is joined before any
        // check reads it.
        final Account account = this.AccountStore.getAccountCache().load(authPlayer).join();
        // Because && binds tighter than ||, this rejects an account that is not registered, or one
        // that is premium and has no password; a registered premium account with a password goes
        // on to the password check.
        if (!account.isRegistered() || account.isPremium() && !account.hasPassword()) {
            Messenger2.send(authPlayer, MessageKey.NOT_REGISTERED, new Object[UnregisterCommand.sendErrArgs]);
            Messenger2.playSound(authPlayer, SoundEffect.ERROR);
            return;
        }
        final AccountManagerProvider provider = this.AccountStore.getAccountManager();
        // The password comes from the args slot at argIndexPassword and is checked by the account
        // manager; a wrong one ends the command with a message and an error sound, leaving the
        // account untouched.
        if (!provider.checkPassword(account, args[UnregisterCommand.argIndexPassword])) {
            Messenger2.send(authPlayer, MessageKey.WRONG_PASSWORD, new Object[UnregisterCommand.deniedArgs]);
            Messenger2.playSound(authPlayer, SoundEffect.ERROR);
            return;
        }
        final String name = authPlayer.getName();
        final UUID uuid = authPlayer.getUuid();
        // The event data holds the player, UUID, name and BY_PLAYER source at positions set by the
        // slot fields; the account is deleted only if callEvent returns true for this data.
        final Object[] unregisterData = new Object[UnregisterCommand.unregisterArgs];
        unregisterData[UnregisterCommand.unregisterPlayerSlot] = authPlayer;
        unregisterData[UnregisterCommand.unregisterUuidSlot] = uuid;
        unregisterData[UnregisterCommand.unregisterNameSlot] = name;
        unregisterData[UnregisterCommand.unregisterSourceSlot] = UnregisterSource.BY_PLAYER;
        if (this.AccountStore.callEvent(EventEnum.UNREGISTER, unregisterData)) {
            // Registration is checked again while holding account.lock, because the event call ran
            // after the first check and the account may have changed in between; the deletion
            // happens under the same lock.
            synchronized (account.lock) {
                if (!account.isRegistered()) {
                    Messenger2.send(authPlayer, MessageKey.NOT_REGISTERED, new Object[UnregisterCommand.notFoundArgs]);
                    Messenger2.playSound(authPlayer, SoundEffect.ERROR);
                } else if (provider.deleteAccount(account)) {
                    // The log line joins two decrypted texts with the player's name and address.
                    Logger2.info(stringSite5(UnregisterCommand.messageSiteIndex, UnregisterCommand.messageSiteKey ^ UnregisterCommand.messageSiteMask2) + name + stringSite6(UnregisterCommand.messageSiteSuffixIndex, UnregisterCommand.messageSiteSuffixKey) + authPlayer.getAddress(), new Object[UnregisterCommand.messageArgs]);
                    try {
                        // The password-update event carries the same player, UUID and name, a null
                        // value in its own slot and BY_PLAYER as source; its return value is not
                        // used.
                        final Object[] passwordUpdateData = new Object[UnregisterCommand.pwUpdateArgs];
                        passwordUpdateData[UnregisterCommand.pwUpdatePlayerSlot] = authPlayer;
                        passwordUpdateData[UnregisterCommand.pwUpdateUuidSlot] = uuid;
                        passwordUpdateData[UnregisterCommand.pwUpdateNameSlot] = name;
                        passwordUpdateData[UnregisterCommand.pwUpdateNullSlot] = null;
                        passwordUpdateData[UnregisterCommand.pwUpdateSourceSlot] = UpdatePasswordSource.BY_PLAYER;
                        this.AccountStore.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, passwordUpdateData);
                    } catch (Throwable e) {
                        authPlayer.sendCommand(Messenger2.format(MessageKey.UNREGISTERED, authPlayer, new Object[UnregisterCommand.logArgsB]));
                        throw e;
                    }
                    authPlayer.sendCommand(Messenger2.format(MessageKey.UNREGISTERED, authPlayer, new Object[UnregisterCommand.logArgsA]));
                } else {
                    Messenger2.send(authPlayer, MessageKey.UNREGISTER_FAILED, new Object[UnregisterCommand.fallbackArgs]);
                    Messenger2.playSound(authPlayer, SoundEffect.ERROR);
                }
            }
        }
    }

    // Links a call site to the string decryption method a(int, long).
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // The found method is adapted with asType to the requested call type and wrapped in a
            // MutableCallSite, so its target can be invoked with the caller's exact type.
            return new MutableCallSite(lookup.findStatic(UnregisterCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 108, 67),
                            UnregisterCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68) + name
                    + StringDecoder7.A("", (byte) 108, 65) + type.toString(), e);
        }
    }

    /**
     * register() runs inside the constructor, after AbstractCommand has been set up with the
     * config.
     */
    public UnregisterCommand(final PluginConfig pluginConfig) {
        super(pluginConfig);
        this.register();
    }

    /**
     * Builds a DES key from decryptKey XORed with a constant and fills encryptedStrings. Any
     * throwable, checked or not, leaves through rethrow unchanged; from the static initializer, it
     * surfaces as ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            UnregisterCommand.decryptKey = -1976250888744509530L;
            final long decryptKey = UnregisterCommand.decryptKey ^ 0xd4abd235115e6f4eL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] encodedKey = new byte[8];
            // The long is split into eight big-endian bytes: byte k is what remains after shifting
            // left by k*8 and keeping the top 8 bits. For example, 0x0102030405060708 yields 01 02
            // 03 04 05 06 07 08.
            encodedKey[0] = (byte) (decryptKey >>> 56);
            for (int k = 1; k < 8; ++k) {
                encodedKey[k] = (byte) (decryptKey << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // With a limit of 1, the loop body runs only with index 0, so case 0 is the branch
            // taken, filling entries 0 to 6.
            final int jcObfLimit = 1;
            for (int jcObfIter = 0; jcObfIter < jcObfLimit; ++jcObfIter) {
                switch (jcObfIter) {
                    case 0: {
                        UnregisterCommand.encryptedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        UnregisterCommand.encryptedStrings[1] = StringDecoder7.E("", (byte) 99, 69);
                        UnregisterCommand.encryptedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        UnregisterCommand.encryptedStrings[3] = StringDecoder7.A("", (byte) 99, 65);
                        UnregisterCommand.encryptedStrings[4] = StringDecoder7.C("", (byte) 99, 67);
                        UnregisterCommand.encryptedStrings[5] = StringDecoder7.D("", (byte) 99, 68);
                        UnregisterCommand.encryptedStrings[6] = StringDecoder7.F("", (byte) 99, 70);
                        continue;
                    }
                    case 1: {
                        UnregisterCommand.encryptedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                        UnregisterCommand.encryptedStrings[1] = StringDecoder7.B("", (byte) 99, 66);
                        UnregisterCommand.encryptedStrings[2] = StringDecoder7.F("", (byte) 99, 70);
                        UnregisterCommand.encryptedStrings[3] = StringDecoder7.B("", (byte) 99, 66);
                        UnregisterCommand.encryptedStrings[4] = StringDecoder7.A("", (byte) 99, 65);
                        UnregisterCommand.encryptedStrings[5] = StringDecoder7.E("", (byte) 99, 69);
                        UnregisterCommand.encryptedStrings[6] = StringDecoder7.C("", (byte) 99, 67);
                        continue;
                    }
                    case 2: {
                        UnregisterCommand.encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        continue;
                    }
                    case 4: {
                        UnregisterCommand.encryptedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        } catch (final Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(final int array_index, final long shlMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the argument XORed with 0xd and with the same constant initStrings uses, so
        // the key value each call site passes decides how its index is decrypted.
        final long decryptKey = shlMask ^ 0xdL ^ 0xd4abd235115e6f4eL;
        // Only the first request for an index decrypts; later calls return the cached text.
        if (UnregisterCommand.plainStrings[array_index] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68));
            }
            final byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                encodedKey[i] = (byte) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // The cached text is the UTF-8 decoding of the decrypted bytes of the Base64-decoded
            // entry at the same index.
            UnregisterCommand.plainStrings[array_index] = new String(cipher.doFinal(Base64.getDecoder().decode(UnregisterCommand.encryptedStrings[array_index])), StandardCharsets.UTF_8);
        }
        return UnregisterCommand.plainStrings[array_index];
    }

    /**
     * Throws its argument unchanged while the compiler treats it as the unchecked type T; the
     * RuntimeException return type lets callers write throw rethrow(e), so the compiler sees that
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this site. The first call links it by running the bootstrap handle with a
     * lookup, an empty name and the (int, long) to String type. A LinkageError during linking is
     * stored instead and rethrown on this and every later call.
     */
    private static String stringSite0(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly; the String cast and the
            // int and long arguments give (int, long)String, which site() has already checked
            // against the target's type.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            // Anything the target throws, including checked exceptions from a(int, long), is
            // passed on unchanged.
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all seven string sites; failure turns a
     * reflective lookup failure into the matching LinkageError, so it can be cached and rethrown
     * like the other cells' errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    /**
     * Describes the bootstrap signature (Lookup, String, MethodType) returning Object, which
     * findStatic needs to match the method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] valueTypes = new Class[3];
        valueTypes[0] = MethodHandles.Lookup.class;
        valueTypes[1] = String.class;
        valueTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, valueTypes);
    }

    /**
     * Describes (int, long) returning String, the type every string site requests and invokes
     * with.
     */
    private static MethodType stringSiteType() {
        Class<?>[] valueTypes = new Class[2];
        valueTypes[0] = Integer.TYPE;
        valueTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, valueTypes);
    }

    /**
     * Same pattern as stringSite0, using cell 2; each string site has its own cell, so one site's
     * link failure leaves the others alone.
     */
    private static String stringSite1(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String stringSite2(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String stringSite3(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String stringSite4(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String stringSite5(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Same pattern, using cell 7, the last of the eight cells.
     */
    private static String stringSite6(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                callSiteCache = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable controlThrowable) {
            throw CallSiteCache.pass(controlThrowable);
        }
    }

    /**
     * Stores one linked result or linking error per cell: cell 0 for stringSite0, cell 1 for the
     * bootstrap handle, and cells 2 to 7 for stringSite1 to stringSite6.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null lets only the first store win; a thread that loses a race
            // gets the winner's entry back, so every caller of one cell sees the same site or the
            // same error.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(n);
        }

        Object get() {
            // A stored error is thrown again on each use, so a failed link fails every later call
            // the same way without retrying.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals array[2], the requested type. Errors pass through, and any other throwable
         * is wrapped in BootstrapMethodError, which callers catch as a LinkageError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first; it invokes the handle
         * and passes the result through an identity handle typed by array[2], which casts it to
         * that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Prefers a LinkageError already set as cause. Otherwise it maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, and anything else
         * to IncompatibleClassChangeError. The new error's cause is the original cause or, if
         * there is none, the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the string sites so that a target's checked
         * exceptions reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
