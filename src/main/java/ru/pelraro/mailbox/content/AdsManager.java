/*
 * Entry point to ads: trackers that report actions on a location's banners, given as providers or
 * as ids, and loaders that read cached content, refresh it or fetch more up to a limit.
 */
package ru.pelraro.mailbox.content;

import java.util.List;

import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;

public interface AdsManager {

    AdsTracker<? extends AdsTracker<?>> tracker(Advertising.Location location, AdsProvider... banners);

    AdsTracker<? extends AdsTracker<?>> tracker(Advertising.Location location, Long... ids);

    EntityManager.EntityLoader<List<AdvertisingContent<?>>, ?> getFromCache(SelectAdsContentCommand.Params<?> params) throws AccessibilityException;

    EntityManager.EntityLoader<Void, ?> refresh(SelectAdsContentCommand.Params<?> params);

    EntityManager.EntityLoader<Void, ?> getMore(SelectAdsContentCommand.Params<?> params, int limit);
}
