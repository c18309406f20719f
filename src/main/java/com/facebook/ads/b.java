/*
 * Shows the AdChoices badge for a native ad: a small label, with an icon beside it when one is
 * asked for and available. A tap while collapsed runs a(), which widens the badge by the label's
 * measured width over 300 ms and sets d. Three seconds later, if d is still set, the badge
 * collapses back and d is cleared. A tap while d is set opens the ad's AdChoices link. Without an
 * icon d starts true, so the first tap opens the link. The badge hides itself when a loaded ad's
 * attributes turn AdChoices off.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.AdUtils;
import unnamed.LinkHandler;

public class b extends RelativeLayout {
    private final NativeAd nativeAd;
    private final Context a;
    private final DisplayMetrics c;
    private String f;
    /**
     * True when a tap should open the link: set by a() or when there is no icon, and cleared by
     * the delayed collapse.
     */
    private boolean d;
    private TextView e;

    public b(Context context, NativeAd nativeAd, boolean withIcon) {
        super(context);
        this.d = false;
        this.a = context;
        this.nativeAd = nativeAd;
        this.c = this.a.getResources().getDisplayMetrics();
        // The badge is hidden only when the ad is loaded and AdChoices is turned off; an ad that
        // hasn't loaded still gets a badge.
        if(nativeAd.isAdLoaded() && !nativeAd.getAdViewAttributes().isAdChoicesShown()) {
            this.setVisibility(GONE);
        } else {
            this.f = nativeAd.getAdChoicesText();
            if(TextUtils.isEmpty(this.f)) {
                // Fallback label when getAdChoicesText() gives an empty string.
                this.f = "AdChoices";
            }

            NativeAd.Image icon = nativeAd.getAdChoicesIcon();
            // The badge's own layout params; they get an explicit size only in the icon branch and
            // otherwise wrap content.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    boolean handled = false;
                    // Only ACTION_DOWN is consumed.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        if(b.this.d) {
                            if(!TextUtils.isEmpty(b.this.nativeAd.getAdChoicesLinkUrl())) {
                                AdUtils.openUri(new LinkHandler(), b.this.a, Uri.parse(b.this.nativeAd.getAdChoicesLinkUrl()), nativeAd.getClientToken());
                            }
                        } else {
                            b.this.a();
                        }

                        handled = true;
                    }

                    return handled;
                }
            });
            this.e = new TextView(this.a);
            this.addView(this.e);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With an icon, the label starts at width 0 so only the icon shows. The badge is the
            // icon size plus 4 dp wide and 2 dp tall; a 16x16 dp icon at density 2 gives 40x36 px.
            if(withIcon && icon != null) {
                ImageView iconView = this.a(icon);
                params1.addRule(ALIGN_PARENT_RIGHT, iconView.getId());
                params1.width = 0;
                params.width = Math.round((icon.getWidth() + 4) * this.c.density);
                params.height = Math.round((icon.getHeight() + 2) * this.c.density);
                this.d = false;
            } else {
                this.d = true;
            }

            this.setLayoutParams(params);
            params1.addRule(CENTER_VERTICAL, TRUE);
            this.e.setLayoutParams(params1);
            this.e.setSingleLine();
            this.e.setText(this.f);
            this.e.setTextSize(10.0F);
            this.e.setTextColor(-4341303);
        }

    }

    /**
     * The icon is added at the left, centred vertically and sized to its dp size times density,
     * with a 4 dp left margin and 2 dp on the other sides; then the download into it starts.
     */
    private ImageView a(NativeAd.Image icon) {
        ImageView iconView = new ImageView(this.a);
        this.addView(iconView);
        LayoutParams params = new LayoutParams(Math.round(icon.getWidth() * this.c.density), Math.round(icon.getHeight() * this.c.density));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL, TRUE);
        params.setMargins(Math.round(4.0F * this.c.density), Math.round(2.0F * this.c.density), Math.round(2.0F * this.c.density), Math.round(2.0F * this.c.density));
        iconView.setLayoutParams(params);
        NativeAd.downloadAndDisplayImage(icon, iconView);
        return iconView;
    }

    private void a() {
        Paint paint = new Paint();
        paint.setTextSize(this.e.getTextSize());
        // The label width at its current text size plus 4 dp. The badge grows from its current
        // width by this amount, and the label gets the growth (width - startWidth). With
        // startWidth 40 px and text 100 px, the badge goes 40→140 and the label 0→100.
        final int textWidth = Math.round(4.0F * this.c.density + paint.measureText(this.f));
        final int startWidth = this.getWidth();
        final int endWidth = textWidth + startWidth;
        // d is set before the animation starts, so a tap during the expansion already opens the
        // link.
        this.d = true;
        Animation expandAnimation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int width = (int)(startWidth + (endWidth - startWidth) * interpolatedTime);
                b.this.getLayoutParams().width = width;
                b.this.requestLayout();
                b.this.e.getLayoutParams().width = width - startWidth;
                b.this.e.requestLayout();
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        // The collapse runs the same widths in reverse, and only if d is still
                        // set.
                        if(b.this.d) {
                            b.this.d = false;
                            Animation collapseAnimation = new Animation() {
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    int width = (int)(endWidth + (startWidth - endWidth) * interpolatedTime);
                                    b.this.getLayoutParams().width = width;
                                    b.this.requestLayout();
                                    b.this.e.getLayoutParams().width = width - startWidth;
                                    b.this.e.requestLayout();
                                }

                                public boolean willChangeBounds() {
                                    return true;
                                }
                            };
                            collapseAnimation.setDuration(300L);
                            collapseAnimation.setFillAfter(true);
                            b.this.startAnimation(collapseAnimation);
                        }

                    }
                }, 3000L);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        expandAnimation.setDuration(300L);
        expandAnimation.setFillAfter(true);
        this.startAnimation(expandAnimation);
    }
}
