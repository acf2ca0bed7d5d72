/*
 * Decides whether a login step applies to a player and sends that player a configured message. The
 * checks combine plugin state, a lookup on the auth player, a Floodgate check and the player's
 * cached session. The static initializer must run before any check: it builds an int table,
 * derives every flag and mask from it, and stores encoded text. A key lookup string is produced by
 * a lazily linked call site whose target decodes and caches each text entry by index. Link
 * failures are stored once in a shared atomic cell, so every later caller sees the same outcome.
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

/**
 * Stays abstract, so subclasses supply the rest of the SubTaskSource contract; it holds an id, the
 * owning plugin and the message to send.
 */
abstract class LoginPermissionHandler implements SubTaskSource {

    final int id;
    final TwoFactorStage plugin;
    /**
     * Message key passed to MessageService in handle; it is assigned from the constructor's
     * trPermClass argument.
     */
    final MessageKey playerPermission;

    public LoginPermissionHandler(int id, TwoFactorStage plugin, MessageKey trPermClass) {
        super();
        this.id = id;
        this.plugin = plugin;
        this.playerPermission = trPermClass;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void handle(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache crlPlayer) {
        // The argument array has argCount entries, all null, so any placeholders in the message
        // get no values.
        MessageService.send(player, playerPermission, new Object[argCount]);
    }

    @Override
    public boolean isAllowed(nLogin login, AuthPlayer authPlayer, Player player, PlayerCache crlPlayer) {
        // Returns early when the plugin is off, when auth is not required, or when
        // authPlayer.exists fails for the decoded prefix plus the plugin's lower-cased name. The
        // decoding happens inside linkCallSite, which links the call site on first use.
        if (!plugin.isEnabled() || !plugin.isAuthRequired() || !authPlayer.exists(linkCallSite(intMaskA & intMaskB, longKey) + plugin.name().toLowerCase())) {
            return flagC != 0;
        }
        // A null tracker skips the Floodgate branch entirely, so non-Floodgate setups fall through
        // to the account check.
        FloodgateBridge floodgateBridge = login.getRuntimeHelper().getTracker();
        if (floodgateBridge != null) {
            if (floodgateBridge.isFloodgatePlayer(authPlayer.getUniqueId()))
                return flagD != 0;
        }
        AccountRecord account = crlPlayer.getAccount();
        // A present account with no session selects flagB, and flagB is Integer.reverse(MIN_VALUE)
        // == 1, so that path returns true. A missing account or an existing session uses flagA,
        // and only its lowest bit counts.
        int flag = account != null && plugin.lookupSession(account) == null ? flagB : flagA;
        return (flag & 1) != 0;
    }

    /**
     * Every static below is computed from the constants table in the static initializer, so they
     * are all unset until it finishes.
     */
    static int intMaskA;
    static int intMaskB;
    static long longKey;
    /**
     * Computed the same way as intMaskA, Integer.reverse(constants[0]), so the two always hold
     * equal values.
     */
    static int flagD;
    static int flagA;
    static int flagB;
    static int flagC;
    static int argCount;
    /**
     * Sizes decryptedStrings; each slot is null until _134876375 fills it for that index.
     */
    static int decryptedCount;
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so encryptedStrings has a single slot.
     */
    static int encryptedCount;
    static String[] decryptedStrings;
    static String[] encryptedStrings;
    static int[] constants;
    static long keySeed;

    static {
        // Must come first: every later field reads the constants array this call creates.
        initConstants();
        
        intMaskA = Integer.reverse(constants[0]);
        // An unsigned right shift ORed with a left shift of the same value, with the left amount
        // adjusted by other constants.
        intMaskB = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3];
        longKey = Long.reverse(6826783478065154788L);
        flagD = Integer.reverse(constants[0]);
        flagB = Integer.reverse(Integer.MIN_VALUE);
        // The pattern x >>> n | x << -n rotates x right by n bits, because Java masks shift counts
        // to five bits. The result is then masked with constants[1].
        flagA = (constants[0] >>> constants[4] | constants[0] << -constants[4]) & constants[1];
        flagC = constants[0] >>> constants[5] | constants[0] << -constants[5];
        argCount = (constants[0] >>> constants[6] | constants[0] << -constants[6]) & constants[1];
        decryptedCount = (constants[7] >>> constants[8] | constants[7] << -constants[8]) & constants[1];
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs after both string arrays exist, since it writes into encryptedStrings.
        initCipher();
    }

