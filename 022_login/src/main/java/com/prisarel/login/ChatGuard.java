/*
 * Decides whether a Bukkit entity is an NPC by asking the Citizens registry, and returns a fixed
 * false answer once Citizens has failed. The log message for that failure is produced at run time:
 * resolveMessage looks up the bootstrap method, uses it to build a call site aimed at the static
 * method a, and invokes it with an index and key. Method a turns the long into an 8-byte key,
 * deciphers the Base64 entry of encrypted at that index and caches the text in decrypted. The
 * nested Linkage class keeps each lookup result, or its error, in a shared atomic array.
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

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class ChatGuard {

    /**
     * Instance initializers run after the static block, where enabledFlag is already 1, so every
     * new instance starts out querying Citizens.
     */
    private boolean useCitizens = ChatGuard.enabledFlag != 0;
    private static int disabledFlag;
    private static int cacheSize;
    /**
     * Integer.reverse moves the single top bit to bit 0, so this evaluates to 1.
     */
    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long keySeed;
    private static int messageIndex;
    private static String[] decrypted;
    private static long messageKey;
    private static String[] encrypted;
    private static int npcDefault;
    private static int encryptedCount;

    // Bootstrap that links call sites to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method by name and by a descriptor parsed with this class's
            // loader, then adapts it with asType to the type the caller requested, so the returned
            // call site matches what Linkage.site checks.
            return new MutableCallSite(lookup.findStatic(ChatGuard.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString((StringDecoder7.A("", (byte)70, 65)), ChatGuard.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.E("", (byte)70, 69) + name + StringDecoder7.E("", (byte)70, 69)) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long time) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants, so equal inputs always yield the
        // same key bytes.
        long l = time ^ 0x30L ^ 0x624ebc700e9d960cL;
        // Each index is deciphered at most once; later calls return the cached text from
        // decrypted.
        if (decrypted[index] == null) {
            Cipher c;
            SecretKeyFactory s;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e)  { throw new RuntimeException(StringDecoder7.C("", (byte)67, 67)); }
            // The key takes the bytes of l from most to least significant; for example, l =
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then right by 56 bits isolates byte i counted from
                // the top.
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to bytes before deciphering, and
            // the plain bytes are read as UTF-8.
            decrypted[index] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }



    public boolean isNpc(Entity entity) {
        if (useCitizens) {
            try {
                return CitizensAPI.getNPCRegistry().isNPC(entity);
            } catch (Throwable e) {
                // disabledFlag is 0, so the first failure turns Citizens lookups off for this
                // instance, and later calls go straight to the fallback.
                useCitizens = disabledFlag != 0;
                PluginLogger.error(resolveMessage(messageIndex, messageKey), e);
            }
        }
        // npcDefault is 0, so the fallback always reports that the entity is not an NPC.
        return npcDefault != 0;
    }

    private static void ensureKeysInitialized0() {
        try {
            keySeed = -4633384601544867885L;
            // The key is derived from keySeed with the same XOR constant that a uses.
            long time = keySeed ^ 0x624ebc700e9d960cL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory s = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(time >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(time << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, s.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count set to 1, only case 0 runs, and it fills the single slot of encrypted.
            for (int i = 0; i < count; i ++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("", (byte)12, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte)12, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte)12, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte)12, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t)  { throw rethrow(t); }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String resolveMessage(int index, long key) {
        // Cell 0 holds the linked call site, so the bootstrap runs only once; a LinkageError is
        // stored as well, so later calls rethrow the same error.
        ChatGuard.Linkage linked = ChatGuard.Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = ChatGuard.Linkage.keep(0, ChatGuard.Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = ChatGuard.Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type, so the String cast and the int
            // and long arguments must match messageType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is thrown unchanged and not wrapped.
            throw ChatGuard.Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle in the same way as cell 0 caches the call site.
        ChatGuard.Linkage linked = ChatGuard.Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = ChatGuard.Linkage.keep(1, MethodHandles.lookup().findStatic(ChatGuard.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before
                // caching, so every caller sees an unchecked error.
                linked = ChatGuard.Linkage.keep(1, null, ChatGuard.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = ChatGuard.Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String, MethodType returning Object is the signature of the bootstrap method
        // above.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    static {
        // Shifting zero by any amount stays zero, so disabledFlag, messageIndex and npcDefault all
        // start at 0.
        disabledFlag = 0 >>> 216 | 0 << -216;
        messageIndex = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        messageKey = Long.reverse(-4036099691357188611L);
        npcDefault = 0 >>> 56 | 0 << -56;
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays have length 1 and must exist before ensureKeysInitialized0 writes
        // encrypted[0].
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        ensureKeysInitialized0();
    }

    // Lazily linked call sites and method handles, caching either the value or the linkage error
    private static final class Linkage {

        /**
         * Two cells: index 0 for the message call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<ChatGuard.Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ChatGuard.Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when threads race, all of them get back
            // the first stored Linkage.
            cells.compareAndSet(cell, null, new ChatGuard.Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every access, not replaced by a fresh lookup.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle normalizer, Object... args) {
            try {
                Object raw = normalizer.invokeWithArguments(args);
                if (!(raw instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)raw).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return raw;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a handle with at least two parameters that takes a Lookup first, and passes
         * its result through an identity handle for the class in args[2], which converts it to
         * that type.
         */
        static Object constant(MethodHandle normalizer, Object... args) {
            try {
                if (normalizer.type().parameterCount() >= 2
                        && normalizer.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> constantType = (Class<?>)args[2];
                    return MethodHandles.identity(constantType).invoke(normalizer.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused directly; otherwise the exception kind picks the
            // error, with IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

                // The new error points to the original cause when there is one, otherwise to the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
