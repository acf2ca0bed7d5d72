/*
 * Sends and clears Bukkit player titles, and fills an empty title or subtitle with text decrypted
 * at runtime from a small table. The static block sets the index and key fields, allocates the
 * plain and encoded tables, and then calls initStrings to fill the encoded one. Each decryptSiteN
 * call links a MutableCallSite through bootstrap to the static decoder a on first use. It caches
 * that site, or the LinkageError from linking it, in its own slot of CallSiteLinkage.cells. The
 * decoder decrypts a Base64 entry with a DES key derived from its long argument and caches the
 * result by index. The constructor uses two decrypted names to check by reflection that Player has
 * the needed methods.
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

import org.bukkit.entity.Player;

public class TitleSenderImpl implements TitleSender {

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    // Bootstrap for the string call sites: binds them to the static decoder of this class.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType t) {
        try {
            final MethodHandle mh = lookup.findStatic(TitleSenderImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 24, 66),
                            TitleSenderImpl.class.getClassLoader()));
            // asType adapts the decoder handle to the call site's requested type, so the
            // invokeExact calls in the decryptSite methods must match (int, long) returning String
            // exactly.
            return new MutableCallSite(mh.asType(t));
        } catch (Exception e) {
            // Any lookup failure is wrapped in a RuntimeException whose message includes the
            // call-site name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70) + name
                    + StringDecoder7.B("", (byte) 24, 66) + t.toString(), e);
        }
    }

    @Override
    public void showTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // When both are empty there is nothing to show, so the player's current title is reset
        // instead.
        if (title.isEmpty() && subtitle.isEmpty()) {
            clearTitle(player);
            return;
        }
        if (title.isEmpty()) {
            // subtitleFlag is 2 (2048 rotated right by 42 mod 32 = 10 bits), so an empty title is
            // replaced with decoded table entry 2.
            title = decryptSite0(subtitleFlag, keyLowMask ^ keyMaskQ);
        }
        if (subtitle.isEmpty()) {
            // fadeMask is 3 and titleLength is -1, so fadeMask & titleLength is 3 and an empty
            // subtitle becomes table entry 3.
            subtitle = decryptSite1(fadeMask & titleLength, keyM);
        }
        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    /**
     * Index and size fields get their real values in the static block; their "= 0" initializers
     * run first only because these fields are declared above that block.
     */
    private static int zeroIndex = 0;

    private static int oneBit = 0;

    private static int negativeFlagBit = 0;

    private static int flagF = 0;

    private static int hiddenBit = 0;

    private static int sigBitOne = 0;

    /**
     * Set in initStrings and XORed with a constant there to give the cipher key bytes.
     */
    private static long seedKey;

    private static int fadeMask = 0;

    private static int stringCount = 0;

    private static int zeroArgCount = 0;

    /**
     * Plain-text cache, one slot per table index, filled lazily by a.
     */
    private static String[] decodedStrings;

    /**
     * Key fields are combined in pairs by XOR to form the long argument passed to the decrypt
     * sites.
     */
    private static long keyMaskQ;

    private static long keyLowMask;

    private static long seedLowMask;

    private static long keyHighMask;

    private static int titleLength;

    private static int subtitleFlag = 0;

    private static long seedMask;

    private static long keyHighBit;

    private static int negThreeBit = 0;

    /**
     * Base64 ciphertexts written by initStrings and read by a, indexed like decodedStrings.
     */
    private static String[] encodedStrings;

    private static int sigBitTwo = 0;

    private static int encodedCount = 0;

    private static long keyM;

    // Sets up the key and fills the encoded string table.
    private static void initStrings() {
        try {
            seedKey = -4775236612594943626L;
            long k = seedKey ^ 0xEB9BCE0785237747L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // Unpacks k big-endian into eight key bytes: byte 0 takes bits 63 to 56, and for i = 1
            // the left shift by 8 then right shift by 56 keeps bits 55 to 48.
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (k << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes; this cipher object is local and is dropped when the
            // method returns.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bkey)),
                    new IvParameterSpec(new byte[8]));

            // With variant 1 the loop body runs once, for i = 0, so the case 0 branch fills
            // entries 0 to 3.
            int variant = 1;
            for (int i = 0; i < variant; i++) {
                switch (i) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 59, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 59, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 59, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 59, 69);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 59, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 59, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 59, 69);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.F("", (byte) 59, 70);
                    case 4 -> encodedStrings[0] = StringDecoder7.B("", (byte) 59, 66);
                }
            }
        } catch (Throwable e) {
            // rethrow throws the original throwable without wrapping; escaping the static block,
            // the JVM reports it as an ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    public TitleSenderImpl() throws NoSuchMethodException {
        // Fails early when Player lacks the expected title methods.
        String titleMethod = decryptSite2(zeroIndex, seedMask ^ keyHighBit);
        // negThreeBit is 5 (Integer.reverse of 0xA0000000), and flagF, hiddenBit, oneBit,
        // negativeFlagBit and sigBitOne are 0 to 4, so the array becomes (String, String, int,
        // int, int).
        Class<?>[] parameterTypes = new Class[negThreeBit];
        parameterTypes[flagF] = String.class;
        parameterTypes[hiddenBit] = String.class;
        parameterTypes[oneBit] = int.class;
        parameterTypes[negativeFlagBit] = int.class;
        parameterTypes[sigBitOne] = int.class;
        // getMethod throws the declared NoSuchMethodException if Player has no public method with
        // this name and signature, so construction fails.
        Player.class.getMethod(titleMethod, parameterTypes);

        // sigBitTwo is 1 and zeroArgCount is 0, so this checks for a parameterless method named by
        // table entry 1.
        Player.class.getMethod(decryptSite3(sigBitTwo, seedLowMask ^ keyHighMask), new Class[zeroArgCount]);
    }

    // Looked up by name from bootstrap; decodes and caches one string of the table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 4 and with the same constant used in initStrings before
        // it is unpacked into key bytes.
        key = (key ^ 4 ^ 0xEB9BCE0785237747L);
        // Decryption runs once per index; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 79, 68));
            }
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes as in initStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bkey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a wrong key shows up as
            // one of the declared BadPaddingException or IllegalBlockSizeException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
            return decodedStrings[index];
        } else {
            return decodedStrings[index];
        }
    }

    static {
        // ANDing 0 into zeroIndex leaves it 0.
        zeroIndex &= (0 >>> 206 | 0 << -206) & 0xFFFFFFFF;
        seedMask = Long.reverse(7970645420538813885L);
        keyHighBit = Long.reverse(2305843009213693952L);
        // Integer.reverse mirrors the bit order, so each constant becomes a small index or count:
        // for example, Integer.reverse(-2147483648) is 1 and Integer.reverse(536870912) is 4.
        negThreeBit = Integer.reverse(-1610612736);
        flagF = 0 >>> 174 | 0 << -174;
        hiddenBit = Integer.reverse(-2147483648);
        oneBit = Integer.reverse(1073741824);
        negativeFlagBit = Integer.reverse(-1073741824);
        sigBitOne = Integer.reverse(536870912);
        sigBitTwo = Integer.reverse(-2147483648);
        seedLowMask = Long.reverse(7970645420538813885L);
        keyHighMask = Long.reverse(2305843009213693952L);
        zeroArgCount = Integer.reverse(0);
        subtitleFlag = (2048 >>> 42 | 2048 << -42) & 0xFFFFFFFF;
        keyLowMask = Long.reverse(7970645420538813885L);
        keyMaskQ = Long.reverse(2305843009213693952L);
        fadeMask = Integer.reverse(-1073741824);
        // -1 >>> 255 shifts by 31, giving 1, and -1 << (~255 + 1) shifts by -255 mod 32 = 1,
        // giving -2, so 1 | -2 is -1.
        titleLength = -1 >>> 255 | -1 << ~255 + 1;
        keyM = Long.reverse(5664802411325119933L);
        stringCount = Integer.reverse(536870912);
        // 16 rotated right by 98 mod 32 = 2 bits is 4, which matches stringCount, so both tables
        // hold four entries.
        encodedCount = (16 >>> 98 | 16 << -98) & 0xFFFFFFFF;
        // Both arrays must exist before initStrings runs, because it writes encodedStrings
        // directly.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * The cast to T is erased, so the throwable is rethrown as-is, while the return type lets
     * callers write "throw rethrow(e)" to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 of cells holds this site's linkage. If threads race, compareAndSet keeps the first
     * stored cell and every caller then reads that one.
     */
    private static String decryptSite0(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage cell = cells.get(0);
        if (null == cell) {
            MethodHandle bootstrap;
            try {
                bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
                cell = cells.compareAndSet(0, null, new CallSiteLinkage(site, null)) ? cells.get(0) : cells.get(0);
            } catch (LinkageError error) {
                // The LinkageError is stored, so later calls rethrow it from cell.get() instead of
                // linking again.
                cell = cells.compareAndSet(0, null, new CallSiteLinkage(null, error)) ? cells.get(0) : cells.get(0);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            // pass rethrows decoding failures unchanged, including the checked exceptions from a.
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Slot 1 caches the bootstrap method handle, shared by all four decrypt sites, with the same
     * first-writer-wins race handling.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage cell = cells.get(1);
        if (null == cell) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(TitleSenderImpl.class, "", bootstrapType());
                cell = cells.compareAndSet(1, null, new CallSiteLinkage(handle, null)) ? cells.get(1) : cells.get(1);
            } catch (ReflectiveOperationException nse) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like linkage failures.
                cell = cells.compareAndSet(1, null,
                        new CallSiteLinkage(null, CallSiteLinkage.failure(nse)))
                        ? cells.get(1) : cells.get(1);
            } catch (LinkageError error) {
                cell = cells.compareAndSet(1, null,
                        new CallSiteLinkage(null, error)) ? cells.get(1) : cells.get(1);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The type every decrypt site requests and that bootstrap adapts the decoder target to.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterClasses = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterClasses);
    }

    /**
     * Same as decryptSite0, but cached in slot 2; used for the empty-subtitle text.
     */
    private static String decryptSite1(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage cell = cells.get(2);
        if (null == cell) {
            MethodHandle bootstrap;
            try {
                bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
                cell = cells.compareAndSet(2, null, new CallSiteLinkage(site, null)) ? cells.get(2) : cells.get(2);
            } catch (LinkageError error) {
                cell = cells.compareAndSet(2, null, new CallSiteLinkage(null, error)) ? cells.get(2) : cells.get(2);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Same as decryptSite0, but cached in slot 3; the constructor uses it for the title method
     * name.
     */
    private static String decryptSite2(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage cell = cells.get(3);
        if (null == cell) {
            MethodHandle bootstrap;
            try {
                bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
                cell = cells.compareAndSet(3, null, new CallSiteLinkage(site, null)) ? cells.get(3) : cells.get(3);
            } catch (LinkageError error) {
                cell = cells.compareAndSet(3, null, new CallSiteLinkage(null, error)) ? cells.get(3) : cells.get(3);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Same as decryptSite0, but cached in slot 4; the constructor uses it for the parameterless
     * method name.
     */
    private static String decryptSite3(int index, long key) {
        AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
        CallSiteLinkage cell = cells.get(4);
        if (null == cell) {
            MethodHandle bootstrap;
            try {
                bootstrap = bootstrapHandle();
                Object site = CallSiteLinkage.site(bootstrap, MethodHandles.lookup(), "", decryptType());
                cell = cells.compareAndSet(4, null, new CallSiteLinkage(site, null)) ? cells.get(4) : cells.get(4);
            } catch (LinkageError error) {
                cell = cells.compareAndSet(4, null, new CallSiteLinkage(null, error)) ? cells.get(4) : cells.get(4);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable err) {
            throw CallSiteLinkage.pass(err);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError from linking it. cells has
     * five slots: 0 and 2 to 4 for the decrypt sites, and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        private Object get() {
            if (null != error) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are lookup, name and type. The result must be a CallSite whose target type
         * equals arguments[2]; otherwise ClassCastException or WrongMethodTypeException is raised
         * and wrapped.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite paramCallSite)) {
                    throw new ClassCastException();
                }
                if (!paramCallSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                Object value = bootstrap.invokeWithArguments(arguments);
                return identity.invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A nested cause that is already a LinkageError is returned directly. Otherwise the last
         * matching check picks the type, defaulting to IncompatibleClassChangeError; for example,
         * NoSuchMethodException becomes NoSuchMethodError.
         */
        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the nested cause when present, else the reflective exception itself.
            error.initCause(null == cause.getCause() ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to propagate call-site failures
         * unchanged.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
