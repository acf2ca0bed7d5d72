/*
 * Decrypts strings from a two-slot table at runtime and builds Netty attribute keys. The static
 * initializer sizes the arrays and fills the table with Base64 cipher text. Method a decrypts one
 * entry on first request, using a DES key taken from a long, and caches the plain text. Callers
 * reach a through lazily linked call sites: decryptCall0 and decryptCall1 get the bootstrap c via
 * bootstrapHandle, and c wraps a in a MutableCallSite. CallSiteLinker keeps each link result or
 * failure. attributeKey uses decrypted entries 0 and 1 only to build its error message.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

public class ObfuscatedStrings {

    /**
     * Set in populateTable and XORed with a constant to derive the key used there.
     */
    private static long seed;
    /**
     * Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, the parameter count
     * of the constructor looked up in attributeKey.
     */
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedStrings;
    private static long keyC;
    private static int singleSize;
    private static int zeroOffset;
    private static String[] encryptedStrings;
    private static int cacheLength;
    private static int zeroIndex;
    private static long keyB;
    private static long keyD;
    /**
     * Every term shifts 0, so the result is 0: the slot that receives String.class.
     */
    private static int parameterIndex = (0 >>> 187 | 0 << ~187 + 1) & ~0;
    private static int tableLength;
    private static long keyA;
    private static int siteIndex;

    static {
        // Reversing MIN_VALUE gives 1 and reversing 0 gives 0, so singleSize and siteIndex are 1,
        // and zeroIndex and zeroOffset are 0.
        singleSize = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        zeroOffset = Integer.reverse(0);
        // keyC and keyD get the same reversed constants as keyA and keyB, so keyA ^ keyB equals
        // keyC ^ keyD.
        keyA = Long.reverse(-7549336933464769401L);
        keyB = Long.reverse(1441151880758558720L);
        siteIndex = Integer.reverse(Integer.MIN_VALUE);
        keyC = Long.reverse(-7549336933464769401L);
        keyD = Long.reverse(1441151880758558720L);
        // An int shift uses only the low five bits of its distance. So 133 acts as 5 and -133 as
        // 27, and 64 >>> 5 is 2 while 64 << 27 overflows to 0, giving 2.
        cacheLength = (64 >>> 133 | 64 << -133) & ~0;
        // Likewise 152 acts as 24 and -152 as 8, so 2^25 >>> 24 is 2 and 2^25 << 8 is 0. Both
        // arrays therefore hold two slots, indexes 0 and 1.
        tableLength = 33554432 >>> 152 | 33554432 << -152;
        decryptedStrings = new String[cacheLength];
        encryptedStrings = new String[tableLength];
        // Must follow the array allocations, because populateTable writes into encryptedStrings.
        populateTable();
    }

    // Looked up by the name "a" from the call site bootstrap c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with two constants before its bytes form the DES key.
        key = key ^ 0x28L ^ 0x52e6a64da4b2ee88L;
        // Each slot is decrypted at most once after it is stored. Two threads racing here may both
        // decrypt and write the same slot. An index outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            // Failure to find either algorithm is rethrown as an unchecked exception with a
            // decoded message.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ (byte) (13 + 55), (byte) (26 + 43), (byte) (3 + 80), (byte) (25 + 22), (byte) (27 + 40), (byte) (63 + 3), (byte) (21 + 46), 47, (byte) (4 + 76), (byte) (45 + 30), 67, (byte) (36 + 47), (byte) (23 + 30), (byte) (11 + 69), (byte) (87 + 10), (byte) (73 + 27), (byte) (84 + 16), (byte) (96 + 9), (byte) (73 + 37), (byte) (98 + 5) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, (byte) (43 + 26), 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u0793\u07bb\u07ad\u07ba\u07aa\u07b8\u07bf\u07a2\u07b6\u07bf", (byte) 15, 68));
            }
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. Byte 0 is the top 8 bits (key >>> 56), and byte i
            // shifts left by 8*i to drop higher bytes, then >>> 56. For example,
            // 0x0102030405060708L yields 01, 02, …, 08.
            keyBytes[0] = (byte) (key >>> Long.BYTES * Byte.SIZE - Byte.SIZE);
            for (int i = 1; i < keyBytes.length; ++i) { keyBytes[i] = (byte) (key << (Byte.SIZE * i) >>> (Long.BYTES * Byte.SIZE - Byte.SIZE)); }
            // The IV is eight zero bytes, so decryption depends only on the key and the cipher
            // text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyBytes.length]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. Padding or block-size
            // failures leave as the declared checked exceptions, and nothing is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void populateTable() {
        try {
            seed = -2216306507006681879L;
            // The key comes from seed by XOR with the same second constant that a applies.
            long keyToDecrypt = seed ^ 0x52e6a64da4b2ee88L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (61 + 7), (byte) (24 + 45), (byte) (67 + 16), (byte) (5 + 42), 67, (byte) (50 + 16), 67, (byte) (24 + 23), (byte) (60 + 20), (byte) (29 + 46), (byte) (3 + 64), (byte) (6 + 77), (byte) (28 + 25), (byte) (79 + 1), (byte) (62 + 35), (byte) (80 + 20), (byte) (84 + 16), (byte) (72 + 33), (byte) (85 + 25), (byte) (54 + 49) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (15 + 68) }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyToDecrypt >>> (Byte.SIZE * Long.BYTES) - Byte.SIZE);
            for (int i = 1; i < keyBytes.length; ++i)
                keyBytes[i] = (byte) (keyToDecrypt << (Byte.SIZE * i) >>> (Byte.SIZE * Long.BYTES) - Byte.SIZE);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyBytes.length]));
            // With i fixed at 1, the loop runs only j = 0, so only case 0 executes. Arrow cases
            // never fall through.
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0 -> {
                        // Fills slot 0 and slot 1, the two entries attributeKey later has
                        // decrypted.
                        encryptedStrings[0] = StringDecoder7.B("\u00ec\u00f9\u00e6\u0118\u00f9\u0114\u00f3\u0116\u00da\u00dc\u011c\u00e5\u00e3\u00e2\u00df\u0129\u00f7\u0124\u0100\u00fd\u010d\u00e6\u012e\u012e\u0110\u0112\u0128\u0108\u0115\u0131\u00f3\u010e\u0113\u0110\u0132\u010d\u0113\u0133\u010b\u0118\u011a\u0130\u013e\u0139\u0111\u0141\u013a\u0137\u0143\u0134\u0126\u0104\u011c\u0117\u0114\u0115", (byte) 17, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u010c\u010a\u00e5\u00d4\u00e9\u00ec\u00f5\u00e9\u011a\u0103\u00df\u00e9", (byte) 17, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("\u0433\u0440\u042d\u045f\u0440\u045b\u043a\u045d\u0421\u0423\u0463\u042c\u042a\u0429\u0426\u0470\u043e\u046b\u0447\u0444\u0454\u042d\u0475\u0475\u0457\u0459\u046f\u044f\u045c\u0478\u043a\u0455\u045a\u0457\u0479\u0454\u045a\u047a\u0452\u045f\u0461\u0477\u0486\u0460\u046c\u0484\u0461\u0468\u045b\u0484\u0445\u044d\u0452\u046e\u045b\u045c", (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0510\u051a\u0507\u0507\u0509\u053e\u0504\u052b\u050e\u0529\u0528\u0515", (byte) 17, 69);
                    }
                    case 2 -> {
                        encryptedStrings[0] = StringDecoder7.F("\u0525\u0547\u0507\u0500\u0508\u0528\u0521\u0516\u0522\u051d\u0510\u054f\u050c\u0524\u0533\u0549\u0508\u0524\u0529\u0549\u0554\u0523\u0520\u0521", (byte) 17, 70);
                    }
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.B("\u00fb\u00e8\u00ea\u00e8\u00d5\u011d\u011d\u00d9\u00fc\u011c\u00e3\u00f2\u00f4\u00e4\u0123\u00e8\u0113\u00f4\u0124\u0109\u0126\u00e1\u012b\u0105\u0102\u00fd\u011e\u00f0\u0134\u0126\u0121\u0125", (byte) 17, 66);
                    }
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets the caught Throwable leave unchanged, even a checked one.
            throw rethrow(thrown);
        }
    }

    public static <T> AttributeKey<T> attributeKey(String name) {
        try {
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError error) {
            try {
                Class type = AttributeKey.class;
                // argCount is 1 and parameterIndex 0, so the looked-up signature is (String).
                Class[] parameterTypes = new Class[argCount];
                parameterTypes[parameterIndex] = String.class;
                Constructor constructor = type.getConstructor(parameterTypes);
                // singleSize is 1 and zeroIndex is 0, matching that one-parameter constructor.
                Object[] arguments = new Object[singleSize];
                arguments[zeroIndex] = name;
                return (AttributeKey) constructor.newInstance(arguments);
            } catch (ReflectiveOperationException reflectionError) {
                // The message places name between decrypted entries 0 (zeroOffset) and 1
                // (siteIndex), and keeps the reflective failure as its cause.
                throw new RuntimeException(decryptCall0(zeroOffset, keyA ^ keyB) + name + decryptCall1(siteIndex, keyC ^ keyD), reflectionError);
            }
        }
    }

    // Call site bootstrap, looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static decrypt target by a one-byte name. Its descriptor comes from
            // StringDecoder7.D and is resolved with this class's loader.
            MethodHandle method = lookup.findStatic(ObfuscatedStrings.class, new String(new byte[] { (byte) (148 - 51) }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0413\u0435\u0437\u0417\u043b\u045a\u0452\u0468\u0454\u0423\u0461\u0457\u0465\u045f\u0428\u044d\u046f\u046e\u0466\u046c\u0466\u043b", (byte) 18, 68), ObfuscatedStrings.class.getClassLoader()));
            // asType adapts the handle to the requested type, (int,long)String for both decrypt
            // calls. The name argument appears only in the error message.
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u079c\u07c4\u07b6\u07c3\u07b3\u07c1\u07c8\u07ab\u07bf\u07c8\u0440", (byte) 18, 68) + name + StringDecoder7.C("\u0425", (byte) 18, 67) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable leaves without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(x), so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of a one-time link step: a value or a LinkageError. Slot 0 is
     * decryptCall0's site, 1 the bootstrap handle, 2 decryptCall1's site.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored cell. A thread that loses the race reads
            // the winner's cell, so all callers see one result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
        Object get() {
            // A stored failure is thrown again on every later use, so a failed link is never
            // retried.
            if (error != null) throw error;
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                // args are lookup, name and type. The result must be a CallSite whose target type
                // equals args[2].
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is cast to the class in args[2] by the identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Coerces the bootstrap result to the expected type
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            // An existing LinkageError cause is returned as is. Otherwise the error type matches
            // the exception class, defaulting to IncompatibleClassChangeError, with the cause set
            // to the underlying cause or the exception itself.
            if (reflectionFailure.getCause() instanceof LinkageError)
                return (LinkageError) reflectionFailure.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof IllegalAccessException)
                linkage = new IllegalAccessError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchMethodException)
                linkage = new NoSuchMethodError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchFieldException)
                linkage = new NoSuchFieldError(reflectionFailure.getMessage());
            linkage.initCause(reflectionFailure.getCause() == null ? reflectionFailure : reflectionFailure.getCause());
            return linkage;
        }
        /**
         * Same erased-cast throw as rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    private static String decryptCall0(int index, long key) {
        // Links slot 0 on first use. Later calls reuse the stored site or its failure.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null)
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                linker = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            // invokeExact needs exactly (int,long)String. The argument types and the String cast
            // give that shape, matching decryptType. a's checked exceptions leave through pass.
            return (String) handle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is shared by both decrypt calls, so the lookup of c happens once.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null)
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(ObfuscatedStrings.class, "c", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectionFailure) {
                // Reflective exceptions become linkage errors, so every stored failure is a
                // LinkageError.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectionFailure));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        return ((MethodHandle) linker.get());
    }

    private static MethodType bootstrapType() {
        // Must match c's signature exactly, (Lookup, String, MethodType) returning Object, for
        // findStatic to succeed.
        Class<?>[] parameter = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class,parameter);
    }

    private static MethodType decryptType() {
        // The (int,long)String shape of a and of both call sites.
        Class<?>[] parameter = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameter);
    }

    private static String decryptCall1(int index, long key) {
        // Same steps as decryptCall0, but using slot 2 and its own site, which also targets a.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null)
            try {
                Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType());
                linker = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        try {
            MethodHandle handle = ((CallSite) linker.get()).getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

}
