package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandRouter extends AbstractCommandExecutor {

    // Keys handed to the string call sites; the second one is two values combined.
    private static final long LOOKUP_KEY = Long.reverse(-501198605783787335L);
    private static final long LOOKUP_KEY_MIXED = Long.reverse(-2518811238845769543L) ^ Long.reverse(2594073385365405696L);

    private List<AbstractCommandHandler> subCommands = Collections.emptyList();
    // Decoded strings, filled lazily from the Base64 entries below.
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    private static long keySeed;

    static {
        decryptedStrings = new String[40];
        encryptedStrings = new String[40];
        initStrings();
    }

    public CommandRouter(CommandHandler2 plugin) {
        super(plugin);
        initialize();
    }

    private void checkAccess(CommandSender2 sender) {
        if (!sender.hasPermission(lookupString0(0, LOOKUP_KEY)) && !sender.hasPermission(lookupString1(1, LOOKUP_KEY)))  {
            Messenger2.sendMessage(sender, MessageKey.NO_PERMISSION, new Object[0]);
            if (sender instanceof AuthPlayer) {
                Messenger2.playSoundDefault(sender, NoticeType.ERROR);
            }
            return;
        }

        Messenger2.sendFormatted(sender, lookupString2(2, LOOKUP_KEY_MIXED), new Object[0]);
        Messenger2.sendFormatted(sender, lookupString3(3, LOOKUP_KEY) + plugin.getVersion() + lookupString4(4, LOOKUP_KEY_MIXED) + plugin.getPlatformName() + lookupString5(5, LOOKUP_KEY_MIXED) + plugin.getSettings().getValue() + (plugin.getOptions().isEnabled() ? lookupString6(6, LOOKUP_KEY) : lookupString7(7, LOOKUP_KEY_MIXED)), new Object[0]);
        if (plugin.getSettings().getLevel() == 9) {
            Messenger2.sendFormatted(sender, lookupString8(8, LOOKUP_KEY), new Object[0]);
        }
        Messenger2.sendFormatted(sender, lookupString9(9, LOOKUP_KEY), new Object[0]);

        if (this.subCommands.isEmpty()) {
            Messenger2.sendFormatted(sender, lookupString10(10, LOOKUP_KEY_MIXED), new Object[0]);
            return;
        }
        if (sender instanceof AuthPlayer) {
            AuthPlayer player = (AuthPlayer) sender;
            CommandRunner runner = plugin.getAccountManager().getSession(player).getRunner();
            boolean premium = plugin.getAccountManager().getSession(player).isOnline();
            for (AbstractCommandHandler subCommand : this.subCommands) {
                if (subCommand.isRequired()) continue;
                String description = subCommand.getDescription();
                if (description != null && !player.hasPermission(description)) continue;
                List<String> args = subCommand.getArguments();

                String subMessage = premium ? String.format(lookupString11(11, LOOKUP_KEY_MIXED), (subCommand.isOptional() && Clock.ACTIVE.isSet() ? lookupString12(12, LOOKUP_KEY) : lookupString13(13, LOOKUP_KEY)), (description != null ? description : lookupString14(14, LOOKUP_KEY_MIXED)), (!args.isEmpty() ? lookupString15(15, LOOKUP_KEY) + String.join(lookupString16(16, LOOKUP_KEY), args) : lookupString17(17, LOOKUP_KEY))) : String.format(lookupString18(18, LOOKUP_KEY_MIXED), (subCommand.isOptional() && Clock.ACTIVE.isSet() ? lookupString19(19, LOOKUP_KEY) : lookupString20(20, LOOKUP_KEY)), (description != null ? description : lookupString21(21, LOOKUP_KEY)), (!args.isEmpty() ? lookupString22(22, LOOKUP_KEY_MIXED) + String.join(lookupString23(23, LOOKUP_KEY), args) : lookupString24(24, LOOKUP_KEY)));
                String commandTitle = subCommand.getName();
                runner.sendTitleAtPath(lookupString25(25, LOOKUP_KEY) + commandTitle, subMessage, lookupString26(26, LOOKUP_KEY) + commandTitle);
            }
            Messenger2.playSoundDefault(player, NoticeType.SUCCESS);
        } else {
            for (AbstractCommandHandler subCommand : this.subCommands) {
                if (subCommand.isRequired()) continue;
                Messenger2.sendFormatted(sender, lookupString27(27, LOOKUP_KEY) + subCommand.getName(), new Object[0]);
            }
        }
        Messenger2.sendFormatted(sender, lookupString28(28, LOOKUP_KEY_MIXED), new Object[0]);

    }

    private static void initStrings() {
        try {
            keySeed = -7126829723010281285L;
            long key = keySeed ^ 0x85a7e9df50ecc30fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 21, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 21, 70);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 21, 69);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 21, 67);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 21, 66);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 21, 65);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 21, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void loadSubCommands() {
        Class<?>[] commands = new Class<?>[] {
                StartCommand.class,
                EncryptedStringHolder.class,
                PendingQueue.class,
                SiteLinker.class,
                StatusCommand.class,
                AdminChangePasswordCommand.class,
                PremiumUuidCommand.class,
                AuthCommand.class,
                LoginCommand4.class,
                SecureCommand.class,
                PasswordUpdateHandler.class,
                LoginCommand10.class,
                LoginCommand5.class,
                AdminUnregisterCommand.class,
                LogoutCommand.class,
                EncryptedMessages.class,
                UnregisterCommand.class,
                RecoverCommand.class,
                LoginCommand8.class,
                LoginCommand.class,
                ReloadCommand.class,
                AuthCommandExecutor.class,
                LoginCommand11.class
        };

        List<AbstractCommandHandler> subCommands = new ArrayList<>();
        Class<?>[] classes = commands;
        int count = commands.length;

        for (int index = 0; index < count; ++index) {
            Class<?> command = classes[index];

            try {
                Constructor<?> constructor = command.getConstructor(PluginHost.class);
                subCommands.add((AbstractCommandHandler)constructor.newInstance(this.plugin));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Logger2.log(lookupString29(39, LOOKUP_KEY) + command.getSimpleName(), e, new Object[0]);
            }
        }

        subCommands.sort((cmd1, cmd2) -> {
            return cmd1.getName().compareToIgnoreCase(cmd2.getName());
        });
        this.subCommands = subCommands;
    }

    @Override
    public void execute(CommandSender2 sender, String label, String[] args) {
        if (args.length == 0) {
            this.checkAccess(sender);
        } else {
            if (this.subCommands.isEmpty()) {
                Messenger2.sendFormatted(sender, lookupString30(29, LOOKUP_KEY), new Object[0]);
                return;
            }

            AccountManager accountManager = this.plugin.getAccountManager();
            boolean player = sender instanceof AuthPlayer;
            String textCommand = args[0].toLowerCase(Locale.ENGLISH);

            for (AbstractCommandHandler subCommand : this.subCommands) {
                if (!textCommand.equalsIgnoreCase(subCommand.getName()) && !subCommand.getArguments().contains(textCommand)) continue;

                if (!(subCommand instanceof LoginCommand11) && !(subCommand instanceof RecoverCommand) && player && !accountManager.isLoggedIn((AuthPlayer) sender)) return;

                String description = subCommand.getDescription();
                if (description != null && !(sender.hasPermission(lookupString31(30, LOOKUP_KEY_MIXED)) || sender.hasPermission(description))) {
                    Messenger2.sendMessage(sender, MessageKey.NO_PERMISSION, new Object[0]);
                    if (sender instanceof AuthPlayer) {
                        Messenger2.playSoundDefault(sender, NoticeType.ERROR);
                    }
                    return;
                }
                if (player && subCommand.isOptional() && Clock.ACTIVE.isSet()) {
                    boolean premium = accountManager.getSession((AuthPlayer) sender).isOnline();
                    if (premium) {
                        Messenger2.sendFormatted(sender, lookupString32(31, LOOKUP_KEY_MIXED), new Object[0]);
                        Messenger2.sendFormatted(sender, lookupString33(32, LOOKUP_KEY_MIXED), new Object[0]);
                    } else {
                        Messenger2.sendFormatted(sender, lookupString34(33, LOOKUP_KEY_MIXED), new Object[0]);
                        Messenger2.sendFormatted(sender, lookupString35(34, LOOKUP_KEY_MIXED), new Object[0]);
                    }
                    return;
                }
                subCommand.execute(sender, args);
                return;
            }
            if (!player || accountManager.isLoggedIn((AuthPlayer) sender)) {
                this.checkAccess(sender);
            }
        }
    }

    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k = k ^ 0x24L ^ 0x85a7e9df50ecc30fL;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (k >>> 56);

            for (int j = 1; j < 8; ++j) {
                key[j] = (byte) ((k << j * 8) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70), CommandRouter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69) + methodName + StringDecoder7.D("", (byte) 87, 68) + methodType.toString(), e);
        }
    }

    @Override
    public List<String> tabComplete(CommandSender2 sender, String label, String[] args) {
        if (args.length <= 1) {
            List<String> buffer = new ArrayList<>();
            String prefix = args.length == 0 ? lookupString36(35, LOOKUP_KEY_MIXED) : args[args.length - 1];
            if (!prefix.isEmpty()) {
                for (AbstractCommandHandler command : this.subCommands) {
                    String commandName = command.getName();
                    if (commandName.startsWith(prefix.toLowerCase(Locale.ENGLISH)) && (command.getDescription() == null
                            || sender.hasPermission(lookupString37(36, LOOKUP_KEY_MIXED))
                            || sender.hasPermission(command.getDescription()))) {
                        buffer.add(commandName);
                    }
                }
            } else {
                for (AbstractCommandHandler command : this.subCommands) {
                    String description = command.getDescription();
                    if (description != null && !sender.hasPermission(lookupString38(37, LOOKUP_KEY_MIXED)) && !sender.hasPermission(description)) {
                        continue;
                    }
                    buffer.add(command.getName());
                }
            }

            Collections.sort(buffer);
            return buffer;
        } else {
            String textCommand = args[0].toLowerCase(Locale.ENGLISH);
            AccountManager accountManager = this.plugin.getAccountManager();

            for (AbstractCommandHandler subCommand : this.subCommands) {
                if (!textCommand.equals(subCommand.getName()) && !subCommand.getArguments().contains(textCommand)) {
                    continue;
                }

                if (!(subCommand instanceof LoginCommand11) && !(subCommand instanceof RecoverCommand) && sender instanceof AuthPlayer
                        && !accountManager.isLoggedIn((AuthPlayer) sender)) {
                    return null;
                }

                String description = subCommand.getDescription();
                if (description != null && !sender.hasPermission(lookupString39(38, LOOKUP_KEY_MIXED)) && !sender.hasPermission(description)) {
                    return null;
                }
                return subCommand.complete(sender, textCommand, Arrays.copyOfRange(args, 1, args.length));
            }
            return null;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String lookupString0(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CommandRouter.class, "",
                        bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringCallSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String lookupString1(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString2(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString3(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString4(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString5(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString6(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString7(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString8(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString9(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString10(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString11(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString12(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString13(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString14(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString15(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString16(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString17(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString18(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString19(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString20(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString21(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString22(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString23(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString24(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString25(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString26(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString27(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString28(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString29(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString30(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString31(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString32(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString33(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString34(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString35(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString36(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString37(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(38);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString38(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(39);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static String lookupString39(int callId, long salt) {
        AtomicReferenceArray<CallSiteLinker> cells = CallSiteLinker.cells;
        CallSiteLinker linker = cells.get(40);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallSiteType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(callId, salt);
        } catch (Throwable error) {
            throw CallSiteLinker.pass(error);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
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

        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
