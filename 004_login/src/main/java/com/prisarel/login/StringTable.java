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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringTable extends ModuleBase {
    private static String[] encryptedStrings2;
    private static String[] decodedStrings;
    private final AuthSessionManager sessionManager;
    private static long key;
    private static int STRING_TABLE_SIZE;
    private static int initializeTableCallSiteIdx = 1;
    private static int SIZE;
    private static int FILTER_LISTENER_IDX = 4;
    private static int PROMPT_TEXT_SLOT = 0;
    private static int PROMPT_TEXT_INDEX;
    private static long PROMPT_TEXT_KEY_A;
    private static long PROMPT_TEXT_KEY_B;
    private static int PROMPT_NUMBER_SLOT;
    private static int PROMPT_NUMBER;
    private static int PROMPT_HINT_SLOT;
    private static int PROMPT_HINT_INDEX;
    private static int PROMPT_HINT_MASK;
    private static long PROMPT_HINT_KEY;
    private static int PROMPT_FLAG_SLOT;
    private static int NOTICE_MESSAGE_ID;
    private static int NOTICE_ARG_COUNT;
    private static int NOTICE_TEXT_SLOT;
    private static int NOTICE_TEXT_INDEX;
    private static int NOTICE_TEXT_MASK;
    private static long NOTICE_TEXT_KEY;
    private static int NOTICE_NUMBER_SLOT;
    private static int NOTICE_NUMBER;

    static {
        PROMPT_TEXT_INDEX = 0;
        PROMPT_TEXT_KEY_A = Long.reverse(1466840829977193116L);
        PROMPT_TEXT_KEY_B = Long.reverse(-3170534137668829184L);
        PROMPT_NUMBER_SLOT = 1;
        PROMPT_NUMBER = 0;
        PROMPT_HINT_SLOT = 2;
        PROMPT_HINT_INDEX = 1;
        PROMPT_HINT_MASK = -1;
        PROMPT_HINT_KEY = Long.reverse(-4585997069208753508L);
        PROMPT_FLAG_SLOT = 3;
        NOTICE_MESSAGE_ID = 1;
        NOTICE_ARG_COUNT = 2;
        NOTICE_TEXT_SLOT = 0;
        NOTICE_TEXT_INDEX = 2;
        NOTICE_TEXT_MASK = -1;
        NOTICE_TEXT_KEY = Long.reverse(-4585997069208753508L);
        NOTICE_NUMBER_SLOT = 1;
        NOTICE_NUMBER = 1;
        STRING_TABLE_SIZE = 3;
        SIZE = 3;
        decodedStrings = new String[STRING_TABLE_SIZE];
        encryptedStrings2 = new String[SIZE];
        initStrings();
    }

    // Derives the DES key and fills the encrypted string table.
    private static void initStrings() {
        try {
            key = 4131537165127703080L;
            long desKey = key ^ 0xF4E1CF44AB3F4E12L;
            Cipher cipher1 = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory1 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrayOfByte1 = new byte[8];
            arrayOfByte1[0] = ((byte) (int) (desKey >>> 56));
            int i = 1;
            while (i < 8) {
                arrayOfByte1[i] = ((byte) (int) (desKey << (i << 3) >>> 56));
                i++;
            }
            cipher1.init(2, factory1.generateSecret(new DESKeySpec(arrayOfByte1)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings2[0] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings2[1] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings2[2] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 1:
                        encryptedStrings2[0] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings2[1] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings2[2] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    case 2:
                        encryptedStrings2[0] = StringDecoder7.F("", (byte) 66, 70);
                        break;
                    case 4:
                        encryptedStrings2[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable obj) throws T {
        throw (T) obj;
    }

    public StringTable(PluginHost pluginHost) {
        super(pluginHost);
        this.sessionManager = (AuthSessionManager) pluginHost.getPlugin();
    }

    @Override
    public void sendPrompt(AuthPlayer player, AuthSession authSession, boolean isBedrockPlayer) {
        MessageSender3 config = this.sessionManager.getConfig();
        int bcrypt_invoke1Idx = StringTable.initializeTableCallSiteIdx;
        Object[] arrayOfObject = new Object[FILTER_LISTENER_IDX];
        arrayOfObject[PROMPT_TEXT_SLOT] = decryptVia(PROMPT_TEXT_INDEX, PROMPT_TEXT_KEY_A ^ PROMPT_TEXT_KEY_B);
        arrayOfObject[PROMPT_NUMBER_SLOT] = PROMPT_NUMBER;
        arrayOfObject[PROMPT_HINT_SLOT] = bcryptVia(StringTable.PROMPT_HINT_INDEX & PROMPT_HINT_MASK, PROMPT_HINT_KEY);
        arrayOfObject[PROMPT_FLAG_SLOT] = isBedrockPlayer;
        config.sendTyped(player, bcrypt_invoke1Idx, arrayOfObject);
    }

    @Override
    public void sendNotice(
            AuthPlayer player,
            AuthSession authSession
    ) {
        MessageSender3 config = sessionManager.getConfig();
        int idx = StringTable.NOTICE_MESSAGE_ID;
        Object[] args = new Object[NOTICE_ARG_COUNT];
        args[NOTICE_TEXT_SLOT] = decryptionRound1Encrypted(NOTICE_TEXT_INDEX & NOTICE_TEXT_MASK, NOTICE_TEXT_KEY);
        args[NOTICE_NUMBER_SLOT] = NOTICE_NUMBER;
        config.sendTyped(player, idx, args);
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(MethodHandles.Lookup callerLookup, String name, MethodType type) {
        try {
            return new MutableCallSite(callerLookup.findStatic(StringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 105, 67), StringTable.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69) + name + StringDecoder7.E("", (byte) 105, 69) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int stringIndex, long keyDX) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyDX ^= 0x2BL;
        keyDX ^= 0xF4E1CF44AB3F4E12L;
        if (decodedStrings[(stringIndex)] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70));
            }
            byte[] bs = new byte[8];
            bs[0x0] = ((byte) (keyDX >>> 0x38));
            for (int i = 0x1; i < 8; ++i) {
                long shiftedKey = keyDX << (i * 0x8);
                bs[i] = ((byte) (shiftedKey >>> 0x38));
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }


    private static String decryptVia(int idx, long k) {
        Linkage.Cell cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle lookupHandle() {
        Linkage.Cell cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(StringTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                cell = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String bcryptVia(int idx, long k) {
        Linkage.Cell cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptionRound1Encrypted(int idx, long k) {
        Linkage.Cell cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cell = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(idx, k);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {

        static final AtomicReferenceArray<Cell> cells =
                new AtomicReferenceArray<>(4);

        static final class Cell {
            final Object value;
            final LinkageError error;

            Cell(Object value, LinkageError error) {
                this.value = value;
                this.error = error;
            }

            Object get() {
                if (error != null) throw error;
                return value;
            }
        }

        static Cell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Cell(value, error));
            return cells.get(slot);
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof java.lang.NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof java.lang.NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
