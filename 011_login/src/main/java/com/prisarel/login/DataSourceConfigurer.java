/*
 * Supplies the HikariCP settings for one server endpoint by overriding hooks of
 * AbstractHikariConfigurer: the driver class name, which properties to strip, the data source
 * class name with five endpoint properties (name, index, host, user, password), and a JDBC URL
 * built from name, index and host. Every literal text the hooks need is fetched through a
 * stringSiteN method with an (int, long) pair from the static fields. Each stringSiteN links a
 * call site once, stores it in CallSiteLinker.cells and calls its target, and method a decrypts
 * and caches table entries. The static block must allocate both string tables and fill
 * encryptedStrings before any hook runs.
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
 * The constructor is private, so instances come only from the static factories; the static fields
 * below are consumed in pairs as the int and long arguments of the stringSite methods.
 */
public class DataSourceConfigurer extends AbstractHikariConfigurer {
    private static long passwordKey;
    private static long propKeyA;
    private static int seedN;
    private static long seedT;
    private static int propIndexA;
    private static int cacheSize;
    private static int codeA;
    private static int replaceSeedB;
    private static long arrayLenC;
    private static long indexE;
    private static long propSeedB;
    private static int seedP;
    private static int userIndex;
    private static long propMaskB;
    private static long arrayLenB;
    private static long keySeed;
    /**
     * Shifting 0 in either direction gives 0 and & ~0 keeps every bit, so seedK is 0 and
     * getDriverClassName passes 0 as its int argument.
     */
    private static int seedK = (0 >>> 168 | 0 << ~168 + 1) & ~0;
    private static int hostIndex;
    private static int propIndexB;
    private static int propMaskA;
    private static long hostKey;
    private static long jsonCodeA;
    private static long seedC;
    private static long userKey;
    private static int indexC;
    private static String[] packetConfig;
    private static long indexD = Long.reverse(-4434066365317702030L);
    private static int encryptedCount;
    private static long pendingPackets;
    private static int argIndexB;
    private static int passwordIndex;
    private static long maskC;
    private static String[] encryptedStrings;
    private static long codeB;
    private static long maskF;
    private static long errorArgCount;
    /**
     * Integer.reverse moves bit 31 of MIN_VALUE to bit 0, so maskB is 1; buildJdbcUrl passes it as
     * the int for its first fragment.
     */
    private static int maskB = Integer.reverse(Integer.MIN_VALUE);

    /**
     * XORed into the key in both a and initStrings, so changing it changes every derived cipher
     * key.
     */
    private static final long mask2 = 0x4c9f61d695b98fd7L;

    static {
        // The int expressions of the form x >>> n | x << -n are bit rotations, and Java uses only
        // the low five bits of an int shift count. For userIndex below, 227 & 31 = 3 and -227 & 31
        // = 29, so 64 >>> 3 = 8, 64 << 29 overflows to 0, and userIndex is 8.
        seedT = Long.reverse(-3569375236862566798L);
        indexE = Long.reverse(864691128455135232L);
        replaceSeedB = 33554432 >>> 56 | 33554432 << -56;
        maskF = Long.reverse(-3569375236862566798L);
        jsonCodeA = Long.reverse(864691128455135232L);
        seedP = (96 >>> 37 | 96 << -37) & ~0;
        pendingPackets = Long.reverse(-3569375236862566798L);
        arrayLenB = Long.reverse(864691128455135232L);
        argIndexB = Integer.reverse(536870912);
        indexC = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
        maskC = Long.reverse(-4434066365317702030L);
        codeA = Integer.reverse(-1610612736);
        seedC = Long.reverse(-3569375236862566798L);
        codeB = Long.reverse(864691128455135232L);
        seedN = Integer.reverse(1610612736);
        arrayLenC = Long.reverse(-3569375236862566798L);
        errorArgCount = Long.reverse(864691128455135232L);
        hostIndex = Integer.reverse(-536870912);
        hostKey = Long.reverse(-4434066365317702030L);
        userIndex = 64 >>> 227 | 64 << -227;
        userKey = Long.reverse(-4434066365317702030L);
        passwordIndex = (603979776 >>> 90 | 603979776 << -90) & ~0;
        passwordKey = Long.reverse(-4434066365317702030L);
        propIndexA = Integer.reverse(1342177280);
        // Rotating -1 leaves every bit set, so propMaskA is -1 and propIndexA & propMaskA in
        // sanitizeProperties equals propIndexA; indexC below works the same way for argIndexB.
        propMaskA = (-1 >>> 29 | -1 << -29) & ~0;
        propKeyA = Long.reverse(-4434066365317702030L);
        propIndexB = Integer.reverse(-805306368);
        propSeedB = Long.reverse(-3569375236862566798L);
        propMaskB = Long.reverse(864691128455135232L);
        // 158 & 31 = 30 and -158 & 31 = 2, so 3 >>> 30 is 0 and 3 << 2 is 12, giving cacheSize 12.
        cacheSize = (3 >>> 158 | 3 << -158) & ~0;
        // Integer.reverse moves bits 28 and 29 of 805306368 to bits 3 and 2, giving 12, the same
        // as cacheSize, so both tables have slots 0 to 11, which initStrings fills.
        encryptedCount = Integer.reverse(805306368);
        // Both arrays must exist before initStrings writes encryptedStrings and before any call
        // reaches a, which reads and writes packetConfig.
        packetConfig = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last in the static block; any Throwable from it is rethrown unchecked, so the class
        // then fails to initialize.
        initStrings();
    }

