/*
 * Adapts a list of AppItem for a grid. Each cell is inflated from app_grid_item and shows only the
 * item's name, and an item's position doubles as its id.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cad.a3dphotoeffect.R;

/** Shows each app of the list as a cell with its name. */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept as given, not copied, so later changes made by the caller change what
     * getCount and getItem return.
     */
    private final ArrayList<AppItem> apps;

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppItem getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused and only its text is reset. A new cell is inflated with
        // attachToRoot false because the grid adds the cell itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.appName)).setText(getItem(position).getName());
        return convertView;
    }
}
