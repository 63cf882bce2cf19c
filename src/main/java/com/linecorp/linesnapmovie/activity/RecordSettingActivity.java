/*
 * Settings screen with two single-choice lists: recording mode, and focus mode, which is shown
 * only when the auto-focus flag is true. Each list's checked position is loaded from the
 * application's SharedPreferences in onCreate and written back in onPause. recordModeOf and
 * focusModeOf turn a stored position into an enum. The option texts live in static arrays that
 * onCreate fills from string resources, and the adapters read them, so that filling must come
 * before an adapter is set.
 */
package com.linecorp.linesnapmovie.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.linecorp.linesnapmovie.SnapMovieApplication;
import com.linecorp.linesnapmovie.view.RecordSettingViewModule;
import com.linecorp.snapmovie.R;

import jp.quatenex.app.util.PreferenceHelper;

public class RecordSettingActivity extends Activity { 

	public enum RecordMode {
		TOUCH, BUTTON
	};

	public enum FocusMode {
		TOUCHFOCUS, 
		AUTOFOCUS
	};

	private ListView recordList;
	private ListView focusList;
	private TextView titleView;

	/**
	 * Static, so a value outlives this activity instance; each is passed as the fallback when its
	 * preference key is absent, starting at 0, which maps to BUTTON and TOUCHFOCUS.
	 */
	private static int recordCheckedIndex = 0;
	private static int focusCheckedIndex = 0;

	public static final class RecordOptionTexts {
		/**
		 * The fixed length of 2 sets the adapter's row count. Row 0 must stay the button option
		 * and row 1 the touch option to agree with recordModeOf.
		 */
		private static String[] titles = new String[2];
		private static String[] descriptions = new String[2];
	}

	public static final class FocusOptionTexts {
		private static String[] titles = new String[2];
		private static String[] descriptions = new String[2];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_setting_recording);

		titleView = (TextView) findViewById(R.id.board_title);

		titleView.setText(getString(R.string.title_setting_recode_option));

		// Must be assigned before getCheckedIndex runs below, because both helpers use this field.
		preferences = ((SnapMovieApplication)getApplication()).preferences;

		recordList = (ListView) findViewById(R.id.setting_record_setting_list);

		RecordOptionTexts.titles[0] = getString(R.string.btn_setting_button_recode);
		RecordOptionTexts.titles[1] = getString(R.string.btn_setting_touch_recode);

		RecordOptionTexts.descriptions[0] = getString(R.string.btn_setting_button_recode_description);
		RecordOptionTexts.descriptions[1] = getString(R.string.btn_setting_touch_recode_description);

		recordCheckedIndex = getCheckedIndex(PREF_KEY_RECORD_CHECKED_INDEX, recordCheckedIndex);

		recordList.setAdapter(new RecordOptionAdapter(this));
		recordList.setItemsCanFocus(false);
		// Single-choice mode is what lets getCheckedItemPosition report the selection when onPause
		// saves it.
		recordList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		recordList.setItemChecked(recordCheckedIndex, true);

		// Read through PreferenceHelper rather than the preferences field. When the flag is false,
		// focusList stays null and onPause skips saving the focus index.
		if (PreferenceHelper.getBoolean(this, PREF_KEY_AUTOFOCUS_SUPPORT)) {
			findViewById(R.id.focus_setting_container).setVisibility(View.VISIBLE);

			focusList = (ListView) findViewById(R.id.setting_focus_setting_list);

			FocusOptionTexts.titles[0] = getString(R.string.btn_setting_button_manual);
			FocusOptionTexts.titles[1] = getString(R.string.btn_setting_button_autofocus);

			FocusOptionTexts.descriptions[0] = getString(R.string.btn_setting_button_manual_description);
			FocusOptionTexts.descriptions[1] = getString(R.string.btn_setting_button_autofocus_description);

			focusCheckedIndex = getCheckedIndex(PREF_KEY_FOCUS_CHECKED_INDEX, focusCheckedIndex);

			focusList.setAdapter(new FocusOptionAdapter(this));
			focusList.setItemsCanFocus(false);
			focusList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			focusList.setItemChecked(focusCheckedIndex, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Example: 0 gives BUTTON; any other value, including a stored -1, gives TOUCH.
	 */
	public static RecordMode recordModeOf(int checkedIndex) {
		return (checkedIndex == 0) ? RecordMode.BUTTON : RecordMode.TOUCH;
	}

	/**
	 * Example: 0 gives TOUCHFOCUS; any other value gives AUTOFOCUS.
	 */
	public static FocusMode focusModeOf(int checkedIndex) {
		return (checkedIndex == 0) ? FocusMode.TOUCHFOCUS : FocusMode.AUTOFOCUS;
	}

	private final class RecordOptionAdapter extends BaseAdapter {
		private Context context;

		public RecordOptionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return RecordOptionTexts.titles.length;
		}

		@Override
		public final Object getItem(int position) {
			// Both the item and its id are just the row position.
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses a recycled row when the list offers one and builds a new one only otherwise;
			// either way the texts are reset for this position.
			if (view == null) {
				view = new RecordSettingViewModule(context, parent);
			}

			TextView textView = (TextView) view.findViewById(R.id.setting_record_title);
			TextView textView2 = (TextView) view.findViewById(R.id.setting_record_description);

			textView.setText(RecordOptionTexts.titles[position]);
			textView2.setText(RecordOptionTexts.descriptions[position]);

			return view;
		}
	}

	private final class FocusOptionAdapter extends BaseAdapter {
		private Context context;

		public FocusOptionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public final int getCount() {
			return FocusOptionTexts.titles.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Focus rows reuse the recording row view and its title and description ids.
				view = new RecordSettingViewModule(context, parent);
			}

			TextView textView = (TextView) view.findViewById(R.id.setting_record_title);
			TextView textView2 = (TextView) view.findViewById(R.id.setting_record_description);

			textView.setText(FocusOptionTexts.titles[position]);
			textView2.setText(FocusOptionTexts.descriptions[position]);

			return view;
		}
	}

	@Override
	protected void onPause() {
		// If nothing is checked, getCheckedItemPosition returns ListView.INVALID_POSITION (-1),
		// and that value is stored as it is.
		saveCheckedIndex(PREF_KEY_RECORD_CHECKED_INDEX, recordList.getCheckedItemPosition());

		// Null when the focus section was hidden in onCreate.
		if (focusList != null) {
			saveCheckedIndex(PREF_KEY_FOCUS_CHECKED_INDEX, focusList.getCheckedItemPosition());
		}

		super.onPause();
	}
	
	private SharedPreferences preferences;
	private static final String PREF_KEY_RECORD_CHECKED_INDEX = "RECORD_CHECKED_INDEX";
	private static final String PREF_KEY_FOCUS_CHECKED_INDEX = "FOCUS_CHECKED_INDEX";
	public static final String PREF_KEY_AUTOFOCUS_SUPPORT = "auto_focus_support";
	
	private void saveCheckedIndex(String key, int checkedIndex) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		preferences.edit().putInt(key, checkedIndex).commit();
	}

	private int getCheckedIndex(String key, int defaultCheckedIndex) {
		return preferences.getInt(key, defaultCheckedIndex);
	}
}
