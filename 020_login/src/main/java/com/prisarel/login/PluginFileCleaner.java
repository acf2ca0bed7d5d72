/*
 * Deletes files in a directory when a YAML resource read from inside them holds a value equal to
 * the running version, and separately walks a directory tree deleting files older than thirty
 * days. The resource name, file suffix, YAML key and log texts are kept as encrypted Base64
 * entries that the static initializer loads into a table. Each use goes through a decryptSiteN
 * helper that links a MutableCallSite to the decrypting method a only once. Method a caches each
 * plaintext by index. Linkage results, failures included, are stored in CallSiteLinkage cells so
 * that later calls reuse them.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.Constructor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PluginFileCleaner {

    /**
     * 30 days × 24 h × 3600 s × 1000 ms = 2,592,000,000 ms, the age after which deleteExpiredFile
     * removes a file.
     */
    private static final long THIRTY_DAYS_MILLIS = 2592000000L;

    /**
     * One parser shared by every loadYamlFromJar call; built with default LoaderOptions.
     */
    private static final Yaml yaml = new Yaml(new Constructor(new LoaderOptions()));

    // decryption

    private static final String[] decryptedStrings = new String[Integer.reverse(805306368)];
    /**
     * Both tables have Integer.reverse(805306368) = 12 slots, indexed 0–11 by the decryptSiteN
     * callers; decryptedStrings stays null per slot until method a fills it. They are declared
     * before the static block so they already exist when it runs.
     */
    private static final String[] encryptedStrings = new String[Integer.reverse(805306368)];

    /**
     * Base value from which loadEncryptedStrings derives its 8 key bytes; assigned inside that
     * method rather than at declaration.
     */
    private static long keySeed;

    static {
        // Runs after the arrays above are created, so every decryptSiteN call made later finds
        // encryptedStrings populated.
        loadEncryptedStrings();
    }

    /**
     * Scans only the top level of directory, skipping subdirectories and the file named by the
     * event bus, and deletes each remaining file whose name has the decrypted suffix and whose
     * embedded YAML value equals context.getVersionName(). A failure on one file is logged and the
     * loop moves on; only a failure outside the per-file block reaches the outer handler.
     */
    public static void deleteStaleFiles(PluginContext<?> context, File directory) {
        // The resource path read from each file depends on server type: PROXY uses table entry 2,
        // every other type uses entry 3; both pass the same key.
        String resource = context.getResourceLoader().getServerType() == ServerType.PROXY ? decryptSite2(2, Long.reverse(-5806261585796826670L)) : decryptSite3(3, Long.reverse(-5806261585796826670L));
        // The file the event bus reports is the running one and is excluded by exact name match,
        // so it is never a candidate for deletion.
        String expectedJarName = context.getEventBus().getFile().getName();

        try {
            // listFiles returns null when directory is not a directory or cannot be read, in which
            // case nothing is scanned and nothing is logged.
            File[] files = directory.listFiles();
            if (files != null) {
                for(File file : files) {
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        // The suffix comes from entry 4, and its key is the XOR of two reversed
                        // constants, computed on each call.
                        if (!expectedJarName.equals(fileName) && fileName.endsWith(decryptSite4(4, Long.reverse(-7679759030782953006L) ^ Long.reverse(4179340454199820288L)))) {
                            try {
                                // Returns null when the file lacks the resource; a non-archive
                                // file or non-map YAML throws, and the inner catch logs it.
                                Map<String, Object> yaml = loadYamlFromJar(file, resource);
                                if (yaml != null) {
                                    // The YAML key is entry 5. A missing key or null value makes
                                    // the comparison below false, so the file is kept; a
                                    // non-String value throws ClassCastException into the inner
                                    // catch.
                                    String description = (String) yaml.get(decryptSite5(5, Long.reverse(-5806261585796826670L)));
                                    String version = context.getVersionName();
                                    // version is the receiver, so a null getVersionName() would
                                    // throw into the inner catch rather than match.
                                    if (version.equals(description)) {
                                        // When the immediate delete fails (for example the file is
                                        // still open), the warning is written only when reporting
                                        // is enabled, and removal is deferred to JVM exit.
                                        if (!file.delete()) {
                                            if (ReportSettings.isEnabled()) {
                                                Logger2.warn(decryptSite6(6, Long.reverse(-5806261585796826670L)) + fileName + decryptSite7(7, Long.reverse(-7679759030782953006L) ^ Long.reverse(4179340454199820288L)), new Object[0]);
                                            }
                                            file.deleteOnExit();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                // Throwable is caught so that errors from one file, including
                                // unchecked rethrows from loadYamlFromJar, do not stop the scan of
                                // the others; logging is gated by ReportSettings like the warning
                                // above.
                                if (ReportSettings.isEnabled()) {
                                    Logger2.error(decryptSite8(8, Long.reverse(-7679759030782953006L) ^ Long.reverse(4179340454199820288L)) + e.getMessage() + decryptSite9(9, Long.reverse(-5806261585796826670L)) + fileName + decryptSite10(10, Long.reverse(-7679759030782953006L) ^ Long.reverse(4179340454199820288L)), e, new Object[0]);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reached only for failures outside the per-file try, such as a SecurityException from
            // listFiles; logged unconditionally, unlike the per-file messages.
            Logger2.exception(e);
            Logger2.warn(decryptSite11(11, Long.reverse(-5806261585796826670L)), new Object[0]);
        }
    }

    /**
     * Recurses through deleteExpiredFile for every child, so nested directories are walked to any
     * depth; directories themselves are never deleted, only the files within them.
     */
    private static void cleanDirectory(PluginContext<?> context, File directory) throws IOException {
        File[] files = directory.listFiles();
        // A null listing (unreadable directory or I/O error) ends this branch silently.
        if (files == null) {
            return;
        }

        for (File file : files) {
            deleteExpiredFile(context, file);
        }
    }

    /**
     * Entry point for age-based cleanup: directories are descended into, and a plain file is
     * removed only when FileIo.isOlderThan reports it older than THIRTY_DAYS_MILLIS.
     */
    public static void deleteExpiredFile(PluginContext<?> context, File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(context, file);
            return;
        }

        // Files inside the thirty-day window are kept; this is the only filter, so name and type
        // play no part here.
        if (!FileIo.isOlderThan(file, THIRTY_DAYS_MILLIS)) {
            return;
        }

        if (ReportSettings.isEnabled()) {
            // The log line is built from entries 0 and 1 around the file path, and is written only
            // when reporting is enabled.
            Logger2.info(decryptSite0(0, Long.reverse(-5806261585796826670L)) + file + decryptSite1(1, Long.reverse(-5806261585796826670L)), new Object[0]);
        }

        // As in deleteStaleFiles, a failed delete falls back to deleteOnExit, so the file may
        // linger until the JVM stops.
        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    /**
     * Returns the parsed top-level mapping of resourceName inside jarFile, or null when the name
     * is null or the entry is absent. Any other failure (unreadable archive, bad YAML, non-map
     * root) is rethrown unchecked, with its original type, through rethrow.
     */
    @Nullable
    public static Map<String, Object> loadYamlFromJar(File jarFile, String resourceName) {
        try {
            // A null resource name short-circuits to null without opening the archive.
            if (resourceName != null) {
                try (JarFile jar = new JarFile(jarFile)) {
                    JarEntry entry = jar.getJarEntry(resourceName);
                    if (entry != null) {
                        try (InputStream inputStream = jar.getInputStream(entry)) {
                            // The raw cast fails with ClassCastException if the document root is a
                            // list or scalar. Both the stream and the JarFile are closed by their
                            // try-with-resources blocks before the value is returned.
                            return (Map) yaml.load(inputStream);
                        }
                    }
                }
            }

            // Reached both for a null name and for a missing entry; callers cannot tell the two
            // apart.
            return null;
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler's
            // return-path check.
            throw rethrow(thrown);
        }
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long).
    private static void loadEncryptedStrings() {
        try {
            // keySeed is assigned here so that it holds its value by the time any later code reads
            // it.
            keySeed = 5448978981883754153L;
            long seed = keySeed ^ 0xd95cd9147a61e5caL;
            // The cipher transformation and key-factory names are assembled from byte arithmetic
            // at run time rather than written as literals.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (23 + 46),
                    (byte) (43 + 40), (byte) (5 + 42), (byte) (35 + 32), (byte) (63 + 3), (byte) (30 + 37),
                    (byte) (14 + 33), (byte) (27 + 53), (byte) (48 + 27), (byte) (40 + 27), (byte) (57 + 26),
                    (byte) (13 + 40), (byte) (30 + 50), 97, 100, (byte) (5 + 95), (byte) (41 + 64), (byte) (20 + 90),
                    (byte) (47 + 56)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (53 + 15),
                    (byte) (50 + 19), 83}, StandardCharsets.UTF_8));

            // Splits seed into 8 bytes, most significant first: byte i is (seed << 8·i) >>> 56, so
            // a seed of 0x0102030405060708 yields 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i1 = 1; i1 < 8; ++i1) {
                keyBytes[i1] = (byte)((int)(seed << i1 * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same IV method a
            // uses.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With index starting at 0 and count at 1, the loop body runs once, for index 0, and
            // returns when index reaches 1.
            int index = 0 & 0xFFFFFFFF;
            int count = 1 & 0xFFFFFFFF;
            while (true) {
                if (index >= count) {
                    return;
                }
                switch (index) {
                    case 0: {
                        // Fills table slots 0–11, one per decryptSiteN index; each entry is
                        // produced by a StringDecoder7 call from a literal and two small
                        // arguments.
                        encryptedStrings[0] = StringDecoder7.A("\u011f\u0137\u0137\u0124\u0118\u0104\u0137\u014c\u0138\u0144\u0123\u014b\u011d\u013d\u013f\u0143\u0147\u014f\u012b\u0117\u0146\u012a\u0112\u0155\u0128\u015a\u012a\u0140\u0137\u0158\u013b\u012f", (byte)38, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0100\u010d\u00fd\u0137\u013b\u0122\u0126\u0145\u010a\u014c\u0116\u0113", (byte)38, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0558\u054f\u054c\u0517\u0535\u053b\u053d\u053b\u0539\u0531\u0544\u0551\u0541\u0560\u0531\u0529\u0543\u0543\u056b\u0562\u0569\u055e\u0535\u0536", (byte)38, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0143\u0130\u0137\u0121\u0103\u0144\u0107\u0134\u014b\u0127\u011f\u0145\u0150\u0146\u013a\u0146\u0149\u0142\u0110\u0128\u0128\u0121\u011e\u011f", (byte)38, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0529\u051b\u0531\u0517\u052d\u054d\u051d\u0539\u053d\u0537\u0535\u052a", (byte)38, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u04a0\u04a0\u045d\u0496\u0463\u045b\u0499\u0487\u04a1\u0487\u0494\u046f", (byte)38, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u011b\u0111\u0120\u0132\u0141\u0132\u0121\u013b\u0118\u0147\u014f\u0118\u011a\u0150\u0142\u0109\u0145\u0133\u0153\u012c\u0150\u0139\u0145\u0158\u014c\u0157\u014e\u0115\u0135\u0118\u0161\u0153\u0154\u015c\u013f\u0164\u0143\u0129\u0123\u013c\u012a\u011f\u0128\u012d\u0147\u0130\u0162\u014d\u016e\u0167\u0146\u0174\u0151\u0146\u0139\u0149\u0167\u0156\u016f\u0150\u0169\u0177\u017b\u0160\u013c\u0145\u015c\u0161\u0146\u0142\u0153\u0143\u0177\u0144\u015d\u0149\u016f\u015a\u016e\u018f\u0188\u0186\u0172\u018b\u0169\u0151\u0166\u0185\u0193\u015c\u0189\u016a\u0157\u0194\u0181\u016f\u0192\u0165\u016f\u0167\u019c\u01a2\u0185\u0195\u019a\u0195\u019a\u016f\u017e\u0192\u0186\u0173\u016d\u0171\u0189\u018f\u0182\u01a7\u017e\u017f", (byte)38, 66);
                        encryptedStrings[7] = StringDecoder7.A("\u012c\u0135\u0144\u0130\u0111\u011b\u0101\u0148\u010c\u014b\u0148\u0113", (byte)38, 65);
                        encryptedStrings[8] = StringDecoder7.A("\u011b\u0111\u0120\u0132\u0141\u0132\u0121\u013b\u0118\u0147\u014f\u0118\u011a\u0150\u0142\u0109\u0145\u0133\u0153\u012c\u0150\u0139\u0145\u0158\u014c\u0157\u014e\u0115\u0135\u0118\u0161\u0153\u0154\u015c\u013f\u0164\u0143\u0129\u0123\u013c\u012a\u011f\u0128\u012d\u0147\u0130\u0162\u014d\u016e\u0167\u0146\u0174\u0151\u0143\u016e\u0143\u0171\u014f\u013e\u0136\u017b\u0140\u014e\u016f", (byte)38, 65);
                        encryptedStrings[9] = StringDecoder7.E("\u055b\u051a\u0519\u0527\u0557\u052c\u055f\u051e\u0560\u0555\u055b\u054e\u0522\u0536\u053e\u051c\u0546\u052c\u0563\u0525\u054f\u054c\u054e\u0573\u056f\u0543\u0560\u056d\u056e\u0560\u0557\u0577", (byte)38, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u012c\u0135\u0144\u0130\u0111\u011b\u0101\u0148\u010c\u014b\u0148\u0113", (byte)38, 66);
                        encryptedStrings[11] = StringDecoder7.C("\u0477\u046d\u047c\u048e\u049d\u048e\u047d\u0497\u0474\u04a3\u04ab\u0474\u0476\u04ac\u049e\u0465\u04a1\u048f\u04af\u0488\u04ac\u0495\u04a1\u04b4\u04a8\u04b3\u04aa\u0471\u0491\u0474\u04bd\u04af\u04b0\u04b8\u049b\u04c0\u049f\u0485\u047f\u0498\u0486\u047b\u0484\u0489\u04a3\u048c\u04be\u04a9\u04ca\u04c3\u04a2\u04d0\u04ad\u04a8\u04d6\u04c6\u0492\u04a9\u04b6\u04b1\u04db\u04b9\u04bf\u04b2", (byte)38, 67);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u011f\u0137\u0137\u0124\u0118\u0104\u0137\u014c\u0138\u0144\u0123\u014b\u011d\u013d\u013f\u0143\u0147\u014f\u012b\u0117\u0146\u0123\u013a\u0145\u0152\u0114\u014b\u013c\u0133\u013f\u0139\u011d", (byte)38, 66);
                        encryptedStrings[1] = StringDecoder7.C("\u0478\u0460\u045b\u049b\u0456\u046d\u047e\u0474\u04a9\u049e\u0498\u046f", (byte)38, 67);
                        encryptedStrings[2] = StringDecoder7.F("\u0558\u054f\u054c\u0517\u0535\u053b\u053d\u053b\u0539\u0531\u0544\u055a\u0563\u0539\u0558\u051c\u053f\u054b\u0542\u054e\u0527\u0548\u0535\u0536", (byte)38, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u049f\u048c\u0493\u047d\u045f\u04a0\u0463\u0490\u04a7\u0483\u047d\u0483\u04aa\u0475\u047c\u047c\u04a8\u04ac\u046b\u04a2\u048d\u047d\u047a\u047b", (byte)38, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0538\u0552\u0558\u054e\u052c\u0536\u0552\u0561\u051d\u0531\u051d\u052e\u0561\u0526\u051b\u0544\u0557\u0564\u055f\u0524\u054b\u0548\u0535\u0536", (byte)38, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u00fe\u0139\u0125\u0103\u0144\u0137\u011f\u0137\u014c\u0137\u0117\u0130\u013f\u012e\u010c\u014f\u0122\u0112\u0127\u0125\u012c\u0131\u011e\u011f", (byte)38, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0477\u046d\u047c\u048e\u049d\u048e\u047d\u0497\u0474\u04a3\u04ab\u0474\u0476\u04ac\u049e\u0465\u04a1\u048f\u04af\u0488\u04ac\u0495\u04a1\u04b4\u04a8\u04b3\u04aa\u0471\u0491\u0474\u04bd\u04af\u04b0\u04b8\u049b\u04c0\u049f\u0485\u047f\u0498\u0486\u047b\u0484\u0489\u04a3\u048c\u04be\u04a9\u04ca\u04c3\u04a2\u04d0\u04ad\u04a2\u0495\u04a5\u04c3\u04b2\u04cb\u04ac\u04c5\u04d3\u04d7\u04bc\u0498\u04a1\u04b8\u04bd\u04a2\u049e\u04af\u049f\u04d3\u04a0\u04b9\u04a5\u04cb\u04b6\u04ca\u04eb\u04e4\u04e2\u04ce\u04e7\u04c5\u04ad\u04c2\u04e1\u04ef\u04b8\u04e5\u04c6\u04b3\u04f0\u04dd\u04cb\u04ee\u04c1\u04cb\u04c3\u04f8\u04fe\u04e1\u04f1\u04f6\u04f1\u04f4\u04f5\u04cb\u04c7\u0503\u04ca\u0507\u050c\u04d0\u04e6\u0515\u0503\u04da\u04db", (byte)38, 67);
                        encryptedStrings[7] = StringDecoder7.E("\u0524\u0558\u055e\u0517\u0515\u0548\u0536\u0537\u052e\u052f\u055b\u052a", (byte)38, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u011b\u0111\u0120\u0132\u0141\u0132\u0121\u013b\u0118\u0147\u014f\u0118\u011a\u0150\u0142\u0109\u0145\u0133\u0153\u012c\u0150\u0139\u0145\u0158\u014c\u0157\u014e\u0115\u0135\u0118\u0161\u0153\u0154\u015c\u013f\u0164\u0143\u0129\u0123\u013c\u012a\u011f\u0128\u012d\u0147\u0130\u0162\u014d\u016e\u0167\u0146\u0174\u0151\u014b\u0139\u0131\u0154\u0177\u0139\u013f\u0156\u017a\u013a\u0180", (byte)38, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u055b\u051a\u0519\u0527\u0557\u052c\u055f\u051e\u0560\u0555\u055b\u054e\u0522\u0536\u053e\u051c\u0546\u052c\u0563\u0525\u054f\u055c\u0552\u056d\u0570\u0540\u055f\u0577\u0575\u0569\u0535\u0556", (byte)38, 70);
                        encryptedStrings[10] = StringDecoder7.F("\u0555\u0556\u052d\u0510\u055f\u0532\u052f\u0518\u0560\u0550\u0539\u052a", (byte)38, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u0532\u0528\u0537\u0549\u0558\u0549\u0538\u0552\u052f\u055e\u0566\u052f\u0531\u0567\u0559\u0520\u055c\u054a\u056a\u0543\u0567\u0550\u055c\u056f\u0563\u056e\u0565\u052c\u054c\u052f\u0578\u056a\u056b\u0573\u0556\u057b\u055a\u0540\u053a\u0553\u0541\u0536\u053f\u0544\u055e\u0547\u0579\u0564\u0585\u057e\u055d\u058b\u0568\u055e\u0550\u0572\u0570\u0589\u054e\u0574\u0580\u0566\u056f\u056a", (byte)38, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u0102\u011d\u0137\u011d\u0145\u0108\u0104\u0140\u011c\u0116\u011e\u012d\u012b\u0148\u011c\u0154\u010f\u0135\u0152\u010d\u014a\u0151\u0143\u011b\u0158\u012c\u0137\u0119\u0134\u0156\u014c\u014c", (byte)38, 65);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u0499\u049c\u049f\u0494\u0460\u047f\u0472\u0481\u0479\u0491\u0495\u04a9\u0476\u0475\u04a1\u0467\u0489\u04aa\u049e\u046b\u04a1\u0491\u048a\u0483\u04ab\u04b7\u04b6\u049b\u0485\u0486\u04b7\u04be", (byte)38, 68);
                        break;
                    }
                }

                index += 1;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the call sites are linked to this method by name.
    private static String a(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's long XORed with 92 and a fixed constant, so each
        // decryptSiteN argument selects the effective DES key.
        long key1 = l ^ 92L ^ 0xd95cd9147a61e5caL;
        // Decryption runs only on the first request for an index; the key passed on later calls is
        // ignored once a plaintext is cached.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (24 + 45), 83,
                        (byte) (3 + 44), (byte) (3 + 64), (byte) (6 + 60), (byte) (54 + 13), (byte) (31 + 16),
                        (byte) (79 + 1), (byte) (57 + 18), (byte) (53 + 14), (byte) (58 + 25), (byte) (6 + 47),
                        (byte) (50 + 30), (byte) (16 + 81), 100, (byte) (33 + 67), (byte) (28 + 77), (byte) (96 + 14),
                        (byte) (91 + 12)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0819\u07e8\u0817\u07fc\u07ea\u07fb\u081e\u081e", (byte) 47, 67));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are laid out most-significant-first, exactly as in loadEncryptedStrings;
            // DESKeySpec reads the first 8 bytes.
            keyBytes[0] = (byte) ((int) (key1 >>> 56));

            for (int i1 = 1; i1 < 8; ++i1) {
                keyBytes[i1] = (byte) ((int) (key1 << i1 * 8 >>> 56));
            }

            // Uses a zero IV, so the same entry and key always decrypt to the same plaintext.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Entries are Base64 text; decoding, decrypting and reading as UTF-8 happen in that
            // order. A wrong key normally ends in BadPaddingException, which this method declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Every call, first or cached, returns the value from the cache slot.
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites, looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor built at run time,
            // wraps it in a MutableCallSite, and adapts it with asType to the type the caller
            // asked for. A mismatch between the two types throws here.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(PluginFileCleaner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04df\u0501\u0503\u04e3\u0507\u0526\u051e\u0534\u0520\u04ef\u052d\u0523\u0531\u052b\u04f4\u0519\u053b\u053a\u0532\u0538\u0532\u0507", (byte) 86, 67), PluginFileCleaner.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // The requested name is used only in this failure message, not in the lookup.
            throw new RuntimeException(StringDecoder7.B("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u0502\u04d1\u0500\u04e5\u04d3\u04e4\u0507\u0507\u017e",(byte) 86, 66) + name + StringDecoder7.D("\u04f1", (byte) 86, 68) + type.toString(), e);
        }
    }

    /**
     * Returns the method handle for bootstrap c, resolving it once and caching it, or the failure,
     * in cell 1; every decryptSiteN helper calls this before linking its own site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup type must match c's signature exactly (Lookup, String, MethodType)
                // returning Object, which bootstrapType supplies.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PluginFileCleaner.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError, so later calls
                // rethrow the same error without repeating the lookup.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get() throws the stored error if linking failed; otherwise the handle is returned.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameter list; used only for the findStatic lookup above.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType siteType() {
        // The (int, long) → String type every decryption call site must have; CallSiteLinkage.site
        // checks the linked target against it.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Throws any Throwable without wrapping or declaring it, because the unchecked cast to T is
     * erased at run time; the RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this helper's linked call site; each later helper uses its own cell from 2 to
     * 12, leaving cell 1 for the bootstrap handle.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens on first use: the bootstrap is invoked with a lookup, a site
                // name and siteType, and the result, or a LinkageError, is stored so that one
                // outcome wins even under races.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the static types to be exactly (int, long) → String; the cast and
            // the primitive arguments supply that signature.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Any failure from the target, such as a cipher exception from a, propagates as
            // itself, unchecked.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same pattern as decryptSite0 with cell 2; each helper owns one cell, so a failure links only
     * that helper to the error.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * A holder for a linked value or a linkage failure, stored in fixed slots so each call site or
     * handle is resolved once per class load.
     */
    private static final class CallSiteLinkage {
        /**
         * 13 slots: cell 1 for the bootstrap handle, cells 0 and 2–12 for the twelve decryptSiteN
         * call sites.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        /**
         * Exactly one of value and error is meaningful: a successful link sets value with a null
         * error, a failed one sets error.
         */
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first linkage stored in a slot. A thread that loses the
         * race gets the winner's instance back, so all callers see the same call site or the same
         * error.
         */
        static CallSiteLinkage keep(int sid, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            cells.compareAndSet(sid, null, linkage);
            return cells.get(sid);
        }

        /**
         * Rethrows the cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap the way the JVM would: args are lookup, name and type. The result must
         * be a CallSite whose target type equals args[2]; otherwise a BootstrapMethodError is
         * raised.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // Guards against a bootstrap that returns null or some other object, before the
                // cast below.
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType, so a site adapted to a different signature
                // is rejected here, not at invocation.
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap for a constant value and passes the result through an identity handle
         * of the class in args[2], which converts it to that type or fails.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first, the shape a bootstrap
                // method must have.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective exception into the LinkageError the JVM itself would raise for the
         * same failure during linking.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            // If the reflective failure already wraps a LinkageError, that error is reused as is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below narrow it for access,
            // method and field failures, and the last match wins.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself, so the stack trace is kept.
            error.initCause((exception.getCause() != null) ? exception.getCause() : exception);
            return error;
        }

        /**
         * Same unchecked throw as rethrow; used by the decryptSiteN helpers to pass target
         * failures through unchanged.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
