/*
 * onExecute builds the request url from the server address and the location's enum name, reads the
 * whole reply as one UTF-8 string, and passes the parsed object to store(). store writes in a
 * fixed order: a settings row, then the content row that refers to it, then each banner followed
 * by its urls, then the content-level urls. Finally it reloads the content so that it carries what
 * was written. A non-200 reply or an I/O, JSON or database failure turns into ERROR, and the
 * connection is disconnected on every path.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.Scanner;

import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.AdsStatistic;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.content.AdvertisingSettingsImpl;
import ru.pelraro.mailbox.content.AdvertisingUrl;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.network.NetworkUtils;

/**
 * Fetches the ad content of a location from the ad server, GET &lt;server_url&gt;ads?location=NAME,
 * and stores it: settings refreshed now, banners and their urls, and the content's own urls.
 * The result is OK with the stored content, or ERROR.
 */
public class ServerAdsCommand extends MailCommand<SelectAdsContentCommand.Params<?>, CommandStatus<?>> {

    private final Context mContext;

    public ServerAdsCommand(Context context, SelectAdsContentCommand.Params<?> params) {
        super(params);
        mContext = context;
    }

    @Override
    protected CommandStatus<?> onExecute() {
        Advertising.Location location = getParams().getLocation();
        try {
            // NAME is location.name(), the enum constant's declared name, appended as it is.
            URL url = new URL(NetworkUtils.getServerUrl(mContext) + "ads?location=" + location.name());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // Any status but 200 is an error, and nothing is stored then.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new CommandStatus.ERROR<BannersContent>();
                }
                InputStream in = connection.getInputStream();
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token.
                String document = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                return new CommandStatus.OK<BannersContent>(store(location, new JSONObject(document)));
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException | SQLException e) {
            return new CommandStatus.ERROR<BannersContent>();
        }
    }

    private BannersContent store(Advertising.Location location, JSONObject document) throws JSONException, SQLException {
        // Expects
        // {"settings":{"folders":[ids],"foreground_reload":bool},"banners":[{"urls":[...]}],"urls":[...]};
        // a missing key throws JSONException.
        JSONObject settingsJson = document.getJSONObject("settings");
        JSONArray folders = settingsJson.getJSONArray("folders");
        StringBuilder folderIds = new StringBuilder();
        for (int i = 0; i < folders.length(); i++) {
            // Joins folder ids with commas and no spaces: [3, 17] becomes "3,17", and an empty
            // array gives an empty string.
            folderIds.append(i == 0 ? "" : ",").append(folders.getLong(i));
        }
        // Stamped with the current time, so this row is the one refreshed now.
        AdvertisingSettingsImpl settings = new AdvertisingSettingsImpl(System.currentTimeMillis(),
                settingsJson.getBoolean("foreground_reload"), folderIds.toString());
        // Stored before the content row that refers to it.
        MailContentProvider.getAdvertisingSettingsDao(mContext).create(settings);

        Dao<BannersContent, Integer> contentDao = MailContentProvider.getAdvertisingContentDao(mContext);
        BannersContent content = new BannersContent(location, settings);
        // Stored before the banners and urls, which each refer to it.
        contentDao.create(content);
        JSONArray banners = document.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            AdvertisingBanner banner = new AdvertisingBanner(content);
            // Each banner is stored before its own urls, which point to it.
            MailContentProvider.getAdvertisingBannerDao(mContext).create(banner);
            storeUrls(content, banner, banners.getJSONObject(i).getJSONArray("urls"));
        }
        // Top-level urls belong to the content itself, so their banner is null.
        storeUrls(content, null, document.getJSONArray("urls"));
        // Re-reads the content after its children are written, so the returned object matches the
        // stored row.
        contentDao.refresh(content);
        return content;
    }

    private void storeUrls(BannersContent content, AdvertisingBanner banner, JSONArray urls) throws JSONException, SQLException {
        Dao<AdvertisingUrl, Integer> dao = MailContentProvider.getAdvertisingUrlDao(mContext);
        for (int i = 0; i < urls.length(); i++) {
            JSONObject url = urls.getJSONObject(i);
            // valueOf needs the type string to match an ActionType constant exactly, case
            // included; any other value throws IllegalArgumentException.
            dao.create(new AdvertisingUrl(content, banner,
                    AdsStatistic.ActionType.valueOf(url.getString("type")), url.getString("url")));
        }
    }
}
