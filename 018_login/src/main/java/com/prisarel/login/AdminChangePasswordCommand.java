/*
 * Implements an administrator command that sets another account's password. It checks the argument
 * count, finds the account, enforces the length bounds from Argon2Params and rejects the current
 * password, then fires a change event whose result can stop the operation. The password is changed
 * while holding the account's monitor; on success the change is logged, an update event carries
 * the new password, an online target is told, and the sender gets a sound and three reply lines
 * that include the elapsed time. The constructor's strings and the text pieces joined into the
 * usage, log and reply lines come from per-site helpers that link a method handle once, cache it
 * in Linkage, and call a, which decrypts an entry of encodedStrings and caches it in decodedCache.
 * The static initializer must run first, since it sets every index, key and count and fills
 * encodedStrings.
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

/**
 * Command subclass whose constructor hands its strings and flags to AbstractCommand and whose run
 * method performs the change; every numeric setting is a static field filled once by the static
 * initializer below.
 */
public class AdminChangePasswordCommand extends AbstractCommand {

    // static encrypted strings

    private static String[] decodedCache;
    /**
     * Fields ending in Index, ArgCount or Slot choose array sizes and positions for message
     * arguments and event payloads; changing one without its consumer shifts which value lands in
     * which slot.
     */
    private static int changeEventNameIndex;
    private static int notFoundArgCount;
    /**
     * Each siteN pairs an Index into encodedStrings with a Key and, for most sites, a Mask; the
     * helper receives Key ^ Mask, so both fields must change together.
     */
    private static long site3Mask;
    private static long site8Key;
    private static int tooShortArgCount;
    private static long site5Key;
    private static int updateEventNameIndex;
    private static int changeEventSourceIndex;
    private static int aliasIndex;
    private static long site10Key;
    private static int changeEventArgCount;
    private static int updateEventUuidIndex;
    private static int site9Index;
    private static long site2Mask;
    private static int site10Index;
    private static long site0Mask;
    private static long site0Key;
    /**
     * Holds the Base64 ciphertexts that a decodes; decodedCache is parallel to it, slot i of one
     * matching slot i of the other.
     */
    private static String[] encodedStrings;
    private static int site7Index;
    private static int usageArgIndex;
    private static int site12Index;
    private static int updateEventNameSlot;
    private static int changedArgCount;
    private static long site7Mask;
    private static long site1Key;
    private static int site3Index;
    private static long site9Mask;
    private static long site12Mask;
    private static long site8Mask;
    private static int site1IndexMask;
    private static int updateEventSessionIndex;
    private static int playerOnly;
    private static int updateEventPasswordIndex;
    private static int samePasswordArgCount;
    /**
     * The int flags playerOnly and hidden reach the superclass as booleans through != 0, so any
     * nonzero value means true.
     */
    private static int hidden;
    private static int passwordArgIndex;
    private static int failedArgCount;
    private static int updateEventArgCount;
    private static long site7Key;
    private static int decodedCount;
    private static int aliasCount;
    private static float soundPitch;
    private static long bootKey;
    private static long site6Key;
    private static int site4Index;
    private static int site1Index;
    private static int usageArgCount;
    private static int site2Index;
    private static long site6Mask;
    private static int tooLongArgCount;
    /**
     * Initialised in its declaration, which runs before the static block because static
     * initialisers run in textual order.
     */
    private static int site0Index = Integer.reverse(0);
    private static long site3Key;
    private static int changeEventUuidIndex;
    private static int expectedArgCount;
    private static int unavailableArgCount;
    private static int site5Index;
    private static int encodedCount;
    private static int updateEventSourceIndex;
    private static long site12Key;
    private static int nameArgIndex;
    private static long site5Mask;
    private static long site2Key;
    private static int site6Index;
    private static int site8Index;
    private static int site11Index;
    private static int changeEventSessionIndex;
    private static float soundVolume;
    private static long site9Key;
    private static long site4Key;
    private static long site10Mask;
    private static long site11Key;

