/*
 * Drives the language-choice step of a login session. shouldHandle decides whether the step runs,
 * createTasks loads the chosen language's bundle, shows a prompt title, starts a repeating
 * reminder and returns the ACCEPT and DECLINE entries, and handle reacts to the player's answer.
 * On accept, handleLoginSessionEnd deletes cached files under the data folder, passes the language
 * to LoginAccountStore.save and reloads languages. Folder names, file names and error texts come
 * from Base64 DES ciphertexts, which are resolved through cached method-handle call sites that
 * reach the decrypting method a, and each decrypted string is cached in decodedStrings. The static
 * initializer must fill the string tables before any of these lookups runs.
 */
package com.prisarel.login;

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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

@Getter
public class LoginSessionManager implements CallSiteSource, AuthCheck {

    private final PluginContext context;

    /**
     * Returns true only when the static activeFlag is non-zero. Nothing in this class writes that
     * flag after class load, and it rotates 0, so the result here is false.
     */
    @Override
    public boolean isActive2() {
        return activeFlag != 0;
    }

    /**
     * Stores the context for the generated getter and does nothing else, because all other state
     * in this class is static.
     */
    public LoginSessionManager(PluginContext context) {
        this.context = context;
    }

    /**
     * Applies the chosen language. It returns early when that language already matches Messages'
     * current one. Otherwise it may re-run LanguageSetup, kicks the plugin session, deletes three
     * cached files, saves the language and reloads languages last. A session with no language
     * throws, so callers should reach it only after a choice exists.
     */
    private void handleLoginSessionEnd(LoginPlugin loginPlugin,
                                       AuthPlayer commandSource,
                                       LoginSession session) {
        LanguageCode connection = session.getConnection();
        if (connection == null) {
            // The message is decrypted only at throw time. Its key argument is recombined on every
            // call by XORing two bit-reversed static longs.
            throw new IllegalStateException(decodeString0(languageErrorIndex, languageErrorKey ^ languageErrorMask));
        }
        // Compares by reference, and equality means there is nothing to clear or reload.
        if (Messages.getCurrentLanguage() == connection) {
            return;
        }

        // LanguageSetup is re-applied only when settings report the feature disabled. Its boolean
        // comes from deleteCacheFlag, which rotates 0, so it is false.
        if (!loginPlugin.getSettings().isEnabled()) {
            LanguageSetup.apply(loginPlugin,
                    null, deleteCacheFlag != 0);
        }

        // The session is kicked before any file is deleted or the language is saved.
        loginPlugin.getSession().kick();

        File dataFolder = loginPlugin.getDataFolder();
        // The cache folder sits directly under the plugin data folder, and decodeString1 resolves
        // its name from slot 4 (2^29 bit-reversed is 4).
        File cacheFolder = new File(dataFolder, decodeString1(cacheDirSeed, cacheDirKey ^ LoginSessionManager.cacheDirMask));

        // firstFileIndex is 5 (2^16 + 2^14 rotated right by 206 mod 32 = 14 gives 4 + 1), and
        // ANDing with firstFileMask (-1 rotated stays -1) keeps 5. File.delete returns false
        // rather than throwing when the file is absent, and that result is ignored.
        File file = new File(cacheFolder, decodeString2(firstFileIndex & firstFileMask, firstFileKey));
        file.delete();
        // Two more files live in a subfolder of the cache folder, at string slots 6 and 7. Their
        // deletion results are ignored in the same way.
        File loginFolder = new File(cacheFolder, decodeString3(messagesDirIndex, messagesDirKey));
        new File(loginFolder, decodeString4(secondFileIndex, secondFileKey ^ secondFileMask)).delete();
        new File(loginFolder, decodeString5(thirdFileIndex, thirdFileKey)).delete();

        // The third argument is decrypted from slot 9, and the final boolean comes from
        // cleanupFlag, which is 0 and therefore false.
        LoginAccountStore.save(loginPlugin,
                loginPlugin.getSession(), decodeString6(accountArgIndex, accountArgKey ^ accountArgMask),
                connection, cleanupFlag != 0);

        // Reloading comes after the deletions and the save, so it runs once the files are gone and
        // the language has been stored.
        LanguageReload.apply(loginPlugin);
    }

