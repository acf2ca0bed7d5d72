/*
 * Supplies a PlayerLimboHandler whose seven overridden operations all throw
 * UnsupportedOperationException, each with a message string recovered at run time. Each override
 * passes an int table index and a long key, both built from static fields, to one of seven
 * stringSite methods. That method links a MutableCallSite once through bootstrap, caches it in
 * CallSiteCell, and invokes its target with the same two values. The decrypting method derives an
 * eight-byte DES key from the long, decrypts the Base64 entry of encryptedTable2 at the index, and
 * caches the text in decryptedCache4. The static initializer must set the key fields, allocate
 * both arrays and run initStrings before any override is called.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher5 extends PlayerLimboHandler {

    /**
     * Links the call site kept in cell slot 0 on first use, then invokes its target. stringSite1
     * to stringSite6 repeat this with slots 2 to 7, because slot 1 holds the bootstrap handle.
     */
    private static String stringSite0(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(0);
        // A null slot means no call site is linked yet. If two threads race here, keep stores only
        // the first cell, and both threads then use that cell.
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored rather than thrown here, so get rethrows the same
                // error on this call and on every later call through slot 0.
                cellSlot = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, including the String cast.
            // site has already checked that the target has stringSiteType.
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            // pass rethrows any Throwable from the target unchanged, including the checked cipher
            // exceptions, without wrapping it.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Finds a static method of this class with the bootstrapType signature and caches its handle
     * in slot 1. All seven string sites share this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cellSlot = CallSiteCell.cells.get(1);
        if (cellSlot == null) {
            try {

                cellSlot = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringCipher5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are turned into a LinkageError through failure, so a cell
                // only ever stores LinkageErrors.
                cellSlot = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(1, null, error);
            }
        }

        // Throws the stored LinkageError instead if the lookup failed.
        return (MethodHandle) cellSlot.get();
    }

    /**
     * The bootstrap handle must have the signature (Lookup, String, MethodType) to Object.
     * CallSiteCell.site passes its arguments in this order, which puts the type at index 2.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * The type of each string site: an int table index and a long key, returning the decrypted
     * String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] paramTypes = { int.class, long.class };
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 2.
     */
    private static String stringSite1(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(2);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 3.
     */
    private static String stringSite2(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(3);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 4.
     */
    private static String stringSite3(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(4);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 5.
     */
    private static String stringSite4(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(5);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 6.
     */
    private static String stringSite5(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(6);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Same lazy link-and-invoke as stringSite0, using cell slot 7.
     */
    private static String stringSite6(int siteKey, long bytecodeKey) {
        CallSiteCell cellSlot = CallSiteCell.cells.get(7);
        if (cellSlot == null) {
            try {
                cellSlot = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cellSlot = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cellSlot.get()).getTarget().invokeExact(siteKey, bytecodeKey);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    public StringCipher5(nLoginBukkit plugin) {
        super(plugin);
    }

    @Override
    public void sendPrefixedMessage(Account2 account, LoginPlayer player, AuthSession session, String coloredMessage, boolean noContext, boolean panic) {
        // The int selects the encryptedTable2 entry, and the long is mixed into the decryption
        // key. Both come from fields set before any instance exists.
        throw new UnsupportedOperationException(stringSite0(siteSeedC, xorKeyH));
    }

    @Override
    public void sendRawMessage(Account2 account, LoginPlayer player, boolean noContext, boolean panic) {
        // siteSeedI is Integer.reverse(-1), which is -1. The AND therefore leaves siteSeedG
        // unchanged as the table index.
        throw new UnsupportedOperationException(stringSite1(siteSeedG & siteSeedI, xorKeyD));
    }

    @Override
    public LoginSession createSession() {
        // siteSeedA is 0, because rotating 0 by any amount gives 0, so this message comes from
        // table entry 0.
        throw new UnsupportedOperationException(stringSite2(siteSeedA, xorKeyF ^ xorKeyB));
    }

    @Override
    public void sendPrefixedMessage(Account2 account, LoginPlayer player, AuthSession session, String coloredMessage, @Nullable String consoleName, boolean noContext, boolean panic) {
        throw new UnsupportedOperationException(stringSite6(siteSeedH, xorKeyG ^ xorKeyA));
    }

    @Override
    public void broadcastContext(Account2 account, LoginPlayer player, AuthSession session) {
        throw new UnsupportedOperationException(stringSite5(siteSeedE, xorKeyE));
    }

    @Override
    public void sendContext(Account2 account, LoginPlayer player, AuthSession session) {
        // siteMaskB is Integer.reverse(-1), which is -1, so the index equals siteMaskA. That is
        // Integer.reverse(2^29), which is 4.
        throw new UnsupportedOperationException(stringSite3(siteMaskA & siteMaskB, xorKeyC));
    }

    @Override
    public LoginTask createTask() {
        // siteSeedB works out to 1 (see the static block), so this message comes from table entry
        // 1.
        throw new UnsupportedOperationException(stringSite4(siteSeedB, xorKeyI ^ xorKeyJ));
    }

    // Links a call site to the static string decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // The found handle is adapted with asType to the type the site requested before it is
        // wrapped. site then checks the wrapped target against that same type.
        try {
            return new MutableCallSite(lookup.findStatic(
                    StringCipher5.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 111, 69), StringCipher5.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any lookup or descriptor failure is rethrown as a RuntimeException whose message
            // includes the site name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 111, 68) + name + StringDecoder7.A("", (byte) 111, 65) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            // desKeyBits has no field initializer. It gets its value only here, when the static
            // block finally calls initStrings.
            desKeyBits = -2825564093297946170L;
            long key = desKeyBits ^ 0x987c65fd5c8dcd1bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes. Shifting left by i*8 and then unsigned
            // right by 56 isolates byte i, so for 0x0102030405060708 the array becomes 01, 02, ...
            // 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        // Fills table slots 0 to 6, one per string site, with the Base64 text that
                        // the decrypting method later decodes and decrypts.
                        StringCipher5.encryptedTable2[0] = StringDecoder7.C("", (byte) 6, 67);
                        StringCipher5.encryptedTable2[1] = StringDecoder7.B("", (byte) 6, 66);
                        StringCipher5.encryptedTable2[2] = StringDecoder7.F("", (byte) 6, 70);
                        StringCipher5.encryptedTable2[3] = StringDecoder7.D("", (byte) 6, 68);
                        StringCipher5.encryptedTable2[4] = StringDecoder7.E("", (byte) 6, 69);
                        StringCipher5.encryptedTable2[5] = StringDecoder7.E("", (byte) 6, 69);
                        StringCipher5.encryptedTable2[6] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 1:
                        StringCipher5.encryptedTable2[0] = StringDecoder7.C("", (byte) 6, 67);
                        StringCipher5.encryptedTable2[1] = StringDecoder7.A("", (byte) 6, 65);
                        StringCipher5.encryptedTable2[2] = StringDecoder7.F("", (byte) 6, 70);
                        StringCipher5.encryptedTable2[3] = StringDecoder7.E("", (byte) 6, 69);
                        StringCipher5.encryptedTable2[4] = StringDecoder7.C("", (byte) 6, 67);
                        StringCipher5.encryptedTable2[5] = StringDecoder7.B("", (byte) 6, 66);
                        StringCipher5.encryptedTable2[6] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 2:
                        StringCipher5.encryptedTable2[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    case 4:
                        StringCipher5.encryptedTable2[0] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves initStrings unchanged through rethrow.
            throw rethrow(throwable);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    // Looked up by name ("a") from the bootstrap; decrypts and caches one table entry
    private static String a(int siteKey, long bytecodeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's long XORed with two fixed constants, so each site's key
        // depends on the long its override passes.
        long key = bytecodeKey ^ 0x37L ^ 0x987c65fd5c8dcd1bL;
        // Decrypts only on the first request for an index; later calls return the cached string.
        // siteKey must lie in 0 to 6, the array size, or the access throws.
        if (decryptedCache4[siteKey] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory is reported as an unchecked
                // RuntimeException, without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 12, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            // A new cipher is set up for each entry, keyed from this call's long, with an IV of
            // eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored entry, decrypts it, and reads the resulting bytes as
            // UTF-8.
            decryptedCache4[siteKey] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable2[siteKey])), StandardCharsets.UTF_8);
        }
        return decryptedCache4[siteKey];
    }

    /**
     * Long keys that the overrides pass, alone or XORed in pairs, to the string sites. Every one
     * except xorKeyF is set in the static block.
     */
    private static long xorKeyA;
    private static long xorKeyB;
    /**
     * Written as a rotate, x >>> n | x << -n. Java uses only the low five bits of an int shift
     * count, so 119 acts as 23 and -119 as 9.
     */
    private static int siteSeedA = (0 >>> 119 | 0 << ~119 + 1) & ~0;
    private static long xorKeyC;
    private static int siteSeedB;
    private static long xorKeyD;
    private static long xorKeyE;
    /**
     * Holds each string once it has been decrypted. A null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache4;
    private static int siteSeedC;
    private static long xorKeyF = Long.reverse(7172271710050816795L);
    private static long xorKeyG;
    private static long xorKeyH;
    private static long xorKeyI;
    private static int siteSeedE;
    private static int siteSeedH;
    private static int siteSeedG;
    private static long xorKeyJ;
    private static long desKeyBits;
    private static int siteSeedI;
    private static int siteMaskA;
    private static int siteMaskB;
    /**
     * Base64 ciphertext for each site index, filled by initStrings.
     */
    private static String[] encryptedTable2;
    private static int tableSizeB;
    private static int tableSizeA;

    static {
        xorKeyB = Long.reverse(-1441151880758558720L);
        // 174 & 31 is 14, so 16384 (2^14) shifted right gives 1. The left shift uses 18, which
        // overflows 2^32 to 0, so siteSeedB is 1.
        siteSeedB = 16384 >>> 174 | 16384 << ~174 + 1;
        xorKeyI = Long.reverse(7172271710050816795L);
        xorKeyJ = Long.reverse(-1441151880758558720L);
        // 97 & 31 is 1 and -97 & 31 is 31, so this gives 4 >>> 1 = 2 OR 4 << 31 = 0. siteSeedC is
        // therefore 2.
        siteSeedC = (4 >>> 97 | 4 << ~97 + 1) & ~0;
        xorKeyH = Long.reverse(-8103938225989905637L);
        siteSeedH = 768 >>> 200 | 768 << ~200 + 1;
        xorKeyG = Long.reverse(7172271710050816795L);
        xorKeyA = Long.reverse(-1441151880758558720L);
        siteMaskA = Integer.reverse(536870912);
        siteMaskB = Integer.reverse(-1);
        xorKeyC = Long.reverse(-8103938225989905637L);
        siteSeedE = Integer.reverse(-1610612736);
        xorKeyE = Long.reverse(-8103938225989905637L);
        siteSeedG = Integer.reverse(1610612736);
        siteSeedI = Integer.reverse(-1);
        xorKeyD = Long.reverse(-8103938225989905637L);
        // Integer.reverse(-536870912) is 7, because -536870912 has only its top three bits set.
        // Both arrays therefore have seven slots, indices 0 to 6.
        tableSizeB = Integer.reverse(-536870912);
        tableSizeA = Integer.reverse(-536870912);
        decryptedCache4 = new String[tableSizeB];
        encryptedTable2 = new String[tableSizeA];

        // Must come after both arrays are allocated, because initStrings writes into
        // encryptedTable2.
        initStrings();
    }

    // Lazily linked call sites and method handles, one slot per site
    private static final class CallSiteCell {
        /**
         * Eight slots: 0 and 2 to 7 hold string call sites, and 1 holds the bootstrap handle. A
         * slot, once set, is never replaced.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still null. The method then
         * returns whatever the slot holds, so concurrent first callers all end up with the same
         * cell.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that recorded a failure throws that same LinkageError on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). It accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which casts
         * it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // The cause becomes the wrapped exception's own cause when it has one, otherwise the
            // reflection exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow. It lets the string sites throw a call
         * site target's checked exceptions without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
