package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class LoginCommandHandler4 implements BoundCommand, CommandExecutor, TabCompleter {

    private static final String[] decodedStrings;
    private static final String[] encodedStrings;

    // Keys passed to the call sites together with the index of the string to decode.
    private static final long LOOKUP_KEY = Long.reverse(-8901170697764407065L);
    private static final long MIXED_LOOKUP_KEY = Long.reverse(4069196229062621415L) ^ Long.reverse(-4899916394579099648L);

    private static void initEncodedStrings() {
        try {
            long s = -1792637897073156580L;
            long k = s ^ 0xc52cba0af4fce470L;
            Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (14 + 55), (byte) (16 + 67), (byte) (23 + 24), (byte) (65 + 2), (byte) (49 + 17), 67, (byte) (39 + 8), (byte) (2 + 78), 75, (byte) (20 + 47), (byte) (51 + 32), (byte) (49 + 4), (byte) (51 + 29), (byte) (16 + 81), (byte) (21 + 79), (byte) (4 + 96), (byte) (5 + 100), (byte) (96 + 14), (byte) (34 + 69)}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (37 + 32), (byte) (41 + 42)}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) kb[i] = (byte) (k << i * 8 >>> 56);
            c.init(0x2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            int max = 1;
            for (int i = 0; i < max; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u0144\u015f\u017f\u0186\u0190\u0169\u0165\u018e\u0188\u0154\u016e\u0171\u0173\u0158\u018c\u0164\u019b\u018c\u0193\u0169\u018b\u0179\u0166\u0167", (byte) 74, 65);
                        encodedStrings[1] = StringDecoder7.A("\u0166\u0179\u0177\u0148\u017b\u0166\u016f\u0190\u0161\u015d\u0156\u016f\u0181\u0157\u0159\u018a\u015c\u016c\u0189\u0199\u017f\u019d\u015a\u01a4\u015a\u018f\u0192\u017e\u0163\u01a7\u0168\u0168\u0165\u01ad\u018c\u0169\u0162\u01a1\u01b2\u01a7\u01a9\u0194\u0182\u017b", (byte) 74, 65);
                        encodedStrings[2] = StringDecoder7.B("\u0144\u015f\u017f\u0186\u0190\u0169\u0165\u018e\u0188\u0154\u016e\u0171\u0173\u0158\u018c\u0164\u019b\u018c\u0193\u0169\u018b\u0179\u0166\u0167", (byte) 74, 66);
                        encodedStrings[3] = StringDecoder7.D("\u0500\u0502\u050e\u04f8\u04c2\u04e0\u0508\u04ed\u050e\u0506\u04ee\u0517\u0500\u0503\u04e4\u04f5\u04eb\u0515\u04fc\u0512\u04fc\u051f\u04e6\u04e7", (byte) 74, 68);
                        encodedStrings[4] = StringDecoder7.C("\u050b\u04d7\u04c0\u04e2\u04fe\u04fd\u0501\u04ee\u04d0\u04e3\u0504\u04db", (byte) 74, 67);
                        encodedStrings[5] = StringDecoder7.A("\u018b\u0157\u0140\u0162\u017e\u017d\u0181\u016e\u0150\u0163\u0184\u015b", (byte) 74, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0559\u056c\u056a\u053b\u056e\u0559\u0562\u0583\u0554\u0550\u053b\u0580\u0543\u057b\u058c\u0547\u0563\u056b\u055e\u058d\u056b\u054a\u0574\u0575\u0581\u0584\u0557\u054c\u0595\u0595\u058e\u055d\u055a\u059b\u0570\u056c\u0570\u0571\u0570\u057b\u0572\u0588\u0581\u056e", (byte) 74, 69);
                        encodedStrings[7] = StringDecoder7.B("\u018b\u0177\u016c\u014c\u0191\u015c\u015c\u0163\u0160\u018a\u0177\u016b\u0162\u0183\u0154\u016d\u017c\u016d\u0196\u018e\u016f\u015f\u0196\u0179\u0196\u019a\u0190\u018f\u0180\u0163\u017b\u0195\u0168\u0189\u01a4\u0184\u01a3\u018f\u01ab\u0165\u01aa\u016c\u01a7\u01a9\u01a6\u018d\u01aa\u01ab\u01a4\u01b2\u0178\u017e\u018c\u0181\u0181\u018b\u01be\u01b0\u01a7\u0184\u01ba\u01bf\u019e\u01b3", (byte) 74, 66);
                        encodedStrings[8] = StringDecoder7.F("\u0559\u056c\u056a\u053b\u056e\u0559\u0562\u0583\u0554\u0550\u053b\u0540\u0581\u0576\u056e\u057a\u0549\u058a\u0569\u0570\u057d\u0554\u0566\u054c\u0551\u056b\u0590\u0584\u0578\u0559\u057b\u059e\u0580\u05a0\u0596\u0578\u0592\u057c\u0594\u05a1\u0574\u057c\u0593\u056e", (byte) 74, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04c4\u04df\u04ff\u0506\u0510\u04e9\u04e5\u050e\u0508\u04d4\u04f1\u04e7\u0512\u04d3\u051a\u04d8\u04f4\u04e5\u051b\u04f9\u051c\u051f\u04e6\u04e7", (byte) 74, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0166\u0179\u0177\u0148\u017b\u0166\u016f\u0190\u0161\u015d\u0156\u016f\u0181\u0157\u0159\u018a\u015c\u016c\u0189\u0199\u017f\u019d\u015a\u01a4\u015a\u018f\u0192\u017e\u0163\u01a7\u0168\u0168\u0166\u0198\u01a7\u018c\u0169\u018d\u0170\u0183\u017f\u01aa\u0187\u01b5\u0190\u0198\u0171\u0177\u0196\u0177\u01af\u0188\u017f\u01bf\u0186\u0187", (byte) 74, 65);
                        encodedStrings[2] = StringDecoder7.D("\u04c4\u04df\u04ff\u0506\u0510\u04e9\u04e5\u050e\u0508\u04d4\u04ee\u04f8\u04e1\u050d\u0513\u04d5\u051d\u04e6\u051e\u0519\u0520\u051f\u04e6\u04e7", (byte) 74, 68);
                        encodedStrings[3] = StringDecoder7.B("\u0180\u0182\u018e\u0178\u0142\u0160\u0188\u016d\u018e\u0186\u016f\u0154\u0163\u0194\u018b\u0171\u018a\u018d\u0191\u015f\u0197\u019f\u0166\u0167", (byte) 74, 66);
                        encodedStrings[4] = StringDecoder7.F("\u056e\u056e\u0561\u0561\u057f\u056f\u0559\u055e\u0576\u057f\u0577\u054e", (byte) 74, 70);
                        encodedStrings[5] = StringDecoder7.E("\u0535\u0579\u0561\u057f\u057f\u0555\u0559\u0584\u054f\u0547\u055d\u054e", (byte) 74, 69);
                        encodedStrings[6] = StringDecoder7.F("\u0559\u056c\u056a\u053b\u056e\u0559\u0562\u0583\u0554\u0550\u053b\u0580\u0543\u057b\u058c\u0547\u0563\u056b\u055e\u058d\u056b\u054a\u0574\u0575\u0581\u0584\u0557\u054c\u0595\u0595\u058e\u055d\u05a0\u059d\u0570\u0559\u059a\u0575\u0594\u0590\u0578\u055e\u059f\u058b\u057d\u0566\u05ab\u05aa\u056b\u056b\u0586\u05a2\u0584\u058c\u0579\u057a", (byte) 74, 70);
                        encodedStrings[7] = StringDecoder7.E("\u057e\u056a\u055f\u053f\u0584\u054f\u054f\u0556\u0553\u057d\u056a\u055e\u0555\u0576\u0547\u0560\u056f\u0560\u0589\u0581\u0562\u0552\u0589\u056c\u0589\u058d\u0583\u0582\u0573\u0556\u056e\u0588\u055b\u057c\u0597\u0577\u0596\u0582\u059e\u0558\u059d\u055f\u059a\u059c\u0599\u0580\u059d\u059e\u0597\u05a5\u056b\u0571\u057f\u056a\u0580\u056c\u058d\u0570\u0581\u05a6\u0596\u0597\u0589\u05b4", (byte) 74, 69);
                        encodedStrings[8] = StringDecoder7.B("\u0166\u0179\u0177\u0148\u017b\u0166\u016f\u0190\u0161\u015d\u0148\u014d\u018e\u0183\u017b\u0187\u0156\u0197\u0176\u017d\u018a\u0161\u0173\u0159\u015e\u0178\u019d\u0191\u0185\u0166\u0188\u01ab\u0180\u01ab\u01aa\u0165\u0170\u019e\u019f\u0171\u018c\u01b0\u01a4\u017b", (byte) 74, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u014a\u017b\u0177\u0177\u0159\u0143\u015e\u0151\u0169\u0174\u0184\u015b", (byte) 74, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04f8\u04e1\u04e9\u04ee\u050f\u0509\u0507\u04f4\u04eb\u0509\u04f2\u04db", (byte) 74, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        decodedStrings = new String[9];
        encodedStrings = new String[9];
        initEncodedStrings();
    }

    // Decrypts the string at the given index once and caches it; the call sites link to this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long s = key ^ 61L ^ 0xc52cba0af4fce470L;
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (11 + 58), (byte) (24 + 59), (byte) (46 + 1), (byte) (65 + 2), (byte) (24 + 42), (byte) (59 + 8), (byte) (44 + 3), (byte) (42 + 38), (byte) (6 + 69), 67, (byte) (17 + 66), (byte) (18 + 35), (byte) (42 + 38), (byte) (15 + 82), (byte) (6 + 94), (byte) (29 + 71), (byte) (50 + 55), (byte) (13 + 97), 103}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (61 + 22)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0162\u016f\u016e\u0131\u0171\u016d\u0168\u0171\u017c\u016b\u0138\u0176\u017a\u0173\u0176\u017c\u013e\u04d7\u04cb\u04cb\u04ae\u04da\u04a8\u04d0\u04d1\u04d9\u04d4\u04d2\u04d6\u04e4\u04dc", (byte) 64, 65));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (s >>> 56);
            for (int i = 1; i < 8; i++) kb[i] = (byte) (s << i * 8 >>> 56);
            c.init(0x2, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Generated
    public LoginCommandHandler4(Server server, AbstractCommand<?> delegate) {
        this.server = server;
        this.delegate = delegate;
    }

    private final Server server;
    private final AbstractCommand<?> delegate;
    private PluginCommand command;

    @Override
    public synchronized void onEnable() {
        if (command == null) {
            return;
        }

        try {
            PluginManager manager = this.server.getPluginManager();
            Object object = ReflectionHelper.getDeclaredField(manager.getClass(), LoginCommandHandler4.decryptLink0(2, MIXED_LOOKUP_KEY)).get(manager);
            if (object instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) object;

                List<String> aliases = command.getAliases();
                command.setAliases(Collections.emptyList());
                command.unregister(commandMap);

                if (commandMap instanceof SimpleCommandMap) {
                    //noinspection unchecked
                    Map<String, Command> knownCommands = (Map<String, Command>) ReflectionHelper.getDeclaredField(SimpleCommandMap.class, LoginCommandHandler4.decryptLink1(3, MIXED_LOOKUP_KEY)).get(commandMap);
                    String prefix = delegate.getPlatform().getName().toLowerCase(Locale.ENGLISH);
                    String name = this.command.getName();

                    knownCommands.remove(prefix + LoginCommandHandler4.decryptLink2(4, LOOKUP_KEY) + name);
                    knownCommands.remove(name);

                    for (String alias : aliases) {
                        knownCommands.remove(prefix + LoginCommandHandler4.decryptLink3(5, MIXED_LOOKUP_KEY) + alias);
                        knownCommands.remove(alias);
                    }
                }
            }
        } catch (Exception e) {
            LoggerBridge.error(LoginCommandHandler4.decryptLink4(6, MIXED_LOOKUP_KEY) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    public boolean onCommand(CommandSender bukkitSender, Command origCommand, String label, String[] origArgs) {
        delegate.execute(bukkitSender, bukkitSender.getName(), bukkitSender instanceof Player, label, origArgs);
        return true;
    }

    @Override
    public void onDisable() {
        this.command = createCommand();
        if (this.command == null) {
            return;
        }

        try {
            PluginManager manager = this.server.getPluginManager();
            Object object = ReflectionHelper.getDeclaredField(manager.getClass(), LoginCommandHandler4.decryptLink7(0, LOOKUP_KEY)).get(manager);
            if (object instanceof CommandMap) {
                CommandMap commandMap = (CommandMap) object;
                commandMap.register(delegate.getPlatform().getName().toLowerCase(Locale.ENGLISH), command);
            }
        } catch (Exception e) {
            LoggerBridge.error(LoginCommandHandler4.decryptLink8(1, MIXED_LOOKUP_KEY) + e.getLocalizedMessage(), e, new Object[0]);
        }
    }

    public List<String> onTabComplete(CommandSender bukkitSender, Command command, String alias, String[] args) {
        return this.delegate.tabComplete(bukkitSender, bukkitSender.getName(), bukkitSender instanceof Player, alias, args);
    }

    private PluginCommand createCommand() {
        try {
            Class<PluginCommand> clazz = PluginCommand.class;
            Class<?>[] parameterTypes = new Class[2];
            parameterTypes[0] = String.class;
            parameterTypes[1] = Plugin.class;
            Constructor<?> constructor = ReflectionHelper.getDeclaredConstructor(clazz, parameterTypes);
            Object[] arguments = new Object[2];
            arguments[0] = delegate.getCommandName();
            arguments[1] = delegate.getPlatform().getPlugin();
            PluginCommand cmd = (PluginCommand) constructor.newInstance(arguments);
            cmd.setAliases(this.delegate.getAliases());
            String description = this.delegate.getDescription();
            cmd.setDescription(description == null ? LoginCommandHandler4.decryptLink5(7, LOOKUP_KEY) : description);
            cmd.setExecutor(this);
            cmd.setTabCompleter(this);
            return cmd;
        } catch (Exception e) {
            LoggerBridge.error(LoginCommandHandler4.decryptLink6(8, LOOKUP_KEY) + e.getLocalizedMessage(), e, new Object[0]);
            return null;
        }
    }

    // Bootstrap for the string call sites; binds them to the decrypting method a(int, long). Looked up by its name.
    private static Object c(java.lang.invoke.MethodHandles.Lookup caller, String invokedName, java.lang.invoke.MethodType invokedType) {
        try {
            MethodHandle target = caller.findStatic(LoginCommandHandler4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0143\u0165\u0167\u0147\u016b\u018a\u0182\u0198\u0184\u0153\u0191\u0187\u0195\u018f\u0158\u017d\u019f\u019e\u0196\u019c\u0196\u016b", (byte) 78, 65), LoginCommandHandler4.class.getClassLoader()));
            return new MutableCallSite(target.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u017e\u018b\u018a\u014d\u018d\u0189\u0184\u018d\u0198\u0187\u0154\u0192\u0196\u018f\u0192\u0198\u015a\u04f3\u04e7\u04e7\u04ca\u04f6\u04c4\u04ec\u04ed\u04f5\u04f0\u04ee\u04f2\u0500\u04f8\u0174", (byte) 78, 66) + invokedName + StringDecoder7.F("\u0544", (byte) 78, 70) + invokedType.toString(), e);
        }
    }

    private static String decryptLink0(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(0);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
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
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(1);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler4.class, "c", bootstrapType()), null);
            } catch (final NoSuchMethodException | IllegalAccessException ex) {
                csl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (final java.lang.LinkageError ex1) {
                csl = CallSiteLinkage.keep(1, null, ex1);
            }
        }
        return (MethodHandle) csl.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static java.lang.invoke.MethodType siteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptLink1(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(2);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink2(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(3);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink3(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(4);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink4(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(5);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink5(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(6);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink6(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(7);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink7(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(8);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }

    private static String decryptLink8(int key, long s) {
        CallSiteLinkage csl = CallSiteLinkage.cells.get(9);
        if (csl == null) {
            try {
                csl = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (java.lang.LinkageError ex) {
                csl = CallSiteLinkage.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) csl.get()).getTarget().invokeExact(key, s);
        } catch (RuntimeException | Error ex1) {
            throw ex1;
        } catch (Throwable ex2) {
            throw CallSiteLinkage.pass(ex2);
        }
    }
}
