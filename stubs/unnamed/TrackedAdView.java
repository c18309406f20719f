package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stand-in for the ad SDK (no ad network here): a banner's ad view, a plain grey strip that reads "Ad". */
public class TrackedAdView extends TextView {
    public TrackedAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFCFD8DC);
        setTextColor(0xFF263238);
    }

    /** The view whose visibility tells whether the ad is seen: this one. */
    public View getViewabilityChecker() {
        return this;
    }
}
