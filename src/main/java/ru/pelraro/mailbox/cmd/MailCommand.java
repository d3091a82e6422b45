package ru.pelraro.mailbox.cmd;

/**
 * A unit of work with parameters P that yields R. Running it hands its result to the callback,
 * when there is one.
 */
public abstract class MailCommand<P, R> {

    private final P mParams;
    private R mResult;

    protected MailCommand(P params) {
        mParams = params;
    }

    public P getParams() {
        return mParams;
    }

    public R getResult() {
        return mResult;
    }

    protected R setResult(R result) {
        mResult = result;
        return result;
    }

    public R execute(SingleCommandCallback callback) {
        setResult(onExecute());
        if (callback != null) {
            callback.onSingleComplete(this, mResult);
        }
        return mResult;
    }

    protected abstract R onExecute();
}
