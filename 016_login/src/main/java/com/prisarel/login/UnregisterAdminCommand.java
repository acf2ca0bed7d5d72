/*
 * Implements an admin command that unregisters a named account. It checks the argument count,
 * looks the account up, fires an unregister event through the plugin bridge, and removes the
 * account while holding the account's lock, then reports the result with sounds, chat lines,
 * elapsed time and a log entry. All text and most numeric settings come from static fields
 * assigned in the static block at the end of the class. Each textN links a MutableCallSite once
 * per method and calls it with an index and a seed; a decrypts fileDefaultFlag entries and
 * memoizes them.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Static state is shared by every instance, and all of it is assigned during class initialization,
 * before the constructor can run.
 */
public class UnregisterAdminCommand extends AbstractCommand2 {

    /**
     * Fields named after a textN method hold the index, seed and optional mask passed to that
     * method. A mask is either XORed into the seed or ANDed into the index, as each call site
     * shows.
     */
    private static int text3Index;
    private static int recheckArgCount;
    private static long text10Key;
    private static long text23Mask;
    private static int text3IndexMask;
    private static long text16Key;
    private static long text0Mask;
    private static long text3Key;
    /**
     * doExecute requires exactly this many arguments; any other count prints the usage message and
     * stops.
     */
    private static int expectedArgCount;
    private static int secondaryFlag;
    /**
     * The slot fields place values into the event argument array, which is eventArgCount long.
     * They must all be below that length and differ from each other, or one value overwrites
     * another.
     */
    private static int eventPlayerSlot;
    private static int text20Index;
    private static int text12Index;
    private static int text24Index;
    private static int text21Index;
    private static long text4Mask;
    private static int text6Index;
    private static long text9Key;
    private static long text7Mask;
    private static int text13Index;
    private static long text7Key;
    private static int usageArgSlot;
    private static int notFoundArgCount;
    private static int text7Index;
    private static int text17Index;
    private static long text19Mask;
    private static long text18Key;
    private static long text12Mask;
    /**
     * Length of the alias array passed to the superclass; aliasIndex must be below it.
     */
    private static int aliasCount;
    private static int text1Index;
    private static long text25Key;
    private static long text24Mask;
    private static long text16Mask;
    private static long text17Key;
    private static long text5Mask;
    private static long text1Mask;
    private static int text0Index;
    private static int text15Index;
    private static long text24Key;
    private static int text19Index;
    private static long text6Key;
    private static int text11Index;
    private static int text25Index;
    private static long text1Key;
    private static long text4Key;
    /**
     * Position of the account name in the command arguments; it must be below expectedArgCount.
     */
    private static int targetArgIndex;
    private static int text10Index;
    private static long text8Mask;
    private static long text12Key;
    private static long text13Mask;
    private static long text20Key;
    private static int text2Index;
    private static int usageArgCount;
    private static long text9Mask;
    private static int text17IndexMask;
    /**
     * Float set from raw bits in the static block and passed, with levelUpVolume, to the success
     * sound.
     */
    private static float levelUpPitch;
    private static long text2Key;
    private static long text10Mask;
    /**
     * Second argument to Stopwatch.format, used together with TimeUnit.MILLISECONDS.
     */
    private static int durationFormatOption;
    private static long text14Mask;
    private static int eventNameSlot;
    private static int text4Index;
    private static int text8Index;
    private static int primaryFlag;
    private static int eventUuidSlot;
    private static long text15Mask;
    private static long text13Key;
    private static long text8Key;
    private static long text5Key;
    /**
     * Length of decryptedCache. Any index passed to a must be below both this and stringCount.
     */
    private static int cacheSize;
    private static long text14Key;
    private static int eventArgCount;
    private static long text15Key;
    private static long text21Key;
    private static int eventSourceSlot;
    private static int text5Index;
    private static long text18Mask;
    private static float levelUpVolume;
    /**
     * Per-index memo of decrypted text; null means the entry has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long text22Key;
    private static int text22IndexMask;
    private static int notActiveArgCount;
    private static int text9Index;
    /**
     * Initialized at its declaration, which runs before the static block. The constructor reads it
     * together with text23Mask, which the block assigns.
     */
    private static int text23Index = Integer.reverse(0);
    private static long text11Key;
    private static long text19Key;
    private static int aliasIndex;
    /**
     * Base64 ciphertexts read by a; filled by initStrings.
     */
    private static String[] fileDefaultFlag;
    private static int text18Index;
    private static int text22Index;
    private static int text14Index;
    private static int removeFailedArgCount;
    private static long text23Key = Long.reverse(-2182497215689581064L);
    /**
     * Seed stored by initStrings for its own key derivation.
     */
    private static long file;
    /**
     * Length of fileDefaultFlag. initStrings writes indexes 0 to 25, so it must be at least 26.
     */
    private static int stringCount;
    private static long text0Key;
    private static int text16Index;

