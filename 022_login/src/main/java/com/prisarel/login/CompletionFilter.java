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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class CompletionFilter implements EventRegistrar6 {

    private final Set<String> hiddenCommands;

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void filterCompletions(TabCompleteEvent event) {
        List<String> completions = new ArrayList<>(event.getCompletions());
        completions.removeIf(s -> {
            String[] args = s.split(invokeSite(index, saltA ^ saltB));
            if (args.length <= 0) {
                return flag != 0;
            }
            String cmd = args[commandIndex].toLowerCase(Locale.ENGLISH);
            return hiddenCommands.contains(cmd);
        });
        event.setCompletions(completions);
    }

    private static int index = 0 >>> 60 | 0 << ~60 + 1;
    private static long key;
    private static int commandIndex = Integer.reverse(0);
    private static long saltA = Long.reverse(3918019248049936840L), saltB = Long.reverse(3891110078048108544L);
    private static String[] encodedStrings;
    private static String[] decryptedStrings;

    private static int flag = 0 >>> 250 | 0 << -250;
    private static int decodedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encodedSize = Integer.reverse(Integer.MIN_VALUE);

    static {
        decryptedStrings = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        initialize();
    }

    // Looked up by name from the bootstrap method.
    private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 108L;
        seed ^= 0x5339ed3b826471f8L;

        if (decryptedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 126, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[slot];
    }

    private static void initialize() {
        key = 1412745976339888748L;
        final long seed = key ^ 0x5339ed3b826471f8L;
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception thrown) {
            throw rethrow$(thrown);
        }
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (seed << i * 8 >>> 56);
        }
        try {
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        } catch (InvalidAlgorithmParameterException thrown) {
            throw rethrow$(thrown);
        } catch (InvalidKeySpecException thrown) {
            throw rethrow$(thrown);
        } catch (InvalidKeyException thrown) {
            throw rethrow$(thrown);
        }
        final int count = 1;
        for (int i = 0; i < count; ++i) {
            switch (i) {
                case 0:
                    encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.B("", (byte) 48, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                    break;
                default:
                    break;
            }
        }
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CompletionFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 9, 66), CompletionFilter.class.getClassLoader())).asType(type));
        } catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65) + name + StringDecoder7.C("", (byte) 9, 67) + type.toString(), cause);
        }
    }

    CompletionFilter(final Set<String> hiddenCommands) {
        this.hiddenCommands = hiddenCommands;
    }

    private static <T extends Throwable> RuntimeException rethrow$(final Throwable t) throws T {
        throw (T)t;
    }

    private static String invokeSite(final int slot, final long seed) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()}), null);
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CompletionFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError error) {
                callSiteCache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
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
        
        static {
            cells = new AtomicReferenceArray<>(2);
        }
    }
}
