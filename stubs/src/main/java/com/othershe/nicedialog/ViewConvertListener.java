// Stand-in for NiceDialog's ViewConvertListener: binds the views of a NiceDialog's layout.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
