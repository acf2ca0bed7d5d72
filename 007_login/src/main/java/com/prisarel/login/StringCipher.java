/*
 * Converts strings to and from Base64 through UTF-8, and builds the messages for its own argument
 * errors by decrypting entries of a string table. The static initializer sizes the two string
 * arrays and fills encodedStrings before any public method runs. Each error path calls one of the
 * linkSite methods. That method lazily creates a call site through the bootstrap method c and
 * invokes its target, method a, with an index and a long. Method a derives an eight-byte DES key
 * from the long, decrypts the table entry at that index and caches the text in decodedStrings.
 * Call sites, the bootstrap handle and any linking error are kept in CallSiteCache.cells, and
 * later calls reuse the first stored value or error.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipher {

    /**
     * The int and long fields down to keyLow are used only as the index and key arguments that the
     * public methods pass to the linkSite methods.
     */
    private static int zeroMask = Integer.reverse(0);
    private static long keyB = Long.reverse(3421413350894257958L);
    /**
     * Java takes an int shift count modulo 32, and ~146 + 1 equals -146, so this rotates 0x40000
     * (bit 18) right by 18 bits and gives 1.
     */
    private static int mask = (0x40000) >>> 146 | (0x40000) << ~146 + 1;
    /**
     * Reversing the bits of -1 leaves every bit set, so mask & maskD at the decode-error site
     * equals mask.
     */
    private static int maskD = Integer.reverse(-1);
    private static long seedA = Long.reverse(3421413350894257958L);
    /**
     * Same rotation idiom: 236 modulo 32 is 12, so 0x2000 (bit 13) rotated right by 12 gives 2.
     */
    private static int maskF = (0x2000) >>> 236 | (0x2000) << ~236 + 1;
    private static long seedG = Long.reverse(3421413350894257958L);
    private static int maskH = Integer.reverse(-1073741824);
    private static long keyHigh = Long.reverse(9041905685852636966L);
    private static long keyLow = Long.reverse(5908722711110090752L);
    /**
     * Assigned only inside loadEncodedStrings, where it seeds the key built there.
     */
    private static long keySeed;
    private static int cacheSize;
    private static int tableSize;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Both arrays must have room for indexes 0 to 3, because the loader writes those slots; a
        // larger index passed to a would fail with ArrayIndexOutOfBoundsException.
        cacheSize = Integer.reverse(536870912);
        tableSize = Integer.reverse(536870912);
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[tableSize];
        // Must run after both arrays exist, since the loader stores into encodedStrings and method
        // a reads both arrays.
        loadEncodedStrings();
    }

    public static String encodeString(String message) {
        // The exception message comes from decrypting a table entry, so even this null check
        // depends on the static initializer and the call-site linking having succeeded.
        if (message == null) {
            throw new IllegalArgumentException(linkSite0(maskF, seedG));
        }

        // Encodes through UTF-8 so that decodeString, which also uses UTF-8, returns the original
        // text for any Unicode input.
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        return encodeBase64(bytes);
    }

    public static String decodeString(String encodedMessage) {
        if (encodedMessage == null) {
            throw new IllegalArgumentException(linkSite2(zeroMask, keyB));
        }

        // Malformed Base64 is reported by base64Decode as a RuntimeException, with the decoder's
        // exception as its cause.
        byte[] bytes = base64Decode(encodedMessage.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // Resolved by name through the bootstrap method c; decrypts and caches one entry of encodedStrings.
    private static String a(int idx, long keyC) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's long with two constants to form the 64-bit key; the same long and
        // index always give the same text.
        long key = keyC ^ 74L ^ 0xF0A47265C0414EDDL;
        // A filled slot is returned at once, so each entry is decrypted once and later calls cost
        // only an array read.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes unchecked here, so only
                // the key and decrypt steps can raise the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.D("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u086e\u0867\u086c\u0877\u086f\u086d\u084e\u086b\u0866\u087b\u084a\u0878\u087c\u0863", (byte) 77, 68));
            }
            byte[] keyBytes = new byte[8];
            // Splits the key into bytes, most significant first. For i = 1, shifting left 8 drops
            // the top byte, and >>> 56 then leaves the second-highest byte.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // A DES key uses eight bytes, which is why keyBytes has length 8; the IV is a new
            // eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored table entry is Base64 text. It is decoded to bytes, decrypted, and read
            // back as UTF-8 before being cached.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes == null) {
            // The key argument is formed at the call by XORing keyHigh with keyLow.
            throw new IllegalArgumentException(linkSite3(maskH, keyHigh ^ keyLow));
        }
        // Base64 output holds only ASCII characters, so building the String from these bytes keeps
        // the encoded text intact.
        return new String(Base64.getEncoder().encode(bytes));
    }

    public static byte[] base64Decode(byte[] encoded) {
        try {
            // A null array and invalid Base64 both throw here and are wrapped below.
            return Base64.getDecoder().decode(encoded);
        } catch (Exception e) {
            // The original exception is kept as the cause, so the decoder's reason stays visible
            // under the decrypted message.
            throw new RuntimeException(linkSite1(mask & maskD, seedA), e);
        }
    }

    private static void loadEncodedStrings() {
        try {
            // Also stored in the keySeed field, so the seed stays readable after loading.
            keySeed = 7269702108275990206L;
            long key = keySeed ^ 0xF0A47265C0414EDDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                // Same most-significant-first byte split as in method a.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop body runs once with i = 0, and the switch takes case 0,
            // which fills slots 0 to 3.
            int count = 1;
            int i = 0;
            while (i < count) {
                switch (i) {
                    case 0:
                        // Each slot holds the Base64 text that method a later decodes and
                        // decrypts; the values come from StringDecoder7.
                        encodedStrings[0] = StringDecoder7.D("\u0452\u044f\u045a\u043f\u0477\u047a\u046c\u0440\u047c\u0486\u044f\u0467\u0441\u0485\u0444\u0479\u0457\u046d\u046c\u0466\u0466\u0467\u047e\u0474\u044a\u047d\u048f\u046a\u0465\u0468\u0496\u0498", (byte) 26, 68);
                        encodedStrings[1] = StringDecoder7.D("\u043b\u0473\u0450\u044b\u046f\u0440\u0478\u047e\u0450\u0444\u0438\u047c\u0463\u0481\u045b\u0488\u0461\u047c\u045d\u0486\u046b\u044f\u0489\u046b\u0482\u0466\u0450\u048b\u0455\u046e\u0497\u0463\u0498\u0493\u0468\u0458\u0499\u046f\u0454\u0471\u049a\u047a\u0486\u046b", (byte) 26, 68);
                        encodedStrings[2] = StringDecoder7.C("\u0452\u044f\u045a\u043f\u0477\u047a\u046c\u0440\u047c\u0486\u044f\u0467\u0441\u0485\u0444\u0479\u0457\u046d\u046c\u0466\u0466\u0467\u047e\u0474\u044a\u047d\u048f\u046a\u0465\u0468\u0496\u0498", (byte) 26, 67);
                        encodedStrings[3] = StringDecoder7.B("\u011e\u010c\u010c\u010f\u0107\u0107\u0124\u012e\u0114\u011f\u0120\u012c\u00ee\u0133\u010a\u012c\u00f2\u0107\u013f\u00f9\u011f\u00ff\u0120\u013f\u013f\u0131\u0142\u0101\u0143\u0138\u012b\u0140", (byte) 26, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0102\u00ff\u010a\u00ef\u0127\u012a\u011c\u00f0\u012c\u0136\u00ff\u0117\u00f1\u0135\u00f4\u0129\u0107\u011d\u011c\u0116\u0116\u0110\u0100\u00f9\u0132\u012e\u011b\u011b\u0130\u013c\u0129\u0124\u013f\u011f\u012d\u0125\u012a\u0124\u014d\u0109\u0113\u0115\u0122\u011b", (byte) 26, 66);
                        encodedStrings[1] = StringDecoder7.D("\u043b\u0473\u0450\u044b\u046f\u0440\u0478\u047e\u0450\u0444\u0438\u047c\u0463\u0481\u045b\u0488\u0461\u047c\u045d\u0486\u046b\u044f\u0489\u046b\u0482\u0466\u0450\u048b\u0455\u046e\u0497\u0463\u047b\u0466\u0466\u0495\u047c\u047f\u047e\u0480\u0462\u04a6\u0482\u046b", (byte) 26, 68);
                        encodedStrings[2] = StringDecoder7.A("\u0102\u00ff\u010a\u00ef\u0127\u012a\u011c\u00f0\u012c\u0136\u00ff\u0117\u00f1\u0135\u00f4\u0129\u0107\u011d\u011c\u0116\u0116\u0114\u00fd\u013e\u013e\u0105\u0124\u0105\u0107\u0115\u012a\u0142\u0118\u00ff\u0123\u014c\u011f\u0143\u010e\u011c\u0147\u0144\u0132\u011b", (byte) 26, 65);
                        encodedStrings[3] = StringDecoder7.A("\u011e\u010c\u010c\u010f\u0107\u0107\u0124\u012e\u0114\u011f\u0120\u012c\u00ee\u0133\u010a\u012c\u00f2\u0107\u013f\u00f9\u011f\u013f\u011e\u0131\u0117\u010e\u013e\u0128\u013e\u0113\u0114\u0133\u0107\u013f\u012b\u0121\u0107\u014c\u011c\u0112\u0120\u0148\u0140\u011b", (byte) 26, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0526\u054b\u053b\u0551\u0549\u0551\u0528\u054b\u0536\u054f\u0513\u0510\u054a\u054e\u0549\u055e\u053d\u052e\u051d\u0540\u0542\u0562\u0529\u052a", (byte) 26, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0527\u0531\u052e\u053f\u0527\u051d\u0541\u0557\u0558\u052e\u052c\u0512\u0549\u0515\u0551\u0514\u0550\u0541\u0539\u0560\u053b\u053c\u0529\u052a", (byte) 26, 70);
                        break;
                    default:
                        break;
                }
                i++;
            }
        } catch (Throwable undeclared) {
            // Passes any failure on unchanged without declaring it, so an error during loading
            // surfaces from class initialization.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method, resolved by name; links call sites to the static method a.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // The target is a static method of this class whose name and descriptor are built at run
        // time. asType adapts it to the type the caller asked for, which must be (int, long)
        // returning String for CallSiteCache.link to accept it.
        try {
            MutableCallSite site = new MutableCallSite(
                    caller.findStatic(
                            StringCipher.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052e\u0550\u0552\u0532\u0556\u0575\u056d\u0583\u056f\u053e\u057c\u0572\u0580\u057a\u0543\u0568\u058a\u0589\u0581\u0587\u0581\u0556", (byte) 74, 69), StringCipher.class.getClassLoader()))
                            .asType(type));
            return site;
        }
        catch (Exception e) {
            // The message names the requested site and its type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0865\u085e\u0863\u086e\u0866\u0864\u0845\u0862\u085d\u0872\u0841\u086f\u0873\u085a\u04ec", (byte) 74, 68) + name + StringDecoder7.B("\u014d", (byte) 74, 66) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is erased and so
     * never checks the type. Callers write throw rethrow(x) so the statement visibly ends that
     * path, since this method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkSite0(int idx, long keyC) {
        // Slot 0 of cells holds this site; slots 2 to 4 belong to the other linkSite methods, and
        // slot 1 holds the bootstrap handle.
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Passes the lookup, a name and siteType to the bootstrap method. The name only
                // appears in c's error message, and link checks the returned target against
                // siteType.
                linked = CallSiteCache.store(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows the same error
                // from get instead of retrying.
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact type match, so the int and long arguments and the String
            // cast must stay as they are to match siteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, keyC);
        } catch (Throwable thrown) {
            // Checked exceptions thrown by method a, such as BadPaddingException, leave this
            // method without being declared or wrapped.
            throw CallSiteCache.rethrowAs(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up c with the (Lookup, String, MethodType) to Object shape; the handle is
                // shared by all four linkSite methods.
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(StringCipher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to LinkageError so they can be cached
                // and rethrown like other linking errors.
                linked = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of the bootstrap method c.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        // The exact call type for every site; changing it requires changing method a and every
        // invokeExact call to match.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same steps as linkSite0, but the site is cached in slot 2.
     */
    private static String linkSite1(int idx, long keyC) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, keyC);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowAs(thrown);
        }
    }

    /**
     * Same steps as linkSite0, using slot 3.
     */
    private static String linkSite2(int idx, long keyC) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, keyC);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowAs(thrown);
        }
    }

    /**
     * Same steps as linkSite0, using slot 4.
     */
    private static String linkSite3(int idx, long keyC) {
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, keyC);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowAs(thrown);
        }
    }

    // Lazily linked values (call sites and the bootstrap handle), or the error raised while linking them.
    private static final class CallSiteCache {

        /**
         * Five slots, each written at most once through store.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(5);

        final Object v;

        final LinkageError err;

        CallSiteCache(Object object, LinkageError linkageError) {
            v = object;
            err = linkageError;
        }

        static CallSiteCache store(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first value stored. A thread that loses a race gets the
            // winner's entry from the read below, so every caller sees the same site or error.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return (CallSiteCache)cells.get(n);
        }

        Object get() {
            // A cached error is thrown again on each access rather than handing back a null value.
            if (err != null) {
                throw err;
            }
            return v;
        }

        static Object link(MethodHandle methodHandle, Object... arguments) {
            try {
                // arguments[0] is the lookup, arguments[1] the name and arguments[2] the requested
                // MethodType, which is compared below.
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type is not exactly the requested type, so
                // invokeExact later cannot fail with a mismatch.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including LinkageError, pass through unchanged; any other Throwable is
                // wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                // Requires a handle that takes at least two parameters, with a Lookup first,
                // before invoking it.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2]
                // casts it to that type, so a value of the wrong type fails here.
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toError(ReflectiveOperationException reflectiveOperationException) {
            // IncompatibleClassChangeError is the fallback for exception types not matched below.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            // If the cause is already a LinkageError, that error is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Attaches the underlying cause, or the reflective exception itself when it has none,
            // so the original failure remains traceable.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same undeclared-throw helper as rethrow, used by the linkSite methods.
         */
        static <T extends Throwable> RuntimeException rethrowAs(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
