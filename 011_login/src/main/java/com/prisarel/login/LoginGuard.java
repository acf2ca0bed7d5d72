package com.prisarel.login;

import lombok.Generated;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginGuard implements LoginValidator {

    private final Context context;
    private static int emptyArgCount;
    private static int countA;
    private static int argCount;
    private static int handlerCount;
    private static int enabledFlag;
    private static int verifiedFlag;
    private static int checkAllowed;
    private static int fallbackAllowed;
    private static int loginAllowed = 0 >>> 49 | 0 << ~49 + 1;
    private static int registerAllowed = Integer.reverse(0);
    private static int arrayLength;
    private static int captchaAllowed = Integer.reverse(0);
    private static int firstIndex;
    private static int secondIndex;
    private static int zeroIndex;
    private static int zeroIndexB;
    private static int argCountB;

    // Computes the flag, size and index constants used by the methods below.
    static {
        checkAllowed = 134217728 >>> 27 | 134217728 << ~27 + 1;
        fallbackAllowed = Integer.reverse(0);
        emptyArgCount = 0 >>> 119 | 0 << ~119 + 1;
        handlerCount = (16384 >>> 173 | 16384 << -173) & ~0;
        firstIndex = Integer.reverse(0);
        secondIndex = (16 >>> 36 | 16 << ~36 + 1) & ~0;
        countA = (0 >>> 147 | 0 << ~147 + 1) & ~0;
        arrayLength = 16777216 >>> 216 | 16777216 << -216;
        zeroIndex = Integer.reverse(0);
        argCount = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        argCountB = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        zeroIndexB = Integer.reverse(0);
        verifiedFlag = Integer.reverse(Integer.MIN_VALUE);
        enabledFlag = 4 >>> 194 | 4 << -194;
    }

    @Override
    public boolean canUse(final AuthPlugin plugin, final Sender sender, final AccountStore store) {
        if (!PermissionLevel.LOGIN.isGranted()) {
            return LoginGuard.loginAllowed != 0;
        }
        if (!PermissionLevel.REGISTER.isGranted()) {
            return LoginGuard.registerAllowed != 0;
        }
        if (PermissionLevel.CAPTCHA.isGranted()) {
            return LoginGuard.captchaAllowed != 0;
        }
        final AccountSettings account = store.getAccount();
        if (account.isActive() && (account.isBlocked() || !account.isPending())) {
            return (LoginGuard.fallbackAllowed & 0x1) != 0;
        }
        return (LoginGuard.checkAllowed & 0x1) != 0;
    }

    @Override
    public BindingSet[] showOptions(final AuthPlugin plugin, final Sender sender, final AccountStore store, final InvocationInfo info) {
        MessageSender.send(sender, MessageKey.OPTIONS_HEADER, new Object[LoginGuard.emptyArgCount]);
        final Binding[] bindings = new Binding[LoginGuard.handlerCount];
        bindings[LoginGuard.firstIndex] = Binding.CONFIRM;
        bindings[LoginGuard.secondIndex] = Binding.CANCEL;
        return BindingSet.resolveAll(sender, bindings);
    }

    @Override
    public boolean isEnabled() {
        return LoginGuard.enabledFlag != 0;
    }

    @Override
    public void onSelect(final AuthPlugin plugin, final Sender sender, final AccountStore store, final InvocationInfo info, final Binding binding) {
        switch (binding) {
            case CONFIRM: {
                final AccountSettings account = store.getAccount();
                if (account.isBlocked()) {
                    MessageSender.send(sender, MessageKey.OPTION_UNAVAILABLE, new Object[LoginGuard.countA]);
                    MessageSender.sendResult(sender, CommandResult.ERROR);
                    return;
                }
                HostCacheUtil.update(plugin, store.getName(), sender.getRemoteAddress().getAddress(), SyncHostStatus.CONFIRMED);
                if (account.isPending()) {
                    account.clearPending();
                    final PermissionPolicy policy = plugin.getPermissionPolicy();
                    final AccountColumn[] columns = new AccountColumn[LoginGuard.arrayLength];
                    columns[LoginGuard.zeroIndex] = AccountColumn.PENDING;
                    policy.update(account, columns);
                }
                store.remove(SessionKey.SELECTION);
                sender.sendAsync(MessageSender.format(MessageKey.OPTION_DONE, sender, new Object[LoginGuard.argCount]));
                break;
            }
            case CANCEL: {
                final AccountSettings account = store.getAccount();
                if (account.isPending()) {
                    account.clearPending();
                    final PermissionPolicy policy = plugin.getPermissionPolicy();
                    final AccountColumn[] columns = new AccountColumn[LoginGuard.argCountB];
                    columns[LoginGuard.zeroIndexB] = AccountColumn.PENDING;
                    policy.update(account, columns);
                }
                LoginValidator.super.onSelect(plugin, sender, store, info, binding);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean isVerified(final AuthPlugin plugin) {
        return LoginGuard.verifiedFlag != 0;
    }

    @Generated
    @Override
    public Context getContext() {
        return this.context;
    }
}
