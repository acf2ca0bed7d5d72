/*
 * Holds one player's login session: a settings owner, a name, a profile holder, a connection
 * context and a replaceable key-value pair, plus a static Netty AttributeKey typed for these
 * sessions. The key's name is an encrypted string. The static initializer sizes the tables,
 * initStrings fills the encrypted slot, and invokeDecrypt reaches method a through a call site
 * linked by bootstrap method c. CallSiteCache keeps each linked handle or linkage error once, so
 * every later call reuses the first outcome. Copies made by withOwner and copyWithOwner share the
 * profile, the context and the current pair.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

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

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.RequiredArgsConstructor;

/**
 * The public constructor takes the final fields in order (owner, username, profile, context) and
 * leaves credentials null. The private all-args constructor is the one the copy methods use to
 * carry the pair across.
 */
@RequiredArgsConstructor
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class AuthSession2 implements PlayerSession {

    private static String[] decryptStrings;
    private static String[] encryptedValues;
    private static long keySeed;
    private static long keyMask;
    private static long cipherSeed;
    /**
     * Reversing an int whose only set bit is the sign bit moves that bit to bit 0, so this is 1.
     * cacheSize below is 1 the same way. Both initializers run before the static block, because
     * they come earlier in the class.
     */
    private static int flagSet = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Every operand here is zero, so this evaluates to 0.
     */
    private static int flagClear = (0 >>> 194 | 0 << ~194 + 1) & ~0;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount;
    private static int keyIndex;

    /**
     * Assigned once, at the end of the static block, after the encrypted table is filled.
     */
    public static final AttributeKey<AuthSession2> SESSION_KEY;
    public final ClassFilter owner;
    public final String username;
    public final FloodgatePlayerHolder profile;
    public final ConnectionContext context;
    /**
     * Null until setProperty runs, or until a copy carries over a pair.
     */
    private @Nullable KeyValuePair credentials;

    @Override
    public boolean isActive() {
        // flagSet is 1 and flagClear is 0, so this returns true exactly when profile is non-null.
        return profile != null ? (flagSet & 1) != 0 : (flagClear & 1) != 0;
    }

    // Decrypts and caches an encrypted string; resolved by its name "a" from the call site bootstrap.
    private static String a(int index, long keyValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller passes keySeed ^ keyMask, and this mixes in two more constants to get the 64
        // bits the key is cut from.
        long keyBase = keyValue ^ 0x53L ^ 0x8a9fbce4f04a88a9L;
        // Decryption runs only the first time an index is requested. Later calls return the stored
        // string.
        if (decryptStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {

                cipher = Cipher.getInstance(
                        new String(new byte[] { (byte) (40 + 28), (byte) (46 + 23), 83, (byte) (12 + 35),
                                (byte) (15 + 52), (byte) (56 + 10), (byte) (37 + 30), (byte) (22 + 25),
                                (byte) (32 + 48), (byte) (63 + 12), (byte) (40 + 27), (byte) (80 + 3),
                                (byte) (41 + 12), (byte) (16 + 64), (byte) (44 + 53), (byte) (52 + 48), 100,
                                (byte) (43 + 62), (byte) (59 + 51), (byte) (90 + 13) }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] { (byte) (52 + 16), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to get the cipher or key factory is reported as an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.D("\u0493\u04a0\u049f\u0462\u04a2\u049e\u0499\u04a2\u04ad\u049c\u0469\u04a7\u04ab\u04a4\u04a7\u04ad\u046f\u0804\u07fb\u07f5\u07f9\u07fd\u0800\u0800\u0808\u07dc\u0807\u07ee\u07e0\u080c\u0813\u0810",
                        (byte) 41, 68));
            }
            // The key bytes are big-endian. Byte 0 is the top 8 bits, and byte i is the top 8 bits
            // after shifting left by 8*i. For example, keyBase 0x0102030405060708 gives
            // {1,2,3,4,5,6,7,8}.
            byte[] array = new byte[8];
            array[0] = (byte) (keyBase >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (keyBase << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(array);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            // The stored value is Base64-decoded, decrypted in one doFinal call and read as UTF-8.
            // Padding or block errors leave the cache slot null and propagate as the declared
            // checked exceptions.
            decryptStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptStrings[index];
    }

    // Call site bootstrap, resolved by its name "c"; links to the string decryption method.
    private static Object c(MethodHandles.Lookup callerClass, String dynmethod, MethodType type) {
        try {
            // Finds a static method of this class by a name and a descriptor resolved through this
            // class's loader. It wraps that method in a MutableCallSite adapted with asType to the
            // requested type, so the target type equals the request, as CallSiteCache.site checks.
            return new MutableCallSite(callerClass.findStatic(AuthSession2.class,
                    new String(new byte[] { (byte) (195 - 98) }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("\u050a\u052c\u052e\u050e\u0532\u0551\u0549\u055f\u054b\u051a\u0558\u054e\u055c\u0556\u051f\u0544\u0566\u0565\u055d\u0563\u055d\u0532",
                                    (byte) 38, 69),
                            AuthSession2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The message joins a decoded prefix, the requested name and the type, with the lookup
            // failure attached as the cause.
            throw new RuntimeException(
                    StringDecoder7.B("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u049f\u0496\u0490\u0494\u0498\u049b\u049b\u04a3\u0477\u04a2\u0489\u047b\u04a7\u04ae\u04ab\u0125",
                            (byte) 38, 66)
                            + dynmethod
                            + StringDecoder7.B("\u0105", (byte) 38, 66) + type.toString(),
                    exception);
        }
    }

    public AuthSession2 copyWithOwner(ClassFilter classFilterObject, String applicationMode) {
        // applicationMode goes into the username slot. The profile, context and credentials
        // reference are carried over unchanged.
        return new AuthSession2(classFilterObject, applicationMode, profile, context, credentials);
    }

    public AuthSession2 withOwner(ClassFilter newOwner) {
        // Like copyWithOwner, but keeps the current username.
        return new AuthSession2(newOwner, username, profile, context, credentials);
    }

    @Override
    public void setProperty(String name, String value) {
        // Replaces the reference instead of changing the existing pair, so copies made earlier
        // keep their old pair.
        credentials = new KeyValuePair(name, value);
    }

    @Override
    public ClassFilter getSettings() {
        return owner;
    }

    @Override
    public @Nullable KeyValuePair getProfile() {
        return credentials;
    }

    @Override
    public String getName() {
        return username;
    }

    // Fills the table of encrypted strings; only the first entry is used.
    private static void initStrings() {
        try {
            // Fixed seed. The key is derived with the same constant that method a XORs in.
            cipherSeed = 178662163488165129L;
            long keyBase = cipherSeed ^ 0x8a9fbce4f04a88a9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (11 + 57), (byte) (40 + 29),
                    (byte) (65 + 18), (byte) (20 + 27), (byte) (43 + 24), (byte) (33 + 33), (byte) (21 + 46),
                    (byte) (19 + 28), (byte) (9 + 71), (byte) (37 + 38), (byte) (65 + 2), (byte) (23 + 60),
                    (byte) (13 + 40), (byte) (53 + 27), (byte) (62 + 35), 100, (byte) (62 + 38), (byte) (62 + 43), 110,
                    (byte) (66 + 37) }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (24 + 44),
                    69, (byte) (46 + 37) }, StandardCharsets.UTF_8));
            // Same big-endian byte layout as in method a.
            byte[] array = new byte[8];
            array[0] = (byte) (keyBase >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (keyBase << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));
            // count is fixed at 1, so the loop visits slot 0 only and encryptedValues[0] receives
            // the case 0 value.
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.D("\u0478\u047e\u046c\u0472\u045d\u0464\u0466\u0471\u0451\u0466\u0482\u048b\u048a\u0449\u045f\u0445\u0459\u0465\u0492\u047d\u0486\u044b\u044f\u0462\u0477\u0483\u0476\u0468\u0454\u047d\u0470\u0470",
                                (byte) 27, 68);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.E("\u0549\u054f\u053d\u0543\u052e\u0535\u0537\u0542\u0522\u0537\u0553\u055c\u055b\u051a\u0530\u0516\u052a\u0536\u0563\u054e\u0557\u0520\u0518\u0530\u0569\u0533\u051c\u0535\u0542\u053d\u0566\u054c\u0559\u053b\u054c\u0543\u0552\u052b\u0573\u052f\u0557\u052b\u0564\u053f",
                                (byte) 27, 69);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.A("\u0120\u012a\u00fa\u012b\u00eb\u010f\u012e\u0125\u00fe\u0121\u0137\u0118\u0131\u0129\u013a\u012d\u013a\u010a\u010a\u013c\u00fe\u0141\u0108\u0109",
                                (byte) 27, 65);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.E("\u0507\u053e\u0520\u054f\u0548\u0513\u054d\u0542\u0556\u0556\u0542\u0530\u052c\u0527\u052c\u0553\u0553\u052f\u054b\u051a\u0541\u0538\u053d\u053e\u0548\u0523\u051c\u0536\u0535\u052a\u0542\u0521",
                                (byte) 27, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked ones included, without wrapping. Because this runs
            // from the static block, the class then fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original throwable leaves unchanged. The RuntimeException
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts a string through a lazily linked call site.
    private static String invokeDecrypt(int index, long key) {
        // Slot 0 caches the linked call site.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The call site is linked with this class's lookup, the given name and the (int,
                // long) to String type. If threads race, keep returns whichever entry was stored
                // first.
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The LinkageError is stored, so every later call rethrows that same error instead
                // of relinking.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature. site already checked
            // that the target type equals decryptType, so the String cast matches.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unwrapped.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap method c.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(AuthSession2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // being stored.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get rethrows a stored error instead of returning a handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Matches c's signature, (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle. Each slot is written at most
         * once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet against null means only the first store wins. A losing caller reads
            // back the winner's entry.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are passed in the order lookup, name, type, which is the bootstrap method's
                // parameter order.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The linked target must have exactly that
                // type.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for class args[2] passes the bootstrap result through, and
                // invoke adapts the result to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // Starts from the general error and replaces it with a more specific one. For example,
            // a NoSuchMethodException becomes a NoSuchMethodError with the same message.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause becomes the exception's own cause if it has one, otherwise the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erasure trick as sneakyThrow: the throwable is rethrown unchanged.
            throw (T) throwable;
        }
    }

    static {
        // The order matters. The counts are set first (1 and 0), then the arrays are sized, and
        // initStrings fills slot 0 before decryption reads it.
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        keyIndex = Integer.reverse(0);
        keySeed = Long.reverse(-8019853612803072448L);
        keyMask = Long.reverse(-3891110078048108544L);
        decryptStrings = new String[cacheSize];
        encryptedValues = new String[encryptedCount];
        initStrings();
        // The key's name is the decrypted string at index keyIndex (0). Any failure here aborts
        // class initialization.
        SESSION_KEY = NettyAttributeKeys.attributeKey(
                invokeDecrypt(keyIndex, keySeed ^ keyMask));
    }
}
