package net.daldalix.shogi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.MiscUtils;
import unnamed.AppContextHolder;
import unnamed.EndgameAdapter;
import unnamed.EndgameCountProvider;
import unnamed.BaseActivity;

// Endgame challenge list activity.
// Shows a 60-day paginated list of endgame positions with a level selector.
// Users can navigate pages with ◀/▶ buttons and select an endgame to play.
public class EndGameActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	
	public ShogiApplication			shogiApp = null;
	/**
	 * Raw list of EndgameCountProvider. Row positions in the ListView index straight into it.
	 */
	public ArrayList 				entries = null;

	// Pagination state kept across activity instances
	public static int				pageTopDay = -1;
	public static int				baseDay = -1;
	/**
	 * A row position within a page, not a day. It is reused on whatever page is shown.
	 */
	public static int				selectedIndex = -1;
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_endgame);

		// Apply toolbar helper if present
		androidx.appcompat.app.ActionBar toolbarHelper = getSupportActionBar();
		if(toolbarHelper != null) { toolbarHelper.hide(); }

		// Get reference to global application
	    shogiApp=ShogiApplication.instance;

	    // Register back button listener
	    ImageButton btnBack=(ImageButton)this.findViewById(R.id.btnBack);
	    btnBack.setOnClickListener(this);
		
	 	ImageButton btnBackPage=(ImageButton)this.findViewById(R.id.btnBackPage);
	 	btnBackPage.setOnClickListener(this);

	 	ImageButton btnNextPage=(ImageButton)this.findViewById(R.id.btnNextPage);
	 	btnNextPage.setOnClickListener(this);

	 	// Populate level spinner and register selection listener
		Spinner spinner = (Spinner)this.findViewById(R.id.spinnerLevel);
		// Shorten level labels and append level info for each level
		String[] items_ = getResources().getStringArray(R.array.level_array);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		for(int i = 0; i < items_.length;i++) {
			// Swaps the level word for "Lv" to shorten each label.
			items_[i] = items_[i].replace(AppContextHolder.context.getString(R.string.ios_main_mess_level_2), "Lv");
			// Spinner positions are 0-based; mapLevel takes 1-based levels.
			int level = shogiApp.getLevelRating(i+1);
			aa.add(MiscUtils.newBuilder(items_[i], " ").append(ShogiApplication.getRankName(level)).toString());
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);
		spinner.setOnItemSelectedListener(this);

		// Restore last selected level (1-based from preferences → 0-based for spinner)
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored level is 1-based (see onItemClick), and the default 30 selects position 29.
		// Passing false skips the selection animation.
		spinner.setSelection(pref.getInt("ENDGAME_LEVEL", 30) - 1,false);
		
		// Determine current day and reset page if the day has changed
		int currDay = EndgameCountProvider.currentDay();
		// Resets on first use, or when the day has changed since baseDay, so a new day starts with
		// today on top.
		if(pageTopDay == -1 || EndGameActivity.baseDay != currDay) {
			pageTopDay = currDay;
			baseDay = currDay;
		}
	
		// Display aggregated result text
		TextView txt = (TextView)findViewById(R.id.txtResult);
		int openCount = pref.getInt("EGR_OPEN_COUNT", 0);
		int clearCount = pref.getInt("EGR_CLEAR_COUNT", 0);
		String mess = AppContextHolder.context.getString(R.string.ios_end_game_lbl_result);
		// The format string takes the opened count first, then the cleared count.
		mess = String.format(mess,openCount,clearCount);
		txt.setText(mess);

		reloadEntries();
	}

	
	// Handle button clicks
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btnBack) {
			
			shogiApp.setReturnFlag(true);

			Intent intent = new Intent();
			// Day index -1 tells the caller nothing was chosen.
			intent.putExtra("ENDGAME_DATE_IDX",-1);
			setResult(RESULT_CANCELED,intent);
			
			// Close this activity.
			EndGameActivity.this.finish();
			
		}else if(v.getId() == R.id.btnBackPage) {

			// Floor of 59 makes the oldest page cover days 59..0, a full 60 rows. For example, 100
			// - 60 = 40 is clamped to 59.
			pageTopDay = pageTopDay - 60;
			if(pageTopDay < 59) { pageTopDay = 59; }
			
			reloadEntries();
			
		}else if(v.getId() == R.id.btnNextPage) {

			pageTopDay = pageTopDay + 60;
			int currDay = EndgameCountProvider.currentDay();
			// Forward paging never goes past today.
			if(pageTopDay > currDay) { pageTopDay = currDay; }
			
			reloadEntries();
		}
	}	
	
	
	// Rebuild the item list for the current 60-day page and update the ListView
	public final void reloadEntries() {
		
		entries = new ArrayList();
		int currDay = EndgameCountProvider.currentDay();
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Newest first: days pageTopDay down to pageTopDay-59. The loop stops below day 0, so
		// fewer than 60 rows only when pageTopDay < 59.
		for(int i = 0; i < 60;i++) {
			EndgameCountProvider data = new EndgameCountProvider();
			data.status = -1;
			data.enabled = false;
			data.day = pageTopDay - i;
			if(data.day < 0) { break; }
			// -1 means never opened and 0 means opened. Other values are written elsewhere.
			data.status = pref.getInt("EGR_" + data.day,-1);
			// Mark as enabled if within 14 days or already attempted
			data.enabled = (currDay - 14 < data.day) || (data.status >= 0);
			if(shogiApp.unlockMode >= 1) {
				data.enabled = true;	// Unlock all entries
			}
			entries.add(data);
		}
	
		EndgameAdapter adapter = new EndgameAdapter(0);
		adapter.owner = this;
		adapter.items = entries;
		adapter.selected = selectedIndex;
		
		ListView list = (ListView)this.findViewById(R.id.lstEndGame);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		if(selectedIndex != -1) {
			// Scroll one item above the selected position for visibility
			int si = selectedIndex;
			if(si > 0) { si--; }
			list.setSelection(si);
		}
		
		// Enable/disable pagination buttons based on whether there are more pages
		ImageButton btnBack = (ImageButton)findViewById(R.id.btnBackPage);
		ImageButton btnNext = (ImageButton)findViewById(R.id.btnNextPage);
		// Back stays enabled unless the page sits at the floor or has reached day 0.
		if(pageTopDay != 59 && entries.size() >= 60) {
			btnBack.setEnabled(true);
		}else {
			btnBack.setEnabled(false);
		}
		if(pageTopDay == EndgameCountProvider.currentDay()) {
			btnNext.setEnabled(false);
		}else {
			btnNext.setEnabled(true);
		}
	}
	
	
	@Override
	public final void onItemSelected(AdapterView list,View view,int position,long id) {
		
	    if (list.getId() == R.id.spinnerLevel) {
	    	// Level spinner changed - update the character image
	    	Spinner spinner = (Spinner)this.findViewById(R.id.spinnerLevel);
	    	// The 0-based position indexes levelImages, so the array needs one entry per spinner
	    	// item.
	    	int level = spinner.getSelectedItemPosition();
	    	ImageView imgView = (ImageView)findViewById(R.id.imgHiyoko);
	    	imgView.setImageResource(ShogiApplication.levelImages[level]);
	    }
	}

	
    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
    

	// Handle endgame list item tap - persist selection and return result
	@Override
 	public final void onItemClick(AdapterView list,View v,int position,long id) {
		
		// User tapped an item in the list.
		if(list.getId() == R.id.lstEndGame) {
			
			EndgameCountProvider data = (EndgameCountProvider)entries.get(position);
			// Taps on disabled rows are ignored.
			if(data.enabled) {
				
				shogiApp.setReturnFlag(true);
				
				// Get selected level
				selectedIndex = position;
				Spinner spinner = (Spinner)this.findViewById(R.id.spinnerLevel);
				// Converted back to 1-based for storage.
				int level = spinner.getSelectedItemPosition() + 1;
				
				// Save selected level
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("ENDGAME_LEVEL",level);
				
				// Mark entry as opened and count it only the first time
				Integer i = pref.getInt("EGR_" + data.day, -1);
				// Any status of 0 or more, including results saved later, leaves the open count
				// unchanged.
				if(i == -1) {
					editor.putInt("EGR_" + data.day, 0);

					i = pref.getInt("EGR_OPEN_COUNT", 0);
					editor.putInt("EGR_OPEN_COUNT", i + 1);
				}				
				// Written before finish, so the caller reads the updated values.
				editor.commit();

				// Return selected day and level
				Intent intent = new Intent();
				intent.putExtra("ENDGAME_DATE_IDX",data.day);
				intent.putExtra("ENDGAME_LEVEL",level);
				
				setResult(RESULT_OK,intent);
				
				// Close this activity.
				EndGameActivity.this.finish();
			}
		}
	}
	
    
	@Override
	public final int getLayoutVariant() {
		return 2;
	}
}
