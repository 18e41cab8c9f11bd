/*
 * Operations a circular reveal target offers: drawing on a Canvas, opacity, building or destroying
 * a reveal cache, and getting or setting its Material RevealInfo, scrim color and overlay
 * drawable.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealWidget.RevealInfo;

public interface CircularReveal {
    void buildCircularRevealCache();

    void destroyCircularRevealCache();

    void draw(Canvas canvas);

    int getCircularRevealScrimColor();

    RevealInfo getRevealInfo();

    boolean isOpaque();

    void setCircularRevealOverlayDrawable(Drawable drawable);

    void setCircularRevealScrimColor(int i);

    void setRevealInfo(RevealInfo revealInfo);
}