    /**
     * Only ACCEPT and DECLINE do anything. Every other mode hits default, which also skips the
     * AuthCheck default handle.
     */
    @Override
    public void handle(LoginPlugin loginPlugin,
                       AuthPlayer commandSource,
                       LoginSession session,
                       Messenger messenger,
                       AuthMode mode) {
        switch (mode) {
            case ACCEPT: {
                // The language is applied before the confirmation is sent, so an exception there,
                // such as a missing session language, prevents both the message and the super
                // call.
                handleLoginSessionEnd(loginPlugin, commandSource, session);
                // acceptArgsSize rotates 0 and stays 0, so the message receives an empty argument
                // array.
                Messages.send(commandSource, MessageKey.LANGUAGE_CHOSEN, new Object[acceptArgsSize]);
                // Delegates to the default handle declared in AuthCheck once this step's own work
                // is done.
                AuthCheck.super.handle(loginPlugin, commandSource, session, messenger, mode);
                break;
            } case DECLINE: {
                // A decline sends the same message key but leaves the language, the cache files
                // and the account store untouched.
                Messages.send(commandSource, MessageKey.LANGUAGE_CHOSEN, new Object[declineArgsSize]);
                AuthCheck.super.handle(loginPlugin, commandSource, session, messenger, mode);
                break;
            } default: {
                break;
            }
        }
    }

    /**
     * Offline mode uses enabledFlag alone. Online, a session language equal to the current one
     * uses enabledOnStart, a known language tests bit 0 of knownLanguageFlag, and a null or UNSET
     * language tests bit 0 of unsetLanguageFlag. With the values set at class load, offline gives
     * false (0) and a known but different language gives true, because
     * Integer.reverse(Integer.MIN_VALUE) is 1.
     */
    @Override
    public boolean shouldHandle(LoginPlugin loginPlugin,
                                AuthPlayer commandSource,
                                LoginSession session) {
        boolean online = loginPlugin.getSettings().isOnline();
        if (!online) {
            return enabledFlag != 0;
        }

        LanguageCode connect = session.getConnection();
        if (connect == Messages.getCurrentLanguage()) {
            return enabledOnStart != 0;
        }

        // Null and UNSET are routed alike to unsetLanguageFlag, which rotates 0, so both give
        // false.
        return connect != null && connect != LanguageCode.UNSET
                ? (knownLanguageFlag & 1) != 0
                : (unsetLanguageFlag & 1) != 0;
    }

    /**
     * A null session language throws before anything is loaded, sent or scheduled. Otherwise it
     * sends the prompt title, starts the reminder and returns two entries that pair ACCEPT and
     * DECLINE with their title texts.
     */
    @Override
    public ModeEntry[] createTasks(LoginPlugin loginPlugin,
                                   AuthPlayer commandSource,
                                   LoginSession session,
                                   Messenger messenger) {
        LanguageCode languageCode = session.getConnection();
        if (languageCode == null) {
            throw new IllegalStateException(decodeString7(tasksErrorIndex, tasksErrorKey));
        }

        Messages.loadLanguage(loginPlugin, languageCode);
        TranslationBundle bundle = Messages.getBundle(languageCode);

        // osArraySize rotates 8192 (2^13) right by 109, and Java reduces int shift distances mod
        // 32, so the shift is 13 and the size is 1. The single slot at zeroIndex 0 holds the
        // display form of the language code.
        Object[] formatArgs = new Object[osArraySize];
        formatArgs[zeroIndex] = TextUtil.toDisplay(languageCode.getCode());
        List<String> motd = bundle.format(ListKey.LANGUAGE_PROMPT, formatArgs);
        // Lines are joined with the string at slot 1, and then every occurrence of the string at
        // slot 2 is replaced with the player's name. String.replace matches literally, not as a
        // regex.
        messenger.sendPlainTitle(String.join(decodeString9(separatorIndex, separatorKey ^ separatorMask), motd)
                .replace(decodeString8(placeholderIndex, placeholderKey ^ placeholderMask), commandSource.getName()));

        // Both title pairs are read once here and copied into new KeyValuePair objects below, so
        // the returned entries do not hold the bundle's own pair instances.
        KeyValuePair shortMotd = bundle.getPair(TitleKey.ACCEPT);
        KeyValuePair loginMessage = bundle.getPair(TitleKey.DECLINE);

        // Repeats the reminder while the player is connected and still has to choose
        loginPlugin.getScheduler(waitFlag != 0).schedule(task -> {
            // The task cancels itself from inside its own run once the player disconnects or
            // isAwaiting turns false, so no reminder outlives the choice.
            if (commandSource.isConnected() && isAwaiting(session)) {
                bundle.getMessage(ChatFormat.REMINDER).send(commandSource, new Object[reminderArgsSize]);
                return;
            }

            task.cancelTask();
        }, taskDelay, taskPeriod, TimeUnit.SECONDS);

        // taskCount is 2 (2^23 rotated right by 182 mod 32 = 22), and the two indices are 0 and 1
        // (2^29 rotated right by 29), so both slots are filled and none stays null.
        ModeEntry[] entries = new ModeEntry[taskCount];
        entries[firstTaskIndex] = new ModeEntry(AuthMode.ACCEPT,
                new KeyValuePair(shortMotd.getKey(),
                        shortMotd.getValue()));
        entries[secondTaskIndex] = new ModeEntry(AuthMode.DECLINE,
                new KeyValuePair(loginMessage.getKey(),
                        loginMessage.getValue()));

        return entries;
    }