    /**
     * Every instance is registered with DatabaseType.DATA_SOURCE; only the consumer and the
     * defaults differ between factories.
     */
    private DataSourceConfigurer(PluginWrapper<?> plugin, ServerEndpoint entry, Consumer<HikariConfig> consumer, ConfigurerDefaults defaults) {
        super(DatabaseType.DATA_SOURCE,
                plugin,
                entry,
                consumer,
                defaults);
    }

    public static DataSourceConfigurer createPlain(PluginWrapper<?> plugin, ServerEndpoint entry) {
        // No consumer is attached, and the defaults are the withoutConsumer variant.
        return new DataSourceConfigurer(plugin, entry, null, ConfigurerDefaults.withoutConsumer);
    }

    public static DataSourceConfigurer create(PluginWrapper<?> plugin, ServerEndpoint entry) {
        // Unlike createPlain, this passes a null consumer but still selects
        // ConfigurerDefaults.withConsumer.
        return create(plugin, entry, null);
    }

    public static DataSourceConfigurer create(PluginWrapper<?> plugin, ServerEndpoint entry, Consumer<HikariConfig> consumer) {
        return new DataSourceConfigurer(plugin, entry, consumer, ConfigurerDefaults.withConsumer);
    }

    @Override
    protected String getDriverClassName() {
        return stringSite0(seedK, indexD);
    }

    @Override
    protected void sanitizeProperties(Properties properties, boolean z) {
        // The superclass cleans up first, then two more keys are removed; removing a key that is
        // absent leaves the Properties unchanged.
        super.sanitizeProperties(properties, z);
        properties.remove(stringSite1(propIndexA & propMaskA, propKeyA));
        properties.remove(stringSite2(propIndexB, propSeedB ^ propMaskB));
    }

    @Override
    protected void configure(HikariConfig hikariConfig, ServerEndpoint serverEntry) {
        // The data source class name is set first, then five properties are added from the
        // endpoint; the index is turned into decimal text with Integer.toString.
        hikariConfig.setDataSourceClassName(stringSite3(argIndexB & indexC, maskC));
        hikariConfig.addDataSourceProperty(stringSite4(codeA, seedC ^ codeB), serverEntry.getName());
        hikariConfig.addDataSourceProperty(stringSite5(seedN, arrayLenC ^ errorArgCount), Integer.toString(serverEntry.getIndex()));
        hikariConfig.addDataSourceProperty(stringSite6(hostIndex, hostKey), serverEntry.getHost());
        hikariConfig.addDataSourceProperty(stringSite7(userIndex, userKey), serverEntry.getUser());
        hikariConfig.addDataSourceProperty(stringSite8(passwordIndex, passwordKey), serverEntry.getPassword());
    }

    @Override
    protected String buildJdbcUrl(ServerEndpoint serverEntry) {
        // The result is fragment, name, fragment, index, fragment, host in that order; with
        // fragments f0, f1, f2 and an endpoint named db with index 3 on host h, it is f0 + "db" +
        // f1 + "3" + f2 + "h". Each long seed is the XOR of two fields.
        return stringSite9(maskB, seedT ^ indexE) + serverEntry.getName() + stringSite10(replaceSeedB, maskF ^ jsonCodeA) + serverEntry.getIndex() + stringSite11(seedP, pendingPackets ^ arrayLenB) + serverEntry.getHost();
    }

