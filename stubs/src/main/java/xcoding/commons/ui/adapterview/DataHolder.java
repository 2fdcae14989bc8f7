// Stand-in for xcoding.commons (a UI helper library that is not served): one row of a
// GenericAdapter, its data and how to make and refresh its view.
package xcoding.commons.ui.adapterview;

import android.content.Context;
import android.view.View;

public abstract class DataHolder {

	private final Object data;

	public DataHolder(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	/** Makes the row's view for a position that has no view to reuse. */
	public abstract View onCreateView(Context context, int position, Object data);

	/** Fills a reused view, made by onCreateView of a holder of the same adapter, for this row. */
	public abstract void onUpdateView(Context context, int position, View view, Object data);
}
