/*
 * Screen for setting up an online friend match, either hosting a lobby or joining one, which hands
 * the chosen settings back to the calling activity as a result. onCreate wires the buttons, radio
 * group and spinner to this activity's listener methods, limits the lobby-ID and name fields, and
 * restores the last lobby ID and name from the default SharedPreferences. onCheckedChanged shows
 * one of the two panels, and onItemSelected relabels the side choices for the chosen handicap.
 * onClick validates the input, saves the lobby ID and name back under the same preference keys,
 * and finishes with RESULT_OK and the match extras. A validation failure goes through showDialog
 * and keeps the screen open.
 */
package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import unnamed.AppContextHolder;
import unnamed.BaseActivity;
import unnamed.DialogDismissListener;
import unnamed.FocusLossRunnable;

public class FriendMatchActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	/**
	 * Passed to DialogDismissListener when showDialog builds its OK button.
	 */
	public static final int ZERO = 0;
	
	/**
	 * Stays null until onCreate runs; onItemSelected and onClick read teaiTable and setReturnFlag
	 * from it.
	 */
	public ShogiApplication shogiApp = null;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Log.i("PiyoShogi#FriendMatchActivity", "onCreate()" );

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_match);

		{
			// The action bar is hidden; a null bar is simply skipped.
			androidx.appcompat.app.ActionBar ah = getSupportActionBar();
			if (ah!=null) ah.hide();
		}
		
		//--------------------------------------------------------------------
		// Shogiオブジェクトが無い場合はトップ画面に戻る
		shogiApp = ShogiApplication.instance;
		// Without a game object the screen closes at once, before any listener or field is set up,
		// so the caller gets the default canceled result.
		if ( shogiApp.shogi == null ) {
			Log.i("PiyoShogi#FriendMatchActivity", "Shogiオブジェクトがnull ⇒ トップ画面に戻る");
			finish();
			return;
		}

		//--------------------------------------------------------------------
		// 戻るボタン
		((ImageButton)findViewById(R.id.btnBack)).setOnClickListener(this);
		
		// ホスト・参加ボタン
		((Button)findViewById(R.id.btnEnterHost)).setOnClickListener(this);
		((Button)findViewById(R.id.btnEnterGuest)).setOnClickListener(this);
		
		// パネルを両方とも非表示にする
		View p1 = findViewById(R.id.viewPanel1);
		// Both panels start hidden; one is shown only after a match-type radio button is checked
		// in onCheckedChanged.
		View p2 = findViewById(R.id.viewPanel2);
		p1.setVisibility(View.GONE);
		p2.setVisibility(View.GONE);
		
		((RadioGroup)findViewById(R.id.radioGroupType)).setOnCheckedChangeListener(this);
		((Spinner)findViewById(R.id.spinnerTeai)).setOnItemSelectedListener(this);
		((RadioButton)findViewById(R.id.radioGroupTebanFurigoma)).setChecked(true);
		
		//--------------------------------------------------------------------
		// ロビーIDのEditTextに対して、入力文字を0-9に限定し、最大6桁に制限する。
		EditText ed1 = (EditText)findViewById(R.id.edtLobbyId1);
		EditText ed2 = (EditText)findViewById(R.id.edtLobbyId2);
		// Lobby IDs accept only digits, up to six, and onClick rejects anything shorter, so a
		// valid ID is exactly six digits, for example 012345.
		ed1.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		ed1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		ed2.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
		ed2.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6) });
		
		// 名前
		EditText name1 = (EditText)findViewById(R.id.edtName1);
		EditText name2 = (EditText)findViewById(R.id.edtName2);
		// 16文字まで
		name1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
		// onClick's name check uses the same 16-character limit.
		name2.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(16) });
		
		// All four fields post focus-loss work through onFocusChange; the clearFocus calls in
		// onClick and onCheckedChanged trigger it as well.
		ed1.setOnFocusChangeListener(this);
		ed2.setOnFocusChangeListener(this);
		name1.setOnFocusChangeListener(this);
		name2.setOnFocusChangeListener(this);
		
		// ロビーID・プレイヤー名を、SharedPreferencesから取得する。
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( shogiApp.getApplicationContext() );
		// An empty string is the default when nothing has been saved yet, so the first launch
		// shows blank fields.
		String lobbyId = sp.getString("ONLINE_LOBBY_ID", "");
		String player = sp.getString("ONLINE_PLAYER_NAME", "");
		// The host and guest fields both receive the same saved lobby ID and name from this map.
		HashMap<String, Object> prefs = new HashMap<String, Object>();
		prefs.put("ONLINE_LOBBY_ID", lobbyId);
		prefs.put("ONLINE_PLAYER_NAME", player);
		
		
		// ロビーID,プレイヤー名を設定
		ed1.setText((String)prefs.get("ONLINE_LOBBY_ID"));
		ed2.setText((String)prefs.get("ONLINE_LOBBY_ID"));
		name1.setText((String)prefs.get("ONLINE_PLAYER_NAME"));
		name2.setText((String)prefs.get("ONLINE_PLAYER_NAME"));

	}

	/**
	 * EditTextからフォーカスが外れた際の処理を投稿する
	 */
	public final void onFocusChange(View v, boolean hasFocus) {
		// Only focus loss matters; gaining focus does nothing.
		if (hasFocus) { return; }
		
		// Posting to the view's queue runs the runnable after the current event handling has
		// returned.
		v.post(new FocusLossRunnable(14, this, v));
	}

	@Override
	public final int getLayoutVariant() {
		return 2;
	}
	


	//-------------------------------------------------------------------
	//      メッセージダイアログ
	
	public final void showDialog(String title, String mess) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so OK is the only way to close it.
		ad.setCancelable(false);
		
		LayoutInflater inf = LayoutInflater.from(this);
		View v = inf.inflate(R.layout.dialog_message, null);
		ad.setView(v);
		
		TextView txtTitle = (TextView)v.findViewById(R.id.txtTitle);
		txtTitle.setText(title);
		TextView txtMess = (TextView)v.findViewById(R.id.txtMess);
		txtMess.setText(mess);
		
		ad.setPositiveButton("OK", new DialogDismissListener(ZERO));
		// The dialog is skipped while the activity is finishing, so nothing is shown over a
		// closing window.
		if (!isFinishing()) ad.show();
	}
	
	//-------------------------------------------------------------------
	//      インターフェース
	
	
	/**
	 * OnItemSelectedListener.onNothingSelected()
	 */
	public final void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * RadioGroup.OnCheckedChangeListener.onCheckedChanged()
	 */
	public final void onCheckedChanged(RadioGroup group, int chkId) {
		
		// 親ラジオグループがクリックされたソースでない場合は無視
		if (group.getId()==R.id.radioGroupType) {
			
			// まず、編集系のEditTextにフォーカスがあったらフォーカスを外す
			View tv = getCurrentFocus();
			// Clearing focus first lets a field being edited post its focus-loss work before its
			// panel may be hidden.
			if (tv instanceof EditText) {
				tv.clearFocus();
			}

			RadioButton r1 = (RadioButton)findViewById(R.id.radioType1);
			RadioButton r2 = (RadioButton)findViewById(R.id.radioType2);
			View p1 = findViewById(R.id.viewPanel1);
			View p2 = findViewById(R.id.viewPanel2);
			
			// Type 1 shows panel 1 and type 2 shows panel 2; if neither is checked, both panels
			// keep their current visibility.
			if (r1.isChecked()) {
				p1.setVisibility(View.VISIBLE);
				p2.setVisibility(View.GONE);
			} else if (r2.isChecked()) {
				p1.setVisibility(View.GONE);
				p2.setVisibility(View.VISIBLE);
			}
			
			
		}
	}

	/**
	 * OnItemSelectedListener.onItemSelected()
	 */
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	
		// The spinner position indexes shogiApp.teaiTable, so the table needs an entry for every
		// spinner item; the pos argument itself is not used.
		int teai = shogiApp.teaiTable[ ((Spinner)findViewById(R.id.spinnerTeai)).getSelectedItemPosition() ];
		
		RadioButton r1 = (RadioButton)findViewById(R.id.radioGroupTebanSente);
		RadioButton r2 = (RadioButton)findViewById(R.id.radioGroupTebanGote);
		RadioButton r3 = (RadioButton)findViewById(R.id.radioGroupTebanFurigoma);
		
		// Table values 0 and 17 keep the sente and gote labels and offer furigoma; every other
		// value switches to the shitate and uwate strings.
		if (teai==0 || teai==17) {
			r1.setText( AppContextHolder.context.getString(R.string.ios_main_mess_sente) );
			r2.setText( AppContextHolder.context.getString(R.string.ios_main_mess_gote) );
			r3.setVisibility(View.VISIBLE);
		} else {
			r1.setText( AppContextHolder.context.getString(R.string.ios_main_mess_shitate) );
			r2.setText( AppContextHolder.context.getString(R.string.ios_main_mess_uwate) );
			// 先後選択が「振り駒」になっていた場合は上手にする
			if (r3.isChecked()) {
				r2.setChecked(true);
			}
			// The button is hidden only after a furigoma check has been moved to the second
			// button, so a hidden button is not left selected.
			r3.setVisibility(View.GONE);
		}
	}


	/**
	 * View.OnClickListener.onClick()
	 */
	public void onClick(View v) {
		// まず、編集系のEditTextにフォーカスがあったらフォーカスを外す
		View tv = getCurrentFocus();
		// Clearing focus first makes a field being edited post its focus-loss work before the
		// screen may finish.
		if (tv instanceof EditText) {
			tv.clearFocus();
		}
		
		if (v.getId()==R.id.btnBack) {
			// Every button sets the return flag, and host and guest set it before validation, so
			// it stays set even when a dialog blocks the exit.
			shogiApp.setReturnFlag(true);
			
			// 戻るボタンを押した
			finish();
		} else if (v.getId()==R.id.btnEnterHost) {
			// 「ロビーをホストする」ボタンを押した
			
			shogiApp.setReturnFlag(true);
			
			// Spinnerから手合い種別を取得する
			String teai = AppContextHolder.getContext(this).getResources().getStringArray(R.array.teai_array)[ ((Spinner)findViewById(R.id.spinnerTeai)).getSelectedItemPosition() ];

			// 時間種別
			int tind = ((Spinner)findViewById(R.id.spinnerTimeType)).getSelectedItemPosition();
			// The handicap string and the time type are looked up by spinner position in two
			// separate arrays, so each array needs at least as many entries as its spinner.
			String timeType = Shogi.timeTypes[tind];

			// ホストの手番
			RadioButton r1 = (RadioButton)findViewById(R.id.radioGroupTebanSente);
			RadioButton r2 = (RadioButton)findViewById(R.id.radioGroupTebanGote);
			RadioButton r3 = (RadioButton)findViewById(R.id.radioGroupTebanFurigoma);
			String hostSide = "";
			// The checks run in order, so the last checked button wins; if none is checked, the
			// side is sent as an empty string.
			if (r1.isChecked()) { hostSide = "HOST_SENTE"; }
			if (r2.isChecked()) { hostSide = "HOST_GOTE"; }
			if (r3.isChecked()) { hostSide = "FURIGOMA"; }
			
			// 待った
			boolean mattaHost = ((CheckBox)findViewById(R.id.chkMattaHost)).isChecked();
			boolean mattaGuest = ((CheckBox)findViewById(R.id.chkMattaGuest)).isChecked();
			
			// 指し手ヒント
			boolean hintHost = ((CheckBox)findViewById(R.id.chkHintHost)).isChecked();
			boolean hintGuest = ((CheckBox)findViewById(R.id.chkHintGuest)).isChecked();
			
			// ロビーIDを取得
			String lobbyId = ((EditText)findViewById(R.id.edtLobbyId1)).getText().toString();
			// A length other than six, for example the five-digit 12345, shows the error dialog
			// and returns before anything is saved or returned.
			if (lobbyId.length()!=6) {
				showDialog(
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_211),
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_211_2) );
				return;
			}
			
			// 名前を取得
			String player = ((EditText)findViewById(R.id.edtName1)).getText().toString();
			// Names longer than 16 are rejected with a dialog; an empty name passes.
			if (player.length() > 16) {
				showDialog(
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_219),
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_219_2) );
				return;
			}
			
			// ロビーID・プレイヤー名を、SharedPreferencesに保存しておく。
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( shogiApp.getApplicationContext() );
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ONLINE_LOBBY_ID", lobbyId);
			editor.putString("ONLINE_PLAYER_NAME", player);
			// commit writes synchronously, so the saved ID and name are stored before the activity
			// finishes, and the next onCreate reads them back.
			editor.commit();
			
			// 元のActivityに戻る
			// 元のActivityへの値渡し
			Intent iData = new Intent();
			// The caller reads these extras from the result; MATCH_ROLE tells it which role was
			// chosen.
			iData.putExtra("MATCH_ROLE", "HOST");
			iData.putExtra("LOBBY_ID", lobbyId);
			iData.putExtra("PLAYER_NAME", player);
			iData.putExtra("TEAI", teai);
			iData.putExtra("TIME_TYPE", timeType);
			iData.putExtra("HOST_SIDE", hostSide);
			iData.putExtra("MATTA_HOST", mattaHost);
			iData.putExtra("MATTA_GUEST", mattaGuest);
			iData.putExtra("HINT_HOST", hintHost);
			iData.putExtra("HINT_GUEST", hintGuest);
			// RESULT_OK is set only after both checks have passed.
			setResult(RESULT_OK, iData);
			finish();
		} else if (v.getId()==R.id.btnEnterGuest) {
			// 「参加」ボタンを押した
			
			shogiApp.setReturnFlag(true);
			
			// ロビーIDを取得
			String lobbyId = ((EditText)findViewById(R.id.edtLobbyId2)).getText().toString();
			// Guest validation matches the host branch but reads the second ID and name fields.
			if (lobbyId.length()!=6) {
				showDialog(
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_211),
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_211_2) );
				return;
			}
			
			// 名前を取得
			String player = ((EditText)findViewById(R.id.edtName2)).getText().toString();
			if (player.length() > 16) {
				showDialog(
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_219),
						AppContextHolder.context.getString(R.string.ui_friend_match_activity_219_2) );
				return;
			}
			
			// ロビーID・プレイヤー名を、SharedPreferencesに保存しておく。
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( shogiApp.getApplicationContext() );
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ONLINE_LOBBY_ID", lobbyId);
			editor.putString("ONLINE_PLAYER_NAME", player);
			editor.commit();

			

			// 元のActivityに戻る
			// 元のActivityへの値渡し
			Intent iData = new Intent();
			// A guest result carries only the role, the lobby ID and the name; no handicap, time,
			// side, matta or hint extras are sent.
			iData.putExtra("MATCH_ROLE", "GUEST");
			iData.putExtra("LOBBY_ID", lobbyId);
			iData.putExtra("PLAYER_NAME", player);
			setResult(RESULT_OK, iData);
			finish();
		}
		
	}
}
