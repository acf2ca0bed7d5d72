/*
 * Walks every id stored under a configured key prefix, builds a raw-data string for each one and
 * hands both to the subclass through handleEntry, logging any per-entry failure and counting
 * progress before it calls complete. The fixed text pieces used in that string and in the error
 * message come from stringSite0 to stringSite6. Each of these lazily links a MutableCallSite
 * through the bootstrap c and invokes its target with an index and a key. a(int, long) turns one
 * slot of encryptedTable into text with a key derived from its long argument, and caches the
 * result in decryptedCache. The static initializer must size both tables and run initTables before
 * any site is used, and CallSiteLinker.cells keeps one linked result or link error per slot.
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

/**
 * Shared processing loop: reads every id stored under a key prefix and hands each entry to {@link #handleEntry}.
 */
public abstract class EncryptedEntryProcessor extends ConfigLoader {

    /**
     * Index and key fields for the string sites: each site call in processEntries receives a table
     * index and a key built from these fields, sometimes as the XOR of a key and a mask.
     */
    private static long joinMask;
    /**
     * With a zero operand, every shift and OR here yields 0, so the join piece reads table index
     * 0.
     */
    private static int joinIndex = 0 >>> 0 | 0 << -0;
    private static int idTailMask;
    private static long nullIdKey;
    private static long nameTailKey;
    private static int idTailIndex;
    private static int errorTailIndex;
    private static long nullIdMask;
    private static int logArgCount;
    private static int suffixIndex;
    private static long errorHeadKey;
    private static long suffixKey;
    /**
     * Holds texts already produced by a, one per table index, so each slot is deciphered at most
     * once per successful call; null means not yet computed.
     */
    private static String[] decryptedCache;
    private static int tableSize;
    private static int nullIdIndex;
    private static int cacheSize;
    private static long errorTailKey;
    private static int errorHeadIndex;
    /**
     * Base64 text per index, filled by initTables and read by a; it must be filled before a is
     * first called for that index.
     */
    private static String[] encryptedTable;
    private static long idTailKey;
    /**
     * Set by initTables; the XOR with the constant gives the value that initTables turns into key
     * bytes.
     */
    private static long seedLong;
    /**
     * Like the other fields, it is initialised in textual order before the static block, so
     * joinKey is ready by the time a site can be invoked.
     */
    private static long joinKey = Long.reverse(-8662852954978579894L);
    private static long errorHeadMask;
    private static int nameTailIndex;

    /**
     * Passed with getSource() to CommandIndex in processEntries.
     */
    private final String seedKey;
    /**
     * Used both as the prefix whose keys are listed and as the start of each rawData string.
     */
    private final String tagKey;

    static {
        joinMask = Long.reverse(3026418949592973312L);
        // An int shift uses only the low five bits of its count, so x >>> 125 | x << ~125 + 1 is x
        // >>> 29 | x << 3, a left rotate by 3; the lines below use the same rotate pattern with
        // other counts.
        suffixIndex = 536870912 >>> 125 | 536870912 << ~125 + 1;
        suffixKey = Long.reverse(-5924664381537318326L);
        errorHeadIndex = Integer.reverse(1073741824);
        errorHeadKey = Long.reverse(-8662852954978579894L);
        errorHeadMask = Long.reverse(3026418949592973312L);
        nameTailIndex = 12582912 >>> 150 | 12582912 << ~150 + 1;
        nameTailKey = Long.reverse(-5924664381537318326L);
        nullIdIndex = Integer.reverse(536870912);
        nullIdKey = Long.reverse(-8662852954978579894L);
        nullIdMask = Long.reverse(3026418949592973312L);
        idTailIndex = 671088640 >>> 123 | 671088640 << -123;
        // Integer.reverse(-1) is -1 (all bits set), so idTailIndex & idTailMask in processEntries
        // leaves idTailIndex unchanged.
        idTailMask = Integer.reverse(-1);
        idTailKey = Long.reverse(-5924664381537318326L);
        errorTailIndex = (24576 >>> 12 | 24576 << ~12 + 1) & ~0;
        errorTailKey = Long.reverse(-5924664381537318326L);
        // Integer.reverse(0) is 0, so the error call passes an empty Object[] as its extra
        // arguments.
        logArgCount = Integer.reverse(0);
        // 42 & 31 is 10 and -42 & 31 is 22; 7168 >>> 10 is 7, and 7168 << 22 pushes every set bit
        // past bit 31, giving 0, so cacheSize is 7.
        cacheSize = (7168 >>> 42 | 7168 << ~42 + 1) & ~0;
        // 224 is a multiple of 32, so both shift counts reduce to 0 and the value is 7 | 7 = 7;
        // both tables therefore have seven slots, indexes 0 to 6.
        tableSize = 7 >>> 224 | 7 << ~224 + 1;
        // Both arrays must exist before initTables writes into encryptedTable and before any a
        // call reads decryptedCache.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initTables();
    }

