package com.prisarel.login;

import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.command.CommandExecuteEvent.CommandResult;
import com.velocitypowered.api.event.command.PlayerAvailableCommandsEvent;
import com.velocitypowered.api.event.player.TabCompleteEvent;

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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandFilter implements LoaderListener {
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int allowMask;
    private static int separatorChar;
    private static int startIndex;
    private final Set<String> allowedNames;
    private static long decryptKey;
    private static int subSeparatorChar;
    private static int denyMask;
    private static int emptyResult;
    private static int suffixChar;
    private static int spacerChar;
    private static int optionChar;
    private static int slashChar;
    private static int tabChar;
    private static int passMask;
    private final Set<String> aliasNames;
    private static int indexZero;
    private static String[] encryptedStrings;
    private static int emptyAllowed;
    private static int prefixChar;
    private static int removeMask;
    private static int aliasPrefixChar;
    private static int decryptedCount;
    private static int charIndex;
    private static int altSeparatorChar;
    private static int commandIndex;
    private final String prefix;
    private static int suggestMask;
    private static long decryptLong;
    private static int prefixLeadChar;
    private static int keepMask;
    private static int rootChar = (0x31800 >>> 43 | 0x31800 << (~43 + 1)) & ~0;
    private static int splitIndex;
    static {
        separatorChar = (0x1d00000 >>> 19 | 0x1d00000 << (-19)) & ~0;
        prefixChar = 0x18c0 >>> 102 | 0x18c0 << (~102 + 1);
        startIndex = Integer.reverse(0);
        optionChar = Integer.reverse(0xc6000000);
        altSeparatorChar = Integer.reverse(0x5c000000);
        subSeparatorChar = Integer.reverse(0xc6000000);
        charIndex = 0 >>> 45 | 0 << (~45 + 1);
        tabChar = Integer.reverse(0xf4000000);
        emptyAllowed = 0 >>> 83 | 0 << (~83 + 1);
        indexZero = Integer.reverse(0);
        slashChar = Integer.reverse(0xf4000000);
        emptyResult = Integer.reverse(0);
        splitIndex = Integer.reverse(0);
        decryptLong = Long.reverse(-3678902613213717339L);
        commandIndex = Integer.reverse(0);
        allowMask = (0x100000 >>> 148 | 0x100000 << (-148)) & ~0;
        passMask = 0 >>> 51 | 0 << (~51 + 1);
        suffixChar = Integer.reverse(0x5c000000);
        denyMask = Integer.reverse(0x80000000);
        removeMask = Integer.reverse(0);
        prefixLeadChar = 0x17800 >>> 11 | 0x17800 << (~11 + 1);
        spacerChar = 0xe8 >>> 162 | 0xe8 << (-162);
        keepMask = 0x2 >>> 193 | 0x2 << (-193);
        suggestMask = Integer.reverse(0);
        aliasPrefixChar = 0x5e0000 >>> 113 | 0x5e0000 << (~113 + 1);
        decryptedCount = Integer.reverse(0x80000000);
        encryptedStringCount = Integer.reverse(0x80000000);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    // Decrypts the string at the given index on first use and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 14 ^ 0xc1da3c00232f3690L;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory keyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 97, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Subscribe(order = PostOrder.LAST)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (isProtected(event.getCommand())) {
            event.setResult(CommandResult.allowed());
        }
    }

    private boolean isProtected(String command) {
        int lowBit = 1;
        if (command.isEmpty()) {
            return emptyAllowed != 0;
        } else if (command.charAt(indexZero) != slashChar) {
            return emptyResult != 0;
        } else {
            String[] parts = command.split(resolveString(splitIndex, decryptLong));
            return parts.length > 0 && aliasNames.contains(parts[commandIndex].toLowerCase(Locale.ENGLISH)) ? (allowMask & lowBit) != 0 : (passMask & lowBit) != 0;
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onPlayerAvailableCommands(PlayerAvailableCommandsEvent event) {
        event.getRootNode().getChildren().removeIf((node) -> {
            String name = node.getName().toLowerCase(Locale.ENGLISH);
            return !name.startsWith(prefix + (char)suffixChar) && !allowedNames.contains(name) ? (removeMask & 1) != 0 : (denyMask & 1) != 0;
        });
    }

    private static void initStrings() {
        try {
            decryptKey = -6540418507910705347L;
            long derivedKey = decryptKey ^ 0xc1da3c00232f3690L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            int i;
            for(i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for(i = 0; i < 1; ++i) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)125, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)125, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)125, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)125, 65);
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 83, 66), CommandFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67) + name + StringDecoder7.A("", (byte) 83, 65) + type.toString(), e);
        }
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onTabComplete(TabCompleteEvent event) {
        int lowBit = 1;
        List<String> suggestions = event.getSuggestions();
        if (!suggestions.isEmpty()) {
            String partial = event.getPartialMessage().trim();
            if (partial.isEmpty() || partial.charAt(charIndex) == tabChar) {
                suggestions.removeIf((candidate) -> {
                    return !candidate.startsWith((char)prefixLeadChar + prefix + (char)spacerChar) && !isProtected(candidate) ? (suggestMask & lowBit) != 0 : (keepMask & lowBit) != 0;
                });
            }
        }
    }

    public CommandFilter(LoaderHolder instance) {
        String name = instance.getVersion();
        this.prefix = name.toLowerCase(Locale.ENGLISH);
        Set<String> commandNames = new HashSet<>();
        commandNames.add(this.prefix + (char)rootChar);
        commandNames.add(this.prefix + (char)separatorChar + this.prefix + (char)prefixChar);
        ActionType[] types = ActionType.values();
        int count = types.length;

        for(int index = startIndex; index < count; ++index) {
            ActionType type = types[index];
            String label = type.getLabel().toLowerCase(Locale.ENGLISH);
            commandNames.add(this.prefix + label + (char)optionChar);
            commandNames.add(this.prefix + (char)altSeparatorChar + this.prefix + label + (char)subSeparatorChar);
        }

        this.allowedNames = WrappedSet.wrap(commandNames);
        this.aliasNames = WrappedSet.wrap(commandNames.stream().map((str) -> (char)aliasPrefixChar + str).collect(Collectors.toSet()));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter.class, "", handleType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType handleType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    // Caches the lazily linked call site and bootstrap handle, or the error raised while linking
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Class valueType = (Class)arguments[2];
                    return MethodHandles.identity(valueType).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
