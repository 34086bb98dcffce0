/*
 * Base for contact rows: each must supply a view type and parcel itself.
 */
package com.torbedor.plugin.im.bean;

import android.os.Parcelable;

public abstract class AbsContact implements IHolderBean, Parcelable {
}
