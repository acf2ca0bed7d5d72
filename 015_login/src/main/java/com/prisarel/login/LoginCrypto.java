/*
 * Tracks per-name, per-command cooldowns in a cache held by CooldownStore, keyed by name +
 * separator + command and storing the time of the last accepted use. The separator strings come
 * from two invokedynamic-style call sites that CallSiteLinker links lazily on first use and
 * caches, together with the bootstrap handle, in three atomic slots, so each is linked at most
 * once. The bootstrap looks up its target method by an encoded name. decryptString turns Base64
 * ciphertexts into cached plaintext using a key derived from a long. getElapsed and
 * isAuthenticated are the entry points keyed by a Sender's name.
 */
package com.prisarel.login;

import com.prisarel.login.lib.com.google.common.cache.Cache;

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

public class LoginCrypto {
    private static long spareKey;
    private static Cache<String, Long> cache;
    private static int spareIndex;
    private static int ILLEGAL_CF;
    private static int readSeparatorIndex;
    private static long spareSeed;
    private static int writeSeparatorIndex;
    private static long spareMask;
    private static long readSeparatorMask;
    private static double cooldownScale;
    private static int[] constants;
    private static String[] encryptedStrings;
    private static long spareSalt;
    private static double spareFactor;
    private static int spareFlag;
    private static long spareOffset;
    private static String[] decryptedStrings;
    private static long spareStamp;
    private static int spareCount;
    private static int ILLEGAL_CD;
    private static int spareState;
    private static long readSeparatorKey;
    private static long writeSeparatorKey;

    /**
     * Delegates to CooldownStore with the sender's name, so cooldowns follow the name rather than
     * the Sender object.
     */
    public static double getElapsed(Sender sender, String command) {
        return CooldownStore.checkIllegalAccess(sender.getName(), command);
    }

