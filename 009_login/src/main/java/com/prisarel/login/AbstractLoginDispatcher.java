/*
 * Walks every key found under a configured prefix and passes each key, with a full path built
 * around it, to a subclass's dispatchTo. Failures are logged and counted, and they do not stop the
 * loop. The path separators and the log text are stored as Base64 ciphertext in encryptedStrings.
 * a() decrypts them with a DES key derived from a long, then caches the plaintext in
 * decryptedStrings. Each text fragment comes from its own helper, which links a MutableCallSite
 * once through bootstrap method c and then invokes it with an index and a key. The static
 * initializer must finish before any helper runs, because it sizes both arrays and fills the
 * ciphertext.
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
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class AbstractLoginDispatcher
        extends ListenerRegistrar {
    /**
     * Integer.reverse(0) is 0, so the path infix text is read from slot 0.
     */
    private static int pathInfixIndex = Integer.reverse(0);
    private static long errorHeadKeyB;
    /**
     * The key prefix that processEntries searches under. It also starts every path built there.
     */
    private final String prefix;
    private static long cipherSeed;
    /**
     * Holds Base64 ciphertext by slot index. decryptedStrings caches the matching plaintext at the
     * same index.
     */
    private static String[] encryptedStrings;
    private static long errorTailKeyA;
    private static long errorAfterClassKey;
    private static int errorAfterClassIndexA;
    private static int errorTailIndex;
    private static long errorHeadKeyA;
    /**
     * Passed, together with createOptions(), to build the LoaderOptionsBase that processEntries
     * reads keys from.
     */
    private final String host;
    private static int pathSuffixIndexMask;
    /**
     * Every key literal goes through Long.reverse, and a() then XORs the result with its own
     * constants. The literal therefore differs from the bytes finally used for decryption.
     */
    private static long pathInfixKey = Long.reverse(3224719808555406672L);
    private static int errorNullEntryIndex;
    private static String[] decryptedStrings;
    private static int errorAfterEntryIndex;
    /**
     * Shift distances are taken mod 32, so this is 1 >>> 0 | 1 << 0, which is 1. The path suffix
     * text is read from slot 1.
     */
    private static int pathSuffixIndex = 1 >>> 64 | 1 << -64;
    private static int encryptedCount;
    /**
     * Stays 0, so Logger2.error always gets an empty Object array.
     */
    private static int logArgumentCount;
    private static long errorAfterEntryKeyA;
    private static int errorHeadIndex;
    private static int errorAfterClassIndexB;
    private static long errorAfterEntryKeyB;
    private static long errorNullEntryKey;
    private static int decryptedCount;
    private static long pathSuffixKey;
    private static long errorTailKeyB;

    static {
        // Reversing -1 gives -1 (all bits set), so masking pathSuffixIndex with it keeps slot 1.
        pathSuffixIndexMask = Integer.reverse(-1);
        pathSuffixKey = Long.reverse(3224719808555406672L);
        // The form x >>> n | x << -n is a rotate right by n mod 32. Here 211 mod 32 is 19, and
        // 2^20 rotated by 19 gives slot 2 for the error head.
        errorHeadIndex = 1048576 >>> 211 | 1048576 << ~211 + 1;
        errorHeadKeyA = Long.reverse(6539369134300091728L);
        errorHeadKeyB = Long.reverse(8502796096475496448L);
        // Reversing 0xC0000000 gives 3. errorAfterClassIndexB is -1 rotated, which is still -1, so
        // their AND keeps slot 3.
        errorAfterClassIndexA = Integer.reverse(-1073741824);
        errorAfterClassIndexB = -1 >>> 14 | -1 << -14;
        errorAfterClassKey = Long.reverse(3224719808555406672L);
        // Reversing 2^29 gives 2^2, so the null-entry text uses slot 4.
        errorNullEntryIndex = Integer.reverse(536870912);
        errorNullEntryKey = Long.reverse(3224719808555406672L);
        // 20480 is 5 << 12, so rotating right by 12 gives slot 5.
        errorAfterEntryIndex = (20480 >>> 12 | 20480 << ~12 + 1) & ~0;
        errorAfterEntryKeyA = Long.reverse(6539369134300091728L);
        errorAfterEntryKeyB = Long.reverse(8502796096475496448L);
        // 25165824 is 6 << 22, so rotating right by 22 gives slot 6.
        errorTailIndex = (25165824 >>> 22 | 25165824 << -22) & ~0;
        errorTailKeyA = Long.reverse(6539369134300091728L);
        errorTailKeyB = Long.reverse(8502796096475496448L);
        logArgumentCount = 0 >>> 193 | 0 << ~193 + 1;
        // 226 mod 32 is 2, and 28 rotated right by 2 is 7. Below, 1835008 is 7 << 18, which
        // rotates to 7 as well. Both arrays get seven slots, 0 to 6, which covers every index
        // computed above.
        decryptedCount = 28 >>> 226 | 28 << ~226 + 1;
        encryptedCount = (1835008 >>> 18 | 1835008 << -18) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after both arrays are allocated, since it writes into encryptedStrings by
        // index.
        loadEncryptedStrings();
    }

    public AbstractLoginDispatcher(PluginContext pluginContext, ServerContext serverContext, String host, String prefix) {
        super(pluginContext, serverContext);
        this.host = host;
        this.prefix = prefix;
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The XORed key supplies the 64 bits of DES key material. Once a slot is cached, the key
        // passed in no longer matters.
        long seed = key ^ 0x6eL ^ 0x8982651ffbba1987L;
        // There is no locking. Two threads hitting the same empty slot may both decrypt it, and
        // the last write wins.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher transformation and key factory names are built from byte arrays at
                // run time. If either lookup fails, an unchecked RuntimeException is thrown in its
                // place.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (45 + 24),
                        (byte) (50 + 33), (byte) (19 + 28), (byte) (37 + 30), 66, (byte) (43 + 24), (byte) (7 + 40),
                        (byte) (8 + 72), (byte) (49 + 26), (byte) (32 + 35), (byte) (60 + 23), (byte) (33 + 20), 80,
                        (byte) (43 + 54), (byte) (17 + 83), (byte) (36 + 64), (byte) (76 + 29), (byte) (98 + 12),
                        (byte) (91 + 12)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (24 + 44), 69, (byte) (70 + 13)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u085d\u084f\u085c\u083e\u0861\u084c\u0836\u0854\u0866\u0859\u0863",
                        (byte) 69, 67));
            }
            // Splits seed into eight big-endian bytes. Byte i is seed shifted left 8*i and then
            // right 56. For example, seed 0x0102030405060708 gives keyBytes {1, 2, 3, 4, 5, 6, 7,
            // 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // If decoding or decryption throws, nothing is stored in the slot, so the next call
            // for that index tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void processEntries(CommandSender3 commandSender3) {
        // createOptions() and the other collaborators used here are inherited from
        // ListenerRegistrar.
        LoaderOptionsBase loaderOptionsBase = new LoaderOptionsBase(this.host, this.createOptions());
        // This is a raw Set, and the loop casts it to Set<String>. A non-String element would fail
        // in the loop header, outside the try, and end processEntries.
        Set set = loaderOptionsBase.getKeysOf(this.prefix);
        // keyIntJ is set to the total before any dispatch. keyLongL then rises by one per key in
        // the finally block, whether dispatchTo succeeds or throws.
        keyIntJ = set.size();
        for (String string : (Set<String>) set) {
            try {
                // The path is prefix, then slot-0 text, then key, then slot-1 text. dispatchTo
                // receives both the bare key and this path.
                this.dispatchTo(loaderOptionsBase, string, this.prefix + infixText(pathInfixIndex, pathInfixKey) + string + suffixText(pathSuffixIndex & pathSuffixIndexMask, pathSuffixKey));
            } catch (Exception exception) {
                // The message is built from slot 2, the target class name, slot 3, then slot 4 if
                // the entry is null or the entry plus slot 5 otherwise, and finally slot 6. The
                // exception is logged and the loop moves on to the next key.
                Logger2.error(errorHead(AbstractLoginDispatcher.errorHeadIndex, errorHeadKeyA ^ errorHeadKeyB) + this.targetClass.getName() + errorAfterClass(errorAfterClassIndexA & errorAfterClassIndexB, errorAfterClassKey)
                        + (string == null ? errorNullEntry(errorNullEntryIndex, errorNullEntryKey) : string + errorAfterEntry(errorAfterEntryIndex, errorAfterEntryKeyA ^ errorAfterEntryKeyB)) + errorTail(errorTailIndex, errorTailKeyA ^ errorTailKeyB), exception,
                        new Object[logArgumentCount]);
            } finally {
                keyLongL += 1L;
            }
        }
        // Clears the set returned by getKeysOf once every key is handled. finish then runs exactly
        // once, even if some keys failed.
        set.clear();
        this.finish(commandSender3);
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up the static decrypting method by name with a descriptor read through
            // StringDecoder7. asType then adapts it to the requested type, which must match
            // (int,long)String. The name argument is used only in the error message.
            return new MutableCallSite(lookup.findStatic(AbstractLoginDispatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0482\u04a4\u04a6\u0486\u04aa\u04c9\u04c1\u04d7\u04c3\u0492\u04d0\u04c6\u04d4\u04ce\u0497\u04bc\u04de\u04dd\u04d5\u04db\u04d5\u04aa",
                    (byte) 55, 68), AbstractLoginDispatcher.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Every lookup or adaptation failure becomes a RuntimeException carrying the name and
            // type. CallSiteCell.site later wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0833\u0825\u0832\u0814\u0837\u0822\u080c\u082a\u083c\u082f\u0839\u04b0",
                    (byte) 55, 67) + string
                    + StringDecoder7.E("\u052d", (byte) 55, 69)
                    + methodType.toString(), exception);
        }
    }

    /**
     * Handles one key. Any Exception thrown here is logged by processEntries and does not stop the
     * remaining keys.
     */
    protected abstract void dispatchTo(YamlConfig config, String key, String path);

    private static void loadEncryptedStrings() {
        try {
            // Sets the static cipherSeed before deriving key bytes from it in the same way a()
            // does.
            cipherSeed = 768488830998217562L;
            long seed = cipherSeed ^ 0x8982651ffbba1987L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), 69, (byte) (50 + 33),
                    (byte) (13 + 34), (byte) (48 + 19), (byte) (33 + 33), (byte) (36 + 31), (byte) (44 + 3),
                    (byte) (78 + 2), (byte) (8 + 67), (byte) (46 + 21), (byte) (8 + 75), (byte) (4 + 49),
                    (byte) (73 + 7), (byte) (90 + 7), (byte) (69 + 31), (byte) (84 + 16), (byte) (62 + 43),
                    (byte) (21 + 89), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13),
                    (byte) (33 + 36), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passCount is 1, so the loop runs once with pass 0, which fills slots 0 to 6 from
            // StringDecoder7 calls.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u00f5\u00c1\u00f4\u00ca\u00d0\u00f0\u00ea\u00ed\u00bc\u00ca\u00d6\u00c7",
                                (byte) 0, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u042b\u03f7\u042a\u0400\u0406\u0426\u0420\u0423\u03f2\u0400\u040c\u03fd",
                                (byte) 0, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u0526\u0523\u0520\u04ef\u04f0\u050d\u04f8\u050f\u051c\u0528\u0539\u0504",
                                (byte) 0, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0528\u050f\u0507\u050d\u04f4\u050e\u050f\u053b\u053e\u051d\u0529\u0504",
                                (byte) 0, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u040b\u03fe\u03f8\u0403\u0413\u0424\u03ec\u042d\u0437\u03ed\u0404\u03fd",
                                (byte) 0, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u051e\u0517\u04ef\u0505\u0514\u053b\u0514\u050c\u052d\u050a\u050b\u0504",
                                (byte) 0, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0422\u03e1\u041d\u03f1\u042f\u0410\u03f4\u0415\u0436\u03ff\u0420\u0419\u043b\u03f4\u0430\u043a\u03fd\u041f\u0429\u043e\u041f\u043d\u0440\u0440\u041e\u0411\u041b\u0408\u044b\u0442\u044c\u044a\u040b\u0442\u0425\u0440\u044f\u041d\u0454\u044e\u044f\u0416\u0456\u041d",
                                (byte) 0, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0416\u040c\u040a\u0426\u03fb\u03ff\u040f\u03e7\u0405\u0400\u0418\u03fd",
                                (byte) 0, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u04ef\u04f3\u051f\u0527\u052c\u051a\u0533\u0524\u0536\u0529\u052d\u0504",
                                (byte) 0, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u00cc\u00d3\u00f1\u00d4\u00cc\u00dc\u00c9\u00e8\u00f4\u00dd\u00da\u00c7",
                                (byte) 0, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u00d6\u00ab\u00e2\u00e5\u00ae\u00fe\u00d8\u00f0\u00fe\u00f9\u00bd\u00c7",
                                (byte) 0, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u04f1\u0511\u04f6\u0529\u0537\u0511\u04fb\u0513\u051d\u0536\u0518\u0510\u04f8\u0516\u04ff\u050e\u04ff\u0516\u053b\u053c\u0522\u0512\u050f\u0510",
                                (byte) 0, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u04f0\u0509\u050e\u0500\u0509\u0523\u0531\u053c\u04ef\u0519\u0531\u0504",
                                (byte) 0, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0422\u03e1\u041d\u03f1\u042f\u0410\u03f4\u0415\u0436\u03ff\u0420\u0419\u043b\u03f4\u0430\u043a\u03fd\u041f\u0429\u043e\u041f\u043d\u0440\u0440\u041e\u0411\u041b\u0408\u044b\u0442\u044c\u044a\u0436\u0422\u0445\u0411\u0449\u042b\u0441\u040b\u0425\u0452\u0422\u0432\u0431\u0419\u042a\u0454\u0416\u0453\u045e\u0439\u042e\u043b\u0428\u0429",
                                (byte) 0, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u052c\u04ec\u0531\u0510\u0529\u04f2\u052f\u04fb\u04f9\u04fc\u0520\u0537\u0522\u053f\u0510\u0504\u0504\u051d\u0504\u0531\u054a\u0522\u050f\u0510",
                                (byte) 0, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0528\u0534\u0537\u0504\u050b\u04f2\u04f9\u0504\u051e\u0527\u0538\u051b\u0514\u04fb\u0539\u0500\u0517\u0544\u0512\u0525\u0516\u0512\u050f\u0510",
                                (byte) 0, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged through sneakyThrow. During class initialization, the
            // JVM turns a non-Error into ExceptionInInitializerError, so the class becomes
            // unusable.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Type erasure turns the cast into a no-op, so a checked Throwable is thrown without being
     * declared. The RuntimeException return type only lets callers write throw; the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each string slot links its call site once through the bootstrap method, then invokes it.
    private static String infixText(int index, long key) {
        // Slot 0 caches this helper's call site, so linking happens at most once per class.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // site() calls bootstrap c with the lookup, a site name and (int,long)String. A
                // LinkageError, including the BootstrapMethodError from site(), is cached so that
                // every later call rethrows it instead of relinking.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type. siteType() supplies it, and
            // site() checks it against the linked target.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap c, which all seven text helpers share.
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AbstractLoginDispatcher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into a LinkageError by failure() before
                // caching, so every cell error has one type.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches both the decrypting method and each helper's arguments: (int index, long key)
     * returning String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String suffixText(int index, long key) {
        // Same pattern as infixText, using slot 2 for the path suffix.
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String errorHead(int index, long key) {
        // Slot 3 holds the call site for the first part of the error message.
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String errorAfterClass(int index, long key) {
        // Slot 4 holds the call site for the text that follows the class name.
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String errorNullEntry(int index, long key) {
        // Slot 5 holds the call site for the text used when the entry string is null.
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String errorAfterEntry(int index, long key) {
        // Slot 6 holds the call site for the text appended after a non-null entry.
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String errorTail(int index, long key) {
        // Slot 7 holds the call site for the closing text of the error message.
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteCell {
        /**
         * Eight slots: 0 is the infix site, 1 the bootstrap handle, 2 the suffix site, and 3 to 7
         * the error-text sites. An empty slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Only the first cell stored for an index survives a race. The loser's result is
            // dropped, and every thread returns whatever the slot now holds.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A failed link stays failed: each call rethrows the same stored error.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle method, Object ... arguments) {
            try {
                Object obj = method.invokeWithArguments(arguments);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A call site whose target has any other
                // type is refused before it is cached.
                if (!((CallSite)obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error e) {
                // Errors, including the two thrown just above, pass through unchanged. Anything
                // else is wrapped in BootstrapMethodError, which is a LinkageError that callers
                // can cache.
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object ... arguments) {
            try {
                if (method.type().parameterCount() < 2 || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(method.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
            // IncompatibleClassChangeError is the fallback.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            // Chains the original cause when there is one, otherwise the reflective exception
            // itself.
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            // Same unchecked rethrow as sneakyThrow, so call-site invocations need no throws
            // clause.
            throw (T)cause;
        }

        static {
            // Length 8 matches the indexes 0 to 7 used by the helpers.
            cells = new AtomicReferenceArray<CallSiteCell>(8);
        }
    }
}
