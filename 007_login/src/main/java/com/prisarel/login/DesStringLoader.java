/*
 * A LimboPlayerHandler subclass whose seven overrides each throw UnsupportedOperationException,
 * with a message string worked out at run time. The static initializer fills encryptedStrings with
 * Base64 text. Each override passes an index and a long mask to its own decryptSiteN helper. On
 * first use, that helper links a MutableCallSite through bootstrapHandle and bootstrap, then
 * invokes its target, a(int, long). That method derives a DES key from the mask, decrypts the
 * entry and caches it in decryptedStrings. Each link result, success or failure, is stored once
 * per slot in the shared CallSiteLinkage.cells array.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state: the constructor only forwards the plugin to LimboPlayerHandler, and
 * every other member is static.
 */
public class DesStringLoader extends LimboPlayerHandler {

    /**
     * Memo of link results: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold the
     * call sites of decryptSite0 to decryptSite6.
     */
    private static final class CallSiteLinkage {
        /**
         * Eight cells cover slots 0 to 7; a slot number at or above 8 would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet writes only into an empty cell, so the first thread to finish wins. Every
         * caller gets back whatever the cell holds, possibly a record built by a racing thread
         * rather than its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time
         * instead of being retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * args are (lookup, name, type), and args[2] is the expected MethodType. The result must
         * be a CallSite whose target type equals it exactly. A ClassCastException or
         * WrongMethodTypeException raised here is not an Error, so the last catch wraps it in
         * BootstrapMethodError; real Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
        /**
         * Accepts only bootstraps with at least two parameters and a Lookup first. Running the
         * result through identity of the Class in args[2] casts it to that class, so a value of
         * the wrong type fails here.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that is already
         * a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        /**
         * The cast to T is erased, so the original Throwable, checked or not, is thrown unchanged
         * without a throws clause. The RuntimeException return type lets callers write throw
         * pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    public DesStringLoader(nLoginBukkit plugin) {
        super(plugin);
    }

    /**
     * Masks that the overrides combine by XOR, mostly in pairs, before handing the result to
     * a(int, long); they are not final, so they are read at each call.
     */
    private static long xorKeyA = Long.reverse(5432823309493622627L);
    private static long xorKeyB = Long.reverse(5432823309493622627L);
    private static long xorKeyC = Long.reverse(6917529027641081856L);
    private static long xorKeyD = Long.reverse(6917529027641081856L);
    private static long xorKeyE = Long.reverse(5432823309493622627L);
    private static long xorKeyF = Long.reverse(3126980300279928675L);
    private static long xorKeyG = -4113427480354576686L;

    /**
     * Parallel tables with one slot per message index. A null in decryptedStrings means that index
     * has not yet been decrypted.
     */
    private static String[] encryptedStrings = new String[7];
    private static String[] decryptedStrings = new String[7];
    /**
     * Index fields built from bit reversals and rotations; every result must stay within 0 to 6 to
     * fit both tables. Java masks shift distances to their low five bits, so a pair such as >>> 69
     * and << -69 forms a rotation, and & ~0 leaves the value unchanged.
     */
    private static int authProviderMessageIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int accountInputMessageIndex = (64 >>> 69 | 64 << -69) & ~0;
    private static int accountInputsMessageIndex = Integer.reverse(-1073741824);
    private static int accountMessageIndex = (1024 >>> 72 | 1024 << -72) & ~0;
    private static int processAccountMessageIndex = 83886080 >>> 88 | 83886080 << -88;
    private static int accountStateMessageIndex = Integer.reverse(1610612736);
    private static long xorKeyH = Long.reverse(6917529027641081856L);
    private static long xorKeyI = Long.reverse(6917529027641081856L);
    private static int sessionHandlerMessageIndex = (0 >>> 46 | 0 << -46) & ~0;
    private static long xorKeyJ = Long.reverse(5432823309493622627L);
    private static long xorKeyK = Long.reverse(6917529027641081856L);
    private static long xorKeyL = Long.reverse(5432823309493622627L);
    private static long xorKeyM = Long.reverse(3126980300279928675L);

    static {
        // Runs once, during class initialization; an exception escaping here surfaces as
        // ExceptionInInitializerError and leaves the class unusable.
        initStrings();
    }

