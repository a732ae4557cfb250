/* Stand-in for the nend ad SDK (net.nend.android): a plain yellow icon view; not the real SDK. */
package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class NendAdIconView extends View {
	public NendAdIconView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xF1, 0xC4, 0x0F));
	}

	public void setTitleColor(int color) {
	}
}