    static {
        // Values come from Long.reverse and Integer.reverse, which mirror the bit order, or from
        // rotate expressions: for ints, x >>> n | x << -n rotates right by n mod 32, ~n + 1 equals
        // -n so both spellings match, and & ~0 changes nothing. Worked: 1 rotated right by 1 gives
        // 0x80000000.
        site0Key = Long.reverse(-7649482266953818836L);
        site0Mask = Long.reverse(4179340454199820288L);
        site1Index = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0;
        site1IndexMask = -1 >>> 240 | -1 << -240;
        site1Key = Long.reverse(-5775984821967692500L);
        playerOnly = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        hidden = Integer.reverse(0);
        aliasCount = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        aliasIndex = (0 >>> 44 | 0 << -44) & ~0;
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(-7649482266953818836L);
        site2Mask = Long.reverse(4179340454199820288L);
        expectedArgCount = (201326592 >>> 90 | 201326592 << ~90 + 1) & ~0;
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageArgIndex = (0 >>> 103 | 0 << ~103 + 1) & ~0;
        site3Index = Integer.reverse(-1073741824);
        site3Key = Long.reverse(-7649482266953818836L);
        site3Mask = Long.reverse(4179340454199820288L);
        site4Index = Integer.reverse(536870912);
        site4Key = Long.reverse(-5775984821967692500L);
        nameArgIndex = Integer.reverse(Integer.MIN_VALUE);
        notFoundArgCount = 0 >>> 165 | 0 << ~165 + 1;
        unavailableArgCount = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(1073741824);
        tooShortArgCount = 0 >>> 157 | 0 << -157;
        tooLongArgCount = 0 >>> 146 | 0 << -146;
        samePasswordArgCount = Integer.reverse(0);
        changeEventArgCount = Integer.reverse(536870912);
        changeEventSessionIndex = Integer.reverse(0);
        changeEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        changeEventNameIndex = 1024 >>> 137 | 1024 << ~137 + 1;
        changeEventSourceIndex = 3 >>> 192 | 3 << -192;
        failedArgCount = (0 >>> 56 | 0 << -56) & ~0;
        site5Index = 1310720 >>> 146 | 1310720 << ~146 + 1;
        site5Key = Long.reverse(-7649482266953818836L);
        site5Mask = Long.reverse(4179340454199820288L);
        site6Index = Integer.reverse(1610612736);
        site6Key = Long.reverse(-7649482266953818836L);
        site6Mask = Long.reverse(4179340454199820288L);
        site7Index = 234881024 >>> 185 | 234881024 << ~185 + 1;
        site7Key = Long.reverse(-7649482266953818836L);
        site7Mask = Long.reverse(4179340454199820288L);
        updateEventArgCount = 655360 >>> 81 | 655360 << ~81 + 1;
        updateEventSessionIndex = Integer.reverse(0);
        updateEventUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        updateEventNameIndex = Integer.reverse(1073741824);
        updateEventPasswordIndex = 3072 >>> 234 | 3072 << -234;
        updateEventSourceIndex = Integer.reverse(536870912);
        changedArgCount = Integer.reverse(0);
        // Volume and pitch are built from raw int bits with Float.intBitsToFloat and passed
        // unchanged to MessageHelper.playSound in run.
        soundVolume = Float.intBitsToFloat(67008 >>> 146 | 67008 << ~146 + 1);
        soundPitch = Float.intBitsToFloat(2105344 >>> 151 | 2105344 << ~151 + 1);
        site8Index = Integer.reverse(268435456);
        site8Key = Long.reverse(-7649482266953818836L);
        site8Mask = Long.reverse(4179340454199820288L);
        site9Index = Integer.reverse(-1879048192);
        site9Key = Long.reverse(-7649482266953818836L);
        site9Mask = Long.reverse(4179340454199820288L);
        site10Index = (1310720 >>> 241 | 1310720 << ~241 + 1) & ~0;
        site10Key = Long.reverse(-7649482266953818836L);
        site10Mask = Long.reverse(4179340454199820288L);
        site11Index = Integer.reverse(-805306368);
        site11Key = Long.reverse(-5775984821967692500L);
        updateEventNameSlot = Integer.reverse(1073741824);
        site12Index = 48 >>> 66 | 48 << ~66 + 1;
        site12Key = Long.reverse(-7649482266953818836L);
        site12Mask = Long.reverse(4179340454199820288L);
        // Both arrays are sized from these counts and must exist before initEncodedStrings writes
        // into encodedStrings; a count below the highest index written there would throw
        // ArrayIndexOutOfBoundsException during class initialisation.
        decodedCount = (109051904 >>> 23 | 109051904 << ~23 + 1) & ~0;
        encodedCount = 13312 >>> 106 | 13312 << ~106 + 1;
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last so every index, key and array is ready before anything reads them; the
        // constructor depends on this because its super call already asks for strings.
        initEncodedStrings();
    }

