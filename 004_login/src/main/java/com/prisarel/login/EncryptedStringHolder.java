/*
 * Provides an abstract entry that is allowed only when all of these hold: its ChatMode config
 * admits the auth context and is loaded; the account is neither premium nor online unless bypass
 * is set; the player does not contain a string built from a decrypted constant plus the config
 * name; and config holds no record for the account. When used, it only sends its message key. The
 * constant is produced at class load by initStrings, which fills encryptedStrings. Then callSite
 * lazily links a MutableCallSite through the bootstrap c to the static method a, which decrypts
 * the entry and caches it in plainCache. Linked handles and link failures are kept in
 * CallSiteLinkage.cells.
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
 * Lombok generates a package-private constructor that takes the three final fields in declaration
 * order: type, config, context.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public abstract class EncryptedStringHolder implements ResolvedEntry, Checkable {

    /**
     * Both arrays have one slot, and index 0 is the only index used. plainCache[i] holds the
     * decrypted form of encryptedStrings[i] once a has run for i.
     */
    private static String[] encryptedStrings = new String[1];
    private static String[] plainCache = new String[1];

    /**
     * These two values are XORed together in isAllowed and passed as the keyIndex argument of a.
     */
    private static long callKeyPart = Long.reverse(-1290540865054566949L);
    private static long callKeyMask = Long.reverse(5188146770730811392L);

    @Getter
    private final LoginPlugin type;
    @Getter
    private final ChatMode config;
    /**
     * Message key that createArray sends to the player.
     */
    private final MessageKey context;

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public boolean isVisible(AuthContext auth) {
        return false;
    }

    @Override
    public boolean isAllowed(AuthContext auth, PlayerConnection player, AuthSession s) {
        PlayerAccount account = s.getAccount();
        // The conditions short-circuit in order. The decrypted string is fetched only when the
        // first three checks pass, and findRecord runs last.
        return config.allows(auth)
                && config.isLoaded()
                && (!(account.isPremium() || account.isOnline()) || config.isBypass())
                && !player.contains(callSite(0, callKeyPart ^ callKeyMask) + config.getName())
                && config.findRecord(account) == null;
    }

    @Override
    public StringDecryptor3[] createArray(AuthContext auth, PlayerConnection player, AuthSession s, ChatMessenger messenger) {
        // Sends the message with no arguments and returns an empty array, so this entry
        // contributes no further items.
        Messages.send(player, context, new Object[0]);
        return new StringDecryptor3[0];
    }

    @Override
    public void check(AuthContext auth, PlayerConnection player, AuthSession s) {
        PlayerAccount account = s.getAccount();
        // Delegates to the Checkable default only when a record exists for the account; otherwise
        // check does nothing.
        if (config.findRecord(account) == null) return;
        Checkable.super.check(auth, player, s);
    }

    // Bootstrap for the string call site: links to the static decryptor "a" by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method descriptor is built from a decoded string and resolved with this class's
            // loader. asType then adapts the found handle to the exact type the caller requested.
            return new MutableCallSite(lookup.findStatic(EncryptedStringHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a6\u04c8\u04ca\u04aa\u04ce\u04ed\u04e5\u04fb\u04e7\u04b6\u04f4\u04ea\u04f8\u04f2\u04bb\u04e0\u0502\u0501\u04f9\u04ff\u04f9\u04ce",
                    (byte) 67, 67), EncryptedStringHolder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes an unchecked exception whose message names the requested
            // call-site name and type.
            throw new RuntimeException(StringDecoder7.C("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u082a\u0850\u082c\u0858\u0839\u0850\u084b\u0839\u0832\u0838\u04d3",
                    (byte) 67, 67) + name
                    + StringDecoder7.E("\u0539", (byte) 67, 69)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            // The DES key comes from XORing two constants and is unpacked into bytes below.
            long key = -2618787804682327945L ^ 0xbb5362205ed4a4b8L;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (19 + 50),
                    (byte) (28 + 55), (byte) (42 + 5), (byte) (9 + 58), (byte) (34 + 32), (byte) (28 + 39),
                    (byte) (6 + 41), 80, (byte) (21 + 54), 67, (byte) (76 + 7), (byte) (35 + 18), (byte) (43 + 37),
                    (byte) (47 + 50), (byte) (12 + 88), (byte) (28 + 72), (byte) (64 + 41), (byte) (107 + 3),
                    (byte) (44 + 59)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (44 + 25),
                    (byte) (55 + 28)}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i, counting
                // from the most significant end. For example, key 0x0102030405060708 gives
                // keyArray {1,2,3,4,5,6,7,8}.
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // Uses an all-zero 8-byte IV in decrypt mode.
            decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int count = 0, counter = 1;

            // counter is 1, so the loop runs once with count 0, and only the case 0 value is
            // stored in encryptedStrings[0].
            while(count < counter){
                switch (count) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u05a0\u059f\u0553\u0581\u055a\u0579\u0577\u059c\u05a0\u0594\u0597\u057e\u05a5\u0594\u0566\u0587\u056a\u05ad\u0567\u056c\u0589\u05b2\u0579\u057a", (byte) 106, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u056d\u056c\u0520\u054e\u0527\u0546\u0544\u0569\u056d\u0561\u0567\u0576\u0540\u0575\u0555\u054d\u057c\u052f\u054e\u0567\u0573\u0581\u0577\u053d\u056d\u057a\u0558\u053d\u0550\u055a\u055e\u0577", (byte) 106, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01b4\u0185\u018b\u01d0\u01c2\u0183\u01b2\u01bf\u01d4\u01cf\u0190\u01ce\u01a3\u01a6\u01b0\u01ac\u01ad\u01d2\u01dd\u01de\u019d\u01a9\u01a6\u01a7", (byte) 106, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u055a\u051f\u056f\u056f\u052b\u055b\u053f\u0564\u0560\u0550\u0552\u053b", (byte) 106, 67);
                        break;
                }
                count++;
            }
        } catch(Throwable throwable) {
            // Rethrows the original throwable without wrapping it. Because this runs from the
            // static initializer, a non-Error surfaces from class loading as
            // ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int stringIndex, long keyIndex)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The actual key is keyIndex XORed with 0x12 and a fixed constant. A caller must therefore
        // pass the value that XORs to the intended key, or doFinal fails with a padding or
        // block-size error.
        long filler = 0x12L, key = keyIndex ^ filler ^ 0xbb5362205ed4a4b8L;

        // The first call for an index decrypts and fills the cache, and later calls return the
        // cached string. There is no locking, so concurrent first calls may each decrypt and write
        // the slot.
        if (plainCache[stringIndex] == null) {
            Cipher decipher;
            SecretKeyFactory factory;

            try {
                decipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (7 + 62), (byte) (51 + 32),
                        (byte) (16 + 31), (byte) (30 + 37), (byte) (36 + 30), (byte) (55 + 12), (byte) (18 + 29),
                        (byte) (62 + 18), (byte) (20 + 55), (byte) (26 + 41), (byte) (3 + 80), (byte) (34 + 19),
                        (byte) (60 + 20), (byte) (57 + 40), (byte) (57 + 43), (byte) (82 + 18), (byte) (9 + 96), 110,
                        (byte) (35 + 68)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (32 + 37), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.B("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04ab\u04d1\u04ad\u04d9\u04ba\u04d1\u04cc\u04ba\u04b3\u04b9", (byte) 64, 66));
            }

            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }

            decipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. Its decoded bytes are decrypted in one doFinal call
            // and read back as UTF-8.
            plainCache[stringIndex] = new String(decipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return plainCache[stringIndex];
    }


    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, escapes without being
     * declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Slot 0 of cells caches the linked call site for all ids. A LinkageError during linking is
     * cached as well, so every later call rethrows that same error from call.get().
     */
    private static String callSite(int id, long key) {
        CallSiteLinkage call = CallSiteLinkage.cells.get(0);
        if (call == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object target = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "\u3e80", decryptType());
                call = CallSiteLinkage.keep(0, target, null);
            } catch (LinkageError e) {
                call = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int,long)String, which site
            // checks against decryptType. The String cast fixes the return type of the invocation.
            return (String) ((CallSite) call.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            // Passes any throwable from decryption through without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 of cells caches the handle to the bootstrap c. A reflective lookup failure is
        // converted to the matching LinkageError and cached, so it is rethrown on each use.
        CallSiteLinkage call = CallSiteLinkage.cells.get(1);
        if (call == null) try {
            call = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedStringHolder.class, "c", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            call = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            call = CallSiteLinkage.keep(1, null, e);
        }
        return (MethodHandle) call.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it. cells slot 0 keeps
     * the call site and slot 1 keeps the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int id, Object value, LinkageError error) {
            // compareAndSet lets only the first writer install a result. Reading the slot back
            // makes every racing thread return that same instance, even if its own result
            // differed.
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                // A cached link failure is thrown on each access instead of a value being
                // returned.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result is then passed through an identity handle for the class in args[2], which
                // converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A LinkageError cause is returned directly. Otherwise the default
            // IncompatibleClassChangeError is replaced by the error that matches the exception
            // type, and its cause is set to the original cause, or to the exception itself when
            // there is none.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                e = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(failure.getMessage());
            }
            e.initCause(failure.getCause() == null ? failure : failure.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Same unchecked rethrow as the outer class's rethrow, used to pass invocation
            // failures on untouched.
            throw (T)failure;
        }
    }
    static {
        // Runs at class initialization, so encryptedStrings is filled before a can be reached
        // through callSite.
        initStrings();
    }
}
