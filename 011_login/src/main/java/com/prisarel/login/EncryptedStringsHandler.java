/*
 * Supplies the text of the UnsupportedOperationException that each handler callback throws,
 * decrypting it only when that callback first runs. Each callback passes a fixed index and seed to
 * one linkString method. That method builds a MutableCallSite through the bootstrap method once
 * and caches it in CallSiteLinker, and the call site's target turns the index into cleartext from
 * cipherTexts, storing it in decryptedCache. The static initializer must size both arrays and fill
 * cipherTexts before any callback can run. Linking failures are cached, so a failed link fails the
 * same way on every later call.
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

/**
 * None of the overrides reads its arguments: each one only picks an index and seed, fetches the
 * message and throws.
 */
public class EncryptedStringsHandler extends AbstractBukkitHandler {

    /**
     * Base64 ciphertexts at indexes 0 to 6. initCipherTexts writes them once during static
     * initialization, and a reads them.
     */
    private static String[] cipherTexts;
    /**
     * Holds the cleartext for each index once decrypted; a null slot means that index has not been
     * decrypted yet. Its length, decryptedCacheSize, is 7, which matches cipherTexts.
     */
    private static String[] decryptedCache;

    public EncryptedStringsHandler(nLoginBukkit plugin) {
        super(plugin);
    }

