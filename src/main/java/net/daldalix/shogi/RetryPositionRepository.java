/*
 * Stores the user's retry positions as one pretty-printed JSON file in the app's private files
 * directory. addPosition stamps a new position, trims the list to the plan limit and saves it.
 * load reads the file back and moves aside both unreadable files and the older single-array
 * layout, so neither is read as current data. save writes to a temporary file, syncs it and swaps
 * it into place. Trimming and findById both rely on each position's time-derived numeric id.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.gson.FormattingStyle;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

public final class RetryPositionRepository {

    /**
     * Holds the application context rather than the one passed in, so the repository doesn't keep
     * an Activity alive.
     */
    public final Context 	context;
    public final Gson converter;
    public final ShogiApplication app;

    public RetryPositionRepository(Context context, ShogiApplication app){
        GsonBuilder builder = new GsonBuilder();
        FormattingStyle options = FormattingStyle.PRETTY;
        Objects.requireNonNull(options);
        builder.setFormattingStyle(options);
        this.converter = builder.create();
        this.context = context.getApplicationContext();
        this.app = app;
    }

    //----------------------------
    // 局面登録
    //----------------------------
    public final boolean addPosition(RetryPositionData data, RetryPosition position, String sfen){
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        // The id is the local time as 14 digits, from year down to second. A later registration
        // gets a larger id, which lets trimming treat the smallest id as the oldest.
        position.id = Long.parseLong(sdf.format(currentTime));
        // Uses the same calendar instant as the id and is formatted by formatTimestamp.
        position.registeredAt = formatTimestamp(calendar.getTime());
        position.sfen = sfen;
        position.cleared = false;
        position.attemptCount = 0;
        position.lastChallengedAt = null;
        position.clearedAt = null;
        data.positions.add(position);
        // Trimming runs before saving, so what gets written never exceeds the plan limit, and the
        // in-memory list is trimmed too.
        trimToLimit(data);
        return save(data);
    }

    //----------------------------
    // データ取得
    //----------------------------
    public final RetryPositionData load(){
        File file = new File(context.getFilesDir(),"retry_positions.json");
        if(!file.exists()){
            // A missing file is normal on first use and yields an empty list without logging.
            return new RetryPositionData(null);
        }

        RetryPositionData data;
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            // The file is parsed into a generic JsonObject first, so the older layout can be
            // detected before mapping; an empty file gives null here.
            JsonObject jsonObject = converter.fromJson(reader, TypeToken.get(JsonObject.class));
            if(jsonObject != null
                    && jsonObject.size() == 1
                    && jsonObject.has("a")
                    && jsonObject.get("a") instanceof JsonArray){
                // 6.1.2形式("a"配列のみ)は読み込まずに退避する。
                reader.close();
                // Nulling the reader keeps finally from closing it a second time, and closing it
                // before the rename lets the file be moved.
                reader = null;
                backupIgnoredFile(file);
                return new RetryPositionData(null);
            }
            data = converter.fromJson(jsonObject,
                    RetryPositionData.class);

            if(data == null){
                data = new RetryPositionData(null);
            }
            // A document without a positions array can leave the list null, so it is replaced here
            // to keep later loops free of nulls.
            if(data.positions == null){
                data.positions = new ArrayList<>();
            }
            data.schemaVersion = 1;
        }
        catch(Exception e){
            Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json read error:" + e.getMessage());
            // Any read or parse failure moves the file aside as a broken backup, so the next save
            // can't overwrite the unreadable data. An empty list is returned instead.
            backupBrokenFile(file);
            data = new RetryPositionData(null);
        }
        finally {
            if(reader != null){
                try{
                    reader.close();
                }
                catch(Exception ignored){
                }
            }
        }

        return data;
    }

    public final boolean save(RetryPositionData data){
        data.schemaVersion = 1;
        if(data.positions == null){
            data.positions = new ArrayList<>();
        }
        File file = new File(context.getFilesDir(),"retry_positions.json");
        // Content goes to a temporary file first, and the real file is only touched after the new
        // content is fully written.
        File tmp = new File(context.getFilesDir(),"retry_positions.json.tmp");
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;

        try {
            outputStream = new FileOutputStream(tmp);
            writer = new OutputStreamWriter(outputStream, "UTF-8");
            Class type = data.getClass();
            try {
                JsonWriter jsonWriter = converter.newJsonWriter(writer);
                jsonWriter.setFormattingStyle(FormattingStyle.PRETTY);
                jsonWriter.setHtmlSafe(converter.htmlSafe());
                jsonWriter.setStrictness(Strictness.LEGACY_STRICT);
                // Null fields such as lastChallengedAt and clearedAt are left out of the JSON
                // rather than written as null.
                jsonWriter.setSerializeNulls(false);
                converter.toJson(data, type, jsonWriter);
            }
            catch(IOException e){
                // The IOException is wrapped as the unchecked JsonIOException, which the outer
                // catch turns into a false result.
                throw new JsonIOException(e);
            }
            writer.flush();
            outputStream.getFD().sync();
            writer.close();
            writer = null;
            // Closing the writer also closes the stream, so both are nulled and finally skips its
            // closes.
            outputStream = null;

            // The old file is deleted before renaming. If the delete fails, save returns false and
            // the temporary file is left behind.
            if(file.exists() && !file.delete()){
                Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json delete failed");
                return false;
            }
            if(!tmp.renameTo(file)){
                Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json rename failed");
                return false;
            }
            return true;
        }
        catch(Exception e){
            Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json write error:" + e.getMessage());
            return false;
        }
        finally {
            if(writer != null){
                try{
                    writer.close();
                }
                catch(Exception ignored){
                }
            }
            if(outputStream != null){
                try{
                    outputStream.close();
                }
                catch(Exception ignored){
                }
            }
        }
    }

    /**
     * Reads and scans the whole file on each call. The match belongs to that fresh copy, so edits
     * to it need their own save; returns null when no id matches.
     */
    public final RetryPosition findById(long id){
        RetryPositionData data = load();
        for(RetryPosition position : data.positions){
            if(position.id == id){
                return position;
            }
        }
        return null;
    }

    public final void trimToLimit(RetryPositionData data){
        // Plan level 1 or higher allows 100 positions; level 0 or a null app allows 20.
        int limit = (app != null && app.planLevel >= 1) ? 100 : 20;
        // Each pass removes one position: the oldest cleared one, else the oldest never-attempted
        // uncleared one, else the oldest overall. For example, with limit 20 and 22 positions of
        // which one is cleared, the cleared one goes first, then the oldest never-attempted one.
        while(data.positions.size() > limit){
            int index = indexOfOldestMatching(1,data.positions);
            if(index == -1){
                index = indexOfOldestMatching(2,data.positions);
            }
            if(index == -1){
                index = indexOfOldestMatching(0,data.positions);
            }
            if(index == -1){
                return;
            }
            data.positions.remove(index);
        }
    }

    public static int indexOfOldestMatching(int target, List positions){
        // 1=クリア済み 2=未挑戦の未クリア それ以外=全体
        int index = -1;
        long oldestId = Long.MAX_VALUE;
        for(int i=0;i<positions.size();i++){
            RetryPosition position = (RetryPosition) positions.get(i);
            // Target 1 keeps cleared positions, target 2 keeps uncleared ones with attemptCount 0
            // or less, and any other target keeps every position.
            if(!((target != 1 || position.cleared)
                    && (target != 2 || (!position.cleared && position.attemptCount <= 0)))){
                continue;
            }
            // The smallest id counts as the oldest. The strict comparison keeps the first index on
            // ties, and -1 is returned when nothing matches.
            if(position.id < oldestId){
                oldestId = position.id;
                index = i;
            }
        }
        return index;
    }

    public static String normalizeSfen(String sfen){
        if(sfen == null){
            return "";
        }
        // Input is trimmed, and a bare sfen string gains the position prefix: "sfen X b - 1"
        // becomes "position sfen X b - 1". Any other string comes back only trimmed.
        sfen = sfen.trim();
        if(sfen.startsWith("sfen ")){
            return "position " + sfen;
        }
        return sfen;
    }

    public final void backupBrokenFile(File file){
        if(!file.exists()){
            return;
        }
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        File backup = new File(context.getFilesDir(),"retry_positions.json.broken_" + Long.parseLong(sdf.format(date)));
        if(!file.renameTo(backup)){
            Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json broken backup failed");
        }
    }
    public final void backupIgnoredFile(File file){
        //6.1.2形式のデータはバックアップして破棄
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
        String filename = "retry_positions.json.ignored_6_1_2_" + Long.parseLong(sdf.format(date));
        File ignore = new File(context.getFilesDir(), filename);
        int n = 1;
        // Appends _1, _2 and so on until the name is free, so a second backup in the same second
        // doesn't overwrite the first.
        while(ignore.exists()){
            ignore = new File(context.getFilesDir(), filename + "_" + n);
            n++;
        }
        if(!file.renameTo(ignore)){
            Log.e("PiyoShogi#RetryPositionRepository","retry_positions.json 6.1.2 backup failed");
        }
    }

    public static String formatTimestamp(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
        String result = sdf.format(date);
        // Pattern Z yields offsets such as +0900. A colon is inserted before the last two digits,
        // so ...T12:34:56+0900 becomes ...T12:34:56+09:00.
        if(result.length() >= 5){
            result = result.substring(0, result.length() - 2) + ":" + result.substring(result.length() - 2);
        }
        return result;
    }


    /**
     * The file's contents: the schema version and the stored positions. A null list becomes an
     * empty one.
     */
    public static final class RetryPositionData {
        public int schemaVersion = 1;
        public List<RetryPosition> positions;

        public RetryPositionData(List<RetryPosition> positions) {
            this.positions = positions != null ? positions : new ArrayList<>();
        }
    }
}
