package com.prisarel.login;

import github.scarsz.discordsrv.DiscordSRV;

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
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordAccountLookup {

    private static long keyMask;
    private static int noArgs;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int cacheLength;
    private static int encryptedLength = 1;
    private static int siteSeed = 0;
    private static long seedMask = Long.reverse(-3771333742359175369L);
    private static long cipherKey;

    static {
        keyMask = Long.reverse(-3314649325744685056L);
        noArgs = 0;
        cacheLength = 1;
        decryptedStrings = new String[cacheLength];
        encryptedStrings = new String[encryptedLength];
        initStrings();
    }

    // Decrypts and caches a string; found by its name "a" through the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyLong = key ^ 0x4bL ^ 0x2a6b1189ee8b31e5L;
        String str = decryptedStrings[index];
        if (str == null) {
            Cipher cipher;
            SecretKeyFactory secret;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secret = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 21, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << (8 * i) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey cipherKey = secret.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(new byte[8]));
            byte[] decodedStr = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] resultBytes = cipher.doFinal(decodedStr);

            decryptedStrings[index] = new String(resultBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object result;
        try {
            result = new MutableCallSite(lookup.findStatic(DiscordAccountLookup.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 121, 69), DiscordAccountLookup.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 121, 70) + name + StringDecoder7.A("", (byte) 121, 65) + type.toString(), ex);
        }
        return result;
    }

    private static void initStrings() {
        try {
            cipherKey = -1370997908301572653L;
            long keyLong = cipherKey ^ 0x2a6b1189ee8b31e5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secret = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            KeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey cipherKey = secret.generateSecret(keySpec);
            cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(new byte[8]));

            for (int i = 0, starCount = 1; i < starCount; i++) {
                switch (i) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                    break;

                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                    break;

                case 2:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                    break;

                case 4:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                    break;

                default:
                    break;
                }

            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Nullable
    public String getLinkedDiscordId(UUID player) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(player);
        } catch (Throwable t) {
            Logger2.log(callSite(DiscordAccountLookup.siteSeed, DiscordAccountLookup.seedMask ^ DiscordAccountLookup.keyMask), t, new Object[DiscordAccountLookup.noArgs]);
            return null;
        }
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site to the string decryptor on first use, then invokes it.
    private static String callSite(final int index, final long key) {
        final AtomicReferenceArray<CallSiteCell> atomicReferenceArray = CallSiteCell.cells;
        final int cell = 0;
        CallSiteCell callSiteCell = atomicReferenceArray.get(cell);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(cell, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError exception) {
                callSiteCell = CallSiteCell.keep(cell, null, exception);
            }
        }
        try {
            return (String)((CallSite)callSiteCell.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final AtomicReferenceArray<CallSiteCell> atomicReferenceArray = CallSiteCell.cells;
        final int cell = 1;
        CallSiteCell callSiteCell = atomicReferenceArray.get(cell);
        if (callSiteCell == null) {
            try {
                callSiteCell = CallSiteCell.keep(cell, MethodHandles.lookup().findStatic(DiscordAccountLookup.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                callSiteCell = CallSiteCell.keep(cell, null, CallSiteCell.failure(exception));
            }
            catch (LinkageError error) {
                callSiteCell = CallSiteCell.keep(cell, null, error);
            }
        }
        return (MethodHandle)callSiteCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    // Holds a linked value or the linkage error that prevented it.
    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells;
        final Object value;
        final LinkageError error;

        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(cell);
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
            LinkageError exception = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                exception = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(ex.getMessage());
            }
            exception.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return exception;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCell>(2);
        }
    }
}
