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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Holds host, user, time unit and port. The static block builds defaultConfig once at class load,
 * and copy() hands out clones so chained setters never change it.
 */
@Setter
@AllArgsConstructor
@Accessors(chain = true)
public class EncryptedConfig implements Cloneable {

    private static int hostIndex;
    private static int encryptedCount;
    private static String[] encrypted;
    private static int flag;
    private static int tag;
    private static int cacheSize;
    private static String[] decrypted;
    private static long seed;
    private static long hostKey;
    private static long hostKeyMask;
    private static long userKey;

    static EncryptedConfig defaultConfig;
    String host, user;
	TimeUnit timeUnit;
	int port;

    /**
     * This is a shallow clone. The fields are a String pair, an enum and an int, so the copy
     * shares nothing that can change. CloneNotSupportedException cannot occur because the class
     * implements Cloneable.
     */
    public static EncryptedConfig copy() {
        try {
            return (EncryptedConfig) defaultConfig.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method named "a" of this class
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the (int, long) String type the site asks for,
            // which invokeExact later demands exactly.
            return new MutableCallSite(lookup.findStatic(EncryptedConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e7\u0509\u050b\u04eb\u050f\u052e\u0526\u053c\u0528\u04f7\u0535\u052b\u0539\u0533\u04fc\u0521\u0543\u0542\u053a\u0540\u053a\u050f", (byte)3, 70), EncryptedConfig.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // The message carries the requested name and type, so a failed binding can be told
            // apart.
            throw new RuntimeException(StringDecoder7.B("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u045a\u044c\u044a\u0441\u0459\u0460\u045d\u045d\u00d8", (byte)3, 66) + name + StringDecoder7.D("\u03f8", (byte)3, 68) + type.toString(), ex);
        }
    }

    private static void initStrings() {
        try {
            seed = 6626580247322244412L;
            long key = seed ^ 0xc166a27b0a70ed8cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ (byte) (58 + 10), (byte) (16 + 53), (byte) (34 + 49), (byte) (25 + 22), (byte) (13 + 54), (byte) (7 + 59), (byte) (66 + 1), (byte) (7 + 40), (byte) (39 + 41), (byte) (18 + 57), (byte) (16 + 51), 83, (byte) (38 + 15), (byte) (10 + 70), (byte) (88 + 9), (byte) (24 + 76), (byte) (9 + 91), 105, (byte) (55 + 55), (byte) (30 + 73) }, StandardCharsets.UTF_8));
            SecretKeyFactory dec1 = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, (byte) (5 + 78) }, StandardCharsets.UTF_8));
            // The long key is split big-endian into eight key bytes, e.g. 0x0102030405060708 gives
            // 01, 02, 03 … 08.
            byte[] lkey = new byte[8];
            lkey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                lkey[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, dec1.generateSecret(new DESKeySpec(lkey)), new IvParameterSpec(new byte[8]));
            for (int i = 0, count = 1; i < count; ++i) {
                switch (i) {
                case 0: {
                    // Slot 0 is later read through hostIndex (0), and slot 1 through flag (1).
                    EncryptedConfig.encrypted[0] = StringDecoder7.C("\u053d\u0511\u0523\u053a\u053c\u0520\u053f\u050a\u0542\u0543\u051c\u0524\u0523\u051c\u052e\u051e\u051e\u0553\u0529\u0510\u0531\u0538\u0549\u052d\u053a\u053e\u053d\u0517\u0562\u0558\u055f\u0561\u0554\u0538\u0539\u0557\u0521\u053d\u0534\u0529\u0539\u0528\u0567\u0542\u052e\u053f\u056c\u0561\u0535\u052e\u0576\u0574\u0557\u0539\u0539\u0579\u054f\u056e\u0570\u0555\u057d\u0559\u0535\u055c\u0559\u057c\u0572\u0573\u0547\u0549\u0562\u0584\u054c\u055d\u054e\u0554", (byte)93, 67);
                    EncryptedConfig.encrypted[1] = StringDecoder7.B("\u0182\u01a5\u018c\u0172\u018b\u01b3\u018f\u0194\u0177\u01b8\u01a4\u0192\u0198\u0193\u0193\u018e\u0196\u0193\u0184\u01c6\u01c3\u019f\u018c\u018d", (byte)93, 66);
                    break;
                }
                case 2: {
                    EncryptedConfig.encrypted[0] = StringDecoder7.D("\u0504\u052e\u0524\u053c\u0506\u051f\u0542\u0540\u050c\u0536\u0506\u0514", (byte)93, 68);
                    break;
                }
                case 1: {
                    EncryptedConfig.encrypted[0] = StringDecoder7.D("\u053d\u0511\u0523\u053a\u053c\u0520\u053f\u050a\u0542\u0543\u051c\u0524\u0523\u051c\u052e\u051e\u051e\u0553\u0529\u0510\u0531\u0538\u0549\u052d\u053a\u053e\u053d\u0517\u0562\u0558\u055f\u0561\u0554\u0538\u0539\u0557\u0521\u053d\u0534\u0529\u0539\u0528\u0567\u0542\u052e\u053f\u056c\u0561\u0535\u052e\u0576\u0574\u0557\u0539\u0539\u0579\u054f\u056e\u0570\u0555\u057d\u0559\u0535\u055c\u0563\u0572\u0556\u0569\u0576\u055a\u0574\u0575\u0579\u054b\u0581\u0554", (byte)93, 68);
                    EncryptedConfig.encrypted[1] = StringDecoder7.D("\u0515\u0538\u051f\u0505\u051e\u0546\u0522\u0527\u050a\u054b\u0538\u0522\u051c\u0526\u0553\u0548\u052e\u0549\u0521\u0520\u0555\u0552\u052b\u051c\u054b\u055e\u0529\u0534\u0537\u0555\u053c\u0560", (byte)93, 68);
                    break;
                }
                case 4: {
                    EncryptedConfig.encrypted[0] = StringDecoder7.B("\u01a1\u01a9\u0181\u0181\u01b1\u0189\u018a\u01b9\u01b8\u01a7\u01b5\u018a\u01ad\u0192\u0199\u0199\u01b4\u0194\u01bb\u018e\u017f\u01c5\u018c\u018d", (byte)93, 66);
                }
                }
            }
        }
        catch (Throwable t) {
            // Passes the original throwable on unwrapped, checked ones included.
            throw rethrow(t);
        }
    }
    
    /**
     * The cast to E is erased, so a checked Throwable escapes without a throws clause. Callers
     * write "throw rethrow(t)" so the compiler sees the branch end.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }
    
    // Decrypts the string at the given index once and caches it; bound by name from c
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XOR steps turn the caller's key into the DES key. id must stay below
        // decrypted.length, which is 2.
        key ^= 0xcL;
        key ^= 0xc166a27b0a70ed8cL;
        // Each id is decrypted at most once. If two threads race, both compute and store the same
        // text.
        if (EncryptedConfig.decrypted[id] == null) {
            Cipher cipher;
            SecretKeyFactory dec;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ (byte) (15 + 53), (byte) (6 + 63), (byte) (57 + 26), (byte) (32 + 15), (byte) (23 + 44), (byte) (15 + 51), (byte) (58 + 9), (byte) (41 + 6), (byte) (72 + 8), (byte) (34 + 41), (byte) (5 + 62), (byte) (22 + 61), (byte) (12 + 41), (byte) (34 + 46), (byte) (48 + 49), (byte) (26 + 74), (byte) (53 + 47), 105, 110, (byte) (24 + 79) }, StandardCharsets.UTF_8));
                dec = SecretKeyFactory.getInstance(new String(new byte[]{ (byte) (41 + 27), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u050a\u04fc\u04fa\u04f1\u0509\u0510\u050d\u050d", (byte)91, 65));
            }
            // Same big-endian byte packing as in initStrings.
            byte[] lkey = new byte[8];
            lkey[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                lkey[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, dec.generateSecret(new DESKeySpec(lkey)), new IvParameterSpec(new byte[8]));
            // A null slot in encrypted makes the Base64 decoder throw here.
            EncryptedConfig.decrypted[id] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedConfig.encrypted[id])), StandardCharsets.UTF_8);
        }
        return EncryptedConfig.decrypted[id];
    }
    
    private static String siteSecondary(final int index, final long key) {
        // Cell 2 holds this site, cell 0 the primary site, and cell 1 the bootstrap handle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (final LinkageError error) {
                // The error is stored as well, so later calls rethrow it instead of retrying the
                // link.
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the target typed exactly (int, long) String, which Linkage.site
            // has already checked.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static String sitePrimary(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(EncryptedConfig.class, "c", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (final LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() throws the stored LinkageError when the lookup of c failed.
        return (MethodHandle)linked.get();
    }
    
    // Lazily linked call sites and handles, one cell each
    private static final class Linkage
    {
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // Only the first entry stored in a cell sticks. A thread that loses the race returns
            // the winner's entry, so all callers share one site or one error.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType from siteType(). A site with any other target
                // type is rejected here rather than at invokeExact.
                if (!((java.lang.invoke.CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                // Errors pass unchanged, and anything else is wrapped in BootstrapMethodError, as
                // JVM linkage does.
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // Maps a reflective exception to its LinkageError counterpart, returning an existing
            // LinkageError cause as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The cause is the inner cause when there is one, otherwise the exception itself.
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }
        
        /**
         * Same unchecked rethrow as rethrow(): the throwable leaves unwrapped.
         */
        static <E extends Throwable> RuntimeException pass(final Throwable thrown) throws E {
            throw (E) thrown;
        }
        
        static {
            // Three cells: 0 and 2 for the two call sites, 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<Linkage>(3);
        }
    }
    
    private static MethodType bootstrapType() {
        // Must match the signature of c, (Lookup, String, MethodType) Object, or findStatic fails.
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType siteType() {
        // Matches the (int, long) String signature that sitePrimary and siteSecondary invoke.
        final Class<?>[] parameters = { (Class<?>)Integer.TYPE, (Class<?>)Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    static {
		// The Integer.reverse results are hostIndex 0, flag 1, tag 3 and cacheSize 2.
		// encryptedCount is 2.
		hostIndex = Integer.reverse(0b00000000000000000000000000000000);
		encryptedCount = 2 & 0b11111111111111111111111111111111;
		encrypted = new String[encryptedCount];
        flag = Integer.reverse(0b10000000000000000000000000000000);
        tag = Integer.reverse(0b11000000000000000000000000000000);
        cacheSize = Integer.reverse(0b01000000000000000000000000000000);
        // decrypted has one slot per encrypted entry, so only ids 0 and 1 are valid.
        decrypted = new String[cacheSize];
        hostKey = Long.reverse(4372083382359322586L);
        hostKeyMask = Long.reverse(3458764513820540928L);
        userKey = Long.reverse(913318868538781658L);
        // Must follow the array allocations and precede defaultConfig, because a() reads encrypted
        // and writes decrypted.
        EncryptedConfig.initStrings();
        // The arguments follow field order host, user, timeUnit, port, so port receives tag, which
        // is 3.
        defaultConfig = new EncryptedConfig(sitePrimary(hostIndex, hostKey ^ hostKeyMask), siteSecondary(flag, userKey), TimeUnit.MILLISECONDS, tag);
    }
}
