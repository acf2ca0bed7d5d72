package com.prisarel.login;

public class LoginCommand11 extends BaseCommand {

    private static final int permissionFlag = Integer.reverse(0);
    private static final int consoleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int aliasCount = Integer.reverse(0);
    private static final int zeroCount = Integer.reverse(0);
    private static final int minArgCount = Integer.reverse(536870912);
    private static final int messageIndex = 256 >>> 168 | 256 << -168;
    private static final long messageKey = Long.reverse(8159412522307006217L);
    private static final int subcommandIndex = Integer.reverse(Integer.MIN_VALUE);
    private static final int keyIndex = Integer.reverse(1073741824);
    private static final long keyPartA = Long.reverse(88961990059077385L);
    private static final long keyPartB = Long.reverse(8070450532247928832L);
    private static final int firstArgIndex = (64 >>> 101 | 64 << -101) & ~0;
    private static final int firstArgDefault = Integer.reverse(-1);
    private static final int secondArgIndex = (-2147483647 >>> 63 | -2147483647 << -63) & ~0;
    private static final int secondArgDefault = Integer.reverse(-1);
    private static final int textIndex = 0 >>> 146 | 0 << ~146 + 1;
    private static final long keyPartC = Long.reverse(88961990059077385L);
    private static final long keyPartD = Long.reverse(8070450532247928832L);
    private static final int decodedCount = 6 >>> 97 | 6 << -97;
    private static final int encodedCount = 6291456 >>> 245 | 6291456 << ~245 + 1;
    private static final long cipherSeed = -8001242981091754880L;
    private static final String[] decodedCache = new String[decodedCount];
    private static final String[] encodedStrings = new String[encodedCount];
    static {
        initEncodedStrings();
    }

    public LoginCommand11(LoginPlugin plugin) {
        super(plugin, decodeSite2(textIndex, keyPartC ^ keyPartD), 
        null, permissionFlag != 0, consoleFlag != 0, new String[aliasCount]);
    }

    @Override
    public void run(CommandSender2 commandSender, String[] strings) {
        if (!(commandSender instanceof com.prisarel.login.AuthPlayer)) {
            Messenger2.sendToSender(commandSender, com.prisarel.login.MessageKey.PLAYERS_ONLY, new Object[zeroCount]);
            return;
        }

        com.prisarel.login.AuthPlayer authPlayer = (com.prisarel.login.AuthPlayer)commandSender;
        com.prisarel.login.ActionSource actionSource = plugin.getActionSources().get(authPlayer);
        if (actionSource.hasFlag(MessageKeys.BUSY)) {
            return;
        }

        com.prisarel.login.CommandRunner commandRunner = actionSource.getCommandRunner();
        if (strings.length < minArgCount) {
            commandRunner.sendPlainTitle(decodeSite0(messageIndex, messageKey));
            return;
        }

        String subcommand = strings[subcommandIndex];
        if (subcommand.equals(decodeSite1(keyIndex, keyPartA ^ keyPartB))) {
            int state = LoginTextUtils.parseIntegerOrDefault(strings[firstArgIndex], firstArgDefault);
            int condition = LoginTextUtils.parseIntegerOrDefault(strings[secondArgIndex], secondArgDefault);
            synchronized (actionSource.lock) {
                com.prisarel.login.EventResult eventResult = (com.prisarel.login.EventResult) actionSource.getValue(MessageKeys.PENDING_EVENT);
                if (eventResult == null) {
                    return;
                }
                com.prisarel.login.Callback callback = com.prisarel.login.Callback.byId(condition);
                if (callback == null) {
                    return;
                }
                com.prisarel.login.LoginProcessor loginProcessor = eventResult.getProcessor();
                if (loginProcessor.getState().getId() == state) {
                    loginProcessor.handleLogin(plugin, authPlayer, actionSource, commandRunner, callback);
                }
            }
        }
    }

    // Found by its name "a" from the call-site bootstrap; decrypts and caches one string constant.
    private static String a(int index, long mask) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long key = mask ^ 0xeL ^ 0xb61060d50c5fee2L;
        if (decodedCache[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretKeyFactory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)54, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
            }

            cipher.init(2, secretKeyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])),
                    java.nio.charset.StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initEncodedStrings() {
        try {
            long key = cipherSeed ^ 0xb61060d50c5fee2L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyMaterial = new byte[8];
            keyMaterial[0] = (byte)(int)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyMaterial[i] = (byte)(int)(key << i * 8 >>> 56);
            }
            java.security.spec.KeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(keyMaterial);
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                case 0:
                    encodedStrings[0] = StringDecoder7.E("", (byte)38, 69);
                    encodedStrings[1] = StringDecoder7.E("", (byte)38, 69);
                    encodedStrings[2] = StringDecoder7.B("", (byte)38, 66);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.E("", (byte)38, 69);
                    encodedStrings[1] = StringDecoder7.B("", (byte)38, 66);
                    encodedStrings[2] = StringDecoder7.B("", (byte)38, 66);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.F("", (byte)38, 70);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.A("", (byte)38, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            java.lang.invoke.MethodType actualType = java.lang.invoke.MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte)25, 68), LoginCommand11.class.getClassLoader());
            java.lang.invoke.MutableCallSite callSite = new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(LoginCommand11.class, new String(new byte[] {97}, java.nio.charset.StandardCharsets.UTF_8), actualType)
                            .asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)25, 68) + name
                    + StringDecoder7.B("", (byte)25, 66) + type.toString(), e);
        }
    }

    private static String decodeSite0(int index, long mask) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(0);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(0,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        decodeType()
                ),
                    null
            );
            } catch (LinkageError e) {
                result = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage result = CallSiteLinkage.cells.get(1);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(1,
                    java.lang.invoke.MethodHandles.lookup()
                        .findStatic(LoginCommand11.class, "", bootstrapType()),
                    null
            );
            } catch (ReflectiveOperationException e) {
                result = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                result = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) result.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[] {
                                java.lang.invoke.MethodHandles.Lookup.class,
                                String.class,
                                java.lang.invoke.MethodType.class
                        });
    }

    private static java.lang.invoke.MethodType decodeType() {
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[] {
                                int.class,
                                long.class
                        });
    }

    private static String decodeSite1(int index, long mask) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(2);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        decodeType()
                ),
                    null
            );
            } catch (LinkageError e) {
                result = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decodeSite2(int index, long mask) {
        CallSiteLinkage result = CallSiteLinkage.cells.get(3);
        if (result == null) {
            try {
                result = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        decodeType()
                ),
                    null
            );
            } catch (LinkageError e) {
                result = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) result.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