    // Decrypts and caches one entry of encryptedStrings; createCallSite resolves this method by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call but used only on a cache miss; since the cache is keyed
        // by index alone, the seed matters only on the first call for a slot.
        long key = seed ^ 0x30L ^ mask2;
        // packetConfig holds decrypted text and encryptedStrings the Base64 input for the same
        // slot.
        if (packetConfig[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message comes from StringDecoder7 and the caught exception is not chained as
                // the cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 113, 65));
            }
            // Splits the key big-endian: shifting left by 8*i and then unsigned-right by 56
            // isolates byte i, so 0x0102030405060708L gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; storing the
            // result makes later calls for this index skip the cipher.
            packetConfig[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return packetConfig[index];
    }

    // Fills the table of encrypted strings; only the first round of the loop runs.
    private static void initStrings() {
        // Every checked crypto exception inside leaves through sneakyThrow, so the method declares
        // none.
        try {
            keySeed = 5654512411274702451L;
            // Unlike a, no 0x30 is XORed in here.
            long key = keySeed ^ mask2;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each of the twelve slots gets its text from StringDecoder7; a later
                        // Base64-decodes these values.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 38, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 38, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 38, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 38, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 38, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable; the throw keyword lets the compiler see
            // that the block ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a MutableCallSite whose target is the static method of this class named in the
     * lookup below, adapted with asType to the requested type; asType fails if the types cannot be
     * converted. Any exception becomes a RuntimeException whose message carries the name and type
     * and whose cause is the original.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DataSourceConfigurer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 64, 68),
                            DataSourceConfigurer.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66) + str
                    + StringDecoder7.F("", (byte) 64, 70) + methodType.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites and the cast is erased, so a checked
     * Throwable escapes unchanged without being declared; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The first call links the site and stores it in cell 0; later calls reuse it. A LinkageError,
     * BootstrapMethodError included since it extends LinkageError, is stored too, so every later
     * call rethrows that error instead of retrying; other Errors leave the cell empty for the next
     * call.
     */
    private static String stringSite0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // bootstrapHandle resolves first, from cell 1; then site invokes it with this
                // lookup, a name and the (int, long)String type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the type check in
            // CallSiteLinker.site guarantees for the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all twelve stringSite methods, which use
        // cell 0 and cells 2 to 12.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs a static method whose type matches bootstrapType exactly.
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DataSourceConfigurer.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is first converted to a LinkageError so it can be cached
                // like any other linkage failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get rethrows a cached error instead of returning.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType)Object is the signature createCallSite has.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        // Matches the parameters of a and of every stringSite method, so invokeExact calls line
        // up.
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long seed) {
        // Links the same way as stringSite0; each stringSiteN with N of 1 or more uses cell N+1.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite9(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite10(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite11(int index, long seed) {
        // Cell 12 is the last of the 13 slots, so one more site would need a larger cells array.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Holds lazily linked call sites and handles, or the linkage error that occurred.
    private static final class CallSiteLinker {
        /**
         * A null slot means not yet linked; once set, a slot is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        /**
         * Callers here pass either a value with a null error, or a null value with an error.
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store; a thread that loses the race
            // discards its own result and returns the stored holder, so all threads share one site
            // or one error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // The same error object is thrown on every call, so repeated failures look identical.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are (lookup, name, type), so args[2] is the type the caller expects.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callsite = bootstrap.invokeWithArguments(args);
                if (!(callsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejecting a mismatched target here keeps the callers' invokeExact from failing
                // later with a less direct error.
                if (!((CallSite) callsite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callsite;
            } catch (Error error) {
                throw error;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being Lookup;
                // otherwise it is rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // args[2], which converts it to that type; a mismatch becomes BootstrapMethodError
                // below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable unexpected) {
                throw new BootstrapMethodError(unexpected);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError that is already the cause is returned as is, without wrapping.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // missing method and missing field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The underlying cause is chained when there is one, else the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Like sneakyThrow, the erased cast lets any Throwable leave unchecked.
            throw (T) thrown;
        }
    }
}
