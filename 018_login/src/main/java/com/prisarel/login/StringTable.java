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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable {
    private static int base = Integer.reverse(Integer.MIN_VALUE);
    private int position = StringTable.limit;
    private static long key;
    private final boolean forward;
    private static int limit;
    private static int end;
    private static int errorCode;
    private static int lookahead = Integer.reverse(Integer.MIN_VALUE);
    private static String[] cache;
    private static String[] encryptedStrings;
    private final boolean checked;
    private static long keyBits;
    private final boolean suppressed;
    private static int stepA;
    private static int stepB;
    private static int cacheSize;
    private static int tableSize;

    static {
        stepA = -1 & (1024 >>> 170 | 1024 << ~170 + 1);
        stepB = Integer.reverse(0);
        end = Integer.reverse(-1);
        errorCode = Integer.reverse(0);
        key = Long.reverse(-5849919696076025462L);
        limit = Integer.reverse(-1);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        tableSize = -1 & (32768 >>> 79 | 32768 << ~79 + 1);
        cache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        StringTable.lambda();
    }

    @Nullable
    public synchronized EntryValue resolve(AuthPlugin authPlugin, RemoteSession session, CommandSender3 commandSender) {
        if (position + lookahead >= EntryCursor.size()) {
            return null;
        }
        EntryValue value = EntryCursor.at(position += base).get();
        if (value instanceof EntryMarker && !suppressed) {
            return this.resolve(authPlugin, session, commandSender);
        }
        if (checked && !(value instanceof EntryPlain)) {
            return this.resolve(authPlugin, session, commandSender);
        }
        int n = value instanceof EntryWrapper && ((EntryWrapper)value).isFlagged() ? stepA : stepB;
        if (forward && n == 0 || !forward && n != 0) {
            return this.resolve(authPlugin, session, commandSender);
        }
        if (value.isAllowed(authPlugin, session, commandSender)) {
            return value;
        }
        return this.resolve(authPlugin, session, commandSender);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l = l ^ 0x24L ^ 0x2fe93af896b34f9bL;
        if (cache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte)48, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return cache[n];
    }

    public synchronized EntryCursor current() {
        return this.currentEntry().cursor();
    }

    public StringTable(boolean checked, boolean forward, boolean suppressed) {
        this.checked = checked;
        this.forward = forward;
        this.suppressed = suppressed;
    }

    // Sets up the key and fills the encrypted string table
    private static void lambda() {
        try {
            keyBits = 5876013803024878417L;
            long l = keyBits ^ 0x2fe93af896b34f9bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                keyBytes[n] = (byte)(l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n2 = 1;
            for (n = 0; n < n2; ++n) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)113, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)113, 69);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw StringTable.sneakyThrow(throwable);
        }
    }

    public synchronized EntryValue currentEntry() {
        if (this.position == end) {
            throw new IllegalStateException(StringTable.linkSite(errorCode, key));
        }
        return EntryCursor.at(this.position).get();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)13, 70), StringTable.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)13, 69) + string + StringDecoder7.F("", (byte)13, 70) + methodType.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite(int index, long seed) {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(0)) == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(StringTable.linkHandle(), MethodHandles.lookup(), "", StringTable.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        Linkage linkage;
        if ((linkage = Linkage.cells.get(1)) == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StringTable.class, "", StringTable.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable castable) throws T {
            throw (T) castable;
        }
    }

}
