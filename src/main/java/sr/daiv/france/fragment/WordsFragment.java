/*
 * Lists a lesson's words in a ListFragment, with each row showing the word and its meaning.
 * onCreateView reads the shared text size preference, takes the word list from the Lesson given to
 * newInstance, and sets a WordAdapter that builds rows through a ViewHolder. refreshTextSize
 * rereads the preference and redraws the rows only when the size has changed.
 */
package sr.daiv.france.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sr.daiv.france.R;
import sr.daiv.france.entity.Lesson;
import sr.daiv.france.entity.WordItem;

@SuppressLint("ValidFragment")
public class WordsFragment extends ListFragment {
	/**
	 * Static, so every WordsFragment shares one size; the adapter reads it each time it binds a
	 * row.
	 */
	private static float textSize;

	ArrayList<WordItem> words;
	Lesson source;
	WordAdapter adapter;

	static class ViewHolder {
		TextView foreign;
		TextView chinese;
	}

	public static Fragment newInstance(Lesson lesson) {
		return new WordsFragment(lesson);
	}

	public WordsFragment(Lesson lesson) {
		this.source = lesson;
	}

	public WordsFragment() {

	}

	private void loadTextSize() {
		textSize = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getFloat("StudyTextSizeDefault", 0.0f);
		// A stored 0 or a missing key counts as unset and falls back to 25.
		if (textSize == 0) {
			textSize = 25.0f;
		}
	}

	public void refreshTextSize() {
		float textsize = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getFloat("StudyTextSizeDefault", 0.0f);
		// An unset preference falls back to the same default as loadTextSize()
		if (textsize == 0) {
			textsize = 25.0f;
		}
		// Only a change triggers notifyDataSetChanged, so the list is not redrawn on every call.
		if (textsize != textSize) {
			textSize = textsize;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_word, container,
				false);
		loadTextSize();
		this.words = source.getWords();
		adapter = new WordAdapter(words, inflater);
		setListAdapter(adapter);
		return rootView;
	}

	/**
	 * Adapter for <code>WordItem</code>;
	 */
	class WordAdapter extends BaseAdapter {

		ArrayList<WordItem> items;
		LayoutInflater inflater;

		public WordAdapter(ArrayList<WordItem> list) {
			items = list;
		}

		public WordAdapter(ArrayList<WordItem> list, LayoutInflater inflater) {
			this(list);
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Ids come from the item's hashCode, so items with equal hash codes get the same id.
			return items.get(i).hashCode();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WordItem item = items.get(position);
			ViewHolder holder;
			View view = convertView;
			// A new row is inflated and its two text views are cached in a ViewHolder tag; a
			// recycled row reuses that holder.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.fragment_word_item, null);
				holder.foreign = view.findViewById(R.id.en);
				holder.chinese = view.findViewById(R.id.cn);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			holder.foreign.setText(item.getWord());
			// The word is drawn 4 units larger than its meaning: with the default 25, the word is
			// 29 and the meaning 25.
			holder.foreign.setTextSize(textSize + 4);
			holder.chinese.setText(item.getMeaning());
			holder.chinese.setTextSize(textSize);
			return view;
		}
	}

}
