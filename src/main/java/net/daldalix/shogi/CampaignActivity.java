package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Random;

import unnamed.CampaignListener;
import unnamed.RankingRequestTask;
import unnamed.DialogDismissListener;
import unnamed.MiscUtils;
import unnamed.AppContextHolder;
import unnamed.BaseActivity;

// Campaign registration form. User enters a 16-char campaign code; on success
// the code, app-key, and end-date are stored in SharedPreferences.
public class CampaignActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CampaignListener {

	/**
	 * Stays null until onCreate; the click and result handlers assume onCreate has already run.
	 */
	public ShogiApplication			shogiApp = null;
	
	/**
	 * Holds the code and key from the latest registration tap so onCampaignResult can store
	 * them. A second tap before the first result arrives overwrites both.
	 */
	public String					mCampaignCD = "";
	public int						mAppKey = 0;
	

		
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Log.i("PiyoShogi#CampaignActivity","onCreate()");
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_campaign);

		// Apply toolbar helper if present
		androidx.appcompat.app.ActionBar toolbarHelper = getSupportActionBar();
		if(toolbarHelper != null) { toolbarHelper.hide(); }

		// Get reference to global application
		shogiApp = ShogiApplication.instance; 
		
		// Register focus listener so we can dismiss the keyboard when edt loses focus
		final EditText edt=(EditText)findViewById(R.id.edtCampaignCD);
		edt.setOnFocusChangeListener(this);		
		
		// Configure buttons
		ImageButton btnBack=(ImageButton)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		Button btnReg=(Button)this.findViewById(R.id.btnRegistration);
		btnReg.setOnClickListener(this);	
		
		// Update label
		updateStatusNote();
	}
	
	
	
	// Handle click event from Buttons
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btnBack) {

			shogiApp.setReturnFlag(true);
			
			// Close this activity.
			CampaignActivity.this.finish();
			
		}else if(v.getId() == R.id.btnRegistration) {

			// Get campaign code from EditText
			final EditText edt=(EditText)findViewById(R.id.edtCampaignCD);
			// Clearing focus fires onFocusChange, which hides the soft keyboard before the dialog
			// or request.
			edt.clearFocus();
			String cd=edt.getText().toString();
			
			// Validate length (exactly 16 characters)
			if(cd.length() != 16) {
				showMessageDialog(
						0,
						AppContextHolder.context.getString(R.string.ui_campaign_activity_110),
						AppContextHolder.context.getString(R.string.ui_campaign_activity_110_2));
				return;
			}
			
			// Save the code for use in the callback
			mCampaignCD = cd;
			
			// Generate a random app key
			Random random = new Random();
			// Range is 0 to 999,999,999, so the key always fits in an int. The same key is later
			// stored, but only if the registration succeeds.
			mAppKey = random.nextInt(1000000000);
		
			// Send registration request
			RankingRequestTask task = new RankingRequestTask(0, mAppKey,0,mCampaignCD);
			// The listener must be set before execute so the result comes back to this activity.
			task.mListener = this;
			task.execute();

		}
	}

	
	
	// Callback from RankingRequestTask after campaign registration attempt
	@Override
	public final void onCampaignResult(int result, int status, int endDate) {
		
	    String titleStr="";
	    String messStr="";

	    // Result 0 always shows the success title and message. Only status 0 changes the stored
	    // campaign; for other statuses commit writes nothing new.
	    if(result == 0) {
			
			SharedPreferences.Editor editor = MiscUtils.getPreferencesEditor(shogiApp);

			// On success, persist the campaign code, app-key and end-date in SharedPreferences.
	    	if(status == 0) {
	    		// Fields are set before updateStatusNote runs, because the label reads them.
	    		// Status 1 is the value the label shows as active.
	    		shogiApp.campaignCode = mCampaignCD;
	    		shogiApp.campaignAppKey = mAppKey;
	    		shogiApp.campaignEndDate = endDate;
	    		shogiApp.campaignStatus = 1;

				// These keys must match wherever the campaign is loaded at startup.
				editor.putString("CAMPAIGN_0_CD", shogiApp.campaignCode);
				editor.putInt("CAMPAIGN_0_APPKEY", shogiApp.campaignAppKey);
				editor.putInt("CAMPAIGN_0_ENDDATE", shogiApp.campaignEndDate);
				editor.putInt("CAMPAIGN_0_STATUS", shogiApp.campaignStatus);
				
	    	}
			// commit writes synchronously on this thread and returns only after the write
			// finishes.
			editor.commit();
	    	
	    	// Refresh the status label
			this.updateStatusNote();
			
	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_ok);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_155);
			
	    }else if(result == 1) {

	    	// Result codes 1, 2, 99 and -1 each have their own message. Any other value falls
	    	// through to the last branch.
	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_err);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_159);

	    }else if(result == 2) {

	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_err);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_163);

	    }else if(result == 99) {

	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_err);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_167);
	    	
	    }else if(result == -1) {

	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_err);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_171);
	    	
	    }else {

	    	titleStr = AppContextHolder.context.getString(R.string.ios_campaign_register_err);
	    	messStr = AppContextHolder.context.getString(R.string.ui_campaign_activity_175);
	    	
	    }    
	    
        showMessageDialog(0,titleStr,messStr);
	}
	
	

	// Hide the soft keyboard when the EditText loses focus
    @Override
    public final void onFocusChange(View v, boolean f) {

    	// Acts only when the field loses focus; gaining focus is ignored.
    	if(v.getId() == R.id.edtCampaignCD && !f) {
    	    InputMethodManager imManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
    	    // With HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED stays visible.
    	    imManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
    	}
    }
	
	
	// Update the status label below the registration form
	public final void updateStatusNote() {

		TextView txtStatusNote = (TextView) findViewById(R.id.txtStatusNote);

		String text = "";
		// An empty code means nothing is registered, and the label is cleared.
		if(!shogiApp.campaignCode.equals("")) {
			text = MiscUtils.appendObjectString(new StringBuilder().append(AppContextHolder.context.getString(R.string.ui_campaign_activity_134)), shogiApp.campaignCode, "\n");
			// Builds "<label><code>\n<end label><date> 【<state>】". The closing bracket is added on
			// the next lines.
			StringBuilder builder = MiscUtils.newBuilder(new StringBuilder(text).append(AppContextHolder.context.getString(R.string.ios_campaign_status_lbl1)).append(Util.getDateString(shogiApp.campaignEndDate)).toString(), " 【");
			// Only status 1 reads as active. Any other value shows the ended text.
			int statusId = shogiApp.campaignStatus == 1 ? R.string.ios_campaign_status_ok : R.string.ios_campaign_status_end;
			text = MiscUtils.appendObjectString(builder, AppContextHolder.context.getString(statusId), "】");
		}

		txtStatusNote.setText(text);
	}
	
	
	// Show a generic message dialog with a title and OK button
	public final void showMessageDialog(int type, String title, String mess) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// Disable cancel
        builder.setCancelable(false);

        // Create dialog view from custom layout
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(dialogView);

        // Set title and message
        TextView text = (TextView) dialogView.findViewById(R.id.txtTitle);
        // The leading space pads the title inside the dialog layout.
        text.setText( " " + title );
        text = (TextView) dialogView.findViewById(R.id.txtMess);
        text.setText(mess);

        builder.setPositiveButton("OK", new DialogDismissListener(0));

        // Show dialog if activity is still alive
        if (!this.isFinishing()) {
            // The registration result can arrive after the back button has finished the activity.
            // Showing a dialog on a finishing window can throw a window token error.
            builder.show();
        }
	}	
}
