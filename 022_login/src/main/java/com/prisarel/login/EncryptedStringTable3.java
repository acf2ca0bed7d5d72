/*
 * Holds a one-entry table of Base64 DES-encrypted strings, decrypts entries on demand, and
 * installs log filters chosen by connection state. The static initializer sizes both arrays to one
 * slot and fills the encrypted slot before any static method can run. dispatchEvent first logs the
 * string produced through a lazily linked call site, then picks a filter from a switch map. The
 * nested cell type caches each linked handle or call site, or the LinkageError its linking raised,
 * in an atomic array so later calls reuse the first outcome.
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

public final class EncryptedStringTable3 {

    /**
     * Both capacities evaluate to 1 in the static initializer, so the only valid string id is 0.
     */
    private static int encryptedCapacity;
    private static int decryptedCapacity;
    /**
     * Parallel arrays indexed by string id; a null in decryptedStrings means that id has not been
     * decrypted yet.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private static long decryptKey;
    /**
     * handleSelector evaluates to 0 and siteSelector to -1, so the AND that dispatchEvent passes
     * is 0.
     */
    private static int handleSelector;
    private static int siteSelector;
    private static long siteKey;

    /**
     * Both evaluate to 0 and serve as lengths of the empty MessageFilter arrays handed to
     * ErrorLogger.addFilter.
     */
    private static int primaryEventIndex;
    private static int secondaryEventIndex;

    static {
        handleSelector = (0 >>> 172 | 0 << -172) & ~0;
        // Int shift distances keep only their low five bits: 243 masks to 19 and -243 to 13, and
        // -1 >>> 19 | -1 << 13 sets all 32 bits, giving -1.
        siteSelector = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        siteKey = Long.reverse(-1717867672301608537L);
        primaryEventIndex = Integer.reverse(0);
        secondaryEventIndex = Integer.reverse(0);

        // 87 masks to 23 and -87 to 9: 2^23 >>> 23 is 1 and 2^23 << 9 overflows to 0, so the
        // capacity is 1; Integer.reverse(MIN_VALUE) below moves the top bit to bit 0, also giving
        // 1.
        decryptedCapacity = (8388608 >>> 87 | 8388608 << -87) & ~0;
        encryptedCapacity = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCapacity];
        encryptedStrings = new String[encryptedCapacity];
        // Must run after both arrays exist, since it writes encryptedStrings[0].
        initStringTable();
    }

    /**
     * Has the (Lookup, name, type) shape of a bootstrap: finds a static method of this class,
     * adapts it to mt and wraps it in a MutableCallSite; any lookup or adaptation failure is
     * rethrown unchecked with the name and type in the message.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // resolve decrypt method handle
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 42, 67),
                    EncryptedStringTable3.class.getClassLoader());
            MethodHandle decrypt = lookup.findStatic(EncryptedStringTable3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
            CallSite cs = new MutableCallSite(decrypt.asType(mt));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 42, 70) + name + StringDecoder7.A("", (byte) 42, 65) + mt.toString(), e);
        }
    }

    /**
     * Returns the plaintext for id, decrypting only on the first request and caching the result;
     * the passed key is XORed with two constants to derive the DES key, and id must be below the
     * capacity of 1 or the array access throws.
     */
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 1L;
        key ^= 0x40e6b3798db9063dL;
        if (decryptedStrings[id] == null) {
            // create cipher and decrypt string
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68));
            }

            // key bytes, most significant first
            byte[] bkey = new byte[8];
            // For key 0x0102030405060708, shifting left by i*8 and then unsigned right by 56
            // leaves byte i, so bkey becomes {1,2,3,4,5,6,7,8}.
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (key << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bkey)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8; a wrong key or damaged text
            // makes doFinal throw BadPaddingException or IllegalBlockSizeException, which
            // propagate to the caller.
            decryptedStrings[id] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    /**
     * Logs the linked string, then maps the state's ordinal through the switch map: 1 installs a
     * CommandFilter, 2 and 3 both install an ArgFilter, and an unmapped state (map value 0)
     * installs nothing.
     */
    public static void dispatchEvent(ConnectionState s, CommandFilter2 p) {
        // The selector AND is 0 & -1 = 0; the first call also links the site.
        ErrorLogger.log(linkSite(handleSelector & siteSelector, siteKey));

        switch (EnumOrdinalMap2.$SwitchMap$com$prisarel$login$ConnectionState[s.ordinal()]) {
            case 1: {
                ErrorLogger.addFilter(new CommandFilter(p), new MessageFilter[primaryEventIndex]);
                break;
            }
            // Empty, so control falls through into case 3.
            case 2: {
            }
            case 3: {
                ErrorLogger.addFilter(new ArgFilter(p), new MessageFilter[secondaryEventIndex]);
                break;
            }
        }
    }

    /**
     * Builds a DES cipher from decryptKey the same way a() does, then fills slot 0 of the
     * encrypted table; because kI is 1 the loop runs once and only case 0 executes.
     */
    private static void initStringTable() {
        try {
            decryptKey = -1907368295043492842L;
            long key = decryptKey;
            key ^= 0x40e6b3798db9063dL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // key bytes, most significant first
            byte[] bkey = new byte[8];
            bkey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bkey[i] = (byte) (key << i * 8 >>> 56);
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bkey)), new IvParameterSpec(new byte[8]));
            int kI = 1;

            for (int i2 = 0; i2 < kI; i2++) {
                switch (i2) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unwrapped, so class initialization fails on
            // it.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast lets a checked exception
     * escape undeclared; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the call site held in cell slot 0 on first use, then calls its target with exactly
     * (int, long) returning String; a linking failure is stored and rethrown on every later call,
     * and whatever the target throws passes through unwrapped.
     */
    private static String linkSite(int branch, long key) {
        LinkageCell entry = LinkageCell.cells.get(0);
        if (entry == null) {
            try {
                // site() checks that the returned target has exactly the (int, long)String type,
                // which invokeExact below requires.
                entry = LinkageCell.keep(0, LinkageCell.site(resolveHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                entry = LinkageCell.keep(0, null, failure);
            }
        }

        try {
            return (String) ((CallSite) entry.get()).getTarget().invokeExact(branch, key);
        } catch (Throwable thrown) {
            throw LinkageCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Finds the bootstrap handle once and caches it in slot 1; reflective failures become the
     * matching LinkageError and are cached, so each later call rethrows the same error.
     */
    private static MethodHandle resolveHandle() {
        LinkageCell entry = LinkageCell.cells.get(1);
        if (entry == null) {
            try {
                entry = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                entry = LinkageCell.keep(1, null, LinkageCell.failure(thrown));
            } catch (LinkageError failure) {
                entry = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) entry.get();
    }

    /**
     * Matches createCallSite's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] shape = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, shape);
    }

    private static MethodType decryptType() {
        Class<?>[] shape = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, shape);
    }

    /**
     * Write-once holder of a linked value or of the LinkageError its linking raised.
     */
    private static final class LinkageCell {

        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int slot, Object value, LinkageError error) {
            // Only the first cell stored in a slot survives; a racing thread's cell is dropped and
            // both callers return the stored one, so every caller sees the same outcome.
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals details[2]; Errors pass through and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... details) {
            try {
                Object produced = bootstrap.invokeWithArguments(details);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) produced).getTarget().type().equals(details[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes its
         * result through identity on the class in details[2], which casts it to that class or
         * fails.
         */
        static Object constant(MethodHandle bootstrap, Object... details) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) details[2]).invoke(bootstrap.invokeWithArguments(details));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching error, anything else
         * becomes IncompatibleClassChangeError, and the cause, or the exception itself, is
         * attached.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
