/*
 * Decides whether a message, given with its parameters, names one of the registry's command
 * aliases. filter first checks the parameter count and whether the message contains a hidden
 * marker text. It then rebuilds a command from one parameter, cuts out a label with a hidden
 * separator, and tests that label against the aliases. The marker, separator and other strings are
 * stored as encrypted Base64 entries and decrypted on first use. Each bindDecrypt method links,
 * once, a MutableCallSite through the bootstrap c, whose target is a; a decrypts with DES and
 * caches the result, while Linkage remembers each linked object or linking error.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok builds a package-private constructor only for the final instance field registry, since
 * static fields are not included.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class CommandFilter implements HandlerFilter {

    /**
     * Supplies the alias collection that filter compares labels against; it is read again on every
     * call, so later alias changes take effect.
     */
    private final CommandAliasManager registry;

    @Override
    public boolean filter(String queueName, String message, Object... params) {
        // A wrong parameter count or a missing marker skips all parsing, and the answer is then
        // just whether _fallback is non-zero. The count check comes first, so params can be
        // indexed safely below.
        if (params.length != _argCount || !message.contains(bindDecryptA(_textIndex, _keyF ^ _keyC))) return _fallback != 0;
        // Casting to char makes the + a string concatenation that puts one prefix character before
        // the parameter. The chosen parameter must be a String, or the cast throws
        // ClassCastException.
        String command = (char) _prefixChar + (String) params[_argIndex];
        // String.split reads the decrypted separator as a regular expression and drops trailing
        // empty pieces, so _splitIndex must fall within the pieces left. Locale.ENGLISH keeps
        // lower-casing the same whatever the default locale is.
        String label = command.split(bindDecryptB(_separatorIndex, _keyE ^ _keyD))[_splitIndex].toLowerCase(Locale.ENGLISH);
        // Matching is exact and case-sensitive against each alias as stored, so only lower-case
        // aliases can match. An empty alias collection makes the result false.
        return registry.getAliases().stream().anyMatch(label::equals);
    }

    private static long _keySeed;
    private static int _textIndex = Integer.reverse(0);
    private static long _keyF = Long.reverse(-5039972138312251449L);
    private static long _keyC = Long.reverse(1585267068834414592L);
    private static int _prefixChar = Integer.reverse(-201326592);
    private static int _argIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int _separatorIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long _keyE = Long.reverse(-5039972138312251449L);
    private static long _keyD = Long.reverse(1585267068834414592L);
    private static int _splitIndex = Integer.rotateRight(0, 147);
    private static int _fallback = Integer.rotateRight(0, -241);
    private static int _argCount = Integer.rotateRight(134217728, 122);
    private static int _cacheSize = Integer.reverse(-1073741824);
    private static int _encodedCount = Integer.rotateRight(3, -160);
    private static final String _cachedString;
    private static int _initIndex = Integer.rotateRight(131072, -176);
    private static long _keyA = Long.reverse(-5039972138312251449L);
    private static long _keyB = Long.reverse(1585267068834414592L);
    /**
     * Indexed by the same index as _encStr and filled lazily by a; a null slot means not yet
     * decrypted.
     */
    private static String[] _strCache = new String[_cacheSize];
    /**
     * Both arrays are created here, textually before the static block, so initStrings can write
     * into them; moved below the block they would still be null when it runs.
     */
    private static String[] _encStr = new String[_encodedCount];

    static {
        // Must run before bindDecrypt, because a reads the encrypted entries that initStrings
        // stores.
        initStrings();
        _cachedString = bindDecrypt(_initIndex, _keyA ^ _keyB);
    }

    private static void initStrings() {
        try {
            _keySeed = -2026038943086645155L;
            // The stored seed is XORed with the same constant that a also applies to its derived
            // key.
            long keySeed = _keySeed ^ 0x2a81fef8d350050fL;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (20 + 49),
                    (byte) (18 + 65), (byte) (34 + 13), (byte) (65 + 2), (byte) (20 + 46), (byte) (65 + 2), 47,
                    (byte) (37 + 43), (byte) (53 + 22), (byte) (52 + 15), (byte) (21 + 62), (byte) (37 + 16),
                    (byte) (74 + 6), 97, (byte) (79 + 21), (byte) (81 + 19), (byte) (45 + 60), (byte) (48 + 62),
                    (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (57 + 12), 83}, StandardCharsets.UTF_8));
            // the 8-byte DES key is the big-endian form of keySeed
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            // Shifting left by b*8 and then unsigned right by 56 isolates byte b counted from the
            // most significant end; for example, b = 1 yields bits 55 to 48 of keySeed.
            for (int b = 1; b < 8; b++) keyBytes[b] = (byte) (keySeed << b * 8 >>> 56);
            decoder.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // These entries are the Base64 texts that a later decrypts by index 0, 1
                        // and 2.
                        _encStr[0] = StringDecoder7.E("\u0569\u055b\u0569\u053e\u0559\u055c\u058f\u057c\u0579\u0588\u0588\u055e\u056c\u0564\u056f\u0575\u0585\u0587\u0553\u0571\u0597\u057e\u0594\u0570\u057d\u0560\u055b\u0572\u0575\u0581\u057a\u055f", (byte) 84, 69);
                        _encStr[1] = StringDecoder7.D("\u04e2\u0518\u04e6\u051d\u0505\u04f9\u050b\u051b\u0510\u04fd\u04ef\u04f9", (byte) 84, 68);
                        _encStr[2] = StringDecoder7.D("\u050a\u04fc\u050a\u04df\u04fa\u04fd\u0530\u051d\u051a\u0529\u0529\u04ff\u050d\u0505\u0510\u0516\u0526\u0528\u04f4\u0512\u0538\u051f\u0535\u0511\u051e\u0501\u04fc\u0513\u0516\u0522\u051b\u0500", (byte) 84, 68);
                        break;
                    case 1:
                        _encStr[0] = StringDecoder7.E("\u0569\u055b\u0569\u053e\u0559\u055c\u058f\u057c\u0579\u0588\u0588\u055e\u056c\u0564\u056f\u0575\u0585\u0587\u0553\u0571\u0597\u0578\u059c\u05a1\u0569\u0599\u057c\u058c\u055e\u059d\u057a\u0595", (byte) 84, 69);
                        _encStr[1] = StringDecoder7.F("\u058a\u0578\u0560\u0561\u0549\u054e\u058f\u056e\u056d\u055b\u0552\u0558", (byte) 84, 70);
                        _encStr[2] = StringDecoder7.D("\u050a\u04fc\u050a\u04df\u04fa\u04fd\u0530\u051d\u051a\u0529\u0529\u04ff\u050d\u0505\u0510\u0516\u0526\u0528\u04f4\u0512\u0538\u051a\u0512\u053d\u053f\u052b\u0525\u052f\u0546\u0537\u0513\u051c", (byte) 84, 68);
                        break;
                    case 2:
                        _encStr[0] = StringDecoder7.F("\u0577\u0540\u056c\u0555\u0588\u057b\u058a\u055b\u0571\u0550\u0588\u056b\u056b\u0553\u0589\u0594\u0570\u0593\u0588\u0590\u0589\u059c\u0563\u0564", (byte) 84, 70);
                        break;
                    case 4:
                        _encStr[0] = StringDecoder7.E("\u0554\u058a\u0547\u056d\u055f\u057d\u058b\u055a\u0585\u054b\u0553\u0562\u0576\u0565\u0588\u0599\u0564\u0598\u0584\u0569\u058e\u0576\u0576\u059b\u057c\u0591\u05a2\u0592\u0571\u0565\u0563\u059f", (byte) 84, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // Passes any failure on unchanged, checked exceptions included, without declaring
            // them.
            throw rethrow(t);
        }
    }

    /**
     * Uses Linkage slot 0 and links once. If two threads race, keep lets the first stored result
     * win, and both use it. A linkage error is stored too, so every later call throws the same
     * error.
     */
    private static String bindDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's type to be exactly (int, long) returning String;
            // Linkage.site has already checked that the target has this type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // looked up by name from the call site bootstrap c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x68 and the constant used in initStrings, giving the
        // 64-bit seed whose big-endian bytes form the DES key.
        long keySeed = key ^ 0x68L ^ 0x2a81fef8d350050fL;
        // Not synchronized: concurrent first calls may each decrypt and store. Once an index is
        // cached, the key passed on later calls is not used.
        if (_strCache[index] == null) {
            Cipher decoder;
            SecretKeyFactory factory;
            try {
                decoder = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (2 + 67), (byte) (81 + 2),
                        (byte) (37 + 10), (byte) (64 + 3), (byte) (49 + 17), (byte) (36 + 31), 47, (byte) (51 + 29),
                        (byte) (29 + 46), (byte) (17 + 50), (byte) (13 + 70), 53, (byte) (56 + 24), (byte) (83 + 14),
                        (byte) (73 + 27), (byte) (47 + 53), (byte) (48 + 57), (byte) (79 + 31), (byte) (85 + 18)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u082c\u0843\u0847\u0837\u0858\u084f\u082d\u084f\u084b\u0858\u084a\u0850\u0840", (byte) 66, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            decoder.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 entry, decrypts it with an all-zero IV, and reads the bytes as
            // UTF-8.
            _strCache[index] = new String(decoder.doFinal(Base64.getDecoder().decode(_encStr[index])), StandardCharsets.UTF_8);
        }
        return _strCache[index];
    }

    // bootstrap for the decrypting call sites; looked up by name
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodType strType = MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b", (byte) 79, 69), CommandFilter.class.getClassLoader());
            return new MutableCallSite(caller.findStatic(CommandFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), strType).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08bc\u08d3\u08d7\u08c7\u08e8\u08df\u08bd\u08df\u08db\u08e8\u08da\u08e0\u08d0\u0563", (byte) 79, 70) + invokedName + StringDecoder7.F("\u0545", (byte) 79, 70) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The type variable erases to Throwable, so this unchecked cast lets a checked exception
        // escape undeclared; the RuntimeException return type allows throw rethrow(t) at call
        // sites.
        throw (T) t;
    }

    /**
     * Caches the handle of c in Linkage slot 1. A lookup failure becomes a LinkageError through
     * failure and is then thrown on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameters and return type of c exactly, since findStatic requires an exact
     * type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String shape shared by the call sites, the check in Linkage.site
     * and the invokeExact calls.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as bindDecrypt but owns slot 2, so it gets its own call site, which still targets a.
     */
    private static String bindDecryptA(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Owns slot 3; the different invoked name does not change the target, because c ignores it
     * except for error reporting.
     */
    private static String bindDecryptB(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // caches linked call sites and handles, or the linkage error that occurred
    private static final class Linkage {
        /**
         * Four slots, one each for bindDecrypt, bootstrapHandle, bindDecryptA and bindDecryptB.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Installs only into an empty slot, then returns whatever the slot holds, so a losing
            // racer adopts the winner's value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown as is on each access, so failed linking is never
                // retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the expected call type, in the order
                // c takes them.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares the target type with arguments[2], the expected type, so a mismatch
                // surfaces here as WrongMethodTypeException rather than later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly. Otherwise the exception
            // type picks the error, with IncompatibleClassChangeError as the default; for example,
            // a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
            // that exception.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works the same way as rethrow, letting stored or target throwables leave the bindDecrypt
         * methods undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
