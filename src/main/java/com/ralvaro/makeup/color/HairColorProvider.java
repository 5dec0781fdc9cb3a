/*
 * Builds the hair color list once, at construction: a none entry at index 0, then ten swatch
 * entries, each updated from the stored ColorItem row keyed by its color type id. The adapter and
 * getEntry both hide index 0, so adapter position p maps to list index p + 1.
 */
package com.ralvaro.makeup.color;

import android.content.Context;

import com.ralvaro.makeup.dao.ColorItem;
import com.ralvaro.makeup.dao.ColorItemDao;
import com.ralvaro.makeup.dao.DaoManager;
import com.diu.makeup.R;

import java.util.ArrayList;
import java.util.List;

public class HairColorProvider {

	private Context context = null;
	private List<HairColorEntry> entries = new ArrayList<HairColorEntry>();
	private ColorItemDao colorItemDao = null;
	
	public HairColorProvider(Context context) {
		
		// Keeps the application context rather than the caller's, so the provider holds no
		// activity.
		this.context = context.getApplicationContext();
		loadEntries();
	}
	
	private void loadEntries()
	{
		colorItemDao = DaoManager.getInstance(context).getDao(ColorItemDao.class);

		// special case for color-none.
		entries.add(new HairColorEntry(0, ColorType.DEFAULT, -1, -1));

		// List order sets display order; swatch_4 to swatch_6 pair with COLOR5, COLOR6 and COLOR4,
		// not in type order.
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_0, ColorType.COLOR0));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_1, ColorType.COLOR1));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_2, ColorType.COLOR2));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_3, ColorType.COLOR3));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_4, ColorType.COLOR5));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_5, ColorType.COLOR6));	
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_6, ColorType.COLOR4));	
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_7, ColorType.COLOR7));	
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_8, ColorType.COLOR8));
		entries.add(new HairColorEntry(R.drawable.hair_color_swatch_9, ColorType.COLOR9));
		
		// Runs over the none entry too; an entry with no stored row keeps its constructor values,
		// with name null.
		for(int i = 0; i < entries.size(); ++i) {
			
			HairColorEntry entry = entries.get(i);
			
			long id = Long.parseLong(""+entry.getColorType().id);
			ColorItem colorItem = colorItemDao.load(id);
			if (colorItem != null) {
				entry.setMapId(colorItem.getMapId().intValue());
				entry.setColorId(Integer.parseInt("" + colorItem.getColorId()));
				entry.setName(colorItem.getName());
				entries.set(i, entry);
			}
		}
	}
	
	public HairColorAdapter createAdapter()
	{
		// A view backed by entries starting at index 1: ten items, with the none entry left out.
		List<HairColorEntry> entryList = entries.subList(1, entries.size());
		HairColorAdapter adapter = new HairColorAdapter(context, entryList);
		
		return adapter;
	}
	
	public HairColorEntry getEntry(int position)
	{
		return entries.get(position+1);
	}
	
}
