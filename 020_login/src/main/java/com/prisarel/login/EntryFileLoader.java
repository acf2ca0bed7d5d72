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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EntryFileLoader extends BaseLoader {
    private static int flagC = 0 >>> 140 | 0 << -140;
    private static int maskD = Integer.reverse(-1);
    private static long seedG = Long.reverse(749182610436836589L);
    private static int debugFlag = 64 >>> 166 | 64 << -166;
    private static int delimiterCode = (65536 >>> 48 | 65536 << ~48 + 1) & ~0;
    private static long delimiterSalt = Long.reverse(749182610436836589L);
    private static int minPartCount = Integer.reverse(1073741824);
    private static int keyIndex = (0 >>> 207 | 0 << ~207 + 1) & ~0;
    private static int valueIndex = (64 >>> 70 | 64 << -70) & ~0;
    private static int maskV = Integer.reverse(1073741824);
    private static int maskW = -1 >>> 24 | -1 << ~24 + 1;
    private static long seedX = Long.reverse(749182610436836589L);
    private static int negativeMask = Integer.reverse(-1073741824);
    private static long seedC = Long.reverse(749182610436836589L);
    private static int maskE = 65536 >>> 174 | 65536 << ~174 + 1;
    private static int maskB = -1 >>> 251 | -1 << ~251 + 1;
    private static long seedB = Long.reverse(749182610436836589L);
    private static int cutLength = 81920 >>> 142 | 81920 << -142;
    private static long seedJ = Long.reverse(749182610436836589L);
    private static int shortLength = 192 >>> 101 | 192 << ~101 + 1;
    private static long seedA = Long.reverse(28606670057557229L);
    private static long seedD = Long.reverse(720575940379279360L);
    private static int emptyArgCount = Integer.reverse(0);
    private static int minPrefixedLength = Integer.reverse(1073741824);
    private static int prefixIndex = (0 >>> 37 | 0 << ~37 + 1) & ~0;
    private static int prefixChar = Integer.reverse(67108864);
    private static int prefixLength = Integer.reverse(Integer.MIN_VALUE);
    private static int firstCharIndex = 0 >>> 19 | 0 << ~19 + 1;
    private static int lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
    private static int wrapMinLength = 768 >>> 232 | 768 << ~232 + 1;
    private static int openQuoteA = 1879048194 >>> 28 | 1879048194 << ~28 + 1;
    private static int closeQuoteA = (319488 >>> 13 | 319488 << ~13 + 1) & ~0;
    private static int openQuoteB = (536870914 >>> 28 | 536870914 << ~28 + 1) & ~0;
    private static int closeQuoteB = Integer.reverse(1140850688);
    private static int wrapStart = 2 >>> 65 | 2 << ~65 + 1;
    private static int wrapEndOffset = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
    private static int cacheSize = (229376 >>> 143 | 229376 << ~143 + 1) & ~0;
    private static int valueCount = (-536870912 >>> 253 | -536870912 << ~253 + 1) & ~0;
    private static String[] cache;
    private static String[] encrypted;

    static {
        cache = new String[cacheSize];
        encrypted = new String[valueCount];
        initEncryptedStrings();
    }

    private final String fileName;

    public EntryFileLoader(PluginHost server, SqlTableNames tableNames, String fileName) {
        this(server, tableNames, fileName, debugFlag != 0);
    }

    public EntryFileLoader(PluginHost server, SqlTableNames tableNames) {
        this(server, tableNames, defaultFileName(flagC & maskD, seedG));
    }

    public EntryFileLoader(PluginHost server, SqlTableNames tableNames, String fileName, boolean enabled) {
        super(server, tableNames, enabled);
        this.fileName = fileName;
    }

    @Override
    protected void loadEntries(CommandSender2 sender) {
        File passwordsFile = new File(getDirectory(), fileName);
        List<String> lines = TextFiles.readLines(passwordsFile);
        totalLines = lines.size();
        for (String line : lines) {
            String failedLine = null;
            try {
                String[] split = line.split(splitPattern(delimiterCode, delimiterSalt));
                if (split.length >= minPartCount) {
                    String nickname = split[keyIndex];
                    String hashedPass = split[valueIndex];
                    hashedPass = normalizeLine(hashedPass);
                    addEntry(nickname, hashedPass);
                }
            } catch (Exception ex) {
                Logger2.error(failurePrefix(maskV & maskW, seedX) + onCommand.getName()
                        + failureMiddle(negativeMask, seedC)
                        + (failedLine == null ? missingLineText(maskE & maskB, seedB) : failedLine + lineSuffix(cutLength, seedJ))
                        + failureSuffix(shortLength, seedA ^ seedD), ex, new Object[emptyArgCount]);
            } finally {
                doneLines++;
            }
        }
        lines.clear();
        finishImport(sender);
    }

    private String normalizeLine(String line) {
        line = line.trim();

        if (line.length() >= minPrefixedLength && line.charAt(prefixIndex) == prefixChar) {
            line = line.substring(prefixLength);
        }

        char first = line.charAt(firstCharIndex);
        char last = line.charAt(line.length() - lastCharOffset);

        if (line.length() >= wrapMinLength) {
            boolean singleQuoted = first == openQuoteA && last == closeQuoteA;
            boolean doubleQuoted = first == openQuoteB && last == closeQuoteB;

            if (singleQuoted || doubleQuoted) {
                line = line.substring(wrapStart, line.length() - wrapEndOffset);
            }
        }

        return line;
    }

    protected void addEntry(String uuid, String hashedPass) {
        importAccount(uuid, hashedPass, null, null);
    }

    // Looked up by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        long _k = keyMask ^ 0x50L ^ 0xd068118159d979c1L;

        if (cache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (_k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((_k << i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(c.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return cache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            MethodHandle handle = l.findStatic(
                    EntryFileLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 1, 70), EntryFileLoader.class.getClassLoader())
            );
            handle = handle.asType(t);
            MutableCallSite site = new MutableCallSite(handle);
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68) + n + StringDecoder7.D("", (byte) 1, 68) + t.toString(), e);
        }
    }

    private static long desKeySeed;

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -5245779430524738048L;
            long _k = desKeySeed ^ 0xd068118159d979c1L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (_k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((_k << i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[1] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[2] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[3] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[4] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[5] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 75, 67);
                        encrypted[1] = StringDecoder7.A("", (byte) 75, 65);
                        encrypted[2] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[3] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[4] = StringDecoder7.F("", (byte) 75, 70);
                        encrypted[5] = StringDecoder7.D("", (byte) 75, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 75, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 75, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            cells = new AtomicReferenceArray<>(8);
        }

        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object linked, LinkageError linkFailure) {
            this.value = linked;
            this.error = linkFailure;
        }

        static CallSiteLinkage keep(int i, Object linked, LinkageError linkFailure) {
            cells.compareAndSet(i, null, new CallSiteLinkage(linked, linkFailure));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Each of the following call sites is linked lazily through the bootstrap handle in cell 1.
    private static String splitPattern(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String failurePrefix(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String failureMiddle(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String missingLineText(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lineSuffix(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String failureSuffix(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String defaultFileName(int index, long keyMask) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkTextType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyMask);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle raw = MethodHandles.lookup().findStatic(EntryFileLoader.class, "", linkHandleType());
                linked = CallSiteLinkage.keep(1, raw, null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkHandleType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, (Class<?>[]) params);
    }

    private static MethodType linkTextType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, (Class<?>[]) params);
    }

}
