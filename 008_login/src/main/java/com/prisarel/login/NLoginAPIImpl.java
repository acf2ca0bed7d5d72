/*
 * Implements the login API on top of a base API class: it hands out an internal request listener,
 * forwards login requests for player identities to the login handler, and refuses spawn lookups.
 * The messages thrown by the public methods come from a table of five Base64 strings filled by the
 * static initializer and deciphered with DES on first use by a(int, long). Each message site
 * reaches a() through its own lazily linked MutableCallSite, built by bootstrapCallSite and cached
 * in CallSiteLinkage.cells. The static block must therefore finish before any message is
 * requested.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class NLoginAPIImpl extends BaseNLoginAPI {

    /**
     * Deciphered messages, cached per index by a(); a null slot means that index has not been
     * decoded yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; slot i here pairs with slot i of
     * decodedStrings.
     */
    private static String[] encodedStrings;
    private static int decodedSize;
    private static int encodedSize;
    /**
     * Set inside initEncodedStrings, then XORed there with a fixed constant to form the DES key
     * bytes.
     */
    private static long initKey;
    /**
     * Used only as nullArgMask & nullArgIndex to pick the slot for the null-argument message; the
     * static block sets them to 1 and -1, giving index 1.
     */
    private static int nullArgMask;
    private static int nullArgIndex;
    private static long nullArgKey;
    private static int identityArgIndex;
    private static long identityKeyA;
    private static long identityKeyB;
    private static int instanceOfIndex;
    private static long instanceOfKeyA;
    private static long instanceOfKeyB;
    private static int canonicalNameIndex;
    private static long canonicalKeyA;
    private static long canonicalKeyB;
    /**
     * Index 0, since reversing zero yields zero; read only by getSpawnLocation.
     */
    private static int spawnMessageIndex = Integer.reverse(0);
    /**
     * Key halves are always passed XORed together; the spawn, identity, instanceOf and canonical
     * pairs hold the same two reversed constants, so those four sites hand a() the same key.
     */
    private static long spawnKeyA = Long.reverse(8024438970037090552L);
    private static long spawnKeyB;

    static {
        spawnKeyB = Long.reverse(-7926335344172072960L);
        // Int shifts use only the low five bits of the count: 232 acts as 8 and -232 as 24, so 256
        // >>> 8 is 1 and 256 << 24 overflows to 0, leaving 1.
        nullArgMask = 256 >>> 232 | 256 << -232;
        // 182 acts as 22 and -182 as 10; the two shifted copies of -1 cover complementary bits, so
        // the result is -1, an all-ones mask.
        nullArgIndex = -1 >>> 182 | -1 << -182;
        nullArgKey = Long.reverse(-190126750286694152L);
        // 223 acts as 31 and -223 as 1, so 1 >>> 31 is 0 and 1 << 1 is 2; ANDing with ~0 keeps 2.
        identityArgIndex = (1 >>> 223 | 1 << -223) & ~0;
        identityKeyA = Long.reverse(8024438970037090552L);
        identityKeyB = Long.reverse(-7926335344172072960L);
        // 201 acts as 9 and -201 as 23: 1536 >>> 9 is 3, while 1536 << 23 pushes 3 past bit 31 and
        // gives 0, so the index is 3.
        instanceOfIndex = 1536 >>> 201 | 1536 << -201;
        instanceOfKeyA = Long.reverse(8024438970037090552L);
        instanceOfKeyB = Long.reverse(-7926335344172072960L);
        // Reversing 1 << 29 moves the bit to position 2, giving index 4.
        canonicalNameIndex = Integer.reverse(536870912);
        canonicalKeyA = Long.reverse(8024438970037090552L);
        canonicalKeyB = Long.reverse(-7926335344172072960L);
        // -1610612736 has bits 31 and 29 set; reversed they become bits 0 and 2, so both tables
        // hold five entries, matching indices 0 to 4 used by the message sites.
        decodedSize = Integer.reverse(-1610612736);
        encodedSize = Integer.reverse(-1610612736);
        decodedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        // Must run after both arrays are allocated, since it writes into encodedStrings.
        initEncodedStrings();
    }

    /**
     * Created once per instance and handed out unchanged by internal(); it receives this object
     * while the constructor is still running.
     */
    private final LoginRequestListener internalApi;

    public NLoginAPIImpl(AccountManager3 accountManager) {
        super(accountManager);
        this.internalApi = new LoginRequestListener(this);

    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    public void requestLogin(@Nonnull Identity identity, @Nonnull Object o) {
        if (o == null) {
            throw new IllegalArgumentException(decodeStringSite1(nullArgMask & NLoginAPIImpl.nullArgIndex, nullArgKey));
        } else if (identity == null) {
            throw new IllegalArgumentException(decodeStringSite2(identityArgIndex, identityKeyA ^ identityKeyB));
        } else if (!(identity instanceof PlayerIdentity)) {
            throw new IllegalArgumentException(decodeStringSite3(instanceOfIndex, instanceOfKeyA ^ instanceOfKeyB) + PlayerIdentity.class.getCanonicalName() + decodeStringSite4(canonicalNameIndex, canonicalKeyA ^ canonicalKeyB) + identity.getClass().getCanonicalName());
        } else {
            String name = resolvePlayerName(identity);
            // A name with no registered player is the only silent outcome: no login is requested
            // and nothing is thrown.
            PlatformPlayer player = plugin.getPlayerRegistry().findPlayer(name);
            if (player != null) {
                plugin.getLoginModule().getLoginHandler().requestLogin(player, plugin.getAccountService().getAccount(player));
            }
        }
    }

    /**
     * Always throws, whatever the spawn type; the message comes from table slot 0.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(decodeStringSite0(spawnMessageIndex, spawnKeyA ^ spawnKeyB));
    }

    /**
     * Runs once from the static initializer; any failure, checked or not, leaves through rethrow
     * and so makes class initialization fail.
     */
    private static void initEncodedStrings() {
        try {
            initKey = 2242013448794880758L;
            long key = initKey ^ 0x97c182fe6455dc3cL;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Spreads the long into eight bytes, most significant first: the shift by i*8 then >>>
            // 56 isolates byte i counted from the top, the same layout a() uses.
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }

            instance.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so the body runs once with i = 0 and the case 0 branch fills all five
            // slots.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 51, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by name ("a") from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 73 and with the constant used in initEncodedStrings
        // before it becomes DES key bytes, so the sites pass a masked value rather than the key
        // itself.
        key = key ^ 73L ^ 0x97c182fe6455dc3cL;
        // Lazy cache: decoding runs only on the first request for an index, and later calls return
        // the stored string; an index outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        // Two threads arriving together may both decode, but they store the same string.
        if (decodedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory secretKeyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked exception whose message comes from
                // StringDecoder7, not from this class's own table.
                throw new RuntimeException(StringDecoder7.E("", (byte) 31, 69));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }

            instance.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, deciphered, and read as UTF-8 before being
            // cached.
            decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method: links each string call site to a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the target to the requested call-site type, so the equality check in
            // CallSiteLinkage.site compares against exactly that type.
            return new MutableCallSite(lookup.findStatic(NLoginAPIImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)29, 67), NLoginAPIImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Appends the requested name and type to the message and keeps the lookup failure as
            // the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte)29, 65) + name + StringDecoder7.B("", (byte)29, 66) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is unchecked after erasure,
     * so a checked Throwable escapes without a throws clause; the return type lets callers write
     * throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches either the linked call site or the LinkageError from linking; because keep
     * keeps the first result for good, a failed link fails every later call the same way.
     */
    private static String decodeStringSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(0, null, linkageError);
        }
        try {
            // invokeExact needs the exact static types (int, long) to String, which the String
            // cast and primitive arguments supply; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all five message sites; reflective failures are
     * converted by failure so the cell only ever holds a LinkageError.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NLoginAPIImpl.class, "", bootstrapType()), null);
        } catch (java.lang.ReflectiveOperationException reflectiveOperationException) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(1, null, linkageError);
        }
        return (java.lang.invoke.MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the signature of bootstrapCallSite.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, matching a() and each decodeStringSite method; site() compares the
     * linked target's type against it.
     */
    private static java.lang.invoke.MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeStringSite0 on cell 2, for the null-argument message; cells 0 and 2 to
     * 5 belong to the five messages and cell 1 to the bootstrap handle.
     */
    private static String decodeStringSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(2, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Cell 3, used for the null-identity message.
     */
    private static String decodeStringSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(3, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Cell 4, used for the text before the expected class name.
     */
    private static String decodeStringSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(4, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Cell 5, used for the text between the expected and actual class names.
     */
    private static String decodeStringSite4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError linkageError) {
            linkage = CallSiteLinkage.keep(5, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Holds one linkage outcome, either a value or the error that prevented it; cells has six
     * slots, one per index used in this class.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

        /**
         * compareAndSet lets only the first stored outcome stick; a thread that loses the race
         * reads the winner's entry on the next line, so all callers share one result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on each call instead of retrying the link.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are lookup, name and type in that order, so args[2] is the expected MethodType. A
         * non-CallSite result or a target of another type is rejected. Errors pass through, and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (site instanceof java.lang.invoke.CallSite) {
                    if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2]))
                        throw new java.lang.invoke.WrongMethodTypeException();
                } else throw new java.lang.ClassCastException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, then passes the
         * bootstrap result through an identity handle typed by the class in args[2].
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, keeping the
         * original cause.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchMethodException)
                linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchFieldException)
                linkageError = new NoSuchFieldError(exception.getMessage());
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, letting the decode methods pass on
         * invokeExact's Throwable without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }
}