    /**
     * Each x >>> n | x << -n form (the ~n + 1 forms equal -n) is Integer.rotateRight(x, n) with n
     * taken mod 32. The trailing & ~0 ANDs with -1 and changes nothing, and rotating 0 always
     * yields 0.
     */
    private static int enabledFlag = (0 >>> 111 | 0 << ~111 + 1) & ~0;

    private static int enabledOnStart = (0 >>> 128 | 0 << ~128 + 1) & ~0;

    /**
     * Integer.reverse mirrors all 32 bits, so the lone sign bit moves to bit 0 and the value is 1.
     */
    private static int knownLanguageFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int unsetLanguageFlag = (0 >>> 235 | 0 << -235) & ~0;

    /**
     * Each decodeString caller passes its own slot, 0 to 9, and this one is 0.
     */
    private static int tasksErrorIndex = Integer.reverse(0);

    /**
     * Key longs are stored bit-reversed. Callers XOR some of them with a mask, and a then mixes in
     * two further constants before building the cipher key.
     */
    private static long tasksErrorKey = Long.reverse(-1446436690585244685L);

    private static int osArraySize = (8192 >>> 109 | 8192 << -109) & ~0;

    private static int zeroIndex = Integer.reverse(0);

    private static int separatorIndex = (512 >>> 73 | 512 << ~73 + 1) & ~0;

    private static long separatorKey = Long.reverse(-4472855640178217997L);

    private static long separatorMask = Long.reverse(3026418949592973312L);

    private static int placeholderIndex = 32768 >>> 46 | 32768 << -46;

    private static long placeholderKey = Long.reverse(-4472855640178217997L);

    private static long placeholderMask = Long.reverse(3026418949592973312L);

    /**
     * Reverses to 1, so getScheduler receives true.
     */
    private static int waitFlag = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Long.reverse moves bits 61 and 59 of 0x2800000000000000 to bits 2 and 4, giving 20. With
     * TimeUnit.SECONDS, the reminder first fires after 20 seconds and then repeats every 20
     * seconds.
     */
    private static long taskDelay = Long.reverse(2882303761517117440L);

    private static long taskPeriod = Long.reverse(2882303761517117440L);

    private static int taskCount = (8388608 >>> 182 | 8388608 << ~182 + 1) & ~0;

    private static int firstTaskIndex = (0 >>> 124 | 0 << -124) & ~0;

    private static int secondTaskIndex = 536870912 >>> 253 | 536870912 << ~253 + 1;

    private static int acceptArgsSize = 0 >>> 176 | 0 << ~176 + 1;

    private static int declineArgsSize = (0 >>> 114 | 0 << -114) & ~0;

    private static int activeFlag = (0 >>> 4 | 0 << -4) & ~0;

    private static int languageErrorIndex = Integer.reverse(-1073741824);

    private static long languageErrorKey = Long.reverse(-4472855640178217997L);

    private static long languageErrorMask = Long.reverse(3026418949592973312L);

    private static int deleteCacheFlag = 0 >>> 237 | 0 << -237;

    private static int cacheDirSeed = Integer.reverse(536870912);

    private static long cacheDirKey = Long.reverse(-4472855640178217997L);

    private static long cacheDirMask = Long.reverse(3026418949592973312L);

    private static int firstFileIndex = 81920 >>> 206 | 81920 << ~206 + 1;

    private static int firstFileMask = -1 >>> 4 | -1 << ~4 + 1;

    private static long firstFileKey = Long.reverse(-1446436690585244685L);

    private static int messagesDirIndex = Integer.reverse(1610612736);

    private static long messagesDirKey = Long.reverse(-1446436690585244685L);

    private static int secondFileIndex = Integer.reverse(-536870912);

    private static long secondFileKey = Long.reverse(-4472855640178217997L);

    private static long secondFileMask = Long.reverse(3026418949592973312L);

    private static int thirdFileIndex = (262144 >>> 15 | 262144 << ~15 + 1) & ~0;

    private static long thirdFileKey = Long.reverse(-1446436690585244685L);

    private static int accountArgIndex = 147456 >>> 142 | 147456 << -142;

