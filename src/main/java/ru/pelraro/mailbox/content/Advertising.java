package ru.pelraro.mailbox.content;

public interface Advertising {

    /**
     * Where in the app the ads are shown.
     */
    enum Location {
        MESSAGE_LIST
    }
}
