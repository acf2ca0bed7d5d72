/*
 * Creates Netty AttributeKey instances by name. When the static valueOf factory cannot be linked,
 * it falls back to the public String constructor through reflection and builds the failure message
 * from two strings decrypted at run time. The static initializer derives a DES key from keyBits
 * and fills encryptedStrings with Base64 ciphertext. decryptSiteFirst and decryptSiteSecond each
 * link a MutableCallSite on first use through the bootstrap method c and store the site, or its
 * linkage error, in a CallSiteLinkage cell. Separately, a decrypts a table entry with a key mixed
 * from its long argument and caches the plain string by index.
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

public class NettyCompat {
    /**
     * The two seeds are passed as the long key argument to the call sites. keyBits is turned into
     * the table's DES key in initTables.
     */
    private static final long keySeedA;
    private static final long keySeedB;
    private static final long keyBits;
    /**
     * These index and size constants come from shift and bit-reverse expressions. For example,
     * shifting zero either way and masking with ~0 stays 0, and Integer.reverse(-2147483648) moves
     * the sign bit to bit 0, giving 1.
     */
    private static final int zeroIndex = (0 >>> 57 | 0 << -57) & ~0;
    private static final int firstIndex = (0 >>> 57 | 0 << -57) & ~0;
    private static final int baseIndex = 0 >>> 38 | 0 << -38;
    private static final int allBitsMask = Integer.reverse(-1);
    private static final int typeCode = Integer.reverse(-2147483648);
    private static final int cacheSize = 262144 >>> 49 | 262144 << ~49 + 1;
    private static final int encryptedSize = (268435456 >>> 59 | 268435456 << -59) & ~0;
    private static final int singleLength = Integer.reverse(-2147483648);
    private static final int singleCount = Integer.reverse(-2147483648);
    /**
     * Holds the plain text for each index, written by a on the first request for that index.
     */
    private static final String[] decryptedCache = new String[cacheSize];
    /**
     * Holds the Base64 ciphertext written by initTables and read by a.
     */
    private static final String[] encryptedStrings = new String[encryptedSize];

    static {
        // Both arrays above are created by field initializers that come earlier in the class, so
        // they already exist when initTables writes into them here.
        keySeedA = Long.reverse(7983479943155025173L);
        keySeedB = Long.reverse(7983479943155025173L);
        keyBits = -6295912691384921251L;
        initTables();
    }

    /**
     * Returns the key from valueOf when that factory links. Otherwise it constructs a key
     * reflectively, and on failure it throws with a message that contains the requested name.
     */
    public static <T> AttributeKey<T> createAttributeKey(String name) {
        try {
            // If the linked Netty classes lack this static factory, the call fails with
            // NoSuchMethodError instead of compiling away, which sends control into the reflective
            // path.
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError error) {
            try {
                Class<AttributeKey> keyClass = AttributeKey.class;
                // singleLength evaluates to 1, so the lookup asks for a constructor taking exactly
                // one String parameter.
                Class[] types = new Class[singleLength];
                types[zeroIndex] = String.class;
                Constructor constructor = keyClass.getConstructor(types);
                Object[] args = new Object[singleCount];
                args[firstIndex] = name;
                return ((AttributeKey<T>)constructor.newInstance(args));
            } catch (ReflectiveOperationException reflectError) {
                // The message is a decrypted prefix, then the key name, then a decrypted suffix.
                // The reflective exception is kept as the cause.
                throw new RuntimeException(decryptSiteFirst(baseIndex & allBitsMask, keySeedB) + name + decryptSiteSecond(typeCode, keySeedA), reflectError);
            }
        }
    }

    /**
     * Acts as the bootstrap for both call sites. It finds a static method of this class, named by
     * a one-byte array and typed by a descriptor built at run time, adapts it with asType to the
     * requested type, and wraps it in a MutableCallSite. The name argument is used only in the
     * error text.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(NettyCompat.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte)78, 66), NettyCompat.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is reported with the requested name and type, and
            // the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0863\u0869\u0868\u0864\u087a\u086b\u0871\u0857\u0869\u086d\u087a\u04f5", (byte)78, 68) + name + StringDecoder7.E("\u0544", (byte)78, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is mixed with a fixed mask first, so the DES key is never the raw
        // argument.
        key ^= 0x2BL ^ 0x5CFC8EA1A0CFBA8CL;
        // Only the first request for an index decrypts; later requests return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are created again on every uncached call, from names
                // held as byte arrays.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07be\u07c4\u07c3\u07bf\u07d5\u07c6\u07cc\u07b2\u07c4\u07c8\u07d5", (byte)23, 68));
            }
            // Splits the long into eight big-endian bytes, where byte n is (key << 8n) >>> 56. For
            // example, 0x0102030405060708L gives 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
            }
            // Decrypts with an eight-byte IV of zeros, the same IV that initTables uses.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and then cached.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initTables() {
        // The key comes from keyBits with the same mask that a applies to its argument.
        long key = keyBits ^ 0x5CFC8EA1A0CFBA8CL;
        try {
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int count = 1, index = 0; index < count; ++index) {
                switch (index) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 helper call and is later
                        // Base64-decoded by a.
                        encryptedStrings[0] = StringDecoder7.E("\u0579\u0579\u0566\u056f\u053e\u0585\u0579\u057b\u054b\u0548\u0583\u0580\u0549\u058e\u0584\u056e\u056d\u057d\u0551\u0586\u0552\u0587\u0553\u0583\u0555\u0570\u058e\u0567\u055a\u055f\u0599\u05a0\u055c\u0577\u0597\u0574\u059e\u057d\u0585\u057d\u0565\u0575\u05ad\u059f\u0587\u0579\u05b2\u0582\u05a5\u058d\u0590\u0589\u0577\u0590\u057d\u057e", (byte)78, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0186\u016b\u014d\u0161\u0151\u0154\u0194\u0168\u019a\u0175\u017e\u0163", (byte)78, 65);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("\u050e\u050e\u04fb\u0504\u04d3\u051a\u050e\u0510\u04e0\u04dd\u0518\u0515\u04de\u0523\u0519\u0503\u0502\u0512\u04e6\u051b\u04e7\u051c\u04e8\u0518\u04ea\u0505\u0523\u04fc\u04ef\u04f4\u052e\u0535\u04f1\u050c\u052c\u0509\u0533\u0512\u051a\u0512\u04fa\u050a\u0540\u0540\u053d\u0538\u0536\u051c\u0506\u0527\u0543\u0508\u050a\u053b\u0512\u0513", (byte)78, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04f8\u0501\u04e4\u0513\u050c\u0510\u04f8\u04d8\u04ee\u0511\u04f2\u04e7", (byte)78, 68);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("\u055d\u0576\u055a\u0556\u0539\u055e\u0569\u0578\u0587\u056c\u057f\u0552", (byte)78, 69);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("\u0574\u0577\u0551\u057a\u0577\u0569\u057d\u0578\u0573\u057d\u0545\u056c\u0564\u054f\u055c\u055e\u058c\u0590\u056e\u0596\u0578\u0579\u056f\u054c\u0583\u0592\u057d\u0557\u055f\u0599\u056d\u0580", (byte)78, 70);
                        continue;
                    }
                    default:
                        ;
                }
            }
        }
        catch (Throwable thrown) {
            // Checked crypto exceptions leave unchanged through rethrow. Because this runs from
            // the static initializer, anything that is not an Error reaches callers wrapped in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is erased, so the original throwable is thrown as it is,
     * checked or not. The RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links cell 0 through bootstrapHandle with its own site name and the (int,
     * long) to String type, and stores the site or the LinkageError. It then invokes the site's
     * current target.
     */
    private static String decryptSiteFirst(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep uses compareAndSet, so if two threads link at once the first stored linkage
                // wins and both use it.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                // The error is cached, so every later call rethrows the same LinkageError without
                // trying to link again.
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which the primitive
            // arguments and the String cast supply.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Exceptions thrown by the target pass through unchanged, even checked ones.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to the bootstrap method c in cell 1. The same handle is shared by both
     * call sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NettyCompat.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException nested) {
                // A reflective lookup failure is first mapped to a matching LinkageError, then
                // cached.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(nested));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the exact signature c must have for findStatic to
     * succeed.
     */
    private static MethodType bootstrapType() {
        final Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each call site must have: an int index and a long key returning a String.
     */
    private static MethodType stringSiteType() {
        final Class[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * An immutable result holding either a linked value or the LinkageError from linking it. Cells
     * 0 and 2 hold call sites and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores into an empty cell only, then returns whatever the cell now holds, which may be
         * another thread's result.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call. A value is returned only when linking succeeded.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]. Errors pass through, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It then
         * passes the bootstrap's result through an identity handle typed by the Class in
         * arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective failures to linkage errors. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. If the exception's cause is already a LinkageError, that
         * cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException nested) {
            if (nested.getCause() instanceof LinkageError) {
                return (LinkageError)nested.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(nested.getMessage());
            if (nested instanceof IllegalAccessException) {
                error = new IllegalAccessError(nested.getMessage());
            }
            if (nested instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(nested.getMessage());
            }
            if (nested instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(nested.getMessage());
            }
            // The cause is the nested exception's own cause when it has one, otherwise the nested
            // exception itself.
            error.initCause(nested.getCause() == null ? nested : nested.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Works like decryptSiteFirst, but uses cell 2 and a different site name. Its linkage and any
     * failure are cached separately from cell 0.
     */
    private static String decryptSiteSecond(int arg0, long arg1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
