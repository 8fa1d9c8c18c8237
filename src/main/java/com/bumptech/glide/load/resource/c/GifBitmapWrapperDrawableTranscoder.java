package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * A resource transcoder that converts a {@link GifBitmapWrapper} into a {@link GlideDrawable}:
 * the wrapped {@link Bitmap} resource is transcoded when present, otherwise the wrapped GIF
 * resource is returned.
 */
public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapDrawableTranscoder;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapDrawableTranscoder) {
        this.bitmapDrawableTranscoder = bitmapDrawableTranscoder;
    }

    /**
     * The double cast through Resource<?> is needed because generic types are invariant:
     * Resource<GlideBitmapDrawable> cannot be cast straight to Resource<GlideDrawable>.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> gifBitmap) {
        final GifBitmapWrapper gifBitmapWrapper = gifBitmap.get();
        final Resource<Bitmap> bitmapResource = gifBitmapWrapper.getBitmapResource();

        // A non-null Resource<Bitmap> takes precedence; the GIF resource is returned
        // only when it is null.
        return bitmapResource != null
                ? (Resource<GlideDrawable>) (Resource<?>) bitmapDrawableTranscoder.transcode(bitmapResource)
                : (Resource<GlideDrawable>) (Resource<?>) gifBitmapWrapper.getGifResource();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
