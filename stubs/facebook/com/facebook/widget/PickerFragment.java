/*
 * Stand-in for the Facebook SDK's PickerFragment: a list of items with a Done button, where one
 * item (or, with multi-select, several) can be selected.
 */
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public abstract class PickerFragment<T> extends Fragment {
	private final List<T> m_items = new ArrayList<T>();
	private boolean m_multiSelect = true;
	private ListView m_listView;
	private ArrayAdapter<T> m_adapter;
	private PickerFragment$OnErrorListener m_onErrorListener;
	private PickerFragment$OnDoneButtonClickedListener m_onDoneButtonClickedListener;

	public void setMultiSelect(boolean multiSelect) {
		m_multiSelect = multiSelect;
	}

	public void setOnErrorListener(PickerFragment$OnErrorListener listener) {
		m_onErrorListener = listener;
	}

	public void setOnDoneButtonClickedListener(PickerFragment$OnDoneButtonClickedListener listener) {
		m_onDoneButtonClickedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds a plain vertical layout in code, with Done at index 0 and the list at 1, whereas
		// the SDK inflates its own picker layout with a title bar.
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(getActivity());
		done.setText("Done");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (m_onDoneButtonClickedListener != null) {
					m_onDoneButtonClickedListener.onDoneButtonClicked(PickerFragment.this);
				}
			}
		});
		layout.addView(done);
		m_listView = new ListView(getActivity());
		m_listView.setChoiceMode(m_multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		m_adapter = new ArrayAdapter<T>(getActivity(), android.R.layout.simple_list_item_checked, m_items);
		m_listView.setAdapter(m_adapter);
		layout.addView(m_listView);
		return layout;
	}

	public List<T> getSelection() {
		List<T> selection = new ArrayList<T>();
		if (m_listView != null) {
			SparseBooleanArray checked = m_listView.getCheckedItemPositions();
			for (int i = 0; i < m_items.size(); i++) {
				if (checked != null && checked.get(i)) {
					selection.add(m_items.get(i));
				}
			}
		}
		return selection;
	}

	/**
	 * Shows the given items, or reports the error to the error listener when they are null.
	 */
	void setItems(List<T> items, String error) {
		if (items == null) {
			if (m_onErrorListener != null) {
				m_onErrorListener.onError(this, new FacebookException(error));
			}
			return;
		}
		m_items.clear();
		m_items.addAll(items);
		if (m_adapter != null) {
			m_adapter.notifyDataSetChanged();
		}
	}
}
