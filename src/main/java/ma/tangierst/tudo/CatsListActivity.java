/*
 * Works like CatsActivity but as a ListActivity: it shows all categories, and tapping one switches
 * its visibility in the database and in memory. The tapped row's icon is also swapped directly,
 * without waiting for the list to redraw.
 */
package ma.tangierst.tudo;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.List;

import ma.tangierst.tudo.adapter.CatsAdapter_2;
import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

public class CatsListActivity extends ListActivity {

	List<CatModel> list = null;
	CatsAdapter_2 adapter;
	@Override
	protected void onListItemClick(ListView l, View v, int pos, long id) {
		
		try{Util.Log("click");

ImageButton check = (ImageButton)v.findViewById(R.id.imageButton1);

// A visible item stores 0 and gets the cats_light icon; a hidden item stores 1 and gets the fav
// icon.
if(list.get(pos).isVisible){AppDatabaseManager.addCatVisible(list.get(pos).id, CatsListActivity.this, 0);;check.setImageResource(R.drawable.ic_action_cats_light);}
else {AppDatabaseManager.addCatVisible(list.get(pos).id, CatsListActivity.this, 1);check.setImageResource(R.drawable.ic_action_fav);}
// The flag is flipped in list and then copied into the adapter's item, so the redraw after
// notifyDataSetChanged shows the same state.
list.get(pos).isVisible = !list.get(pos).isVisible;

adapter.items.get(pos).isVisible = list.get(pos).isVisible;
adapter.notifyDataSetChanged();
} catch (Exception ex){ex.printStackTrace();}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.onActivityCreateSetTheme(this);

		list = AppDatabaseManager.getAllCats(CatsListActivity.this);
		CatModel[] array = new CatModel[list.size()];
		list.toArray(array);
		 adapter = new CatsAdapter_2(this);
		adapter.setMessages(list);
		setListAdapter( adapter );

	}

}