    /**
     * The superclass receives two resolved strings, two booleans that are true when primaryFlag
     * and secondaryFlag are non-zero, and an alias array with one filled slot. Resolving text23,
     * text24 and text25 here links their call sites on the first construction; a linking failure
     * is cached and thrown again on every later construction.
     */
    public UnregisterAdminCommand(final LoginContext LoginContext) {
        super(LoginContext, text23(text23Index, text23Key ^ text23Mask), text24(text24Index, text24Key ^ text24Mask), primaryFlag != 0, secondaryFlag != 0, createAliases(aliasCount, aliasIndex, text25(text25Index, text25Key)));
    }

    /**
     * Builds an array of length n with s at position n2 and null everywhere else. An n2 outside
     * 0..n-1 throws ArrayIndexOutOfBoundsException, and a negative n throws
     * NegativeArraySizeException.
     */
    private static String[] createAliases(final int n, final int n2, final String s) {
        final String[] array = new String[n];
        array[n2] = s;
        return array;
    }

    /**
     * Returns the plaintext for index n. It XORs the seed with two fixed constants, turns the
     * result into an 8-byte DES key, decrypts the Base64 entry at index n of fileDefaultFlag,
     * reads it as UTF-8 and caches it, so later calls for the same index skip the cipher.
     */
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x65L ^ 0x6A560D2D2257A4AFL;
        if (UnregisterAdminCommand.decryptedCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Cipher setup failures surface as a RuntimeException with a StringDecoder7
                // message; the original exception is not attached.
                throw new RuntimeException(StringDecoder7.C("", (byte)111, 67));
            }
            final byte[] array = new byte[8];
            // Byte 0 is the top byte of n3, and byte i comes from n3 shifted left by 8i and then
            // right by 56. For n3 equal to 0x1122334455667788 the key bytes are 11 22 33 44 55 66
            // 77 88.
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from the first 8 bytes of the array.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // A malformed entry throws here and leaves the cache slot null, so the next call for
            // the same index tries again.
            UnregisterAdminCommand.decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(UnregisterAdminCommand.fileDefaultFlag[n])), StandardCharsets.UTF_8);
        }
        return UnregisterAdminCommand.decryptedCache[n];
    }

    /**
     * Runs the unregister flow. Each early exit except the event-bridge one sends its own message,
     * and all exits except the usage and event-bridge ones also play a bass note.
     */
    @Override
    public void doExecute(final CommandSender2 CommandSource2, final String[] array) {
        // Usage is sent with an array of usageArgCount entries whose usageArgSlot entry is the
        // command name placed between the text0 and text1 strings.
        if (array.length != expectedArgCount) {
            final MessageKey usage = MessageKey.usage;
            final Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageArgSlot] = text0(text0Index, text0Key ^ text0Mask) + this.getName() + text1(text1Index, text1Key ^ text1Mask);
            Messenger2.send(CommandSource2, usage, usageArgs);
            return;
        }
        // Created before the lookup; its formatted value is reported only after a successful
        // removal.
        final Stopwatch DurationFormatter2 = new Stopwatch();
        final String s = array[targetArgIndex];
        final AccountLookup auth = this.plugin.auth();
        // A null result is treated as account not found. The message arrays below are arrays of
        // nulls sized by their count fields.
        final AccessResult find = auth.find(s);
        if (find == null) {
            Messenger2.send(CommandSource2, MessageKey.accountNotFound, new Object[notFoundArgCount]);
            Messenger2.send(CommandSource2, BukkitSounds.NOTE_BASS);
            return;
        }
        // An account that exists but is not loaded is rejected before any event is fired.
        if (!find.isLoaded()) {
            Messenger2.send(CommandSource2, MessageKey.notActive, new Object[notActiveArgCount]);
            Messenger2.send(CommandSource2, BukkitSounds.NOTE_BASS);
            return;
        }
        final String name = find.getName();
        // The profile may be null. When it is present, its UUID is used and later its name;
        // otherwise the stored account's UUID and name are used.
        final AuthPlayer loadProfileAsync = this.plugin.players().loadProfileAsync(name);
        final UUID uuid = (loadProfileAsync != null) ? loadProfileAsync.getUniqueId() : find.getUuid();
        final Object[] eventArgs = new Object[eventArgCount];
        eventArgs[eventPlayerSlot] = loadProfileAsync;
        eventArgs[eventUuidSlot] = uuid;
        eventArgs[eventNameSlot] = find.getName();
        eventArgs[eventSourceSlot] = UnregisterSource.BY_ADMIN;
        // The event bridge can stop the command: on false nothing is removed and this method sends
        // no message.
        if (!this.plugin.bridge(EventEnum.UNREGISTER, eventArgs)) {
            return;
        }
        // The loaded check is repeated under the account's lock because the state may have changed
        // between the first check and taking the lock. Removal happens only while the lock is
        // held.
        synchronized (find.lock) {
            if (!find.isLoaded()) {
                Messenger2.send(CommandSource2, MessageKey.notActive, new Object[recheckArgCount]);
                Messenger2.send(CommandSource2, BukkitSounds.NOTE_BASS);
                return;
            }
            String name2 = name;
            if (loadProfileAsync != null) {
                name2 = loadProfileAsync.getName();
            }
            // If remove returns false, the sender gets the account-not-found message instead of
            // the success output.
            if (auth.remove(find)) {
                Messenger2.send(CommandSource2, BukkitSounds.LEVEL_UP, UnregisterAdminCommand.levelUpVolume, UnregisterAdminCommand.levelUpPitch);
                // Extra lines are sent only when hasMojangId is true and getMojangId equals
                // getUuid. isThreadSafe chooses between two sets of strings for the same
                // three-line block.
                if (find.hasMojangId() && find.getUuid().equals(find.getMojangId())) {
                    if (this.isThreadSafe()) {
                        CommandSource2.sendMessage(text2(text2Index, text2Key));
                        CommandSource2.sendMessage(text3(text3Index & text3IndexMask, text3Key) + name2 + text4(text4Index, text4Key ^ text4Mask));
                        CommandSource2.sendMessage(text5(text5Index, text5Key ^ text5Mask) + name2 + text6(text6Index, text6Key));
                    }
                    else {
                        CommandSource2.sendMessage(text7(text7Index, text7Key ^ text7Mask));
                        CommandSource2.sendMessage(text8(text8Index, text8Key ^ text8Mask) + name2 + text9(text9Index, text9Key ^ text9Mask));
                        CommandSource2.sendMessage(text10(text10Index, text10Key ^ text10Mask) + name2 + text11(text11Index, text11Key));
                    }
                    // Sent after either branch of the block above.
                    CommandSource2.sendMessage(text12(text12Index, text12Key ^ text12Mask));
                }
                // The summary line also picks its pair of strings by isThreadSafe and places the
                // chosen name between them.
                CommandSource2.sendMessage(isThreadSafe() ? (text13(text13Index, text13Key ^ text13Mask) + name2 + text14(text14Index, text14Key ^ text14Mask)) : (text15(text15Index, text15Key ^ text15Mask) + name2 + text16(text16Index, text16Key ^ text16Mask)));
                CommandSource2.sendMessage(text17(text17Index & text17IndexMask, text17Key));
                // Elapsed time is formatted in milliseconds with durationFormatOption and placed
                // between text18 and text19.
                CommandSource2.sendMessage(text18(text18Index, text18Key ^ text18Mask) + DurationFormatter2.format(TimeUnit.MILLISECONDS, durationFormatOption) + text19(text19Index, text19Key ^ text19Mask));
                // The log entry names both the unregistered player and the sender.
                Logger2.log(text20(text20Index, text20Key) + name2 + text21(text21Index, text21Key) + CommandSource2.getName() + text22(text22Index & text22IndexMask, text22Key));
            }
            else {
                // Same message as the not-found case above, followed by the bass note.
                Messenger2.send(CommandSource2, MessageKey.accountNotFound, new Object[removeFailedArgCount]);
                Messenger2.send(CommandSource2, BukkitSounds.NOTE_BASS);
            }
        }
    }

    /**
     * Builds the call site for each textN. It finds a static method of this class by a byte-array
     * name and a StringDecoder7 descriptor, adapts it to methodType with asType so that
     * CallSiteCache.site accepts its target type, and wraps it in a MutableCallSite. Any failure
     * becomes a RuntimeException carrying the requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(UnregisterAdminCommand.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)96, 70), UnregisterAdminCommand.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)96, 70) + s + StringDecoder7.B("", (byte)96, 66) + methodType.toString(), e);
        }
    }

    /**
     * Stores the seed in file, derives a DES key from it the same way as a does and initializes a
     * cipher, then fills fileDefaultFlag from StringDecoder7. Any Throwable, checked or not,
     * leaves unchanged through throwAsUnchecked.
     */
    private static void initStrings() {
        try {
            UnregisterAdminCommand.file = 2285807700185738631L;
            final long n = UnregisterAdminCommand.file ^ 0x6A560D2D2257A4AFL;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With fileLoadFlag set to 1 the loop runs only j = 0, so case 0 writes all 26
            // entries.
            final int fileLoadFlag = 1;
            for (int j = 0; j < fileLoadFlag; ++j) {
                switch (j) {
                    case 0: {
                        fileDefaultFlag[0] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[1] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[2] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[3] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[4] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[5] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[6] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[7] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[8] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[9] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[10] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[11] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[12] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[13] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[14] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[15] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[16] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[17] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[18] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[19] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[20] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[21] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[22] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[23] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[24] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[25] = StringDecoder7.E("", (byte)41, 69);
                        break;
                    }
                    case 1: {
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[1] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[2] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[3] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[4] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[5] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[6] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[7] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[8] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[9] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[10] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[11] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[12] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[13] = StringDecoder7.E("", (byte)41, 69);
                        fileDefaultFlag[14] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[15] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[16] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[17] = StringDecoder7.F("", (byte)41, 70);
                        fileDefaultFlag[18] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[19] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[20] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[21] = StringDecoder7.A("", (byte)41, 65);
                        fileDefaultFlag[22] = StringDecoder7.B("", (byte)41, 66);
                        fileDefaultFlag[23] = StringDecoder7.D("", (byte)41, 68);
                        fileDefaultFlag[24] = StringDecoder7.C("", (byte)41, 67);
                        fileDefaultFlag[25] = StringDecoder7.C("", (byte)41, 67);
                        break;
                    }
                    case 2: {
                        fileDefaultFlag[0] = StringDecoder7.F("", (byte)41, 70);
                        break;
                    }
                    case 4: {
                        fileDefaultFlag[0] = StringDecoder7.C("", (byte)41, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // Rethrown during class initialization, so a failure here fails the loading of this
            // class.
            throw throwAsUnchecked(thrown);
        }
    }

    /**
     * Uses cell 14. Every textN method uses cell N + 1, except text0, which uses cell 0; cell 1 is
     * left for the bootstrap handle.
     */
    private static String text13(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call's symbolic type, (int, long) String, to match the
            // target exactly; site has already checked the target against textType.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1, which all textN methods share. A lookup
     * failure is cached as a LinkageError and rethrown on each later request, so after that no
     * uncached textN can link.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UnregisterAdminCommand.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * Lookup, name and type parameters with an Object result: the shape that site calls with
     * invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, (Class<?>[])parameters);
    }

    /**
     * Cell 23; its caller ANDs the index with text22IndexMask before passing it in.
     */
    private static String text22(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The type every textN call site must have: site compares the target against it, and
     * invokeExact depends on it.
     */
    private static MethodType textType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, (Class<?>[])parameters);
    }

    /**
     * Cell 2; its result follows the command name in the usage text.
     */
    private static String text1(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3; first of the three lines in the isThreadSafe branch.
     */
    private static String text2(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so any Throwable, checked ones
     * included, is thrown without wrapping. The return type lets callers write throw
     * throwAsUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException throwAsUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 4; its caller ANDs the index with text3IndexMask before passing it in.
     */
    private static String text3(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5; its result follows the player's name on the second line of the block.
     */
    private static String text4(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6. A failed first link is stored there and rethrown on every later call instead of
     * being retried.
     */
    private static String text5(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7; unlike text5, its caller passes text6Key without a mask.
     */
    private static String text6(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8; first line of the branch taken when isThreadSafe is false.
     */
    private static String text7(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9; it comes before the player's name in its line.
     */
    private static String text8(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 22; it sits between the player's name and the sender's name in the log entry.
     */
    private static String text21(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 21; it starts the log entry.
     */
    private static String text20(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 0; linked the first time the usage message is built.
     */
    private static String text0(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10; its caller XORs text9Key with text9Mask to form the seed.
     */
    private static String text9(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11; it starts the third line of the non-thread-safe block.
     */
    private static String text10(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12; its caller passes text11Key without a mask.
     */
    private static String text11(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13; sent after either branch of the block that checks the two ids.
     */
    private static String text12(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15; it closes the thread-safe wording of the summary line.
     */
    private static String text14(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16; it opens the other wording of the summary line.
     */
    private static String text15(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17; it closes that other wording.
     */
    private static String text16(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 18; its caller ANDs the index with text17IndexMask.
     */
    private static String text17(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 19; it comes before the formatted duration.
     */
    private static String text18(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 20; it follows the formatted duration.
     */
    private static String text19(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 24; first resolved by the constructor, so a failure to link here makes construction
     * fail.
     */
    private static String text23(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 25; its result is the second string given to the superclass.
     */
    private static String text24(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 26; its result fills the single alias slot.
     */
    private static String text25(final int n, final long n2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
    
    static {
        // Runs after every field initializer. It must assign each setting that the constructor and
        // doExecute read, since class initialization finishes before either can run. Values come
        // from rotate-right expressions (x >>> n | x << -n with shift counts taken mod 32, where
        // ~n + 1 equals -n and & ~0 changes nothing) or from Integer.reverse and Long.reverse.
        UnregisterAdminCommand.text23Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text24Index = (64 >>> 134 | 64 << -134) & ~0;
        UnregisterAdminCommand.text24Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text24Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.primaryFlag = Integer.reverse(Integer.MIN_VALUE);
        UnregisterAdminCommand.secondaryFlag = (0 >>> 44 | 0 << -44) & ~0;
        UnregisterAdminCommand.aliasCount = 268435456 >>> 124 | 268435456 << ~124 + 1;
        UnregisterAdminCommand.aliasIndex = (0 >>> 229 | 0 << -229) & ~0;
        UnregisterAdminCommand.text25Index = (2097152 >>> 180 | 2097152 << -180) & ~0;
        UnregisterAdminCommand.text25Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.expectedArgCount = Integer.reverse(1073741824);
        UnregisterAdminCommand.usageArgCount = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        UnregisterAdminCommand.usageArgSlot = (0 >>> 136 | 0 << -136) & ~0;
        UnregisterAdminCommand.text0Index = (12 >>> 130 | 12 << -130) & ~0;
        UnregisterAdminCommand.text0Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text0Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text1Index = (1024 >>> 8 | 1024 << -8) & ~0;
        UnregisterAdminCommand.text1Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text1Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.targetArgIndex = 2 >>> 225 | 2 << -225;
        UnregisterAdminCommand.notFoundArgCount = Integer.reverse(0);
        UnregisterAdminCommand.notActiveArgCount = Integer.reverse(0);
        UnregisterAdminCommand.eventArgCount = Integer.reverse(536870912);
        UnregisterAdminCommand.eventPlayerSlot = Integer.reverse(0);
        UnregisterAdminCommand.eventUuidSlot = 128 >>> 103 | 128 << ~103 + 1;
        UnregisterAdminCommand.eventNameSlot = Integer.reverse(1073741824);
        UnregisterAdminCommand.eventSourceSlot = Integer.reverse(-1073741824);
        UnregisterAdminCommand.recheckArgCount = 0 >>> 231 | 0 << -231;
        UnregisterAdminCommand.removeFailedArgCount = Integer.reverse(0);
        // Float.intBitsToFloat reinterprets the computed int's bits as a float, and that float is
        // passed as the sound volume.
        UnregisterAdminCommand.levelUpVolume = Float.intBitsToFloat((192937986 >>> 35 | 192937986 << ~35 + 1) & ~0);
        UnregisterAdminCommand.levelUpPitch = Float.intBitsToFloat(Integer.reverse(514));
        UnregisterAdminCommand.text2Index = 327680 >>> 80 | 327680 << -80;
        UnregisterAdminCommand.text2Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text3Index = Integer.reverse(1610612736);
        UnregisterAdminCommand.text3IndexMask = Integer.reverse(-1);
        UnregisterAdminCommand.text3Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text4Index = Integer.reverse(-536870912);
        UnregisterAdminCommand.text4Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text4Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text5Index = Integer.reverse(268435456);
        UnregisterAdminCommand.text5Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text5Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text6Index = 301989888 >>> 185 | 301989888 << ~185 + 1;
        UnregisterAdminCommand.text6Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text7Index = Integer.reverse(1342177280);
        UnregisterAdminCommand.text7Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text7Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text8Index = (720896 >>> 16 | 720896 << ~16 + 1) & ~0;
        UnregisterAdminCommand.text8Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text8Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text9Index = -1073741824 >>> 92 | -1073741824 << -92;
        UnregisterAdminCommand.text9Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text9Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text10Index = (212992 >>> 14 | 212992 << -14) & ~0;
        UnregisterAdminCommand.text10Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text10Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text11Index = 117440512 >>> 87 | 117440512 << -87;
        UnregisterAdminCommand.text11Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text12Index = Integer.reverse(-268435456);
        UnregisterAdminCommand.text12Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text12Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text13Index = (2048 >>> 71 | 2048 << ~71 + 1) & ~0;
        UnregisterAdminCommand.text13Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text13Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text14Index = 1073741828 >>> 94 | 1073741828 << ~94 + 1;
        UnregisterAdminCommand.text14Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text14Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text15Index = Integer.reverse(1207959552);
        UnregisterAdminCommand.text15Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text15Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text16Index = (1216 >>> 70 | 1216 << -70) & ~0;
        UnregisterAdminCommand.text16Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text16Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text17Index = 160 >>> 3 | 160 << ~3 + 1;
        UnregisterAdminCommand.text17IndexMask = Integer.reverse(-1);
        UnregisterAdminCommand.text17Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text18Index = (43008 >>> 43 | 43008 << ~43 + 1) & ~0;
        UnregisterAdminCommand.text18Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text18Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.durationFormatOption = 4096 >>> 235 | 4096 << ~235 + 1;
        UnregisterAdminCommand.text19Index = (45056 >>> 235 | 45056 << -235) & ~0;
        UnregisterAdminCommand.text19Key = Long.reverse(-2182497215689581064L);
        UnregisterAdminCommand.text19Mask = Long.reverse(-6485183463413514240L);
        UnregisterAdminCommand.text20Index = (23 >>> 192 | 23 << -192) & ~0;
        UnregisterAdminCommand.text20Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text21Index = Integer.reverse(402653184);
        UnregisterAdminCommand.text21Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.text22Index = 819200 >>> 239 | 819200 << ~239 + 1;
        UnregisterAdminCommand.text22IndexMask = Integer.reverse(-1);
        UnregisterAdminCommand.text22Key = Long.reverse(5167377376179068408L);
        UnregisterAdminCommand.cacheSize = Integer.reverse(1476395008);
        UnregisterAdminCommand.stringCount = 872415232 >>> 25 | 872415232 << ~25 + 1;
        // The two arrays are allocated just before initStrings because it writes fileDefaultFlag;
        // decryptedCache must exist before any textN call reaches a.
        UnregisterAdminCommand.decryptedCache = new String[UnregisterAdminCommand.cacheSize];
        UnregisterAdminCommand.fileDefaultFlag = new String[UnregisterAdminCommand.stringCount];
        initStrings();
    }

    // Lazily links and caches the call sites used by the textN methods.
    private static final class CallSiteCache {
        /**
         * 27 cells: 0 for text0, 1 for the bootstrap handle, and N + 1 for each textN from text1
         * to text25.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Only the first record for a cell is kept, so racing threads all return the same
            // record.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linking failure is thrown again each time instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals
         * arguments[2]. Errors pass through as they are, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. Checking it here reports a mismatch at
                // link time instead of at the later invokeExact.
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
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is,
         * access, missing-method and missing-field exceptions map to their matching errors, and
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
            // initCause is allowed here because the message-only constructors leave the cause
            // unset; the cause is the original cause when there is one, otherwise the reflective
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Lets the Throwable declared by invokeExact leave a String-returning textN method without
         * being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
