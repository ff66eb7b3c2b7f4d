package com.college.reader.common;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.college.reader.Device;
import com.college.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rows that every list of the app is drawn with. */
@RunWith(RobolectricTestRunner.class)
public class MListAdapterTest {

	@Test
	public void aRecycledRowKeepsNothingOfItsLastItem() {
		Device.prepare();
		Context context = RuntimeEnvironment.getApplication();
		ListView list = new ListView(context);
		ArrayList<ListItemContent> items = new ArrayList<ListItemContent>();
		ListItemContent labelled = new ListItemContent();
		labelled.imagePath = "http://server.example/img/thumb/1001.png";
		labelled.lable = R.drawable.guide;
		items.add(labelled);
		items.add(new ListItemContent());
		MListAdapter adapter = new MListAdapter(context, items, list);

		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		assertNull(((ImageView) row.findViewById(R.id.lable)).getDrawable());
		// the picture still loading for the first item cannot find this row by its URL
		assertNull(row.findViewById(R.id.image).getTag());
	}
}