    /**
     * function becomes seedKey and prefix becomes tagKey; plugin and parent go unchanged to
     * ConfigLoader.
     */
    public EncryptedEntryProcessor(AuthPlugin plugin, CallSiteFactory parent, String function, String prefix) {
        super(plugin, parent);
        this.seedKey = function;
        this.tagKey = prefix;
    }

    /**
     * Called once per key by processEntries with the shared CommandIndex, the id, and tagKey +
     * join piece + id + suffix piece; any exception it throws is logged and the loop moves on.
     */
    protected abstract void handleEntry(CommandIndex context, String id, String rawData);

    @Override
    protected void processEntries(CommandSender2 issuer) {
        // One CommandIndex is built per run and shared by all handleEntry calls in that run.
        CommandIndex diffInstance = new CommandIndex(seedKey, getSource());
        Set<String> keys = diffInstance.getKeys(tagKey);
        // totalEntries is set before the loop, so it can be compared with seedT, which rises by
        // one per key.
        totalEntries = keys.size();
        for (String key : keys) {
            try {
                // The join and suffix pieces are fetched through their call sites on every
                // iteration, but a caches the text, so only the first call per index deciphers.
                handleEntry(diffInstance, key, tagKey + stringSite0(joinIndex, joinKey ^ joinMask) + key + stringSite1(suffixIndex, suffixKey));
            } catch (Exception ex) {
                // The message is head text, rawPayload's name, a middle piece, then either the
                // null-id text or the key followed by its tail piece, and a closing piece; the
                // exception is passed along so the cause is logged.
                AuditLogger.error(stringSite2(errorHeadIndex, errorHeadKey ^ errorHeadMask) + rawPayload.getName() + stringSite3(nameTailIndex, nameTailKey) + (key == null ? stringSite4(nullIdIndex, nullIdKey ^ nullIdMask) : key + stringSite5(idTailIndex & idTailMask, idTailKey)) + stringSite6(errorTailIndex, errorTailKey), ex, new Object[logArgCount]);
            } finally {
                // Runs for both successful and failed entries, so seedT counts keys attempted, not
                // keys that succeeded.
                ++seedT;
            }
        }
        // The set is cleared only after the loop, so iteration is finished before it is emptied;
        // complete is then called once per run.
        keys.clear();
        complete(issuer);
    }