    /**
     * Returns CooldownStore.illegalAccess's verdict for the sender's name, command and cooldown,
     * and performs no other check of its own.
     */
    public static boolean isAuthenticated(Sender sender, String command, double cooldown) {
        return CooldownStore.illegalAccess(sender.getName(), command, cooldown);
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants, so the same input key always yields the
        // same key bytes below.
        long mixedKey = key ^ 0x74L ^ 0x783dcbfcb5a9ce9cL;
        // Only the first call for an index decrypts; later calls return the stored plaintext.
        if (CooldownStore.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u0179\u017b\u018a\u0167\u017c\u017c\u017e\u016b\u018d\u0189\u0182\u0193\u0176\u0192\u01a4\u01a8\u01a9\u01af\u01b5\u01af",
                        (byte) 91, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u050a\u050c\u051b",
                        (byte) 91, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u04e6\u04fd\u04eb\u04f1\u04fb\u04f4\u0514\u050c\u0505\u0508\u0507\u04e4\u04e5",
                        (byte) 91, 66));
            }
            "".length();
            if ((0x11 ^ 0x6b ^ 105 + 102 - 116 + 36) <= 0) {
                return null;
            }
            // Each key byte is a slice of mixedKey: shifted left by i times constants[11] bits and
            // then right by constants[13] bits, so successive bytes come from successive bit
            // ranges of the 64-bit value.
            byte[] keyBytes = new byte[CooldownStore.constants[11]];
            keyBytes[CooldownStore.constants[0]] = (byte) (int) (mixedKey >>> CooldownStore.constants[13]);
            int i = CooldownStore.constants[5];
            while (i < CooldownStore.constants[11]) {
                keyBytes[i] = (byte) (int) (mixedKey << i * CooldownStore.constants[11]
                        >>> CooldownStore.constants[13]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The cipher gets the derived key wrapped by the key factory and a freshly zeroed IV
            // as long as the key array; the mode argument comes from constants[14].
            cipher.init(CooldownStore.constants[14],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[CooldownStore.constants[11]]));
            // The stored text is Base64-decoded before decryption and the plaintext bytes are read
            // as UTF-8.
            CooldownStore.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(CooldownStore.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return CooldownStore.decryptedStrings[index];
    }

    /**
     * Three-way comparison; if either value is NaN, both > and == are false, so the result falls
     * through to -1.
     */
    private static int compare(double first, double second) {
        return first > second ? 1 : first == second ? 0 : -1;
    }

    /**
     * Looks up the key built with the read separator; if an entry exists and checkIllegalAccess is
     * at most cooldown times cooldownScale, the early branch is taken without touching the cache.
     * For example, an elapsed 1500 against a limit of 2000 gives compare -1, so ILLEGAL_CD's flag
     * is returned.
     */
    public static boolean illegalAccess(String player, String command, double cooldown) {
        if (CooldownStore.cache.getIfPresent(String.valueOf(new StringBuilder()
                .append(player)
                .append(readKeySeparator(CooldownStore.readSeparatorIndex,
                        CooldownStore.readSeparatorKey ^ CooldownStore.readSeparatorMask)).append(command))) != null
                && CooldownStore.compare(CooldownStore.checkIllegalAccess(player, command),
                        cooldown * CooldownStore.cooldownScale) <= 0) {
            return CooldownStore.ILLEGAL_CD != 0;
        }

        // Otherwise stores the current time under the key built with the write separator,
        // restarting the cooldown, and returns ILLEGAL_CF's flag.
        CooldownStore.cache.put(String.valueOf(new StringBuilder().append(player)
                .append(writeKeySeparator(CooldownStore.writeSeparatorIndex, CooldownStore.writeSeparatorKey))
                .append(command)), System.currentTimeMillis());
        return CooldownStore.ILLEGAL_CF != 0;
    }

    /**
     * Bootstrap for the separator call sites: finds a static CooldownStore method by encoded name
     * and descriptor, adapts it to the requested type and wraps it in a MutableCallSite. Any
     * lookup failure becomes a RuntimeException whose message carries the call-site name and type.
     */
    private static Object _1882851188(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CooldownStore.class,
                    StringDecoder7.D("\u04d3\u04da\u04dd\u04d7\u04dd\u04da\u04e1\u04e1\u04e2\u04dd",
                            (byte) 79, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b",
                            (byte) 79, 70), CooldownStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08bc\u08d3\u08c1\u08c7\u08d1\u08ca\u08ea\u08e2\u08db\u08de\u08dd\u08ba\u08bb\u0563",
                            (byte) 79, 70)).append(name).append(StringDecoder7.F("\u0545", (byte) 79, 70))
                    .append(type.toString())), e);
        }
    }

    /**
     * Uses slot 0: the first call links the call site through the bootstrap handle or stores the
     * LinkageError, so later calls rethrow it. The target is then invoked with the exact (int,
     * long) to String shape of siteType.
     */
    private static String readKeySeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1065001537", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method; a reflective failure is turned into the
     * matching LinkageError by failure and cached like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                                .findStatic(CooldownStore.class, "_1882851188", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the bootstrap's (Lookup, String, MethodType) to Object signature exactly, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * site rejects a target of any other type, and invokeExact in the separator methods needs
     * exactly this shape.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same flow as readKeySeparator, but with slot 2 and its own call-site name, so the two
     * separators are linked and cached independently.
     */
    private static String writeKeySeparator(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1993976593", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Links the invokedynamic call sites once and remembers the result or the failure.
    private static final
    class CallSiteLinker {

        /**
         * One slot per linked value: 0 is the read separator site, 1 the bootstrap handle, 2 the
         * write separator site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(3);

        /**
         * compareAndSet keeps only the first value stored in a slot; a thread that loses the race
         * gets the winner's entry back, so all callers share one result.
         */
        static
        CallSiteLinker keep(
                int k,
                Object instance,
                LinkageError error) {
            CallSiteLinker linker = new CallSiteLinker(instance, error);
            cells.compareAndSet(k, null, linker);
            return cells.get(k);
        }

        final Object instance;

        final LinkageError error;

        CallSiteLinker(
                Object instance,
                LinkageError error) {
            this.instance = instance;
            this.error = error;
        }

        /**
         * Rethrows the cached linkage error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return instance;
        }

        /**
         * Calls the bootstrap with lookup, name and type, where args[2] is the expected
         * MethodType. Rejects a result that is not a CallSite or has a different target type, and
         * wraps any non-Error throwable in BootstrapMethodError.
         */
        static
        Object site(
                MethodHandle factory,
                Object... args) {
            try {
                Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects factories with fewer than two parameters or no leading Lookup. It then passes
         * the factory's result through an identity handle for class args[2], which casts it to
         * that type.
         */
        static
        Object constant(
                MethodHandle factory,
                Object... args) {
            try {
                if (factory.type().parameterCount() < 2
                        || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles
                        .identity((Class) args[2])
                        .invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective exceptions to linkage errors. A LinkageError cause is returned as is,
         * and the three named exception types become their matching Error. Anything else becomes
         * IncompatibleClassChangeError, with the original cause attached.
         */
        static
        LinkageError failure(
                ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                t = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(e.getMessage());
            }
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }

        /**
         * The unchecked cast to an erased T lets a checked Throwable escape without a throws
         * clause. The RuntimeException return type lets callers write throw pass(t), though the
         * method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable e) throws T {
            throw (T) e;
        }
    }
}
