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

public class StringDecryptor9
        implements AuthEventHandler, AuthStateView
{

    private static int permissionIndex = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static int secondTitleIndex;
    private static long secondValueSalt;
    private static int sqlIndexBits;
    private static long stayIndex;
    private static int fadeInIndex;
    private static int bedrockFlagValue;
    private static int methodNameIndex;
    private static long rowSalt;
    private static int pairMaskIndex;
    private static long ownerSaltLong;
    private static int rowMaskIndex;
    private static long cipherSeed;
    private static String[] decryptedCache;
    private static int arrayMask;
    private static long staysParamIndex;
    private static long secondTitleSalt;
    private static long constructorKeyHi;
    private static long errorSuffixIndex;
    private static long decryptKeyLo;
    private static long playerNameIndex;
    private static int recordSaltLong;
    private static long playerNameKeyHi;
    private static long secondFallbackSalt;
    private static long updateMaskBits;
    private static long subtitleKeyLo;
    private static int seedLong;
    private static long prefixSaltLong;
    private static int sessionSaltLong;
    private static long fadeOutIndex;
    private static long secondKeySalt;
    private static int firstValueIndex;
    private static int lockedFlag;
    private static long fadeOutParamIndex;
    private static int keyLong;
    private static int fallbackIndexMask;
    private static int hintIndex;
    private static int bedrockSaltLong;
    private static int errorSaltLong;
    private static int wrapperArgCount;
    private static int dataMaskIndex;
    private static long textSeedIndex;
    private static long playerArgIndex;
    private static int exceptionTextIndex;
    private static long seedSaltLong;
    private static int methodParamLen;
    private static int fadeInParamIndex;
    private static int cacheSize;
    private static long playerIndex;
    private static int readyFlag;
    private static long encodedStrings;
    private static long sendTitleMethod;
    private static int emptyArgCount;
    private static long permissionSalt = Long.reverse(8067675076162630572L);
    private static long fieldSaltLong;
    private static int stringCount;
    private static int cacheLength;
    private static long textSaltLong;
    private static int queryPrefixKey;
    private static int firstTitleIndex;
    private static int subtitleSeedIndex;
    private static int activeIndexMask;
private final PluginHost host;

    private static Object bootstrapCallSite(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return new MutableCallSite(paramLookup.findStatic(StringDecryptor9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 63, 68), StringDecryptor9.class.getClassLoader())).asType(paramMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 63, 66) + paramString + StringDecoder7.D("", (byte) 63, 68) + paramMethodType.toString(), e);
        }
    }

    @Override
    public boolean isAuthenticated() {
        return readyFlag != 0;
    }

    @Override
    public PluginHost getHost() {
        return host;
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 3876560941793701878L;
            long l1 = cipherSeed ^ 0x74975232c9462375L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] DESkey = new byte[8];
            long shiftedKey = 0;
            DESkey[0] = (byte) (0xff & (l1 >>> 56));
            for (int j = 1; j < 8; j++) {
                shiftedKey = l1 << (j * 8);
                DESkey[j] = (byte) (0xff & (shiftedKey >>> 56));
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(DESkey)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int j = 0; j < n; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 32, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 32, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 32, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public StringDecryptor9(PluginHost paramPluginHost) {
        this.host = paramPluginHost;
    }

    @Override
    public void handleEvent(EventDispatcher dispatcher, PlayerSession player, PlayerSession3 state, AccountStore2 event) {
        switch (event) {
            case PRIMARY: {
                player.send2(state.isActive() ? decryptSite0(firstTitleIndex, textSaltLong) : decryptSite1(pairMaskIndex & arrayMask, fieldSaltLong));

                FileCache2 cache = dispatcher.getStorage().getCache();
                cache.putString(decryptSite2(bedrockFlagValue, errorSuffixIndex), decryptSite3(firstValueIndex & dataMaskIndex, ownerSaltLong));
                cache.save();

                dispatcher.getConfig().configure(AuthMode.PRIMARY);

                AuthEventHandler.super.handleEvent(dispatcher, player, state, event);
                return;
            }
            case SECONDARY: {
                player.send2(state.isActive() ? decryptSite4(secondTitleIndex, secondTitleSalt ^ rowSalt) : decryptSite5(rowMaskIndex, secondFallbackSalt));

                FileCache2 cache = dispatcher.getStorage().getCache();
                cache.putString(decryptSite6(recordSaltLong, secondKeySalt ^ updateMaskBits), decryptSite7(bedrockSaltLong, secondValueSalt ^ playerIndex));
                cache.save();

                dispatcher.getConfig().configure(AuthMode.SECONDARY);

                AuthEventHandler.super.handleEvent(dispatcher, player, state, event);
                return;
            }
            default:
                break;
        }
    }

    // Target of the bootstrapped call sites; its name is looked up reflectively.
    private static String a(int place, long stringID_low) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = stringID_low ^ 0x49L ^ 0x74975232c9462375L;

        if (decryptedCache[place] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 22, 67));
            }

            DESKeySpec keySpec;
            IvParameterSpec parameterSpec;

            byte[] DESkey = new byte[8];
            long shiftedKey = 0;
            DESkey[0] = (byte) (0xff & (key >>> 56));
            for (int j = 1; j < 8; j++) {
                shiftedKey = key << (j * 8);
                DESkey[j] = (byte) (0xff & (shiftedKey >>> 56));
            }

            keySpec = new DESKeySpec(DESkey);
            parameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), parameterSpec);
            decryptedCache[place] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[place])), StandardCharsets.UTF_8);

        }
        return decryptedCache[place];
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinker keep(int slot, Object value, LinkageError error) { cells.compareAndSet(slot, null, new CallSiteLinker(value, error)); return cells.get(slot); }
        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle paramMethodHandle, Object ... arrobject) {
            try {
                Object object = paramMethodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle paramMethodHandle, Object ... arrobject) {
            try {
                if (paramMethodHandle.type().parameterCount() < 2 || paramMethodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(paramMethodHandle.invokeWithArguments(arrobject));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() != null && cause.getCause() instanceof LinkageError) return (LinkageError)cause.getCause();
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) err = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) err = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) err = new NoSuchFieldError(cause.getMessage());
            err.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T { throw (T) e; }
    }

    @Override
    public boolean checkPermission(EventDispatcher paramEventDispatcher, PlayerSession paramEventPlayer, PlayerSession3 paramEventPlayerState) {

        FileCache2 fileCache = paramEventDispatcher.getStorage().getCache();
        boolean isRegistered = fileCache.contains(decryptSite8(permissionIndex, permissionSalt ^ encodedStrings));
        if (isRegistered) {
            return (keyLong & 0x00000001) != 0;
        } else {
            return (seedLong & 0x00000001) != 0;
        }
    }

    @Override
    public StringDecryptor4[] buildServices(EventDispatcher paramEventDispatcher, PlayerSession paramEventPlayer, PlayerSession3 paramEventPlayerState) {
        paramEventPlayer.send2(decryptSite9(fadeInParamIndex, staysParamIndex ^ fadeOutParamIndex));
        String loginCommand, loginArgument, registerCommand, registerArgument;
        if (paramEventPlayerState.isActive()) {
            loginCommand = decryptSite10(methodNameIndex & activeIndexMask, decryptKeyLo);
            loginArgument = ChannelNames.PRIMARY.activeText();
            registerCommand = decryptSite11(methodParamLen & emptyArgCount, textSeedIndex);
            registerArgument = ChannelNames.SECONDARY.activeText();
            paramEventPlayer.send2(decryptSite12(queryPrefixKey, prefixSaltLong));
            paramEventPlayer.send2(decryptSite13(subtitleSeedIndex, subtitleKeyLo ^ sendTitleMethod));
        } else {
            loginCommand = decryptSite14(fallbackIndexMask & sqlIndexBits, seedSaltLong);
            loginArgument = ChannelNames.PRIMARY.inactiveText();
            registerCommand = decryptSite15(fadeInIndex, stayIndex ^ fadeOutIndex);
            registerArgument = ChannelNames.SECONDARY.inactiveText();
            paramEventPlayer.send2(decryptSite16(wrapperArgCount, playerArgIndex ^ playerNameIndex));
            paramEventPlayer.send2(decryptSite17(hintIndex, constructorKeyHi));
        }
        paramEventPlayer.send2(decryptSite18(errorSaltLong, playerNameKeyHi));

        StringDecryptor4[] loginRegisterHandlers = new StringDecryptor4[stringCount];
        loginRegisterHandlers[cacheSize] = new StringDecryptor4(AccountStore2.PRIMARY, new NamedValue(loginCommand, loginArgument));
        loginRegisterHandlers[exceptionTextIndex] = new StringDecryptor4(AccountStore2.SECONDARY, new NamedValue(registerCommand, registerArgument));
        return loginRegisterHandlers;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable paramT)
            throws T  {
        throw (T)paramT;
    }

    @Override
    public boolean isRegistered() {
        return lockedFlag != 0;
    }

    private static String decryptSite0(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(0); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(0, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(0, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static MethodHandle bootstrapHandle() { CallSiteLinker slot = CallSiteLinker.cells.get(1); if (slot == null) { try { MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor9.class, "", bootstrapType()); slot = CallSiteLinker.keep(1, handle, null); } catch (ReflectiveOperationException re) { slot = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re)); } catch (LinkageError err) { slot = CallSiteLinker.keep(1, null, err); } } return (MethodHandle) slot.get(); }
    private static MethodType bootstrapType() { Class<?>[] argumentTypes = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, argumentTypes); }
    private static MethodType stringType() { Class<?>[] argumentTypes = { int.class, long.class }; return MethodType.methodType(String.class, argumentTypes); }
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(2); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(2, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(2, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(3); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(3, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(3, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(4); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(4, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(4, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(5); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(5, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(5, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite5(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(6); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(6, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(6, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite6(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(7); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(7, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(7, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite7(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(8); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(8, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(8, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite8(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(9); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(9, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(9, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite9(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(10); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(10, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(10, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite10(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(11); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(11, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(11, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite11(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(12); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(12, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(12, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite12(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(13); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(13, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(13, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite13(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(14); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(14, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(14, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite14(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(15); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(15, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(15, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite15(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(16); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(16, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(16, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite16(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(17); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(17, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(17, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite17(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(18); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(18, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(18, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }
    private static String decryptSite18(int arg0, long arg1) {
        CallSiteLinker slot = CallSiteLinker.cells.get(19); if (slot == null) { try { Object body = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()); slot = CallSiteLinker.keep(19, body, null); } catch (LinkageError err) { slot = CallSiteLinker.keep(19, null, err); } } try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(arg0, arg1); } catch (Throwable thrown) { throw CallSiteLinker.pass(thrown); }
    }

    static {
        encodedStrings = Long.reverse(-7926335344172072960L);
        seedLong = (67108864 >>> 26 | 67108864 << -26) & ~0;
        keyLong = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        fadeInParamIndex = 32768 >>> 47 | 32768 << ~47 + 1;
        staysParamIndex = Long.reverse(8067675076162630572L);
        fadeOutParamIndex = Long.reverse(-7926335344172072960L);
        methodNameIndex = Integer.reverse(1073741824);
        activeIndexMask = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        decryptKeyLo = Long.reverse(-146890644161154132L);
        methodParamLen = (12288 >>> 204 | 12288 << -204) & ~0;
        emptyArgCount = (-1 >>> 33 | -1 << -33) & ~0;
        textSeedIndex = Long.reverse(-146890644161154132L);
        queryPrefixKey = Integer.reverse(536870912);
        prefixSaltLong = Long.reverse(-146890644161154132L);
        subtitleSeedIndex = Integer.reverse(-1610612736);
        subtitleKeyLo = Long.reverse(8067675076162630572L);
        sendTitleMethod = Long.reverse(-7926335344172072960L);
        fallbackIndexMask = Integer.reverse(1610612736);
        sqlIndexBits = Integer.reverse(-1);
        seedSaltLong = Long.reverse(-146890644161154132L);
        fadeInIndex = (-536870912 >>> 61 | -536870912 << -61) & ~0;
        stayIndex = Long.reverse(8067675076162630572L);
        fadeOutIndex = Long.reverse(-7926335344172072960L);
        wrapperArgCount = Integer.MIN_VALUE >>> 124 | Integer.MIN_VALUE << ~124 + 1;
        playerArgIndex = Long.reverse(8067675076162630572L);
        playerNameIndex = Long.reverse(-7926335344172072960L);
        hintIndex = Integer.reverse(-1879048192);
        constructorKeyHi = Long.reverse(-146890644161154132L);
        errorSaltLong = Integer.reverse(1342177280);
        playerNameKeyHi = Long.reverse(-146890644161154132L);
        stringCount = Integer.reverse(1073741824);
        cacheSize = 0 >>> 148 | 0 << -148;
        exceptionTextIndex = Integer.reverse(Integer.MIN_VALUE);
        firstTitleIndex = -2147483643 >>> 127 | -2147483643 << ~127 + 1;
        textSaltLong = Long.reverse(-146890644161154132L);
        pairMaskIndex = Integer.reverse(805306368);
        arrayMask = -1 >>> 233 | -1 << -233;
        fieldSaltLong = Long.reverse(-146890644161154132L);
        bedrockFlagValue = (1073741827 >>> 30 | 1073741827 << ~30 + 1) & ~0;
        errorSuffixIndex = Long.reverse(-146890644161154132L);
        firstValueIndex = Integer.reverse(1879048192);
        dataMaskIndex = -1 >>> 22 | -1 << -22;
        ownerSaltLong = Long.reverse(-146890644161154132L);
        secondTitleIndex = 120 >>> 99 | 120 << -99;
        secondTitleSalt = Long.reverse(8067675076162630572L);
        rowSalt = Long.reverse(-7926335344172072960L);
        rowMaskIndex = (1024 >>> 70 | 1024 << ~70 + 1) & ~0;
        secondFallbackSalt = Long.reverse(-146890644161154132L);
        recordSaltLong = 17825792 >>> 84 | 17825792 << -84;
        secondKeySalt = Long.reverse(8067675076162630572L);
        updateMaskBits = Long.reverse(-7926335344172072960L);
        bedrockSaltLong = Integer.reverse(1207959552);
        secondValueSalt = Long.reverse(8067675076162630572L);
        playerIndex = Long.reverse(-7926335344172072960L);
        lockedFlag = Integer.reverse(0);
        readyFlag = Integer.reverse(0);
        cacheLength = Integer.reverse(-939524096);
        sessionSaltLong = 9961472 >>> 179 | 9961472 << -179;
        decryptedCache = new String[cacheLength];
        encryptedStrings = new String[sessionSaltLong];
        loadEncryptedStrings();
    }

}
