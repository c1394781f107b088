package com.lorbetor.shakespeare.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lorbetor.shakespeare.models.CategoryContentModel;
import com.lorbetor.shakespeare.models.SubCategoryContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tracks of one entry. Each track is bound as a leaf row of SubCategoryAdapter:
 * title coloured by version, no arrow or count, played dot by title, favourite hearts.
 */
public class SubCategoryChildAdapter extends SubCategoryAdapter
{
	public SubCategoryChildAdapter(List<SubCategoryContentModel> subCategoryContentList, Context context, FragmentActivity activity)
	{
		super(asLeafEntries(subCategoryContentList), context, activity);
	}

	private static List<CategoryContentModel> asLeafEntries(List<SubCategoryContentModel> subCategoryContentList)
	{
		List<CategoryContentModel> leafEntries = new ArrayList<CategoryContentModel>();
		for (SubCategoryContentModel model : subCategoryContentList)
		{
			leafEntries.add(new CategoryContentModel(model.getSubCategoryTitle(), model.getSubCategoryUrl(), model.getVersion(),
					new ArrayList<SubCategoryContentModel>()));
		}
		return leafEntries;
	}
}
