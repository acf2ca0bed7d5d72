/*
 * Decides whether an authentication step applies to a player by checking a handler's scope,
 * enabled state, account status, a permission node and an account lookup, and gives fixed answers
 * for the other FinalResult and Checkable hooks. The permission prefix is not held as a literal:
 * decodeSite links a call site once, through handleLookup and Linkage, to the static method a,
 * which Base64-decodes and DES-decrypts an entry of encodedStrings and caches the text in
 * decodedCache. The static block must run first, since it sets every flag, sizes both string
 * arrays and fills encodedStrings through initDecryptor.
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

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The generated constructor is package-private and takes the three final fields in declared order:
 * context, handler, callback.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class AccessPolicy implements FinalResult, Checkable {
    @Getter
    private final PluginHost context;
    @Getter
    private final ActionType handler;
    /**
     * Message key that createSlots sends to the player.
     */
    private final MessageKey2 callback;

    /**
     * These flags are assigned only in the static block, so each method that returns one answers
     * the same way for every call; Integer.reverse(0) is 0 (false) and
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1 (true).
     */
    private static int allowFlagDefault;
    private static int allowFlag;
    private static int otherFlag;
    private static int denyFlag;
    private static int seedInt;
    private static long seedLong;
    private static long keyHigh;
    private static int hasFlag;
    private static int nullFlag;
    private static int fallbackFlag;
    private static int argCount;
    private static int sizeFlag;
    private static int mutedFlag;
    private static int hiddenFlag;
    /**
     * cacheSize and stringTableSize size decodedCache and encodedStrings, which share indexes:
     * decodedCache[i] holds the decrypted text of encodedStrings[i].
     */
    private static int cacheSize;
    private static int stringTableSize;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static long keyLong;

    @Override
    public boolean isAllowed(AuthContext authContext, PlayerSource player, AuthService authService) {
        if (!this.handler.appliesTo(authContext)) {
            return allowFlagDefault != 0;
        }

        if (!this.handler.isEnabled()) {
            return allowFlag != 0;
        }

        PlayerAccount account = authService.getAccount();
        if (account.isRegistered() && !this.handler.allowRegistered()) {
            return otherFlag != 0;
        }

        if (account.isAuthenticated() && !this.handler.allowAuthenticated()) {
            return denyFlag != 0;
        }

        // The node is the decoded prefix at index seedInt (0) followed by the handler name;
        // seedLong ^ keyHigh is the seed that method a turns into key bits.
        if (player.hasPermission(decodeSite(seedInt, seedLong ^ keyHigh) + this.handler.getName())) {
            return hasFlag != 0;
        }

        // nullFlag & 1 is 1 and fallbackFlag & 1 is 0, so a missing lookup entry allows and an
        // existing one denies.
        return this.handler.lookup(account) == null ? (nullFlag & 1) != 0 : (fallbackFlag & 1) != 0;
    }

    @Override
    public void handleDenial(AuthContext authContext, PlayerSource player, AuthService authService) {
        PlayerAccount account = authService.getAccount();
        // Accounts with no lookup entry skip the default denial handling entirely.
        if (this.handler.lookup(account) == null) {
            return;
        }

        Checkable.super.handleDenial(authContext, player, authService);
    }

    @Override
    public boolean isActive() {
        // hiddenFlag is 1, so this is true.
        return hiddenFlag != 0;
    }

    @Override
    public Dispatcher[] createSlots(AuthContext authContext, PlayerSource player, AuthService authService, MessageSink messageSink) {
        // argCount and sizeFlag are 0, so the message gets a zero-length argument array and an
        // empty Dispatcher array is returned.
        MessageFormatter.send(player, this.callback, new Object[argCount]);
        return new Dispatcher[sizeFlag];
    }

    @Override
    public boolean handle(AuthContext authContext) {
        // mutedFlag is 0, so this is false.
        return mutedFlag != 0;
    }

    static {
        allowFlag = Integer.reverse(0);
        // Rotating 0 by any distance leaves 0, so otherFlag, sizeFlag, mutedFlag and
        // allowFlagDefault are all 0.
        otherFlag = 0 >>> 134 | (0 << ~134 + 1);
        denyFlag = Integer.reverse(0);
        seedInt = Integer.reverse(0);
        seedLong = Long.reverse(2739711720618321832L);
        keyHigh = Long.reverse(8358680908399640576L);
        hasFlag = Integer.reverse(0);
        nullFlag = Integer.reverse(Integer.MIN_VALUE);
        fallbackFlag = Integer.reverse(0);
        argCount = Integer.reverse(0);
        sizeFlag = 0 >>> 225 | (0 << -225);
        mutedFlag = 0 >>> 210 | (0 << ~210 + 1);
        hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
        // Java masks int shift distances to five bits: 64 acts as 0, so 1|1 gives 1; for 131072
        // (2^17), >>> 113 acts as >>> 17 giving 1 and << -113 acts as << 15 giving 2^32, which
        // overflows to 0, so both arrays hold one entry.
        cacheSize = (1 >>> 64 | (1 << -64)) & ~0;
        stringTableSize = (131072 >>> 113 | (131072 << -113)) & ~0;
        decodedCache = new String[cacheSize];
        encodedStrings = new String[stringTableSize];
        allowFlagDefault = (0 >>> 249 | (0 << -249)) & ~0;
        // Must follow the array allocation, because initDecryptor writes encodedStrings[0].
        initDecryptor();
    }

    /**
     * T is erased, so the cast performs no check and any Throwable, checked or not, escapes
     * undeclared; the return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static void initDecryptor() {
        try {
            keyLong = 1578430764332523620L;
            long key = keyLong ^ 0xf3c8c370809b41f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key's top byte goes first, so the eight bytes are the long in big-endian order.
            keyBytes[0] = (byte) (int) (key >>> 56);
            int position = 1;

            while (position < 8) {
                // Shifting left by 8*position drops the bytes already taken and >>> 56 keeps the
                // next one; 0x0102030405060708 yields 01 02 03 04 05 06 07 08.
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
                ++position;
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The bound of 1 runs only slot 0, so only case 0 assigns encodedStrings[0].
            for (int slot = 0; slot < 1; ++slot) {
                switch (slot) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 6, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static block, so initialization of AccessPolicy fails.
            throw rethrow(thrown);
        }
    }

    // Resolved by its name "a" in bootstrapCallSite; decrypts and caches an entry of encodedStrings.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed through two XORs, so the seed passed by decodeSite
        // decides which key bytes decrypt the entry.
        long key = seed ^ 46L ^ 0xf3c8c370809b41f7L;
        // Decryption runs only while the slot is empty; later calls for that index return the
        // cached text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            byte position = 1;

            while (position < 8) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
                ++position;
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Invalid Base64 throws IllegalArgumentException before the cipher runs.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decodedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    private static String decodeSite(int index, long seed) {
        // Cell 0 holds the call site; on the first call it is built by invoking the handle from
        // handleLookup with a lookup, a name and the (int, long) to String type, and a
        // LinkageError is stored so every later call rethrows it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(handleLookup(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs exactly (int, long) to String, which is why index and seed keep
            // their declared types and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        // Cell 1 caches the method handle, or the failure, from the first lookup.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccessPolicy.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                // The reflective exception is first converted to the matching LinkageError, since
                // cells only store that type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        // (Lookup, String, MethodType) to Object is the shape bootstrapCallSite has.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(AccessPolicy.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), AccessPolicy.class.getClassLoader()));
            // asType adapts the found method to the requested type, which Linkage.site then checks
            // for equality.
            MutableCallSite callSite = new MutableCallSite(target.asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name + StringDecoder7.E("", (byte) 47, 69) + type.toString(), e);
        }
    }

    private static MethodType decodeType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Stores one linking outcome, a value or a LinkageError, per cell of a shared array.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Two cells: 0 for the call site used by decodeSite, 1 for the handle used by
         * handleLookup.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, so racing threads all get back
            // whichever outcome was stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is rethrown on every get, so a failed link is never retried.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks
            // IllegalAccessError, NoSuchMethodError, NoSuchFieldError or
            // IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // Chains the original cause when there is one, else the reflective exception
                // itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested MethodType, so a result that is no CallSite or has
                // another target type is rejected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first of at least two parameters is a Lookup, then
                // passes its result through identity for the class in arguments[2], so a value of
                // another type fails as a wrapped ClassCastException.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    MethodHandle identity = MethodHandles.identity((Class) arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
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

    }

}
