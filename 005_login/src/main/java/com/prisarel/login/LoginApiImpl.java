/*
 * Implements the login API on top of ApiBase: internal() returns a listener bound to this
 * instance, getSpawnLocation rejects every call, and requestLogin checks its arguments, looks the
 * player up by name in the plugin's cache and files a login request with that player's session.
 * The exception messages in the public methods are built at run time. Each linkStringN helper
 * lazily links a MutableCallSite through a bootstrap handle and calls its target with an index and
 * a digest. That target DES-decrypts a Base64 entry of encodedStrings and caches the text in
 * decodedStrings. The static initializer fills the encoded table before any message is requested,
 * and Linkage keeps each linked site or its linking error in one of six shared slots.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginApiImpl extends ApiBase {
    /**
     * Created once per instance with this as its owner and returned unchanged by internal(), so
     * all callers share the same listener.
     */
    private final VelocityLoginListener internalApi = new VelocityLoginListener(this);

    // Bootstrap for the string call sites: links them to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String indyName, MethodType indyType) {
        // Looks the target up in this class using the descriptor string from StringDecoder7, then
        // adapts it with asType to the requested type, so invokeExact on the site's target matches
        // that type exactly.
        try {
            return new MutableCallSite(caller.findStatic(LoginApiImpl.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 39, 66), LoginApiImpl.class.getClassLoader())).asType(indyType));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // includes the requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 39, 69) + indyName + StringDecoder7.A("", (byte) 39, 65) + indyType.toString(), ex);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int constantId, long digest) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String result;
        // The DES key is the caller's digest XORed with two fixed constants, so each distinct
        // digest gives a distinct key.
        long decodeKey = digest ^ 0x5dL ^ 0x86be0560db6aef7fL;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached text. The check and the store are not synchronized, so concurrent first calls may
        // each decrypt the entry.
        if (decodedStrings[constantId] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing cipher or key factory is reported as an unchecked exception without
                // the original cause attached.
                throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Byte i is shifted to
            // the top and then down by 56, so key 0x0102030405060708 gives bytes 01 02 03 04 05 06
            // 07 08.
            byte[] decodeKeyBytes = new byte[8];
            decodeKeyBytes[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decodeKeyBytes[i] = (byte) (decodeKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, which matches the DES
            // block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodeKeyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are Base64 text that is decoded to bytes, decrypted, read back as UTF-8 and
            // then cached.
            decodedStrings[constantId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[constantId])), StandardCharsets.UTF_8);
        }
        result = decodedStrings[constantId];
        return result;
    }

    public LoginApiImpl(LoginPlugin2 plugin) {
        // ApiBase keeps the plugin, and requestLogin reaches the player cache, login manager and
        // sessions through the inherited nla_ field.
        super(plugin);
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return this.internalApi;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Every call throws, whatever the spawn type. The message text is fetched through the
        // first linked string site.
        throw new UnsupportedOperationException(linkString0(unusedSpawnMask & spawnMask, spawnSalt));
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object object) {
        // These checks run even though the parameters are marked @Nonnull, because that annotation
        // is not enforced at run time. The object argument is checked before the identity.
        if (object == null) {
            throw new IllegalArgumentException(linkString1(nullObjectCode, nullObjectSalt ^ nullObjectMask));
        }
        if (identity == null) {
            throw new IllegalArgumentException(linkString2(nullIdentityCode, nullIdentitySalt));
        }
        // Only ConcreteIdentity instances are accepted. The message joins two fetched fragments
        // with the canonical names of the expected and the actual class.
        if (!(identity instanceof ConcreteIdentity)) {
            throw new IllegalArgumentException(linkString3(identityMismatchCode, identityMismatchSalt) + ConcreteIdentity.class.getCanonicalName() + linkString4(canonicalNameCode, keySeedC) + identity.getClass().getCanonicalName());
        }
        // The name resolved from the identity is the key into the player cache.
        String playerName = resolveName(identity);
        AuthPlayer authPlayer = this.nla_.getPlayerCache().getPlayer(playerName);
        // A name missing from the cache makes the call return without a request and without an
        // error.
        if (authPlayer != null) {
            // The request carries both the cached player and the session the session store returns
            // for that player.
            this.nla_.getLoginManager().getRequests().request(authPlayer, this.nla_.getSessions().getSession(authPlayer));
        }
    }

    /**
     * Assigned in initStrings and mixed there into the key used to set up the cipher.
     */
    private static long keySeedA;
    /**
     * The int and long fields below are the index and digest pairs the message sites pass on. They
     * are computed by bit reversal or rotation at class initialisation. Java takes int shift
     * counts modulo 32, so a count of 82 acts as 18.
     */
    private static int spawnMask = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
    private static int unusedSpawnMask = Integer.reverse(0);
    private static long spawnSalt = Long.reverse(-5004828976916334356L);
    private static int nullObjectCode = Integer.reverse(-2147483648);
    private static long nullObjectSalt = Long.reverse(39202605738621164L);
    private static long nullObjectMask = Long.reverse(-5044031582654955520L);
    private static int nullIdentityCode = Integer.reverse(1073741824);
    private static long nullIdentitySalt = Long.reverse(-5004828976916334356L);
    private static int identityMismatchCode = Integer.reverse(-1073741824);
    private static long identityMismatchSalt = Long.reverse(-5004828976916334356L);
    private static int canonicalNameCode = (262144 >>> 208 | 262144 << -208) & ~0;
    private static long keySeedC = Long.reverse(-5004828976916334356L);
    /**
     * These two sizes bound the tables, and any index passed to the decryption method must be
     * below both.
     */
    private static int decodedCacheSize = Integer.reverse(-1610612736);
    private static int encodedTableSize = (2621440 >>> 115 | 2621440 << -115) & ~0;
    /**
     * Lazily filled cache, one slot per encoded entry, null until that entry is first decoded.
     */
    private static String[] decodedStrings = new String[decodedCacheSize];
    private static String[] encodedStrings = new String[encodedTableSize];

    static {
        // Runs at class initialisation, so the encoded table is filled before any method can
        // request a message.
        LoginApiImpl.initStrings();
    }

    // Fills the table of encoded strings that "a" decrypts on demand.
    private static void initStrings() {
        try {
            keySeedA = 3972045918997500160L;
            // The key setup mirrors the decryption method, with keySeedA in place of a caller's
            // digest.
            long decodeKey = keySeedA ^ 0x86be0560db6aef7fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] decodeKeyBytes = new byte[8];
            decodeKeyBytes[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decodeKeyBytes[i] = (byte) (decodeKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodeKeyBytes)), new IvParameterSpec(new byte[8]));
            // Used as a loop bound here: the loop runs i from 0 below this value, and each switch
            // case writes its own entries into encodedStrings.
            int constantId = 1;
            for (int i = 0; i < constantId; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 8, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 8, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 8, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 8, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 8, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Failures are rethrown unchanged. During class initialisation the JVM wraps
            // exceptions in ExceptionInInitializerError, while Errors pass through as they are.
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is while the compiler
        // sees no checked exception. The RuntimeException return type lets callers write throw
        // sneakyThrow(x).
        throw (T) thrown;
    }

    private static String linkString0(int constantId, long digest) {
        // Slot 0 of Linkage.cells belongs to this site. The first caller links it, and later
        // callers reuse the stored call site or rethrow the stored error.
        Linkage linkage = (Linkage)Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Links through the bootstrap handle with the (int, long) to String type from
                // decodeType. Linkage.site checks that the result is a CallSite of exactly that
                // type.
                linkage = Linkage.keep(0, Linkage.site(LoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", LoginApiImpl.decodeType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is stored too, so later calls rethrow it instead of retrying.
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            // invokeExact needs the argument and return types to match the target type exactly,
            // which is why the arguments are int and long and the result is cast to String.
            return (String)callSite.getTarget().invokeExact(constantId, digest);
        } catch (Throwable throwable) {
            // Rethrows the throwable unchanged, including checked exceptions raised during
            // decryption.
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle itself, which all five string helpers share.
        Linkage linkage = (Linkage)Linkage.cells.get(1);
        if (linkage != null) {
            Object object = linkage.get();
            return (MethodHandle)object;
        }
        try {
            MethodHandle methodHandle = MethodHandles.lookup().findStatic(LoginApiImpl.class, "", LoginApiImpl.bootstrapType());
            linkage = Linkage.keep(1, methodHandle, null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective failures are converted to a matching LinkageError before they are stored,
            // so Linkage.get can rethrow them unchecked.
            linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
        } catch (LinkageError linkageError) {
            linkage = Linkage.keep(1, null, linkageError);
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrapCallSite signature: a lookup, a name and a requested type in, and
        // the call site out as Object.
        Class<?>[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decodeType() {
        // Type of the decryption method: an int index and a long digest in, a String out.
        Class<?>[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String linkString1(int constantId, long digest) {
        // Works like linkString0 but on slot 2. Slots 2 to 5 belong to linkString1 to linkString4.
        Linkage linkage = (Linkage)Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(LoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", LoginApiImpl.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(constantId, digest);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkString2(int constantId, long digest) {
        Linkage linkage = (Linkage)Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(LoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", LoginApiImpl.decodeType()), null);
            }  catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(constantId, digest);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkString3(int constantId, long digest) {
        Linkage linkage = (Linkage)Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(LoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", LoginApiImpl.decodeType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(constantId, digest);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String linkString4(int constantId, long digest) {
        Linkage linkage = (Linkage)Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(LoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", LoginApiImpl.decodeType()), null);
            }  catch (LinkageError linkageError) {
                linkage = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite)linkage.get();
            return (String)callSite.getTarget().invokeExact(constantId, digest);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Caches linked call sites and handles, or the linkage error that occurred.
    private static final class Linkage {
        /**
         * Six slots: 0 and 2 to 5 hold the string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        /**
         * Holds either a linked object or the error from linking, and get decides between them by
         * the error field.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            Linkage inserted = new Linkage(value, error);
            // compareAndSet keeps the first Linkage stored in a slot. A thread that loses the race
            // drops its own and returns the winner, so all callers see one outcome.
            cells.compareAndSet(slot, null, inserted);
            return (Linkage)cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                // LinkageError is unchecked, so it can be thrown here directly.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // The args are the lookup, the name and the type. args[2] is the requested
                // MethodType, which is compared with the site's target type below.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // A constant bootstrap needs at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the class in args[2] converts the bootstrap result to that type and
                // fails if the result does not fit.
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException linkageClass) {
            // A LinkageError cause is returned directly. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
            // gives IncompatibleClassChangeError.
            if (linkageClass.getCause() instanceof LinkageError) {
                return (LinkageError)linkageClass.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(linkageClass.getMessage());
            if (linkageClass instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(linkageClass.getMessage());
            }
            if (linkageClass instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(linkageClass.getMessage());
            }
            if (linkageClass instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(linkageClass.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself.
            linkageError.initCause(linkageClass.getCause() == null ? linkageClass : linkageClass.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Uses the same erased-cast rethrow as sneakyThrow, for the catch blocks of the string
            // helpers.
            throw (T) throwable;
        }
    }
}
