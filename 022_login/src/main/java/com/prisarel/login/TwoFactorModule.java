/*
 * Sets up two-factor login support when a plugin instance is handled. On a platform whose id
 * matches, it creates a data directory and two LoginFileStore files, registers them with
 * LoginMessages and loads options. It then starts a DiscordBot and an EmailSender when their
 * options are on and the required feature flags are all present. unload stops both tasks and drops
 * the file references, and handle calls unload first so old tasks do not survive a second handle.
 * Directory names, file names and error messages are stored encrypted; each decryptSiteN links its
 * own call site once through CallSiteCache and invokes it with an index and a seed to get the
 * string. The static constants supply those indices and seeds, plus the array sizes and slots for
 * the flag checks.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TwoFactorModule implements EventListener {

    /**
     * stringTableSize and stringCount both come out as 11 (see initStringTable), so both string
     * arrays hold indices 0 to 10.
     */
    private static int stringTableSize;
    private static int stringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Both operands are 0 shifted, so the value is 0; as a constant expression it is fixed at
     * compile time, unlike the later fields that call Integer.reverse.
     */
    private static final int flagMaskB = 0 >>> 2 + 173 | 0 << 65 + 110;

    static {
        // Runs before the static fields declared below it, which is harmless because
        // initStringTable reads none of them.
        initStringTable();
    }

    /**
     * Reverses to -1, so ANDing with it leaves the other operand unchanged: flagMaskB & flagMaskC
     * is 0, the index passed for the data directory name.
     */
    private static final int flagMaskC = Integer.reverse(0xffffffff);
    private static final long keyMaskD = Long.reverse(7086597728770402517L);
    /**
     * flagMaskE is 1 and flagMaskF works out to -1 (-1 >>> 23 | -1 << 9 once shift distances are
     * taken mod 32), so their AND is 1, the index for the secondary file name.
     */
    private static final int flagMaskE = Integer.reverse(0x80000000);

    private static final int flagMaskF = -1 >>> 183 | -1 << -183;

    private static final long keyMaskG = Long.reverse(7086597728770402517L);
    /**
     * 1 >>> 31 is 0, and ~31 + 1 is -31, which shifts by 1, so the value is 0 | 2 = 2.
     */
    private static final int flagMaskH = 1 >>> 31 | 1 << ~31 + 1;
    private static final long keyMaskI = Long.reverse(-4298502129222211371L);
    private static final long keyMaskJ = Long.reverse(-6485183463413514240L);
    /**
     * Reversing 0xC0000000 gives 3, the primary file name index; configIdM below reverses to 4.
     */
    private static final int flagMaskK = Integer.reverse(-1073741824);
    private static final long keyMaskL = Long.reverse(7086597728770402517L);
    private static final int configIdM = Integer.reverse(0x20000000);
    private static final long keyMaskN = Long.reverse(-4298502129222211371L);
    private static final long keyMaskO = Long.reverse(-6485183463413514240L);
    /**
     * Equals 1 and is used as the length of the Discord flag array; indexQ below is 0, the array's
     * only slot.
     */
    private static final int indexP = Integer.reverse(0x80000000);

    private static final int indexQ = 0 >>> 75 + 127 | 0 << 127 + 48;
    /**
     * Reverses 0xA0000000 to 5; indexU below works out to 6 (48 >>> 3 is 6, and 48 << 29 overflows
     * to 0). These are the two error-message indices for the Discord start.
     */
    private static final int flagMaskR = Integer.reverse(-1610612736);
    private static final long pluginKeyA = Long.reverse(-4298502129222211371L);
    private static final long keyMaskT = Long.reverse(-6485183463413514240L);

    private static final int indexU = 48 >>> 99 | 48 << ~99 + 1;

    private static final long keyMaskV = Long.reverse(7086597728770402517L);

    /**
     * Reversing 0xD0000000 gives 11; at that runtime number or above, the extra runtime flags are
     * required.
     */
    private static final int versionThreshold = Integer.reverse(0xd0000000);
    /**
     * Gives the runtime flag array 3 slots, filled at configIdY 0, indexZ 1 and indexAA 2.
     */
    private static final int pluginKeyB = Integer.reverse(-1073741824);
    private static final int configIdY = Integer.reverse(0x00000000);
    private static final int indexZ = Integer.reverse(0x80000000);
    private static final int indexAA = Integer.reverse(0x40000000);

    /**
     * -1073741824 is 0xC0000000; with distances 30 and 2 this is 3 | 0 = 3, the email flag array
     * length. Its slots are flagMaskAC 0, maxRetryCount 1 (256 >>> 8) and indexAE 2.
     */
    private static final int flagMaskAB = -1073741824 >>> 190 | -1073741824 << -190;
    private static final int flagMaskAC = Integer.reverse(0x00000000);

    private static final int maxRetryCount = 256 >>> 104 | 256 << ~104 + 1;
    private static final int indexAE = Integer.reverse(0x40000000);
    /**
     * sizeAF is 7 and sizeAI is 8 (2^23 >>> 20, with the left shift overflowing to 0); these are
     * the two email error-message indices.
     */
    private static final int sizeAF = Integer.reverse(0xe0000000);
    private static final long keyMaskAG = Long.reverse(-4298502129222211371L);
    private static final long keyMaskAH = Long.reverse(-6485183463413514240L);

    private static final int sizeAI = 8388608 >>> 148 | 8388608 << ~148 + 1;


    private static final long keyMaskAJ = Long.reverse(-4298502129222211371L);
    private static final long keyMaskAK = Long.reverse(-6485183463413514240L);
    /**
     * Reverses to 9 and sizeAM reverses to -1, so the unload bot error uses index 9; sizeAO
     * reverses to 10 for the unload email error.
     */
    private static final int flagMaskAL = Integer.reverse(-1879048192);
    private static final int sizeAM = Integer.reverse(0xffffffff);
    private static final long keyMaskAN = Long.reverse(7086597728770402517L);
    private static final int sizeAO = Integer.reverse(0x50000000);
    private static final long keyMaskAP = Long.reverse(-4298502129222211371L);
    private static final long keyMaskAQ = Long.reverse(-6485183463413514240L);
    /**
     * Written only in initStringTable; a derives its key from its own argument instead.
     */
    private static long stringKey;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStringTable() {
        // 11534336 is 11 << 20, so the right shift by 20 (116 mod 32) gives 11 and the left shift
        // by 12 overflows to 0.
        stringTableSize = 11534336 >>> 116 | 11534336 << ~116 + 1;
        // 352 >>> 5 is 11 and 352 << 27 overflows to 0, so the ciphertext table also has 11 slots.
        stringCount = 352 >>> 165 | 352 << -165;
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCount];

        final long keyMaskK = 0xa0f6663162950edeL;
        try {
            stringKey = -6119038938483713501L;
            // This local shadows the static field, which is named in full on the right-hand side.
            final long stringKey = TwoFactorModule.stringKey ^ keyMaskK;
            final Cipher cipher = Cipher.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // Splits the long into eight key bytes, most significant first; each step shifts byte
            // i to the top and then down into the low 8 bits.
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey key = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, iv);
            // steps is 1, so only case 0 runs and fills indices 0 to 10.
            for (int step = 0, steps = 1; step < steps; step++) {
                switch (step) {
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 0x0B, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 0x0B, 69);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 0x0B, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 0x0B, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 0x0B, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[9] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 0x0B, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 0x0B, 67);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 0x0B, 68);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 0x0B, 65);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 0x0B, 65);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 0x0B, 65);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 0x0B, 70);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 0x0B, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 0x0B, 68);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 0x0B, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 0x0B, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            // Any failure escapes the static initializer unwrapped, so class loading fails with
            // it.
            throw rethrow(thrown);
        }
    }

    /**
     * Reverses to 9; handle continues only when the platform id equals this value.
     */
    private static final int defaultFlags = Integer.reverse(0x90000000);
    @Nullable
    private LoginFileStore primaryFile;
    @Nullable
    private LoginFileStore secondaryFile;
    private EmailSender primaryTask;

    @Override
    public void handle(final PluginInstance pi) {
        // Stops any tasks from an earlier call before new ones are made, so repeated handle calls
        // do not leave a bot or sender running.
        unload(pi);

        // On any other platform, unload has already cleared the fields and nothing new is set up.
        if (pi.getPlatform().getId() != defaultFlags)
            return;

        final File dataDirectory = new File(pi.getDataFolder(), decryptSite2(
                flagMaskB & flagMaskC,
                keyMaskD));
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        dataDirectory.mkdirs();

        // The secondary store is created and registered before the primary one, each registration
        // using its own string index (2 and 4).
        secondaryFile = new LoginFileStore(
                decryptSite3(
                        flagMaskE & flagMaskF,
                        keyMaskG),
                dataDirectory);
        LoginMessages.register(
                pi,
                secondaryFile,
                decryptSite4(
                        flagMaskH,
                        keyMaskI ^ keyMaskJ));
        primaryFile = new LoginFileStore(
                decryptSite5(
                        flagMaskK,
                        keyMaskL),
                dataDirectory);
        LoginMessages.register(
                pi,
                primaryFile,
                decryptSite6(
                        configIdM,
                        keyMaskN ^ keyMaskO));
        // Loads options before the checks below, which read OptionKey values.
        OptionKey.load(pi);
        PermissionChecker checker = pi.getPermissionChecker();
        // Read once, this selects the message index for both error paths below.
        final boolean debug = LoginMessages.isDebug();

        try {
            if (OptionKey.DISCORD_ENABLED.asBoolean()) {
                final PluginInfo2[] discordFlags = new PluginInfo2[indexP];
                discordFlags[indexQ] = FeatureFlag.DISCORD_SUPPORT;
                // The bot starts only when every flag in the array is present; the assignment runs
                // before start, so the field already refers to the bot when it starts.
                if (checker.hasAll(discordFlags)) {
                    (secondaryTask = new DiscordBot(
                            pi,
                            this)).start();
                }
            }
        } catch (final Throwable e) {
            // Any failure, including one from start, is logged and does not prevent the email
            // setup below.
            ErrorLogger.error(
                    debug ? decryptSite7(
                            flagMaskR,
                            pluginKeyA ^ keyMaskT) : decryptSite8(
                            indexU,
                            keyMaskV),
                    e);
        }
        try {
            if (OptionKey.EMAIL_ENABLED.asBoolean()) {
                // With a runtime number of 11 or more, all three runtime flags are needed; if any
                // is missing, handle returns and no email sender starts. A lower number skips this
                // check.
                if (RuntimeProbe.readLeadingNumber() >= versionThreshold) {
                    final PluginInfo2[] runtimeFlags = new PluginInfo2[pluginKeyB];
                    runtimeFlags[configIdY] = FeatureFlag.MODERN_RUNTIME_PRIMARY;
                    runtimeFlags[indexZ] = FeatureFlag.MODERN_RUNTIME_SECONDARY;
                    runtimeFlags[indexAA] = FeatureFlag.MODERN_RUNTIME_TERTIARY;
                    if (!checker.hasAll(runtimeFlags)) {
                        return;
                    }
                }
                final PluginInfo2[] emailFlags = new PluginInfo2[flagMaskAB];
                emailFlags[flagMaskAC] = FeatureFlag.EMAIL_PRIMARY;
                emailFlags[maxRetryCount] = FeatureFlag.EMAIL_SECONDARY;
                emailFlags[indexAE] = FeatureFlag.EMAIL_TERTIARY;
                // Follows the same pattern as the bot: the field holds the sender before start is
                // called.
                if (checker.hasAll(emailFlags)) {
                    (primaryTask = new EmailSender(
                            pi,
                            this)).start();
                }
            }
        } catch (final Throwable e) {
            // Indices 7 and 8 select the email error message.
            ErrorLogger.error(
                    debug ? decryptSite9(
                            sizeAF,
                            keyMaskAG ^ keyMaskAH) : decryptSite10(
                            sizeAI,
                            keyMaskAJ ^ keyMaskAK),
                    e);
        }

    }

    // Decrypts and caches the string at the given index; found by name from bootstrapStatic.
    private static String a(
            final int index,
            final long keyMask)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The argument is XORed with 101 and a fixed constant to form the DES key, so each seed
        // yields a different key.
        final long stringKey = keyMask ^ 101 ^
                0xa0f6663162950edeL;
        // Only the first request for an index decrypts; later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 0x0E, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey key = keyFactory.generateSecret(keySpec);
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            // The Base64 text is decoded, decrypted and read as UTF-8; an index outside 0 to 10
            // throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Finds the static method a with a descriptor from StringDecoder7, adapts it with asType to
     * the type the call site requests and wraps it in a MutableCallSite; any failure becomes a
     * RuntimeException that names the method and type.
     */
    private static Object bootstrapStatic(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TwoFactorModule.class,
                    new String(
                            new byte[]{97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 0, 66),
                            TwoFactorModule.class.getClassLoader())).asType(methodType));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 0, 66) + methodName + StringDecoder7.E("",
                    (byte) 0x00, 69) +
                    methodType.toString(), e);
        }
    }

    /**
     * Each task is stopped in its own try, so a failure in one is logged and the other is still
     * stopped.
     */
    public void unload(final PluginInstance pi) {
        try {
            if (this.secondaryTask != null) {
                this.secondaryTask.shouldSkip();
                // The field is cleared only after shouldSkip returns; if that call throws, the
                // reference stays set.
                this.secondaryTask = null;
            }
        } catch (final Exception e) {
            ErrorLogger.error(decryptSite0(
                    flagMaskAL & sizeAM,
                    keyMaskAN),
                    e);
        }
        try {
            if (this.primaryTask != null) {
                this.primaryTask.stop();
                this.primaryTask = null;
            }
        } catch (final Exception e) {
            ErrorLogger.error(decryptSite1(
                    sizeAO,
                    keyMaskAP ^ keyMaskAQ),
                    e);
        }
        // Both file references are cleared even when stopping a task failed.
        this.secondaryFile = null;
        this.primaryFile = null;
    }

    public DiscordBot getSecondaryTask() {
        return this.secondaryTask;
    }

    /**
     * Declared after its getter; it is set in handle and cleared in unload.
     */
    private DiscordBot secondaryTask;

    @Nullable
    public LoginFileStore getSecondaryFile() {
        return this.primaryFile;
    }

    public EmailSender getPrimaryTask() {
        return this.primaryTask;
    }

    @Nullable
    public LoginFileStore getPrimaryFile() {
        return this.secondaryFile;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links the call site in cell 0; unload uses it with index 9.
     */
    private static String decryptSite0(int key, long seed) {
        // Once the cell is set, its call site or cached error is reused without linking again.
        CallSiteCache state = CallSiteCache.cells.get(0);
        if (state == null) {
            try {
                state = CallSiteCache.keep(0,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError during linking is cached, so every later call rethrows it.
                state = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the int and long
            // parameters and the String cast provide.
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all decryptSite methods; a
     * ReflectiveOperationException is turned into a LinkageError by failure before it is cached.
     */
    private static MethodHandle resolveBootstrap() {
        CallSiteCache state = CallSiteCache.cells.get(1);
        if (state == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                state = CallSiteCache.keep(1, lookup.findStatic(TwoFactorModule.class, "", type), null);
            } catch (ReflectiveOperationException error) {
                state = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                state = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) state.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        // Has the standard bootstrap shape: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        // (int, long)String is the type every decryptSite call site must have; CallSiteCache.site
        // checks it.
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2; unload's EmailSender error uses index 10.
     */
    private static String decryptSite1(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(2);
        if (state == null) {
            try {
                state = CallSiteCache.keep(2,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 3; handle calls it for the data directory name with index 0.
     */
    private static String decryptSite2(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(3);
        if (state == null) {
            try {
                state = CallSiteCache.keep(3,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 4; handle calls it for the secondary file name with index 1.
     */
    private static String decryptSite3(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(4);
        if (state == null) {
            try {
                state = CallSiteCache.keep(4,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 5; handle passes its result when registering the secondary file, with index 2.
     */
    private static String decryptSite4(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(5);
        if (state == null) {
            try {
                state = CallSiteCache.keep(5,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 6; handle calls it for the primary file name with index 3.
     */
    private static String decryptSite5(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(6);
        if (state == null) {
            try {
                state = CallSiteCache.keep(6,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 7; handle passes its result when registering the primary file, with index 4.
     */
    private static String decryptSite6(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(7);
        if (state == null) {
            try {
                state = CallSiteCache.keep(7,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 8; it gives the debug message for a failed Discord start, index 5.
     */
    private static String decryptSite7(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(8);
        if (state == null) {
            try {
                state = CallSiteCache.keep(8,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 9; it gives the other Discord start message, index 6.
     */
    private static String decryptSite8(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(9);
        if (state == null) {
            try {
                state = CallSiteCache.keep(9,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 10; it gives the debug message for a failed email start, index 7.
     */
    private static String decryptSite9(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(10);
        if (state == null) {
            try {
                state = CallSiteCache.keep(10,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Uses cell 11; it gives the other email start message, index 8.
     */
    private static String decryptSite10(int key, long seed) {
        CallSiteCache state = CallSiteCache.cells.get(11);
        if (state == null) {
            try {
                state = CallSiteCache.keep(11,
                        CallSiteCache.site(resolveBootstrap(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()),
                        null);
            } catch (LinkageError error) {
                state = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return ((String) ((CallSite) state.get()).getTarget().invokeExact(key, seed));
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    // Caches each linked call site, or the linkage error, once per cell.
    private static final class CallSiteCache {
        /**
         * Holds twelve cells: 0 and 2 to 11 hold the call sites for decryptSite0 to decryptSite10,
         * and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            CallSiteCache state = new CallSiteCache(value, error);
            // Only the first compareAndSet on a cell wins; a thread that loses the race gets the
            // stored entry, so every caller sees one result.
            cells.compareAndSet(index, null, state);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached error is thrown on every access, so a failed link is never retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType; any other target type is rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first; the result passes through
                // an identity handle of the class in args[2], which checks or converts it to that
                // type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as is; otherwise the exception type selects the
            // error, with IncompatibleClassChangeError when none of the three checks match.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause if there is one, and the exception itself otherwise.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The cast to T is erased, so the throwable is rethrown unchanged even if it is checked;
         * the RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
