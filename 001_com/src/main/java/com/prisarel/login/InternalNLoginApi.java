/*
 * Bridges the login API's lockable events to the BungeeCord proxy host, and keeps a small table of
 * encrypted message strings. lockableNewAction and lockableEvent cast the provider's host to
 * nLoginBungee and either fire the event through it or, for a login request, store the event's
 * cancelled flag in the player's cached session. The error text for an unknown action comes from
 * siteCall. siteCall links a MutableCallSite once through bootstrap, keeps it in LinkageCell slot
 * 0, and calls its target with an index and a nonce. The static initializer must size the string
 * arrays before initDecoderTable writes into them.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Each instance holds only its provider, while the string tables and linkage cache are static and
 * shared by every instance.
 */
public class InternalNLoginApi extends ListenerBase {

    /**
     * The static block sets this to 1, because Integer.reverse(MIN_VALUE) moves the single high
     * bit to bit 0.
     */
    private static int decryptedCount;
    /**
     * Assigned inside initDecoderTable, and XORed with the same constant that a uses to build its
     * DES key.
     */
    private static long cipherKeySeed;
    /**
     * Integer.reverse(0) is still 0, so siteCall is asked for entry 0 of the tables.
     */
    private static int bootstrapIndex = Integer.reverse(0);
    /**
     * XORed with siteMask to form the nonce passed to siteCall when an unknown action is rejected.
     */
    private static long siteSalt = Long.reverse(3821982155982079597L);
    private static int encryptedCount;
    /**
     * Lazily filled cache parallel to encryptedStrings, and a null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Gives access to the host, the session service and the player registry used by the event
     * methods.
     */
    final NLoginApiProvider context;
    private static long siteMask = Long.reverse(-7349874591868649472L);
    /**
     * Base64 ciphertexts indexed the same way as decryptedStrings, with slot 0 filled by
     * initDecoderTable.
     */
    private static String[] encryptedStrings;

    public InternalNLoginApi(NLoginApiProvider context) {
        this.context = context;
    }

    /**
     * Runs once from the static initializer, and any checked failure escapes unchanged through
     * rethrow, so class initialization fails.
     */
    private static void initDecoderTable() {
        try {
            cipherKeySeed = -5304804307490156372L;
            long key = cipherKeySeed ^ 0xD0DB12028F3B787AL;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{},
                    java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{},
                    java.nio.charset.StandardCharsets.UTF_8));
            // Packs the 64-bit key into 8 bytes in big-endian order, as the DESKeySpec below
            // requires.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, then >>>56 keeps the next one, so
                // for i=1 the second-highest byte lands in keyBytes[1].
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The bound is 1, so only case 0 runs, and the other cases are never reached with this
            // loop.
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0/*0*/:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte)95,
                                69);
                        break;
                    case 1/*1*/:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte)95,
                                67);
                        break;
                    case 2/*2*/:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte)95,
                                66);
                        break;
                    case 4/*4*/:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)95,
                                70);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow lets a checked Throwable leave this method without being declared or
            // wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds a MutableCallSite over a static method of this class, found by name and descriptor
     * and adapted to the requested type. Any failure becomes a RuntimeException naming the lookup
     * and the type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup bootstrapLookup,
                                    String lookupName, java.lang.invoke.MethodType type) {
        try {
            Object site = new java.lang.invoke.MutableCallSite(bootstrapLookup.findStatic(InternalNLoginApi.class,
                    new String(new byte[]{97},
                    java.nio.charset.StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte)124,
                            69),
                            InternalNLoginApi.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                            (byte)124,
                            68)
                    + lookupName + StringDecoder7.C("",
                            (byte)124,
                            67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long cipherNonce)
            throws java.security.spec.InvalidKeySpecException, java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
        // The caller's nonce is mixed with two fixed constants, so the same index with a different
        // nonce yields a different DES key.
        long key = cipherNonce ^ 0x59L ^ 0xD0DB12028F3B787AL;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{},
                        java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{},
                        java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte)122,
                        70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (key << (i1 * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            // The DES cipher with a zero IV decrypts the Base64-decoded bytes, which are then read
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])),
                    java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Hands the event to the proxy's event bus unchanged, so the host must be an nLoginBungee or
     * the cast fails.
     */
    public void lockableNewAction(LockableNewActionEvent<?> event) {
        ((nLoginBungee) context.host.getHost()).callEvent(event);
    }

    public void lockableEvent(LockableEvent event, byte lockableType, byte action) {
        nLoginBungee bungee = (nLoginBungee) context.host.getHost();
        // Only type 0 is handled, and any other lockableType returns without doing anything.
        if (lockableType == 0) { // LoginRequestEvent
            LoginRequestEvent event1 = (LoginRequestEvent) event;
            ProxiedPlayer player = event1.getPlayer();
            switch (action) {
                case 1: // fire event
                    bungee.callEvent(event1);
                    break;
                // Writes the outcome into the session cache, with the player resolved through the
                // player registry and the cancelled flag marking the login as refused.
                case 2: // apply login response
                    context.host.getSessionService().getCache().updateSession(
                            context.host.getPlayers().find(player),
                            event1.isCancelled());
                    break;
                default:
                    // The message prefix is fetched through the linked call site with index 0 and
                    // the nonce siteSalt ^ siteMask.
                    throw new IllegalArgumentException(
                            siteCall(InternalNLoginApi.bootstrapIndex, siteSalt ^ siteMask) + lockableType);
            }
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(x), although the
     * method itself always throws.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * The first call links and caches the call site, and a LinkageError raised during linking is
     * cached too, so every later call rethrows it.
     */
    private static String siteCall(int call, long nonce) {
        LinkageCell ref = LinkageCell.cells.get(0);
        if (ref == null)
            try {
                ref = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decryptType()),
                        null);
            } catch (LinkageError e) {
                ref = LinkageCell.keep(0, null,
                        e);
            }
        try {
            // invokeExact needs the call shape (int, long) to String to match decryptType exactly,
            // or the call throws WrongMethodTypeException.
            return (String) ((java.lang.invoke.CallSite) ref.get()).getTarget().invokeExact(call, nonce);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Resolves bootstrap as a MethodHandle once and caches it in slot 1. Reflective failures are
     * turned into LinkageErrors so that they can be stored.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        LinkageCell ref = LinkageCell.cells.get(1);
        if (ref == null)
            try {
                ref = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InternalNLoginApi.class,
                                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                ref = LinkageCell.keep(1, null,
                        LinkageCell.failure(e));
            } catch (LinkageError e) {
                ref = LinkageCell.keep(1, null,
                        e);
            }
        return (java.lang.invoke.MethodHandle) ref.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] params = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    static {
        InternalNLoginApi.decryptedCount = Integer.reverse(-2147483648);
        InternalNLoginApi.encryptedCount = Integer.reverse(-2147483648);
        decryptedStrings = new String[InternalNLoginApi.decryptedCount];
        encryptedStrings = new String[InternalNLoginApi.encryptedCount];
        InternalNLoginApi.initDecoderTable();
    }

    /**
     * A write-once result per slot: either a value or the LinkageError met while producing it.
     */
    private static final class LinkageCell {

        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored cell, so racing threads all get the same winner
            // from cells.get.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Invokes the bootstrap, then checks that it returned a CallSite whose target type equals
         * args[2]. Errors pass through, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The result is
         * passed through identity of the class in args[2], so a value of another type fails.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField map to the matching Error, and anything else maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new java.lang.IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new java.lang.NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(e.getMessage());
            // Chains the original cause when there is one, and otherwise the reflective exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
