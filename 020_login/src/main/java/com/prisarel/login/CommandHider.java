package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class CommandHider implements EventRegistrar6 {

    private final nLoginBukkit plugin;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommandSend(PlayerCommandSendEvent event) {
        if (plugin.isDisabled()) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission(linkPermissionA(permissionSeedA, permissionSeedB)) &&
                !player.hasPermission(linkPermissionB(bypassSeedA, bypassSeedB ^ bypassKeyB))) {
            Collection<String> commands = event.getCommands();
            if (commands.stream().noneMatch(linkCommandA(commandSeedA, commandSeedB ^ commandKeyA)::equalsIgnoreCase)) {
                commands.add(linkCommandC(commandSeedC, commandSeedD ^ commandKeyC));
            }
        }
    }

    private static long decryptKey;
    private static final String[] decodedStrings;
    private static final String[] encodedStrings;
    private static final int decodedCacheSize;
    private static final int encodedCacheSize;
    private static final int permissionSeedA = Integer.reverse(0), bypassSeedA;
    private static final long permissionSeedB = Long.reverse(-4071364995982121473L), bypassSeedB, bypassKeyB;
    private static final int commandSeedA, commandSeedC;
    private static final long commandSeedB, commandKeyA, commandSeedD, commandKeyC;

    // Decrypts and caches the string at the given index; resolved by its name "a" from the bootstrap method
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 104L ^ 0xCBF5552449727A11L;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04f4\u04f5\u04e6\u04f1\u04e4\u04f8\u04c6\u04f0\u04d4", (byte) 78, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    // Bootstrap method, resolved by its name "c" in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandHider.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0431\u0453\u0455\u0435\u0459\u0478\u0470\u0486\u0472\u0441\u047f\u0475\u0483\u047d\u0446\u046b\u048d\u048c\u0484\u048a\u0484\u0459", (byte) 28, 67), CommandHider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0490\u0491\u0482\u048d\u0480\u0494\u0462\u048c\u0470\u010b", (byte) 28, 66) + name + StringDecoder7.B("\u00f1", (byte) 28, 66) + type.toString(), e);
        }
    }

    // Holds a lazily linked call site or bootstrap handle, or the error raised while linking it
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, (CallSiteLinkage) null, new CallSiteLinkage(v, e));
            return (CallSiteLinkage) cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object r = handle.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return r;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError r = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    r = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    r = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    r = new NoSuchFieldError(e.getMessage());
                }

                ((LinkageError) r).initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) r;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

    private static String linkPermissionA(int v, long key) {
        CallSiteLinkage s;
        if ((s = (CallSiteLinkage) CallSiteLinkage.cells.get(0)) == null) {
            try {
                s = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(v, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage s;
        if ((s = (CallSiteLinkage) CallSiteLinkage.cells.get(1)) == null) {
            try {
                s = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandHider.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                s = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) s.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class});
    }

    private static String linkPermissionB(int v, long key) {
        CallSiteLinkage s;
        if ((s = (CallSiteLinkage) CallSiteLinkage.cells.get(2)) == null) {
            try {
                s = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(v, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkCommandA(int v, long key) {
        CallSiteLinkage s;
        if ((s = (CallSiteLinkage) CallSiteLinkage.cells.get(3)) == null) {
            try {
                s = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(v, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkCommandC(int v, long key) {
        CallSiteLinkage s;
        if ((s = (CallSiteLinkage) CallSiteLinkage.cells.get(4)) == null) {
            try {
                s = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(v, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void initStrings() {
        try {
            decryptKey = -25506510052655477L;
            long k = decryptKey ^ 0xCBF5552449727A11L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83,
                    53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u0529\u04f8\u0507\u0519\u050d\u051d\u04fa\u04fd\u0513\u051a\u051a\u0538\u0538\u053b\u051f\u0517\u0514\u050a\u052a\u052a\u050a\u0505\u051e\u052e\u0521\u051f\u051c\u0552\u0524\u0545\u053f\u0510", (byte) 4, 70);
                        encodedStrings[1] = StringDecoder7.B("\u00fb\u00b9\u00d7\u00de\u00f6\u00ce\u00c4\u00be\u00c5\u00f1\u00eb\u00f6\u00ca\u00db\u00fc\u00d8\u00ec\u0106\u00ca\u00ef\u00d4\u00dd\u00da\u00db", (byte) 4, 66);
                        encodedStrings[2] = StringDecoder7.B("\u00cc\u00f9\u00e0\u00f4\u00fc\u00df\u0100\u00b9\u00f9\u00d1\u00f4\u00cf", (byte) 4, 66);
                        encodedStrings[3] = StringDecoder7.F("\u0505\u0532\u0519\u052d\u0535\u0518\u0539\u04f2\u0532\u050a\u052d\u0508", (byte) 4, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0529\u04f8\u0507\u0519\u050d\u051d\u04fa\u04fd\u0513\u051a\u051a\u0538\u0538\u053b\u051f\u0517\u0514\u050a\u052a\u052a\u050a\u0500\u0519\u0530\u053c\u0548\u0550\u052b\u054a\u0552\u0531\u0558\u0535\u054c\u054b\u0544\u0534\u0550\u0553\u055c\u0534\u051f\u051e\u0528", (byte) 4, 70);
                        encodedStrings[1] = StringDecoder7.F("\u0534\u04f2\u0510\u0517\u052f\u0507\u04fd\u04f7\u04fe\u052a\u0524\u0532\u04fc\u0502\u0517\u053e\u0522\u0541\u052b\u0537\u052d\u0516\u0513\u0514", (byte) 4, 70);
                        encodedStrings[2] = StringDecoder7.F("\u0501\u0536\u0524\u0515\u0515\u0538\u0535\u053a\u0518\u0516\u052f\u0545\u0531\u0535\u0530\u0500\u0509\u0528\u0541\u0541\u0529\u0526\u0513\u0514", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.F("\u04f9\u0518\u052e\u053d\u0511\u050e\u0535\u053b\u050d\u0530\u04f9\u0525\u051d\u053d\u0526\u0518\u0541\u0525\u0505\u051f\u053e\u0516\u0513\u0514", (byte) 4, 70);
                        break;
                    case 2:
                        encodedStrings[0] =
                                StringDecoder7.F("\u04f6\u050a\u0523\u04fa\u04f9\u04f4\u0515\u04f6\u0539\u051c\u0510\u0502\u0532\u051e\u0530\u0541\u0521\u053a\u0539\u0541\u050b\u054c\u0513\u0514", (byte) 4, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u00e9\u00d9\u00f4\u00bc\u00f3\u00c1\u00d7\u00f2\u00f4\u0105\u00e0\u00bd\u00fc\u00e5\u00c0\u00c9\u0106\u00ce\u00fc\u00e0\u00e7\u00dd\u00da\u00db", (byte) 4, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static {
        bypassSeedA = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        bypassSeedB = Long.reverse(-3350789055602842113L);
        bypassKeyB = Long.reverse(1585267068834414592L);
        commandSeedA = Integer.reverse(1073741824);
        commandSeedB = Long.reverse(-3350789055602842113L);
        commandKeyA = Long.reverse(1585267068834414592L);
        commandSeedC = (25165824 >>> 247 | 25165824 << ~247 + 1) & ~0;
        commandSeedD = Long.reverse(-3350789055602842113L);
        commandKeyC = Long.reverse(1585267068834414592L);
        decodedCacheSize = (2 >>> 63 | 2 << -63) & ~0;
        encodedCacheSize = 2 >>> 255 | 2 << ~255 + 1;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initStrings();
    }

    @Generated
    public CommandHider(nLoginBukkit plugin) {
        this.plugin = plugin;
    }
}
