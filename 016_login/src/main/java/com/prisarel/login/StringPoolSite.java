/*
 * Login rule that offers a player two choices, PRIMARY and SECONDARY, and applies the chosen one.
 * It writes a key/value pair into the settings' config file, saves the file and switches the
 * registry's storage mode. isAllowed reports true only while the config file lacks a certain
 * entry, and buildEntries sends status messages and returns the two choice entries. The messages
 * and config strings come from the decryptSlot methods, which link call sites through a lazily
 * cached bootstrap handle; the method a turns a Base64 string from encryptedStrings into text with
 * DES on first use and caches it. The static initializer must size both string arrays and fill
 * encryptedStrings before any of this runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * isClosed and isActive return fixed values, and the Config passed to the constructor is the only
 * per-instance state; the constants, string caches and call-site cells are static and shared by
 * every instance.
 */
public class StringPoolSite implements Stateful, LogFilterRule2 {
    /**
     * These static ints are used as decryptSlot arguments, as flags tested with & 1 or != 0, or as
     * array sizes and indices. Each one is either an Integer.reverse result or the form x >>> k |
     * x << -k, which rotates x right by k mod 32 (~k + 1 equals -k, so that spelling is the same
     * form). For example keyLongA rotates 1 by 32, which is a rotation by 0, so it is 1.
     */
    private static int fileDefaultFlag = Integer.reverse(-1);
    private static long fileLoadFlag = Long.reverse(-5798412423264316817L);
    private static int keyLongA = 1 >>> 0x20 | 1 << -32;
    private static int ensureFlagA = Integer.reverse(0);
    private static int keyLongB = 0x1000000 >>> 0x78 | 0x1000000 << -120;
    /**
     * Each long field is a Long.reverse result, and several are XORed in pairs at the call sites
     * before being passed as the n2 argument of a decryptSlot method.
     */
    private static long value = Long.reverse(4145535553969738351L);
    private static long reloadResult = Long.reverse(-7638104968020361216L);
    private static int saveResultA = Integer.reverse(0x40000000);
    private static long keyCodeA = Long.reverse(-5798412423264316817L);
    private static int keyMaskA = Integer.reverse(-1073741824);
    private static int keyMaskB = -1 >>> 0xcf | -1 << ~0xcf + 1;
    private static long keyCodeB = Long.reverse(-5798412423264316817L);
    private static int keyMaskC = 0x20000000 >>> 0x1b | 0x20000000 << ~0x1b + 1;
    private static long keyLowA = Long.reverse(4145535553969738351L);
    private static long existsFlagA = Long.reverse(-7638104968020361216L);
    private static int reloadFlag = Integer.reverse(-0x60000000);
    private static long ensureDefault = Long.reverse(4145535553969738351L);
    private static long xorKeyT = Long.reverse(-7638104968020361216L);
    private static int containsFlagA = 393216 >>> 80 | 393216 << ~80 + 1;
    private static long reloadResultB = Long.reverse(4145535553969738351L);
    private static long keyCodeC = Long.reverse(-7638104968020361216L);
    private static int keyLongD = Integer.reverse(-0x20000000);
    private static long maskY = Long.reverse(-5798412423264316817L);
    private static int maskZ = Integer.reverse(0x10000000);
    private static int keyLongE = -1 >>> 95 | -1 << ~95 + 1;
    private static long deleteCodeB = Long.reverse(-5798412423264316817L);
    private static int deleteResultA = 0x1200000 >>> 53 | 0x1200000 << ~53 + 1;
    private static int deleteCodeA = -1 >>> 91 | -1 << -91;
    private static long keyLongF = Long.reverse(-5798412423264316817L);
    private static int keyLongG = Integer.reverse(0x50000000);
    private static long maskG = Long.reverse(-5798412423264316817L);
    private static int keyLongC = 8192 >>> 0xac | 8192 << -172;
    private static int deleteResultB = Integer.reverse(0);
    private static int deleteResultC = Integer.reverse(Integer.MIN_VALUE);
    private static int loadedFlagB = 90112 >>> 109 | 90112 << ~109 + 1;
    private static long loadedFlagA = Long.reverse(4145535553969738351L);
    private static long containsFlagB = Long.reverse(-7638104968020361216L);
    private static int containsFlagC = Integer.reverse(0x30000000);
    private static long keyCodeD = Long.reverse(-5798412423264316817L);
    private static int keyLongH = Integer.reverse(-0x50000000);
    private static long keyLongI = Long.reverse(4145535553969738351L);
    private static long keyCodeE = Long.reverse(-7638104968020361216L);
    private static int keyLongJ = 14336 >>> 42 | 14336 << -42;
    private static long keyCodeF = Long.reverse(4145535553969738351L);
    private static long cacheSize = Long.reverse(-7638104968020361216L);
    private static int stringsSize = Integer.reverse(-0x10000000);
    private static int maskAw = -1 >>> 195 | -1 << -195;
    private static long keyLongX = Long.reverse(-5798412423264316817L);
    private static int bitMaskA = 0x80000 >>> 0xaf | 0x80000 << -175;
    private static int maskAz = -1 >>> 60 | -1 << -60;
    private static long keyLongM = Long.reverse(-5798412423264316817L);
    private static int bitMaskB = Integer.reverse(-0x78000000);
    private static long keyLongK = Long.reverse(4145535553969738351L);
    private static long keyLongN = Long.reverse(-7638104968020361216L);
    private static int maskBe = Integer.reverse(0x48000000);
    private static long keyLongL = Long.reverse(-5798412423264316817L);
    private static int closedFlag = Integer.reverse(0);
    private static int activeFlag = 0 >>> 65 | 0 << ~65 + 1;
    /**
     * Config handed in at construction and returned unchanged by getProfile.
     */
    private final Config provider;
    /**
     * Lengths of the two string arrays, set in the static initializer, which must cover every
     * index used. Worked example: encodedSize rotates 0x260000 right by 209 mod 32 = 17; none of
     * its set bits fall below bit 17, so the result is 0x13 = 19, allowing indices 0 to 18, which
     * is exactly what initEncryptedStrings fills.
     */
    private static int decryptedSize;
    private static int encodedSize;
    /**
     * Set in initEncryptedStrings and XORed with the same 64-bit constant that a applies to n2.
     */
    private static long keySeed;
    /**
     * Lazily filled cache parallel to encryptedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index, written once during class initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Integer.reverse(0) is 0, so ANDing any flag with backend in isAllowed yields 0 as the int
     * argument.
     */
    private static int backend = Integer.reverse(0);

