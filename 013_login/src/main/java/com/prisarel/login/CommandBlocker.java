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
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements EventListener {

    private static int commandSuffix = Integer.rotateRight(396, 34);
    private static int pluginSuffix = Integer.rotateRight(402653187, 27);
    private static int namespaceSeparator = Integer.reverse(1543503872);
    private static int namespacedSuffix = Integer.rotateRight(25952256, 82);
    private static int pluginNamespaceSeparator = Integer.reverse(1543503872);
    private static int pluginNamespacedSuffix = Integer.rotateRight(811008, 205);
    private static int aliasCount = Integer.reverse(536870912);
    private static int firstAliasIndex = Integer.reverse(0);
    private static int secondAliasIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdAliasIndex = Integer.reverse(1073741824);
    private static int fourthAliasIndex = Integer.reverse(-1073741824);
    private static int prefixedAliasCount = Integer.rotateRight(33554432, 119);
    private static int firstPrefixedIndex = Integer.reverse(0);
    private static int firstCommandPrefix = Integer.rotateRight(192512, 44);
    private static int secondPrefixedIndex = Integer.rotateRight(8192, 109);
    private static int secondCommandPrefix = Integer.rotateRight(94, 1);
    private static int thirdPrefixedIndex = Integer.reverse(1073741824);
    private static int thirdCommandPrefix = Integer.rotateRight(-2147483625, 223);
    private static int fourthPrefixedIndex = Integer.reverse(-1073741824);
    private static int fourthCommandPrefix = Integer.rotateRight(48128, 138);
    private static int aliasFilterClassIndex = Integer.reverse(0);
    private static long aliasFilterClassKey = Long.reverse(-5991568560778000729L);
    private static long aliasFilterClassSalt = Long.reverse(-7638104968020361216L);
    private static int aliasFilterArgCount = Integer.reverse(0);
    private static int aliasFilterCallbackCount = Integer.reverse(0);
    private static int tabFilterClassIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long tabFilterClassKey = Long.reverse(4240609792607766183L);
    private static int tabFilterArgCount = Integer.reverse(0);
    private static int tabFilterCallbackCount = Integer.reverse(0);
    private static int cancelPlayerCommand = Integer.rotateRight(0, 120);
    private static int cancelServerCommand = Integer.rotateRight(0, 198);
    private static int firstCharIndex = Integer.rotateRight(0, 94);
    private static int commandPrefix = Integer.rotateRight(98566144, 117);
    private static int prependedPrefix = Integer.reverse(-201326592);
    private static int splitPatternIndex = Integer.reverse(1073741824);
    private static long splitPatternKey = Long.reverse(4240609792607766183L);
    private static int commandNameIndex = Integer.rotateRight(0, 89);
    private static int emptyResult = Integer.reverse(0);
    private static int decryptedCount = Integer.rotateRight(786432, 50);
    private static int encryptedCount = Integer.rotateRight(-1073741824, 190);

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKeySeed;

    // Decryption cache and encrypted string table, filled once the counts above are set
    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private final Set<String> aliasCommands;
    private final Set<String> blockedCommands;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(cancelPlayerCommand != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable && isBlockedCommand(event.getCommand())) {
            event.setCancelled(cancelServerCommand != 0);
        }
    }

    private boolean isBlockedCommand(String command) {
        if (!command.isEmpty()) {
            if (command.charAt(firstCharIndex) != commandPrefix) {
                command = ((char) prependedPrefix) + command;
            }

            String[] parts = command.split(decryptCall(splitPatternIndex, splitPatternKey));
            if (parts.length > 0) {
                String name = parts[commandNameIndex].toLowerCase(Locale.ENGLISH);
                return blockedCommands.contains(name);
            }
        }
        return emptyResult != 0;
    }

    public CommandBlocker(LoginLoader holder) {
        String commandName = holder.getCommandName().toLowerCase(Locale.ENGLISH);
        String pluginName = holder.getHolder().getCore().getName().toLowerCase(Locale.ENGLISH);

        String alias1 = commandName + ((char) commandSuffix);
        String alias2 = commandName + pluginName + ((char) pluginSuffix);
        String alias3 = commandName + ((char) namespaceSeparator)
                + commandName + ((char) namespacedSuffix);
        String alias4 = commandName + ((char) pluginNamespaceSeparator)
                + commandName + pluginName + ((char) pluginNamespacedSuffix);

        String[] aliases = new String[aliasCount];
        aliases[firstAliasIndex] = alias1;
        aliases[secondAliasIndex] = alias2;
        aliases[thirdAliasIndex] = alias3;
        aliases[fourthAliasIndex] = alias4;
        this.aliasCommands = ReadOnlySet.of(aliases);

        String[] prefixedAliases = new String[prefixedAliasCount];
        prefixedAliases[firstPrefixedIndex] = ((char) firstCommandPrefix) + alias1;
        prefixedAliases[secondPrefixedIndex] = ((char) secondCommandPrefix) + alias2;
        prefixedAliases[thirdPrefixedIndex] = ((char) thirdCommandPrefix) + alias3;
        prefixedAliases[fourthPrefixedIndex] = ((char) fourthCommandPrefix) + alias4;
        this.blockedCommands = ReadOnlySet.of(prefixedAliases);
    }

    private static Object bootstrapCallSite(
        MethodHandles.Lookup caller,
        String name,
        MethodType type
    ) {
        try {
            MethodHandle target = caller.findStatic(
                CommandBlocker.class,
                new String(new byte[] {97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 76, 68), CommandBlocker.class.getClassLoader())
            );
            return new MutableCallSite(target.asType(type));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + name + StringDecoder7.B("", (byte) 76, 66) + type.toString(), error);
        }
    }

    private static void initEncryptedStrings() {
        try {
            javax.crypto.Cipher cipher;
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            javax.crypto.SecretKeyFactory keyFactory;
            javax.crypto.SecretKey secretKey;
            cipherKeySeed = -1917487810999903435L;
            long key = cipherKeySeed ^ 0xF5029A5AFFC7EE8BL;
            byte[] keyBytes;

            cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            secretKey = keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, ivSpec);

            for (int i = 0, keys = 1; i < keys; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 50, 66);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 50, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches a string; found by its name "a" from bootstrapCallSite
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x69L;
        key ^= 0xF5029A5AFFC7EE8BL;

        if (decryptedStrings[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            javax.crypto.SecretKeyFactory keyFactory;
            javax.crypto.SecretKey secretKey;

            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                    StringDecoder7.A("", (byte) 15, 65)
                );
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            secretKey = keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, ivSpec);

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public void onJoin(Object core) {
        EventListener.super.onJoin(core);
        LoginLoader holder = (LoginLoader) core;
        String aliasFilterClass = decryptCallOne(aliasFilterClassIndex, aliasFilterClassKey ^ aliasFilterClassSalt);
        if (ReflectionUtil.isClassPresent(aliasFilterClass, new String[aliasFilterArgCount])) {
            holder.registerHook(new AliasFilter(aliasCommands), new Callback[aliasFilterCallbackCount]);
        }
        String tabCompleteFilterClass = decryptCallTwo(tabFilterClassIndex, tabFilterClassKey);
        if (ReflectionUtil.isClassPresent(tabCompleteFilterClass, new String[tabFilterArgCount])) {
            holder.registerHook(new TabCompleteFilter(aliasCommands), new Callback[tabFilterCallbackCount]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells =
            new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String decryptCall(int arg0, long arg1) {

        CallSiteCell cell = CallSiteCell.cells.get(0);


        if (cell == null) {

            try {

                MethodHandle bootstrap = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();

                Object result = CallSiteCell.site(bootstrap, lookup,
                    "", decryptType());

                cell = CallSiteCell.keep(0, result, null);

            } catch (LinkageError linkage) {

                cell = CallSiteCell.keep(0, null, linkage);

            }

        }

        try {

            return (String) ((CallSite) cell.get()).getTarget()

                .invokeExact(arg0, arg1);

        } catch (Throwable throwable) {

            throw CallSiteCell.pass(throwable);

        }

    }

    private static MethodHandle bootstrapHandle() {

        CallSiteCell cell = CallSiteCell.cells.get(1);


        if (cell == null) {

            try {

                Object value = MethodHandles.lookup()

                    .findStatic(

                        CommandBlocker.class,

                        "", bootstrapType());

                cell = CallSiteCell.keep(1, value, null);

            } catch (ReflectiveOperationException reflection) {

                cell = CallSiteCell.keep(1, null,

                    CallSiteCell.failure(reflection));

            } catch (LinkageError linkage) {

                cell = CallSiteCell.keep(1, null, linkage);

            }

        }

        return (MethodHandle) cell.get();

    }

    private static MethodType bootstrapType() {

        Class<?>[] parameters = {

            MethodHandles.Lookup.class,

            String.class,

            MethodType.class

        };

        return MethodType.methodType(Object.class, parameters);

    }

    private static MethodType decryptType() {

        Class<?>[] parameters = {

            int.class,

            long.class

        };

        return MethodType.methodType(String.class, parameters);

    }

    private static String decryptCallOne(int arg0, long arg1) {

        CallSiteCell cell = CallSiteCell.cells.get(2);


        if (cell == null) {

            try {

                MethodHandle bootstrap = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();

                Object result = CallSiteCell.site(bootstrap, lookup,
                    "", decryptType());

                cell = CallSiteCell.keep(2, result, null);

            } catch (LinkageError linkage) {

                cell = CallSiteCell.keep(2, null, linkage);

            }

        }

        try {

            return (String) ((CallSite) cell.get()).getTarget()

                .invokeExact(arg0, arg1);

        } catch (Throwable throwable) {

            throw CallSiteCell.pass(throwable);

        }

    }

    private static String decryptCallTwo(int arg0, long arg1) {

        CallSiteCell cell = CallSiteCell.cells.get(3);


        if (cell == null) {

            try {

                MethodHandle bootstrap = bootstrapHandle();

                MethodHandles.Lookup lookup = MethodHandles.lookup();

                Object result = CallSiteCell.site(bootstrap, lookup,
                    "", decryptType());

                cell = CallSiteCell.keep(3, result, null);

            } catch (LinkageError linkage) {

                cell = CallSiteCell.keep(3, null, linkage);

            }

        }

        try {

            return (String) ((CallSite) cell.get()).getTarget()

                .invokeExact(arg0, arg1);

        } catch (Throwable throwable) {

            throw CallSiteCell.pass(throwable);

        }

    }

}
