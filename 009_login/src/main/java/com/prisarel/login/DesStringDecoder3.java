/*
 * Holds a message handler whose text constants are kept as Base64 DES ciphertext and decrypted on
 * first use. The static initializer sets the key fields and fills encodedStrings. Each linkStringN
 * method then links its own MutableCallSite once, through bootstrapHandle and bootstrapCallSite,
 * and calls the site's target with an (int index, long seed) pair. That target reads and caches
 * decodedStrings, so the class must finish initializing before any lookup runs. processMessage and
 * isFiltered both pick their strings through these lookups.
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

public class DesStringDecoder3 extends AbstractHandler {

    /**
     * Passed as the index for the constructor's lookup, so the superclass receives decoded string
     * 0.
     */
    private static int counter = 0;

    private static int keyLongAb;

    private static int keyLongAc;

    private static long keyIntAd;

    private static int keyLongAf;

    private static long keyIntAg;

    private static long keyIntAh;

    private static int keyLongAi;

    private static long argCountAl;

    private static int keyLongAk;

    private static long keyIntH = Long.reverse(8735456576783602705L);

    private static int decodedCount;

    private static int encodedCount;

    /**
     * Cache parallel to encodedStrings: a null slot means not yet decrypted, and method a fills it
     * on first request.
     */
    private static String[] decodedStrings;

    /**
     * Base64 ciphertext, one entry per index 0 to 5; each index is requested by exactly one
     * linkStringN call in this class.
     */
    private static String[] encodedStrings;

    private static long cipherKey;

    private static long cipherMask = Long.reverse(3259079429901079569L);

    private static int keyLongI = 1;

    private static long keyIntJ = Long.reverse(3259079429901079569L);

    private static int keyLongN = 2;

    private static int keyLongX = 0;

    /**
     * Shift counts are taken mod 32, so this is rotateLeft(10, 8) = 2560 (bits 9 and 11) AND
     * rotateLeft(10, 17) = 1310720 (bits 18 and 20), which gives 0; processMessage therefore
     * passes an empty Object array.
     */
    private static int keyLongY = Integer.rotateLeft(10, 72) & Integer.rotateLeft(10, 81);

    private static long attributes = Long.reverse(6052837899185946624L);

    private static long handleArrayLength = Long.reverse(6052837899185946624L);

    static {
        keyLongAb = 3;
        keyLongAc = -1;
        keyIntAd = Long.reverse(8735456576783602705L);
        keyLongAf = 4;
        keyIntAg = Long.reverse(3259079429901079569L);
        keyIntAh = Long.reverse(6052837899185946624L);
        keyLongAi = 5;
        keyLongAk = -1;
        argCountAl = Long.reverse(8735456576783602705L);
        // Both tables must have six slots, because indices 0 through 5 are looked up and method a
        // indexes them directly.
        decodedCount = 6;
        encodedCount = 6;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        {
            // Runs after both arrays exist, since it writes into encodedStrings; any failure
            // escapes the static initializer and surfaces as an initialization error of the class.
            initDecodedStrings();
        }
    }

    /**
     * The superclass receives the string decoded at index counter, which is 0, so the lookup
     * machinery runs during construction.
     */
    public DesStringDecoder3(PluginHost2 pluginHost) {
        super(pluginHost, linkString3(counter, keyIntH));
    }

    /**
     * Builds a DES decrypting cipher from cipherKey and fills encodedStrings; a failure anywhere
     * is rethrown unchanged through sneakyThrow.
     */
    private static void initDecodedStrings() {
        try {
            cipherKey = -8634930702543397708L;
            long key = cipherKey ^ 0x25b6f9068c7be2eeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBs = new byte[8];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian into eight bytes: byte i is the top byte after
            // shifting left by 8*i. For example, 0x0102030405060708 gives 01, 02 and so on up to
            // 08.
            seedBs[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBs[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, matching the setup in
            // method a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            // The loop runs once with index 0, so the case 0 row is the one that fills all six
            // slots.
            for (int index = 0; index < 1; index++) {
                switch (index) {
                case 0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 85, 67);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 85, 67);
                    encodedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 85, 66);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[3] = StringDecoder7.D("", (byte) 85, 68);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 85, 69);
                    encodedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable, checked exceptions included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested call-site type, and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException whose message carries the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DesStringDecoder3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 101, 70),
                            DesStringDecoder3.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + name
                    + StringDecoder7.F("", (byte) 101, 70) + methodType.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 42 ^ 0x25b6f9068c7be2eeL;
        // Later calls for the same index skip the cipher work entirely and return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is dropped here; only a decoded message is carried.
                throw new RuntimeException(StringDecoder7.C("", (byte) 30, 67));
            }
            byte[] seedBs = new byte[8];
            seedBs[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                seedBs[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext bytes as UTF-8
            // before caching the result.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void processMessage(PluginContext playerContext, AccountData2 accountData2, PlayerDataCache playerDataCache, MessageBundle callSiteRecorderHandle) {
        // The callback gets strings 3, 4 and 5, and the trailing argument array is empty because
        // keyLongY is 0.
        MessageSender.send(accountData2, FileStage.CURRENT, message -> {
            // keyLongAb & keyLongAc is 3 & -1 = 3, so the marker is string 3. When it appears, the
            // message goes to sendData with strings 4 (keyLongAf) and 5 (keyLongAi & keyLongAk = 5
            // & -1); otherwise it goes to sendNotice.
            if (message.contains(linkString0(keyLongAb & keyLongAc,
                        keyIntAd))) {
                callSiteRecorderHandle.sendData(message, linkString1(
                            keyLongAf, keyIntAg ^ keyIntAh),
                        linkString2(keyLongAi & keyLongAk,
                            argCountAl));
            } else {
                callSiteRecorderHandle.sendNotice(message);
            }
        }, new Object[keyLongY]);
    }

    @Override
    public boolean isFiltered(PluginContext playerContext, AccountData2 accountData2, PlayerDataCache playerDataCache) {
        String s;
        // The permission name is string 1 in PRIMARY mode and string 2 otherwise.
        if (playerContext.getSettings().getDriverMode() == DriverMode.PRIMARY) {
            s = linkString4(keyLongI, keyIntJ ^ attributes);
        } else {
            s = linkString5(keyLongN, cipherMask ^ handleArrayLength);
        }
        if (playerContext.getPermissions().has(s)) {
            // keyLongX is 0, so holding the permission makes this return false; without it, the
            // result follows the context state's isEnabled.
            return keyLongX != 0;
        } else {
            return playerContext.getState().isEnabled();
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable passes through without the
     * compiler requiring a throws clause. The declared return type lets callers write throw
     * sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Caches the outcome of one linking step, either a value or the LinkageError it raised, so
     * each step is attempted until one result is stored and then reused.
     */
    private static final class Linkage {
        /**
         * Seven slots: slot 1 holds the bootstrap MethodHandle, and slots 0 and 2 to 6 hold the
         * call sites of linkString0 to linkString5.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty slot, and the slot is then read back. Racing
         * threads therefore all use whichever Linkage was stored first, even if theirs differed.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a failed link keeps failing without
         * retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type. Errors propagate as they are;
         * any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * Converts a reflective exception into the matching LinkageError. An existing LinkageError
         * cause is returned as is. Otherwise, for example, a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception, and unmatched types become
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
         * Same unchecked rethrow as sneakyThrow, used after invokeExact, which declares Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Uses cell 0 and serves the marker lookup in processMessage. On first use it links the site
     * through bootstrapHandle, and a LinkageError is stored rather than thrown so later calls see
     * the same failure.
     */
    private static String linkString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String,
            // as stringSiteType declares; the String cast and primitive arguments supply that
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and shares it across all six string sites through cell 1.
     * A ReflectiveOperationException is first turned into a LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape (Lookup, String, MethodType) returning Object, matching bootstrapCallSite's signature.
     */
    private static MethodType bootstrapType() {
        Class<?> _return = Object.class;
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(_return, parameters);
    }

    /**
     * The exact type every string site must have, and the type that site checks against.
     */
    private static MethodType stringSiteType() {
        Class<?> _return = String.class;
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(_return, parameters);
    }

    /**
     * Cell 2; supplies the first extra argument of sendData, index 4.
     */
    private static String linkString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the second extra argument of sendData, index 5.
     */
    private static String linkString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; called from the constructor with index 0.
     */
    private static String linkString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; gives isFiltered's PRIMARY-mode permission name, index 1.
     */
    private static String linkString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; gives isFiltered's permission name for other driver modes, index 2.
     */
    private static String linkString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
