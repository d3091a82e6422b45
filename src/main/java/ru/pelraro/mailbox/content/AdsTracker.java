package ru.pelraro.mailbox.content;

/**
 * Reports what happens to ads; each call returns T so that calls chain.
 */
public interface AdsTracker<T extends AdsTracker<?>> {

    T open();

    T showOnScroll();

    T close();

    T externalProviderError();

    T injectError(int errorCode);

    T requestSync();
}
