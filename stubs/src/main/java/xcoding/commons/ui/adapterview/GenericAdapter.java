// Stand-in for xcoding.commons (a UI helper library that is not served): a list adapter whose
// rows are DataHolders that make and refresh their own views.
package xcoding.commons.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GenericAdapter extends BaseAdapter {

	private final Context context;
	private final List<DataHolder> holders;

	public GenericAdapter(Context context, List<DataHolder> holders) {
		this.context = context;
		this.holders = holders;
	}

	public DataHolder queryDataHolder(int position) {
		return holders.get(position);
	}

	@Override
	public int getCount() {
		return holders == null ? 0 : holders.size();
	}

	@Override
	public Object getItem(int position) {
		return holders.get(position).getData();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder holder = holders.get(position);
		if (convertView == null) {
			return holder.onCreateView(context, position, holder.getData());
		}
		holder.onUpdateView(context, position, convertView, holder.getData());
		return convertView;
	}
}
