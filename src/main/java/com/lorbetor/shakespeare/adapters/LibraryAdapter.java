/*
 * Shows a plain list of names as single text rows, trimming each name and reusing row views
 * through a ViewHolder kept in each view's tag.
 */
package com.lorbetor.shakespeare.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbetor.shakespeare.R;

import java.util.List;

public class LibraryAdapter extends BaseAdapter
{
	/**
	 * Must be non-null by the time the list view calls getCount, which reads its size without a
	 * check.
	 */
	private List<String> mLibraryNameList = null;
	private LayoutInflater mInflater;
	private Context mContext;

	public LibraryAdapter(List<String> libraryList, Context context)
	{
		this.mLibraryNameList = libraryList;
		this.mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount()
	{
		return mLibraryNameList.size();
	}

	@Override
	public String getItem(int index)
	{
		return mLibraryNameList.get(index);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is given. Otherwise its cached holder is
		// read back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = this.mInflater.inflate(R.layout.custom_library_row, null);
			holder.mLibraryTitleTV = (TextView) convertView.findViewById(R.id.name_textview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (mLibraryNameList != null)
		{
			// Surrounding whitespace is trimmed before display. Elements must be non-null, since
			// trim is called on each one.
			String title = mLibraryNameList.get(position).trim();
			holder.mLibraryTitleTV.setText(title);
		}
		return convertView;
	}

	public class ViewHolder
	{
		TextView mLibraryTitleTV;
	}

}