    /**
     * Decrypts the table entry at the given index once and caches it; looked up by name from the bootstrap.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two constants into the 64-bit value used for the key bytes;
        // a wrong key per index gives wrong key bytes and a failure in doFinal or garbled text.
        long keySeed = key ^ 0x54L ^ 0xCC2D7B1A39D3F7C3L;
        // Only a null slot triggers deciphering; later calls for the same index skip straight to
        // the cached text.
        if (decryptedCache[index] == null) {
            Cipher ct;
            SecretKeyFactory sk;
            try {
                // The transformation and algorithm names are built from byte values at run time; a
                // missing provider lands in the catch below and becomes a RuntimeException.
                ct = Cipher.getInstance(new String(new byte[] {(byte) (34 + 34), (byte) (47 + 22),
                        (byte) (54 + 29), (byte) (40 + 7), (byte) (57 + 10), (byte) (58 + 8), (byte) (46 + 21),
                        (byte) (45 + 2), (byte) (5 + 75), (byte) (29 + 46), 67, (byte) (61 + 22), (byte) (9 + 44), 80,
                        (byte) (23 + 74), (byte) (49 + 51), (byte) (17 + 83), (byte) (44 + 61), (byte) (21 + 89),
                        (byte) (26 + 77) }, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (7 + 61), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u018c\u0199\u0198\u015b\u019b\u0197\u0192\u019b\u01a6\u0195\u0162\u01a0\u01a4\u019d\u01a0\u01a6\u0168\u04dd\u04f7\u04fe\u04dd\u04d2\u0504\u0503\u04f9", (byte) 85, 65));
            }
            // Splits keySeed big-endian into 8 bytes: byte 0 is the top byte, and byte i is found
            // by shifting left i*8 and then right 56; for example, 0x0102030405060708L gives bytes
            // 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // A fresh Cipher is created and initialised on each cache miss, so calls for different
            // indexes do not share cipher state.
            ct.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, put through doFinal and read as UTF-8; an invalid
            // Base64 string throws IllegalArgumentException, and a bad key or padding throws one
            // of the declared checked exceptions.
            decryptedCache[index] = new String(ct.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Bootstrap for the string call sites: binds each one to {@code a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a handle to a static method of this class from a byte-built name and a descriptor
        // string, adapts it with asType to the requested call-site type, and wraps it in a
        // MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose
        // message ends with the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedEntryProcessor.class,
                    new String(new byte[] {97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3",
                    (byte) 74, 67), EncryptedEntryProcessor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u0569\u0576\u0575\u0538\u0578\u0574\u056f\u0578\u0583\u0572\u053f\u057d\u0581\u057a\u057d\u0583\u0545\u08ba\u08d4\u08db\u08ba\u08af\u08e1\u08e0\u08d6\u0559",
                    (byte) 74, 69) + name
                    + StringDecoder7.B("\u014d", (byte) 74, 66)
                    + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            // The cipher prepared below is initialised with a key derived like the one in a, but
            // the table itself is filled by StringDecoder7 calls.
            seedLong = 5931505387759657953L;
            long keySeed = seedLong ^ 0xCC2D7B1A39D3F7C3L;
            Cipher ct = Cipher.getInstance(new String(new byte[] {(byte) (11 + 57), (byte) (57 + 12),
                    (byte) (2 + 81), (byte) (9 + 38), (byte) (47 + 20), (byte) (10 + 56), 67, (byte) (24 + 23),
                    (byte) (60 + 20), (byte) (25 + 50), (byte) (12 + 55), (byte) (30 + 53), (byte) (47 + 6),
                    (byte) (65 + 15), (byte) (84 + 13), (byte) (13 + 87), (byte) (70 + 30), (byte) (5 + 100), 110,
                    (byte) (85 + 18) }, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (40 + 28),
                    (byte) (4 + 65), 83 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            ct.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a bound of 1, n takes only the value 0, so the case 0 block is the one that
            // fills indexes 0 to 6.
            for (int n = 0; n < 1; ++n) {
                switch (n) {
                    case 0: {
                        EncryptedEntryProcessor.encryptedTable[0] = StringDecoder7.F("\u053d\u04fb\u0514\u050b\u0500\u04fa\u0521\u0545\u0530\u0511\u0503\u050d", (byte) 9, 70);
                        EncryptedEntryProcessor.encryptedTable[1] = StringDecoder7.D("\u0448\u0406\u041f\u0416\u040b\u0405\u042c\u0450\u043b\u041c\u040e\u0418", (byte) 9, 68);
                        EncryptedEntryProcessor.encryptedTable[2] = StringDecoder7.C("\u0411\u0407\u0429\u0426\u042a\u043b\u0427\u0441\u0410\u0432\u0433\u0418", (byte) 9, 67);
                        EncryptedEntryProcessor.encryptedTable[3] = StringDecoder7.B("\u00c7\u0104\u0102\u00ec\u00cc\u00c8\u00de\u00d9\u010d\u00d1\u00fe\u00d9", (byte) 9, 66);
                        EncryptedEntryProcessor.encryptedTable[4] = StringDecoder7.A("\u00d5\u00d8\u00ea\u00c9\u00d6\u00fb\u00fa\u00f9\u00d0\u00f0\u00d3\u00d9", (byte) 9, 65);
                        EncryptedEntryProcessor.encryptedTable[5] = StringDecoder7.B("\u00ca\u00c4\u00fb\u0104\u010c\u010f\u00c8\u010f\u010d\u0101\u0112\u00d9", (byte) 9, 66);
                        EncryptedEntryProcessor.encryptedTable[6] = StringDecoder7.C("\u03fb\u0404\u0420\u0417\u0405\u0436\u041a\u040a\u0422\u0441\u040f\u041f\u040f\u042b\u0428\u0439\u0419\u043b\u044c\u0437\u0447\u0416\u0452\u041d\u0439\u044d\u0457\u045c\u044e\u0458\u041f\u043e\u0445\u0458\u0468\u043c\u0442\u0458\u0429\u046a\u0430\u044b\u042a\u0438", (byte) 9, 67);
                        break;
                    }
                    case 1: {
                        EncryptedEntryProcessor.encryptedTable[0] = StringDecoder7.E("\u052f\u053c\u053b\u0521\u04f8\u04f5\u0542\u050f\u0503\u0545\u0518\u050d", (byte) 9, 69);
                        EncryptedEntryProcessor.encryptedTable[1] = StringDecoder7.D("\u0413\u0415\u0406\u041d\u0439\u044d\u0437\u043b\u0424\u0431\u042b\u0418", (byte) 9, 68);
                        EncryptedEntryProcessor.encryptedTable[2] = StringDecoder7.F("\u050a\u04f7\u0534\u0510\u0510\u04f9\u0543\u052d\u0513\u051c\u0507\u050d", (byte) 9, 70);
                        EncryptedEntryProcessor.encryptedTable[3] = StringDecoder7.B("\u00d5\u0104\u00d8\u00fa\u00c0\u0104\u0105\u00d1\u00c8\u00df\u010a\u00d9", (byte) 9, 66);
                        EncryptedEntryProcessor.encryptedTable[4] = StringDecoder7.A("\u00e2\u00c5\u00eb\u0107\u00cb\u010b\u00c2\u0104\u00f2\u00ea\u010e\u00f4\u00f5\u0112\u0107\u0108\u0108\u00f3\u00d9\u0117\u00f1\u00f7\u00e4\u00e5", (byte) 9, 65);
                        EncryptedEntryProcessor.encryptedTable[5] = StringDecoder7.B("\u0108\u00f6\u0105\u0104\u00e5\u00fe\u00ea\u00cf\u00dd\u00d3\u00cf\u00d9", (byte) 9, 66);
                        EncryptedEntryProcessor.encryptedTable[6] = StringDecoder7.B("\u00bc\u00c5\u00e1\u00d8\u00c6\u00f7\u00db\u00cb\u00e3\u0102\u00d0\u00e0\u00d0\u00ec\u00e9\u00fa\u00da\u00fc\u010d\u00f8\u0108\u00d7\u0113\u00de\u00fa\u010e\u0118\u011d\u010f\u0119\u00e0\u00ff\u011b\u0115\u0117\u00ec\u012d\u011d\u011e\u0120\u0106\u0124\u00f3\u012c\u0126\u0104\u0111\u00f1\u013a\u00ed\u012f\u011c\u0114\u013d\u0104\u0105", (byte) 9, 66);
                        break;
                    }
                    case 2: {
                        EncryptedEntryProcessor.encryptedTable[0] = StringDecoder7.C("\u0442\u042b\u0429\u040b\u040a\u0407\u0444\u044d\u0448\u043c\u0411\u0429\u0441\u0447\u0441\u0427\u0438\u0426\u042a\u0437\u043a\u044c\u0423\u0424", (byte) 9, 67);
                        break;
                    }
                    case 4: {
                        EncryptedEntryProcessor.encryptedTable[0] = StringDecoder7.B("\u00eb\u00e3\u00cb\u00e0\u00e0\u0109\u0108\u0108\u00f1\u00e5\u00f4\u010a\u00f5\u00ed\u00eb\u00f6\u00d0\u00f6\u0115\u00fd\u00d0\u00f7\u00e4\u00e5", (byte) 9, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves the static initializer unchanged in type
            // through rethrow.
            throw rethrow(undeclared);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at the call site, so a checked
     * throwable can escape without a throws clause. The RuntimeException return type only lets
     * callers write throw rethrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 caches the linked call site for the join piece; the name argument reaches c only for
     * its error message.
     */
    private static String stringSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A link error is stored in the slot, so every later call rethrows the same error
                // from get() instead of retrying.
                linker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly,
            // which site() checked against stringSiteType when linking.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Rethrows whatever the target throws, including the checked exceptions of a, without
            // wrapping.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to c, which every stringSite uses to link its own slot; a failed
     * lookup is turned into a LinkageError by failure and cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedEntryProcessor.class, "c", EncryptedEntryProcessor.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Matches the parameters of c: a lookup, a site name and a site type, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The (int, long) to String type that each site's target must have and that invokeExact relies
     * on.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Same lazy link-then-invoke pattern as stringSite0, using slot 2 for the suffix piece.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 3: the head text of the error message.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 4: the text placed after the payload name in the error message.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 5: the text logged in place of a null key.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 6: the text appended after a non-null key.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 7: the closing text of the error message.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(EncryptedEntryProcessor.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", EncryptedEntryProcessor.stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError raised while linking it, stored per
     * slot in an 8-element atomic array indexed 0 to 7.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored holder; a thread that loses a race gets the
            // winner's holder back from cells.get, so all threads share one result per slot.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Either rethrows the cached link error or returns the value; a holder has one or the
         * other.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from args[2], the requested type. Errors pass
         * through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            Object mutableCallSite;
            try {
                mutableCallSite = bootstrap.invokeWithArguments(args);
                if (!(mutableCallSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)mutableCallSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return mutableCallSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it, and
         * passes the result through an identity handle for the class in args[2], which casts it to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object invoke = MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
                return invoke;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: an existing LinkageError cause is returned
         * as is; otherwise IncompatibleClassChangeError is the default, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
         * types.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original's own cause when there is one, else the reflective
            // exception itself, so the stack trace reaches the root failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same sneaky throw as rethrow, used by the site methods to pass on any target throwable
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
