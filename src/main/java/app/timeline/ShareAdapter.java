/*
 * Lists apps from an array of ResolveInfo objects as rows showing each app's label and icon.
 * getView inflates a fresh row on every call and fills it through the package manager.
 */
package app.timeline;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellarel.app.R;

public class ShareAdapter extends ArrayAdapter {

    Activity activity;
    Object[] resolveInfos;
    int resourceId;

    public ShareAdapter(Activity context, int resource, Object[] resolveInfos) {
        super(context, resource, resolveInfos);

        activity = context;
        this.resolveInfos = resolveInfos;
        resourceId = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = activity.getLayoutInflater().inflate(R.layout.fila_compartir, null, true);

        TextView textView = (TextView) itemView.findViewById(R.id.app_name);

        // Elements must be ResolveInfo, or the cast fails. The label and icon belong to the
        // application that owns the resolved activity, and both are loaded through the activity's
        // package manager.
        textView.setText(((ResolveInfo) resolveInfos[position]).activityInfo.applicationInfo
                .loadLabel(activity.getPackageManager()).toString());
        ImageView imageView = (ImageView) itemView.findViewById(R.id.app_logo);
        imageView.setImageDrawable(((ResolveInfo) resolveInfos[position]).activityInfo.applicationInfo
                .loadIcon(activity.getPackageManager()));

        return itemView;
    }


}
