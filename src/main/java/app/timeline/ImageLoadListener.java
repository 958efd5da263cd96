/*
 * Reacts to the end of an image load for one pager page. On success it shows the drawable and
 * hides the progress layout; on failure it hides both. Both paths post their view changes through
 * the image view rather than changing the views directly inside the callback.
 */
package app.timeline;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bellarel.app.componentes.TouchImageView;

class ImageLoadListener implements RequestListener {
    final TouchImageView imageView;
    final LinearLayout progressLayout;

    ImageLoadListener(PhotoPagerAdapter adapter, TouchImageView imageView, LinearLayout progressLayout) {
        this.imageView = imageView;
        this.progressLayout = progressLayout;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        // resource is cast to Drawable, so a result of any other type throws here.
        return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
    }


    
    @Override 
    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        this.imageView.post(new Runnable() {
            @Override 
            public void run() {
                progressLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        });
        // The loader receives false on failure and true on success, and the RequestListener contract
        // defines what each value means.
        return false;
    }
    
    public boolean onImageReady(final Drawable resource,
                                Object model,
                                Target target,
                                DataSource dataSource,
                                boolean isFirstResource) {
        this.imageView.post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(resource); 
            }
        });
        return true;
    }
}
