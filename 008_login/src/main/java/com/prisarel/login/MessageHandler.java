package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class MessageHandler implements Consumer {

    private static int keyS = 5;

    private static int keyW = 6;

    private static int keyM = 3;

    private static int keyV = 6;

    private static long keyL = 0x36L;

    private static int keyQ = -1;

    private static long keyI = 0xB4F1FF293EA4BE08L;

    private static int keyD = 125;

    private static int keyB = 123;

    private final AccountManager3 manager;

    private static int keyP = 4;

    private static long keyU = 0x36L;

    private static long keyN = 0xB4F1FF293EA4BE3EL;

    private static String[] decryptedStrings = new String[keyV];

    private static int keyH = 1;

    private static int charIndexStart = 0;

    private static int keyE = 0;

    private static int keyC = 1;

    private static int keyJ = 2;

    private static long keyO = 0x36L;

    private static int keyF = Integer.reverse(0xffffff ^ 0xff000000);

    private static long keyK = 0xB4F1FF293EA4BE3EL;

    private static long keyG = 0xB4F1FF293EA4BE08L;

    private static long keyR = 0xB4F1FF293EA4BE08L;

    private static String[] encryptedStrings = new String[keyW];

    private static long cipherSeed;

    private static long keyT = 0xB4F1FF293EA4BE3EL;

    @Override
    public void accept(Object object) {
        handleMessage((String) object);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MessageHandler.class, new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 70, 65), MessageHandler.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 70, 68) + name + StringDecoder7.F("", (byte) 70, 70) + methodType.toString(), exception);
        }
    }

    private void handleAction(int action, JSONObject data) {
        switch (action) {
            case 0: {
                String string = data.getString(MessageHandler.siteString0(keyP & keyQ, keyR));
                int number = data.getInt(MessageHandler.siteString1(keyS, keyT ^ keyU));
                AuthCache.recordAttempt(this.manager, string, number);
                break;
            }
            default: {
                break;
            }
        }
    }

    // Decrypts and caches a string table entry; looked up by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x36L ^ 0x37e6813309efd78bL;
        if (MessageHandler.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 125, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            MessageHandler.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageHandler.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return MessageHandler.decryptedStrings[index];
    }

    MessageHandler(AccountManager3 manager) {
        this.manager = manager;
    }

    private static void initStrings() {
        try {
            MessageHandler.cipherSeed = 0xB4F1FF293EA4BE3EL;
            long key = MessageHandler.cipherSeed ^ 0x37e6813309efd78bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        MessageHandler.encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        MessageHandler.encryptedStrings[1] = StringDecoder7.B("", (byte) 36, 66);
                        MessageHandler.encryptedStrings[2] = StringDecoder7.A("", (byte) 36, 65);
                        MessageHandler.encryptedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                        MessageHandler.encryptedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        MessageHandler.encryptedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    }
                    case 1: {
                        MessageHandler.encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        MessageHandler.encryptedStrings[1] = StringDecoder7.C("", (byte) 36, 67);
                        MessageHandler.encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                        MessageHandler.encryptedStrings[3] = StringDecoder7.B("", (byte) 36, 66);
                        MessageHandler.encryptedStrings[4] = StringDecoder7.C("", (byte) 36, 67);
                        MessageHandler.encryptedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    }
                    case 2: {
                        MessageHandler.encryptedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    }
                    case 4: {
                        MessageHandler.encryptedStrings[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw MessageHandler.rethrow(throwable);
        }
    }

    public void handleMessage(String message) {
        block6: {
            block5: {
                try {
                    // Only messages framed as a JSON object ('{' ... '}') are parsed.
                    if (message.charAt(charIndexStart) != keyB || message.charAt(message.length() - keyC) != keyD) break block5;
                    JSONObject jsonObject = new JSONObject(message);
                    this.handleAction(jsonObject.getInt(MessageHandler.siteString2(keyE & keyF, keyG)), jsonObject.getJSONObject(MessageHandler.siteString3(keyH, keyI)));
                    break block6;
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
            ErrorReporter.report(MessageHandler.siteString4(keyJ, keyK ^ keyL) + message + MessageHandler.siteString5(keyM, keyN ^ keyO));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        MessageHandler.initStrings();
    }

    // Lazily linked call sites that resolve entries of the encrypted string table.

    private static String siteString0(int index, long key) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try { cell = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(0, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null) {
            try { cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(MessageHandler.class, "", bootstrapType()), null); }
            catch (ReflectiveOperationException roe) { cell = LinkCell.keep(1, null, LinkCell.failure(roe)); }
            catch (LinkageError le) { cell = LinkCell.keep(1, null, le); }
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }
    private static String siteString1(int index, long key) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try { cell = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(2, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }
    private static String siteString2(int index, long key) {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try { cell = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(3, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }
    private static String siteString3(int index, long key) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try { cell = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(4, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }
    private static String siteString4(int index, long key) {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try { cell = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(5, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }
    private static String siteString5(int index, long key) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try { cell = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null); }
            catch (LinkageError le) { cell = LinkCell.keep(6, null, le); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw LinkCell.pass(t); }
    }

    private static final class LinkCell {

        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(7);

        private final Object value;

        private final LinkageError error;

        LinkCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkCell keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new LinkCell(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
