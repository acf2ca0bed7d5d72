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

import lombok.Generated;

public class SequenceCursor {

    private final boolean authChecksOnly;
    private final PluginHost2 host;
    private final boolean listening;
    // -1 means the cursor has not been advanced yet
    private int index = -1;
    private final boolean includeActions;

    private static final long STRING_KEY = Long.reverse(-776177756279629152L);
    private static long seed;
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        decrypted = new String[1];
        encrypted = new String[1];
        _init_strings();
    }

    public synchronized LoginProcessor current() {
        if(index == -1) {
            throw new IllegalStateException(_invokeSite(0, STRING_KEY));
        }
        return PluginContext.byIndex(index, host.getSettings().getVariant()).getKey();
    }

    // Looked up by the name "a" from _bootstrap; decrypts and caches an encrypted string
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = key ^ 0x6aL ^ 0x669c03161716a23dL;
        if(decrypted[idx] == null) {
            Cipher desCipher;
            SecretKeyFactory factory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }catch(Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)103, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(keySeed >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(keySeed << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return decrypted[idx];
    }

    @Generated
    public SequenceCursor(PluginHost2 host, boolean authChecksOnly, boolean listening, boolean includeActions) {
        this.host = host;
        this.authChecksOnly = authChecksOnly;
        this.listening = listening;
        this.includeActions = includeActions;
    }

    private static Object _bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SequenceCursor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)125, 66), SequenceCursor.class.getClassLoader())).asType(type));
        }catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)125, 67) + name + StringDecoder7.C("", (byte)125, 67) + type.toString(), e);
        }
    }

    public synchronized PluginContext currentValue() {
        return this.current().getKey();
    }

    public SequenceCursor copy() {
        SequenceCursor copy = new SequenceCursor(this.host, this.authChecksOnly, this.listening, true);
        copy.index = this.index;
        return copy;
    }

    @Nullable
    public synchronized LoginProcessor advance(AuthPlayer player, EventArgs args) {
        if(this.index + 1 >= PluginContext.size()) {
            return null;
        }
        LoginProcessor processor = PluginContext.byIndex(this.index += 1, this.host.getSettings().getVariant()).getKey();
        if(processor instanceof ActionHandler && !this.includeActions) {
            return this.advance(player, args);
        }else {
            if(this.authChecksOnly && !(processor instanceof AuthCheck)) {
                return this.advance(player, args);
            }else {
                int matches = processor instanceof AuthListener && ((AuthListener)processor).appliesTo(this.host) ? 1 : 0;
                if(this.listening && matches == 0 || !this.listening && matches != 0) {
                    return this.advance(player, args);
                }else {
                    if(!processor.tryLogin(this.host, player, args)) {
                        return this.advance(player, args);
                    }
                }
            }
        }
        return processor;
    }

    private static void _init_strings() {
        try {
            seed = 385381396315528389L;
            long keySeed = seed ^ 0x669c03161716a23dL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(keySeed >>> 56);
            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(int)(keySeed << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for(int i = 0; i < count; i++) {
                switch(i) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte)58, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte)58, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte)58, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte)58, 68);
                        break;
                    default:
                        break;
                }
            }
        }catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String _invokeSite(int site, long key) {
        DispatchState cached = DispatchState.cells.get(0);
        if(cached == null) {
            try {
                cached = DispatchState.keep(0, DispatchState.site(_bootstrapHandle(), MethodHandles.lookup(), "", _decryptType()), null);
            }catch (LinkageError error) {
                cached = DispatchState.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(site, key);
        }catch (Throwable thrown) {
            throw DispatchState.pass(thrown);
        }
    }

    private static MethodHandle _bootstrapHandle() {
        DispatchState cached = DispatchState.cells.get(1);
        if(cached == null) {
            try {
                cached = DispatchState.keep(1, MethodHandles.lookup().findStatic(SequenceCursor.class, "", _bootstrapType()), null);
            }catch (ReflectiveOperationException error) {
                cached = DispatchState.keep(1, null, DispatchState.failure(error));
            }catch (LinkageError error) {
                cached = DispatchState.keep(1, null, error);
            }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType _bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType _decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static final class DispatchState {
        static final AtomicReferenceArray<DispatchState> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        DispatchState(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static DispatchState keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new DispatchState(value, error));
            return cells.get(slot);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if(!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if(!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }catch (Error error) {
                throw error;
            }catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }catch (Error error) {
                throw error;
            }catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if(cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if(cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            if(cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }

            if(cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T)failure;
        }
    }
}
