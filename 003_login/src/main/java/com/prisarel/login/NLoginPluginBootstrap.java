package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Lombok generates a constructor for the only instance field, plugin. Static fields are not
 * included.
 */
@AllArgsConstructor
public class NLoginPluginBootstrap implements PluginSetup {

    /**
     * Evaluates to 0, so SessionInitializer receives false. fastMode below also evaluates to 0.
     */
    private static int debugFlag = (0 >>> 162 | 0 << -162) & ~0;

    // Index/key pairs handed to the string call sites
    private static int attemptsLabelIndex = (0 >>> 90 | 0 << ~90 + 1) & ~0;
    private static long attemptsLabelKey = Long.reverse(2733292217908267623L);
    private static int prefixLabelIndex = 4 >>> 194 | 4 << -194;
    private static long prefixLabelKey = Long.reverse(-4328351997808670105L);
    private static long prefixLabelMask = Long.reverse(-1873497444986126336L);
    private static int settingsLabelIndex = Integer.reverse(1073741824);
    private static long settingsLabelKey = Long.reverse(2733292217908267623L);
    private static int fastMode = 0 >>> 55 | 0 << -55;
    /**
     * Each index field lands in 0 to 6, one per stored string. Java masks int shift counts to five
     * bits, so for this field 98304 >>> 239 shifts by 15 and gives 3. The left shift by 17 pushes
     * every set bit out, so the OR adds nothing.
     */
    private static int conflictPluginIndex = 98304 >>> 239 | 98304 << ~239 + 1;
    private static long conflictPluginKey = Long.reverse(-4328351997808670105L);
    private static long conflictPluginMask = Long.reverse(-1873497444986126336L);
    private static int conflictFileIndex = (128 >>> 101 | 128 << -101) & ~0;
    private static long conflictFileKey = Long.reverse(-4328351997808670105L);
    private static long conflictFileMask = Long.reverse(-1873497444986126336L);
    private static int deleteFailPrefixIndex = Integer.reverse(-1610612736);
    private static long deleteFailPrefixKey = Long.reverse(2733292217908267623L);
    private static int deleteFailSuffixIndex = 384 >>> 38 | 384 << ~38 + 1;
    private static long deleteFailSuffixKey = Long.reverse(-4328351997808670105L);
    private static long deleteFailSuffixMask = Long.reverse(-1873497444986126336L);
    /**
     * Both counts are 0, so the message and warning calls get empty argument arrays.
     */
    private static int countA = Integer.reverse(0);
    private static int countB = Integer.reverse(0);
    private static int sizeA = Integer.reverse(-536870912);
    private static int sizeB = (234881024 >>> 121 | 234881024 << -121) & ~0;
    private static long keySeed;

    /**
     * Both tables hold 7 slots. Integer.reverse(-536870912) moves the top three bits to the
     * bottom, giving 7, and sizeB rotates its three set bits down to 7 as well.
     */
    private static String[] decryptedStrings = new String[sizeA];
    private static String[] encryptedStrings = new String[sizeB];

    private final nLoginBukkit plugin;

    static {
        // The table must be filled before a() can be used. A failure here surfaces from class
        // initialization, and a non-Error is wrapped as ExceptionInInitializerError.
        initEncryptedStrings();
    }

