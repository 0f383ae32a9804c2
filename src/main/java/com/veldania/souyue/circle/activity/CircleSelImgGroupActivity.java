/*
 * Queries the MediaStore image paths, newest first, and builds a screen with a done button over a
 * multiple-choice list of file names. A check that goes over the limit is undone. The done button
 * collects the paths of the checked rows in list order and returns them.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks images of the device (MediaStore). Extra "piclen" = pictures already chosen + 6, so
 * 9 - piclen more may be picked; answers result code 512 with the paths in "imgseldata".
 */
public class CircleSelImgGroupActivity extends Activity {
	public static final int RESULT_SELECTED = 512;
	/**
	 * Kept in the same order as the list's rows, so a checked position indexes straight into it.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra, piclen counts as 6, leaving 3 picks; piclen 9 or more leaves 0 or fewer,
		// and every check is then undone.
		max = 9 - getIntent().getIntExtra("piclen", 6);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		ArrayList<String> names = new ArrayList<String>();
		if (c != null) {
			while (c.moveToNext()) {
				String p = c.getString(0);
				// Rows without a path are left out of both lists, which keeps their positions
				// aligned.
				if (p != null) {
					paths.add(p);
					names.add(new File(p).getName());
				}
			}
			c.close();
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button ok = new Button(this);
		ok.setText("完成");
		ok.setId(android.R.id.button1);
		list = new ListView(this);
		list.setId(android.R.id.list);
		list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click has already checked the row, so a count above max means this check
				// went one over. For example, with max 3 a fourth check gives 4 > 3, so the row is
				// unchecked and a toast shows the limit.
				if (list.isItemChecked(position) && list.getCheckedItemCount() > max) {
					list.setItemChecked(position, false);
					Toast.makeText(CircleSelImgGroupActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> chosen = new ArrayList<String>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				// Walks every position; unchecked rows read false and are skipped.
				for (int i = 0; i < paths.size(); i++) {
					if (checked.get(i)) {
						chosen.add(paths.get(i));
					}
				}
				setResult(RESULT_SELECTED, new Intent().putStringArrayListExtra("imgseldata", chosen));
				finish();
			}
		});
		root.addView(ok);
		// A weight of 1 with zero height lets the list fill the space under the button.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
