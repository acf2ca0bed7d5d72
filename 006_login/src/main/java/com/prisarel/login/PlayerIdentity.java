/*
 * Holds a player's name and two optional UUIDs, and builds its text form from four pieces that are
 * stored encrypted and decrypted on first use. The static initializer sets the key values, sizes
 * both string tables and fills the encrypted table before any instance can be printed. Each format
 * method links a call site once through the bootstrap handle, with the decryptor a as its target,
 * and caches it in its own Linkage slot. Decrypted text is then cached per index, so later
 * toString calls neither link nor decrypt again.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerIdentity
extends ProfileIdentity {
    private final String name;
    /**
     * May be null, and toString then prints the word null in its place.
     */
    private final @Nullable UUID mojangId;
    private final @Nullable UUID bedrockId;

    public PlayerIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }

    public String getName() {
        return this.name;
    }

    public @Nullable UUID getMojangId() {
        return this.mojangId;
    }

    public @Nullable UUID getBedrockId() {
        return this.bedrockId;
    }

    @Override
    public String toString() {
        // Each piece is fetched by its table index, 0 to 3 from prefixKey, suffixKey, keyH and
        // keyK, with a key made by XOR of a pair of longs. All four pairs hold the same two
        // values.
        return formatPrefix(prefixKey, mixKeyA ^ mixKeyB) + this.getName() + formatMidOne(suffixKey, keyF ^ keyG) + this.getMojangId() + formatMidTwo(keyH, keyI ^ keyJ) + this.getBedrockId() + formatSuffix(keyK, keyL ^ keyM);
    }

    private static int decryptedLength;
    private static String[] encryptedStrings;
    private static int encryptedLength;
    private static int count2;
    private static long keyI;
    private static long keyJ;
    private static int keyK;
    private static long keyL;
    private static long keyM;
    /**
     * Cache filled by a; a null entry means that index has not yet been decrypted.
     */
    private static String[] decryptedStrings;
    private static long desKey;
    private static long keyF;
    private static long keyG;
    private static int keyH;
    /**
     * Together with mixKeyB, XORed into the key that a receives.
     */
    private static long mixKeyA = Long.reverse(102883497164188461L);
    private static long mixKeyB = Long.reverse(4755801206503243776L);
    /**
     * Reversing 0 gives 0, so the prefix is table entry 0.
     */
    private static int prefixKey = Integer.reverse(0);
    /**
     * Reversing only the top bit gives 1, so this selects entry 1.
     */
    private static int suffixKey = Integer.reverse(0x80000000);
    /**
     * Set from count2 at class initialization, which makes it 0.
     */
    public static final int count;

    /*
     * Bootstrap method for the string call sites; links them to the decryptor below.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class by name and descriptor and adapts it to the site
        // type. It wraps the result in a MutableCallSite, and any lookup failure becomes a
        // RuntimeException naming the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerIdentity.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)126, 70), PlayerIdentity.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)126, 70) + name + StringDecoder7.E("", (byte)126, 69) + type.toString(), exception);
        }
    }

    /*
     * Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before use, so callers must pass a
        // value already masked with both.
        long keyBits = key ^ 0x42L ^ 0xC23D8A700993013BL;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (PlayerIdentity.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failing to get either engine becomes an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte)61, 68));
            }
            // Splits the long into 8 bytes, most significant first: for 0x0102030405060708 the
            // bytes are 1, 2, … 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are Base64 text, and the decrypted bytes are read as UTF-8.
            PlayerIdentity.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerIdentity.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PlayerIdentity.decryptedStrings[index];
    }

    /**
     * Runs from the static initializer after both arrays are allocated. It must finish before any
     * format method calls a, or the table entries would be null.
     */
    private static void initStrings() {
        try {
            PlayerIdentity.desKey = -5416390285703661952L;
            long keyBits = PlayerIdentity.desKey ^ 0xC23D8A700993013BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop body runs once, taking case 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        // Fills the four slots that toString reads through indices 0 to 3.
                        PlayerIdentity.encryptedStrings[0] = StringDecoder7.A("", (byte)95, 65);
                        PlayerIdentity.encryptedStrings[1] = StringDecoder7.A("", (byte)95, 65);
                        PlayerIdentity.encryptedStrings[2] = StringDecoder7.C("", (byte)95, 67);
                        PlayerIdentity.encryptedStrings[3] = StringDecoder7.B("", (byte)95, 66);
                        break;
                    }
                    case 1: {
                        PlayerIdentity.encryptedStrings[0] = StringDecoder7.E("", (byte)95, 69);
                        PlayerIdentity.encryptedStrings[1] = StringDecoder7.D("", (byte)95, 68);
                        PlayerIdentity.encryptedStrings[2] = StringDecoder7.C("", (byte)95, 67);
                        PlayerIdentity.encryptedStrings[3] = StringDecoder7.A("", (byte)95, 65);
                        break;
                    }
                    case 2: {
                        PlayerIdentity.encryptedStrings[0] = StringDecoder7.D("", (byte)95, 68);
                        break;
                    }
                    case 4: {
                        PlayerIdentity.encryptedStrings[0] = StringDecoder7.D("", (byte)95, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure is rethrown as is; during class initialization a non-Error surfaces as
            // ExceptionInInitializerError.
            throw PlayerIdentity.rethrow(throwable);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t), but it never
     * returns; the erased cast lets a checked exception pass undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches either the linked call site or the LinkageError from linking it, so later
     * calls reuse the site or rethrow the same error.
     */
    private static String formatPrefix(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep stores with compareAndSet, so threads racing here all end up using
                // whichever Linkage was stored first.
                linkage = Linkage.keep(0, Linkage.site(PlayerIdentity.bootstrapHandle(), MethodHandles.lookup(), "", PlayerIdentity.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types int, long and String to match stringSiteType
            // exactly, or it throws WrongMethodTypeException.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * (int, long) to String, the shape of a and of every string call site.
     */
    private static MethodType stringSiteType() {
        Class[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 1 caches the bootstrap handle, which all four format methods share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = (Linkage)Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerIdentity.class, "", PlayerIdentity.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like direct linkage errors.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Same lazy linking as formatPrefix, cached in slot 2.
     */
    private static String formatMidOne(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(PlayerIdentity.bootstrapHandle(), MethodHandles.lookup(), "", PlayerIdentity.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking as formatPrefix, cached in slot 3.
     */
    private static String formatMidTwo(int index, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(PlayerIdentity.bootstrapHandle(), MethodHandles.lookup(), "", PlayerIdentity.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same lazy linking as formatPrefix, cached in slot 4.
     */
    private static String formatSuffix(int index, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(PlayerIdentity.bootstrapHandle(), MethodHandles.lookup(), "", PlayerIdentity.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    static {
        // Each of the following key pairs repeats the mixKeyA and mixKeyB values.
        PlayerIdentity.keyF = Long.reverse(102883497164188461L);
        PlayerIdentity.keyG = Long.reverse(4755801206503243776L);
        // Rotates right by 87 mod 32 = 23: the right shift gives 2, and shifting left by 9 pushes
        // the bit past bit 31, so keyH is 2.
        PlayerIdentity.keyH = 0x1000000 >>> 87 | 0x1000000 << -87;
        PlayerIdentity.keyI = Long.reverse(102883497164188461L);
        PlayerIdentity.keyJ = Long.reverse(4755801206503243776L);
        // Bit-reversing 0xC0000000 gives 3.
        PlayerIdentity.keyK = Integer.reverse(-1073741824);
        PlayerIdentity.keyL = Long.reverse(102883497164188461L);
        PlayerIdentity.keyM = Long.reverse(4755801206503243776L);
        // Reversing bit 29 gives bit 2, so each table holds 4 strings.
        PlayerIdentity.decryptedLength = Integer.reverse(536870912);
        PlayerIdentity.encryptedLength = Integer.reverse(536870912);
        PlayerIdentity.count2 = Integer.reverse(0);
        // Both arrays must exist before initStrings writes into them.
        PlayerIdentity.decryptedStrings = new String[PlayerIdentity.decryptedLength];
        PlayerIdentity.encryptedStrings = new String[PlayerIdentity.encryptedLength];
        PlayerIdentity.initStrings();
        count = PlayerIdentity.count2;
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it. cells has five slots: 0
     * and 2 to 4 for call sites, 1 for the bootstrap handle.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(5);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // Only the first Linkage stored in a slot is kept; returning cells.get(n) rather than
            // the new object makes racing threads agree.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached failure is rethrown on every use, so a slot that failed once never retries.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type at objectArray[2]. Errors pass through
         * unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object callSite;
            try {
                callSite = methodHandle.invokeWithArguments(objectArray);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return callSite;
        }

        /**
         * Requires a bootstrap whose first parameter of at least two is Lookup. Its result is
         * passed through the identity handle for the class at objectArray[2], which casts it to
         * that type.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            Object value;
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is. Otherwise the result defaults to
            // IncompatibleClassChangeError, or becomes the Error matching IllegalAccess,
            // NoSuchMethod or NoSuchField.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the exception itself.
            error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return error;
        }

        /**
         * Like rethrow: throws its argument unchanged and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
