package com.yy.mobile.plugin.reactnative.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A request for a decoded bitmap through Fresco's image pipeline (the host initializes Fresco).
 */
public class ImageLoader {
    private final Context context;
    private final SimpleDraweeView view;
    private final String url;
    private BaseBitmapDataSubscriber subscriber;

    private ImageLoader(Context context, SimpleDraweeView view, String url) {
        this.context = context;
        this.view = view;
        this.url = url;
    }

    /**
     * Nothing is fetched until fetch. Call subscribe before it so the subscriber is set.
     */
    public static ImageLoader load(Context context, SimpleDraweeView view, String url) {
        return new ImageLoader(context, view, url);
    }

    public ImageLoader subscribe(BaseBitmapDataSubscriber subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /**
     * Fetches the decoded image; the subscriber gets its bitmap, or the failure, on the main thread.
     */
    public void fetch() {
        // url must not be null, because Uri.parse throws on null.
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        // The view, or the context when there is no view, goes as Fresco's caller context; the
        // image is not set on it. Callbacks run at once when already on the main thread, otherwise
        // they are posted there.
        Fresco.getImagePipeline().fetchDecodedImage(request, view != null ? view : context)
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }
}
