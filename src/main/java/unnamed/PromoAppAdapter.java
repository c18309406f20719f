/*
 * Feeds a grid with the app list starting at index first, so every position is shifted: position 0
 * shows apps.get(first). With 10 apps and first 6, getCount is 4 and position 3 is apps.get(9). A
 * first beyond the list's size gives a count of 0 rather than a negative one.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The grid of promoted apps, from the given index on. */
public class PromoAppAdapter extends BaseAdapter {
    private final Context context;
    private final List<PromoApp> apps;
    private final int first;

    public PromoAppAdapter(Context context, List<PromoApp> apps, int first) {
        this.context = context;
        this.apps = apps;
        this.first = first;
    }

    @Override
    public int getCount() {
        return Math.max(0, apps.size() - first);
    }

    @Override
    public PromoApp getItem(int position) {
        return apps.get(position + first);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and gravity, padding (in pixels) and text are set again
        // on every call so no earlier row's values remain.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 24, 8, 24);
        view.setText(getItem(position).getName());
        return view;
    }
}
