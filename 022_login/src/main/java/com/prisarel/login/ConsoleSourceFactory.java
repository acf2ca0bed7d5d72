/*
 * Adapts a Velocity proxy's console into the CommandSender interface: messages are parsed from
 * legacy section-sign text with hex colours, commands are run asynchronously as the console, and
 * permission checks and provide() go straight to the wrapped ConsoleCommandSource. getName() is
 * the only path into the rest of the class. It lazily links a MutableCallSite to the static method
 * a through the bootstrap c, caching the link in LinkageCache. Through that site it decrypts a
 * Base64 entry of encryptedStrings with a DES cipher and memoises the plaintext in decryptedCache.
 * The static initializer must run after the array fields are created, because it fills
 * encryptedStrings.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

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

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class ConsoleSourceFactory implements CommandSender {

    /**
     * Built once and shared by every instance; hexColors() lets the legacy parser accept hex
     * colour codes as well as the classic section-sign codes.
     */
    private static final LegacyComponentSerializer serializer = LegacyComponentSerializer.legacySection().toBuilder().hexColors().build();
    private static final int prefixMinLength = 2;
    private static final int prefixIndex = 0;
    private static final char prefixChar = '/';
    private static final int prefixLength = 1;

    private final ProxyServer proxy;
    private final ConsoleCommandSource console;

    @Override
    public void sendMessage(String text) {
        console.sendMessage(serializer.deserialize(text));
    }

    @Override
    public void executeCommand(String command) {
        // The two-character minimum means a lone "/" is passed through unchanged. Example:
        // "/server lobby" has '/' at index 0, so "server lobby" is sent.
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixLength);
        }
        // Runs as the console source and returns without waiting for the command to finish.
        proxy.getCommandManager().executeImmediatelyAsync(console, command);
    }

    // Bootstrap for the lazily linked call site; resolves the static method "a" by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor resolved here is adapted with asType to the requested call-site type,
            // so a mismatch fails inside this try and is rethrown below with the name and type.
            return new MutableCallSite(lookup.findStatic(ConsoleSourceFactory.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139", (byte) 53, 66), ConsoleSourceFactory.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04b8\u04b2\u04a2\u0498\u04a1\u04b7\u04c4\u04b6\u013c", (byte) 53, 65) + name + StringDecoder7.E("\u052b", (byte) 53, 69) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked ones included, leaves this
     * method unchanged while callers need no throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String invokeLinked(int n, long l) {
        String s;
        // The first caller builds the call site once. compareAndSet keeps only the first result
        // stored if several threads race, and a LinkageError is cached in place of a site so each
        // later call rethrows the same error.
        if (LinkageCache.cells.get(0) == null) {
            try {
                // The bootstrap is invoked with this class's lookup, an opaque name and the (int,
                // long) to String type, matching the invokeExact shape below.
                LinkageCache.cells.compareAndSet(0, null, new LinkageCache(LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null));
            }
            catch (LinkageError linkageError) {
                LinkageCache.cells.compareAndSet(0, null, new LinkageCache(null, linkageError));
            }
        }
        LinkageCache linkageCache = LinkageCache.cells.get(0);
        try {
            // invokeExact needs the static argument types to match exactly: the int and long
            // parameters and the String cast line up with decryptType().
            s = (String)((CallSite)linkageCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Rethrows whatever the target threw, such as a cipher exception from a, without
            // wrapping it.
            throw LinkageCache.pass(throwable);
        }
        return s;
    }

    private static int cacheLength = (524288 >>> 211 | 524288 << ~211 + 1) & ~0;
    /**
     * Integer.reverse of MIN_VALUE moves its single set bit to bit 0, giving 1, so
     * encryptedStrings has exactly one slot.
     */
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String[] decryptedCache = new String[cacheLength];
    private static String[] encryptedStrings = new String[encryptedCount];

    /**
     * Both shift operands are 0, so this is 0, the index of the only encrypted entry.
     */
    private static int name = (0 >>> 178 | 0 << ~178 + 1) & ~0;
    private static long seedA = Long.reverse(8601242344888859324L);
    private static long seedB = Long.reverse(6052837899185946624L);
    private static long desKeySeed;

    static {
        // Placed after the field initializers so encryptedStrings is already allocated when it is
        // filled.
        initDecryptTables();
    }

    @Override
    public <T> T provide() {
        // Unchecked: the console is returned as whatever T the caller expects, so a wrong type
        // fails only at the caller's use site.
        return (T) console;
    }

    @Override
    public boolean hasPermission(String permission) {
        return console.hasPermission(permission);
    }

    @Override
    public String getName() {
        // The two seeds are XORed here, and a XORs in two more constants, to form the DES key.
        return invokeLinked(name, seedA ^ seedB);
    }

    /**
     * Private so instances come only from create().
     */
    private ConsoleSourceFactory(ProxyServer proxy, ConsoleCommandSource console) {
        this.proxy = proxy;
        this.console = console;
    }

    public static ConsoleSourceFactory create(ProxyServer proxy, ConsoleCommandSource console) {
        return new ConsoleSourceFactory(proxy, console);
    }

    private static void initDecryptTables() {
        try {
            desKeySeed = 4422433983581895406L;
            // The seed is XORed with the same constant that a applies to its key.
            long seed = desKeySeed ^ 0x2e16ac20497a2c15L;
            Cipher des = Cipher.getInstance(new String(new byte[] { (byte) (33 + 35), 69, (byte) (41 + 42), (byte) (14 + 33), (byte) (53 + 14), (byte) (23 + 43), 67, (byte) (32 + 15), (byte) (76 + 4), (byte) (34 + 41), (byte) (16 + 51), (byte) (39 + 44), (byte) (33 + 20), (byte) (34 + 46), (byte) (63 + 34), (byte) (48 + 52), (byte) (51 + 49), (byte) (19 + 86), (byte) (98 + 12), (byte) (3 + 100) }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (37 + 31), 69, 83 }, StandardCharsets.UTF_8));
            // Key bytes are taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            // Shifting left by i*8 and then right by 56 isolates byte i, counting from the top.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            // The IV is eight zero bytes.
            des.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so only the first case assigns encryptedStrings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0580\u0548\u055f\u058d\u055d\u056b\u0594\u0567\u0585\u0564\u0597\u055e", (byte) 90, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0587\u055e\u0568\u057c\u0553\u055f\u0552\u0575\u0590\u056f\u0574\u0550\u0599\u058b\u0591\u057d\u056e\u0560\u0561\u058a\u0583\u0592\u0569\u056a", (byte) 90, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04f4\u053c\u053e\u0540\u04fa\u04fb\u0516\u053c\u0537\u0533\u0544\u050b", (byte) 90, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u055c\u058a\u0584\u058e\u0574\u0563\u054e\u0564\u058c\u0565\u0583\u0578\u0588\u056b\u059b\u056e\u055b\u056e\u0572\u055f\u056d\u0592\u0569\u056a", (byte) 90, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure leaves the static initializer unwrapped, so class loading fails with
            // that exception.
            throw ConsoleSourceFactory.rethrow(throwable);
        }
    }

    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the passed long, so the same long always yields the same key.
        // The cache is keyed by index only.
        long key = l ^ 0x2aL ^ 0x2e16ac20497a2c15L;
        // The check and the store are not synchronized, so two threads may both decrypt; both
        // store the same plaintext.
        if (decryptedCache[n] == null) {
            Cipher des;
            SecretKeyFactory factory;
            try {
                des = Cipher.getInstance(new String(new byte[]{ (byte) (34 + 34), (byte) (58 + 11), (byte) (16 + 67), (byte) (38 + 9), (byte) (22 + 45), (byte) (65 + 1), (byte) (47 + 20), (byte) (15 + 32), (byte) (8 + 72), (byte) (49 + 26), (byte) (12 + 55), 83, (byte) (47 + 6), (byte) (60 + 20), 97, (byte) (94 + 6), (byte) (25 + 75), (byte) (3 + 102), (byte) (98 + 12), (byte) (91 + 12) }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, (byte) (63 + 6), 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // The original exception is not attached as a cause.
                throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07c6\u07c0\u07b0\u07a6\u07af\u07c5\u07d2\u07c4", (byte) 22, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            des.init(Cipher.DECRYPT_MODE, factory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A bad key or padding
            // throws from doFinal, and nothing is cached, so the next call tries again.
            decryptedCache[n] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Holds either a value or the LinkageError met while producing it. cells slot 0 holds the call
     * site and slot 1 the bootstrap handle.
     */
    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object obj, LinkageError linkageError) {
            value = obj;
            error = linkageError;
        }

        /**
         * A cached failure is thrown again on every access, never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and any other type gives IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            // The cause is the original cause when there is one, else the exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type). The result must be a CallSite whose
         * target type equals the requested type, objectArray[2].
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    return object;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // A bootstrap must take at least two parameters, with Lookup first.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object object = methodHandle.invokeWithArguments(objectArray);
                // objectArray[2] must be a Class. Invoking identity on it casts the bootstrap
                // result to that class, throwing if the types do not fit.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(object);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cached in slot 1 the same way invokeLinked caches slot 0, so the lookup of c runs at
        // most once, apart from a race.
        if (LinkageCache.cells.get(1) == null) {
            try {
                LinkageCache.cells.compareAndSet(1, null, new LinkageCache(MethodHandles.lookup().findStatic(ConsoleSourceFactory.class, "c", bootstrapType()), (LinkageError)null));
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                LinkageCache.cells.compareAndSet(1, null, new LinkageCache(null, LinkageCache.failure(reflectiveOperationException)));
            }
            catch (LinkageError linkageError) {
                LinkageCache.cells.compareAndSet(1, null, new LinkageCache(null, linkageError));
            }
        }
        return (MethodHandle)LinkageCache.cells.get(1).get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrclass = { MethodHandles.Lookup.class, String.class, MethodType.class };
        // Matches the signature of c: (Lookup, String, MethodType) returning Object.
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType decryptType() {
        Class<?>[] arrclass = { int.class, long.class };
        return MethodType.methodType(String.class, arrclass);
    }
}
