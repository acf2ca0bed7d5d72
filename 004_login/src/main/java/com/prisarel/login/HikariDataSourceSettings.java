/*
 * Supplies the driver class name, a JDBC URL and Hikari data-source properties for one server
 * entry, taking their fixed text from strings that are DES-decrypted at run time. The static
 * initializer sets key and index fields and loads Base64 ciphertexts into encryptedStrings8. Each
 * overridden hook calls a decryptSite method. On first use that method links a call site through a
 * bootstrap handle, then invokes its target with an int index and a long key. a() has that (int,
 * long) to String shape: it decrypts one slot and caches the plaintext in decryptedStrings2, while
 * CallSiteLink keeps every linked site, or its linkage failure, in one shared slot array.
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
 * Extends AbstractDatabaseConnector by overriding its driver, URL, configuration and property
 * hooks; instances come only from the static factories, since the constructor is private.
 */
public class HikariDataSourceSettings extends AbstractDatabaseConnector {
    private static int timeoutBase;
    private static long hostOffsetAf;
    private static int portOffsetAx;
    private static int portOffsetBb;
    private static long userKeyAs;
    private static long userKeyAr;
    private static int stringCount;
    private static long passwordKeyY;
    private static long cipherSeedL;
    private static long passwordKeyAl;
    /**
     * Initialised at declaration, so it is already set when the static block below runs;
     * getDriverClassName passes it as the index for its lookup.
     */
    private static int indexOffset = 0 >>> 150 | 0 << -150;
    private static long tableKeyAy;
    /**
     * Base64 ciphertexts indexed by string slot, sized by decryptedCacheSize and filled in
     * initEncryptedStrings; a() reads an entry only while the matching cache slot is still empty.
     */
    private static String[] encryptedStrings8;
    private static long urlKeyU;
    private static long urlKeyZ;
    private static int propertyIndexP;
    private static int propertyIndexAm;
    private static int decryptedCacheSize;
    private static long propertyKeyBj;
    /**
     * Also initialised at declaration rather than in the static block; getDriverClassName XORs it
     * with cipherSeedL to form the key for call site 0.
     */
    private static long fieldKeyI = Long.reverse(8277466956246363431L);
    private static int maskT;
    private static int keyIndexAz;
    private static int offsetAu;
    private static long passwordKeyAp;
    private static int maskAb;
    private static long keyBe;
    private static int maskW;
    private static int maskN;
    private static int keyBh;
    private static long keyAi;
    private static long keyAo;
    private static long keyAv;
    private static long keyQ;
    private static long desKeyF;
    private static int maskAq;
    private static int maskR;
    /**
     * Plaintext cache parallel to encryptedStrings8, where a null entry means the slot has not
     * been decrypted yet; it is sized by stringCount, so an index must fit both arrays.
     */
    private static String[] decryptedStrings2;
    private static int maskAg;

    
    static {
        // Every key and mask field is set here from constant expressions before any hook can run;
        // the decryptSite callers combine these with AND or XOR, so the values must stay as set
        // for the results to match their slots.
        cipherSeedL = Long.reverse(6917529027641081856L);
        maskN = Integer.reverse(-2147483648);
        propertyIndexP = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
        keyQ = Long.reverse(1359937928605281575L);
        maskR = (131072 >>> 48 | 131072 << -48) & ~0;
        maskT = Integer.reverse(-1);
        urlKeyU = Long.reverse(1359937928605281575L);
        maskW = Integer.reverse(-1073741824);
        passwordKeyY = Long.reverse(8277466956246363431L);
        urlKeyZ = Long.reverse(6917529027641081856L);
        maskAb = Integer.reverse(536870912);
        timeoutBase = -1 >>> 130 | -1 << -130;
        hostOffsetAf = Long.reverse(1359937928605281575L);
        maskAg = (2560 >>> 233 | 2560 << -233) & ~0;
        keyAi = Long.reverse(8277466956246363431L);
        passwordKeyAl = Long.reverse(6917529027641081856L);
        propertyIndexAm = (48 >>> 99 | 48 << -99) & ~0;
        keyAo = Long.reverse(8277466956246363431L);
        passwordKeyAp = Long.reverse(6917529027641081856L);
        maskAq = 7168 >>> 170 | 7168 << -170;
        userKeyAr = Long.reverse(8277466956246363431L);
        userKeyAs = Long.reverse(6917529027641081856L);
        offsetAu = 268435456 >>> 121 | 268435456 << ~121 + 1;
        keyAv = Long.reverse(1359937928605281575L);
        portOffsetAx = -2147483644 >>> 255 | -2147483644 << -255;
        tableKeyAy = Long.reverse(1359937928605281575L);
        keyIndexAz = Integer.reverse(1342177280);
        portOffsetBb = Integer.reverse(-1);
        keyBe = Long.reverse(1359937928605281575L);
        keyBh = Integer.reverse(-805306368);
        propertyKeyBj = Long.reverse(1359937928605281575L);
        stringCount = (12 >>> 192 | 12 << -192) & ~0;
        decryptedCacheSize = Integer.reverse(805306368);
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings8 and a() later reads both.
        decryptedStrings2 = new String[stringCount];
        encryptedStrings8 = new String[decryptedCacheSize];
        initEncryptedStrings();
    }

    
    private static void initEncryptedStrings() {
        // The cipher and key factory are created and initialised before any slot is filled, so a
        // failure here aborts class initialisation through sneakyThrow.
        try {
            desKeyF = -1966778925226984626L;
            // Derives the working key by XOR with the same mask that a() applies to its own key
            // argument.
            long key = desKeyF ^ 0x5c8d00d660c3f8ffL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes for DESKeySpec: byte 0 is the top byte
            // taken by >>>56, and byte i is first shifted left 8*i bits. For 0x0102030405060708, i
            // = 3 shifts to 0x0405060708000000 and >>>56 then yields 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs caseIndex from 0 while it is below count; case 0 fills slots 0 through
            // 11 from StringDecoder7.
            int count = 1;
            for (int caseIndex = 0; caseIndex < count; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        encryptedStrings8[0] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings8[1] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings8[2] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings8[3] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings8[4] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings8[5] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings8[6] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings8[7] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings8[8] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings8[9] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings8[10] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings8[11] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 1:
                        encryptedStrings8[0] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings8[1] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings8[2] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings8[3] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings8[4] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings8[5] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings8[6] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings8[7] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings8[8] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings8[9] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings8[10] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings8[11] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    case 2:
                        encryptedStrings8[0] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 4:
                        encryptedStrings8[0] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (final Throwable t) {
            // Rethrows t itself instead of a wrapper, so the original exception type, checked or
            // not, leaves this method.
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Passes ModeConstants.expiry and the chosen ConfigHolder up to AbstractDatabaseConnector; the
     * consumer may be null, as both create(bungeePluginWrapper, serverEntry) and
     * createWithoutCustomizer pass it.
     */
    private HikariDataSourceSettings(final BungeePluginWrapper<?> bungeePluginWrapper, final ServerEntry serverEntry, final Consumer<HikariConfig> consumer, final ConfigHolder configHolder) {
        super(ModeConstants.expiry, bungeePluginWrapper, serverEntry, consumer, configHolder);
    }
    
    @Override
    protected String getDriverClassName() {
        // Uses call site 0, with indexOffset as the slot and the XOR of fieldKeyI and cipherSeedL
        // as the key.
        return decryptSite0(indexOffset, fieldKeyI ^ cipherSeedL);
    }
    
    // Decrypts a string on demand; found by its name "a" from the call-site bootstrap.
    private static String a(final int index, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's long with 6 and then with the mask used in initEncryptedStrings; a
        // different long gives a different DES key, so each caller must pass the key that fits its
        // slot.
        final long decryptKey = (n ^ 6L) ^ 0x5c8d00d660c3f8ffL;
        // Decrypts only on the first request for a slot; there is no lock, so two threads may both
        // decrypt and write the same index.
        if (decryptedStrings2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                // Any failure to create the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte)91, 68));
            }
            // Uses the same big-endian split of the long into eight key bytes as
            // initEncryptedStrings.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(decryptKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and caches the
            // result; a wrong key or bad padding surfaces as one of the checked exceptions
            // declared above.
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings2[index];
    }
    
    /**
     * Delegates with a null consumer, which the three-argument overload pairs with
     * ConfigHolder.PRIMARY.
     */
    public static HikariDataSourceSettings create(final BungeePluginWrapper<?> bungeePluginWrapper, final ServerEntry serverEntry) {
        return create(bungeePluginWrapper, serverEntry, null);
    }
    
    @Override
    protected String buildJdbcUrl(final ServerEntry serverEntry) {
        // Joins four decrypted pieces with the entry's name, port and host in that order; the int
        // port is appended in decimal, so a port of 1234 adds the text 1234.
        return decryptSite1(maskN & propertyIndexP, keyQ) + serverEntry.getName() + decryptSite2(maskR & maskT, urlKeyU) + serverEntry.getPort() + decryptSite3(maskW, passwordKeyY ^ urlKeyZ) + serverEntry.getHost();
    }
    
    @Override
    protected void configure(final HikariConfig hikariConfig, final ServerEntry serverEntry) {
        // Sets the data-source class name first, then five properties whose keys come from call
        // sites 5 to 9.
        hikariConfig.setDataSourceClassName(decryptSite4(maskAb & timeoutBase, hostOffsetAf));
        hikariConfig.addDataSourceProperty(decryptSite5(maskAg, keyAi ^ passwordKeyAl), serverEntry.getName());
        // Data-source property values are passed here as strings, so the port is converted with
        // Integer.toString.
        hikariConfig.addDataSourceProperty(decryptSite6(propertyIndexAm, keyAo ^ passwordKeyAp), Integer.toString(serverEntry.getPort()));
        hikariConfig.addDataSourceProperty(decryptSite7(maskAq, userKeyAr ^ userKeyAs), serverEntry.getHost());
        // Token and secret are taken from the entry and passed on as property values without
        // change.
        hikariConfig.addDataSourceProperty(decryptSite8(offsetAu, keyAv), serverEntry.getToken());
        hikariConfig.addDataSourceProperty(decryptSite9(portOffsetAx, tableKeyAy), serverEntry.getSecret());
    }
    
    public static HikariDataSourceSettings create(final BungeePluginWrapper<?> bungeePluginWrapper, final ServerEntry serverEntry, final Consumer<HikariConfig> consumer) {
        // This overload and createWithoutCustomizer are the only callers of the private
        // constructor; the consumer is forwarded as given, null included.
        return new HikariDataSourceSettings(bungeePluginWrapper, serverEntry, consumer, ConfigHolder.PRIMARY);
    }
    
    @Override
    protected void applyOptionalProperties(final Properties properties, final boolean b) {
        // The superclass fills the properties first so that the two removals below act on whatever
        // it set; calling super afterwards could add those keys back.
        super.applyOptionalProperties(properties, b);
        properties.remove(decryptSite10(keyIndexAz & portOffsetBb, keyBe));
        properties.remove(decryptSite11(keyBh, propertyKeyBj));
    }
    
    private static Object bootstrapStaticCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Looks up a static method of this class whose name is built from a one-byte array and
            // whose type is parsed from a decrypted descriptor. The handle is adapted with asType
            // to the type requested at the site and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(HikariDataSourceSettings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)106, 70), HikariDataSourceSettings.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            // A failure is reported with the site name and requested type in the message and the
            // original exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)106, 68) + s + StringDecoder7.C("", (byte)106, 67) + methodType.toString(), cause);
        }
    }
    
    public static HikariDataSourceSettings createWithoutCustomizer(final BungeePluginWrapper<?> bungeePluginWrapper, final ServerEntry serverEntry) {
        // Same as create(bungeePluginWrapper, serverEntry), except that the settings use
        // ConfigHolder.SECONDARY.
        return new HikariDataSourceSettings(bungeePluginWrapper, serverEntry, null, ConfigHolder.SECONDARY);
    }
    
    
    /**
     * Throws t under an unchecked generic cast, so checked exceptions need no declaration; it
     * never returns, and the RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Each decryptSite method owns one slot in CallSiteLink.cells: this one slot 0 and
     * decryptSite1 through decryptSite11 slots 2 through 12, with slot 1 held by bootstrapHandle.
     * A new site would need its own unused slot and a larger array.
     */
    private static String decryptSite0(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                // Links on the first call by running the bootstrap with this class's lookup and
                // the (int, long) to String type; keep stores the result, so racing threads all
                // end up with the same link.
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of retrying the link.
                callSiteLink = CallSiteLink.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape; the target type was checked
            // against stringSiteType when linked, so these primitive arguments match it.
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            // Rethrows whatever the target threw, including the checked exceptions of a(), without
            // wrapping it.
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Resolves the bootstrap method handle once, caches it in slot 1 and hands it to every
     * decryptSite method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                // The looked-up type is bootstrapType, which matches the signature of
                // bootstrapStaticCallSite.
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(HikariDataSourceSettings.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError by failure, so
                // they can be stored and rethrown like other linkage errors.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(ex));
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLink.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Builds (Lookup, String, MethodType) returning Object, in the argument order that site
        // passes to the bootstrap handle.
        return MethodType.methodType(Object.class, ptypes);
    }
    
    private static MethodType stringSiteType() {
        final Class<?>[] ptypes = { Integer.TYPE, Long.TYPE };
        // Builds (int, long) returning String, the shape every decryptSite method invokes.
        return MethodType.methodType(String.class, ptypes);
    }
    
    /**
     * Same linking pattern as decryptSite0, on slot 2; supplies the first URL piece in
     * buildJdbcUrl.
     */
    private static String decryptSite1(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 3; supplies the URL piece between the name and the port.
     */
    private static String decryptSite2(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 4; supplies the URL piece between the port and the host.
     */
    private static String decryptSite3(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 5; supplies the data-source class name set in configure.
     */
    private static String decryptSite4(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 6; supplies the property key that receives the entry name.
     */
    private static String decryptSite5(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 7; supplies the property key that receives the port.
     */
    private static String decryptSite6(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 8; supplies the property key that receives the host.
     */
    private static String decryptSite7(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(8);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 9; supplies the property key that receives the token.
     */
    private static String decryptSite8(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(9);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 10; supplies the property key that receives the secret.
     */
    private static String decryptSite9(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(10);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 11; supplies the first key removed in applyOptionalProperties.
     */
    private static String decryptSite10(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(11);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Same pattern on slot 12, the last slot in cells; supplies the second removed key.
     */
    private static String decryptSite11(final int n, final long n2) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(12);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLink = CallSiteLink.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLink.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }
    
    /**
     * Holds either a linked value or the LinkageError from linking it; the shared cells array
     * gives each site one write-once slot.
     */
    private static final class CallSiteLink
    {
        /**
         * Has thirteen slots, created in the static block below; an entry goes from null to a link
         * once and is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLink> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLink(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLink keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet succeeds only on an empty slot, so the first stored link wins, and
            // get(n) returns it to every caller, even one whose own attempt lost.
            CallSiteLink.cells.compareAndSet(n, null, new CallSiteLink(o, linkageError));
            return CallSiteLink.cells.get(n);
        }
        
        Object get() {
            // A stored error is thrown on every call, so a failed link stays failed for the life
            // of the class.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // The array holds the lookup, name and type in that order, so array[2] is the
                // requested MethodType.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (invokeWithArguments instanceof CallSite) {
                    // Accepts the result only as a CallSite whose target type equals the requested
                    // type; otherwise WrongMethodTypeException or ClassCastException is raised
                    // and, not being an Error, is wrapped below.
                    if (((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                // Non-Error throwables become BootstrapMethodError, a LinkageError, which the
                // decryptSite methods catch and store.
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Needs a handle with at least two parameters whose first is a Lookup; any other
                // handle falls through to a BootstrapMethodError without a cause.
                if (methodHandle.type().parameterCount() >= 2 && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Invokes the handle and passes its result through an identity handle typed by
                    // array[2], which converts the result to that class or throws.
                    return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            throw new BootstrapMethodError();
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is; otherwise IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else to IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // Sets as cause the exception's own cause if there is one, else the exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }
        
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // Same unchecked-cast rethrow as sneakyThrow, so checked throwables from invokeExact
            // leave unchanged.
            throw (T)t;
        }
        
        static {
            // The size must cover the highest slot used, which is 12.
            cells = new AtomicReferenceArray<CallSiteLink>(13);
        }
    }
}
