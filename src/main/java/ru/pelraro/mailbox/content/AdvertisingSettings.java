/*
 * Read access to ad settings: allowed folders, last refresh time and the foreground reload flag.
 */
package ru.pelraro.mailbox.content;

public interface AdvertisingSettings {

    boolean isFolderAllowed(long folderId);

    long getLastRefresh();

    boolean isForegroundReloadEnabled();
}
