package ru.pelraro.mailbox.content;

public class AsyncDbHandler {

    /**
     * Result of a database command: the item read or written, or the error that stopped it.
     */
    public static class CommonResponse<T> {

        private final T mItem;
        private final Exception mError;

        public CommonResponse(T item, Exception error) {
            mItem = item;
            mError = error;
        }

        public T getItem() {
            return mItem;
        }

        public Exception getError() {
            return mError;
        }
    }
}
