/*
 * Loads every entry listed under a prefix in a settings source and hands each one to a subclass,
 * building the text placed around entry paths and in error logs by decrypting stored Base64
 * strings on demand. refresh lists the entries, sets the total, calls handleEntry for each with a
 * built path, and counts each entry as processed even when it throws. Each text piece comes from
 * one of seven textSite methods, which lazily link a MutableCallSite through the bootstrap c; its
 * target, a(int, long), decrypts one slot of encryptedStrings and caches the plaintext in
 * decryptedCache. The static initializer must size both arrays before initTables fills
 * encryptedStrings, and each link result, failure included, is stored once per cell in
 * Linkage.cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("unchecked")
public abstract class EncryptedEntryLoader extends LoginEventPublisher {
    private static long siteKeyD;
    private static int zeroCount;
    private static long tableSeed;
    private static long siteKeyK;
    private static int siteArgC;
    private static String[] encryptedStrings;
    private static long siteKeyN;
    private static int siteArgD;
    private static int siteArgF;
    private static long siteKeyB;
    private static int siteArgB;
    private static long siteKeyI;
    private static long siteKeyC;
    private static int siteArgA;
    private static long siteKeyJ;
    private static long siteKeyA;
    private static long siteKeyE;
    private static long siteKeyM;
    private static long siteKeyH;
    private static long siteKeyF;
    private static long siteKeyG;
    private static int tableSize;
    private static String[] decryptedCache;
    private static int siteArgE;
    private static int cacheSize;
    /**
     * Integer.reverse(0) is 0, so textSite0 reads slot 0 of the string tables.
     */
    private static int zeroSeed = Integer.reverse(0);
    private static long siteKeyL;

    static {
        // Seeds passed to the string call sites below
        siteKeyA = Long.reverse(-4298691570655277324L);
        siteKeyB = Long.reverse(-6917529027641081856L);
        // The int arguments select table slots after bit reversal: MIN_VALUE (0x80000000) reverses
        // to 1, 1073741824 to 2, -1073741824 to 3, 536870912 to 4, -1610612736 to 5 and 1610612736
        // to 6, giving textSite1 through textSite6 slots 1 to 6.
        siteArgA = Integer.reverse(Integer.MIN_VALUE);
        // Every key pair repeats the same two constants, so all seven sites pass the same
        // XOR-combined key to a(int, long).
        siteKeyC = Long.reverse(-4298691570655277324L);
        siteKeyD = Long.reverse(-6917529027641081856L);
        siteArgB = Integer.reverse(1073741824);
        siteKeyE = Long.reverse(-4298691570655277324L);
        siteKeyF = Long.reverse(-6917529027641081856L);
        siteArgD = Integer.reverse(-1073741824);
        siteKeyG = Long.reverse(-4298691570655277324L);
        siteKeyH = Long.reverse(-6917529027641081856L);
        siteArgC = Integer.reverse(536870912);
        siteKeyI = Long.reverse(-4298691570655277324L);
        siteKeyJ = Long.reverse(-6917529027641081856L);
        siteArgE = Integer.reverse(-1610612736);
        siteKeyK = Long.reverse(-4298691570655277324L);
        siteKeyL = Long.reverse(-6917529027641081856L);
        siteArgF = Integer.reverse(1610612736);
        siteKeyM = Long.reverse(-4298691570655277324L);
        siteKeyN = Long.reverse(-6917529027641081856L);
        zeroCount = Integer.reverse(0);
        // 0xE0000000 reverses to 7, so the plaintext cache has seven slots, one per call-site
        // index 0 to 6.
        cacheSize = Integer.reverse(-536870912);
        // Int shift distances are taken mod 32: >>> 148 is >>> 20, turning 7340032 (7 * 2^20) into
        // 7, and << -147 is << 12, which pushes every set bit past bit 31 to give 0; 7 | 0 masked
        // with all ones leaves 7.
        tableSize = (7340032 >>> 148 | 7340032 << ~148 + 1) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must run after both arrays exist, because initTables writes slots 0 to 6 of
        // encryptedStrings and a(...) later reads them by the same index.
        initTables();
    }

    private final String source;
    private final String prefix;

    public EncryptedEntryLoader(ConnectionSettings connectionSettings, Mode mode, String dataSource, String prefix) {
        super(connectionSettings, mode);
        this.source = dataSource;
        this.prefix = prefix;
    }

    /**
     * Called once per listed entry with the shared source, the bare entry name and the full path
     * built in refresh; any exception thrown here is logged and the loop moves on to the next
     * entry.
     */
    protected abstract void handleEntry(SettingsSource dataSource, String entry, String path);

    @Override
    protected void refresh(CommandSender2 sender2) {
        // A new source is opened on each refresh, so entries reflect what the source lists at call
        // time rather than an earlier result.
        SettingsSource dataSource = new SettingsSource(source, getOwner());
        Set<String> entrySet = dataSource.listEntries(prefix);

        // total is set before the loop, so progress readers see the full count while processed
        // climbs toward it.
        total = entrySet.size();
        for (String entry : entrySet) {
            try {
                // The path is the prefix, decrypted slot 0, the entry name and decrypted slot 1
                // joined in that order.
                this.handleEntry(dataSource, entry, prefix + textSite0(zeroSeed, siteKeyA ^ siteKeyB) + entry + textSite1(siteArgA, siteKeyC ^ siteKeyD));
            } catch (Exception e) {
                // The message names the inherited entryClass and uses slot 4 in place of a null
                // entry name, otherwise the entry followed by slot 5; slots 2, 3 and 6 surround
                // these parts, and zeroCount supplies an empty argument array.
                ErrorLogger.error(textSite2(siteArgB, siteKeyE ^ siteKeyF) + entryClass.getName() + textSite3(siteArgD, siteKeyG ^ siteKeyH) + (entry == null ? textSite4(siteArgC, siteKeyI ^ siteKeyJ) : (entry + textSite5(siteArgE, siteKeyK ^ siteKeyL))) + textSite6(siteArgF, siteKeyM ^ siteKeyN), e, new Object[zeroCount]);
            } finally {
                // Incrementing in finally makes failed entries count too, so processed reaches
                // total once the loop ends.
                ++processed;
            }
        }
        entrySet.clear();
        // finish runs only after every entry has been attempted and the listed set has been
        // emptied.
        finish(sender2);
    }

    // Bootstrap method, looked up by name; binds each string call site to the static decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The method type is parsed with this class's loader and adapted with asType to the
            // type the site asks for, so invokeExact at the site matches (int, long) returning
            // String.
            return new MutableCallSite(lookup.findStatic(EncryptedEntryLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00eb\u010d\u010f\u00ef\u0113\u0132\u012a\u0140\u012c\u00fb\u0139\u012f\u013d\u0137\u0100\u0125\u0147\u0146\u013e\u0144\u013e\u0113", (byte) 34, 65), EncryptedEntryLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any lookup or parsing failure is wrapped with the site name and requested type in
            // the message, and Linkage.site passes it on inside a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0126\u0133\u0132\u00f5\u0135\u0131\u012c\u0135\u0140\u012f\u00fc\u013a\u013e\u0137\u013a\u0140\u0102\u0477\u0491\u0498\u0477\u046c\u049e\u049d\u0493\u0116", (byte) 34, 66) + string + StringDecoder7.D("\u0455", (byte) 34, 68) + methodType.toString(), exception);
        }
    }

    // Looked up by name from c(...)
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key mixes the site's long with two constants, so any change to the site
        // keys or to these constants changes the DES key and breaks decryption of every slot.
        long encryptionKey = seed ^ 5L ^ 0xa0408933e210df0L;
        // Each slot is decrypted once and then served from the cache; concurrent first calls may
        // both decrypt a slot, but they store the same text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (26 + 43), (byte) (50 + 33), (byte) (41 + 6), (byte) (22 + 45), (byte) (4 + 62), 67, (byte) (15 + 32), (byte) (72 + 8), (byte) (8 + 67), (byte) (30 + 37), (byte) (38 + 45), (byte) (7 + 46), (byte) (40 + 40), (byte) (28 + 69), (byte) (86 + 14), 100, (byte) (90 + 15), (byte) (56 + 54), (byte) (64 + 39)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain either the cipher or the key factory is reported as an
                // unchecked exception, so callers never see a partly built cipher.
                throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u0799\u07b3\u07ba\u0799\u078e\u07c0\u07bf\u07b5", (byte) 16, 67));
            }
            byte[] keyBytes = new byte[8];
            // The long is split big-endian: byte i is (key << 8i) >>> 56, so a key of
            // 0x0102030405060708 yields the bytes 01 through 08.
            keyBytes[0] = (byte)(encryptionKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((encryptionKey << i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // ciphertext always produce the same plaintext.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // An index outside 0 to 6 fails on the seven-slot arrays, and a slot left null in
            // encryptedStrings makes the Base64 decoder throw.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initTables() {
        try {
            // The table key comes from this seed XORed with the same constant used in a(...), and
            // is expanded into eight key bytes the same way.
            tableSeed = 3418799728565938723L;
            long tableKey = tableSeed ^ 0xa0408933e210df0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (57 + 12), 83, (byte) (15 + 32), (byte) (66 + 1), (byte) (58 + 8), (byte) (41 + 26), (byte) (24 + 23), (byte) (50 + 30), (byte) (37 + 38), (byte) (11 + 56), (byte) (29 + 54), 53, (byte) (11 + 69), (byte) (32 + 65), (byte) (34 + 66), (byte) (69 + 31), (byte) (51 + 54), (byte) (50 + 60), (byte) (16 + 87)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (37 + 46)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(tableKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((tableKey << i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int i = 0;
            int n = 1;
            // With n fixed at 1 the loop runs only for i = 0, so the seven assignments under case
            // 0 are the ones that fill encryptedStrings.
            while (i < n) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("\u0580\u059f\u0563\u057f\u0581\u055f\u0594\u0572\u0566\u05a2\u059e\u0571", (byte) 124, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u058f\u05ae\u0572\u058e\u0590\u056e\u05a3\u0581\u0575\u05b1\u05ad\u0580", (byte) 124, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u0592\u057a\u055f\u05a6\u055c\u056f\u05a3\u059c\u0584\u0595\u0596\u0571", (byte) 124, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u05a1\u057a\u05b3\u05a0\u058d\u0568\u058f\u0596\u056b\u05a4\u059b\u0580", (byte) 124, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u056e\u0576\u0599\u0580\u0561\u0560\u0575\u0569\u0593\u05a7\u0578\u0571", (byte) 124, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0599\u0582\u0563\u0595\u0571\u0587\u0568\u0567\u0567\u05a5\u0567\u0571", (byte) 124, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0593\u0577\u0561\u055b\u056f\u0573\u059a\u05a9\u0577\u059b\u0589\u05a7\u059e\u05a4\u0590\u059e\u05a1\u059e\u05aa\u05ab\u05b0\u05a7\u05b0\u05ba\u0584\u05b6\u059a\u05b5\u05b4\u0595\u05b5\u059e\u05b0\u0583\u05c5\u0591\u057d\u05b4\u05a1\u05c0\u05a8\u057d\u05be\u0591", (byte) 124, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("\u057b\u057e\u0593\u05b0\u058a\u05b1\u0573\u058e\u05b6\u0597\u0587\u0580", (byte) 124, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u056d\u05ad\u056d\u05a5\u05a5\u057e\u05b6\u058b\u05b4\u0593\u0583\u0580", (byte) 124, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u0560\u057d\u0561\u055d\u0585\u055e\u0567\u0571\u059f\u0588\u0588\u0571", (byte) 124, 67);
                        encryptedStrings[3] = StringDecoder7.A("\u01c6\u01a3\u01c7\u01e8\u01e3\u01f2\u01df\u01b3\u01e0\u01cd\u01c6\u01bf", (byte) 124, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u01c8\u01bc\u01ed\u01c4\u01f5\u01e7\u01e0\u01e5\u01f3\u01c7\u01f6\u01da\u01c6\u01f8\u01fe\u01ff\u01f1\u01dd\u01b4\u01de\u0200\u01dd\u01ca\u01cb", (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u01d9\u01a8\u01c5\u01eb\u01c2\u01e5\u01d5\u01e2\u01f8\u01da\u01e4\u01bf", (byte) 124, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0593\u0577\u0561\u055b\u056f\u0573\u059a\u05a9\u0577\u059b\u0589\u05a7\u059e\u05a4\u0590\u059e\u05a1\u059e\u05aa\u05ab\u05b0\u05a7\u05b0\u05ba\u0584\u05b6\u059a\u05b5\u05b4\u0595\u05b5\u059e\u05b5\u05ae\u05b7\u05c6\u0581\u0598\u057a\u0593\u0594\u05b7\u05a8\u0591", (byte) 124, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u01e2\u01c5\u01c8\u01d0\u01c9\u01f2\u01be\u01b1\u01ae\u01d5\u01eb\u01f2\u01c8\u01e7\u01dc\u01bf\u01cf\u01b9\u01bb\u01fe\u0200\u01f3\u01ca\u01cb", (byte) 124, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u056c\u0590\u059b\u055c\u057b\u0582\u055a\u0587\u05ab\u0586\u0574\u058a\u058d\u05a3\u05ad\u059f\u05a8\u0590\u05a6\u056f\u05a5\u058f\u057c\u057d", (byte) 124, 68);
                    }
                }
                ++i;
            }
        } catch (Throwable throwable) {
            // Checked and unchecked throwables alike leave unwrapped; since this runs in the
            // static initializer, a failure aborts class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to the type parameter lets a checked exception pass without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textSite0(int arg, long key) {
        // Cell 0 holds this site; the first caller links it and later callers reuse whatever keep
        // stored, including a linkage error, which get() then rethrows.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which Linkage.site has already
            // checked against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for the bootstrap handle, so all seven sites share one lookup of c.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedEntryLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // stored and rethrown like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Parameter order (Lookup, name, type) must match c's declaration, or findStatic fails
        // with NoSuchMethodException.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int arg, long key) {
        // Same pattern as textSite0 but in cell 2, since cell 1 belongs to the bootstrap handle;
        // textSite2 to textSite6 use cells 3 to 7.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite2(int arg, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite3(int arg, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite4(int arg, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite5(int arg, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textSite6(int arg, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handle, one cell each
    private static final class Linkage {
        /**
         * Eight cells: 0 and 2 to 7 for the seven string sites, 1 for the bootstrap handle; a
         * cell, once set, is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first result only, so racing linkers all return the same
            // stored Linkage, whether it holds a value or an error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every call, so a site whose linking failed keeps
                // failing the same way instead of retrying.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the site asked for; a target of any other type
                // would make invokeExact fail later, so it is rejected here.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and a Lookup first, matching the
                // argument order used for call sites.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through identity on the class in arguments[2], which
                // converts it to that type or throws if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, so the original error type reaches
            // the caller.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; later checks replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those exception types.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself, so the stack trace of the failed lookup is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow in the outer class: the generic cast lets checked throwables from
         * invokeExact escape the textSite methods undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