    /**
     * The super call receives the strings from sites 0, 1 and 2, the last wrapped in a one-element
     * array, plus the two flags; site 1 gets its index ANDed with site1IndexMask and an unmasked
     * key, while sites 0 and 2 get Key ^ Mask.
     */
    public AdminChangePasswordCommand(PluginHost plugin) {
        super(plugin, stringSite0(site0Index, site0Key ^ site0Mask), stringSite1(site1Index & site1IndexMask, site1Key), playerOnly != 0, hidden != 0, new String[]{stringSite2(site2Index, site2Key ^ site2Mask)});
    }

    // Links a string call site to the static decrypting method "a"
    private static Object ___bootstrap___(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name built from bytes and a descriptor string
        // from a StringDecoder7 call, then adapts it with asType to the requested type so
        // invokeExact with (int, long)String matches; the MutableCallSite lets Linkage.site read
        // its target.
        try {
            return new MutableCallSite(lookup.findStatic(AdminChangePasswordCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 93, 69), AdminChangePasswordCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message joins two StringDecoder7
            // results with the requested name and type, keeping the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 93, 69) + name + StringDecoder7.F("", (byte) 93, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Fills encodedStrings once, from the static initializer; any Throwable, checked or not, is
     * rethrown unchanged through ___e___, so class initialisation fails with it.
     */
    private static void initEncodedStrings() {
        try {
            bootKey = 3799500229882538921L;
            // bootEcKey is bootKey XOR a fixed constant, the same constant a mixes into its own
            // key, and its eight bytes form a DESKeySpec.
            long bootEcKey = bootKey ^ 0x912008ddf748839cL;
            Cipher bootCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory bootSkf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bootKeyBytes = new byte[8];
            // Splits the long into big-endian bytes: byte i is (bootEcKey << 8i) >>> 56, the i-th
            // byte from the top. Worked: 0x0102030405060708L gives bytes 01, 02, up to 08.
            bootKeyBytes[0] = (byte) (bootEcKey >>> 56);
            for (int bki = 1; bki < 8; bki++) {
                bootKeyBytes[bki] = (byte) (bootEcKey << bki * 8 >>> 56);
            }
            // Initialising the cipher here makes a failing algorithm lookup or key show up during
            // class initialisation.
            bootCipher.init(Cipher.DECRYPT_MODE, bootSkf.generateSecret(new DESKeySpec(bootKeyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount at 1 the loop runs only pass 0, which stores one value for each index
            // 0 to 12.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call; slot i is what a
                        // later decrypts for index i.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 32, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 32, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 32, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 32, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 32, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 32, 70);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // ___e___ is declared to return RuntimeException so this can be written as a throw
            // statement, though it never returns normally.
            throw ___e___(t);
        }
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 0x5c and the constant used for bootEcKey; callers already
        // pass Key ^ Mask, so the final key is Key ^ Mask ^ 0x5c ^ constant.
        long ek = key ^ 0x5cL ^ 0x912008ddf748839cL;
        // A null slot means not yet decoded; the first call decrypts and stores, and later calls
        // return the cached string without touching the cipher, so the key only matters on the
        // first call for each index.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 79, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initEncodedStrings.
            keyBytes[0] = (byte) (ek >>> 56);
            for (int ki = 1; ki < 8; ki++) {
                keyBytes[ki] = (byte) (ek << ki * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then doFinal decrypts and the bytes are read as UTF-8;
            // a BadPaddingException or IllegalBlockSizeException from doFinal reaches the caller
            // through the throws clause.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Checks run in order and each rejection sends one message and returns, so nothing is changed
     * unless every check passes and the change event allows it.
     */
    @Override
    public void run(MessageTarget sender, String[] args) {
        // Any count other than expectedArgCount prints a usage line made of two site strings
        // around the command name lowercased with Locale.ENGLISH, so the output does not depend on
        // the default locale, such as Turkish dotted i.
        if (args.length != expectedArgCount) {
            Messages usage = Messages.COMMAND_USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgIndex] = stringSite3(site3Index, site3Key ^ site3Mask) + getName().toLowerCase(Locale.ENGLISH) + stringSite4(site4Index, site4Key);
            MessageHelper.send(sender, usage, usageArgs);
            return;
        }

        // Started before the lookups so the time reported at the end covers both the checks and
        // the change.
        ElapsedTime elapsedTime = new ElapsedTime();
        PasswordPolicy passwordPolicy = plugin.getPasswordPolicy();
        // args[nameArgIndex] is passed as typed; the matching rules inside findAccount decide
        // which account is found.
        AccountRecord2 account = passwordPolicy.findAccount(args[nameArgIndex]);
        if (account == null) {
            MessageHelper.send(sender, Messages.PLAYER_NOT_FOUND, new Object[notFoundArgCount]);
            // Only this path and the failure path at the end also play error feedback; the other
            // rejections send a message alone.
            MessageHelper.playFeedback(sender, Feedback.ERROR);
            return;
        }

        // An account for which hasBedrockName returns false is refused with ACCOUNT_UNAVAILABLE
        // and left unchanged.
        if (!account.hasBedrockName()) {
            MessageHelper.send(sender, Messages.ACCOUNT_UNAVAILABLE, new Object[unavailableArgCount]);
            return;
        }

        String password = args[passwordArgIndex];
        // String.length counts UTF-16 chars, so a character outside the Basic Multilingual Plane
        // counts as two. Both bounds are inclusive: with a minimum of 8, length 7 is rejected and
        // length 8 passes.
        int length = password.length();
        if (length < Argon2Params.PASSWORD_MIN_LENGTH.getInt()) {
            MessageHelper.send(sender, Messages.PASSWORD_TOO_SHORT, new Object[tooShortArgCount]);
            return;
        }
        if (length > Argon2Params.PASSWORD_MAX_LENGTH.getInt()) {
            MessageHelper.send(sender, Messages.PASSWORD_TOO_LONG, new Object[tooLongArgCount]);
            return;
        }
        // Rejects a new password that isCurrentPassword reports as already set on the account.
        if (passwordPolicy.isCurrentPassword(account, password)) {
            MessageHelper.send(sender, Messages.SAME_PASSWORD, new Object[samePasswordArgCount]);
            return;
        }

        String name = account.getName();
        // The session is looked up by the account's stored name rather than the typed argument;
        // when it is null the player has no session and the UUID comes from the account record.
        RemoteSession targetSession = plugin.getSessionRegistry().find(name);
        UUID uuid = targetSession != null ? targetSession.getUniqueId() : account.getUniqueId();
        // Slots are placed by the index fields, so changeEventArgCount must exceed every one of
        // them.
        Object[] changeArgs = new Object[changeEventArgCount];
        changeArgs[changeEventSessionIndex] = targetSession;
        changeArgs[changeEventUuidIndex] = uuid;
        changeArgs[changeEventNameIndex] = name;
        changeArgs[changeEventSourceIndex] = ChangePasswordSource.BY_ADMIN;
        // A false return from callEvent ends the command with no message to the sender.
        if (!plugin.callEvent(EventEnum.CHANGE_PASSWORD, changeArgs)) return;

        // Holding account.monitor around changePassword and its follow-up excludes other code
        // locking the same monitor; the events and messages below are sent while the lock is held.
        synchronized (account.monitor) {
            if (passwordPolicy.changePassword(account, password)) {
                // Logged only after changePassword returned true, joining the account name and the
                // sender's name between three site strings.
                Logger2.info(stringSite5(site5Index, site5Key ^ site5Mask) + name + stringSite6(site6Index, site6Key ^ site6Mask) + sender.getName() + stringSite7(site7Index, site7Key ^ site7Mask));
                Object[] updateArgs = new Object[updateEventArgCount];
                updateArgs[updateEventSessionIndex] = targetSession;
                updateArgs[updateEventUuidIndex] = uuid;
                updateArgs[updateEventNameIndex] = name;
                // Unlike the change event, the update event carries the new password in plain form
                // in its payload.
                updateArgs[updateEventPasswordIndex] = password;
                updateArgs[updateEventSourceIndex] = UpdatePasswordSource.BY_ADMIN;
                plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT, updateArgs);
                // Only a target with a session is told; an account without one gets no message.
                if (targetSession != null) {
                    MessageHelper.send(targetSession, Messages.PASSWORD_CHANGED_BY_ADMIN, new Object[changedArgCount]);
                }

                MessageHelper.playSound(sender, Feedback.SUCCESS, soundVolume, soundPitch);
                sender.sendMessage(stringSite8(site8Index, site8Key ^ site8Mask) + name + stringSite9(site9Index, site9Key ^ site9Mask));
                sender.sendMessage(stringSite10(site10Index, site10Key ^ site10Mask));
                // The last line reports the time since the start of run, formatted in milliseconds
                // with updateEventNameSlot as the second argument to format.
                sender.sendMessage(stringSite11(site11Index, site11Key) + elapsedTime.format(TimeUnit.MILLISECONDS, updateEventNameSlot) + stringSite12(site12Index, site12Key ^ site12Mask));
                return;
            }
            // Reached when changePassword returns false; the sender gets the same PLAYER_NOT_FOUND
            // message and error feedback as for a failed lookup.
            MessageHelper.send(sender, Messages.PLAYER_NOT_FOUND, new Object[failedArgCount]);
            MessageHelper.playFeedback(sender, Feedback.ERROR);
        }
    }

    /**
     * Rethrows any Throwable without wrapping: T is inferred as RuntimeException at call sites and
     * the cast is erased, so checked exceptions need not be declared.
     */
    private static <T extends Throwable> RuntimeException ___e___(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches this helper's call site; the first use links it through the bootstrap handle,
     * and a LinkageError is cached instead, so later calls rethrow that same error without
     * retrying.
     */
    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which the
            // int and long parameters and the String cast provide; dropping the cast would throw
            // WrongMethodTypeException. Exceptions from the target, such as a's checked crypto
            // exceptions, pass through Linkage.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves once, in cell 1, a static method of this class with bootstrapType's signature;
     * reflective failures become a LinkageError through Linkage.failure and are cached like any
     * other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AdminChangePasswordCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape Linkage.site invokes with its three
     * arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string site has this type, and Linkage.site compares the linked target's type against
     * it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0 with cell 2; each helper needs its own cell, or two helpers
     * would share one call site.
     */
    private static String stringSite1(int index, long key) {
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

    private static String stringSite2(int index, long key) {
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

    private static String stringSite3(int index, long key) {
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

    private static String stringSite4(int index, long key) {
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

    private static String stringSite5(int index, long key) {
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

    private static String stringSite6(int index, long key) {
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

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 13, the last of the fourteen in Linkage.cells, so another helper would need a
     * larger array.
     */
    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches each linked call site, or the error raised while linking it
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle, cell 0 and cells 2 to 13 hold the thirteen string
         * sites; each cell is written at most once, by keep.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        /**
         * Callers pass either a value with a null error or a null value with an error; get checks
         * error first.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so when two threads link at once the first
         * stored Linkage wins, both return it, and the other result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link stays failed for as
         * long as the class is loaded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals arguments[2], or a ClassCastException or WrongMethodTypeException is raised and
         * wrapped as BootstrapMethodError, while Errors pass through unwrapped so callers'
         * LinkageError handlers see them.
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
         * Requires a bootstrap taking at least two parameters with Lookup first, then passes its
         * result through an identity handle of class arguments[2], which casts it to that type; a
         * mismatch becomes a BootstrapMethodError.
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
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when present, else the exception itself, so
            // the original stack trace stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as ___e___, letting the string helpers propagate invokeExact's
         * Throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
