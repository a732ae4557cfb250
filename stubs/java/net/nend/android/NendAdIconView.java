/* Stand-in for the nend ad SDK (net.nend.android): an empty icon view; not the real SDK. */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdIconView extends View {
	public NendAdIconView(Context context) {
		super(context);
	}

	public void setTitleColor(int color) {
	}
}
