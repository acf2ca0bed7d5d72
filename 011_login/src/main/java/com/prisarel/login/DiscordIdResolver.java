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
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DiscordIdResolver {

    @Nullable
    public String findDiscordId(UUID uuid) {
        try {
            return DiscordSRV.getPlugin().getAccountLinkManager().getDiscordId(uuid);
        } catch (Throwable t) {
            AuditLogger.log(invokeSite(siteIndex, siteSeed), t, new Object[emptyArgCount]);
            return null;
        }
    }
    
    private static int cacheSize;
    private static int siteIndex = 0 >>> 105 | 0 << ~105 + 1;
    private static java.lang.String[] strings;
    private static int emptyArgCount;
    private static long siteSeed = Long.reverse(6586065201063584502L);
    private static java.lang.String[] encryptedStrings;
    private static int encryptedCount;
    private static long keySeed;
    
    static {
        emptyArgCount = Integer.reverse(0);
        cacheSize = 1 >>> 160 | 1 << -160;
        encryptedCount = (1 >>> 0 | 1 << -0) & ~0;
        strings = new java.lang.String[cacheSize];
        encryptedStrings = new java.lang.String[encryptedCount];
        initStatic();
    }
    
    // Kept as "a": the bootstrap method looks this method up by that name.
    // Lazily decrypts the string at the given index with a DES key derived from the seed.
    private static java.lang.String a(final int index, final long s) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n = (s ^ 79L) ^ 0xAC8EAD13C0A344F0L;
        if (DiscordIdResolver.strings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory instance = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 93, 65));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; array[i] = (byte)(n << i * 8 >>> 56), ++i) {}
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            return DiscordIdResolver.strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DiscordIdResolver.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DiscordIdResolver.strings[index];
    }
    
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordIdResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 25, 68), DiscordIdResolver.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 25, 68) + s + StringDecoder7.D("", (byte) 25, 68) + methodType.toString(), ex);
        }
    }
    
    private static void initStatic() {
        try {
            DiscordIdResolver.keySeed = 8018429441261069973L;
            final long n = DiscordIdResolver.keySeed ^ 0xAC8EAD13C0A344F0L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; array[i] = (byte)(n << i * 8 >>> 56), ++i) {}
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            for (int j = 0, n2 = 1; j < n2; ++j) {
                switch (j) {
                    default: {
                        continue;
                    }
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 102, 68);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 102, 67);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] ptypes = new Class<?>[3 << 0];
        ptypes[0] = MethodHandles.Lookup.class;
        ptypes[1] = String.class;
        ptypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, ptypes);
    }
    
    // Links the call site once and invokes it to obtain the decrypted string.
    private static String invokeSite(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DiscordIdResolver.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError linkageError) {
                linker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (java.lang.invoke.MethodHandle)linker.get();
    }
    
    private static java.lang.invoke.MethodType siteType() {
        final Class<?>[] ptypes = new Class<?>[2 << 0];
        ptypes[0] = int.class;
        ptypes[1] = long.class;
        return MethodType.methodType(String.class, ptypes);
    }
    
    private static final class CallSiteLinker
    {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2 << 0);
        }
        
        CallSiteLinker(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int index, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... parameters) {
            try {
                final Object invokeWithArguments;
                if (!((invokeWithArguments = methodHandle.invokeWithArguments(parameters)) instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(parameters[2 << 0])) {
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
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0 << 0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2 << 0]).invoke(methodHandle.invokeWithArguments(array));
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
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return linkageError;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
