package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandSendEvent;

public class CommandVisibilityListener implements EventRegistrar6 {
    private static int encodedCount;
    private static String[] decodedCache;
    private static int bypassSeedA = Integer.reverse(0);
    private static int bypassSeedB = Integer.reverse(-1);
    private static long bypassSeedC;
    private static int hideCommandSeedL;
    private static int hideCommandSeedK;
    private static long hideCommandSeedM;
    private static long desKeySeed;
    private static int cacheSize;
    private static long permissionSeedG;
    private static int permissionSeedE;
    private static String[] encodedStrings;
    private static int addCommandSeedJ;
    private static long permissionSeedF;
    private static long addCommandSeedK;
    private final nLoginBukkit plugin;

    // call site bootstrap, looked up by name
    private static java.lang.Object c(java.lang.invoke.MethodHandles.Lookup lookup, java.lang.String string, java.lang.invoke.MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(com.prisarel.login.CommandVisibilityListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f5\u0117\u0119\u00f9\u011d\u013c\u0134\u014a\u0136\u0105\u0143\u0139\u0147\u0141\u010a\u012f\u0151\u0150\u0148\u014e\u0148\u011d",
                            (byte) 39, 66), com.prisarel.login.CommandVisibilityListener.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u0803\u0804\u07f5\u0800\u07f3\u0807\u07d5\u07ff\u07e3\u047e",
                    (byte) 39, 67) + string + StringDecoder7.D("\u0464", (byte) 39, 68) + methodType.toString(), e);
        }
    }

    @org.bukkit.event.EventHandler(priority = org.bukkit.event.EventPriority.MONITOR)
    public void onCommandSend(PlayerCommandSendEvent event) {
        if (plugin.shouldSkipCommandSend()) return;
        Player player = event.getPlayer();

        if (player.hasPermission(resolveFirstPermission(bypassSeedA & bypassSeedB, bypassSeedC))
                || player.hasPermission(resolveSecondPermission(permissionSeedE, permissionSeedF ^ permissionSeedG))) {
            return;
        }

        Collection<String> commands = event.getCommands();
        String checked = resolveCheckedCommand(hideCommandSeedK & hideCommandSeedL, hideCommandSeedM);
        if (commands.stream().noneMatch(s -> checked.equalsIgnoreCase(s))) {
            commands.add(resolveAddedCommand(addCommandSeedJ, addCommandSeedK));
        }
    }

    // call site target, looked up by name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMaterial = seed ^ 0x6cL ^ 0x711afb51444f1ed7L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), 69, (byte) (75 + 8),
                        (byte) (33 + 14), (byte) (65 + 2), (byte) (19 + 47), (byte) (14 + 53), (byte) (28 + 19),
                        (byte) (22 + 58), (byte) (52 + 23), (byte) (14 + 53), (byte) (6 + 77), (byte) (52 + 1),
                        (byte) (61 + 19), 97, (byte) (23 + 77), (byte) (75 + 25), (byte) (8 + 97), (byte) (103 + 7),
                        (byte) (85 + 18)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (63 + 20)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0570\u057d\u057c\u053f\u057f\u057b\u0576\u057f\u058a\u0579\u0546\u0584\u0588\u0581\u0584\u058a\u054c\u08e6\u08e7\u08d8\u08e3\u08d6\u08ea\u08b8\u08e2\u08c6",
                        (byte) 81, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++) {
                long rotated = keyMaterial << (8 * i);
                keyBytes[i] = (byte) (rotated >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    static {
        bypassSeedC = Long.reverse(-7579546975309166087L);
        permissionSeedE = Integer.reverse(Integer.MIN_VALUE);
        permissionSeedF = Long.reverse(-6858971034929886727L);
        permissionSeedG = Long.reverse(3891110078048108544L);
        hideCommandSeedK = 4 >>> 1 | 4 << -1;
        hideCommandSeedL = -1 >>> 81 | -1 << ~81 + 1;
        hideCommandSeedM = Long.reverse(-7579546975309166087L);
        addCommandSeedJ = Integer.reverse(-1073741824);
        addCommandSeedK = Long.reverse(-7579546975309166087L);
        cacheSize = (16777216 >>> 246 | 16777216 << -246) & ~0;
        encodedCount = Integer.reverse(536870912);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeySeed = -6948506372085380347L;
            long mixedKey = desKeySeed ^ 0x711afb51444f1ed7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (48 + 20), 69, (byte) (30 + 53),
                    (byte) (46 + 1), (byte) (18 + 49), (byte) (6 + 60), (byte) (45 + 22), (byte) (12 + 35),
                    (byte) (32 + 48), (byte) (47 + 28), (byte) (52 + 15), (byte) (28 + 55), (byte) (27 + 26),
                    (byte) (46 + 34), 97, (byte) (56 + 44), (byte) (86 + 14), (byte) (103 + 2), (byte) (89 + 21),
                    (byte) (59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (2 + 67),
                    (byte) (46 + 37)}, StandardCharsets.UTF_8));
            byte[] tempBytes = new byte[8];
            tempBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                long rotated = mixedKey << (8 * i);
                tempBytes[i] = (byte) (rotated >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(tempBytes)), new IvParameterSpec(new byte[8]));
            int loopCount = 1;
            for (int i = 0; i < loopCount; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u0167\u017d\u018a\u0188\u0150\u016c\u0199\u0165\u0167\u0156\u019a\u0188\u016d\u0169\u0182\u0178\u019a\u017a\u0199\u015e\u017d\u0178\u019c\u0187\u0176\u0176\u01a2\u016f\u0183\u01b0\u018f\u016c",
                                (byte) 78, 66);
                        encodedStrings[1] = StringDecoder7.C("\u0512\u04f7\u04e8\u04ea\u04e7\u04e9\u050d\u04d9\u04fc\u04f5\u0517\u04e0\u04f9\u0524\u04e6\u0511\u0512\u051e\u0501\u04fd\u0518\u0505\u04f2\u04f3",
                                (byte) 78, 67);
                        encodedStrings[2] = StringDecoder7.D("\u04d6\u0502\u04eb\u04f1\u0518\u050d\u04ef\u04e7\u051d\u04ed\u04e1\u04e7",
                                (byte) 78, 68);
                        encodedStrings[3] = StringDecoder7.A("\u0152\u017e\u0167\u016d\u0194\u0189\u016b\u0163\u0199\u0169\u015d\u0163",
                                (byte) 78, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("\u0556\u056c\u0579\u0577\u053f\u055b\u0588\u0554\u0556\u0545\u0589\u0577\u055c\u0558\u0571\u0567\u0589\u0569\u0588\u054d\u056c\u0562\u054f\u0564\u0591\u054e\u058f\u056e\u0599\u055a\u0575\u057e\u0576\u0595\u0572\u05a0\u0559\u055e\u0585\u0592\u05a5\u055e\u0585\u0572",
                                (byte) 78, 69);
                        encodedStrings[1] = StringDecoder7.C("\u0512\u04f7\u04e8\u04ea\u04e7\u04e9\u050d\u04d9\u04fc\u04f5\u0517\u04df\u04f1\u04f1\u0501\u0516\u0524\u0505\u04e2\u0523\u04fc\u0505\u04f2\u04f3",
                                (byte) 78, 67);
                        encodedStrings[2] = StringDecoder7.B("\u016b\u0181\u0165\u0176\u0176\u0185\u0199\u0185\u0152\u016e\u017a\u0188\u0192\u018a\u018e\u0172\u016f\u019e\u015c\u01a6\u017c\u0171\u016e\u016f",
                                (byte) 78, 66);
                        encodedStrings[3] = StringDecoder7.D("\u04ef\u04e2\u050f\u04e9\u04fa\u050b\u04d9\u0519\u04d2\u050d\u0500\u04f0\u050e\u04f9\u0520\u04fc\u04f3\u0506\u0526\u0503\u0519\u04f5\u04f2\u04f3",
                                (byte) 78, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u04e0\u04f6\u0502\u04f8\u04d3\u04db\u050f\u0500\u04ee\u04e9\u04de\u04d5\u0520\u051e\u051c\u0521\u04e7\u04f9\u04fa\u04f5\u051d\u0519\u04ed\u050d\u0502\u052f\u050e\u04e5\u0535\u050f\u050c\u0531",
                                (byte) 78, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u04d0\u04ed\u04d6\u04ec\u051d\u04ea\u051d\u0500\u04db\u0502\u04f9\u0521\u04de\u0515\u04dd\u0523\u04e1\u04f7\u04f5\u0500\u04e3\u04fb\u0502\u0510\u0505\u0503\u0521\u0533\u052f\u052b\u052c\u0534",
                                (byte) 78, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveFirstPermission(int seed, long tag) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, tag);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle mh = lookup.findStatic(CommandVisibilityListener.class, "c", bootstrapType());
                linkage = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                LinkageError error = CallSiteLinkage.failure(e);
                linkage = CallSiteLinkage.keep(1, null, error);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] params = new java.lang.Class<?>[3];
        params[0] = java.lang.invoke.MethodHandles.Lookup.class;
        params[1] = java.lang.String.class;
        params[2] = java.lang.invoke.MethodType.class;
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType.methodType(java.lang.Object.class, params);
        return type;
    }

    private static java.lang.invoke.MethodType siteType() {
        java.lang.Class<?>[] params = new java.lang.Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        java.lang.invoke.MethodType type = java.lang.invoke.MethodType.methodType(java.lang.String.class, params);
        return type;
    }

    private static String resolveSecondPermission(int seed, long tag) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, tag);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveCheckedCommand(int seed, long tag) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, tag);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String resolveAddedCommand(int seed, long tag) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, tag);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    @lombok.Generated
    public CommandVisibilityListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    private static final class CallSiteLinkage {
        final java.lang.Object value;
        final java.lang.LinkageError error;
        static final java.util.concurrent.atomic.AtomicReferenceArray<com.prisarel.login.CommandVisibilityListener.CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(5);

        CallSiteLinkage(java.lang.Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.CommandVisibilityListener.CallSiteLinkage keep(int index, java.lang.Object value, java.lang.LinkageError error) {
            com.prisarel.login.CommandVisibilityListener.CallSiteLinkage linkage = new com.prisarel.login.CommandVisibilityListener.CallSiteLinkage(value, error);
            cells.compareAndSet(index, null, linkage);
            return cells.get(index);
        }

        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                java.lang.Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) result;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class) {
                    java.lang.Object constant = bootstrap.invokeWithArguments(args);
                    java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]);
                    return identity.invoke(constant);
                }
                throw new java.lang.BootstrapMethodError();
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException cause) {
            if (cause.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) cause.getCause();
            }
            java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable error) throws T {
            throw (T) error;
        }
    }
}
