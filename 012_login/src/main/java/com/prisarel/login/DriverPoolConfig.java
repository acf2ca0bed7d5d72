/*
 * Sets up a HikariConfig for a SQL database. The factories choose a ConfigVariant and an optional
 * customizer. configure copies a driver class name, a JDBC URL built around the Endpoint's name,
 * port and host, and the user and password into the pool config, and addDefaults can add twelve
 * properties. Each of those literals comes from a decodeString method: on first use it links a
 * call site through a static method with the (Lookup, String, MethodType) bootstrap signature,
 * caches it in a Linkage cell, and then invokes the call site with an int and a long. The static
 * initializer must run to its end before any of this, because it sets the seeds, sizes both string
 * arrays and fills PlayerAuth.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances come only from the create and createDefault factories, because the constructor is
 * private. All decoding state lives in static fields, so every instance shares it.
 */
public class DriverPoolConfig
extends AbstractSqlDatabase {

    private static int shiftCount;
    private static long levelMask;
    private static int thirdValueIndex;
    private static long seedL;
    private static long sixthValueSeedMask;
    private static long firstKeySeed;
    private static long twelfthKeySeed;
    private static long eleventhValueSeedMask;
    private static int twelfthKeyIndexMask;
    private static int twelfthKeyIndex;
    private static long ninthKeySeed;
    private static long seventhValueSeedMask;
    private static long secondKeySeed;
    private static int tenthValueIndex;
    private static int fourthKeyIndex;
    private static int fourthKeyIndexMask;
    private static long fifthValueSeedMask;
    private static long eighthValueSeed;
    private static int firstKeyIndex;
    private static int sixthValueIndex;
    /**
     * Given at its declaration, so it is set before the static block at the end of the class runs.
     * It is passed as the int argument of decodeString0 when the driver class name is fetched.
     */
    private static int enabled = ((int)0L >>> 38 | (int)0L << ~38 + 1) & ~0;
    private static int tenthKeyIndex;
    private static long ninthKeySeedMask;
    private static int firstValueIndex;
    private static long eighthValueSeedMask;
    private static int eleventhValueIndex;
    private static long fourthValueSeedMask;
    private static int seedW;
    private static long eleventhValueSeed;
    private static long ninthValueSeed;
    private static int eighthKeyIndex;
    private static long sixthValueSeed;
    /**
     * Holds the Base64 entries that a decrypts, indexed by the same idx. The static block
     * allocates it with encryptedStringCount slots and initStrings fills it, so it is null or
     * empty until class initialization completes.
     */
    private static String[] PlayerAuth;
    private static int fifthValueIndex;
    private static long thirdValueSeed;
    /**
     * Length of PlayerAuth; the static block assigns it before the array is created.
     */
    private static int encryptedStringCount;
    private static int seedT;
    private static long tenthKeySeedMask;
    private static int tenthValueIndexMask;
    private static long secondValueSeedMask;
    /**
     * Per-index cache of decrypted text. A slot stays null until a decrypts that index once; after
     * that a returns the cached String without touching the cipher.
     */
    private static String[] seedC;
    private static long sixthKeySeedMask;
    private static long thirdValueSeedMask;
    /**
     * Length of seedC. An idx at or beyond it makes a throw ArrayIndexOutOfBoundsException at the
     * cache check, before any decryption.
     */
    private static int stringCacheSize;
    private static int fourthValueIndex;
    private static long sixthKeySeed;
    private static long shiftS;
    private static long tenthKeySeed;
    private static int seventhValueIndex;
    private static long saltSize;
    /**
     * Given at its declaration, which runs before the static block because static initializers run
     * in textual order. getDriverClassName XORs it with seedL.
     */
    private static long seedI = Long.reverse(-4167005056142612253L);
    private static int keyLow;
    private static long eighthKeySeed;
    private static int fifthKeyIndex;
    private static long tenthValueSeed;
    private static long fourthKeySeed;
    private static long seventhValueSeed;
    private static int secondKeyIndex;
    private static int eighthValueIndex;
    private static int seedM;
    private static int twelfthValueIndex;
    private static long firstValueSeedMask;
    private static long fifthKeySeedMask;
    private static int ninthKeyIndex;
    private static int ninthValueIndex;
    private static long eleventhKeySeed;
    private static int firstKeyIndexMask;
    private static int sixthKeyIndex;
    private static int thirdKeyIndex;
    private static long thirdKeySeed;
    private static long fifthKeySeed;
    private static long twelfthValueSeedMask;
    private static int secondValueIndex;
    private static long eleventhKeySeedMask;
    private static long seventhKeySeed;
    private static int eleventhKeyIndex;
    private static long eighthKeySeedMask;
    private static long secondValueSeed;
    /**
     * Assigned inside initStrings rather than in the static block, so it reads as the default zero
     * until initStrings has run.
     */
    private static long encryptionKey;
    private static long fifthValueSeed;
    private static long twelfthValueSeed;
    private static long fourthValueSeed;
    private static int seventhKeyIndex;
    private static long firstValueSeed;

    /**
     * Decrypts and caches the string at the given index. Resolved by name from {@link #bootstrap}.
     */
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the incoming key with two fixed XOR constants. XOR works bit by bit, so flipping
        // any bit of the argument flips the same bit of the DES key material built below.
        key = key ^ 0x5aL ^ 0xe85efa2fcdad7215L;
        // Decryption and the engine lookups happen only on the first request for an index; later
        // calls fall straight through to the return.
        if (seedC[idx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Both engines are obtained by name before any key is built. A lookup failure is
            // turned into an unchecked RuntimeException, so callers never see
            // NoSuchAlgorithmException from here.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)32, (int)65));
            }
            // DESKeySpec reads eight key bytes, taken here in big-endian order from the 64-bit
            // key.
            byte[] desKeyBytes = new byte[8];
            // Byte 0 holds the top eight bits, bits 63 to 56.
            desKeyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 keeps the next one.
                // For i = 3, the shift by 24 discards bytes 0 to 2, and bits 39 to 32 land in the
                // low eight bits before the cast.
                desKeyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key goes through the SecretKeyFactory, and the IV
            // is a fresh eight-byte array, matching the DES block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            // The steps run in order: Base64-decode the stored entry, decrypt it, then read the
            // plaintext as UTF-8. A wrong key or a corrupt entry fails in doFinal with
            // BadPaddingException or IllegalBlockSizeException, and nothing is cached, so the next
            // call tries again.
            seedC[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerAuth[idx])), StandardCharsets.UTF_8);
        }
        // The cached String is returned for every call after the first one for this index.
        return seedC[idx];
    }

    /**
     * Called once, as the last step of the static block. It fills PlayerAuth so that later calls
     * of a have an entry to decode.
     */
    private static void initStrings() {
        try {
            // Stores the key in the shared field, then derives decKey from it with the same second
            // XOR constant that a applies.
            encryptionKey = -4100744247596297117L;
            long decKey = encryptionKey ^ 0xe85efa2fcdad7215L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decKey >>> 56);
            // Same big-endian split as in a: byte k covers bits 63-8k down to 56-8k.
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)(decKey << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int strIdx = 0;
            for (int count = 1; strIdx < count; ++strIdx) {
                switch (strIdx) {
                    // Fills PlayerAuth slots 0 through 27, each from one StringDecoder7 call. The
                    // array must already hold at least 28 entries, or the first assignment past
                    // its end throws.
                    case 0: {
                        DriverPoolConfig.PlayerAuth[0] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[1] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[2] = StringDecoder7.C("", (byte)59, (int)67);
                        DriverPoolConfig.PlayerAuth[3] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[4] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[5] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[6] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[7] = StringDecoder7.C("", (byte)59, (int)67);
                        DriverPoolConfig.PlayerAuth[8] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[9] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[10] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[11] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[12] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[13] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[14] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[15] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[16] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[17] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[18] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[19] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[20] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[21] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[22] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[23] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[24] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[25] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[26] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[27] = StringDecoder7.D("", (byte)59, (int)68);
                        break;
                    }
                    case 1: {
                        DriverPoolConfig.PlayerAuth[0] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[1] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[2] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[3] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[4] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[5] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[6] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[7] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[8] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[9] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[10] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[11] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[12] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[13] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[14] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[15] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[16] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[17] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[18] = StringDecoder7.D("", (byte)59, (int)68);
                        DriverPoolConfig.PlayerAuth[19] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[20] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[21] = StringDecoder7.F("", (byte)59, (int)70);
                        DriverPoolConfig.PlayerAuth[22] = StringDecoder7.C("", (byte)59, (int)67);
                        DriverPoolConfig.PlayerAuth[23] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[24] = StringDecoder7.A("", (byte)59, (int)65);
                        DriverPoolConfig.PlayerAuth[25] = StringDecoder7.E("", (byte)59, (int)69);
                        DriverPoolConfig.PlayerAuth[26] = StringDecoder7.B("", (byte)59, (int)66);
                        DriverPoolConfig.PlayerAuth[27] = StringDecoder7.B("", (byte)59, (int)66);
                        break;
                    }
                    case 2: {
                        DriverPoolConfig.PlayerAuth[0] = StringDecoder7.C("", (byte)59, (int)67);
                        break;
                    }
                    case 4: {
                        DriverPoolConfig.PlayerAuth[0] = StringDecoder7.A("", (byte)59, (int)65);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves through rethrow unchanged. Because this runs
            // during class initialization, the JVM reports a non-Error throwable as
            // ExceptionInInitializerError.
            throw DriverPoolConfig.rethrow(throwable);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased to Throwable, so a checked exception
     * can be thrown without a throws clause. The RuntimeException return type lets callers write
     * throw rethrow(t) to end a path, though the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Has the invokedynamic bootstrap shape (Lookup, name, MethodType) and returns a
     * MutableCallSite. asType adapts the found handle to the requested type, which lets an exact
     * invocation with that type succeed.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DriverPoolConfig.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)59, (int)69), DriverPoolConfig.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte)59, (int)66) + name + StringDecoder7.C("", (byte)59, (int)67) + type.toString(), ex);
        }
    }

    /**
     * Like create without a customizer, but passes ConfigVariant.DEFAULT instead of STANDARD. The
     * variant is only forwarded to the superclass constructor here.
     */
    public static DriverPoolConfig createDefault(PluginWrapper<?> platform, Endpoint credentials) {
        return new DriverPoolConfig(platform, credentials, null, ConfigVariant.DEFAULT);
    }

    private DriverPoolConfig(PluginWrapper<?> platform, Endpoint credentials, Consumer<HikariConfig> customizer, ConfigVariant variant) {
        // AuthAction.enabled, the platform, the credentials, the customizer (which may be null)
        // and the variant all go to AbstractSqlDatabase; this class keeps no instance state of its
        // own.
        super(AuthAction.enabled, platform, credentials, customizer, variant);
    }

    @Override
    protected String getDriverClassName() {
        // Decoded on every call. The long argument is seedI ^ seedL, and both are static values
        // fixed during class initialization, so the result does not change between calls.
        return DriverPoolConfig.decodeString0(enabled, seedI ^ seedL);
    }

    @Override
    protected void configure(HikariConfig config, Endpoint credentials) {
        // Fills the pool config in order: driver class, JDBC URL, user, then password. Each value
        // is read fresh from its getter on every configure call.
        config.setDriverClassName(this.getDriverClassName());
        // The string passed to setJdbcUrl is the one built by getDriverClassNameFor from the same
        // credentials object.
        config.setJdbcUrl(this.getDriverClassNameFor(credentials));
        config.setUsername(credentials.getUser());
        config.setPassword(credentials.getPassword());
    }

    @Override
    protected String getDriverClassNameFor(Endpoint credentials) {
        // Builds fragment + name + fragment + port + fragment + host, with the three fragments
        // from decodeString25, 26 and 27. The int arguments for 26 and 27 are ANDs of two static
        // ints, computed again on each call.
        return DriverPoolConfig.decodeString25(seedM, saltSize) + credentials.getName() + DriverPoolConfig.decodeString26(shiftCount & keyLow, shiftS)
                + credentials.getPort() + DriverPoolConfig.decodeString27(seedT & seedW, levelMask)
                + credentials.getHost();
    }

    @Override
    protected void addDefaults(Properties properties, boolean existsChecks) {
        // Superclass defaults go in first. Every addition below uses putIfAbsent, so a key already
        // present, whether from the superclass or the caller, keeps its value.
        super.addDefaults(properties, existsChecks);
        // When existsChecks is false, only the superclass defaults are added.
        if (existsChecks) {
            // Each line decodes one key and one value with a consecutive pair of decode methods, 1
            // and 2 here up to 23 and 24 on the last line. Changing a property means changing its
            // key and value arguments together.
            properties.putIfAbsent(DriverPoolConfig.decodeString1(firstKeyIndex & firstKeyIndexMask, firstKeySeed), DriverPoolConfig.decodeString2(firstValueIndex, firstValueSeed ^ firstValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString3(secondKeyIndex, secondKeySeed), DriverPoolConfig.decodeString4(secondValueIndex, secondValueSeed ^ secondValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString5(thirdKeyIndex, thirdKeySeed), DriverPoolConfig.decodeString6(thirdValueIndex, thirdValueSeed ^ thirdValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString7(fourthKeyIndex & fourthKeyIndexMask, fourthKeySeed), DriverPoolConfig.decodeString8(fourthValueIndex, fourthValueSeed ^ fourthValueSeedMask));
            // From here the key seed is XORed with its own mask; other lines pass the seed alone
            // or mask the index instead. The mixing differs line by line, so each argument pair
            // must stay as written.
            properties.putIfAbsent(DriverPoolConfig.decodeString9(fifthKeyIndex, fifthKeySeed ^ fifthKeySeedMask), DriverPoolConfig.decodeString10(fifthValueIndex, fifthValueSeed ^ fifthValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString11(sixthKeyIndex, sixthKeySeed ^ sixthKeySeedMask), DriverPoolConfig.decodeString12(sixthValueIndex, sixthValueSeed ^ sixthValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString13(seventhKeyIndex, seventhKeySeed), DriverPoolConfig.decodeString14(seventhValueIndex, seventhValueSeed ^ seventhValueSeedMask));
            properties.putIfAbsent(DriverPoolConfig.decodeString15(eighthKeyIndex, eighthKeySeed ^ eighthKeySeedMask), DriverPoolConfig.decodeString16(eighthValueIndex, eighthValueSeed ^ eighthValueSeedMask));
            // The value seed here goes in unmasked, unlike the values on the lines above.
            properties.putIfAbsent(DriverPoolConfig.decodeString17(ninthKeyIndex, ninthKeySeed ^ ninthKeySeedMask), DriverPoolConfig.decodeString18(ninthValueIndex, ninthValueSeed));
            properties.putIfAbsent(DriverPoolConfig.decodeString19(tenthKeyIndex, tenthKeySeed ^ tenthKeySeedMask), DriverPoolConfig.decodeString20(tenthValueIndex & tenthValueIndexMask, tenthValueSeed));
            properties.putIfAbsent(DriverPoolConfig.decodeString21(eleventhKeyIndex, eleventhKeySeed ^ eleventhKeySeedMask), DriverPoolConfig.decodeString22(eleventhValueIndex, eleventhValueSeed ^ eleventhValueSeedMask));
            // The twelfth and final property: its key index is ANDed with its own mask, and its
            // value seed is XORed with its mask.
            properties.putIfAbsent(DriverPoolConfig.decodeString23(twelfthKeyIndex & twelfthKeyIndexMask, twelfthKeySeed), DriverPoolConfig.decodeString24(twelfthValueIndex, twelfthValueSeed ^ twelfthValueSeedMask));
        }
    }

    /**
     * The customizer is forwarded to the superclass, which is the part that receives the
     * HikariConfig. The two-argument overload passes null here.
     */
    public static DriverPoolConfig create(PluginWrapper<?> platform, Endpoint credentials, Consumer<HikariConfig> customizer) {
        return new DriverPoolConfig(platform, credentials, customizer, ConfigVariant.STANDARD);
    }

    /**
     * Shorthand that uses a null customizer and the STANDARD variant.
     */
    public static DriverPoolConfig create(PluginWrapper<?> platform, Endpoint credentials) {
        return DriverPoolConfig.create(platform, credentials, null);
    }

    /**
     * Produces the driver class name and uses Linkage cell 0. Cell 1 is reserved for the shared
     * bootstrap handle, so each decodeStringN with N of 1 or more uses cell N + 1.
     */
    private static String decodeString0(int p0, long p1) {
        // Once a cell holds a Linkage, later calls skip linking and go straight to the call site
        // or to the cached error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through bootstrapHandle with the lookup, a name and decodeType.
                // Linkage.site checks the returned call site against that type, and keep stores it
                // only if no other thread stored a result first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so each later call rethrows the same
                // LinkageError instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, the type
            // decodeType describes. p0 and p1 are passed on unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions such as
            // BadPaddingException, escapes unwrapped through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap signature and caches the
     * handle in cell 1. Every decodeString method links through this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DriverPoolConfig.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by failure.
                // A missing method, for example, is cached and rethrown as NoSuchMethodError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error. The calling decodeString method catches it as a
        // LinkageError and caches it in its own cell too.
        return (MethodHandle) linked.get();
    }

    /**
     * Gives (Lookup, String, MethodType)Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives (int, long)String, the type of every decodeString method and the type each linked call
     * site must have.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Key of the first default property in addDefaults; uses cell 2.
     */
    private static String decodeString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the first default property; uses cell 3.
     */
    private static String decodeString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the second default property; uses cell 4.
     */
    private static String decodeString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the second default property; uses cell 5.
     */
    private static String decodeString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the third default property; uses cell 6.
     */
    private static String decodeString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the third default property; uses cell 7.
     */
    private static String decodeString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the fourth default property; uses cell 8.
     */
    private static String decodeString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the fourth default property; uses cell 9.
     */
    private static String decodeString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the fifth default property; uses cell 10.
     */
    private static String decodeString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the fifth default property; uses cell 11.
     */
    private static String decodeString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the sixth default property; uses cell 12.
     */
    private static String decodeString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the sixth default property; uses cell 13.
     */
    private static String decodeString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the seventh default property; uses cell 14.
     */
    private static String decodeString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the seventh default property; uses cell 15.
     */
    private static String decodeString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the eighth default property; uses cell 16.
     */
    private static String decodeString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the eighth default property; uses cell 17.
     */
    private static String decodeString16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the ninth default property; uses cell 18.
     */
    private static String decodeString17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the ninth default property; uses cell 19.
     */
    private static String decodeString18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the tenth default property; uses cell 20.
     */
    private static String decodeString19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the tenth default property; uses cell 21.
     */
    private static String decodeString20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the eleventh default property; uses cell 22.
     */
    private static String decodeString21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the eleventh default property; uses cell 23.
     */
    private static String decodeString22(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Key of the twelfth default property; uses cell 24.
     */
    private static String decodeString23(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Value of the twelfth default property; uses cell 25.
     */
    private static String decodeString24(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * First URL fragment, placed before the endpoint name; uses cell 26.
     */
    private static String decodeString25(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Second URL fragment, placed between the name and the port; uses cell 27.
     */
    private static String decodeString26(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Third URL fragment, placed between the port and the host; uses cell 28, the last slot of the
     * array.
     */
    private static String decodeString27(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily links and caches the call sites used by the decodeString methods.
     */
    private static final class Linkage {
        /**
         * One slot per linked item: 0 for decodeString0, 1 for the bootstrap handle, and 2 to 28
         * for decodeString1 to decodeString27. The length 29 must grow if a decode method is
         * added.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
        /**
         * Only one of value and error is ever meaningful: every keep call passes either a linked
         * object with null, or null with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to finish linking wins. A thread that
         * lost the race drops its own result and returns the winner's, so all callers share one
         * call site per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access, the same LinkageError instance
                // each time.
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the expected MethodType. A result
         * that is not a CallSite, or whose target type differs from that type, is rejected.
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
                // Errors pass through unchanged. Any other Throwable is wrapped in
                // BootstrapMethodError, a LinkageError, which the decodeString callers catch and
                // cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
         * result goes through an identity handle for the class in arguments[2], which converts or
         * casts the value to that class before returning it.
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
            // A LinkageError already carried as the cause is returned as is, without a new
            // wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // This is the default when the exception is none of the three kinds tested below. The
            // three exception types are unrelated classes, so at most one later test replaces it.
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
            // Keeps the original in the cause chain: the reflective exception's own cause when it
            // has one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked cast as rethrow, letting the decodeString methods throw any Throwable
            // from invokeExact without declaring it.
            throw (T) thrown;
        }
    }

    static {
        // Long.reverse and Integer.reverse reverse the bit order, swapping bit 0 with bit 63 (or
        // 31), bit 1 with bit 62 (or 30), and so on. These seeds are read only later, when a
        // getter or addDefaults runs.
        seedL = Long.reverse(6485183463413514240L);
        seedM = Integer.reverse(Integer.MIN_VALUE);
        saltSize = Long.reverse(-7193424005735585565L);
        shiftCount = Integer.reverse(1073741824);
        // Forms like v >>> n | v << -n rotate v right by n modulo 32, because int shift counts use
        // only their low five bits. ~n + 1 equals -n, so both spellings are the same rotation, and
        // & ~0 changes nothing.
        keyLow = (-1 >>> 80 | -1 << ~80 + 1) & ~0;
        shiftS = Long.reverse(-7193424005735585565L);
        seedT = (6144 >>> 11 | 6144 << -11) & ~0;
        seedW = -1 >>> 100 | -1 << -100;
        levelMask = Long.reverse(-7193424005735585565L);
        firstKeyIndex = Integer.reverse(536870912);
        firstKeyIndexMask = -1 >>> 180 | -1 << -180;
        firstKeySeed = Long.reverse(-7193424005735585565L);
        firstValueIndex = (1073741825 >>> 190 | 1073741825 << -190) & ~0;
        firstValueSeed = Long.reverse(-4167005056142612253L);
        firstValueSeedMask = Long.reverse(6485183463413514240L);
        secondKeyIndex = Integer.reverse(1610612736);
        secondKeySeed = Long.reverse(-7193424005735585565L);
        secondValueIndex = Integer.reverse(-536870912);
        secondValueSeed = Long.reverse(-4167005056142612253L);
        secondValueSeedMask = Long.reverse(6485183463413514240L);
        thirdKeyIndex = 256 >>> 197 | 256 << -197;
        thirdKeySeed = Long.reverse(-7193424005735585565L);
        thirdValueIndex = Integer.reverse(-1879048192);
        thirdValueSeed = Long.reverse(-4167005056142612253L);
        thirdValueSeedMask = Long.reverse(6485183463413514240L);
        fourthKeyIndex = Integer.reverse(1342177280);
        fourthKeyIndexMask = Integer.reverse(-1);
        fourthKeySeed = Long.reverse(-7193424005735585565L);
        fourthValueIndex = (184549376 >>> 120 | 184549376 << ~120 + 1) & ~0;
        fourthValueSeed = Long.reverse(-4167005056142612253L);
        fourthValueSeedMask = Long.reverse(6485183463413514240L);
        fifthKeyIndex = -1073741824 >>> 156 | -1073741824 << -156;
        fifthKeySeed = Long.reverse(-4167005056142612253L);
        fifthKeySeedMask = Long.reverse(6485183463413514240L);
        fifthValueIndex = Integer.reverse(-1342177280);
        fifthValueSeed = Long.reverse(-4167005056142612253L);
        fifthValueSeedMask = Long.reverse(6485183463413514240L);
        sixthKeyIndex = 939524096 >>> 218 | 939524096 << -218;
        sixthKeySeed = Long.reverse(-4167005056142612253L);
        sixthKeySeedMask = Long.reverse(6485183463413514240L);
        sixthValueIndex = Integer.reverse(-268435456);
        sixthValueSeed = Long.reverse(-4167005056142612253L);
        sixthValueSeedMask = Long.reverse(6485183463413514240L);
        seventhKeyIndex = Integer.reverse(134217728);
        seventhKeySeed = Long.reverse(-7193424005735585565L);
        seventhValueIndex = -2147483640 >>> 127 | -2147483640 << -127;
        seventhValueSeed = Long.reverse(-4167005056142612253L);
        seventhValueSeedMask = Long.reverse(6485183463413514240L);
        eighthKeyIndex = (-1879048192 >>> 27 | -1879048192 << -27) & ~0;
        eighthKeySeed = Long.reverse(-4167005056142612253L);
        eighthKeySeedMask = Long.reverse(6485183463413514240L);
        eighthValueIndex = (-1744830464 >>> 91 | -1744830464 << -91) & ~0;
        eighthValueSeed = Long.reverse(-4167005056142612253L);
        eighthValueSeedMask = Long.reverse(6485183463413514240L);
        ninthKeyIndex = Integer.reverse(671088640);
        ninthKeySeed = Long.reverse(-4167005056142612253L);
        ninthKeySeedMask = Long.reverse(6485183463413514240L);
        ninthValueIndex = 176160768 >>> 151 | 176160768 << ~151 + 1;
        ninthValueSeed = Long.reverse(-7193424005735585565L);
        tenthKeyIndex = Integer.reverse(1744830464);
        tenthKeySeed = Long.reverse(-4167005056142612253L);
        tenthKeySeedMask = Long.reverse(6485183463413514240L);
        tenthValueIndex = (23552 >>> 138 | 23552 << -138) & ~0;
        tenthValueIndexMask = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
        tenthValueSeed = Long.reverse(-7193424005735585565L);
        eleventhKeyIndex = Integer.reverse(402653184);
        eleventhKeySeed = Long.reverse(-4167005056142612253L);
        eleventhKeySeedMask = Long.reverse(6485183463413514240L);
        eleventhValueIndex = 204800 >>> 45 | 204800 << ~45 + 1;
        eleventhValueSeed = Long.reverse(-4167005056142612253L);
        eleventhValueSeedMask = Long.reverse(6485183463413514240L);
        twelfthKeyIndex = 416 >>> 196 | 416 << ~196 + 1;
        twelfthKeyIndexMask = -1 >>> 95 | -1 << -95;
        twelfthKeySeed = Long.reverse(-7193424005735585565L);
        twelfthValueIndex = Integer.reverse(-671088640);
        twelfthValueSeed = Long.reverse(-4167005056142612253L);
        twelfthValueSeedMask = Long.reverse(6485183463413514240L);
        // Both array lengths are set before either array is allocated, since the allocations below
        // read them.
        stringCacheSize = (234881024 >>> 23 | 234881024 << ~23 + 1) & ~0;
        encryptedStringCount = Integer.reverse(939524096);
        seedC = new String[stringCacheSize];
        PlayerAuth = new String[encryptedStringCount];
        // Runs last because it writes into PlayerAuth, which would still be null if this call came
        // before the allocation above.
        DriverPoolConfig.initStrings();
    }
}
