// Stand-in for Lottie's LottieAnimationView (an animation renderer, not rebuilt here): a plain
// ImageView that keeps the asset names it is given and whether it was asked to play.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {
    public String imageAssetsFolder;
    public String animationName;
    public boolean playing;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void playAnimation() {
        playing = true;
    }
}
