package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class PreLoginListener2 implements EventRegistrar6 {
    private static int messageCodeKey;
    private static long profileNameKeyA;
    private static long profileNameKeyB;
    private static int zeroArgCount;
    private static int profileNameMask;
    private static long skinTextureKey;
    private static int cipherMaskA;
    private static int cipherShiftA;
    private static int cipherMaskC;
    private static int cipherShiftB;
    private static int cipherMaskB;
    private static int stringCount;
    private static long profileKeyC;
    private static String[] encryptedStrings;
    private static final Method getPlayerProfileMethod;
    private static String[] decryptedStrings;

    private static int[] constants;

    static {
        PreLoginListener2.initConstants();
        PreLoginListener2.messageCodeKey = Integer.reverse(PreLoginListener2.constants[0]);
        PreLoginListener2.profileNameKeyA = Long.reverse(6446892157731406083L);
        PreLoginListener2.profileNameKeyB = Long.reverse(8070450532247928832L);
        PreLoginListener2.zeroArgCount = Integer.reverse(PreLoginListener2.constants[0]);
        PreLoginListener2.profileNameMask = Integer.reverse(0x80000000);
        PreLoginListener2.cipherMaskB = Integer.reverse(PreLoginListener2.constants[1]);
        PreLoginListener2.skinTextureKey = Long.reverse(2988127643910865155L);
        PreLoginListener2.stringCount = PreLoginListener2.constants[2] >>> PreLoginListener2.constants[3] | PreLoginListener2.constants[2] << -PreLoginListener2.constants[3];
        PreLoginListener2.cipherMaskA = (PreLoginListener2.constants[4] >>> PreLoginListener2.constants[5] | PreLoginListener2.constants[4] << -PreLoginListener2.constants[5]) & PreLoginListener2.constants[1];
        PreLoginListener2.cipherShiftA = Integer.reverse(PreLoginListener2.constants[6]);
        PreLoginListener2.cipherMaskC = (PreLoginListener2.constants[1] >>> PreLoginListener2.constants[7] | PreLoginListener2.constants[1] << -PreLoginListener2.constants[7]) & PreLoginListener2.constants[1];
        PreLoginListener2.profileKeyC = Long.reverse(2988127643910865155L);
        PreLoginListener2.cipherShiftB = PreLoginListener2.constants[0] >>> PreLoginListener2.constants[8] | PreLoginListener2.constants[0] << (PreLoginListener2.constants[8] ^ PreLoginListener2.constants[1]) + PreLoginListener2.constants[9];
        PreLoginListener2.decryptedStrings = new String[PreLoginListener2.stringCount];
        PreLoginListener2.encryptedStrings = new String[PreLoginListener2.cipherMaskA];
        PreLoginListener2.initEncryptedStrings();
        getPlayerProfileMethod = ReflectionHelper2.getMethod(AsyncPlayerPreLoginEvent.class, PreLoginListener2.resolveString(PreLoginListener2.cipherShiftA & PreLoginListener2.cipherMaskC, PreLoginListener2.profileKeyC), new Class[PreLoginListener2.cipherShiftB]);
    }

    

    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        if (PreLoginListener2.getPlayerProfileMethod == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, PreLoginListener2.resolveString2(PreLoginListener2.messageCodeKey, PreLoginListener2.profileNameKeyA ^ PreLoginListener2.profileNameKeyB)
                    + AsyncPlayerPreLoginEvent.class.getCanonicalName());
        }

        for (ResourceEntry entry : PremiumCache.getPending().values()) {
            if (!entry.getName().equals(event.getName())) continue;

            StringPair2 textures = entry.getHandler();
            if (textures == null) break;

            try {
                PlayerProfile profile = (PlayerProfile) PreLoginListener2.getPlayerProfileMethod.invoke(event, new Object[PreLoginListener2.zeroArgCount]);
                profile.setProperty(new ProfileProperty(PreLoginListener2.resolveString3(PreLoginListener2.profileNameMask & PreLoginListener2.cipherMaskB, PreLoginListener2.skinTextureKey), textures.first, textures.second));
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }

            break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginListener2.class, StringDecoder7.D("", (byte) 89, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 89, 65), PreLoginListener2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("", (byte) 89, 67)).append(name).append(StringDecoder7.E("", (byte) 89, 69)).append(type.toString()).toString(), e);
        }
    }

    private static void initConstants() {
        PreLoginListener2.constants = new int[13];
        PreLoginListener2.constants[0] = (0x4c ^ 0x64) & ~(0x39 ^ 0x11);
        PreLoginListener2.constants[1] = -StringDecoder7.F("", (byte) 73, 70).length();
        PreLoginListener2.constants[2] = 34 + 49 - -66 + 63 ^ 31 + 145 - 36 + 40;
        PreLoginListener2.constants[3] = 194 + 76 - 137 + 64;
        PreLoginListener2.constants[4] = ~0x831 & 0x3831;
        PreLoginListener2.constants[5] = 0x34 ^ 0x38;
        PreLoginListener2.constants[6] = ~0x7F77 & 0x40007F77;
        PreLoginListener2.constants[7] = 179 + 85 - 145 + 119;
        PreLoginListener2.constants[8] = 1 + 126 - 126 + 163 + (106 + 132 - 103 + 97) - (24 + 39 - -63 + 117) + (0xF5 ^ 0xAC);
        PreLoginListener2.constants[9] = StringDecoder7.A("", (byte) 73, 65).length();
        PreLoginListener2.constants[10] = 0x3A ^ 0x32;
        PreLoginListener2.constants[11] = 0x23 ^ 0x1B;
        PreLoginListener2.constants[12] = StringDecoder7.F("", (byte) 73, 70).length();
    }

    private static String resolveString(int code, long key) {
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(PreLoginListener2.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginListener2.stringCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(0, null, err);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PreLoginListener2.class, "", PreLoginListener2.bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(1, null, err);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?> callSiteClass = Object.class;
        Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(callSiteClass, paramTypes);
    }

    private static MethodType stringCallType() {
        Class<?> callSiteClass = String.class;
        Class<?>[] paramTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(callSiteClass, paramTypes);
    }

    private static String resolveString2(int code, long key) {
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(PreLoginListener2.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginListener2.stringCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString3(int code, long key) {
        CallSiteLinker linker = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(PreLoginListener2.bootstrapHandle(), MethodHandles.lookup(), "", PreLoginListener2.stringCallType()), null);
            } catch (LinkageError err) {
                linker = CallSiteLinker.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(code, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Caches each lazily linked call site (or its linkage failure) by cell index.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return value;
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(err.getMessage());
                if (err instanceof IllegalAccessException) {
                    error = new IllegalAccessError(err.getMessage());
                }

                if (err instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(err.getMessage());
                }

                if (err instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(err.getMessage());
                }

                ((LinkageError) error).initCause(err.getCause() == null ? err : err.getCause());
                return (LinkageError) error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
