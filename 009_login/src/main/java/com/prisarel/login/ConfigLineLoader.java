package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigLineLoader extends ListenerRegistrar {

    private static int defaultFileIndex = (0 >>> 201 | 0 << ~201 + 1) & ~0;
    private static int defaultFileMask = Integer.reverse(-1);
    private static long defaultFileKey;
    private static int defaultInputCacheFlag;
    private static int separatorIndex;
    private static int separatorMask;
    private static long separatorKey;
    private static int minParts;
    private static int nameIndex;
    private static int passwordIndex;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorSourceIndex;
    private static long errorSourceKey;
    private static int missingLineIndex;
    private static int missingLineMask;
    private static long missingLineKey;
    private static int lineSuffixIndex;
    private static long lineSuffixKey;
    private static long lineSuffixMask;
    private static int errorSuffixIndex;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static int logArgumentCount;
    private static int minPrefixedLength;
    private static int prefixCharIndex;
    private static int prefixChar;
    private static int prefixLength;
    private static int firstCharIndex;
    private static int lastCharOffset;
    private static int minQuotedLength;
    private static int singleQuote;
    private static int closingSingleQuote;
    private static int doubleQuote;
    private static int closingDoubleQuote;
    private static int quoteStart;
    private static int quoteEnd;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    private final String fileName;

    static {
        defaultFileKey = Long.reverse(-4836768203955317631L);
        defaultInputCacheFlag = Integer.reverse(Integer.MIN_VALUE);
        separatorIndex = 256 >>> 232 | 256 << -232;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-4836768203955317631L);
        minParts = 268435456 >>> 91 | 268435456 << -91;
        nameIndex = Integer.reverse(0);
        passwordIndex = (2 >>> 1 | 2 << ~1 + 1) & ~0;
        errorPrefixIndex = (16777216 >>> 247 | 16777216 << ~247 + 1) & ~0;
        errorPrefixKey = Long.reverse(-6422035272789732223L);
        errorPrefixMask = Long.reverse(1873497444986126336L);
        errorSourceIndex = Integer.reverse(-1073741824);
        errorSourceKey = Long.reverse(-4836768203955317631L);
        missingLineIndex = Integer.reverse(536870912);
        missingLineMask = Integer.reverse(-1);
        missingLineKey = Long.reverse(-4836768203955317631L);
        lineSuffixIndex = Integer.reverse(-1610612736);
        lineSuffixKey = Long.reverse(-6422035272789732223L);
        lineSuffixMask = Long.reverse(1873497444986126336L);
        errorSuffixIndex = Integer.reverse(1610612736);
        errorSuffixKey = Long.reverse(-6422035272789732223L);
        errorSuffixMask = Long.reverse(1873497444986126336L);
        logArgumentCount = 0 >>> 40 | 0 << ~40 + 1;
        minPrefixedLength = Integer.reverse(1073741824);
        prefixCharIndex = Integer.reverse(0);
        prefixChar = (33554432 >>> 148 | 33554432 << ~148 + 1) & ~0;
        prefixLength = 2 >>> 97 | 2 << ~97 + 1;
        firstCharIndex = Integer.reverse(0);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        minQuotedLength = 12582912 >>> 246 | 12582912 << -246;
        singleQuote = Integer.reverse(-469762048);
        closingSingleQuote = Integer.reverse(-469762048);
        doubleQuote = (4352 >>> 7 | 4352 << ~7 + 1) & ~0;
        closingDoubleQuote = Integer.reverse(1140850688);
        quoteStart = 1 >>> 96 | 1 << -96;
        quoteEnd = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        // The arrays must exist before loadEncryptedStrings() fills encryptedStrings. Every
        // resolveStringN call reads that table, and class initialization runs this block before
        // any of those calls.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public ConfigLineLoader(PluginContext pluginContext, ServerContext serverContext, String fileName, boolean inputCacheEnabled) {
        super(pluginContext, serverContext, inputCacheEnabled);
        this.fileName = fileName;
    }

    public ConfigLineLoader(PluginContext pluginContext, ServerContext serverContext) {
        // The default file name comes from the string table through resolveString0.
        this(pluginContext, serverContext, resolveString0(defaultFileIndex & defaultFileMask, defaultFileKey));
    }

    public ConfigLineLoader(PluginContext pluginContext, ServerContext serverContext, String fileName) {
        // Input caching is on when defaultInputCacheFlag is nonzero.
        this(pluginContext, serverContext, fileName, defaultInputCacheFlag != 0);
    }

    protected void addEntry(String login, String hash) {
        // Only login and hash are known here, so the other two account fields are passed as null.
        addAccount(login, hash, null, null);
    }

    @Override
    protected void load(CommandSender2 sender) {
        File file = new File(getDirectory(), this.fileName);
        List<String> lines = TextFileReader.readFileLines(file);
        // total is set before any line is handled, and processed grows once per line in finally.
        // After the loop, processed equals total whether each line was added, skipped or failed.
        this.total = lines.size();

        for (String line : lines) {
            String realName = null;
            try {
                // String.split treats the separator as a regular expression and drops trailing
                // empty fields, so a line ending in separators yields fewer parts.
                String[] split = line.split(resolveString1(separatorIndex & separatorMask, separatorKey));
                // Lines with too few parts are skipped without logging, but the finally block
                // still counts them.
                if (split.length < minParts) continue;
                String name = split[nameIndex];
                String hash = normalizeLine(split[passwordIndex]);
                addEntry(name, hash);
            } catch (Exception e) {
                ErrorLogger.log(
                        resolveString2(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + source.getName() + resolveString3(errorSourceIndex, errorSourceKey) + (
                                realName == null ? resolveString4(missingLineIndex & missingLineMask, missingLineKey) : realName + resolveString5(lineSuffixIndex, lineSuffixKey ^ lineSuffixMask)) + resolveString6(
                                errorSuffixIndex,
                                errorSuffixKey ^ errorSuffixMask), e, new Object[logArgumentCount]);
            } finally {
                processed++;
            }
        }

        // The list is emptied before finish(sender) runs.
        lines.clear();
        finish(sender);
    }

    // Drops a leading marker character and a pair of surrounding quotes.
    private String normalizeLine(String string) {
        String trim = string.trim();
        // The marker is dropped only when the value is at least minPrefixedLength long; then
        // prefixLength characters are cut from the front.
        if (trim.length() >= minPrefixedLength && trim.charAt(prefixCharIndex) == prefixChar) trim = trim.substring(prefixLength);
        // Both end characters are read before any length check. An empty value, or one emptied by
        // removing the marker, throws StringIndexOutOfBoundsException, which load() catches and
        // logs for that line.
        char c = trim.charAt(firstCharIndex);
        char c1 = trim.charAt(trim.length() - lastCharOffset);
        // Quotes are removed only when both ends hold the same kind of quote and the value is long
        // enough. Only one layer is stripped, so nested quotes remain.
        if (trim.length() >= minQuotedLength && (c == singleQuote && c1 == closingSingleQuote || c == doubleQuote && c1 == closingDoubleQuote))
            trim = trim.substring(quoteStart, trim.length() - quoteEnd);
        return trim;
    }

    // Fills the encrypted string table that a(int, long) decrypts from.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -9139093939903920283L;
            long key = keySeed ^ 0x38eca1abc62edc39L;
            Cipher instance2 = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (29 + 40),
                    (byte) (59 + 24), (byte) (44 + 3), (byte) (54 + 13), 66, (byte) (55 + 12), 47, (byte) (32 + 48),
                    (byte) (8 + 67), (byte) (27 + 40), (byte) (44 + 39), (byte) (50 + 3), (byte) (10 + 70),
                    (byte) (61 + 36), (byte) (72 + 28), (byte) (75 + 25), (byte) (36 + 69), (byte) (77 + 33),
                    (byte) (29 + 74)}, StandardCharsets.UTF_8));
            SecretKeyFactory instance3 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (59 + 9), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            // Byte i holds bits 63-8i down to 56-8i of the key, in big-endian order. For a key of
            // 0x0102030405060708 the bytes are 01, 02, up to 08. Shifting left and then unsigned
            // right by 56 isolates one byte without sign extension.
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) (key << i * 8 >>> 56);
            SecretKey secretKey = instance3.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            instance2.init(2, secretKey, ivParameterSpec);
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0x0:
                        encryptedStrings[0] = StringDecoder7.D("\u04e7\u04ef\u0503\u04fb\u04f1\u04f8\u04ec\u04f7\u04f4\u04fb\u04db\u0522\u0516\u04e0\u0515\u04d9\u04e1\u04f6\u04fe\u04eb\u04e8\u052b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u018c\u016f\u0187\u0196\u0157\u017a\u0159\u0157\u0168\u016c\u015d\u0163",
                                (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u04f5\u04e6\u051b\u04ec\u04f4\u04fc\u0518\u0515\u04f7\u051a\u04fe\u04e7",
                                (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0511\u04e2\u04f9\u0504\u0509\u04cf\u0512\u04fd\u0510\u04d9\u050c\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0504\u04d3\u04f5\u04d2\u04d9\u0515\u04d4\u04d8\u051c\u04f6\u0514\u04e7",
                                (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u0577\u0574\u053c\u0553\u0575\u053f\u0587\u0562\u054b\u0584\u0569\u0552",
                                (byte) 78, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0503\u0510\u04f5\u04ef\u051d\u0505\u0511\u0508\u050d\u04fb\u04e0\u050f\u0515\u04df\u0503\u04dd\u0511\u051d\u04e1\u0518\u051e\u04f5\u0519\u04eb\u0526\u0507\u0511\u04f1\u050f\u051f\u051e\u0503\u0511\u050d\u0538\u051b\u0527\u050d\u04f9\u0508\u0509\u051d\u0534\u0507",
                                (byte) 78, 68);
                        break;
                    case 0x1:
                        encryptedStrings[0] = StringDecoder7.C("\u04e7\u04ef\u0503\u04fb\u04f1\u04f8\u04ec\u04f7\u04f4\u04fb\u04d9\u051f\u04e1\u04e1\u04e1\u0511\u04f0\u0502\u04fc\u0525\u0502\u04f5\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0556\u057d\u057b\u057c\u0563\u0559\u0564\u0558\u055a\u0559\u0587\u0552",
                                (byte) 78, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0185\u0187\u0166\u0190\u0157\u0185\u0176\u0156\u018b\u017d\u017a\u0163",
                                (byte) 78, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u04e3\u0516\u04d9\u04fb\u0508\u04e5\u04d5\u04f1\u04fc\u04f4\u050c\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u04d0\u050a\u050e\u051b\u04f5\u04cf\u04e8\u04f5\u0514\u04dd\u04fc\u04f6\u04e3\u051f\u04de\u04f5\u04e8\u0526\u052a\u04e3\u051c\u0505\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u017f\u0191\u015f\u0164\u014e\u0171\u0194\u0169\u016d\u016c\u017a\u0163",
                                (byte) 78, 66);
                        encryptedStrings[6] = StringDecoder7.C("\u0503\u0510\u04f5\u04ef\u051d\u0505\u0511\u0508\u050d\u04fb\u04e0\u050f\u0515\u04df\u0503\u04dd\u0511\u051d\u04e1\u0518\u051e\u04f5\u0519\u04eb\u0526\u0507\u0511\u04f1\u050f\u051f\u051e\u0503\u04f7\u0536\u0518\u051a\u04fc\u04f8\u04f7\u053a\u050d\u052e\u0523\u051e\u0517\u053d\u0513\u053d\u0544\u0549\u051d\u053a\u0546\u0525\u0512\u0513",
                                (byte) 78, 67);
                        break;
                    case 0x2:
                        encryptedStrings[0] = StringDecoder7.A("\u0180\u018f\u0163\u0153\u018f\u014b\u0192\u0165\u0167\u016e\u017b\u0170\u018b\u015a\u015b\u015e\u01a4\u0163\u0179\u0196\u0180\u0171\u016e\u016f",
                                (byte) 78, 65);
                        break;
                    case 0x4:
                        encryptedStrings[0] = StringDecoder7.D("\u0500\u04ed\u0518\u04f4\u04e9\u04f9\u04f2\u0508\u0520\u0500\u04d9\u0516\u0510\u04e3\u04f8\u0516\u04fb\u051b\u051c\u052b\u051a\u0528\u04e9\u04e1\u050a\u04fc\u052c\u0508\u04f0\u04ef\u04ef\u0513",
                                (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure here escapes the static initializer unchanged. The JVM reports it as
            // ExceptionInInitializerError, and the class becomes unusable.
            throw rethrow(t);
        }
    }

    // Decrypts and caches one entry of the encrypted string table.
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = offset ^ 0x58L;
        long key = l ^ 0x38eca1abc62edc39L;
        // Each index is decrypted on first use and then served from decryptedStrings. Two threads
        // arriving together may both decrypt, and each stores the same text.
        if (decryptedStrings[index] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), (byte) (35 + 34), (byte) (57 + 26),
                        (byte) (22 + 25), (byte) (5 + 62), (byte) (2 + 64), (byte) (31 + 36), (byte) (18 + 29),
                        (byte) (2 + 78), (byte) (73 + 2), (byte) (51 + 16), (byte) (22 + 61), (byte) (38 + 15), 80,
                        (byte) (91 + 6), (byte) (93 + 7), (byte) (87 + 13), (byte) (28 + 77), 110, (byte) (45 + 58)},
                        StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u0502\u0503\u04f8\u0504\u04fb\u04f6\u0502\u04fb\u050f\u04ef\u04ee\u04dd\u04f2\u04ee\u0515", (byte) 87, 66));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                bytes[i] = (byte) (key << i * 8 >>> 56);
            SecretKey secretKey = instance2.generateSecret(new DESKeySpec(bytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, so doFinal below turns the ciphertext back into UTF-8
            // text.
            instance.init(2, secretKey, ivParameterSpec);
            // index must be within the table, and its encryptedStrings entry must have been filled
            // by loadEncryptedStrings(). The entry is Base64 text whose decoded bytes are the
            // ciphertext.
            byte[] decoderCodecs = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(instance.doFinal(decoderCodecs), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method that binds each string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType type) {
        try {
            MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051f\u0541\u0543\u0523\u0547\u0566\u055e\u0574\u0560\u052f\u056d\u0563\u0571\u056b\u0534\u0559\u057b\u057a\u0572\u0578\u0572\u0547", (byte) 59, 70),
                    ConfigLineLoader.class.getClassLoader());
            // asType adapts the found handle to the type the call site requested. A
            // MutableCallSite is returned so its target can be read through getTarget().
            return new MutableCallSite(lookup.findStatic(ConfigLineLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType).asType(type));
        } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0158\u0165\u0164\u0127\u0167\u0163\u015e\u0167\u0172\u0161\u012e\u016c\u0170\u0169\u016c\u0172\u0134\u04ca\u04cb\u04c0\u04cc\u04c3\u04be\u04ca\u04c3\u04d7\u04b7\u04b6\u04a5\u04ba\u04b6\u04dd\u014f", (byte) 59, 66) + str + StringDecoder7.D("\u04a0", (byte) 59, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast is erased, so a checked throwable leaves here without being declared.
        // The method never returns; the RuntimeException return type only lets callers write throw
        // rethrow(t).
        throw (T) throwable;
    }

    private static String resolveString0(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(0);
        if (callSiteCache == null) {
            try {
                // The call site is linked on the first call and kept in slot 0, so later calls
                // skip the bootstrap.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is cached as well, so later calls rethrow the same
                // LinkageError from get() instead of retrying the bootstrap.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact demands the exact type (int, long)String, so the String cast and the int
            // and long argument types here must match stringSiteType(), or the call fails with
            // WrongMethodTypeException.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrap = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(1);
        if (bootstrap == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ConfigLineLoader.class, "c", bootstrapType());
                bootstrap = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures become the matching LinkageError, so they are cached
                // and rethrown the same way as linking errors.
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                bootstrap = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        Class param = MethodType.class;
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, param);
    }

    private static MethodType stringSiteType() {
        Class param0 = int.class;
        Class param1 = long.class;
        return MethodType.methodType(String.class, param0, param1);
    }

    private static String resolveString1(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString2(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString3(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString4(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString5(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String resolveString6(int param0, long param1) {
        CallSiteCache callSiteCache = CallSiteCache.BOOTSTRAP_CALLSITE_CACHE.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        private static final AtomicReferenceArray <CallSiteCache> BOOTSTRAP_CALLSITE_CACHE;
        private final LinkageError linkageError;
        private final Object value;

        static {
            // Slot 1 holds the shared bootstrap handle and slots 0 and 2 to 7 hold one call site
            // each, so the length must stay at least 8.
            BOOTSTRAP_CALLSITE_CACHE = new AtomicReferenceArray<>(8);
        }

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        static CallSiteCache keep(int offset, Object obj, LinkageError linkageError) {
            CallSiteCache cacheSite = new CallSiteCache(obj, linkageError);
            // compareAndSet keeps only the first entry stored in a slot. Re-reading the slot makes
            // every racing thread use that winner, even if its own attempt produced a different
            // object.
            BOOTSTRAP_CALLSITE_CACHE.compareAndSet(offset, null, cacheSite);
            return BOOTSTRAP_CALLSITE_CACHE.get(offset);
        }

        Object get() {
            if (linkageError != null)
                throw linkageError;
            return value;
        }

        static Object site(MethodHandle boostrapHandle, Object ... args) {
            try {
                Object sco = boostrapHandle.invokeWithArguments(args);
                if (!(sco instanceof CallSite))
                    throw new ClassCastException();
                // args[2] is the MethodType the caller asked for. Checking the target against it
                // guarantees that the later invokeExact matches.
                if (!((CallSite) sco).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return sco;
            } catch(Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                // The handle must take a Lookup first and have at least two parameters. Its result
                // goes through an identity handle of the class in args[2], which checks the result
                // against that class.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch(Error error) {
                throw error;
            } catch(Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already carried as the cause is returned as is, not wrapped.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * This works like rethrow(Throwable): the throwable propagates unchanged, checked or not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