    static {
        // Both sizes must be set and both arrays allocated before initEncryptedStrings runs,
        // because it writes straight into encryptedStrings; doing these steps in another order
        // would throw NullPointerException during class initialization.
        StringPoolSite.decryptedSize = Integer.reverse(-939524096);
        StringPoolSite.encodedSize = 2490368 >>> 209 | 2490368 << ~209 + 1;
        StringPoolSite.decryptedStrings = new String[StringPoolSite.decryptedSize];
        StringPoolSite.encryptedStrings = new String[StringPoolSite.encodedSize];
        // Any exception thrown here escapes the static initializer, so the class fails to
        // initialize and every later use of it fails as well.
        initEncryptedStrings();
    }

    @Override
    public boolean isAllowed(AccountRegistry accountRegistry, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        // Asks whether the config file contains the decrypted entry. keyLongA is 1, so a missing
        // entry gives true; ensureFlagA is Integer.reverse(0) = 0, so a present entry gives false.
        if (!accountRegistry.getSettings().getConfigFile().contains(decryptSlot18(StringPoolSite.backend & StringPoolSite.fileDefaultFlag, StringPoolSite.fileLoadFlag))) {
            return (StringPoolSite.keyLongA & 1) != 0x0;
        }
        return (StringPoolSite.ensureFlagA & 1) != 0x0;
    }

