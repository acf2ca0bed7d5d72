/*
 * Sends an Adventure Component to a proxy connection by calling a send method through reflection,
 * where both the method and its class are looked up when the class loads. The static initializer
 * first computes numeric fields and fills the ciphertext table. It then decrypts class and method
 * names, resolves three classes and, on each, a method taking a Component, and fails class
 * initialization if any lookup returns null. Each decryptSite method links a call site of type
 * (int, long) String in its own CallSiteCache cell the first time it runs, then invokes that site
 * with an index and a key. Method a does the decryption and caches the plaintext per index, so
 * sendMessage depends on all of this having finished.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

public class ComponentMessenger {

    /**
     * Set once in the static initializer. A null lookup result aborts class initialization, so
     * this field is never null when sendMessage runs.
     */
    private static final Class<?> velocityPlayerClass;

    private static final Class<?> bungeePlayerClass;
    /**
     * Paired with bungeePlayerClass in sendMessage. It is looked up by a decrypted name on that
     * class, with a parameter array holding Component.
     */
    private static final Method sendMethodForConnectedPlayer;

    private static final Class<?> proxyPlayerClass;
    /**
     * Paired with velocityPlayerClass. sendMethodForProxyPlayer below is likewise paired with
     * proxyPlayerClass.
     */
    private static final Method sendMethodForVelocityPlayer;
    private static final Method sendMethodForProxyPlayer;

    // Sends the component through the send method resolved for the connection's implementation class.
    static void sendMessage(InboundConnection inboundConnection, Component message) {
        // Dispatch uses the runtime class, so any subclass or implementation of a resolved type
        // also matches.
        Class<?> connectionClass = inboundConnection.getClass();
        Method sendMethod;
        // The checks run in a fixed order. A connection class assignable to more than one resolved
        // type always takes the first matching branch.
        if (velocityPlayerClass.isAssignableFrom(connectionClass)) {
            sendMethod = sendMethodForVelocityPlayer;
        } else if (bungeePlayerClass.isAssignableFrom(connectionClass)) {
            sendMethod = sendMethodForConnectedPlayer;
        } else if (proxyPlayerClass.isAssignableFrom(connectionClass)) {
            sendMethod = sendMethodForProxyPlayer;
        } else {
            // No resolved type fits. The message joins a decrypted prefix and the canonical name,
            // which is null for anonymous or local classes, so the text "null" is appended in that
            // case.
            throw new IllegalArgumentException(decryptSite30(reverseZeroA, seedB2 ^ seedD) + connectionClass.getCanonicalName());
        }
        try {
            // The array length and the Component's slot come from fields set in the static
            // initializer. They must agree with the parameter list used for the lookup, or invoke
            // throws an IllegalArgumentException that is not caught here.
            Object[] arguments = new Object[messageArrayLength];
            arguments[indexF] = message;
            // The connection is the receiver. The branch check above ensures it is an instance of
            // the class the method was looked up on.
            sendMethod.invoke(inboundConnection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps whatever the send method itself threw. It and access
            // failures both become an unchecked exception whose message includes the connection's
            // toString.
            throw new RuntimeException(decryptSite31(reverseMinG, seedH) + inboundConnection, e);
        }
    }

    /**
     * Ciphertext table indexed by string id. initEncryptedStrings fills it and a reads it.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache with the same indexes as encryptedStrings. A null slot means that string has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Written in initEncryptedStrings, where it is XORed with a constant to form that method's key
     * seed.
     */
    private static long cipherKeySeed;

    /**
     * The fields below receive fixed numbers in the static initializer and serve as array sizes,
     * slot indexes, string ids and decryption keys. Trace each use rather than relying on its
     * name.
     */
    private static int indexF;
    private static int stringCacheSize;
    private static int offsetP2;
    private static int indexY;
    private static int offsetAy;
    private static long seedAz;
    private static long seedBa;
    private static long seedAr;
    private static long seedAs;
    private static int indexAq;
    private static int maskW;
    private static int messageArrayLength;
    private static long seedB2;
    private static long seedD;
    private static long seedM;
    private static int cacheSizeJ;
    private static int indexAu;
    private static int maskAo;
    private static long seedQ3;
    private static int indexAt;
    private static int indexV;
    private static int lengthBb;
    private static int maskAn;
    private static int cacheSizeAj;
    private static long seedX;
    private static int indexK;
    private static int reverseMinG;
    private static int maskAc;
    private static int maskAv;
    private static int indexBc;
    private static int indexAl;
    private static int reverseZeroA;
    private static long seedU;
    private static long seedAw;
    private static long seedH;
    private static long seedO;
    private static long seedAi;
    private static int maskZ;
    private static long seedAe;
    private static int maskN;
    private static int maskL;
    private static long seedAk;
    private static long seedAx;
    private static int lengthAf;
    private static long seedAb;
    private static long seedAp;
    private static long seedAh;
    private static int indexAm;
    private static int indexT;
    private static long seedAa;
    private static long seedR2;
    private static long seedBf;
    private static long seedBe;
    private static long seedAd;
    private static int maskAg;
    private static int offsetBd;
    private static int offsetS;

    static {
        // Integer.reverse and Long.reverse flip bit order. Each x >>> n | x << -n form is a right
        // rotation by n modulo the type width, the same as Integer.rotateRight. No field depends
        // on runtime input.
        indexF = Integer.reverse(0);
        stringCacheSize = Integer.reverse(134217728);
        offsetP2 = 268435456 >>> 186 | 268435456 << -186;
        indexY = Integer.reverse(0);
        offsetAy = -536870912 >>> 28 | -536870912 << -28;
        seedAz = Long.reverse(5259497696926591535L);
        seedBa = Long.reverse(-5332261958806667264L);
        seedAr = Long.reverse(5259497696926591535L);
        seedAs = Long.reverse(-5332261958806667264L);
        indexAq = Integer.reverse(805306368);
        // ANDing with ~0, which has every bit set, leaves the rotated value unchanged.
        maskW = (-1 >>> 112 | -1 << -112) & ~0;
        messageArrayLength = 32 >>> 69 | 32 << -69;
        seedB2 = Long.reverse(5259497696926591535L);
        seedD = Long.reverse(-5332261958806667264L);
        seedM = Long.reverse(-72764261880075729L);
        cacheSizeJ = Integer.reverse(134217728);
        indexAu = Integer.reverse(0);
        maskAo = (-1 >>> 92 | -1 << -92) & ~0;
        seedQ3 = Long.reverse(5259497696926591535L);
        indexAt = Integer.reverse(-2147483648);
        indexV = Integer.reverse(1610612736);
        lengthBb = 4 >>> 98 | 4 << -98;
        maskAn = Integer.reverse(-805306368);
        cacheSizeAj = 1073741825 >>> 125 | 1073741825 << -125;
        seedX = Long.reverse(-72764261880075729L);
        indexK = 1048576 >>> 83 | 1048576 << -83;
        reverseMinG = Integer.reverse(Integer.MIN_VALUE);
        maskAc = (16777216 >>> 21 | 16777216 << -21) & ~0;
        maskAv = 1744830464 >>> 219 | 1744830464 << -219;
        indexBc = Integer.reverse(0);
        indexAl = Integer.reverse(-2147483648);
        reverseZeroA = Integer.reverse(0);
        seedU = Long.reverse(-72764261880075729L);
        seedAw = Long.reverse(5259497696926591535L);
        seedH = Long.reverse(-72764261880075729L);
        seedO = Long.reverse(-72764261880075729L);
        seedAi = Long.reverse(-5332261958806667264L);
        maskZ = 458752 >>> 112 | 458752 << -112;
        seedAe = Long.reverse(-5332261958806667264L);
        maskN = 1536 >>> 137 | 1536 << -137;
        maskL = -1 >>> 84 | -1 << -84;
        seedAk = Long.reverse(-72764261880075729L);
        seedAx = Long.reverse(-5332261958806667264L);
        lengthAf = 0 >>> 7 | 0 << -7;
        seedAb = Long.reverse(-5332261958806667264L);
        seedAp = Long.reverse(-72764261880075729L);
        seedAh = Long.reverse(5259497696926591535L);
        indexAm = Integer.reverse(0);
        indexT = Integer.reverse(-1610612736);
        seedAa = Long.reverse(5259497696926591535L);
        seedR2 = Long.reverse(-5332261958806667264L);
        seedBf = Long.reverse(-5332261958806667264L);
        seedBe = Long.reverse(5259497696926591535L);
        seedAd = Long.reverse(5259497696926591535L);
        maskAg = 576 >>> 102 | 576 << -102;
        offsetBd = 15728640 >>> 20 | 15728640 << -20;
        offsetS = 0 >>> 180 | 0 << -180;
        // Both arrays must exist before initEncryptedStrings writes ciphertexts and before any
        // decryptSite call reads or caches an entry. Moving these lines later would throw
        // NullPointerException during class load.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[cacheSizeJ];
        initEncryptedStrings();
        // The return values are discarded. These calls still link CallSiteCache cells 0, 1 and 2
        // and may fill decryptedStrings slots, and any failure here aborts class initialization.
        decryptSite16(indexK & maskL, seedM);
        decryptSite17(maskN, seedO);
        // The class name is decrypted and then looked up, along with a String array sized by a
        // field. A null result throws, so class initialization fails and later uses of this class
        // in the same JVM see NoClassDefFoundError.
        velocityPlayerClass = ReflectionChecks.findClass(decryptSite18(offsetP2, seedQ3 ^ seedR2), new String[offsetS]);
        if (velocityPlayerClass == null) {
            throw new IllegalArgumentException(decryptSite19(indexT, seedU));
        }
        bungeePlayerClass = ReflectionChecks.findClass(decryptSite20(indexV & maskW, seedX), new String[indexY]);
        if (bungeePlayerClass == null) {
            throw new IllegalArgumentException(decryptSite21(maskZ, seedAa ^ seedAb));
        }
        proxyPlayerClass = ReflectionChecks.findClass(decryptSite22(maskAc, seedAd ^ seedAe), new String[lengthAf]);
        if (proxyPlayerClass == null) {
            throw new IllegalArgumentException(decryptSite23(maskAg, seedAh ^ seedAi));
        }
        // The method name is decrypted first. The parameter array's length and its Component slot
        // both come from fields, and any other slot stays null.
        String velocityMethodName = decryptSite24(cacheSizeAj, seedAk);
        Class<?>[] velocityParameters = new Class[indexAl];
        velocityParameters[indexAm] = Component.class;
        sendMethodForVelocityPlayer = ReflectionHelper.findMethodOrNull(velocityPlayerClass, velocityMethodName, velocityParameters);
        if (sendMethodForVelocityPlayer == null) {
            // The error names the class that was searched, so a mismatch between a decrypted
            // method name and that class's methods shows up at class load rather than on the first
            // send.
            throw new IllegalArgumentException(decryptSite25(maskAn & maskAo, seedAp) + velocityPlayerClass);
        }
        String connectedMethodName = decryptSite26(indexAq, seedAr ^ seedAs);
        Class<?>[] connectedParameters = new Class[indexAt];
        connectedParameters[indexAu] = Component.class;
        sendMethodForConnectedPlayer = ReflectionHelper.findMethodOrNull(bungeePlayerClass, connectedMethodName, connectedParameters);
        if (sendMethodForConnectedPlayer == null) {
            throw new IllegalArgumentException(decryptSite27(maskAv, seedAw ^ seedAx) + bungeePlayerClass);
        }
        // Same pattern as the two lookups above, for the third class. Each lookup uses its own key
        // pair and string id.
        String proxyMethodName = decryptSite28(offsetAy, seedAz ^ seedBa);
        Class<?>[] proxyParameters = new Class[lengthBb];
        proxyParameters[indexBc] = Component.class;
        sendMethodForProxyPlayer = ReflectionHelper.findMethodOrNull(proxyPlayerClass, proxyMethodName, proxyParameters);
        if (sendMethodForProxyPlayer == null) {
            throw new IllegalArgumentException(decryptSite29(offsetBd, seedBe ^ seedBf) + proxyPlayerClass);
        }
    }

    // Call site bootstrap that targets the static method named "a".
    private static Object bootstrapDecryption(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested call type before it is wrapped in a
            // MutableCallSite. A handle that cannot be adapted throws, and that is reported below.
            return new MutableCallSite(lookup.findStatic(ComponentMessenger.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 6, 67),
                            ComponentMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message joins
            // decoded text, the requested name and the type's string form.
            throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67) + name
                    + StringDecoder7.A("", (byte) 6, 65) + type.toString(), e);
        }
    }

    /**
     * Any Throwable raised here, checked or not, goes out unchanged through rethrow and aborts
     * class load.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -840253072390308078L;
            long seed = cipherKeySeed ^ 0xe73b770c0aea3a8bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            // The key bytes are the seed's bytes from most to least significant. Shifting left by
            // i*8 and then unsigned right by 56 isolates byte i, so a seed of 0x0102030405060708
            // yields 01, 02, up to 08.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // With count set to 1, only case 0 runs and writes slots 0 to 15. The array sized by
            // cacheSizeJ must hold at least 16 entries, or an ArrayIndexOutOfBoundsException stops
            // class load.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Each slot must hold Base64 text, because a decodes it before decrypting.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable escape a method that declares none. The throw
            // keyword only satisfies flow analysis, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the seed. Each call site must pass
        // the key that matches its index, or decryption fails or returns wrong text.
        long seed = key ^ 0x6dL ^ 0xe73b770c0aea3a8bL;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // Only the first request for an index decrypts; later calls return the cached String.
        // Concurrent first calls for the same index may each decrypt and store.
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The message comes from StringDecoder7, and the original exception is not
                // attached as the cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 98, 69));
            }
            byte[] key2 = new byte[8];
            // Same byte split as in initEncryptedStrings: key2[i2] is byte i2 of the seed, counted
            // from the high end.
            key2[0] = (byte) (seed >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                key2[i2] = (byte) (seed << (i2 * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The Base64-decoded ciphertext is decrypted in one doFinal call. A null slot makes
            // the decoder throw NullPointerException, and an index beyond either array throws
            // ArrayIndexOutOfBoundsException.
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Erasure turns the generic cast into a no-op. The Throwable is therefore thrown unchanged,
     * checked or not, while the signature declares nothing the caller must catch.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every decryptSite method. On first use it asks the bootstrap handle from
     * decryptSite10 for a call site of type (int, long) String, then stores that site, or the
     * LinkageError raised, in this method's own cell. Later calls reuse the cell, rethrowing a
     * stored error, and invoke the target with the index and key. Cell 0 belongs to this method.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(0);
        if (local == null) {
            try {
                // keep uses compare-and-set, so when two threads race, both continue with
                // whichever entry was stored first.
                local = CallSiteCache.keep(0, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type. site has already checked that
            // the target type equals decryptBody3, so a mismatch fails at link time instead of
            // here.
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target throws without wrapping it, including checked
            // exceptions from decryption.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. It finds a static method of this class whose
     * type comes from decryptBody12, the same shape as bootstrapDecryption. A reflective failure
     * is stored as a LinkageError built by failure, so every later caller gets that same error.
     */
    private static MethodHandle decryptSite10() {
        CallSiteCache local = CallSiteCache.cells.get(1);
        if (local == null) {
            try {
                local = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ComponentMessenger.class, "", decryptBody12()), null);
            } catch (ReflectiveOperationException error) {
                local = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                local = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) local.get();
    }

    /**
     * The type is (Lookup, String, MethodType) returning Object. This matches the three-element
     * descriptor that the decryptSite methods pass through site.
     */
    private static MethodType decryptBody12() {
        Class<?>[] local = new Class[3];
        local[0] = MethodHandles.Lookup.class;
        local[1] = String.class;
        local[2] = MethodType.class;
        return MethodType.methodType(Object.class, local);
    }

    /**
     * The type is (int, long) returning String. It matches a's parameters and is the type every
     * decryptSite call site must have.
     */
    private static MethodType decryptBody3() {
        Class<?>[] local = new Class[2];
        local[0] = Integer.TYPE;
        local[1] = Long.TYPE;
        return MethodType.methodType(String.class, local);
    }

    /**
     * Same as decryptSite16, using cell 2. Cell ids 0 to 16 each belong to exactly one method, and
     * reusing an id would return another site's cached entry.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(2);
        if (local == null) {
            try {
                local = CallSiteCache.keep(2, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3. The static initializer uses it for the first class-name lookup.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(3);
        if (local == null) {
            try {
                local = CallSiteCache.keep(3, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4. It supplies the message thrown when the first class lookup returns null.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(4);
        if (local == null) {
            try {
                local = CallSiteCache.keep(4, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5. It decrypts the second class name.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(5);
        if (local == null) {
            try {
                local = CallSiteCache.keep(5, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6. It supplies the failure message for the second class lookup.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(6);
        if (local == null) {
            try {
                local = CallSiteCache.keep(6, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7. It decrypts the third class name.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(7);
        if (local == null) {
            try {
                local = CallSiteCache.keep(7, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. It supplies the failure message for the third class lookup.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(8);
        if (local == null) {
            try {
                local = CallSiteCache.keep(8, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. It decrypts the method name searched on the first class.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(9);
        if (local == null) {
            try {
                local = CallSiteCache.keep(9, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. It supplies the prefix of the error thrown when that method is missing.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(10);
        if (local == null) {
            try {
                local = CallSiteCache.keep(10, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11. It decrypts the method name searched on the second class.
     */
    private static String decryptSite26(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(11);
        if (local == null) {
            try {
                local = CallSiteCache.keep(11, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. It supplies the missing-method message for the second class.
     */
    private static String decryptSite27(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(12);
        if (local == null) {
            try {
                local = CallSiteCache.keep(12, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13. It decrypts the method name searched on the third class.
     */
    private static String decryptSite28(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(13);
        if (local == null) {
            try {
                local = CallSiteCache.keep(13, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. It supplies the missing-method message for the third class.
     */
    private static String decryptSite29(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(14);
        if (local == null) {
            try {
                local = CallSiteCache.keep(14, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. sendMessage uses it as the message prefix when no resolved type matches the
     * connection.
     */
    private static String decryptSite30(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(15);
        if (local == null) {
            try {
                local = CallSiteCache.keep(15, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. sendMessage uses it as the message prefix when the reflective call fails.
     */
    private static String decryptSite31(int index, long key) {
        CallSiteCache local = CallSiteCache.cells.get(16);
        if (local == null) {
            try {
                local = CallSiteCache.keep(16, CallSiteCache.site(decryptSite10(), MethodHandles.lookup(), "", decryptBody3()), null);
            } catch (LinkageError error) {
                local = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds linked call sites and bootstrap handles, one per cell.
    private static final class CallSiteCache {
        /**
         * Seventeen cells, one for each id from 0 to 16. An empty cell means it is not linked yet,
         * and keep never replaces a stored entry.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(17);
        /**
         * In every shown caller, keep receives a null error on success and a null value on
         * failure, so only one of the two fields carries meaning.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell. The first stored entry therefore wins and
         * is returned to every caller, including a race loser whose own result is dropped.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A cached linkage failure is rethrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The descriptor is (lookup, name, type) as passed by the decryptSite methods. The
         * bootstrap result must be a CallSite whose target type equals descriptor[2]; otherwise
         * ClassCastException or WrongMethodTypeException is raised and wrapped.
         */
        static Object site(MethodHandle bootstrap, Object ...descriptor) {
            try {
                Object built = bootstrap.invokeWithArguments(descriptor);
                if (!(built instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) built).getTarget().type().equals(descriptor[2])) {
                    throw new WrongMethodTypeException();
                }
                return built;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ...descriptor) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) descriptor[2]).invoke(bootstrap.invokeWithArguments(descriptor));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError; the checks are disjoint, so at most one override applies.
         */
        static LinkageError failure(ReflectiveOperationException instanceErr) {
            if (instanceErr.getCause() instanceof LinkageError) {
                return (LinkageError) instanceErr.getCause();
            }
            LinkageError error;
            error = new IncompatibleClassChangeError(instanceErr.getMessage());
            if (instanceErr instanceof IllegalAccessException) {
                error = new IllegalAccessError(instanceErr.getMessage());
            }
            if (instanceErr instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(instanceErr.getMessage());
            }
            if (instanceErr instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(instanceErr.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself, so the stack trace still leads to the lookup failure.
            error.initCause(instanceErr.getCause() == null ? instanceErr : instanceErr.getCause());
            return error;
        }

        /**
         * Same erasure technique as rethrow: it throws its argument unchanged and never returns,
         * and the RuntimeException return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
