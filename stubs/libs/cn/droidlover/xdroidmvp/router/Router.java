/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Fluent page opener: {@code Router.newIntent(from).to(Target.class).putString(k, v)...launch()}.
 * With a request code the target is started for a result.
 */
public class Router {

    private final Activity from;
    private Class<?> to;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;

    private Router(Activity from) {
        this.from = from;
    }

    public static Router newIntent(Activity context) {
        return new Router(context);
    }

    public Router to(Class<?> to) {
        this.to = to;
        return this;
    }

    /** Adds all values of the bundle to the extras. */
    public Router data(Bundle data) {
        if (data != null) {
            extras.putAll(data);
        }
        return this;
    }

    public Router putString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Router putInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Router putStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    /** Sets the request code; any value of 0 or more starts the target for a result. */
    public Router requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void launch() {
        if (from == null || to == null) {
            return;
        }
        Intent intent = new Intent(from, to);
        intent.putExtras(extras);
        if (requestCode < 0) {
            from.startActivity(intent);
        } else {
            from.startActivityForResult(intent, requestCode);
        }
    }
}
