/*
 * Packs a repository call with its string argument and callback so it can be handed to anything
 * that runs Runnables; run does no work beyond forwarding to a static EgkRepository method.
 */
package com.selvaria.apotheke.features.erezept;

/**
 * Repository runnables with a string argument:
 * {@code kind=0 -> runVerifySmsCode(code, cb)},
 * otherwise {@code runSendPhoneNumber(phone, cb)}.
 */
public final class RepositoryRunnable implements Runnable {
    public final EgkRepository repository;
    public final String argument;
    public final EgkRepository.Callback callback;
    public final int kind;
    public RepositoryRunnable(EgkRepository repo, String arg, EgkRepository.Callback cb, int k) {
        repository = repo; argument = arg; callback = cb; kind = k;
    }
    @Override
    public void run() {
        // The same argument field holds the SMS code for kind 0 and the phone number for every
        // other kind, so the caller must build it with the matching kind.
        if (kind == 0) EgkRepository.runVerifySmsCode(repository, argument, callback);
        else           EgkRepository.runSendPhoneNumber(repository, argument, callback);
    }
}
