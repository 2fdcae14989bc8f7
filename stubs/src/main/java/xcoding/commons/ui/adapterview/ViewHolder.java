// Stand-in for xcoding.commons (a UI helper library that is not served): the child views of a
// row, kept as the row view's tag.
package xcoding.commons.ui.adapterview;

import android.view.View;

public class ViewHolder {

	private final View[] params;

	public ViewHolder(View... params) {
		this.params = params;
	}

	public View[] getParams() {
		return params;
	}
}
