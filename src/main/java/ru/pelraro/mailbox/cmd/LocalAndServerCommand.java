package ru.pelraro.mailbox.cmd;

/**
 * Runs the local command, then the server command; each hands its own result to the callback. The
 * server's result is this command's result.
 */
public class LocalAndServerCommand extends MailCommand<Void, Object> {

    private final MailCommand<?, ?> mLocal;
    private final MailCommand<?, ?> mServer;

    public LocalAndServerCommand(MailCommand local, MailCommand server) {
        super(null);
        mLocal = local;
        mServer = server;
    }

    @Override
    public Object execute(SingleCommandCallback callback) {
        mLocal.execute(callback);
        return setResult(mServer.execute(callback));
    }

    @Override
    protected Object onExecute() {
        return execute(null);
    }
}
