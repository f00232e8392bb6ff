/*
 * List adapter whose row count follows the items list, with rows inflated from one layout holding
 * radio buttons at the given ids.
 */
package elnofen.io;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;

public class RadioButtonAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	private int layoutId;
	private String radioValues[];
	private int radioIds[];

	public RadioButtonAdapter(Context c, List items, int layoutID,
			String values[], int lineIds[]) {
		inflater = LayoutInflater.from(c);
		this.items = items;
		this.layoutId = layoutID;
		this.radioValues = values;
		this.radioIds = lineIds;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflates a fresh view on each call without reusing convertView; the loop indexes
		// radioIds by radioValues' length, so radioIds must be at least that long.
		View inputView = this.inflater.inflate(this.layoutId, null);

		for (int i = 0; i < radioValues.length; i++) {
			if (inputView.findViewById(radioIds[i]) instanceof RadioButton) {
				RadioButton button = (RadioButton) inputView
						.findViewById(radioIds[i]);
			}
		}
		return null;
	}

}
