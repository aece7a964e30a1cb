/*
 * Builds a banner's content view. createView makes a center-cropped image that fills the width at
 * 100 dp high, starts a Glide load of the ad's first image into it and keeps it in the view field.
 * The listeners and the interaction controller are only held here; nothing in this class calls
 * them.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The content of a banner: the ad's image, loaded through Glide into a view of fixed height.
 */
public final class ShapeContentHost {
    /** Listens to the content of a banner; declares no methods. */
    public interface ContentListener {
    }

    /** Listens to the shapes of a banner's content; declares no methods. */
    public interface ShapeContentListener {
    }

    public final Context context;
    public final AdInfo adInfo;
    public final ShapeContentListener shapeListener;
    public final ContentListener contentListener;
    /** The interaction the content runs itself; none for an image. */
    public InteractionController interactionController;
    /** The view createView made last. */
    public View view;

    public ShapeContentHost(Context context, AdInfo adInfo, ShapeContentListener shapeListener, ContentListener contentListener) {
        this.context = context;
        this.adInfo = adInfo;
        this.shapeListener = shapeListener;
        this.contentListener = contentListener;
    }

    public View createView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MathUtils.dpToPx(100f)));
        // With no material or an empty image list, the view stays blank instead of failing.
        if (adInfo.materialInfo != null && !adInfo.materialInfo.imageInfoList.isEmpty()) {
            // Glide is bound to the application context, so the load does not follow an activity's
            // lifecycle.
            Glide.with(context.getApplicationContext()).load(adInfo.materialInfo.imageInfoList.get(0).imageUrl).into(image);
        }
        // Each call makes a new view and replaces the one stored before.
        view = image;
        return image;
    }
}