    static void initCipher() {
        try {
            keySeed = 2833372276728642881L;

            // Mixes keySeed with the same literal that _134876375 XORs with its seed, so both
            // build their keys the same way.
            long keyLong = keySeed ^ 0x13CFF3EB00839429L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("\u013b\u013d\u014c\u0129\u013e\u013e\u0140\u012d\u014f\u014b\u0144\u0155\u0138\u0154\u0166\u016a\u016b\u0171\u0177\u0171", (byte) 60, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u013b\u013d\u014c", (byte) 60, 66));

            byte[] key = new byte[constants[9]];
            
            // The first key byte comes from keyLong shifted right by constants[10]; the loop below
            // fills the other bytes from progressively left-shifted copies.
            key[constants[0]] = (byte)(keyLong >>> constants[10]);
            for (int i = constants[3]; i < constants[9]; i++) {
                key[i] = (byte)(keyLong << i * constants[9] >>> constants[10]);
            }
            
            // The IV is all zero bytes and is as long as the key array.
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(new byte[constants[9]]));

            // Each matching case writes the same slot, encryptedStrings[constants[0]], so the last
            // case reached decides what that slot holds.
            for (int i = constants[0]; i < constants[3]; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.C("\u04c2\u04af\u04b4\u04bd\u04b7\u04c1\u04c0\u04dd\u04e6\u04d7\u04d6\u04b1", (byte) 60, 67);
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.D("\u04d6\u04d6\u04c0\u04b2\u04da\u04d1\u04e4\u04be\u04c4\u04bd\u04d7\u04ba\u04bc\u04ad\u04d0\u04de\u04c0\u04ca\u04dc\u04f6\u04de\u04f5\u04bc\u04bd", (byte) 60, 68);
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.B("\u015e\u016c\u015e\u0144\u013f\u014c\u0164\u0142\u0169\u0137\u016b\u0179\u0145\u015b\u0130\u013f\u0149\u0139\u0158\u0183\u0156\u0183\u014a\u014b", (byte) 60, 66);
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.E("\u0563\u053d\u0549\u0549\u053f\u0542\u0576\u0549\u0544\u0531\u0558\u055b\u053d\u0555\u054d\u0568\u053f\u057c\u054e\u055b\u0557\u0577\u0575\u0566\u0556\u0559\u0577\u0544\u0582\u058a\u058f\u0584", (byte) 60, 69);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Passes the original throwable on unchanged, including checked crypto exceptions,
            // which then surface from the static initializer.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Bootstrap for the call site: it finds the static decode method by name and descriptor, and
     * adapts the method to the requested type. Lookup failures become a RuntimeException whose
     * message includes the site name and type.
     */
    static Object _527160704(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                lookup.findStatic(LoginPermissionHandler.class, StringDecoder7.B("\u00f6\u00fb\u00fe\u0100\u0105\u0105\u0105\u0103\u0108\u0107", (byte) 37, 66),
                MethodType.fromMethodDescriptorString(StringDecoder7.C("\u044c\u046e\u0470\u0450\u0474\u0493\u048b\u04a1\u048d\u045c\u049a\u0490\u049e\u0498\u0461\u0486\u04a8\u04a7\u049f\u04a5\u049f\u0474", (byte) 37, 67),
                    LoginPermissionHandler.class.getClassLoader())
                ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u0494\u04a3\u049c\u0496\u047e\u0490\u04a3\u0481\u0494\u0477\u04a0\u04a3\u0486\u0498\u0122", (byte) 37, 65) + name +
                    StringDecoder7.F("\u051b", (byte) 37, 70) + type.toString(), e);
        }
    }

    // Target of the call site linked in linkCallSite.
    private static String _134876375(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        
        // The seed is XORed with 0x3B and the shared literal before the key bytes are cut from it.
        long keyLongDecrypt = seed ^ 0x3B ^ 0x13CFF3EB00839429L;
        
        // Decrypts only on first request for an index. Later calls return the cached string
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
        
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u056e\u0570\u057f\u055c\u0571\u0571\u0573\u0560\u0582\u057e\u0577\u0588\u056b\u0587\u0599\u059d\u059e\u05a4\u05aa\u05a4", (byte) 110, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u056e\u0570\u057f", (byte) 110, 70));
            } catch (Exception e) {
                // Only errors from obtaining the cipher or key factory are wrapped here. Key or
                // decrypt failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08ca\u08d9\u08d2\u08cc\u08b4\u08c6\u08d9\u08b7\u08ca\u08ad\u08d6\u08d9\u08bc\u08ce", (byte) 110, 67));
            }
        
            byte[] key = new byte[constants[9]];
            
