/*
 * Supplies the connection settings that AbstractDatabaseSettings asks for: driver name, URL,
 * data-source class and properties, and two property removals, with every literal string fetched
 * at run time by index from an encrypted table. Each lookup goes through one of twelve
 * decryptStringN wrappers. On first use a wrapper links a MutableCallSite through bootstrapHandle
 * and bootstrapCallSite onto the static method a, then invokes it with an index and a key seed. a
 * decrypts the Base64 entry of encryptedStrings with a DES key built from the seed and caches the
 * text in decryptedCache. The static initializer must finish first, because it computes every
 * index and seed, sizes both arrays and fills encryptedStrings; CallSiteLinkage.cells keeps each
 * linkage result, value or error, for all later calls.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PoolConfig
extends AbstractDatabaseSettings {
    /**
     * wrapperIndex is Integer.reverse(0) = 0, so getDriverName reads table slot 0 with wrapperSeed
     * as its key seed.
     */
    private static long wrapperSeed = Long.reverse(4514650280662849434L);
    private static int wrapperIndex = Integer.reverse(0);
    /**
     * The int fields below are table indices or masks ANDed into indices, and the long fields are
     * key seeds, some used in XOR pairs at their call sites; all are assigned in the static
     * initializer, never here.
     */
    private static long sourceSeedHigh;
    private static long sourceSeedU;
    private static int dataSourceIndexT;
    private static int sourceIndexI;
    private static int propMaskW;
    private static int propIndexX;
    private static long propSeedY;
    private static long propIndexAc;
    private static long propSeedAe;
    private static int propMaskAf;
    private static int propMaskAg;
    private static int sourceIndexAi;
    private static long propSeedAk;
    private static int propIndexAa;
    private static long propSeedAl;
    private static int propIndexAd;
    private static long propSeedAh;
    private static int maskN;
    private static int maskO;
    private static long stringSeedP;
    private static int stringIndexQ;
    private static long stringSeedR;
    private static int removeMaskAm;
    private static int propMaskAo;
    private static long removeSeedAq;
    private static int removeKeyIndex;
    private static long removeSeedAt;
    private static long removeSeedAu;
    /**
     * cacheLength and encryptedLength both work out to 12 in the static initializer, one slot per
     * string index 0 to 11.
     */
    private static int cacheLength;
    /**
     * Slot n holds the plain text of encryptedStrings[n], or null until a is first asked for index
     * n.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKeySeed;
    private static int encryptedLength;
    private static long urlSeedK;
    private static long urlSeedM;

    /**
     * Delegates with a null customizer, so the PRIMARY bootstrap kind is used with no HikariConfig
     * callback.
     */
    public static PoolConfig create(DelegatingPlugin<?> delegatingPlugin, EndpointConfig endpointConfig) {
        return PoolConfig.createWithCustomizer(delegatingPlugin, endpointConfig, null);
    }

    public static PoolConfig createWithCustomizer(DelegatingPlugin<?> delegatingPlugin, EndpointConfig endpointConfig, Consumer<HikariConfig> consumer) {
        return new PoolConfig(delegatingPlugin, endpointConfig, consumer, BootstrapKind.PRIMARY);
    }

    /**
     * Bootstrap target invoked by linkSite through bootstrapHandle, receiving the lookup, a name
     * and the (int,long)String type from decryptMethodType.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds the static method of PoolConfig named by the byte array, with a descriptor
            // from StringDecoder7, and adapts it to the requested type so linkSite's type check
            // can pass.
            MethodHandle methodHandle = lookup.findStatic(PoolConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)22, 70), PoolConfig.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup failure becomes a RuntimeException whose message carries the requested
            // name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)22, 69) + string + StringDecoder7.B("", (byte)22, 66) + methodType.toString(), exception);
        }
    }

    /**
     * Joins table strings 1, 2 and 3 with host, port and protocol in that order; the int port is
     * appended in decimal.
     */
    @Override
    protected String buildJdbcUrl(EndpointConfig endpointConfig) {
        return PoolConfig.decryptString0(sourceIndexI, urlSeedK ^ urlSeedM) + endpointConfig.getHost() + PoolConfig.decryptString1(maskN & maskO, stringSeedP) + endpointConfig.getPort() + PoolConfig.decryptString2(stringIndexQ, stringSeedR) + endpointConfig.getProtocol();
    }

    private static void initEncryptedStrings() {
        desKeySeed = 6479378167667811598L;
        // The key seed is XORed with a fixed constant; a derives its own key the same way after an
        // extra XOR with 0x72.
        long l = desKeySeed ^ 0x727cb994c547a43L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            // Lays the long out big-endian: byte 0 is the top 8 bits, and byte n shifts left by 8n
            // and back down by 56, so n = 1 takes bits 55 to 48.
            byArray[0] = (byte)(l >>> 56);
            for (int n = 1; n < 8; ++n) {
                byArray[n] = (byte)(l << n * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            // Mode 2 is Cipher.DECRYPT_MODE; the eight-byte zero IV matches the DES block size.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int n = 1;
            // With n fixed at 1 the loop body runs once, for n2 = 0, filling all twelve slots of
            // encryptedStrings.
            for (int n2 = 0; n2 < n; ++n2) {
                switch (n2) {
                    case 0: {
                        // Each entry comes from StringDecoder7 with seed 100; the index written
                        // here is the index later passed to a.
                        PoolConfig.encryptedStrings[0] = StringDecoder7.B("", (byte)100, 66);
                        PoolConfig.encryptedStrings[1] = StringDecoder7.D("", (byte)100, 68);
                        PoolConfig.encryptedStrings[2] = StringDecoder7.A("", (byte)100, 65);
                        PoolConfig.encryptedStrings[3] = StringDecoder7.B("", (byte)100, 66);
                        PoolConfig.encryptedStrings[4] = StringDecoder7.B("", (byte)100, 66);
                        PoolConfig.encryptedStrings[5] = StringDecoder7.D("", (byte)100, 68);
                        PoolConfig.encryptedStrings[6] = StringDecoder7.D("", (byte)100, 68);
                        PoolConfig.encryptedStrings[7] = StringDecoder7.A("", (byte)100, 65);
                        PoolConfig.encryptedStrings[8] = StringDecoder7.D("", (byte)100, 68);
                        PoolConfig.encryptedStrings[9] = StringDecoder7.A("", (byte)100, 65);
                        PoolConfig.encryptedStrings[10] = StringDecoder7.E("", (byte)100, 69);
                        PoolConfig.encryptedStrings[11] = StringDecoder7.D("", (byte)100, 68);
                        break;
                    }
                    case 1: {
                        PoolConfig.encryptedStrings[0] = StringDecoder7.A("", (byte)100, 65);
                        PoolConfig.encryptedStrings[1] = StringDecoder7.F("", (byte)100, 70);
                        PoolConfig.encryptedStrings[2] = StringDecoder7.B("", (byte)100, 66);
                        PoolConfig.encryptedStrings[3] = StringDecoder7.D("", (byte)100, 68);
                        PoolConfig.encryptedStrings[4] = StringDecoder7.F("", (byte)100, 70);
                        PoolConfig.encryptedStrings[5] = StringDecoder7.F("", (byte)100, 70);
                        PoolConfig.encryptedStrings[6] = StringDecoder7.C("", (byte)100, 67);
                        PoolConfig.encryptedStrings[7] = StringDecoder7.B("", (byte)100, 66);
                        PoolConfig.encryptedStrings[8] = StringDecoder7.E("", (byte)100, 69);
                        PoolConfig.encryptedStrings[9] = StringDecoder7.C("", (byte)100, 67);
                        PoolConfig.encryptedStrings[10] = StringDecoder7.F("", (byte)100, 70);
                        PoolConfig.encryptedStrings[11] = StringDecoder7.B("", (byte)100, 66);
                        break;
                    }
                    case 2: {
                        PoolConfig.encryptedStrings[0] = StringDecoder7.D("", (byte)100, 68);
                        break;
                    }
                    case 3: {
                        break;
                    }
                    case 4: {
                        PoolConfig.encryptedStrings[0] = StringDecoder7.B("", (byte)100, 66);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // The throwable is thrown unchanged; since this runs inside the static initializer, a
            // failure leaves the class uninitialized.
            throw PoolConfig.rethrow(throwable);
        }
    }

    /**
     * Same as create but with the SECONDARY bootstrap kind; a customizer cannot be supplied here.
     */
    public static PoolConfig createWithoutCustomizer(DelegatingPlugin<?> delegatingPlugin, EndpointConfig endpointConfig) {
        return new PoolConfig(delegatingPlugin, endpointConfig, null, BootstrapKind.SECONDARY);
    }

    @Override
    protected void configureProperties(Properties properties, boolean bl) {
        // super runs first, so the two removals also drop any entries the superclass has just put
        // in.
        super.configureProperties(properties, bl);
        // removeMaskAm & propMaskAo is 10 & -1 = 10, and the next line uses index 11.
        properties.remove(PoolConfig.decryptString3(removeMaskAm & propMaskAo, removeSeedAq));
        properties.remove(PoolConfig.decryptString4(removeKeyIndex, removeSeedAt ^ removeSeedAu));
    }

    @Override
    protected String getDriverName() {
        // Index 0 of the table, resolved on each call; after the first call the text comes from
        // decryptedCache.
        return PoolConfig.decryptString5(wrapperIndex, wrapperSeed);
    }

    static {
        // Integer.reverse moves bit 31 to bit 0, so sourceIndexI = 1, the first URL part.
        sourceIndexI = Integer.reverse(Integer.MIN_VALUE);
        urlSeedK = Long.reverse(8117529982559246234L);
        urlSeedM = Long.reverse(5620492334958379008L);
        // Reversing 1 << 30 gives 2, and maskO = reverse(-1) = -1, so maskN & maskO = 2.
        maskN = Integer.reverse(1073741824);
        maskO = Integer.reverse(-1);
        stringSeedP = Long.reverse(4514650280662849434L);
        // 0xC0000000 reversed sets bits 0 and 1, giving index 3.
        stringIndexQ = Integer.reverse(-1073741824);
        stringSeedR = Long.reverse(4514650280662849434L);
        // A shift by -162 masks to 30 and pushes bit 4 out of the int, while 16 >>> 2 = 4, so
        // dataSourceIndexT = 4.
        dataSourceIndexT = 16 << -162 | 16 >>> 162;
        sourceSeedU = Long.reverse(8117529982559246234L);
        sourceSeedHigh = Long.reverse(5620492334958379008L);
        // 81920 has bits 14 and 16 set; the left shift by 18 overflows to 0 and >>> 14 leaves 5,
        // and propIndexX is -1, so the index passed is 5.
        propMaskW = (81920 << ~238 + 1 | 81920 >>> 238) & ~0;
        propIndexX = (-1 << -124 | -1 >>> 124) & ~0;
        propSeedY = Long.reverse(4514650280662849434L);
        // Reversing 0x60000000 (bits 29 and 30) gives bits 2 and 1, that is 6.
        propIndexAa = Integer.reverse(1610612736);
        propIndexAc = Long.reverse(4514650280662849434L);
        // The left shift by 28 drops all bits of 112, and 112 >>> 4 = 7.
        propIndexAd = 112 << -36 | 112 >>> 36;
        propSeedAe = Long.reverse(4514650280662849434L);
        // Bit 28 reversed is bit 3, so 8; propMaskAg is -1, so the AND still gives 8.
        propMaskAf = Integer.reverse(268435456);
        propMaskAg = -1 << ~94 + 1 | -1 >>> 94;
        propSeedAh = Long.reverse(4514650280662849434L);
        // 0x90000000 has bits 31 and 28, reversed to bits 0 and 3, that is 9.
        sourceIndexAi = Integer.reverse(-1879048192);
        propSeedAk = Long.reverse(8117529982559246234L);
        propSeedAl = Long.reverse(5620492334958379008L);
        // 5120 (bits 10 and 12) >>> 9 gives 10 while the left part overflows to 0.
        removeMaskAm = 5120 << ~169 + 1 | 5120 >>> 169;
        propMaskAo = (-1 << ~94 + 1 | -1 >>> 94) & ~0;
        removeSeedAq = Long.reverse(4514650280662849434L);
        // 0xD0000000 (bits 31, 30, 28) reversed gives bits 0, 1, 3, that is 11.
        removeKeyIndex = Integer.reverse(-805306368);
        removeSeedAt = Long.reverse(8117529982559246234L);
        removeSeedAu = Long.reverse(5620492334958379008L);
        // -187 masks to a left shift of 5, which pushes 0x60000000 out to 0, and >>> 27 gives 12.
        cacheLength = 1610612736 << ~187 + 1 | 1610612736 >>> 187;
        // 0x30000000 reversed sets bits 2 and 3, so encryptedLength = 12, matching the indices 0
        // to 11 written next.
        encryptedLength = Integer.reverse(805306368);
        // Both arrays must exist before initEncryptedStrings, which writes encryptedStrings
        // directly and would otherwise fail on a null array.
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];
        PoolConfig.initEncryptedStrings();
    }

    /**
     * The unchecked cast to T is erased, so the original throwable, checked or not, leaves
     * unchanged; the RuntimeException return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptString0(int n, long l) {
        // Cell 0 belongs to this wrapper; decryptString1 to decryptString11 use cells 2 to 12, and
        // cell 1 holds the shared bootstrap handle.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // Runs the bootstrap with the lookup, a name and the (int,long)String type, and
                // stores the resulting CallSite; if another thread stored first, its entry is
                // returned instead.
                callSiteLinkage = CallSiteLinkage.store(0, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                // A link failure is stored too, so later calls rethrow the same error from get
                // instead of linking again.
                callSiteLinkage = CallSiteLinkage.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String shape; the int and long arguments and
            // the String cast match the type that linkSite checked.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, including the checked exceptions of a, propagates
            // unchanged.
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by all twelve wrappers, so the bootstrap method is looked up only once.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(PoolConfig.class, new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.bootstrapMethodType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into matching LinkageErrors so that one cached
                // error type can be rethrown by get.
                callSiteLinkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(1, null, linkageError);
            }
        }
        // Throws the cached LinkageError if resolution failed, otherwise returns the handle.
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape that bootstrapCallSite declares and that
     * findStatic must match.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The shape of a and of every linked call site: int index and long seed in, String out.
     */
    private static MethodType decryptMethodType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptString1(int n, long l) {
        // Cell 2, used with index 2 for the text between host and port in buildJdbcUrl.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(2, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString2(int n, long l) {
        // Cell 3, used with index 3 for the text between port and protocol in buildJdbcUrl.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(3, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString3(int n, long l) {
        // Cell 4, used by configureProperties with index 10.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(4, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString4(int n, long l) {
        // Cell 5, used by configureProperties with index 11.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(5, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString5(int n, long l) {
        // Cell 6, used by getDriverName with index 0.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(6, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private PoolConfig(DelegatingPlugin<?> delegatingPlugin, EndpointConfig endpointConfig, Consumer<HikariConfig> consumer, BootstrapKind bootstrapKind) {
        // The auth mode is always AuthMode3.STANDARD here; only the endpoint, customizer and
        // bootstrap kind vary between factories.
        super(AuthMode3.STANDARD, delegatingPlugin, endpointConfig, consumer, bootstrapKind);
    }

    @Override
    protected void configureDataSource(HikariConfig hikariConfig, EndpointConfig endpointConfig) {
        // Index 4 gives the data-source class name; sourceSeedU ^ sourceSeedHigh forms its key
        // seed.
        hikariConfig.setDataSourceClassName(PoolConfig.decryptString6(dataSourceIndexT, sourceSeedU ^ sourceSeedHigh));
        // The five properties use indices 5 to 9 in order: host, port as a decimal string,
        // protocol, user and path.
        hikariConfig.addDataSourceProperty(PoolConfig.decryptString7(propMaskW & propIndexX, propSeedY), endpointConfig.getHost());
        hikariConfig.addDataSourceProperty(PoolConfig.decryptString8(propIndexAa, propIndexAc), Integer.toString(endpointConfig.getPort()));
        hikariConfig.addDataSourceProperty(PoolConfig.decryptString9(propIndexAd, propSeedAe), endpointConfig.getProtocol());
        hikariConfig.addDataSourceProperty(PoolConfig.decryptString10(propMaskAf & propMaskAg, propSeedAh), endpointConfig.getUser());
        hikariConfig.addDataSourceProperty(PoolConfig.decryptString11(sourceIndexAi, propSeedAk ^ propSeedAl), endpointConfig.getPath());
    }

    // Looked up by name from the call-site bootstrap, so the name must stay "a".
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is the argument XOR 0x72 XOR the same constant initEncryptedStrings uses.
        long l2 = l ^ 0x72L ^ 0x727cb994c547a43L;
        // Decrypts only while the slot is null; a later call with the same index returns the
        // cached text without looking at its seed.
        if (PoolConfig.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes a RuntimeException with
                // a message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte)111, 68));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(byArray));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8; if doFinal
            // throws, nothing is cached and the next call tries again.
            PoolConfig.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(PoolConfig.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return PoolConfig.decryptedCache[n];
    }

    private static String decryptString6(int n, long l) {
        // Cell 7, used by configureDataSource with index 4 for the data-source class name.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(7, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString7(int n, long l) {
        // Cell 8, used with index 5 for the host property.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(8, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString8(int n, long l) {
        // Cell 9, used with index 6 for the port property.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(9, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString9(int n, long l) {
        // Cell 10, used with index 7 for the protocol property.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(10, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString10(int n, long l) {
        // Cell 11, used with index 8 for the user property.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(11, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    private static String decryptString11(int n, long l) {
        // Cell 12, the last of the 13 cells, used with index 9 for the path property.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.store(12, CallSiteLinkage.linkSite(PoolConfig.bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), PoolConfig.decryptMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.store(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.sneakyThrow(throwable);
        }
    }

    /**
     * Holds one resolved value, either a CallSite or the bootstrap MethodHandle, or the
     * LinkageError raised while resolving it; exactly one of the two is meant to be non-null.
     */
    private static final class CallSiteLinkage {
        private static final AtomicReferenceArray<CallSiteLinkage> cells;
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        private static CallSiteLinkage store(int n, Object object, LinkageError linkageError) {
            // compareAndSet from null lets only the first writer win; reading the cell back gives
            // racing threads the same winning entry.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        private Object get() {
            // A stored error is rethrown on every call, so a failed link fails the same way each
            // time.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object linkSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    CallSite callSite = (CallSite)object;
                    // objectArray[2] is the MethodType argument, the third of lookup, name and
                    // type; a call site of any other shape is rejected.
                    if (!callSite.getTarget().type().equals(objectArray[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return object;
                }
                // Thrown inside the try, so this and the WrongMethodTypeException above are
                // wrapped in BootstrapMethodError by the catch below.
                throw new ClassCastException();
            }
            catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unwrapped.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object linkConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as is; otherwise the exception
            // type picks the error, defaulting to IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the original exception's cause when it has one, else the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            // 13 cells: cell 0 and cells 2 to 12 for the twelve wrappers, cell 1 for the bootstrap
            // handle.
            cells = new AtomicReferenceArray<>(13);
        }
    }
}