    @Override
    public void handleAccess(AccountRegistry accountRegistry, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState, AccessLevel accessLevel) {
        // Only PRIMARY and SECONDARY have effects; any other level falls to default and returns
        // without sending a message, writing the config or calling the interface's default
        // handleAccess.
        switch (accessLevel) {
            case PRIMARY: {
                // The message depends on whether the player state is active, and each branch
                // decrypts a different pooled string.
                loginPlayer.sendMessage(loginPlayerState.isActive() ? decryptSlot0(StringPoolSite.loadedFlagB, StringPoolSite.loadedFlagA ^ StringPoolSite.containsFlagB) : decryptSlot1(StringPoolSite.containsFlagC, StringPoolSite.keyCodeD));
                // Persists the selection by writing one pooled key/value pair into the config file
                // and then saving that file.
                final ConfigFile configFile;
                (configFile = accountRegistry.getSettings().getConfigFile()).putString(decryptSlot2(StringPoolSite.keyLongH, StringPoolSite.keyLongI ^ StringPoolSite.keyCodeE), decryptSlot3(StringPoolSite.keyLongJ, StringPoolSite.keyCodeF ^ StringPoolSite.cacheSize));
                configFile.save();
                // Storage switches to the chosen mode only after the save, and control then passes
                // to LogFilterRule2's default handleAccess with the same four arguments.
                accountRegistry.getStorage().setMode(StorageMode.PRIMARY);
                LogFilterRule2.super.handleAccess(accountRegistry, loginPlayer, loginPlayerState, accessLevel);
                break;
            }
            // Same sequence as PRIMARY, with its own pooled strings and StorageMode.SECONDARY.
            case SECONDARY: {
                loginPlayer.sendMessage(loginPlayerState.isActive() ? decryptSlot4(StringPoolSite.stringsSize & StringPoolSite.maskAw, StringPoolSite.keyLongX) : decryptSlot5(StringPoolSite.bitMaskA & StringPoolSite.maskAz, StringPoolSite.keyLongM));
                final ConfigFile configFile2;
                (configFile2 = accountRegistry.getSettings().getConfigFile()).putString(decryptSlot6(StringPoolSite.bitMaskB, StringPoolSite.keyLongK ^ StringPoolSite.keyLongN), decryptSlot7(StringPoolSite.maskBe, StringPoolSite.keyLongL));
                configFile2.save();
                accountRegistry.getStorage().setMode(StorageMode.SECONDARY);
                LogFilterRule2.super.handleAccess(accountRegistry, loginPlayer, loginPlayerState, accessLevel);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public SoundAction[] buildEntries(AccountRegistry accountRegistry, LoginPlayer loginPlayer, LoginPlayerState loginPlayerState) {
        // This header message is sent on every call, before the state check.
        loginPlayer.sendMessage(decryptSlot8(StringPoolSite.keyLongB, StringPoolSite.value ^ StringPoolSite.reloadResult));
        // The four labels start as null and both branches assign all four, so each SoundHandle
        // below is built from values set in this call.
        String file = null;
        String lookup = null;
        String sendKey = null;
        String sendLookup = null;
        // Active and inactive states take different pooled labels and different DecryptHelperP
        // texts (getActiveText versus getInactiveText), and each sends its own pair of follow-up
        // messages.
        if (loginPlayerState.isActive()) {
            file = decryptSlot9(StringPoolSite.saveResultA, StringPoolSite.keyCodeA);
            lookup = DecryptHelperP.PRIMARY.getActiveText();
            sendKey = decryptSlot10(StringPoolSite.keyMaskA & StringPoolSite.keyMaskB, StringPoolSite.keyCodeB);
            sendLookup = DecryptHelperP.SECONDARY.getActiveText();
            loginPlayer.sendMessage(decryptSlot11(StringPoolSite.keyMaskC, StringPoolSite.keyLowA ^ StringPoolSite.existsFlagA));
            loginPlayer.sendMessage(decryptSlot12(StringPoolSite.reloadFlag, StringPoolSite.ensureDefault ^ StringPoolSite.xorKeyT));
        } else {
            file = decryptSlot13(StringPoolSite.containsFlagA, StringPoolSite.reloadResultB ^ StringPoolSite.keyCodeC);
            lookup = DecryptHelperP.PRIMARY.getInactiveText();
            sendKey = decryptSlot14(StringPoolSite.keyLongD, StringPoolSite.maskY);
            sendLookup = DecryptHelperP.SECONDARY.getInactiveText();
            loginPlayer.sendMessage(decryptSlot15(StringPoolSite.maskZ & StringPoolSite.keyLongE, StringPoolSite.deleteCodeB));
            loginPlayer.sendMessage(decryptSlot16(StringPoolSite.deleteResultA & StringPoolSite.deleteCodeA, StringPoolSite.keyLongF));
        }
        // Closing message, sent after either branch.
        loginPlayer.sendMessage(decryptSlot17(StringPoolSite.keyLongG, StringPoolSite.maskG));
        // keyLongC rotates 8192 (2^13) right by 172 mod 32 = 12, giving 2, so the array holds
        // exactly two entries. deleteResultB is Integer.reverse(0) = 0 and deleteResultC is
        // Integer.reverse(Integer.MIN_VALUE) = 1, so PRIMARY goes to index 0 and SECONDARY to
        // index 1. Changing any of these three constants can leave a null slot or throw
        // ArrayIndexOutOfBoundsException.
        final SoundAction[] array = new SoundAction[StringPoolSite.keyLongC];
        array[StringPoolSite.deleteResultB] = new SoundAction(AccessLevel.PRIMARY, new SoundHandle(file, lookup));
        array[StringPoolSite.deleteResultC] = new SoundAction(AccessLevel.SECONDARY, new SoundHandle(sendKey, sendLookup));
        return array;
    }

    @Override
    public boolean isClosed() {
        // closedFlag is Integer.reverse(0) = 0, so this returns false.
        return StringPoolSite.closedFlag != 0x0;
    }

    @Override
    public boolean isActive() {
        // activeFlag rotates 0, which stays 0, so this returns false.
        return StringPoolSite.activeFlag != 0x0;
    }

    public StringPoolSite(final Config provider) {
        // Stored as given, with no null check.
        this.provider = provider;
    }

    @Override
    public Config getProfile() {
        return this.provider;
    }

    // Bootstrap: binds each call site to the static method named "a" below
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Resolves the target with findStatic on this class, using a name built from a byte
            // array and a descriptor string from StringDecoder7. asType then adapts the handle to
            // the requested methodType. A MutableCallSite is returned, whose target can be
            // replaced later.
            return new MutableCallSite(lookup.findStatic(StringPoolSite.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 69, 67), StringPoolSite.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure is wrapped in a RuntimeException whose message
            // includes the requested name s and type, with the original exception kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65) + s + StringDecoder7.D("", (byte) 69, 68) + methodType.toString(), ex);
        }
    }

    // Decrypts and caches the pooled string at index n; looked up by its name "a"
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only n2 feeds the key, mixed with two fixed constants, while n selects the slot; the
        // second constant is the same one initEncryptedStrings XORs with keySeed.
        final long initKeyLong = n2 ^ 0x69L ^ 0xa21c7c6d7c8933a9L;
        // Decryption runs only for a null entry, and its result is stored. Later calls with the
        // same n return the cached String and ignore n2 entirely.
        if (StringPoolSite.decryptedStrings[n] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException with a
                // pooled message and no cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 26, 66));
            }
            // Splits the key long into 8 bytes, most significant first: byte i comes from shifting
            // left 8*i and then right 56. For example 0x0102030405060708L yields
            // {1,2,3,4,5,6,7,8}. DESKeySpec needs at least 8 bytes, which this array supplies.
            final byte[] array = new byte[8];
            array[0] = (byte)(initKeyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(initKeyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from the SecretKeyFactory and an 8-byte
            // IV spec is supplied.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8. A wrong
            // key, bad padding or a null encryptedStrings[n] makes this throw, and nothing is
            // cached for n.
            StringPoolSite.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(StringPoolSite.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return StringPoolSite.decryptedStrings[n];
    }

    /**
     * Runs once from the static initializer. It sets keySeed, prepares a decrypt cipher with the
     * same key-byte layout as a, and fills encryptedStrings from StringDecoder7 calls.
     */
    private static void initEncryptedStrings() {
        try {
            StringPoolSite.keySeed = -699614528695443044L;
            final long initKeyLong = StringPoolSite.keySeed ^ 0xa21c7c6d7c8933a9L;
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(initKeyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(initKeyLong << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        // Each of indices 0 through 18 gets a string from one of StringDecoder7's
                        // A to F methods. These are the Base64 texts that a decrypts, so every
                        // index a is called with must be set here.
                        StringPoolSite.encryptedStrings[0] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[1] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[2] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[3] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[4] = StringDecoder7.F("", (byte) 98, 70);
                        StringPoolSite.encryptedStrings[5] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[6] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[7] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[8] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[9] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[10] = StringDecoder7.E("", (byte) 98, 69);
                        StringPoolSite.encryptedStrings[11] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[12] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[13] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[14] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[15] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[16] = StringDecoder7.F("", (byte) 98, 70);
                        StringPoolSite.encryptedStrings[17] = StringDecoder7.F("", (byte) 98, 70);
                        StringPoolSite.encryptedStrings[18] = StringDecoder7.D("", (byte) 98, 68);
                        break;
                    }
                    case 1: {
                        StringPoolSite.encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[1] = StringDecoder7.F("", (byte) 98, 70);
                        StringPoolSite.encryptedStrings[2] = StringDecoder7.F("", (byte) 98, 70);
                        StringPoolSite.encryptedStrings[3] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[4] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[5] = StringDecoder7.D("", (byte) 98, 68);
                        StringPoolSite.encryptedStrings[6] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[7] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[8] = StringDecoder7.E("", (byte) 98, 69);
                        StringPoolSite.encryptedStrings[9] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[10] = StringDecoder7.E("", (byte) 98, 69);
                        StringPoolSite.encryptedStrings[11] = StringDecoder7.B("", (byte) 98, 66);
                        StringPoolSite.encryptedStrings[12] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[13] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[14] = StringDecoder7.C("", (byte) 98, 67);
                        StringPoolSite.encryptedStrings[15] = StringDecoder7.E("", (byte) 98, 69);
                        StringPoolSite.encryptedStrings[16] = StringDecoder7.E("", (byte) 98, 69);
                        StringPoolSite.encryptedStrings[17] = StringDecoder7.A("", (byte) 98, 65);
                        StringPoolSite.encryptedStrings[18] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    }
                    case 2: {
                        StringPoolSite.encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    }
                    case 4: {
                        StringPoolSite.encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            // Passes any throwable through rethrow, so checked exceptions from the crypto APIs
            // leave unchanged instead of being wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Throws t as-is by casting it to the erased type parameter, which the compiler treats as
     * unchecked. The RuntimeException return type only lets callers write throw rethrow(t);
     * nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Every decryptSlot method follows this shape: fetch the cached call site for a fixed cell and
     * invokeExact its target. invokeExact needs the static call type to be exactly (int, long)
     * returning String, which the parameter types and the String cast provide; altering either
     * throws WrongMethodTypeException.
     */
    private static String decryptSlot0(final int n, final long n2) {
        try {
            return (String)getCallSite(0, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked ones included.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Returns the call site cached in cell n, building it through the bootstrap handle on first
     * use. A LinkageError raised during linking is cached instead, so each later call for that
     * cell rethrows the same error rather than retrying.
     */
    private static CallSite getCallSite(final int n, final String s, final MethodType methodType) {
        final CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(n);
        if (callSiteLinkage == null) {
            CallSiteLinkage callSiteLinkage2;
            try {
                // keep's compareAndSet lets only the first of racing threads store an entry; every
                // thread then reads back that stored entry, so all share one call site.
                callSiteLinkage2 = CallSiteLinkage.keep(n, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), s, methodType), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(n, null, linkageError);
            }
            return (CallSite)callSiteLinkage2.get();
        }
        return (CallSite)callSiteLinkage.get();
    }

    /**
     * Same caching as getCallSite, but in cell 1 and holding the bootstrap MethodHandle: a static
     * method of this class with bootstrapType's shape, (Lookup, String, MethodType) returning
     * Object, which is the shape createCallSite has.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        final CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            CallSiteLinkage callSiteLinkage2;
            try {
                callSiteLinkage2 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringPoolSite.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective lookup failures are turned into LinkageError subtypes so they can be
                // cached and rethrown like other linkage errors.
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage2 = CallSiteLinkage.keep(1, null, linkageError);
            }
            return (java.lang.invoke.MethodHandle)callSiteLinkage2.get();
        }
        return (java.lang.invoke.MethodHandle)callSiteLinkage.get();
    }

    /**
     * Parameter list the bootstrap handle must match; site passes exactly these three values in
     * this order.
     */
    private static MethodType bootstrapType() {
        final java.lang.Class<?>[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Type of every decrypt call site: (int, long) returning String, matching a's parameters.
     * createCallSite adapts to it with asType, and site checks the linked target against it.
     */
    private static MethodType decryptType() {
        final java.lang.Class<?>[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String decryptSlot1(final int n, final long n2) {
        try {
            // Cell 1 holds the bootstrap handle, so decryptSlot1 through decryptSlot18 use cells 2
            // through 19 while decryptSlot0 uses cell 0.
            return (String)getCallSite(2, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot2(final int n, final long n2) {
        try {
            return (String)getCallSite(3, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot3(final int n, final long n2) {
        try {
            return (String)getCallSite(4, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot4(final int n, final long n2) {
        try {
            return (String)getCallSite(5, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot5(final int n, final long n2) {
        try {
            return (String)getCallSite(6, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot6(final int n, final long n2) {
        try {
            return (String)getCallSite(7, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot7(final int n, final long n2) {
        try {
            return (String)getCallSite(8, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot8(final int n, final long n2) {
        try {
            return (String)getCallSite(9, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot9(final int n, final long n2) {
        try {
            return (String)getCallSite(10, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot10(final int n, final long n2) {
        try {
            return (String)getCallSite(11, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot11(final int n, final long n2) {
        try {
            return (String)getCallSite(12, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot12(final int n, final long n2) {
        try {
            return (String)getCallSite(13, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot13(final int n, final long n2) {
        try {
            return (String)getCallSite(14, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot14(final int n, final long n2) {
        try {
            return (String)getCallSite(15, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot15(final int n, final long n2) {
        try {
            return (String)getCallSite(16, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot16(final int n, final long n2) {
        try {
            return (String)getCallSite(17, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot17(final int n, final long n2) {
        try {
            return (String)getCallSite(18, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSlot18(final int n, final long n2) {
        try {
            return (String)getCallSite(19, "", decryptType()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable result holder: either a linked value or the LinkageError that linking raised, kept
     * in the shared cells array by index.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Twenty cells cover indices 0 and 2 to 19 for the decryptSlot call sites and 1 for the
         * bootstrap handle; adding a slot needs a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int i, final Object obj, final LinkageError linkageError) {
            // Stores only if the cell is still null, then returns whatever the cell holds, which
            // may be another thread's entry rather than the one just built.
            cells.compareAndSet(i, null, new CallSiteLinkage(obj, linkageError));
            return cells.get(i);
        }
        
        Object get() {
            // The cached error is rethrown on every call; value is returned only when no error was
            // stored.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final java.lang.invoke.MethodHandle methodHandle, final Object... values) {
            try {
                // Calls the bootstrap handle with values as (lookup, name, type). The result must
                // be a CallSite whose target type equals values[2]. Otherwise ClassCastException
                // or WrongMethodTypeException is thrown here and wrapped as BootstrapMethodError
                // below, while Errors pass through unwrapped.
                final Object withArguments = methodHandle.invokeWithArguments(values);
                if (!(withArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final Object value = values[2];
                final MethodType entry = ((CallSite)withArguments).getTarget().type();
                if (!entry.equals(value)) {
                    throw new WrongMethodTypeException();
                }
                return withArguments;
            }
            catch (Error er) {
                throw er;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static Object constant(final java.lang.invoke.MethodHandle methodHandle, final Object... values) {
            try {
                // Requires a handle with at least two parameters whose first is Lookup. It invokes
                // the handle with values and passes the result through an identity handle for the
                // class in values[2], which casts the result to that class; failures that are not
                // Errors become BootstrapMethodError.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)values[2]).invoke((Object)methodHandle.invokeWithArguments(values));
            }
            catch (Error er) {
                throw er;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is reused directly. Otherwise the subtype follows the exception
            // class and defaults to IncompatibleClassChangeError; for example
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError instance = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                instance = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                instance = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                instance = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when present, otherwise the exception itself, so the
            // failed lookup's trace is kept.
            instance.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return instance;
        }
        
        /**
         * Same unchecked rethrow as the outer rethrow, used by every decryptSlot method.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(20);
        }
    }
}