    // Bootstrap for the string call sites; links them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // The handle is adapted with asType to the requested type t because
            // CallSiteLinker.site rejects any call site whose target type differs from the type it
            // asked for; any lookup failure is rethrown with n and t in the message.
            return new MutableCallSite(l.findStatic(EncryptedStringsHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 66, 70), EncryptedStringsHandler.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 66, 69) + n + StringDecoder7.B("", (byte) 66, 66) + t.toString(), e);
        }
    }

    /**
     * Initializers written on declarations run in text order before the static block further down,
     * so objIndexA, arrayLenA and maskF are already set when it runs.
     */
    private static long objIndexA = Long.reverse(1391185437398270188L);
    private static int codeB;
    @Override
    public void onMessage(AccountSettings settings, AccountRecord record, PlayerManager plugin, String key,
                          boolean showCommands, boolean blocking) {
        // codeB is Integer.reverse(1073741824): bit 30 moves to bit 1, so the message comes from
        // index 2.
        throw new UnsupportedOperationException(linkString0(codeB, errorSeedB));
    }

    private static void initCipherTexts() {
        try {
            keySeed = 3963250320475058888L;
            long key = keySeed ^ 0x87A8F81B8675EBFEL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] BYTES = new byte[8];
            // Byte 0 is the top eight bits of key, and the loop below takes each following byte in
            // turn, most significant first.
            BYTES[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                BYTES[i] = (byte) ((key << (8 * i)) >>> 56);

            // Mode 2 is Cipher.DECRYPT_MODE; the key is the eight bytes above wrapped in a
            // DESKeySpec.
            cipher.init(2, factory.generateSecret(new DESKeySpec(BYTES)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, only case 0 executes, and it fills all seven slots of cipherTexts.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0 : cipherTexts[0] = StringDecoder7.E("", (byte) 85, 69);
                        cipherTexts[1] = StringDecoder7.F("", (byte) 85, 70);
                        cipherTexts[2] = StringDecoder7.E("", (byte) 85, 69);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 85, 66);
                        cipherTexts[4] = StringDecoder7.D("", (byte) 85, 68);
                        cipherTexts[5] = StringDecoder7.B("", (byte) 85, 66);
                        cipherTexts[6] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 1 : cipherTexts[0] = StringDecoder7.D("", (byte) 85, 68);
                        cipherTexts[1] = StringDecoder7.F("", (byte) 85, 70);
                        cipherTexts[2] = StringDecoder7.A("", (byte) 85, 65);
                        cipherTexts[3] = StringDecoder7.F("", (byte) 85, 70);
                        cipherTexts[4] = StringDecoder7.E("", (byte) 85, 69);
                        cipherTexts[5] = StringDecoder7.F("", (byte) 85, 70);
                        cipherTexts[6] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 2 : cipherTexts[0] = StringDecoder7.F("", (byte) 85, 70);
                        break;
                    case 4 : cipherTexts[0] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    default : break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unchanged, checked or not. Because this runs from
            // the static initializer, the failure surfaces as a failed class initialization.
            throw rethrow(thrown);
        }
    }

    @Override
    public void onDetailedMessage(AccountSettings settings, AccountRecord playerData, PlayerManager plugin, String key, @Nullable String details,
                                  boolean showCommands, boolean blocking) {
        // keyAn is Integer.reverse(-1073741824): bits 31 and 30 become bits 0 and 1, giving index
        // 3.
        throw new UnsupportedOperationException(linkString1(keyAn, keyAr));
    }

    private static int keyAn;
    private static long keyAr;
    @Override
    public void onAccountEvent(AccountSettings settings, AccountRecord player, PlayerManager plugin) {
        // keyAz reverses bit 29 to bit 2, giving index 4; the seed is keyBb XOR keyBf.
        throw new UnsupportedOperationException(linkString2(keyAz, keyBb ^ keyBf));
    }

    private static int keyAz;

    @Override
    public void onAccountReset(AccountSettings settings, AccountRecord playerData, PlayerManager plugin) {
        // keyBq rotates 20 by 2 bits, since 98 & 31 is 2 and -98 & 31 is 30. That gives 20 >>> 2 =
        // 5, while 20 << 30 is 0 because the low two bits of 20 are zero, so the index is 5.
        throw new UnsupportedOperationException(linkString3(keyBq, keyBs ^ keyBt));
    }

    private static long keyAe;
    @Override
    public SessionStoreLike getSessionStore() {
        // indexC is Integer.reverse(Integer.MIN_VALUE), which moves bit 31 to bit 0, giving index
        // 1.
        throw new UnsupportedOperationException(linkString4(indexC, keyAe));
    }

    private static long errorSeedB;
    private static int cipherTextCount;

    @Override
    public PluginStateLike getPluginState() {
        // arrayLenA is 0, so this message comes from index 0, with seed objIndexA XOR maskF.
        throw new UnsupportedOperationException(linkString5(arrayLenA, objIndexA ^ maskF));
    }

    private static int indexC;
    /**
     * Zero rotated by any distance stays zero.
     */
    private static int arrayLenA = (0 >>> 34 | 0 << -34);
    @Override
    public void onAccountFlag(AccountSettings settings, AccountRecord player, boolean showCommands, boolean blocking) {
        // keyBu reverses bits 30 and 29 to bits 1 and 2, giving index 6.
        throw new UnsupportedOperationException(linkString6(keyBu, keyBw ^ keyBx));
    }

    private static long maskF = Long.reverse(1297036692682702848L);
    private static long keyBb;
    private static long keyBf;
    private static int keyBq;
    private static long keyBs;
    private static long keyBt;

    private static int keyBu;
    private static long keyBw;
    private static long keyBx;

    // Decrypts the string at the given index on first use and caches it.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is order-free, so the key is the seed combined with both constants. Callers
        // therefore pass seeds that already fold in the 0x48 term.
        long key = seed ^ (0x48L) ^ 0x87A8F81B8675EBFEL;
        // The check and the store are separate steps, so two threads that both find null may each
        // decrypt. Both write the same text, because decryption of the same input is
        // deterministic.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
            }
            final byte[] BYTES = new byte[8];
            // For example, key 0x0102030405060708 yields bytes 01, 02, 03, 04, 05, 06, 07, 08 in
            // that order.
            BYTES[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i)
                BYTES[i] = (byte) ((key << (8 * i)) >>> 56);

            cipher.init(2, factory.generateSecret(new DESKeySpec(BYTES)), new IvParameterSpec(new byte[8]));
            // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException before any decryption.
            // A null cipherTexts slot makes the Base64 decode fail.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T is erased at run time, so any throwable leaves without a
     * declaration. The RuntimeException return type lets callers write throw rethrow(x), but the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static int decryptedCacheSize;

    private static long keySeed;

    static {
        // These reversals give the callback indexes: indexC 1, codeB 2, keyAn 3, keyAz 4 and keyBu
        // 6; keyBq works out to 5 by rotation.
        indexC = Integer.reverse(Integer.MIN_VALUE);
        keyAe = Long.reverse(94148744715567340L);
        codeB = Integer.reverse(1073741824);
        errorSeedB = Long.reverse(94148744715567340L);
        keyAn = Integer.reverse(-1073741824);
        keyAr = Long.reverse(94148744715567340L);
        keyAz = Integer.reverse(536870912);
        keyBb = Long.reverse(1391185437398270188L);
        keyBf = Long.reverse(1297036692682702848L);
        keyBq = (20 >>> 98 | 20 << -98) & ~0;
        keyBs = Long.reverse(1391185437398270188L);
        keyBt = Long.reverse(1297036692682702848L);
        keyBu = Integer.reverse(1610612736);
        keyBw = Long.reverse(1391185437398270188L);
        keyBx = Long.reverse(1297036692682702848L);
        // Bits 31, 30 and 29 reverse to bits 0, 1 and 2, giving 7.
        decryptedCacheSize = Integer.reverse(-536870912);
        // 36 & 31 is 4 and -36 & 31 is 28. 112 >>> 4 is 7, and 112 << 28 is 0 because the low four
        // bits of 112 are zero, so the count is 7.
        cipherTextCount = (112 >>> 36 | 112 << -36) & ~0;
        // Both arrays must be allocated before initCipherTexts runs, because it writes into
        // cipherTexts by index.
        decryptedCache = new String[decryptedCacheSize];
        cipherTexts = new String[cipherTextCount];
        initCipherTexts();
    }

    private static String linkString0(int id, long seed) {
        // Cell 0 belongs to linkString0, cell 1 to the shared bootstrap handle, and cells 2 to 7
        // to linkString1 through linkString6.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The arguments go to the bootstrap as lookup, name and type, and site checks the
                // third one against the target it gets back.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                // The error is stored in the cell, so every later call rethrows it without trying
                // to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact match to (int, long)String. The static argument types and
            // the String cast match stringLinkType, which the target was adapted to.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target or get threw, without wrapping it.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looked up once and shared by all seven call sites through cell 1.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStringsHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are first turned into a LinkageError, so the cell always
                // holds an error of that type.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches the parameters of bootstrap: lookup, name and requested type, returning Object.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringLinkType() {
        // The type every linkString call site must have: (int, long) returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as linkString0, using cell 2. linkString2 through linkString6 repeat them with
     * cells 3 to 7.
     */
    private static String linkString1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkString5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * The last call site, cell 7, which serves onAccountFlag.
     */
    private static String linkString6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {

        /**
         * Eight cells, one per cached entry. Atomic slots let threads link concurrently without
         * locks.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored entry wins, and losers return the
            // winner. A successful link from another thread can therefore replace a local failure,
            // and the reverse can also happen.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure throws the same LinkageError instance on every call.
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is treated as a linkage
                // failure.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) made;
                // arguments[2] is the requested MethodType, so the target must match it exactly.
                if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a Lookup first parameter and at least two parameters. The result is run through
         * an identity handle of type arguments[2], which converts it to that class or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object result = MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is rather than wrapped again.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks overwrite earlier ones, so IncompatibleClassChangeError remains only
            // when no more specific type matches.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method: it never returns, and the return
         * type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
