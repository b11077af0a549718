/* Stand-in for XDroidMvp (cn.droidlover.xdroidmvp), not served by any registry here: only the members this app calls. */
package cn.droidlover.xdroidmvp.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * {@link ILoader} backed by Glide 4.
 */
public class GlideLoader implements ILoader {

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        load(target, Glide.with(target.getContext()).load(url), options);
    }

    @Override
    public void loadFile(ImageView target, File file, Options options) {
        load(target, Glide.with(target.getContext()).load(file), options);
    }

    @Override
    public void resume(Context context) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pause(Context context) {
        Glide.with(context).pauseRequests();
    }

    private void load(ImageView target, RequestBuilder<?> request, Options options) {
        if (options != null) {
            RequestOptions requestOptions = new RequestOptions();
            if (isResourceId(options.loadingResId)) {
                requestOptions = requestOptions.placeholder(options.loadingResId);
            }
            if (isResourceId(options.loadErrorResId)) {
                requestOptions = requestOptions.error(options.loadErrorResId);
            }
            request = request.apply(requestOptions);
        }
        request.into(target);
    }

    /** Resource ids carry a package number in their top byte (0x7f for the app). */
    private static boolean isResourceId(int id) {
        return (id >>> 24) != 0;
    }
}