    private static long accountArgKey = Long.reverse(-4472855640178217997L);

    private static long accountArgMask = Long.reverse(3026418949592973312L);

    private static int cleanupFlag = 0 >>> 252 | 0 << ~252 + 1;

    private static int reminderArgsSize = Integer.reverse(0);

    private static int decodedArraySize = 327680 >>> 15 | 327680 << ~15 + 1;

    /**
     * Both table sizes come to 10: 0x50000000 bit-reversed sets bits 1 and 3, and 0x50000 rotated
     * right by 15 sets the same bits. That matches the ten slots 0 to 9 that the callers pass.
     */
    private static int encodedArraySize = Integer.reverse(1342177280);

    /**
     * Set in initEncodedStrings and XORed there with a fixed constant to form that method's DES
     * key.
     */
    private static long baseKey;

    /**
     * Filled lazily by a, where a null slot means the string has not been decrypted yet.
     */
    private static String[] decodedStrings;

    /**
     * Base64 ciphertexts stored by initEncodedStrings during class initialisation.
     */
    private static String[] encodedStrings;

    // Decrypts and caches one string; the bootstrap method looks this method up by its name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants, so callers pass a value that differs from
        // the real key material.
        long derivedKey = key ^ 0x54L ^ 0xb4aab248ac4ce33fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69));
            }

            byte[] keyBytes = new byte[8];
            // Byte 0 takes the top eight bits. For each later position, shifting left by position
            // * 8 and then right by 56 isolates the next byte down, so position 7 receives the
            // lowest byte.
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the eight-byte IV matches the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Has the shape of an invokedynamic bootstrap method. It looks up the decrypting static method
     * by name and descriptor, adapts it with asType to the requested call-site type, and wraps it
     * in a MutableCallSite. Any failure becomes a RuntimeException whose message includes the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSessionManager.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66), LoginSessionManager.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 112, 69) + name + StringDecoder7.A("", (byte) 112, 65) + type.toString(), exception);
        }
    }

    /**
     * The cast to an erased T lets any Throwable, including checked ones, leave unchanged. The
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs once from the static initializer, after both arrays exist. Any failure, including
     * checked cipher exceptions, escapes through rethrow and aborts class initialisation.
     */
    private static void initEncodedStrings() {
        try {
            baseKey = -3470927541251033213L;
            long key = baseKey ^ 0xb4aab248ac4ce33fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (key << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        // Fills slots 0 to 9, one for each index the decodeString callers use.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Each decodeStringN links its own call site to the bootstrap method on first use
    private static String decodeString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything thrown by the target, including checked exceptions from a, is rethrown
            // unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One handle stored in slot 1 serves all ten call sites. A reflective lookup failure is turned
     * into the matching LinkageError by failure and then cached like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(LoginSessionManager.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters (Lookup, String, MethodType) and its Object return, or
     * findStatic cannot match it.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    /**
     * The exact type that site checks each call-site target against.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same linking as decodeString0, but stored in slot 2. Slot 1 belongs to the bootstrap handle.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 3.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 4.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 5.
     */
    private static String decodeString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 6.
     */
    private static String decodeString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 7.
     */
    private static String decodeString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 8.
     */
    private static String decodeString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 9.
     */
    private static String decodeString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same linking, stored in slot 10, the last of the eleven.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        // Static field initialisers run first in textual order, so both sizes are already 10 when
        // the arrays are created. Both arrays must exist before initEncodedStrings writes into
        // them.
        decodedStrings = new String[decodedArraySize];
        encodedStrings = new String[encodedArraySize];
        initEncodedStrings();
    }

    /**
     * Write-once holder for one linked value or the LinkageError that prevented linking, mirroring
     * how a linked invokedynamic keeps either its result or its failure.
     */
    private static final class CallSiteLinker {

        /**
         * Eleven slots: 0 and 2 to 10 hold the decodeString call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored holder win. A thread that loses the race
         * receives the winner's holder from cells.get, so all callers share one result per slot.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker result = new CallSiteLinker(value, error);
            cells.compareAndSet(index, (CallSiteLinker) null, result);
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2], the requested type. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = (Object) bootstrap.invokeWithArguments(args);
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

        /**
         * Requires a handle with at least two parameters and a Lookup first. It then passes the
         * bootstrap result through an identity handle for the class in args[2], which converts the
         * result to that type before returning it.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;

            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);

            }

        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise IllegalAccess, NoSuchMethod and NoSuchField exceptions become their Error
         * counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                // Attaches the underlying cause, or the exception itself when it has none.
                // initCause succeeds here because each new error was built without a cause.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
