package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

public class LoginPlayerHook implements ScopedHandler {
    private static long maskJ;
    private static int encryptedStringCount;
    private static int fullMask;
    private static long siteIndexAn;
    private static int keyLongAa;
    private static int indexThreshold;
    private static long cancelNonCommandFlag;
    private static long maskZ;
    private static int scale;
    private static final int TARGET_SIZE;
    private static int keyLongAd;
    private static int base;
    private static int commandNameIndex;
    private static int siteIndexAc;
    private static long keyLongS;
    private static int keyLongM;
    public static LoginPlayerHook INSTANCE;
    private static long cancelNoResultFlag;
    private static long siteIndexAg;
    private static int keyLongAo;
    private static long siteIndexAj;
    private static int encryptedCount2;
    private static int keyLongR;
    private static long keyLongAh;
    private static String[] encryptedStrings;
    private static long encryptedCount;
    private static String[] decryptedStrings;
    private static int argDestStart;
    private static long keyLongAk;
    private static long flagF;
    private static long cacheSize;
    private static int siteIndexI;
    private static long commandOffset;
    private static long siteIndexV;
    private static int loginFlag;
    private static int keyLongK;
    private static int keyLongAl;
    private static int charSet = 0 >>> 231 | 0 << ~231 + 1;
    private static long loopStart;
    private static int radix;
    private static int initialSize;
    private static int siteIndexAf;
    private static long keyLongW;
    private static long keyLongAe;
    private static int decodedCount;
    private static long siteIndexY;
    private static int siteIndexAi;
    private static int siteIndexAb;
    private static long siteIndexAm;
    private static long cipherKey;

    @Override
    public String getUsername() {
        return decryptSite0(charSet & fullMask, cancelNoResultFlag);
    }

    private static void rewriteLinesAndDelete(final AuthContext authContext) {
        final File file = authContext.getConfig().getFile();
        final StringBuilder sb = new StringBuilder();
        try {
            final LineReader reader = TextFiles.newLineReader(file);
            String readLine;
            try {
                while ((readLine = reader.readLine()) != null) {
                    if (sb.length() > 0) {
                        sb.append(decryptSite1(argDestStart, encryptedCount ^ cancelNonCommandFlag));
                    }
                    if (readLine.trim().startsWith(decryptSite2(keyLongR, keyLongS ^ cacheSize))) {
                        sb.append(readLine.replace(decryptSite3(encryptedCount2, siteIndexV ^ keyLongW), decryptSite4(decodedCount, siteIndexY ^ maskZ)));
                    }
                    else {
                        sb.append(readLine);
                    }
                }
            }
            catch (Throwable t) {
                if (Collections.singletonList(reader).get(siteIndexAb) != null) {
                    reader.close();
                }
                throw t;
            }
            if (Collections.singletonList(reader).get(keyLongAa) != null) {
                reader.close();
            }
        }
        catch (IOException e) {
            throw new RuntimeException(decryptSite5(siteIndexAc & keyLongAd, keyLongAe) + file + decryptSite6(siteIndexAf, siteIndexAg ^ keyLongAh), e);
        }
        try {
            if (file.delete()) {
                FileUtils.writeLines(file, sb.toString().split(decryptSite7(siteIndexAi, siteIndexAj ^ keyLongAk)));
                authContext.getConfig().reload();
                AccountChecker.check(authContext);
            }
        }
        catch (IOException e2) {
            throw new RuntimeException(decryptSite8(keyLongAl, siteIndexAm ^ siteIndexAn) + file + decryptSite9(keyLongAo & base, loopStart), e2);
        }
    }