            key[constants[0]] = (byte)(keyLongDecrypt >>> constants[10]);
            for (int i = constants[3]; i < constants[9]; i++) {
                key[i] = (byte)(keyLongDecrypt << i * constants[9] >>> constants[10]);
            }
            
            cipher.init(constants[11], secretKeyFactory.generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(new byte[constants[9]]));
            
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a null slot in
            // encryptedStrings would fail in the decoder.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        
        return decryptedStrings[index];
    }

    static void initConstants() {
        // Twelve entries, indexed 0 through 11 by the initializers and the key-building loops.
        constants = new int[12];
        constants[0] = (0x89 ^ 0x92 ^ (0x50 ^ 0x4f)) & (0x7e ^ 0x5d ^ (0x5f ^ 0x78)
                ^ -StringDecoder7.B("\u0103", (byte) 50, 66).length());
        constants[1] = -StringDecoder7.A("\u0103", (byte) 50, 65).length();
        // Pure integer arithmetic, unlike the entries that depend on the length of a decoded
        // string.
        constants[2] = 119 + 57 - -18 + 4 + (37 + 183 - 199 + 171) - (~0x20a8 & 0x21af) + (0x62 ^ 0x2f);
        constants[3] = StringDecoder7.D("\u046b", (byte) 50, 68).length();
        constants[4] = 0xad ^ 0xc2;
        constants[5] = 61 + 51 - 5 + 32;
        constants[6] = 0xd1 ^ 0x9a;
        constants[7] = ~0x51b8 & 0x55b8;
        constants[8] = 0x4f ^ 0x45;
        constants[9] = 0x5a ^ 0x6e ^ (0xaa ^ 0x96);
        constants[10] = 0x66 ^ 0x5e;
        constants[11] = StringDecoder7.F("\u050e\u050f", (byte) 50, 70).length();
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves without being
     * declared. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkCallSite(int index, long seed) {
        // Cell 0 caches either the linked call site or the LinkageError from linking it. A failure
        // is therefore remembered, and every later call rethrows it.
        CallSiteCache siteCache = CallSiteCache.cells.get(0);

        if (siteCache == null) try {
            // The bootstrap receives this class's lookup, a fixed site name and the
            // (int,long)String type. site then checks that the resulting target has that type.
            siteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1195209204", decryptMethodType()), null );
        } catch (LinkageError error) {
            siteCache =  CallSiteCache.keep(0, null, error);
        }

        try {
            // invokeExact requires the exact (int,long)String signature, which the bootstrap's
            // asType adaptation provides.
            return (String) ((CallSite) siteCache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle or its lookup failure, in the same way cell 0 caches
        // the call site.
        CallSiteCache siteCache = CallSiteCache.cells.get(1);

        if (siteCache == null) try {
            siteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPermissionHandler.class, "_527160704", bootstrapMethodType()), null);
        } catch (ReflectiveOperationException error) {
            // Reflective errors are first turned into a matching LinkageError so they can be
            // stored and rethrown.
            siteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
        } catch (LinkageError error) {
            siteCache = CallSiteCache.keep(1, null, error);
        }

        return (MethodHandle) siteCache.get();
    }

    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptMethodType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class CallSiteCache {

        /**
         * Two slots: index 0 holds the call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Only one of these will be non-null.
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // When two threads race, compareAndSet keeps only the first entry. Both branches
            // return the stored cell, so every caller shares the same entry.
            if (cells.compareAndSet(index, null, new CallSiteCache(value, error))) {
                return cells.get(index);
            }
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A failed link is replayed here as the same error object on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object bootstrap = handle.invokeWithArguments(args);
                if ( ! (bootstrap instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a call site whose target has any other
                // type is rejected.
                if ( ! ((CallSite) bootstrap).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return bootstrap;
            } catch (Error error) {
                // Rethrown
                throw error;
            } catch (Throwable throwable) {
                // Wrapped & rethrown.
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                // Requires a handle that takes at least two parameters, with a Lookup first,
                // before invoking it.
                if ((handle.type().parameterCount() < 2) ||
                    (handle.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in args[2] casts the bootstrap result to that
                // type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                // Rethrown
                throw error;
            } catch (Throwable throwable) {
                // Wrapped & rethrown.
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // An existing LinkageError cause is returned directly rather than wrapped again.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
                // Later checks override earlier ones, so the most specific matching subtype is
                // chosen, with IncompatibleClassChangeError as the default.
                if ( exception instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(exception.getMessage());
                }
                if ( exception instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(exception.getMessage());
                }
                if ( exception instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(exception.getMessage());
                }
                linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
                return linkageError;
            }
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked, so the call-site invocation's Throwable
         * can escape linkCallSite undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
