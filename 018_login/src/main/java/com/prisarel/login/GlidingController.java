/*
 * Wraps Player gliding so that callers also work on servers whose Player type lacks the gliding
 * methods. The static initializer sets the flag values, allocates the string caches, fills the
 * encrypted table through loadCipherTexts, and then looks up a Player method by a name obtained
 * through invokeSite. supportsGliding records whether that lookup found the method. invokeSite
 * links a MutableCallSite once, through bootstrapHandle and bootstrap, to the decryptor a, which
 * decrypts and caches one string per index. setGliding and resolveGlidingFlag check
 * supportsGliding before touching the player.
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

import org.bukkit.entity.Player;

public class GlidingController {

    private static int stringCount;
    /**
     * True when the Player method lookup in the static block returned non-null; it gates every
     * gliding call.
     */
    public static final boolean supportsGliding;
    /**
     * Cache of plaintexts indexed like cipherTexts; a slot stays null until a() first decrypts it.
     */
    private static String[] decrypted;
    private static int methodNameIndex;
    private static long methodNameKey;
    private static int absentFlag;
    private static int cipherTextCount;
    private static long cipherKey;
    private static int notGlidingFlag;
    private static int presentFlag;
    /**
     * glidingFlag evaluates to 1 and notGlidingFlag to 0, so the (flag & 1) != 0 tests in
     * resolveGlidingFlag yield true and false respectively.
     */
    private static int glidingFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int noParameters;
    private static String[] cipherTexts;

    static {
        notGlidingFlag = Integer.reverse(0);
        // stringCount and cipherTextCount are both 1, so each table has a single slot and 0 is the
        // only valid index.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        cipherTextCount = Integer.reverse(Integer.MIN_VALUE);
        methodNameIndex = Integer.reverse(0);
        methodNameKey = Long.reverse(-5808648153270646204L);
        noParameters = Integer.reverse(0);
        presentFlag = Integer.reverse(Integer.MIN_VALUE);
        // Any shift of 0 is 0, so absentFlag is 0 and a failed lookup makes supportsGliding false.
        absentFlag = (0 >>> 122 | 0 << -122) & ~0;
        decrypted = new String[stringCount];
        cipherTexts = new String[cipherTextCount];
        // Must run after cipherTexts is allocated and before invokeSite, because a() reads that
        // table.
        loadCipherTexts();
        // noParameters is 0, so an empty parameter-type array is passed; the (flag & 1) != 0 forms
        // turn presentFlag (1) and absentFlag (0) into true and false.
        supportsGliding = ReflectionHelper.findMethodOrNull(Player.class, invokeSite(methodNameIndex, methodNameKey), new Class[noParameters]) != null
                ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
    }

    /**
     * Does nothing when supportsGliding is false, so callers need no version check; the Player
     * method is invoked only when the lookup found it.
     */
    public static void setGliding(Player player, boolean value) {
        if (supportsGliding) {
            player.setGliding(value);
        }
    }

    // Fills the encrypted string table used by the decryptor.
    private static void loadCipherTexts() {
        try {
            cipherKey = 2472697119460411074L;
            // The XOR result is the 64-bit DES key, which is split into bytes below.
            long key = cipherKey ^ 0x2c90760a33c450e7L;
            Cipher context = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: byte 0 is bits 63–56, and
            // for i ≥ 1 shifting left by 8·i and then right by 56 isolates the next byte (for
            // example, i = 1 yields bits 55–48).
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            context.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int slot = 0; slot < count; slot++) {
                switch (slot) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow uses an unchecked type parameter, so checked exceptions leave the static
            // initializer unwrapped by this method; the JVM then reports them as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    public static boolean resolveGlidingFlag(Player player) {
        // && binds tighter than ?:, so isGliding is called only when supportsGliding is true;
        // otherwise the result is notGlidingFlag's low bit, which is false.
        return supportsGliding && player.isGliding() ? (glidingFlag & 1) != 0 : (notGlidingFlag & 1) != 0;
    }

    // Links a call site to the static string decryptor named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type before it is wrapped in a
            // MutableCallSite; CallSiteLinkage.site later checks that the target type equals the
            // requested one.
            return new MutableCallSite(lookup.findStatic(GlidingController.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 106, 69),
                            GlidingController.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked RuntimeException that carries the name and
            // type, with the original exception as its cause.
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 106, 66) + name + StringDecoder7.A("", (byte) 106, 65) + type.toString(), e
            );
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants to derive the DES key. The cache below is
        // keyed by index alone, so later calls with a different key return the first result.
        long derivedKey = key ^ 0x37L ^ 0x2c90760a33c450e7L;
        if (decrypted[index] == null) {
            Cipher context;
            SecretKeyFactory keyFactory;
            try {
                context = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 44, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            context.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8; a
            // malformed entry makes the decoder throw IllegalArgumentException or doFinal throw
            // BadPaddingException.
            decrypted[index] = new String(context.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * The cast to T is erased, so any Throwable is rethrown as it is, and the declared
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invokeSite(int siteId, long id) {
        // Slot 0 of CallSiteLinkage.cells holds the linked call site; the first caller links it
        // and later calls reuse it.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so later calls rethrow the same error
                // instead of linking again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match (int, long)String exactly; decryptType
            // declares that type, and site() has already checked that the target has it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, id);
        } catch (Throwable thrown) {
            // Rethrows whatever the decryptor throws, including its checked crypto exceptions,
            // without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap method, which is looked up with the Lookup,
        // String, MethodType signature from bootstrapType.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(GlidingController.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts reflective exceptions into the matching LinkageError, so they
                // can be stored and replayed like the linkage errors caught below.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class})
        ;
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class})
                ;
    }

    /**
     * Holds a value-or-error pair for each slot, set lazily; keep uses compareAndSet so that under
     * races the first stored result wins and every thread reads back the same one.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            // Returns the slot's content after the attempt, which is another thread's result if
            // that thread stored first.
            return cells.get(index);
        }

        Object get() {
            // Replays a stored error on every call, so a failed link stays failed.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Mirrors invokedynamic linking: it calls the bootstrap with the lookup, name and type,
         * and requires a CallSite whose target type equals args[2]. Errors pass through, and other
         * failures become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (made instanceof CallSite) {
                    if (!((CallSite) made).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Requires a bootstrap whose first parameter is a Lookup, and passes its
                    // result through an identity handle for the class in args[2], which casts the
                    // result to that type.
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static LinkageError failure(ReflectiveOperationException err) {
            // Returns the cause when it is already a LinkageError. Otherwise it picks the closest
            // error type, falling back to IncompatibleClassChangeError; for example, a
            // NoSuchMethodException from findStatic becomes NoSuchMethodError.
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            } else {
                LinkageError out = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    out = new IllegalAccessError(err.getMessage());
                }

                if (err instanceof NoSuchMethodException) {
                    out = new NoSuchMethodError(err.getMessage());
                }

                if (err instanceof NoSuchFieldException) {
                    out = new NoSuchFieldError(err.getMessage());
                }

                // Attaches the underlying cause when there is one, and otherwise the reflective
                // exception itself.
                out.initCause(err.getCause() == null ? err : err.getCause());
                return out;
            }
        }
    }

}