    static {
        fullMask = -1 >>> 92 | -1 << ~92 + 1;
        cancelNoResultFlag = Long.reverse(4654476078628649809L);
        indexThreshold = Integer.reverse(Integer.MIN_VALUE);
        flagF = Long.reverse(7392664652069911377L);
        commandOffset = Long.reverse(2738188573441261568L);
        scale = Integer.reverse(Integer.MIN_VALUE);
        siteIndexI = Integer.reverse(1073741824);
        maskJ = Long.reverse(4654476078628649809L);
        keyLongK = Integer.reverse(0);
        commandNameIndex = 8192 >>> 45 | 8192 << -45;
        keyLongM = Integer.reverse(0);
        loginFlag = Integer.reverse(0);
        argDestStart = 49152 >>> 238 | 49152 << -238;
        encryptedCount = Long.reverse(7392664652069911377L);
        cancelNonCommandFlag = Long.reverse(2738188573441261568L);
        keyLongR = Integer.reverse(536870912);
        keyLongS = Long.reverse(7392664652069911377L);
        cacheSize = Long.reverse(2738188573441261568L);
        encryptedCount2 = 80 >>> 228 | 80 << ~228 + 1;
        siteIndexV = Long.reverse(7392664652069911377L);
        keyLongW = Long.reverse(2738188573441261568L);
        decodedCount = 3145728 >>> 179 | 3145728 << ~179 + 1;
        siteIndexY = Long.reverse(7392664652069911377L);
        maskZ = Long.reverse(2738188573441261568L);
        keyLongAa = (0 >>> 170 | 0 << -170) & ~0;
        siteIndexAb = (0 >>> 174 | 0 << ~174 + 1) & ~0;
        siteIndexAc = 3670016 >>> 19 | 3670016 << ~19 + 1;
        keyLongAd = -1 >>> 60 | -1 << ~60 + 1;
        keyLongAe = Long.reverse(4654476078628649809L);
        siteIndexAf = Integer.reverse(268435456);
        siteIndexAg = Long.reverse(7392664652069911377L);
        keyLongAh = Long.reverse(2738188573441261568L);
        siteIndexAi = Integer.reverse(-1879048192);
        siteIndexAj = Long.reverse(7392664652069911377L);
        keyLongAk = Long.reverse(2738188573441261568L);
        keyLongAl = Integer.reverse(1342177280);
        siteIndexAm = Long.reverse(7392664652069911377L);
        siteIndexAn = Long.reverse(2738188573441261568L);
        keyLongAo = Integer.reverse(-805306368);
        base = (-1 >>> 227 | -1 << -227) & ~0;
        loopStart = Long.reverse(4654476078628649809L);
        radix = 768 >>> 70 | 768 << ~70 + 1;
        encryptedStringCount = Integer.reverse(805306368);
        initialSize = (64 >>> 102 | 64 << ~102 + 1) & ~0;
        LoginPlayerHook.decryptedStrings = new String[radix];
        LoginPlayerHook.encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        TARGET_SIZE = initialSize;
        LoginPlayerHook.INSTANCE = new LoginPlayerHook();
    }

    @Override
    public boolean shouldScope()  {
        return (loginFlag != 0);
    }

    private static void initEncryptedStrings() {
        try {
            LoginPlayerHook.cipherKey = -8440471093036181146L;
            final long key = LoginPlayerHook.cipherKey ^ 0x3149c7acdf9249baL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int resultCount = 1;
            for (int i = 0; i < resultCount; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 93, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 93, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 93, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 93, 65);
                        break;
                    }
                    case 5: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it; the call-site bootstrap finds this method by its name
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long desKey = key ^ 0x64L ^ 0x3149c7acdf9249baL;
        if (LoginPlayerHook.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 0, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            LoginPlayerHook.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginPlayerHook.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginPlayerHook.decryptedStrings[index];
    }

    // Bootstrap for the string call sites: links them to the decryption method a
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPlayerHook.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 57, 68), LoginPlayerHook.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 57, 70) + s + StringDecoder7.A("", (byte) 57, 65) + methodType.toString(), ex);
        }
    }

    @Override
    public void perform(final AuthContext authContext, final AuthDataStore authDataStore, final CipherContext cipherContext) {
        if (authContext.getPlatform().isPluginEnabled(decryptSite10(indexThreshold, flagF ^ commandOffset))) {
            final String playerPrefix = FloodgateApi.getInstance().getPlayerPrefix();
            if (playerPrefix != null && playerPrefix.isEmpty()) {
                rewriteLinesAndDelete(authContext);
            }
        }
        authDataStore.savePasswordHash(scale);
        ErrorLogger.log(decryptSite11(siteIndexI, maskJ) + this.getUsername(), new Object[keyLongK]);
    }

    @Override
    public boolean process(final AuthContext authContext, final AuthDataStore authDataStore, final CipherContext cipherContext) throws IOException, SQLException {
        return authDataStore.getFormatVersion() == null ? ((commandNameIndex & 0x1) != 0x0) : ((keyLongM & 0x1) != 0x0);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(0);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache bootstrap = LinkageCache.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(1, MethodHandles.lookup().findStatic(LoginPlayerHook.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                bootstrap = LinkageCache.keep(1, null, LinkageCache.failure(ex));
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle)bootstrap.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String decryptSite1(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(2);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite2(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(3);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite3(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(4);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite4(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(5);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite5(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(6);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite6(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(7);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite7(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(8);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite8(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(9);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite9(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(10);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite10(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(11);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    private static String decryptSite11(final int index, final long key) {
        LinkageCache bootstrap = LinkageCache.cells.get(12);
        if (bootstrap == null) {
            try {
                bootstrap = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                bootstrap = LinkageCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)bootstrap.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw LinkageCache.pass(t);
        }
    }

    // Per-call-site cache of the linked target or the linkage error
    private static final class LinkageCache
    {
        static final AtomicReferenceArray<LinkageCache> cells;
        final Object value;
        final LinkageError error;
        
        LinkageCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static LinkageCache keep(final int cell, final Object value, final LinkageError linkageError) {
            LinkageCache.cells.compareAndSet(cell, null, new LinkageCache(value, linkageError));
            return LinkageCache.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<LinkageCache>(13);
        }
    }
}
