/*
 * Listens for Bukkit plugin messages and forwards payloads on one channel, with the adapted
 * player, to the dispatcher's delegate, logging a line with the player's name when handling fails.
 * The channel name and the log prefix are fetched through lazily linked call sites whose targets
 * take an int index and a long key and return a String. The method a has that signature: it
 * decrypts an entry of encryptedStrings with a key derived from the long and caches the text in
 * decodedStrings. CallSiteLinkage keeps the linked sites, the bootstrap handle and any linkage
 * failure in atomic cells, so linking happens once and every thread sees the same outcome.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessageHandler implements PluginMessageListener {

    /**
     * Used only XORed with channelKeyLow to form the key argument for the channel call site.
     */
    private static long channelKeyHigh = Long.reverse(7886242153076300523L);
    private static long kickKeyHigh;
    private static long kickKeyLow;
    private static long channelKeyLow = Long.reverse(6052837899185946624L);
    private static long desKeyBits;
    private static int cacheSize;
    private static int stringCount;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private final nLoginBukkit plugin;
    private final LoginMessageSender dispatcher;
    /**
     * Integer.reverse(0) is 0, so the channel name lives in slot 0 of both string tables.
     */
    private static int channelKeyIndex = Integer.reverse(0);
    private static int kickMessageIndex;

    static {
        // Evaluates to 1: 119 mod 32 is 23, so 2^23 >>> 23 is 1, while the left shift by 9 pushes
        // the bit past 32 bits to 0; the log prefix is slot 1.
        kickMessageIndex = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        // These reuse the reversed constants of channelKeyHigh and channelKeyLow in swapped roles,
        // and XOR is commutative, so the log prefix site receives the same key as the channel
        // site.
        kickKeyLow = Long.reverse(7886242153076300523L);
        kickKeyHigh = Long.reverse(6052837899185946624L);
        // Reversing the bits of 2^30 gives 2^1, so the cache has 2 slots.
        cacheSize = Integer.reverse(1073741824);
        // Also 2: 110 mod 32 is 14, so 2^15 >>> 14 is 2, and 2^15 << 18 overflows to 0.
        stringCount = 32768 >>> 110 | 32768 << -110;
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initStrings();
    }

    public PluginMessageHandler(nLoginBukkit nLoginBukkitPlugin, LoginMessageSender loginMessageSender) {
        this.plugin = nLoginBukkitPlugin;
        this.dispatcher = loginMessageSender;
    }

    public void onPluginMessageReceived(@NotNull String string, Player player, byte[] byArray) {
        // Messages on any other channel are ignored. After the first message the call site and the
        // decrypted name are both cached, so later checks skip linking and decryption.
        if (!string.equals(decryptChannelSite(channelKeyIndex, channelKeyHigh ^ channelKeyLow))) {
            return;
        }
        try {
            // The Bukkit player goes through the plugin's adapter before the raw payload reaches
            // the delegate.
            this.dispatcher.getDelegate().receive(this.plugin.getPlayerAdapter().adapt(player), byArray);
        } catch (Exception exception) {
            // Any Exception from adapting or receiving stops here. The stack trace is printed only
            // in debug mode, but the error line with the player's name is always logged.
            if (ErrorLogger.isDebugEnabled()) {
                exception.printStackTrace();
            }
            ErrorLogger.logError(decryptKickSite(kickMessageIndex, kickKeyLow ^ kickKeyHigh) + player.getName());
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup2, String string2, MethodType methodType) {
        try {
            // Finds a static method of this class by a one-byte name and a descriptor from
            // StringDecoder7, adapts it to the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(lookup2.findStatic(PluginMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)75, 67), PluginMessageHandler.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // A failed lookup becomes a RuntimeException whose message includes the requested name
            // and method type.
            throw new RuntimeException(StringDecoder7.A("", (byte)75, 65) + string2 + StringDecoder7.E("", (byte)75, 69) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            // XORing with the same constant that a mixes in yields the 64-bit value that is packed
            // into the eight key bytes.
            desKeyBits = -2929368076783612234L;
            long l2 = desKeyBits ^ 0xD726D860F7C11F9FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Packs the long big-endian, one byte per slot: for 0x0102030405060708, slot 2 is (l
            // << 16) >>> 56 = 0x03.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l2 << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            n2 = 1;
            int n3 = 0;
            // With n2 set back to 1, the loop body runs once with n3 = 0, filling slots 0 and 1.
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)103, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)103, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)103, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)103, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)103, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)103, 69);
                        break;
                    }
                    default:
                        break;
                }
                ++n3;
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, even a checked one, out of the static
            // initializer.
            throw sneakyThrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes two constants into the caller's key to get the value whose bytes form the key
        // spec.
        l = l ^ 0x2AL ^ 0xD726D860F7C11F9FL;
        // Each index is decrypted at most once and then served from decodedStrings. n must be
        // below 2, the size of both tables.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A missing cipher or key factory surfaces as an unchecked exception with a
                // StringDecoder7 message.
                throw new RuntimeException(StringDecoder7.B("", (byte)13, 66));
            }
            byte[] byArray = new byte[8];
            // Same big-endian packing as in initStrings: byte 0 is the top eight bits of l.
            byArray[0] = (byte)(l >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                byArray[n2] = (byte)(l << n2 * 8 >>> 56);
                ++n2;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in full and read as UTF-8.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Erasure makes the cast unchecked, so the throwable propagates as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }

    private static String decryptChannelSite(int n, long l) {
        // Cell 0 caches this site's linkage. It is empty until the first call.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // Links by invoking the bootstrap handle with a lookup, a name and the (int,
                // long)String type. site checks that the result is a CallSite with exactly that
                // type.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(PluginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is cached too, so every later call rethrows the same error instead
                // of retrying.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match decryptType exactly, hence the String
            // cast and the int and long arguments.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Throwables from the target pass through unchanged, whether checked or not.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap MethodHandle shared by both decrypt sites.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                // Looks for a static method of this class with the bootstrap signature built by
                // bootstrapType.
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginMessageHandler.class, "", PluginMessageHandler.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is cached.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        // The standard invokedynamic bootstrap shape: (Lookup, String, MethodType) returning
        // Object.
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class<?>[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        // The (int, long)String type, matching the signature of a.
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptKickSite(int n, long l) {
        // Same scheme as decryptChannelSite, but cached in cell 2 and used for the log prefix.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(PluginMessageHandler.bootstrapHandle(), MethodHandles.lookup(), "", PluginMessageHandler.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the channel site, slot 1 the bootstrap handle and slot 2 the log prefix
         * site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet makes the first stored result win. A thread that loses the race gets
            // the winner back from cells.get, so all callers share one site or one error.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // objectArray is (lookup, name, type); index 2 is the MethodType that the returned
                // site's target must equal.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors propagate as they are, and any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a bootstrap taking at least two parameters, the first being a Lookup.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap, then passes its result through an identity handle on the
                // class in objectArray[2], which checks that the result has that type.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned as is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError by exception type. For example,
            // NoSuchMethodException maps to NoSuchMethodError.
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the exception's own cause when it has one, and otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same unchecked rethrow as sneakyThrow, scoped to the linkage code.
            throw (T) throwable;
        }
    }
}
