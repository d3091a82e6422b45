/*
 * Anything with an id and a banner; AdsManager.tracker accepts these for a location.
 */
package ru.pelraro.mailbox.content;

public interface AdsProvider {

    long getId();

    AdvertisingBanner getBanner();
}
