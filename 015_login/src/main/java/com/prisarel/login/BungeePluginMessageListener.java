/*
 * Listens for proxy plugin messages on one channel and hands the payload of those sent by a
 * backend server to the plugin's extension. The channel name is not held as plain text. It is the
 * Base64-decoded, DES-decrypted entry at tagIndex, read through a lazily linked method-handle call
 * site whose target the bootstrap method finds by name. Decrypted entries are cached per index.
 * The static initializer fills constants first, derives the index, keys and table sizes from it,
 * then allocates both tables and fills encryptedStrings. CallSiteLinkage keeps either the linked
 * value or its linkage error, so each cell is linked only once.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeePluginMessageListener extends PluginListenerBase<nLoginBungee> {

    /**
     * Index of the channel-name entry in the string tables; together with the key seedKeyB ^
     * tagKeyB it selects the text that onPluginMessage compares tags against.
     */
    static int tagIndex;
    static long tagKeyB;
    static long seedKeyB;
    static int cancelValue;
    static int tableSize;
    static int cacheSize;
    /**
     * Per-index cache of decrypted text, where a null slot means not yet decrypted. decryptString
     * reads this array and encryptedStrings with the same index, so a valid index must be below
     * both tableSize and cacheSize.
     */
    static String[] decryptedCache;
    static int[] constants;
    static String[] encryptedStrings;
    static long seedKeyA;

    static {
        // Must run first, because every field set below reads the constants array.
        initConstants();

        tagIndex = Integer.reverse(constants[0]);
        seedKeyB = Long.reverse(-115424071237824136L);
        tagKeyB = Long.reverse(-6917529027641081856L);
        // Integer.reverse moves bit 31 of Integer.MIN_VALUE to bit 0, so cancelValue holds 1.
        cancelValue = Integer.reverse(Integer.MIN_VALUE);
        tableSize = (constants[1] >>> constants[2] | constants[1] << -constants[2]) & constants[3];
        cacheSize = (constants[4] >>> constants[5] | constants[4] << (constants[5] ^ constants[3]) + constants[6]) & constants[3];
        decryptedCache = new String[tableSize];
        encryptedStrings = new String[cacheSize];
        // Runs last because it writes into encryptedStrings, which must already be allocated
        // above.
        initEncryptedStrings();
    }

    static void initConstants() {
        constants = new int[10];
        constants[0] = (225 + 38 - 170 + 157 ^ 86 + 45 - 28 + 88) & (0x76 ^ 0x1b ^ (0x1e ^ 0x36) ^ -StringDecoder7.F("", (byte) 89, 70).length());
        constants[1] = (0x4b ^ 0x16) + (0x55 ^ 0xc) - (13 + 25 - -35 + 55) + (0x22 ^ 0x68);
        constants[2] = (0xef ^ 0xa9) + (71 + 24 - -28 + 30) - (75 + 53 - 53 + 107) + (83 + 108 - 137 + 136);
        constants[3] = -StringDecoder7.F("", (byte) 89, 70).length();
        constants[4] = -(~0x44c1 & 0x66df) & (~0x4142 & 0x735f);
        constants[5] = 25 + 0 - -124 + 87;
        constants[6] = StringDecoder7.A("", (byte) 89, 65).length();
        constants[7] = 4 ^ 0xC;
        constants[8] = 0x42 ^ 0x7a;
        constants[9] = StringDecoder7.E("", (byte) 89, 69).length();
    }

    // Decrypts the cached DES string at the given index, deriving the key from the given long
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed values before use; initEncryptedStrings applies
        // the same 0x44A5DDA477AEE16CL mask to its own seed.
        key = key ^ 5L ^ 0x44A5DDA477AEE16CL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Algorithm names come from StringDecoder7. A missing provider becomes an
                // unchecked RuntimeException, so callers never receive NoSuchAlgorithmException.
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 108, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 108, 65));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66));
            }
            if (((22 + 163 - 86 + 70 ^ 33 + 18 - 5 + 92) & (16 + 59 - -38 + 40 ^ 23 + 116 - -47 + 0 ^ -StringDecoder7.E("", (byte) 108, 69).length())) < 0) {
                return null;
            }
            // Packs the mixed long into the DES key bytes, most significant byte first. With
            // constants[7] = 4 ^ 0xC = 8 and constants[8] = 0x42 ^ 0x7a = 56, byte n is (key <<
            // 8n) >>> 56, so key 0x0102030405060708L gives 01 02 03 04 05 06 07 08.
            byte[] byArray = new byte[constants[7]];
            byArray[constants[0]] = (byte) (key >>> constants[8]);
            int n2 = constants[6];
            while (n2 < constants[7]) {
                byArray[n2] = (byte) (key << n2 * constants[7] >>> constants[8]);
                ++n2;
                if (((107 + 44 - 0 + 13 ^ 125 + 8 - 29 + 70) & ((0x64 ^ 0x7b) & ~(0x91 ^ 0x8e) ^ (0x45 ^ 0x4f) ^ -StringDecoder7.C("", (byte) 108, 67).length())) <= 0) continue;
                return null;
            }
            // The IV is a fresh zero-filled array of the key length. The cipher mode is whatever
            // constants[9] holds, passed straight to Cipher.init.
            cipher.init(constants[9], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants[7]]));
            // The stored text is Base64-decoded before doFinal, and the plaintext is read as
            // UTF-8. A failure here throws one of the declared exceptions before the slot is
            // assigned, so the slot stays null and a later call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls with the same index return the cached string, and their key argument has no
        // effect.
        return decryptedCache[index];
    }

    static void initEncryptedStrings() {
        try {
            // Builds its key the same way as decryptString: a fixed seed, masked with the same
            // constant, then packed most-significant byte first into the key bytes.
            seedKeyA = 2200266583462880895L;
            long l = seedKeyA;
            l ^= 0x44A5DDA477AEE16CL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 22, 66));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 22, 66));
            byte[] byArray = new byte[constants[7]];
            byArray[constants[0]] = (byte) (l >>> constants[8]);
            int n = constants[6];
            while (n < constants[7]) {
                byArray[n] = (byte) (l << n * constants[7] >>> constants[8]);
                ++n;
                if (StringDecoder7.B("", (byte) 22, 66).length() != 0) continue;
                return;
            }
            cipher.init(constants[9], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[constants[7]]));
            int n2 = constants[6];
            int n3 = constants[0];
            // Counts n3 from constants[0] up to constants[6]. Each listed case stores a
            // StringDecoder7 result into slot constants[0] of encryptedStrings; values without a
            // case store nothing.
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 22, 69);
                        if ((0xC5 ^ 0xC1) >= 0) break;
                        return;
                    }
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 22, 70);
                        if ((0x6D ^ 0x69) > 0) break;
                        return;
                    }
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 22, 66);
                        if (StringDecoder7.C("", (byte) 22, 67).length() >= 0) break;
                        return;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 22, 67);
                        break;
                    }
                }
                ++n3;
                if (-StringDecoder7.A("", (byte) 22, 65).length() != StringDecoder7.B("", (byte) 22, 66).length()) continue;
                return;
            }
            if (StringDecoder7.C("", (byte) 22, 67).length() == 0) {
                return;
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves through rethrow unchanged, so class
            // initialization of this listener fails.
            throw rethrow(throwable);
        }
    }

    // Bootstrap method used to link the string decryption call site
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor both come from
            // StringDecoder7, then adapts it with asType to the type the call site asked for.
            // MutableCallSite allows the target to be replaced later.
            MethodHandle methodHandle = lookup.findStatic(BungeePluginMessageListener.class, StringDecoder7.C("", (byte) 86, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 86, 67), BungeePluginMessageListener.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        } catch (Exception e) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 86, 66) + string + StringDecoder7.F("", (byte) 86, 70) + methodType.toString(), e);
        }
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent pluginMessageEvent) {
        // A listener earlier in the chain may already have consumed the message; in that case it
        // is left untouched.
        if (pluginMessageEvent.isCancelled()) {
            return;
        }
        // Each call goes through linkedDecrypt, but decryptString caches the text, so only the
        // first lookup decrypts.
        if (!pluginMessageEvent.getTag().equals(BungeePluginMessageListener.linkedDecrypt(tagIndex, seedKeyB ^ tagKeyB))) {
            return;
        }
        // Because cancelValue is 1, every message on this channel is cancelled, and this happens
        // before the sender check. A matching message from any non-server sender is therefore
        // stopped at the proxy and never handled.
        pluginMessageEvent.setCancelled(cancelValue != 0);
        // Only backend server connections reach the handler. The raw payload bytes go to the
        // plugin extension, which must be a ModuleLoader or the cast throws ClassCastException.
        if (!(pluginMessageEvent.getSender() instanceof ServerConnection)) {
            return;
        }
        ((ModuleLoader) this.plugin.getExtension()).handleMessage(pluginMessageEvent.getData());
    }

    /**
     * Throws the given throwable unchanged while the compiler treats it as unchecked, because T is
     * erased. The RuntimeException return type only lets callers write throw rethrow(t), so flow
     * analysis sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Resolves the decryption call site lazily and invokes it
    private static String linkedDecrypt(int index, long key) {
        // Cell 0 holds the linked call site. Linking is attempted once: the first stored record
        // wins, and a LinkageError is stored as well, so every later call rethrows that same error
        // instead of linking again.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The bootstrap is invoked with a lookup, an empty name and the (int, long) String
                // type. site rejects the result unless its target has exactly that type.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(BungeePluginMessageListener.bootstrapHandle(), MethodHandles.lookup(), "", BungeePluginMessageListener.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call's static signature to match the target type exactly,
            // hence the (String) cast and the int and long arguments. Any Throwable, including a
            // stored LinkageError thrown by get, passes through unchanged.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap MethodHandle. A reflective lookup failure is converted by
        // failure into the matching LinkageError and stored, so the lookup is never retried.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeePluginMessageListener.class, "", BungeePluginMessageListener.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches the standard bootstrap shape: Lookup, String and MethodType in, Object out.
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // Integer.TYPE and Long.TYPE are the primitive int and long classes, giving the (int,
        // long) String type that decryptString has.
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    // Holds a linked value or the linkage error, set once per cell
    private static final class CallSiteLinkage {
        /**
         * Holds two cells: index 0 for the linked call site and index 1 for the bootstrap handle.
         * Each cell is written only once, by compareAndSet from null.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray(2);
        }

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            // When several threads link at the same time, only the first compareAndSet succeeds.
            // Every caller then reads back and uses that same record, and a losing thread's value
            // is dropped.
            cells.compareAndSet(cell, null, new CallSiteLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on every access, so a failed link stays failed for
            // as long as the class is loaded.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Follows invokedynamic linking rules: the result must be a CallSite whose target
                // type equals the expected type in objectArray[2]. Errors pass through unchanged,
                // and any other throwable is wrapped in BootstrapMethodError.
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires the bootstrap to take a Lookup first plus at least one more parameter.
                // Its result is then passed through an identity handle for the class in
                // objectArray[2], so a mismatch ends as BootstrapMethodError.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and anything else gives IncompatibleClassChangeError, each keeping
            // the message.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Uses the same erased-generic rethrow as the outer class, so checked throwables leave
         * linkedDecrypt undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
