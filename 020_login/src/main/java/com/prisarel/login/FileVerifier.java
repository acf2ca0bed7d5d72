package com.prisarel.login;
import java.io.File;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.util.Base64;

public class FileVerifier {
    private static int primaryIndex;
    private static long fileErrorSuffixKey;
    private static int streamErrorSuffixIndex;
    private static int defaultOffset;
    private static long streamErrorPrefixSalt;
    private static int startOffset;
    private static int fileErrorResult;
    private static long stringKey;
    private static long primaryKey;
    private static int openOptionCount = Integer.reverse(0);
    private static int baseOffset;
    private static long seed;
    private static int fileErrorSuffixIndex;
    private static final byte[] primaryData;
    private static int fileErrorArgCount;
    private static long altStringKey;
    private static int mask;
    private static int streamErrorResult;
    private static int stringCacheSize;
    private static int streamErrorArgCount;
    private static long streamErrorSuffixKey;
    private static int stringIndex;
    private static String[] stringCache;
    private static int secondaryIndex;
    private static final byte[] secondaryData;
    private static long streamErrorPrefixKey;
    private static long secondaryKey;
    private static String[] stringTable;
    private static int primaryMask;
    private static long fileErrorPrefixSalt;
    private static long fileErrorPrefixKey;
    private static long streamErrorSuffixSalt;
    private static int mixValue;
    private static int stringTableSize;
    private static int fileErrorPrefixIndex = Integer.reverse(0);
    private static int streamErrorPrefixIndex;

    static {
        fileErrorPrefixKey = Long.reverse(-3537974899989831204L);
        fileErrorPrefixSalt = Long.reverse(-720575940379279360L);
        fileErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        fileErrorSuffixKey = Long.reverse(4100130068030530012L);
        fileErrorArgCount = (0 >>> 254 | 0 << -254) & ~0;
        fileErrorResult = (0 >>> 26 | 0 << ~26 + 1) & ~0;
        streamErrorPrefixIndex = Integer.reverse(1073741824);
        streamErrorPrefixKey = Long.reverse(-3537974899989831204L);
        streamErrorPrefixSalt = Long.reverse(-720575940379279360L);
        streamErrorSuffixIndex = Integer.reverse(-1073741824);
        streamErrorSuffixKey = Long.reverse(-3537974899989831204L);
        streamErrorSuffixSalt = Long.reverse(-720575940379279360L);
        streamErrorArgCount = (0 >>> 28 | 0 << -28) & ~0;
        streamErrorResult = (0 >>> 138 | 0 << -138) & ~0;
        baseOffset = Integer.reverse(0);
        startOffset = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        stringIndex = Integer.reverse(536870912);
        stringKey = Long.reverse(4100130068030530012L);
        mixValue = (160 >>> 165 | 160 << ~165 + 1) & ~0;
        mask = -1 >>> 10 | -1 << -10;
        altStringKey = Long.reverse(4100130068030530012L);
        defaultOffset = 0 >>> 225 | 0 << ~225 + 1;
        stringCacheSize = 131072 >>> 174 | 131072 << ~174 + 1;
        stringTableSize = (128 >>> 196 | 128 << -196) & ~0;
        primaryIndex = Integer.reverse(1610612736);
        primaryMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
        primaryKey = Long.reverse(4100130068030530012L);
        secondaryIndex = (114688 >>> 206 | 114688 << ~206 + 1) & ~0;
        secondaryKey = Long.reverse(4100130068030530012L);
        stringCache = new String[stringCacheSize];
        stringTable = new String[stringTableSize];
        initialize();
        primaryData = Base64.getDecoder().decode(primaryDataText(primaryIndex & primaryMask, primaryKey));
        secondaryData = Base64.getDecoder().decode(secondaryDataText(secondaryIndex, secondaryKey));
    }

    public static boolean a(File inputLatestZipFile, File inputBackupZipFile) {
        try {
            return verifyFileSignature(inputLatestZipFile, Files.newInputStream(inputBackupZipFile.toPath(), new OpenOption[openOptionCount]));
        } catch (Throwable e) {
            Logger2.error(fileErrorPrefix(fileErrorPrefixIndex, fileErrorPrefixKey ^ fileErrorPrefixSalt) + inputLatestZipFile.getAbsolutePath()
                    + fileErrorSuffix(fileErrorSuffixIndex, fileErrorSuffixKey), e, new Object[fileErrorArgCount]);
            return fileErrorResult != 0;
        }
    }

    public static boolean a(File inputLatestZipFile, InputStream stream) {
        try {
            return verifyFileSignature(inputLatestZipFile, stream);
        } catch (Throwable e) {
            Logger2.error(streamErrorPrefix(streamErrorPrefixIndex, streamErrorPrefixKey ^ streamErrorPrefixSalt) + inputLatestZipFile.getAbsolutePath()
                    + streamErrorSuffix(streamErrorSuffixIndex, streamErrorSuffixKey ^ streamErrorSuffixSalt), e, new Object[streamErrorArgCount]);
            return streamErrorResult != 0;
        }
    }

    // Links an invokedynamic call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 116, 70), FileVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 116, 66) + name + StringDecoder7.B("", (byte) 116, 66) + type.toString(),
                    e);
        }
    }
}
