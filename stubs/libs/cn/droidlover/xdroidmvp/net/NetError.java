/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.net;

/**
 * A failed request, with the kind of failure in {@link #getType()}.
 */
public class NetError extends Exception {

    public static final int ParseError = 0;      //数据解析异常
    public static final int NoConnectError = 1;  //无连接异常
    public static final int AuthError = 2;       //用户验证异常
    public static final int NoDataError = 3;     //无数据返回异常
    public static final int BusinessError = 4;   //业务异常
    public static final int OtherError = 5;      //其他异常

    private final int type;

    public NetError(Throwable exception, int type) {
        super(exception);
        this.type = type;
    }

    public NetError(String detailMessage, int type) {
        super(detailMessage);
        this.type = type;
    }

    /**
     * The detail message; for a wrapped exception its own message, or its class and message when
     * it has none.
     */
    @Override
    public String getMessage() {
        Throwable cause = getCause();
        if (cause != null && cause.getMessage() != null) {
            return cause.getMessage();
        }
        return super.getMessage();
    }

    public int getType() {
        return type;
    }
}
