/*
 * Rules that pick which stored tracking urls an ad action reports. Each rule keeps its parameters
 * and, in select, filters the content's urls by owner and action type through selectUrls;
 * InjectFail then builds new urls that carry the error code.
 */
package ru.pelraro.mailbox.content;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectStatisticRule implements SelectStatisticRule<AdvertisingUrl, BannersContent> {

    /**
     * Urls of the content with the given type: those of the banners with the given ids, or the
     * content's own urls when bannerIds is null.
     */
    protected static List<AdvertisingUrl> selectUrls(BannersContent content, AdsStatistic.ActionType type, List<Long> bannerIds) {
        List<AdvertisingUrl> result = new ArrayList<AdvertisingUrl>();
        for (AdvertisingUrl url : content.getUrls()) {
            AdvertisingBanner banner = url.getBanner();
            // When bannerIds is null, only urls without a banner qualify. Otherwise the url must
            // have a banner whose id is in the list, so an empty list matches nothing. The id is
            // boxed to Long, so the list must hold Long values. For ids [5], a url of banner 5
            // passes and a content-level url does not.
            boolean owner = bannerIds == null ? banner == null : banner != null && bannerIds.contains(banner.getId());
            if (owner && url.getType() == type) {
                result.add(url);
            }
        }
        return result;
    }

    public static class BannersAction extends BaseSelectStatisticRule {

        private final List<Long> mIds;
        private final AdsStatistic.ActionType mType;

        public BannersAction(List<Long> ids, AdsStatistic.ActionType type) {
            mIds = ids;
            mType = type;
        }

        @Override
        public List<AdvertisingUrl> select(BannersContent content) {
            return selectUrls(content, mType, mIds);
        }

        public static class Open extends BannersAction {

            public Open(List<Long> ids) {
                super(ids, AdsStatistic.ActionType.OPEN);
            }
        }
    }

    public static class ExternalProviderError extends BaseSelectStatisticRule {

        @Override
        public List<AdvertisingUrl> select(BannersContent content) {
            return selectUrls(content, AdsStatistic.ActionType.EXTERNAL_PROVIDER_ERROR, null);
        }
    }

    /**
     * The content's own inject-fail urls, each with the error code appended.
     */
    public static class InjectFail extends BaseSelectStatisticRule {

        private final int mCode;

        public InjectFail(int code) {
            mCode = code;
        }

        @Override
        public List<AdvertisingUrl> select(BannersContent content) {
            List<AdvertisingUrl> result = new ArrayList<AdvertisingUrl>();
            for (AdvertisingUrl url : selectUrls(content, AdsStatistic.ActionType.INJECT_FAIL, null)) {
                // Makes a new url object and leaves the stored one unchanged: "...code=" with code
                // 42 becomes "...code=42". The new object has no id and a null banner.
                result.add(new AdvertisingUrl(content, null, url.getType(), url.getUrl() + mCode));
            }
            return result;
        }
    }
}
