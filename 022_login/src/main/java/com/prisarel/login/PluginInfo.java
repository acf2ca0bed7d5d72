/*
 * Holds a plugin's name, version, item list and optional path, with Lombok generating the getters
 * and the all-args constructor. toString joins those values with five label strings that are not
 * kept as plain text. The static initializer sizes the cache and encoded arrays and fills encoded
 * through loadEncoded, which must finish before any label is needed. Each label comes from a
 * siteString method that links a MutableCallSite once through the bootstrap and then invokes it.
 * Method a turns an index and a long into plain text by DES decryption and caches it.
 * CallSiteLinker keeps each link result or link error in one of six shared atomic cells.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PluginInfo {

    /**
     * These static values are set only in the static initializer, and toString combines them into
     * the int and long arguments for the label lookups.
     */
    private static int cacheSize;
    private static long keyO;
    private static String[] cache;
    private static int maskK;
    private static long keyD;
    private static long keyM;
    private static int maskE;
    private static int maskI;
    private static int maskL;
    private static int encodedSize;
    private static long keyB;
    private static long keyJ;
    private static int maskH;
    private static long keyG;
    private static long keyC;
    private static int flagsA = Integer.reverse(0);
    private static String[] encoded;
    private static int maskF;
    private static int maskN;

    private final String name;
    private final String version;
    private final List<String> items;
    @Nullable
    private final Path path;

    static {
        keyB = Long.reverse(-1405400316434823495L);
        keyD = Long.reverse(-5476377146882523136L);
        maskE = (2048 >>> 43 | 2048 << -43) & ~0;
        maskF = Integer.reverse(-1);
        keyG = Long.reverse(6376819839661393593L);
        maskH = Integer.reverse(1073741824);
        maskI = Integer.reverse(-1);
        keyJ = Long.reverse(6376819839661393593L);
        maskK = (1610612736 >>> 29 | 1610612736 << -29) & ~0;
        maskL = -1 >>> 220 | -1 << ~220 + 1;
        keyM = Long.reverse(6376819839661393593L);
        maskN = 2 >>> 31 | 2 << ~31 + 1;
        keyO = Long.reverse(6376819839661393593L);
        cacheSize = 327680 >>> 240 | 327680 << -240;
        encodedSize = Integer.reverse(-1610612736);
        // Method a reads cache and encoded at the same index, so any index it receives must be in
        // range for both arrays.
        cache = new String[cacheSize];
        encoded = new String[encodedSize];
        // Must run after both arrays exist, since it writes into encoded.
        loadEncoded();
    }

    @Override
    public String toString() {
        // Output order is label, name, label, version, label, items, label, path, label. A null
        // path prints as "null" through string concatenation, and items prints through the list's
        // own toString.
        return siteString0(flagsA, keyB ^ keyD) + getName() + siteString1(maskE&maskF, keyG) + getVersion() + siteString2(maskH&maskI, keyJ) + getItems() + siteString3(maskK&maskL, keyM) + getPath() + siteString4(maskN, keyO);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's long, so a different long for the same index gives
        // a different key and a different decryption.
        long seed = key ^ 0x2dL ^ 0x4a4b5e32ad661316L;
        // Decryption runs only while the cache slot is empty. Later calls with that index return
        // the cached string and ignore the key.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }
            byte[] keyBytes = new byte[8];
            // Splits seed into its 8 bytes, most significant first. For example, seed
            // 0x0102030405060708 gives keyBytes {1,2,3,4,5,6,7,8}, because shifting left by 8·i
            // and then right by 56 keeps byte i.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The result is Base64-decoded, decrypted, then read as
            // UTF-8.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    // Bootstrap that links a call site to the string decryption method a(int, long).
    private static Object decrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found static method is adapted with asType to the call site's requested type, so
        // invokeExact on the site's target matches siteType. Any failure is rethrown with the site
        // name and type in the message.
        try {
            return new MutableCallSite(lookup.findStatic(PluginInfo.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 25, 65), PluginInfo.class.getClassLoader())).asType(type));
        } catch (Exception b) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 25, 69) + name + StringDecoder7.D("", (byte) 25, 68) + type.toString(), b);
        }
    }

    private static void loadEncoded() {
        try {
            keyC = -7105987666302140873L;
            // Derives an 8-byte DES key the same way as method a, using the fixed keyC in place of
            // a caller-supplied long.
            long seed = keyC ^ 0x4a4b5e32ad661316L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (seed << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, at step 0, which fills encoded slots 0 to 4.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 94, 66);
                        encoded[1] = StringDecoder7.D("", (byte) 94, 68);
                        encoded[2] = StringDecoder7.C("", (byte) 94, 67);
                        encoded[3] = StringDecoder7.E("", (byte) 94, 69);
                        encoded[4] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.D("", (byte) 94, 68);
                        encoded[1] = StringDecoder7.C("", (byte) 94, 67);
                        encoded[2] = StringDecoder7.F("", (byte) 94, 70);
                        encoded[3] = StringDecoder7.E("", (byte) 94, 69);
                        encoded[4] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("", (byte) 94, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A Throwable that is not an Error leaves the static initializer as
            // ExceptionInInitializerError, and the class then fails to initialize on later use.
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so checked exceptions escape without a throws clause. The
        // RuntimeException return type only lets callers write "throw rethrow(t)" so the compiler
        // sees the path end.
        throw (T) thrown;
    }

    private static String siteString0(int value, long key) {
        // Cell 0 holds the linked call site. The first call links it through the bootstrap handle.
        // A LinkageError is stored too, so every later call rethrows that same error instead of
        // retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) to String, and
            // CallSiteLinker.site checks this before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle shared by all five label sites. It is looked
        // up with the (Lookup, String, MethodType) to Object signature that decrypt has.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginInfo.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into LinkageErrors so they can be
                // stored and rethrown like any other link failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int value, long key) {
        // Same lazy link-then-invoke pattern as siteString0, using cell 2. siteString2, 3 and 4
        // use cells 3, 4 and 5.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String siteString2(int value, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String siteString3(int value, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String siteString4(int value, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, key);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    /**
     * Each instance holds either a value or a LinkageError. The six cells are 0 and 2 to 5 for the
     * label call sites and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer fill a cell. Reading the cell back
            // afterward means threads that race on the same cell all get the stored winner, even
            // if their own attempt differed.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every access, so a cell that failed to link never
            // yields a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // arguments are (lookup, name, type), so arguments[2] is the expected MethodType.
                // The made site must be a CallSite whose target has exactly that type, matching
                // the rules for linking invokedynamic.
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite) made;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first.
                // arguments[2] is taken as the Class the result is converted to through an
                // identity handle.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            // A LinkageError cause is returned as is. Otherwise a matching subclass is chosen, for
            // example NoSuchMethodException becomes NoSuchMethodError and anything unmatched
            // becomes IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                translated = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when one exists, and otherwise the
            // reflective exception itself.
            translated.initCause(error.getCause() == null ? error : error.getCause());
            return translated;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            // Same unchecked rethrow as PluginInfo.rethrow: callers write "throw pass(e)" so that
            // any Throwable from invokeExact leaves the siteString methods unchanged.
            throw (T) error;
        }
    }
}