    // Bootstrap that links a string call site to the decrypting method
    private static Object f(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds the call site from a static method of this class whose name and descriptor are
        // produced at run time. asType adapts it to the caller's type, and any lookup failure is
        // rethrown with the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(
                    NLoginPluginBootstrap.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0521\u0543\u0545\u0525\u0549\u0568\u0560\u0576\u0562\u0531\u056f\u0565\u0573\u056d\u0536\u055b\u057d\u057c\u0574\u057a\u0574\u0549", (byte) 61, 69), NLoginPluginBootstrap.class.getClassLoader())
            ).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04cc\u04d1\u049f\u04c4\u04b6\u04a2\u04c4\u04ac\u04d2\u04c4\u04cc\u04bd\u04cd\u0151", (byte) 61, 66) + name + StringDecoder7.A("\u0133", (byte) 61, 65) + type.toString(), ex);
        }
    }

    // Fills the table of encrypted strings
    private static void initEncryptedStrings() {
        try {
            keySeed = -1850764190279960637L;
            long keyr = keySeed ^ 0x92cd00399b7aa3d0L;
            // Cipher and key factory come from the provider by name. A missing algorithm ends
            // class loading through sneakyThrow.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (43 + 26), (byte) (54 + 29), (byte) (38 + 9), (byte) (17 + 50), (byte) (35 + 31), (byte) (29 + 38), (byte) (4 + 43), (byte) (6 + 74), (byte) (34 + 41), 67, (byte) (24 + 59), 53, (byte) (27 + 53), (byte) (36 + 61), (byte) (93 + 7), (byte) (87 + 13), (byte) (20 + 85), (byte) (56 + 54), (byte) (97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyr >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyr << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 to 6 are filled with stored text. They pair with the index
                        // fields, and a() reads these by the same index.
                        encryptedStrings[0] = StringDecoder7.F("\u057e\u057d\u0563\u0581\u0565\u0577\u0553\u053b\u0584\u055f\u0556\u0563\u0583\u0590\u0564\u0591\u055d\u0584\u054f\u056b\u056c\u055f\u055c\u055d", (byte) 77, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u04ce\u0509\u04d5\u04e4\u04cf\u04f9\u04d5\u0512\u04e5\u050b\u050e\u04dd\u0510\u0515\u0518\u051f\u0504\u04fa\u0520\u04da\u04e6\u0518\u04ef\u04f0", (byte) 77, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0151\u0167\u0184\u015d\u0160\u0168\u0152\u0186\u014c\u018f\u019a\u015c\u0157\u016d\u018c\u0169\u0180\u0192\u0181\u017e\u0197\u016f\u016c\u016d", (byte) 77, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u050a\u04f4\u04d1\u04ef\u04f3\u04ef\u04f0\u04ed\u0512\u050d\u0513\u04f0\u04eb\u04e1\u04f2\u050f\u04dc\u04e0\u04f1\u0522\u04df\u0502\u04ef\u04f0", (byte) 77, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u0181\u0145\u0164\u0150\u0187\u0181\u0163\u0171\u0151\u018a\u0172\u017c\u016c\u0169\u017b\u019f\u0194\u019b\u0181\u0195\u0174\u01a5\u016c\u016d", (byte) 77, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u053b\u0556\u0580\u0562\u0570\u0565\u0583\u0563\u0577\u055c\u057b\u0555\u0584\u054c\u058d\u056a\u057d\u0581\u0550\u057d\u0564\u054f\u0568\u058b\u054c\u0594\u0572\u0556\u0586\u055b\u056b\u0597", (byte) 77, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0173\u014c\u016b\u0169\u017e\u0165\u0164\u0187\u0186\u016b\u015b\u0161", (byte) 77, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u018e\u018d\u0173\u0191\u0175\u0187\u0163\u014b\u0194\u016f\u0166\u015a\u018b\u0157\u0160\u0182\u0177\u016b\u019b\u0196\u019c\u019f\u01a0\u0174\u01a8\u0179\u017e\u017f\u0198\u0189\u01a6\u01ac", (byte) 77, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u04ce\u0509\u04d5\u04e4\u04cf\u04f9\u04d5\u0512\u04e5\u050b\u0510\u04e9\u04de\u050f\u04fa\u04e3\u04fd\u0502\u04fc\u0507\u0503\u04f2\u04ef\u04f0", (byte) 77, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u0541\u0557\u0574\u054d\u0550\u0558\u0542\u0576\u053c\u057f\u058c\u055c\u0577\u0562\u0582\u055b\u0584\u057b\u058e\u054f\u0582\u0585\u055c\u055d", (byte) 77, 69);
                        encryptedStrings[3] = StringDecoder7.C("\u050a\u04f4\u04d1\u04ef\u04f3\u04ef\u04f0\u04ed\u0512\u050d\u0513\u04d8\u04fb\u050e\u0516\u04f3\u04ff\u04fb\u051f\u0519\u052a\u04dc\u04e6\u0518\u0527\u0502\u0525\u0530\u050a\u050f\u0529\u04f3", (byte) 77, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u0181\u0145\u0164\u0150\u0187\u0181\u0163\u0171\u0151\u018a\u0172\u0172\u0169\u0196\u015e\u019d\u0159\u017e\u0183\u015b\u0177\u0195\u016c\u016d", (byte) 77, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u014b\u0166\u0190\u0172\u0180\u0175\u0193\u0173\u0187\u016c\u018b\u0165\u0194\u015c\u019d\u017a\u018d\u0191\u0160\u018d\u0174\u015e\u0190\u019a\u0199\u0180\u0194\u019c\u019b\u0168\u0168\u01a4", (byte) 77, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0558\u0552\u057e\u0574\u0538\u055a\u0553\u055e\u0549\u0560\u0567\u0564\u0576\u0557\u0547\u0584\u057b\u0574\u0593\u0547\u0595\u0585\u055c\u055d", (byte) 77, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0513\u04e3\u04e5\u04f9\u050b\u04d8\u04f3\u0515\u0518\u04f0\u050d\u04e4", (byte) 77, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0190\u0168\u0153\u0169\u0190\u0184\u0193\u0190\u0189\u018d\u018a\u0161", (byte) 77, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The erased type parameter lets a checked throwable leave without a throws clause. The
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, InvalidAlgorithmParameterException {
        // Turns the caller's key into the cipher key. Each slot is deciphered only on its first
        // request and then served from decryptedStrings, so later calls build no cipher. A slot
        // that deciphers to an empty string still counts as cached, because the check is for null.
        long keyr = key ^ 0x67L ^ 0x92cd00399b7aa3d0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (64 + 5), (byte) (56 + 27), (byte) (4 + 43), (byte) (12 + 55), 66, (byte) (20 + 47), (byte) (22 + 25), (byte) (44 + 36), (byte) (63 + 12), 67, (byte) (63 + 20), (byte) (52 + 1), (byte) (5 + 75), (byte) (80 + 17), (byte) (85 + 15), (byte) (5 + 95), (byte) (66 + 39), (byte) (68 + 42), (byte) (16 + 87)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (5 + 78)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0490\u0495\u0463\u0488\u047a\u0466\u0488\u0470\u0496\u0488\u0490\u0481\u0491", (byte) 31, 65));
            }

            // Splits the 64-bit key big-endian, one byte per slot. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}. A DESKeySpec reads its key from
            // the first eight bytes, so the array must stay eight long.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyr >>> 56);

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (keyr << i * 8 >>> 56);
            }

            // The IV is eight bytes, the DES block size. It must be built the same way as in
            // initEncryptedStrings or the stored text will not decipher.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes before doFinal. Malformed stored text ends in the declared
            // padding or block-size exceptions, and nothing is cached for that slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public boolean isActive() {
        return ConfigFileUtil.isEnabled(this.plugin.getLoginSettings());
    }

    @Override
    public void enablePlugin() {
        // Online players are told the plugin is enabled before sessions and storage are set up.
        PluginContext internalAPI = plugin.getLoginSettings();
        plugin.getPlayers().values().forEach(bukkitPlayer -> bukkitPlayer.send(Messages.format(MessageKey.PLUGIN_ENABLED, bukkitPlayer, new Object[countB])));
        SessionInitializer.init(this.plugin, debugFlag != 0);
        LoginSubmitterHandle loginSubmitterHandle = internalAPI.getSubmitter();
        // The submitter is started before it is passed to dispatch and before any player is
        // queued.
        loginSubmitterHandle.start();
        ModuleStatusDispatcher.dispatch(this.plugin.getServices().getRoot(), loginSubmitterHandle);
        LoginMainQueueTask.schedule(internalAPI);
        // Players already online at enable time are queued once the main queue task is scheduled.
        plugin.getPlayers().values().forEach(p -> internalAPI.getRegistry().getQueue().enqueue(p, internalAPI.getListener().wrap(p)));
        BaseStorageTask.run(internalAPI);
        DataFileCreator.INSTANCE.create(internalAPI);
        HostBridge hostBridge = plugin.getHost().getBridge();

        hostBridge.send(decryptString4(attemptsLabelIndex, attemptsLabelKey), internalAPI.getLoginConfig().getMaxAttempts());
        hostBridge.send(decryptString5(prefixLabelIndex, prefixLabelKey ^ prefixLabelMask), Messages.getPrefix());
        hostBridge.send(decryptString6(settingsLabelIndex, settingsLabelKey), CallSiteBridge.getSettings().name().toLowerCase(Locale.ENGLISH));
        // Runs last, after the host bridge has received the labels.
        removeConflictingPlugin();
    }

    @Override
    public void disablePlugin() {
    }

    /**
     * Disables a conflicting plugin if the server has it loaded. The file is looked for in the
     * directory holding this plugin's own file. If that plugin is not loaded, nothing happens,
     * even if the file is present.
     */
    private void removeConflictingPlugin() {
        PluginManager pm = this.plugin.getServer().getPluginManager();
        Plugin conflictingPlugin = pm.getPlugin(NLoginPluginBootstrap.decryptString0(conflictPluginIndex, conflictPluginKey ^ conflictPluginMask
        ));
        if (conflictingPlugin != null) {
            pm.disablePlugin(conflictingPlugin);
            File conflictingFile = new File(this.plugin.getPluginFile().getParentFile(), NLoginPluginBootstrap.decryptString1(conflictFileIndex, conflictFileKey ^ conflictFileMask
            ));
            // A missing file is not an error. A failed delete only logs a warning and does not
            // stop enabling.
            if (conflictingFile.exists() && !conflictingFile.delete()) {
                PluginLogger.warn(NLoginPluginBootstrap.decryptString2(deleteFailPrefixIndex, deleteFailPrefixKey
                ) + conflictingFile.getPath() + NLoginPluginBootstrap.decryptString3(deleteFailSuffixIndex, deleteFailSuffixKey ^ deleteFailSuffixMask
                ), new Object[countA]);
            }
        }
    }

    @Override
    public ListenerRegistry2 getSettings() {
        // Each getter builds a new instance per call, so callers that need one shared object must
        // keep it themselves.
        return new ListenerRegistry2(this.plugin);
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginApiImpl(this.plugin.getLoginSettings());
    }

    @Override
    public AuthEventListener getMessages() {
        return new PlatformServicesImpl(this.plugin);
    }

    @Override
    public StatusService getStatus() {
        return new AirCheck((PluginContext) this.plugin.getContext(), this.plugin, fastMode != 0);
    }

    private static final class CallSiteLinkage {

        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(new CallSiteLinkage[8]);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first compareAndSet on a cell wins, and every racer gets back whatever was
            // stored. Each cell is therefore linked at most once, and a stored failure is rethrown
            // on every later call instead of retrying.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored linkage failure is thrown on every call, never replaced by a value.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target type must match the requested MethodType in arguments[2], or
                // invokeExact in the callers would fail later. Errors pass through unchanged, and
                // any other throwable is wrapped as a BootstrapMethodError.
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

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype. A LinkageError already
         * present as the cause is returned as is. Otherwise the cause, or the exception itself
         * when there is none, becomes the new error's cause.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. Cells 0 and 2 to 7 hold the seven string call sites,
        // one per decryptString method.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NLoginPluginBootstrap.class, "f", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static String decryptString0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The name passed here is only used in the failure message inside f, so
                // decryptString0 and decryptString4 can share it while still using separate cells.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type that site() has already checked.
            // Checked exceptions from the target are rethrown unchecked.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
