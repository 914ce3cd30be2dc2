// Stand-in for NiceDialog's ViewHolder: finds the views of the dialog's layout.
package com.othershe.nicedialog;

import android.view.View;

public class ViewHolder {
    private final View convertView;

    public ViewHolder(View view) {
        convertView = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) convertView.findViewById(viewId);
    }
}
