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

public class EncryptedTextCursor {

    private static int checkedFlag = (2048 >>> 11 | 2048 << -11) & ~0;
    private static int uncheckedFlag = Integer.reverse(0);
    private static int copyFlag = (1048576 >>> 52 | 1048576 << -52) & ~0;
    private static int noPosition = Integer.reverse(-1);
    private static int errorMessageIndex = 0 >>> 37 | 0 << -37;
    private static long errorMessageKey = Long.reverse(-9170695384370378616L);
    private static int startPosition = Integer.reverse(-1);
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int tableSize = 1024 >>> 10 | 1024 << -10;
    private static String[] decrypted = new String[cacheSize];
    private static String[] encrypted = new String[tableSize];
    private static long seed;

    static {
        initStringTable();
    }

    private static int lookahead = 256 >>> 168 | 256 << ~168 + 1;
    private static int step = 67108864 >>> 250 | 67108864 << ~250 + 1;
    private int position = startPosition;
    private final boolean resolvedOnly;
    private final boolean requireChecked;
    private final boolean includePolicies;
    private final AuthContext context;

    public synchronized PluginContext currentContext() {
        return current().getContext();
    }

    public synchronized LoginHandler current() {
        if (position == noPosition) {
            throw new IllegalStateException(decryptViaSite(errorMessageIndex, errorMessageKey));
        }
        return PluginContext.get(position, context.getSettings().getMode()).getHandler();
    }

    private static void initStringTable() {
        seed = 1229573851514723698L;
        long key = seed ^ 0x946bdf9a3c59ffc3L;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < k.length; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));

            for (int idx = 0; idx < 1; idx++) {
                switch (idx) {
                    case 1:
                        encrypted[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 54, 66);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches a table entry.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x73L ^ 0x946bdf9a3c59ffc3L;

        if (decrypted[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66));
            }

            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < k.length; i++) {
                k[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }

        return decrypted[idx];
    }

    public EncryptedTextCursor copy() {
        EncryptedTextCursor clonedIterator = new EncryptedTextCursor(context, resolvedOnly, requireChecked, copyFlag != 0);
        clonedIterator.position = position;
        return clonedIterator;
    }

    // Advances to the next handler that passes all filters; null once the end is reached.
    @Nullable
    public synchronized LoginHandler findNext(PlayerConnection playerConnection, AuthSession3 authContext) {
        if (position + lookahead >= PluginContext.size()) {
            return null;
        }
        position += step;
        LoginHandler authenticator = PluginContext.get(position, context.getSettings().getMode()).getHandler();

        if (authenticator instanceof AccessPolicy && !includePolicies) {
            return findNext(playerConnection, authContext);
        }

        if (resolvedOnly && !(authenticator instanceof ResolvedEntry)) {
            return findNext(playerConnection, authContext);
        }

        int required = authenticator instanceof Checkable && ((Checkable) authenticator).check(context) ? checkedFlag : uncheckedFlag;
        if (requireChecked && required == 0 || !requireChecked && required != 0) {
            return findNext(playerConnection, authContext);
        }

        if (!authenticator.accepts(context, playerConnection, authContext)) {
            return findNext(playerConnection, authContext);
        }

        return authenticator;
    }

    private static Object bsm(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncryptedTextCursor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 114, 70), EncryptedTextCursor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + name + StringDecoder7.D("", (byte) 114, 68) + type.toString(), e);
        }
    }

    @Generated
    public EncryptedTextCursor(AuthContext context, boolean resolvedOnly, boolean requireChecked, boolean includePolicies) {
        this.context = context;
        this.resolvedOnly = resolvedOnly;
        this.requireChecked = requireChecked;
        this.includePolicies = includePolicies;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the call site lazily and decrypts through it.
    private static String decryptViaSite(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedTextCursor.class, "", MethodType.methodType(Object.class, (Class) MethodHandles.Lookup.class, (Class) String.class, (Class) MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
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

        static LinkageError failure(ReflectiveOperationException e) {
            final boolean linkage = e.getCause() instanceof LinkageError;
            if (linkage) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    private static MethodType siteType() {
        Class<?>[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

}
