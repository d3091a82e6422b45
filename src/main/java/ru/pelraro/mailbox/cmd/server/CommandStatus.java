package ru.pelraro.mailbox.cmd.server;

/**
 * Outcome of a server command: OK with its data, or ERROR.
 */
public abstract class CommandStatus<T> {

    public static class OK<T> extends CommandStatus<T> {

        private final T mData;

        public OK(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    public static class ERROR<T> extends CommandStatus<T> {
    }
}
