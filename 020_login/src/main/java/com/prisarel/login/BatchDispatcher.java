/*
 * Reads one section of a config file and passes each of its keys, with a block path built around
 * the key, to the subclass's processEntry. It counts every entry and logs each one that fails.
 * Text pieces for the paths and the log messages come from the linkString methods. Each of those
 * links a call site through the bootstrap method c on first use, caches the link in
 * CallSiteLinkage.cells, and invokes it with an int and a long. a turns entries of
 * encryptedStrings, which loadEncryptedStrings fills during class initialization, into plaintext
 * and caches the result in decryptedStrings.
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

public abstract class BatchDispatcher extends ProcessorBase {
    /**
     * Config file name; process hands it to ConfigFileReader together with the plugin's data
     * folder.
     */
    private final String fileName;
    private static long key0b;
    private static long key6;
    private static int idx1;
    private static long key5a;
    /**
     * Section whose keys process iterates; it is also the first part of each entry's block path.
     */
    private final String sectionName;
    private static int idx5;
    private static long key0a;
    private static int encryptedCount;
    /**
     * Plaintext cache used by a, one slot per index; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long seed;
    private static int mask6b;
    private static long key2b;
    private static int mask4a;
    private static long key4;
    private static int mask4b;
    /**
     * Bit reversal of zero is zero, so this index starts as 0.
     */
    private static int idx0 = Integer.reverse(0);
    private static int mask6a;
    private static long key5b;
    private static long key3;
    private static long key1a;
    private static long key1b;
    private static int decryptedCount;
    private static int idx3;
    /**
     * Per-index text that a Base64-decodes and decrypts; loadEncryptedStrings fills it during
     * class initialization.
     */
    private static String[] encryptedStrings;
    private static long key2a;
    private static int zeroCount;
    private static int idx2;

    static {
        // The key fields come in pairs that process XORs together at each call, and the idx and
        // mask fields in pairs that it ANDs together, so changing one half of a pair changes the
        // argument that linkString receives.
        key0a = Long.reverse(1194318372622458015L);
        key0b = Long.reverse(-6196953087261802496L);
        // Expressions of the form x >>> n | x << ~n + 1 rotate x right by n, since ~n + 1 equals
        // -n and int shifts use only the low five bits of the count; the trailing & ~0 leaves the
        // value unchanged.
        idx1 = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;
        key1a = Long.reverse(1194318372622458015L);
        key1b = Long.reverse(-6196953087261802496L);
        idx2 = (64 >>> 101 | 64 << ~101 + 1) & ~0;
        key2a = Long.reverse(1194318372622458015L);
        key2b = Long.reverse(-6196953087261802496L);
        // x << -171 is the same shift as x << ~171 + 1, so this is again a right rotation of 6144.
        idx3 = 6144 >>> 171 | 6144 << -171;
        key3 = Long.reverse(-5002634714639344481L);
        mask4a = (33554432 >>> 119 | 33554432 << ~119 + 1) & ~0;
        mask4b = Integer.reverse(-1);
        key4 = Long.reverse(-5002634714639344481L);
        idx5 = Integer.reverse(-1610612736);
        key5a = Long.reverse(1194318372622458015L);
        key5b = Long.reverse(-6196953087261802496L);
        mask6a = Integer.reverse(1610612736);
        mask6b = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        key6 = Long.reverse(-5002634714639344481L);
        zeroCount = Integer.reverse(0);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = 1792 >>> 72 | 1792 << ~72 + 1;
        // Both arrays must exist before loadEncryptedStrings runs, because it writes into
        // encryptedStrings; its stage 0 stores indices 0 through 6, so encryptedCount must be at
        // least 7.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public BatchDispatcher(LoginPlugin plugin, ConfigKeys keys, String fileName, String sectionName) {
        super(plugin, keys);
        this.fileName = fileName;
        this.sectionName = sectionName;
    }

    /**
     * Called once per section key from process, with the shared reader, the key and its block
     * path; any Exception it throws is logged, and the loop moves on to the next key.
     */
    protected abstract void processEntry(ConfigFileReader fileReader, String name, String block);

    // Decrypts the string at the given index on first use and caches the result.
    private static String a(int n, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x55 and a fixed constant; loadEncryptedStrings masks
        // its seed with the same constant.
        long seedKey1 = seedKey ^ 0x55L ^ 0x3da7a22e816722f7L;
        // A cipher is built only on the first call for an index; later calls return the cached
        // string.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If either engine cannot be obtained, the failure is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d3\u08bd\u08ca\u08d3\u08d3\u08e3\u08e5\u08d3\u08e0\u08d4\u08df\u08d6\u08db", (byte) 73, 70));
            }
            // The key bytes are the long's eight bytes, most significant first: byte i is (key <<
            // 8i) >>> 56, so 0x0102030405060708 gives 01, 02, through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey1 >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedKey1 << i * 8 >>> 56);
            }
            // DESKeySpec uses the first eight bytes of the array as the key; the IV is a new
            // 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a wrong key usually
            // makes doFinal throw BadPaddingException, which reaches the caller.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Bootstrap method for the string call sites; binds them to the static method a.
    private static Object c(MethodHandles.Lookup callerClass, String methodNameStr, MethodType paramsMhType) {
        try {
            // Finds a static method of this class by a name and descriptor built at run time,
            // adapts it with asType to the type the call site requests, and wraps it in a
            // MutableCallSite; CallSiteLinkage.site then checks that the target type matches.
            return new MutableCallSite(callerClass.findStatic(BatchDispatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d", (byte) 81, 69), BatchDispatcher.class.getClassLoader())).asType(paramsMhType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type added
            // to the message, and the cause is kept.
            throw new RuntimeException(StringDecoder7.D("\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0876\u0860\u086d\u0876\u0876\u0886\u0888\u0876\u0883\u0877\u0882\u0879\u087e\u0500", (byte) 81, 68) + methodNameStr + StringDecoder7.A("\u015b", (byte) 81, 65) + paramsMhType.toString(), e);
        }
    }

    // Prepares the cipher and fills the table of encrypted strings.
    private static void loadEncryptedStrings() {
        try {
            // The seed is masked with the same constant that a uses to derive the key for this
            // cipher.
            seed = -487999308666713848L;
            long key = seed ^ 0x3da7a22e816722f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same big-endian byte layout as in a.
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stages = 1, the loop body runs once, with stage 0.
            int stages = 1;
            for(int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each StringDecoder7 call produces the text that a later decodes and
                        // decrypts for the same index.
                        encryptedStrings[0] = StringDecoder7.F("\u0541\u04f8\u053c\u053a\u051d\u051e\u0533\u051e\u0522\u0529\u052b\u0510", (byte) 12, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0110\u00c7\u010b\u0109\u00ec\u00ed\u0102\u00ed\u00f1\u00f8\u00fa\u00df", (byte) 12, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u010a\u00ec\u00ca\u0113\u00df\u0115\u0100\u0107\u0108\u00eb\u00ea\u00df", (byte) 12, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0427\u0431\u042c\u042f\u042f\u040d\u042f\u0454\u0424\u042d\u0430\u0421", (byte) 12, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u00f9\u00e0\u0107\u0109\u00ca\u00cd\u0116\u0106\u0102\u0102\u0108\u00df", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u00c6\u00c3\u010e\u00ee\u00e4\u00e0\u0115\u0112\u00d8\u00f5\u010c\u00df", (byte) 12, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0452\u043f\u040f\u044f\u042d\u041f\u0415\u0431\u041a\u042c\u0459\u0434\u042e\u0415\u0459\u0436\u0435\u0460\u042d\u0436\u0431\u0419\u0434\u0463\u043b\u0422\u041e\u042c\u0428\u043d\u044d\u043e\u046c\u043c\u0441\u0467\u045f\u044e\u0463\u0464\u0459\u0470\u0472\u0441", (byte) 12, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0442\u0432\u0414\u040c\u0421\u042b\u0444\u0443\u045b\u0443\u0446\u0421", (byte) 12, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0520\u0523\u053a\u0511\u0524\u0513\u0520\u0537\u04ff\u0545\u051b\u0510", (byte) 12, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u053b\u0513\u051e\u050c\u0537\u0518\u051a\u053e\u0541\u0547\u0549\u0510", (byte) 12, 70);
                        encryptedStrings[3] = StringDecoder7.B("\u00fb\u00c9\u00d1\u00e0\u010c\u0102\u0113\u00e3\u0114\u00cb\u00d1\u00df", (byte) 12, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u053a\u0542\u0523\u050d\u050f\u0521\u052f\u053e\u0533\u054b\u0526\u052b\u0504\u054c\u054b\u054d\u0549\u0544\u0543\u051d\u053d\u0544\u051b\u051c", (byte) 12, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u00e9\u010e\u00ce\u010b\u00e1\u00ce\u00e5\u00f7\u010e\u0115\u00d9\u00df", (byte) 12, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u0541\u052e\u04fe\u053e\u051c\u050e\u0504\u0520\u0509\u051b\u0548\u0523\u051d\u0504\u0548\u0525\u0524\u054f\u051c\u0525\u0520\u0508\u0523\u0552\u052a\u0511\u050d\u051b\u0517\u052c\u053c\u052d\u0533\u0514\u0542\u0555\u0533\u054f\u0536\u0561\u0541\u0560\u0527\u054a\u0539\u055a\u055b\u0540\u0572\u052a\u0544\u0572\u053d\u053e\u053b\u053c", (byte) 12, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00cc\u0107\u00cf\u00ca\u00fe\u00e8\u010e\u00f2\u0107\u0104\u010c\u00ea\u00f7\u00f0\u011f\u0115\u00d8\u010a\u00df\u00ff\u00e2\u0113\u00ea\u00eb", (byte) 12, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u052d\u0517\u051e\u050d\u0539\u053b\u0544\u0503\u0507\u0502\u0503\u0549\u0517\u0521\u051c\u0541\u051c\u054d\u050f\u0526\u0552\u052d\u0558\u0530\u0529\u0558\u0545\u052b\u0556\u051a\u0553\u054f", (byte) 12, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable leave unwrapped, checked or not; the JVM then reports a
            // non-Error thrown from the static initializer as an ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    @Override
    protected void process(CommandSender2 commandSender) {
        // total is set to the key count before any entry runs, and processed grows by one for each
        // key, so both counts refer to the same set.
        ConfigFileReader fileConfig = new ConfigFileReader(fileName, getDataFolder());
        Set<String> section = fileConfig.getKeys(sectionName);
        total = section.size();
        for (String key : section) {
            try {
                // The block path is sectionName, a fetched piece, the key and a second fetched
                // piece; each piece comes from its own call site, with its key pair XORed into the
                // long argument.
                String block = sectionName + linkString0(idx0, key0a ^ key0b) + key + linkString1(idx1, key1a ^ key1b);
                processEntry(fileConfig, key, block);
            } catch (Exception e) {
                // The message includes the command's name and the key, or a different piece when
                // the key is null; the Object array is empty, because zeroCount is the bit
                // reversal of 0.
                Logger2.error(linkString2(idx2, key2a ^ key2b) + onCommand.getName() + linkString3(idx3, key3) + (key == null ? linkString4(mask4a & mask4b, key4) : key + linkString5(idx5, key5a ^ key5b)) + linkString6(mask6a & mask6b, key6), e, new Object[zeroCount]);
            } finally {
                // Because this is in finally, processed counts every key, whether processEntry
                // returned or threw.
                processed += 1L;
            }
        }
        // The key set is cleared only after the loop ends, so it is not changed while it is being
        // iterated; finish then reports to the sender.
        section.clear();
        finish(commandSender);
    }

    /**
     * Throws its argument unchanged: the cast to T is erased, so checked throwables pass through
     * without wrapping, and the return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use, links a call site named by the given string with type (int, long) -> String
     * through c and stores it in cell 0; if linking fails, it stores the LinkageError instead, so
     * every later call rethrows that error.
     */
    private static String linkString0(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the String cast and the int and long arguments to match the site
            // type exactly; otherwise it throws WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, including checked exceptions.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to c in cell 1, which every linkString method shares; a reflective failure
     * is mapped by failure to the matching LinkageError and kept, so every later call throws that
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BatchDispatcher.class, "c", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType) returning Object, so findStatic can
     * resolve it.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String type that every string call site is linked with, and that site
     * checks the target against.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkString0 but uses cell 2 and its own site name; linkString2 to linkString6 use
     * cells 3 to 7 in the same way.
     */
    private static String linkString1(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString2(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString3(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString4(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString5(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkString6(int p0, long p1) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links each string call site once and keeps the result or the linkage error.
    private static final class CallSiteLinkage {
        /**
         * Eight slots: slots 0 and 2 to 7 hold string call sites, and slot 1 holds the bootstrap
         * handle; a null slot means that entry is not linked yet.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race, the first stored result
         * wins, and each caller gets that stored object back, even if its own attempt produced
         * something else.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a link that failed is never tried again and
         * fails the same way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args is (lookup, name, type); the bootstrap result must be a CallSite whose target type
         * equals args[2], or linking fails. Errors pass through unchanged, and any other throwable
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite)result).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return result;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup, and converts its
         * result to the Class in args[2] through an identity handle; a result of the wrong type
         * raises an exception that is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the default is
         * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError according to the exception type. The cause is the inner cause if there
         * is one, else the exception itself; for example, a bare NoSuchMethodException becomes a
         * NoSuchMethodError caused by it.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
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

                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * The same erasure-based rethrow as the outer rethrow; the linkString methods use it to
         * let target exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