    private static void initStrings() {
        // XORs with the same constant that a(int, long) applies to its mask.
        long xorKeyDES = xorKeyG ^ 0x44571c840924ce88L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Packs the long into eight bytes, most significant first: << k >>> 56 isolates byte
            // k/8. For example, 0x0102030405060708 gives 01, 02 and so on up to 08.
            DESKeySpec keySpec = new DESKeySpec(new byte[]{
                    (byte) (xorKeyDES >>> 56),
                    (byte) (xorKeyDES << 8 >>> 56),
                    (byte) (xorKeyDES << 16 >>> 56),
                    (byte) (xorKeyDES << 24 >>> 56),
                    (byte) (xorKeyDES << 32 >>> 56),
                    (byte) (xorKeyDES << 40 >>> 56),
                    (byte) (xorKeyDES << 48 >>> 56),
                    (byte) (xorKeyDES << 56 >>> 56)
            });
            // IV of eight zero bytes, the same one a(int, long) uses.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The loop runs only once, so only the first table is loaded
            int mapKeyer = 0;
            do {
                switch (mapKeyer) {

                    // Assigns all seven slots, so every index the overrides pass has an entry
                    // before a(int, long) reads it.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 44, 66);
                        break;

                    // Cases 1, 2 and 4 would overwrite the same slots; case 2 and case 4 touch
                    // slot 0 only.
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 44, 70);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 44, 67);
                        break;

                    default:
                        break;

                }
            } while (++ mapKeyer < 1);
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
            // RuntimeException and Error are rethrown as they are. Checked exceptions from the JCE
            // calls go through rethrow, so initStrings needs no throws clause.
            throw rethrow(e);
        }
    }

    /**
     * Same erased-cast trick as CallSiteLinkage.pass.
     */
    @SuppressWarnings("all")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Must match the signature of a(int, long). bootstrap adapts to this type, site() checks it,
     * and every decryptSiteN calls invokeExact with exactly (int, long) and a String result, so
     * changing one of these means changing them all.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * The usual bootstrap shape: Lookup, name and MethodType in, call site out as Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    // Links a call site to the string decryptor a(int, long) of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is resolved against this class's loader. asType adapts the found
            // handle to the requested type, which site() then checks for exact equality.
            return new MutableCallSite(lookup.findStatic(DesStringLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 108, 68),
                            DesStringLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the name and
            // type; site() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69) + name
                    + StringDecoder7.F("", (byte) 108, 70) + type.toString(), e);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. A reflective failure is converted by
     * failure() and cached too, so each later call rethrows the same LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DesStringLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(1, null, err);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Links cell 0 on first use, then invokes the call-site target with exactly (int, long).
     * Anything the target throws, including the checked crypto exceptions of a(int, long), reaches
     * the caller unchanged through pass.
     */
    private static String decryptSite0(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(0, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    // Looked up by its name "a" when the call sites are linked
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's mask, the extra 6L and the constant also used in
        // initStrings. A wrong mask yields a wrong key, and doFinal then typically fails with
        // BadPaddingException.
        long xorKeyDES = mask ^ 6L ^ 0x44571c840924ce88L;
        // Decrypts each index at most once while its result is non-null; later calls return the
        // cached String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is reported without attaching the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66));
            }
            DESKeySpec keySpec = new DESKeySpec(new byte[]{
                    (byte) (xorKeyDES >>> 56),
                    (byte) (xorKeyDES << 8 >>> 56),
                    (byte) (xorKeyDES << 16 >>> 56),
                    (byte) (xorKeyDES << 24 >>> 56),
                    (byte) (xorKeyDES << 32 >>> 56),
                    (byte) (xorKeyDES << 40 >>> 56),
                    (byte) (xorKeyDES << 48 >>> 56),
                    (byte) (xorKeyDES << 56 >>> 56)
            });
            // Key bytes are packed the same way as in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void handleAccount(AccountRecord account, AuthPlayer player, LocaleManager locale) {
        // The first call may instead throw a linking or crypto error while the message is being
        // produced; only after that succeeds is UnsupportedOperationException thrown.
        throw new UnsupportedOperationException(decryptSite0(accountMessageIndex, xorKeyB ^ xorKeyC));
    }

    /**
     * Same as decryptSite0 but cached in cell 2.
     */
    private static String decryptSite1(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(2, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public void handleAccountState(AccountRecord account, AuthPlayer player, boolean firstFlag, boolean secondFlag) {
        // Mask is xorKeyJ ^ xorKeyI; as with every override, this always throws.
        throw new UnsupportedOperationException(decryptSite1(accountStateMessageIndex, xorKeyJ ^ xorKeyI));
    }

    /**
     * Same as decryptSite0 but cached in cell 3.
     */
    private static String decryptSite2(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(3, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public void handleAccountInput(AccountRecord account, AuthPlayer player, LocaleManager locale, String text, boolean firstFlag, boolean secondFlag) {
        // Mask is xorKeyE ^ xorKeyH.
        throw new UnsupportedOperationException(decryptSite2(accountInputMessageIndex, xorKeyE ^ xorKeyH));
    }

    /**
     * Same as decryptSite0 but cached in cell 4.
     */
    private static String decryptSite3(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(4, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public void processAccount(AccountRecord account, AuthPlayer player, LocaleManager locale) {
        // Mask is xorKeyA ^ xorKeyD.
        throw new UnsupportedOperationException(decryptSite3(processAccountMessageIndex, xorKeyA ^ xorKeyD));
    }

    /**
     * Same as decryptSite0 but cached in cell 5.
     */
    private static String decryptSite4(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(5, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public SessionHandler getSessionHandler() {
        // Never returns a handler; mask is xorKeyL ^ xorKeyK.
        throw new UnsupportedOperationException(decryptSite4(sessionHandlerMessageIndex, xorKeyL ^ xorKeyK));
    }

    /**
     * Same as decryptSite0 but cached in cell 6.
     */
    private static String decryptSite5(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(6, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public void handleAccountInputs(AccountRecord account, AuthPlayer player, LocaleManager locale, String text, @Nullable String secondText, boolean firstFlag, boolean secondFlag) {
        // Passes xorKeyF alone as the mask instead of an XORed pair.
        throw new UnsupportedOperationException(decryptSite5(accountInputsMessageIndex, xorKeyF));
    }

    /**
     * Same as decryptSite0 but cached in cell 7, the last slot of the cell array.
     */
    private static String decryptSite6(int index, long mask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError err) {
                linked = CallSiteLinkage.keep(7, null, err);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    @Override
    public AuthProvider2 getAuthProvider() {
        // Never returns a provider; passes xorKeyM alone as the mask.
        throw new UnsupportedOperationException(decryptSite6(authProviderMessageIndex, xorKeyM));
    }

}
